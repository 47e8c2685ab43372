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

	// reads the short at pos relative to offset, 0 when the two bytes do not fit before length
	public final int readShort(int pos)
	{
		// pos equal to length - 1 or more also returns 0, because both bytes must lie before length.
		return pos < length - 1 ? buffer.getShort(offset + pos) : 0;
	}

}
