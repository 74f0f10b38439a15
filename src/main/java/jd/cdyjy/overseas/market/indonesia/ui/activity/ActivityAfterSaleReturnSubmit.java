/*
 * Shows a fixed confirmation layout after an after-sale request is submitted; it loads nothing.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.os.Bundle;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;

/**
 * 售后服务申请提交后进入的界面
 */
public class ActivityAfterSaleReturnSubmit extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_after_sale_order_return_submit);
    }

    /**
     * Network changes need no handling here, as nothing is fetched.
     */
    @Override
    public void onNetworkChanged() {

    }
}
