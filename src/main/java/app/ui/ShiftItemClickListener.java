/*
 * Opens a bottom sheet for a tapped shift row, copying the name, code, date, shift name and times
 * from owner.shiftList at that position. A ChoiceListener holding the same position becomes the
 * sheet's listener.
 */
package app.ui;

import app.dialog.ShiftSheetFragment;
import app.ui2.ShiftAdapter;

public final class ShiftItemClickListener implements ShiftAdapter.ShiftListener {
	public final ShiftFragment owner;

	@Override
	public final void onSelected(String mode, int pos) {
		// pos must index owner.shiftList as it stands; the sheet is shown through the activity's
		// fragment manager under the tag SHIFT.
		ShiftSheetFragment bottomModal = new ShiftSheetFragment(owner.context,owner.activity);
		bottomModal.name=owner.shiftList.get(pos).name;
		bottomModal.code=owner.shiftList.get(pos).code;
		bottomModal.date=owner.shiftList.get(pos).date;
		bottomModal.shiftName=owner.shiftList.get(pos).shiftName;
		bottomModal.inTime=owner.shiftList.get(pos).inTime;
		bottomModal.outTime=owner.shiftList.get(pos).outTime;
		
		bottomModal.listener=new ChoiceListener(ShiftItemClickListener.this,pos);
		
		bottomModal.show(owner.getActivity().getSupportFragmentManager(),"SHIFT");
	}
	
	public ShiftItemClickListener(ShiftFragment owner) {
		super();
		this.owner = owner;
	}
	
}
