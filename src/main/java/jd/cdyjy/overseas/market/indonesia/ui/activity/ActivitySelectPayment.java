/*
 * Lets the user pick online, cash or credit payment and returns the choice to the caller. The
 * current choice comes in as the "paymenttype" extra, and on save the checked button goes back in
 * the same extra with RESULT_OK. A banner below the title bar appears while the network is
 * unavailable.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.ui.widget.NonetworkTopTips;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;

import me.evvedor.navigationbar.NavigationBar;

/**
 * 选择支付的方式的 交互界面
 */
public class ActivitySelectPayment extends BaseActivity implements View.OnClickListener {
    private RadioButton mRbtnOnline;
    private RadioButton mRbtnCash;
    private RadioButton mRbtnCredit;
    private Button mBtnSave;
    private RelativeLayout mNoNetworkLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_select_payment);
        NavigationBar nb = getNavigationBar();
        nb.setTitle(R.string.select_pay_method_acty_title);
        int o = nb.getDisplayOptions();
        nb.setDisplayOptions(o|1);
        initView();
    }

    private void initView() {
        mRbtnOnline = (RadioButton) findViewById(R.id.select_pay_method_acty_online);
        mRbtnCash = (RadioButton) findViewById(R.id.select_pay_method_acty_cash);
        mRbtnCredit = (RadioButton) findViewById(R.id.select_pay_method_acty_credit);
        mBtnSave = (Button) findViewById(R.id.select_pay_method_acty_save);
        mBtnSave.setOnClickListener(this);

        // 0 checks online and 1 checks cash; any other value checks credit. A missing extra counts
        // as 0.
        if(this.getIntent().getIntExtra("paymenttype", 0) == 0){
            mRbtnOnline.setChecked(true);
        }else if(this.getIntent().getIntExtra("paymenttype", 0) == 1){
            mRbtnCash.setChecked(true);
        }else{
            mRbtnCredit.setChecked(true);
        }
        // The cash button is hidden only when "hidecod" is passed as false; if the extra is
        // missing it defaults to true and cash stays visible.
        if(!this.getIntent().getBooleanExtra("hidecod", true)) {
            mRbtnCash.setVisibility(View.GONE);
        }
        else {
            mRbtnCash.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_pay_method_acty_save:
                Intent intent = new Intent();
                // Uses the same 0, 1 and 2 codes as the input, so the caller can pass the result
                // back in next time.
                if(mRbtnOnline.isChecked()){
                    intent.putExtra("paymenttype",0);
                }else if(mRbtnCash.isChecked()){
                    intent.putExtra("paymenttype",1);
                }else{
                    intent.putExtra("paymenttype",2);
                }
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetworkChanged() {
        // The banner is created once, on the first loss of network, and placed below the title bar
        // by a top margin; after that only its visibility changes.
        if ( !NetUtils.isNetworkAvailable(getApplicationContext()) ) {
            if ( mNoNetworkLayout == null ) {
                mNoNetworkLayout = new NonetworkTopTips(this);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = this.getNavigationBarHeight();
                addContentView(mNoNetworkLayout, layoutParams);
            } else {
                mNoNetworkLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if ( mNoNetworkLayout != null ) {
                mNoNetworkLayout.setVisibility(View.GONE);
            }
        }
    }
}
