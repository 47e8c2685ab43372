package app.evaluation;

import androidx.viewpager2.widget.ViewPager2;

import com.evrolor.octa.myborneo.listtab.ListTabCuti;

/**
 * Same forwarding as CutiPagerCallback: c moves ListTabCuti's viewPager to the given position, and
 * the rest are empty.
 */
public final class CutiPagerCallbackTwo extends ViewPager2.e_2 {
  public final ListTabCuti pager;

  public CutiPagerCallbackTwo(ListTabCuti pager) {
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
