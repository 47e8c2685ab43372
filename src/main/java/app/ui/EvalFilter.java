/*
 * Filters a KPI evaluation adapter's rows by period text. performFiltering builds a new list from
 * the adapter's full copy valueaList, and publishResults replaces the adapter's shown list with it
 * and refreshes. The full copy is never changed, so each search starts from every row.
 */
package app.ui;

import android.widget.Filter;

import app.model.KpiData;

import java.util.ArrayList;
import java.util.List;

public final class EvalFilter extends Filter {
    private final KpiEvalFragment.EvalAdapter ada;

    public EvalFilter(KpiEvalFragment.EvalAdapter adapter) {
        super();
        this.ada = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        final FilterResults results = new FilterResults();
        final ArrayList<KpiData> filteredList = new ArrayList<>();
        final KpiEvalFragment.EvalAdapter adapter = ada;

        // A null or empty constraint restores all rows.
        if (constraint == null || constraint.length() == 0) {
            filteredList.addAll(adapter.valueaList);
        } else {
            // Matching is a case-insensitive substring test on period, e.g. constraint " Q1 "
            // becomes "q1" and matches a period "Period Q1".
            String filterPattern = constraint.toString().toLowerCase().trim();
            for (KpiData item : (ArrayList<KpiData>) ada.valueaList) {
                if (item.period.toLowerCase().contains(filterPattern)) {
                    filteredList.add(item);
                }
            }
        }

        results.values = filteredList;
        return results;
    }


    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        final KpiEvalFragment.EvalAdapter adapter = ada;
        // The shown list is cleared and refilled in place, so the adapter keeps the same list
        // object.
        adapter.list.clear();
        adapter.list.addAll((List<KpiData>) results.values);
        adapter.notifyDataSetChanged();
    }
}
