/*
 * Handles a pick in ActHomeDiv's division dialog: it stores the chosen division's code and name,
 * reloads header images and news for that code, then closes the dialog.
 */
package app.ui;

import com.evrolor.octa.myborneo.ActHomeDiv;
import app.ui2.UserAdapter;

public final class HomeDivSelectListener implements UserAdapter.ItemSelectionListener {
    public final ActHomeDiv div;

    public HomeDivSelectListener(ActHomeDiv div) {
        this.div = div;
    }

    @Override
    public final void onItemClick(int position) {
        // The same position indexes both divisionList and divisionItems, so the two lists must
        // have the same order and size.
        div.accessLevel = div.divisionList.get(position).code;
        div.companyName = div.divisionList.get(position).name;
        div.companyNameText.setText(div.companyName);

        ActHomeDiv.loadHeaderImages(div, div.divisionItems.get(position).logoUrl, div.divisionItems.get(position).storeUrl);
        div.loadNews(div.accessLevel);

        div.dialogOpening = false;
        div.dialog.dismiss();
    }
}
