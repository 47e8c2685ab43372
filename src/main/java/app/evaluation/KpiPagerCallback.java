package app.evaluation;

import androidx.viewpager2.widget.ViewPager2;

import com.evrolor.octa.myborneo.listtab.ListTabKPI;

/**
 * Forwards each position passed to c on to ListTabKPI's viewPager. The other overrides are empty.
 */
public final class KpiPagerCallback extends ViewPager2.e_2 {
  public final ListTabKPI pager;

  public KpiPagerCallback(ListTabKPI pager) {
    this.pager = pager;
  }

  @Override
  public void c(int position) {
    pager.viewPager.setCurrentItem(position);
  }

  @Override
  public void b(float positionOffset, int position, int positionOffsetPixels) {

  }

  @Override
  public void a(int state) {

  }
}
