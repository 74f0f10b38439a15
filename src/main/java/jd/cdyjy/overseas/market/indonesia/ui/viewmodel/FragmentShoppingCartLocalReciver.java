/*
 * Declares the single callback through which a local broadcast receiver passes on each Context and
 * Intent it receives.
 */
package jd.cdyjy.overseas.market.indonesia.ui.viewmodel;

import android.content.Context;
import android.content.Intent;

/**
 *  <p>
 *  ShoppingCartFragment 界面广播接收器回调
 */
public interface FragmentShoppingCartLocalReciver {
        void onShoppingCartRecive(Context context, Intent intent);
}
