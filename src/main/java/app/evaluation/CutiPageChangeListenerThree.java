/*
 * Page callback for a ViewPager2 that copies each selected position onto the viewPager of the
 * given ListTabCuti; scroll offsets and scroll-state changes are ignored.
 */
package app.evaluation;

import androidx.viewpager2.widget.ViewPager2;

import com.evrolor.octa.myborneo.listtab.ListTabCuti;

public final class CutiPageChangeListenerThree extends ViewPager2.OnPageChangeCallback {

    public final ListTabCuti cutiTab;

    public CutiPageChangeListenerThree(ListTabCuti cutiTab) {
        this.cutiTab = cutiTab;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The selected index goes through as is, and the one-argument setCurrentItem of ViewPager2
        // animates the switch.
        cutiTab.viewPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
