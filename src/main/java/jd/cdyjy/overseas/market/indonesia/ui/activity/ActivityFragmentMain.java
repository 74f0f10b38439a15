/*
 * Runs the four-tab main screen. Tab view ids and fragment classes sit at the same index in two
 * arrays. showTab reads the requested tab from the intent, both when the activity is created and
 * when it receives a new intent. switchTab recolours every tab and puts the matching fragment into
 * the container. Local events keep the cart badge up to date and, when the server rejects the
 * session, sign the user out and open login.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import jd.cdyjy.overseas.market.indonesia.AppConfig;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BCLocaLightweight;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentClassification;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentHome;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentMine;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentShoppingCart;
import jd.cdyjy.overseas.market.indonesia.util.FragmentUtils;
import jd.cdyjy.overseas.market.indonesia.util.SharePreferenceUtil;
import jd.cdyjy.overseas.market.indonesia.util.ShoppingCartCountUtils;
import jd.cdyjy.overseas.market.indonesia.util.UIHelper;

/**
 * 主界面: four tabs over one container. The int extra "Tab" names the tab's view id; 0 or
 * none is Home.
 */
public class ActivityFragmentMain extends BaseActivity implements View.OnClickListener {

    /**
     * Index i here goes with index i in FRAGMENTS, so a new tab has to be added to both arrays at
     * the same position. Each of these views is cast to TextView in switchTab.
     */
    private static final int[] TABS = {R.id.acyt_fragment_main_home, R.id.acyt_fragment_main_classification,
            R.id.acyt_fragment_main_shopcar, R.id.acyt_fragment_main_me};
    private static final Class<?>[] FRAGMENTS = {FragmentHome.class, FragmentClassification.class,
            FragmentShoppingCart.class, FragmentMine.class};

    /**
     * The cart badge over the cart tab. It is hidden when the count is 0.
     */
    private TextView mCartCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_fragment_main);
        // The tab fragments bring their own navigation bars.
        getNavigationBar().hide();
        // Every tab sends its clicks to onClick, which passes the clicked view's id to switchTab.
        for (int id : TABS) {
            findViewById(id).setOnClickListener(this);
        }
        mCartCount = (TextView) findViewById(R.id.acty_fragment_main_cart_count);
        // Shows the tab named in the launching intent before the cart count is asked for.
        showTab(getIntent());
        // The count comes back as the cart-count event.
        ShoppingCartCountUtils.getShoppingCount(this, null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls see its extras and not the first
        // launch's.
        setIntent(intent);
        showTab(intent);
    }

    private void showTab(Intent intent) {
        // With no extra, the value is 0 and Home is shown. An id that is not in TABS matches no
        // tab, so every tab turns grey and the fragment stays as it was.
        int tab = intent.getIntExtra("Tab", 0);
        switchTab(tab == 0 ? R.id.acyt_fragment_main_home : tab);
    }

    private void switchTab(int id) {
        FragmentManager fm = getSupportFragmentManager();
        // Walks all four tabs so the last selected tab loses its red colour.
        for (int i = 0; i < TABS.length; i++) {
            TextView tab = (TextView) findViewById(TABS[i]);
            tab.setTextColor(getResources().getColor(TABS[i] == id ? R.color.red : R.color.color_666666));
            if (TABS[i] == id) {
                // A fragment restored with the activity is reused; switchToFragment tags by class name.
                Fragment fragment = fm.findFragmentByTag(FRAGMENTS[i].getName());
                // Only when no fragment is found is a new one made, with no arguments.
                if (fragment == null) {
                    fragment = Fragment.instantiate(this, FRAGMENTS[i].getName());
                }
                // Swaps the chosen fragment into the single shared container.
                FragmentUtils.switchToFragment(fm, R.id.acty_fragment_main_container, fragment);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Tab view ids are the keys switchTab matches against TABS, so the clicked id can be
        // passed on unchanged.
        switchTab(v.getId());
    }

    @Override
    public void onLocalLightweightNotify(Intent intent) {
        super.onLocalLightweightNotify(intent);
        String key = intent.getStringExtra(BCLocaLightweight.KEY_EVENT);
        if (BCLocaLightweight.EVENT_NOTIFY_SHOPPING_CART_COUNT_CHANGED.equals(key)) {
            int count = intent.getIntExtra(BCLocaLightweight.KEY_VALUE, 0);
            // A count above 99 shows the shared overflow text. For example, 150 shows
            // NEW_MSG_COUNT_MORE_99 and 42 shows "42".
            mCartCount.setText(count > 99 ? AppConfig.NEW_MSG_COUNT_MORE_99 : String.valueOf(count));
            mCartCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        } else if (BCLocaLightweight.EVENT_NOTIFY_RELGOIN.equals(key)) {
            // The session is no longer valid: sign out as ActivitySetting does, then ask for login.
            AppConfig.getInst().setUserInfo(null);
            AppConfig.getInst().mOpenEmailCheck = true;
            // Removes the stored "pin" so that it is not read again after sign-out.
            SharePreferenceUtil.getInstance().remove("pin");
            // Tells other listening screens that the user has signed out.
            BCLocaLightweight.notifySignOut(this);
            String msg = intent.getStringExtra(BCLocaLightweight.KEY_VALUE);
            // A message from the server is shown only when it is not empty.
            if (!TextUtils.isEmpty(msg)) {
                showMessage(msg);
            }
            // Login opens after the local sign-out, so the login screen starts with no user set.
            UIHelper.showLogin(this, "");
        }
    }

    /**
     * Nothing here reacts to network changes.
     */
    @Override
    public void onNetworkChanged() {
    }
}
