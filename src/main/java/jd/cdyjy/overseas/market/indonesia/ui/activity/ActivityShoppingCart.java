/*
 * Full-screen host for FragmentShoppingCart inside R.id.frame_layout, with the navigation bar
 * hidden. It adds the fragment only when no restored instance is found under its class-name tag.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentShoppingCart;

/**
 * 购物车页面
 */
public class ActivityShoppingCart extends BaseActivity {

    private Fragment mShoppingCartFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_shopping_cart);
        getNavigationBar().hide();
        // After recreation the fragment manager restores the fragment itself; looking it up by tag
        // keeps a second copy from being added.
        if (savedInstanceState != null) {
            mShoppingCartFragment = getSupportFragmentManager().findFragmentByTag(FragmentShoppingCart.class.getName());
        }
        if (mShoppingCartFragment == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            mShoppingCartFragment = Fragment.instantiate(this, FragmentShoppingCart.class.getName());
            fragmentTransaction.add(R.id.frame_layout, mShoppingCartFragment, FragmentShoppingCart.class.getName());
            fragmentTransaction.commit();
        }
    }


    /**
     * Left empty: this host shows no offline banner of its own.
     */
    @Override
    public void onNetworkChanged() {

    }
}
