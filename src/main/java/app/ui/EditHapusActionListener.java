/*
 * Reacts to the EDIT and HAPUS actions from a news row in HomeFragment. EDIT opens ActMainFragment
 * in edit mode for that row's news code through refreshLauncher, HAPUS reloads the news list, and
 * any other action is ignored.
 */
package app.ui;

import android.content.Intent;

import com.evrolor.octa.myborneo.ActMainFragment;

import app.ui2.NewsAdapter;
import app.model.NewsItem;

public final class EditHapusActionListener implements NewsAdapter.OnNewsClickListener {

    public final HomeFragment fragment;

    @Override
    public final void onItemClick(String action, int position) {
        boolean equals = action.equals("EDIT");
        HomeFragment fragment = this.fragment;
        if (equals) {
            Intent intent = new Intent(fragment.context, ActMainFragment.class);
            intent.putExtra("ISEDIT", true);
            // position indexes menuItems, whose entries are cast to NewsItem.
            intent.putExtra("KODE", ((NewsItem) fragment.menuItems.get(position)).code);
            intent.putExtra("KODELOAD", "CRNEWS");
            fragment.refreshLauncher.launch(intent);
        } else if (action.equals("HAPUS")) {
            HomeFragment.loadNews(fragment);
        }
    }

    public EditHapusActionListener(HomeFragment fragment) {
        this.fragment = fragment;
    }
}
