/*
 * Keeps the TabKpiFragment it was made for and serves as the task list adapter's action listener,
 * with no behaviour of its own.
 */
package app.evaluation;

import app.ui2.KpiPeriodListAdapter;

public final class AllTaskClickListener implements KpiPeriodListAdapter.KpiActionListener {
    public final TabKpiFragment fragment;

    public AllTaskClickListener(TabKpiFragment tabKpiFragment) {
        this.fragment = tabKpiFragment;
    }
}
