/*
 * Shows the result screen for a super deal purchase attempt. onCreate reads an integer result type
 * and an optional HTML description from the launching intent. initView then chooses the title,
 * picture, image margins and extra controls from that type. The success type inflates share icons
 * from a ViewStub, the wait type shows a retry button that closes the screen, and any unknown type
 * is drawn as a failure. A no-network banner is created lazily and shown or hidden as connectivity
 * changes.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.ui.widget.NonetworkTopTips;
import jd.cdyjy.overseas.market.indonesia.util.DensityUtil;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;

/**
 * Description：超级特价结果页
 */
public class ActivitySuperDealResult extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mNoNetworkLayout;
    private TextView mTvDes;
    private ImageView mImageView;

    /**
     * Read in onCreate with default 1, so a missing extra shows the success layout.
     */
    private int mSuperResultType; //抢购结果类型
    /**
     * Overwritten in onCreate with 10dp converted to pixels before any margin is applied, so the
     * 20 only holds until then.
     */
    private int mMargin = 20; //页面边距

    private ImageView mIvFacebook;  //分享facebook
    private ImageView mIvTwitter;   //分享twitter

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_super_deal_result);
        // Must run before initView, because every case there derives its image margins from
        // mMargin.
        mMargin = DensityUtil.dip2px(this, 10.0F);
        mSuperResultType = getIntent().getIntExtra("super_result_type", 1);
        initView();

        getNavigationBar().setDisplayOptions(getNavigationBar().getDisplayOptions() | 1);
    }


    private void initView() {
        mTvDes = (TextView) findViewById(R.id.acty_super_result_des);
        mImageView = (ImageView) findViewById(R.id.acty_super_result_iamge);

        String des = getIntent().getStringExtra("super_result_des");
        // An empty or missing description leaves the layout's own text in place; otherwise the
        // string is parsed as HTML.
        if (!TextUtils.isEmpty(des))
            mTvDes.setText(Html.fromHtml(des));

        // Types 1, 3, 2 and 4 map to the success, sold out, fail and wait titles. The fail case
        // and the default set no left, top or right margin; the others use mMargin on the sides
        // and twice mMargin vertically, for example 20/40/20/40 px when mMargin is 20.
        switch (mSuperResultType) {
            case 1:
                getNavigationBar().setTitle(R.string.super_result_success);
                setImageMargin(mMargin, mMargin * 2, mMargin, mMargin * 2);
                mImageView.setImageResource(R.drawable.super_deal_success);
                showShareBtn(); //分享按钮
                break;
            case 3:
                getNavigationBar().setTitle(R.string.super_result_sold_out);
                setImageMargin(mMargin, mMargin * 2, mMargin, mMargin * 2);
                mImageView.setImageResource(R.drawable.super_deal_sold_out);
                break;
            case 2:
                getNavigationBar().setTitle(R.string.super_result_fail);
                setImageMargin(0, 0, 0, mMargin * 2);
                mImageView.setImageResource(R.drawable.super_deal_fail);
                break;
            case 4:
                getNavigationBar().setTitle(R.string.super_result_wait);
                setImageMargin(mMargin, mMargin * 2, mMargin, mMargin * 2);
                mImageView.setImageResource(R.drawable.super_deal_wait);
                //重试按钮
                showRetryBtn();
                break;
            default:
                getNavigationBar().setTitle(R.string.super_result_fail);
                setImageMargin(0, 0, 0, mMargin * 2);
                mImageView.setImageResource(R.drawable.super_deal_fail);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Retry simply finishes this screen.
        switch (v.getId()) {
            case R.id.acty_super_deal_retry:
                finish();
                break;
        }
    }

    @Override
    public void onNetworkChanged() {
        // The banner is built and attached below the navigation bar only once. Later changes only
        // toggle its visibility, so repeated offline events never stack banners.
        if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
            if (mNoNetworkLayout == null) {
                mNoNetworkLayout = new NonetworkTopTips(ActivitySuperDealResult.this);
                // add layout not use xml
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = getNavigationBarHeight();
                addContentView(mNoNetworkLayout, layoutParams);
            } else {
                mNoNetworkLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (mNoNetworkLayout != null)
                mNoNetworkLayout.setVisibility(View.GONE);
        }
    }

    private void setImageMargin(int left, int top, int right, int bottom) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
        // Nothing happens if the image has no layout params yet; the cast requires the image's
        // parent to be a RelativeLayout.
        if (params != null) {
            params.setMargins(left, top, right, bottom);
            mImageView.setLayoutParams(params);
        }
    }

    // 加载分享按钮
    private void showShareBtn() {
        ViewStub stub = (ViewStub) findViewById(R.id.acty_super_share_viewstub);
        // Inflating replaces the stub in the hierarchy, and the icon lookups below find their
        // views only after this inflation.
        stub.inflate();
        mIvFacebook = (ImageView) findViewById(R.id.acty_super_result_facebook);
        mIvTwitter = (ImageView) findViewById(R.id.acty_super_result_twitter);

        mIvFacebook.setOnClickListener(this);
        mIvTwitter.setOnClickListener(this);
    }

    //重试按钮
    private void showRetryBtn() {
        // Applies the background to the image's grandparent, walking up two levels and stopping if
        // either parent is missing.
        View view = (View) mImageView.getParent();
        if (view != null) {
            View view1 = (View) view.getParent();
            if (view1 != null)
                view1.setBackgroundResource(R.drawable.bg_super_limit);
        }

        // Made visible and wired to this activity's click handler only for the wait result.
        View retry = findViewById(R.id.acty_super_deal_retry);
        retry.setVisibility(View.VISIBLE);
        retry.setOnClickListener(this);
    }
}
