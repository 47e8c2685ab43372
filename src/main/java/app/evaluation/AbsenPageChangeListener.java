/*
 * Page callback for a ViewPager2 that copies each selected position onto the viewPager held by the
 * given ListTabAbsen; scroll progress and scroll-state changes do nothing.
 */
package app.evaluation;

import androidx.viewpager2.widget.ViewPager2;

import com.evrolor.octa.myborneo.listtab.ListTabAbsen;

public final class AbsenPageChangeListener extends ViewPager2.OnPageChangeCallback {

    public final ListTabAbsen absenTab;

    public AbsenPageChangeListener(ListTabAbsen absenTab) {
        this.absenTab = absenTab;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The position is passed unchanged, and the one-argument setCurrentItem animates the move.
        absenTab.viewPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
