package buffer;

import java.nio.ByteBuffer;

import shared.SharedHolder;

public class PageBuffer
{
	public ByteBuffer buffer;
	public int offset;
	public int length;
	
	public int flags;

	public PageBuffer()
	{
		// make sure the shared instance exists
		if(SharedHolder.Prefs == null)
		{
			SharedHolder.Prefs = new SharedHolder();
		}
	}

	// reads the short at pos relative to offset, 0 when pos is past length
	public final int readShort(int pos)
	{
		// pos equal to length also returns 0, because the check is strictly less-than.
		return pos < length ? buffer.getShort(offset + pos) : 0;
	}

}
