/*
 * Hosts the after-sale screen with two tabs, the order list and the progress query, each a
 * fragment swapped into one container. The tab to show comes from the ENTRY_FLAG extra, re-read on
 * every resume, or else from fragmentFlag, which tab clicks also update. switchFragment detaches
 * the fragment on screen and attaches the one found by its tag, or creates it. Each tab's fragment
 * is therefore kept between switches instead of being rebuilt.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentAfterSaleOrders;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentAfterSaleQuery;
import jd.cdyjy.overseas.market.indonesia.ui.widget.ToptabLayout;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;

import me.evvedor.navigationbar.NavigationBar;

public class ActivityAfterSale extends BaseActivity {

    /**
     * Extra holding the simple class name of the fragment to open; an empty value keeps the
     * current choice and any unknown value opens the orders tab.
     */
    public final static String ENTRY_FLAG = "entry_flag";

    /**
     * Last chosen tab, as a simple class name. When the intent has no extra, initData reuses it on
     * resume, so a tab picked by hand survives a resume; when the extra is set, it wins on every
     * resume.
     */
    private String fragmentFlag = FragmentAfterSaleOrders.class.getSimpleName();
    private ToptabLayout mToptabLayout;
    private FragmentManager mFragmentManager;
    /**
     * The fragment now attached; switchFragment compares against it to skip a transaction that
     * would change nothing.
     */
    private Fragment mFragment;

    private RelativeLayout mNoNetworkLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_after_sale);

        initNavigationbar();

        mNoNetworkLayout = (RelativeLayout) findViewById(R.id.no_network);
        mToptabLayout = (ToptabLayout) findViewById(R.id.toptab_layout);
        mToptabLayout.setOnClickListener(mTabLayoutClickListener);
        mFragmentManager = getSupportFragmentManager();
        // After recreation the container can already hold a fragment; taking it here lets
        // switchFragment detach it instead of adding a second one on top.
        mFragment = mFragmentManager.findFragmentById(R.id.fragment_content);
    }

    private void initNavigationbar() {
        NavigationBar navigationBar = getNavigationBar();

        // set title
        navigationBar.setTitle(R.string.exchange_purchase_acty_title);

        // set display options
        navigationBar.setDisplayOptions(navigationBar.getDisplayOptions() | 1);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent lets the next resume read its ENTRY_FLAG; without this call
        // getIntent would keep returning the first intent.
        setIntent(intent);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Runs on every resume, so the tab on screen is worked out again each time.
        initData();
    }

    public void initData() {
        String whichFragment = getIntent().getStringExtra(ENTRY_FLAG);
        if (!TextUtils.isEmpty(whichFragment)) {
            fragmentFlag = whichFragment;
        }

        if (FragmentAfterSaleQuery.class.getSimpleName().equals(fragmentFlag)) {
            fragmentFlag = FragmentAfterSaleQuery.class.getSimpleName();
            switchFragment(FragmentAfterSaleQuery.class.getName());
            mToptabLayout.setLeftTab(false);
        } else if (FragmentAfterSaleOrders.class.getSimpleName().equals(fragmentFlag)) {
            fragmentFlag = FragmentAfterSaleOrders.class.getSimpleName();
            switchFragment(FragmentAfterSaleOrders.class.getName());
            mToptabLayout.setLeftTab(true);
        } else{
            fragmentFlag = FragmentAfterSaleOrders.class.getSimpleName();
            switchFragment(FragmentAfterSaleOrders.class.getName());
            mToptabLayout.setLeftTab(true);
        }
    }

    /**
     * frags is a full class name, used both as the fragment tag and for Fragment.instantiate;
     * nothing happens when that fragment is already current.
     */
    private void switchFragment(String frags) {
        Fragment savedFragment = mFragmentManager.findFragmentByTag(frags);
        if (null == mFragment || mFragment != savedFragment) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            if (null != mFragment)
                transaction.detach(mFragment);
            if (null == savedFragment) {
                savedFragment = Fragment.instantiate(this, frags);
                transaction.add(R.id.fragment_content, savedFragment, frags);
            } else {
                transaction.attach(savedFragment);
            }
            // commitAllowingStateLoss lets the switch go through even after state was saved,
            // though such a change may then not be restored.
            transaction.commitAllowingStateLoss();
            mFragment = savedFragment;
        }
    }


    @Override
    public void onNetworkChanged() {
        if (mNoNetworkLayout != null) {
            if (NetUtils.isNetworkAvailable(getApplicationContext())) {
                mNoNetworkLayout.setVisibility(View.GONE);
            } else {
                mNoNetworkLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Tab clicks also update fragmentFlag, so a hand-picked tab is what initData falls back to
     * when no extra is present.
     */
    private View.OnClickListener mTabLayoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.lefttab_layout:// 申请记录
                    fragmentFlag = FragmentAfterSaleOrders.class.getSimpleName();
                    mToptabLayout.setLeftTab(true);
                    switchFragment(FragmentAfterSaleOrders.class.getName());
                    break;
                case R.id.righttab_layout:// 查询进度
                    fragmentFlag = FragmentAfterSaleQuery.class.getSimpleName();
                    mToptabLayout.setLeftTab(false);
                    switchFragment(FragmentAfterSaleQuery.class.getName());
                    break;
                default:
                    break;
            }
        }
    };


}
