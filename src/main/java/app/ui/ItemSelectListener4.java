package app.ui;

import app.ui2.ParameterAdapter;

public final class ItemSelectListener4 implements ParameterAdapter.OnParameterClickListener {
    public final DialogHostFragment screen;

    public ItemSelectListener4(DialogHostFragment screen) {
        this.screen = screen;
    }

    /**
     * position must be valid in templateList. The row's three values are copied, the name is
     * shown in templateText, and the picker closes.
     */
    @Override
    public final void onItemClick(int position) {
        DialogHostFragment fragment = screen;
        fragment.templateCode = fragment.templateList.get(position).kode;
        fragment.templateName = fragment.templateList.get(position).name;
        fragment.templateParam = fragment.templateList.get(position).param;
        fragment.templateText.setText(fragment.templateName);
        fragment.dialog.dismiss();
    }
}
