package app.evaluation;

import androidx.viewpager2.widget.ViewPager2;

import com.evrolor.octa.myborneo.listtab.ListTabCuti;

/**
 * Forwards each position passed to c on to ListTabCuti's viewPager. The other two overrides do
 * nothing.
 */
public final class CutiPagerCallback extends ViewPager2.e_2 {
  public final ListTabCuti pager;

  public CutiPagerCallback(ListTabCuti pager) {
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
