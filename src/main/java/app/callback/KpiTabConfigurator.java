/*
 * Names each tab of a TabLayoutMediator by looking up its position in the tabTitles array of the
 * ListTabKPI held as target.
 */
package app.callback;

import androidx.annotation.NonNull;

import com.evrolor.octa.myborneo.listtab.ListTabKPI;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Tab titles of ListTabKPI (kind 5).
 */
public final class KpiTabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {
    public final int kind;
    public final Object target;

    public KpiTabConfigurator(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        // The position indexes tabTitles directly, so the array needs an entry for every tab the
        // mediator creates, or this throws ArrayIndexOutOfBoundsException.
        tab.setText(((ListTabKPI) target).tabTitles[position]);
    }
}
