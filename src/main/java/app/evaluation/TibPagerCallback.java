package app.evaluation;

import androidx.viewpager2.widget.ViewPager2;

import com.evrolor.octa.myborneo.listtab.ListTabTib;

/**
 * Forwards each position passed to c on to ListTabTib's viewPager. The other overrides are empty.
 */
public final class TibPagerCallback extends ViewPager2.e_2 {
  public final ListTabTib pager;

  public TibPagerCallback(ListTabTib pager) {
    this.pager = pager;
  }

  @Override
  public void b(float positionOffset, int position, int positionOffsetPixels) {

  }

  @Override
  public void c(int position) {
    pager.viewPager.setCurrentItem(position);
  }

  @Override
  public void a(int state) {

  }
}
