package app.evaluation;

import androidx.viewpager2.widget.ViewPager2;

import com.evrolor.octa.myborneo.listtab.ListTabTib;

/**
 * Forwards each position passed to onPageSelected on to ListTabTib's viewPager. The other overrides are empty.
 */
public final class TibPagerCallback extends ViewPager2.OnPageChangeCallback {
  public final ListTabTib pager;

  public TibPagerCallback(ListTabTib pager) {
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
