/*
 * When the work sheet reports a change, reloads the host fragment's work plans. It uses the load
 * callback's id together with the fragment's current ISO start and end dates.
 */
package app.ui;

import app.dialog.WorkSheet;
import app.model.WorkItem;

public final class ReloadCallback implements WorkSheet.WorkListener {
    public final WorkItemActionListener parent;

    public ReloadCallback(WorkItemActionListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onWorkChanged(WorkItem work) {
        WorkLoadCallback loadCallback = parent.callback;
        WorkFragment host = loadCallback.fragment;
        String startDateIso = host.startDateIso;
        String endDateIso = host.endDateIso;
        host.loadWorkPlans(loadCallback.id, startDateIso, endDateIso);
    }
}
