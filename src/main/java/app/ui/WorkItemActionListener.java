/*
 * Routes row actions from the work list. For "TIME", builds a blank activity for the tapped row's
 * date and opens a WorkSheet to create it, with ReloadCallback as the listener. For "ITEM", opens
 * a WorkDetailDialog on that row with ActionCallback as the listener. Any other type is ignored.
 */
package app.ui;

import app.dialog.CommonUtils;
import app.dialog.WorkDetailDialog;
import app.dialog.WorkSheet;
import app.model.WorkItem;
import app.ui2.WorkAdapter;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class WorkItemActionListener implements WorkAdapter.WorkListener {
    public final WorkLoadCallback callback;

    public WorkItemActionListener(WorkLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onItemAction(String type, int pos) {
        // type.equals is called on type, so a null type throws here.
        if (type.equals("TIME")) {
            WorkItem item = new WorkItem();
            // The new id joins the user's NIK and the current milliseconds. For NIK "123" at
            // millis 456 it is "123456".
            item.idw = callback.fragment.session.getNik() + System.currentTimeMillis();
            item.id = callback.fragment.session.getNik();
            item.title = "";
            item.description = "";
            // pos indexes workItems, which also holds header rows. Tapping a header still yields
            // that day's date.
            item.date = callback.fragment.workItems.get(pos).date;
            // Start and end both default to the current moment. The sheet is where the user
            // changes them.
            item.startTime = CommonUtils.currentTimestamp(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("id")));
            item.endTime = CommonUtils.currentTimestamp(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("id")));
            item.status = "W";
            String name = callback.fragment.session.getNama();
            item.progress = 0;
            item.score = "0";
            item.type = "W";
            item.photoB = "";
            item.photoA = "";
            WorkSheet modalBottomSheet = new WorkSheet(callback.fragment.context,callback.fragment.activity, false, item);
            modalBottomSheet.title = "Create Activity";
            modalBottomSheet.listener = new ReloadCallback(this);
            modalBottomSheet.show(callback.fragment.getActivity().getSupportFragmentManager(), "CREATEACT");

        } else if (type.equals("ITEM")) {
            // The row object itself is passed, not a copy, so changes made through the dialog
            // affect the listed item.
            WorkDetailDialog dialog = new WorkDetailDialog(callback.fragment.context,callback.fragment.activity, callback.fragment.workItems.get(pos));
            dialog.setCancelable(true);
            dialog.listener = new ActionCallback(this,pos);
            dialog.show();
        }
    }
}
