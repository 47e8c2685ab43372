package app.evaluation;

import androidx.viewpager2.widget.ViewPager2;

import com.evrolor.octa.myborneo.listtab.ListTabCuti;

/**
 * Forwards each position passed to onPageSelected on to ListTabCuti's viewPager. The other two overrides do
 * nothing.
 */
public final class CutiPagerCallback extends ViewPager2.OnPageChangeCallback {
  public final ListTabCuti pager;

  public CutiPagerCallback(ListTabCuti pager) {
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
