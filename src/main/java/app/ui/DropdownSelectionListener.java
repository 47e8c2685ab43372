package app.ui;

import app.ui2.PerAdapter;

/**
 * Applies a picked period to DialogHostFragment: its ID, name and date range, then closes the picker.
 */
public final class DropdownSelectionListener implements PerAdapter.OnItemClickListener {
    public final DialogHostFragment owner;

    public DropdownSelectionListener(DialogHostFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(int position) {
        // position must be a valid index into periodeItems. All four fields come from that same
        // item.
        owner.periodeId = owner.periodeItems.get(position).code;
        owner.namaUser = owner.periodeItems.get(position).name;
        owner.tgl1 = owner.periodeItems.get(position).tgl1;
        owner.tgl2 = owner.periodeItems.get(position).tgl2;
        owner.periodeText.setText(owner.namaUser);
        owner.dialog.dismiss();
    }
}
