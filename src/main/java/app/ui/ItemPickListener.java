package app.ui;

import app.ui2.UserAdapter;

/**
 * Copies the picked entry's id, type and attachment onto the report screen, shows its name, and
 * closes the picker.
 */
public final class ItemPickListener implements UserAdapter.ItemSelectionListener {
    public final ReportFragment screen;

    public ItemPickListener(ReportFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onItemClick(int position) {
        screen.selectedUserId = screen.aboutList.get(position).name;
        screen.selectedReportType = screen.aboutList.get(position).code;
        screen.attachmentName = screen.aboutList.get(position).level;
        screen.parameterView.setText(screen.aboutList.get(position).name);

        // Flag reset together with the dismiss so it matches the closed dialog.
        screen.aboutDialogOpen = false;
        screen.dialog.dismiss();
    }
}
