/*
 * Supplies each tab's text when a TabLayoutMediator builds the tabs, taking the entry of the
 * target's tabTitles array at the tab's position.
 */
package callback;

import androidx.annotation.NonNull;

import com.evrolor.octa.myborneo.listtab.ListTabTib;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Tab titles of ListTabTib (kind 3).
 */
public final class TibTabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {
    public final int kind;
    public final Object target;

    public TibTabConfigurator(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        // target must be a ListTabTib whose tabTitles has an entry for every tab position.
        tab.setText(((ListTabTib) target).tabTitles[position]);
    }
}
