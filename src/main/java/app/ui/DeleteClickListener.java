/*
 * Removes the parameter at a fixed position from the owning fragment's params, refreshes the
 * adapter, and then recomputes the totals from the shortened list.
 */
package app.ui;

import android.view.View;

public final class DeleteClickListener implements View.OnClickListener {
    public final AddTemplateFragment.ParamAdapter adapter;
    public final int position;

    public DeleteClickListener(AddTemplateFragment.ParamAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        adapter.owner.params.remove(position);
        adapter.notifyDataSetChanged();
        AddTemplateFragment.updateTotals(adapter.owner);
    }
}
