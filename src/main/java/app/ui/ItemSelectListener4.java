package app.ui;

import app.ui2.ParameterAdapter;

public final class ItemSelectListener4 implements ParameterAdapter.OnParameterClickListener {
    public final BuatKpiFragment screen;

    public ItemSelectListener4(BuatKpiFragment screen) {
        this.screen = screen;
    }

    /**
     * position must be valid in templateList. The row's three values are copied, karyawanId is
     * shown in templateText, and the picker closes.
     */
    @Override
    public final void onItemClick(int position) {
        BuatKpiFragment fragment = screen;
        fragment.templateCode = fragment.templateList.get(position).templateCode;
        fragment.karyawanId = fragment.templateList.get(position).karyawanId;
        fragment.kodeUser = fragment.templateList.get(position).kodeUser;
        fragment.templateText.setText(fragment.karyawanId);
        fragment.dialog.dismiss();
    }
}
