/*
 * Shows the result of an order submission, taken from the intent extras "success", "result",
 * "total" and "number", with a success or failure icon beside the result text. The order total and
 * number are filled in only on success, only when they are non-empty, and through HTML-formatted
 * string resources. The home button opens the main screen's home tab. The my-order button finishes
 * this screen, first notifying and opening the order list when the order succeeded. A banner
 * appears below the navigation bar while the network is unavailable.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BCLocaLightweight;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.ui.widget.NonetworkTopTips;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;
import jd.cdyjy.overseas.market.indonesia.util.UIHelper;

public class ActivitySubmitOrderResult extends BaseActivity implements View.OnClickListener {

    private TextView mTvResult;
    private TextView mTvOrderNumber;
    private TextView mTvOrderTotal;
    private Button mBtnMyOrder;
    private Button mBtnHome;

    private RelativeLayout mNoNetworkLayout;
    /**
     * Read once from the "success" extra, with false when it is missing, and read again by the
     * my-order button.
     */
    private boolean mIsSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_submit_order_result);

        initNavigation();
        initView();
    }

    private void initNavigation() {
        getNavigationBar().setTitle(R.string.submit_order_title);
        // OR-ing 1 into the current display options adds that bit and keeps the existing ones.
        getNavigationBar().setDisplayOptions(1 | getNavigationBar().getDisplayOptions());
    }

    private void initView() {
        mBtnHome = (Button) findViewById(R.id.home);
        mBtnMyOrder = (Button) findViewById(R.id.myorder);
        mBtnHome.setOnClickListener(this);
        mBtnMyOrder.setOnClickListener(this);
        mTvResult = (TextView) findViewById(R.id.submit_result);
        mTvOrderTotal = (TextView) findViewById(R.id.order_total);
        mTvOrderNumber = (TextView) findViewById(R.id.order_number);

        mIsSuccess = getIntent().getBooleanExtra("success", false);
        mTvResult.setText(getIntent().getStringExtra("result"));
        if (mIsSuccess) {
            Drawable drawable = getResources().getDrawable(R.drawable.submit_order_success);
            // setCompoundDrawables uses the bounds the drawable already has, so without setBounds
            // the icon would have zero size and not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvResult.setCompoundDrawables(drawable, null, null, null);
            // Each line is set only when its extra is non-empty; otherwise the view keeps the text
            // from its layout.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("total")))
                mTvOrderTotal.setText(Html.fromHtml(getString(R.string.submit_order_result_order_total, getIntent().getStringExtra("total"))));
            if (!TextUtils.isEmpty(getIntent().getStringExtra("number")))
                mTvOrderNumber.setText(Html.fromHtml(getString(R.string.submit_order_result_order_number, getIntent().getStringExtra("number"))));
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.submit_order_fail);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvResult.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * Runs whenever the content view changes, so the display bit is applied again in addition to
     * initNavigation.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        getNavigationBar().setDisplayOptions(1 | getNavigationBar().getDisplayOptions());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home:
                UIHelper.showMain(this, R.id.acyt_fragment_main_home);
                break;
            case R.id.myorder:
                // Only a successful order sends the notification and opens the order list with -1.
                // On failure the screen just closes and returns to the previous one.
                if (mIsSuccess) {
                    BCLocaLightweight.notifySubmitOrderSuccess(getApplicationContext());
                    UIHelper.showOrderList(this, -1, getString(R.string.my_order_acty_title));
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetworkChanged() {
        // The banner is added once below the navigation bar and only toggled between visible and
        // gone after that.
        if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
            if (mNoNetworkLayout == null) {
                mNoNetworkLayout = new NonetworkTopTips(this);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = getNavigationBarHeight();
                addContentView(mNoNetworkLayout, params);
            } else {
                mNoNetworkLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (mNoNetworkLayout != null) {
                mNoNetworkLayout.setVisibility(View.GONE);
            }
        }
    }
}
