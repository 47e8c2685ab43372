/*
 * Passes each position reported to onPageSelected on to ListTabCuti's viewPager through
 * setCurrentItem; the scroll and scroll-state overrides are left empty.
 */
package app.evaluation;

import androidx.viewpager2.widget.ViewPager2;

import com.evrolor.octa.myborneo.listtab.ListTabCuti;

public final class CutiPagerCallbackTwo extends ViewPager2.OnPageChangeCallback {
  /**
   * The tab screen whose viewPager receives the selected position; the callback keeps this
   * reference for as long as it is registered.
   */
  public final ListTabCuti pager;

  public CutiPagerCallbackTwo(ListTabCuti pager) {
    this.pager = pager;
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageSelected(int position) {
    pager.viewPager.setCurrentItem(position);
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }
}
