/*
 * Supplies each tab's text when a TabLayoutMediator builds the tabs, taking the entry of the
 * target's statusTitles array at the tab's position.
 */
package tabs;

import androidx.annotation.NonNull;

import com.evrolor.octa.myborneo.listtab.ListTabCuti;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Status tab titles of ListTabCuti (kind 2).
 */
public final class TabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {
    public final int kind;
    public final Object target;

    public TabConfigurator(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        // target must be a ListTabCuti whose statusTitles has an entry for every tab position.
        tab.setText(((ListTabCuti) target).statusTitles[position]);
    }
}
