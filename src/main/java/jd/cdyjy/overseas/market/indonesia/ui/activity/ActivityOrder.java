/*
 * Shows a two-page order screen, all orders and canceled orders, in a ViewPager whose pages are
 * kept in step with a RadioGroup of tabs. onCreate sets up the navigation bar, then init wires the
 * pager to MyPagerAdapter and adds one listener in each direction. Selecting a page checks the
 * matching radio button, and checking a button scrolls the pager to its page. The adapter builds
 * each fragment once and keeps it in the activity's fields, so every later request for that page
 * returns the same instance.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseNavigationFragment;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentAllOrder;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentCanceledOrder;

import me.evvedor.navigationbar.NavigationBar;
import me.evvedor.navigationbar.NavigationBarActivity;

public class ActivityOrder extends NavigationBarActivity {
  private ViewPager mPager;
  private MyPagerAdapter mPagerAdapter;

  private RadioButton mRbAllOrder;
  private RadioButton mRbCancelOrder;

  /**
   * Page indices shared by the adapter's switch and both listeners; they must stay 0 and 1 to
   * match getCount.
   */
  public static final int TAB_ALL_ORDER = 0;
  public static final int TAB_CANCELED_ORDER = 1;

  /**
   * Created lazily by MyPagerAdapter.getItem and reused afterwards; each stays null until the
   * pager first asks for its page.
   */
  private FragmentAllOrder mFragAllOrder;
  private FragmentCanceledOrder mFragCanceledOrder;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.acty_order);

    final NavigationBar navigationBar = getNavigationBar();
    navigationBar.setTitle(R.string.my_order_acty_title);
    navigationBar.setDisplayOptions(navigationBar.getDisplayOptions() | 1);

    init();
    // Returning false removes this handler after the first idle pass
    Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
      @Override
      public boolean queueIdle() {
        return false;
      }
    });
  }

  private void init() {
    mPager = (ViewPager) findViewById(R.id.pager);
    mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), this);
    mPager.setAdapter(mPagerAdapter);
    mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

      @Override
      public void onPageSelected(int position) {
        // Any position other than 0 checks the canceled tab, which is correct only while the
        // adapter has exactly two pages.
        if (position == TAB_ALL_ORDER) {
          mRbAllOrder.setChecked(true);

        } else {
          mRbCancelOrder.setChecked(true);
        }
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });

    mRbAllOrder = (RadioButton) findViewById(R.id.all_order);
    mRbCancelOrder = (RadioButton) findViewById(R.id.cancel_order);
    RadioGroup rg = (RadioGroup) findViewById(R.id.tabs);
    rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {


      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A button checked from onPageSelected also lands here, and the resulting setCurrentItem
        // targets the page that is already showing.
        switch (checkedId) {
          case R.id.all_order:
            mPager.setCurrentItem(TAB_ALL_ORDER, true);
            break;
          case R.id.cancel_order:
            mPager.setCurrentItem(TAB_CANCELED_ORDER, true);
            break;
        }
      }
    });
  }

  public class MyPagerAdapter extends FragmentPagerAdapter {
    private final Context context;

    public MyPagerAdapter(FragmentManager fm, Context context) {
      super(fm);
      this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
      // Stays null for positions outside the two tab indices.
      BaseNavigationFragment result = null;
      switch (position) {
        case TAB_ALL_ORDER:
          if (mFragAllOrder == null) {
            mFragAllOrder = new FragmentAllOrder();
          }
          result = mFragAllOrder;
          break;
        case TAB_CANCELED_ORDER:
          if (mFragCanceledOrder == null) {
            mFragCanceledOrder = new FragmentCanceledOrder();
          }
          result = mFragCanceledOrder;
          break;
      }
      return result;
    }

    @Override
    public int getCount() {
      return 2;
    }
  }

}
