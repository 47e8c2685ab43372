package app.evaluation;

import androidx.viewpager2.widget.ViewPager2;

import com.evrolor.octa.myborneo.listtab.ListTabKPI;

/**
 * Forwards each position passed to onPageSelected on to ListTabKPI's viewPager. The other overrides are empty.
 */
public final class KpiPagerCallback extends ViewPager2.OnPageChangeCallback {
  public final ListTabKPI pager;

  public KpiPagerCallback(ListTabKPI pager) {
    this.pager = pager;
  }

  @Override
  public void onPageSelected(int position) {
    pager.viewPager.setCurrentItem(position);
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }
}
