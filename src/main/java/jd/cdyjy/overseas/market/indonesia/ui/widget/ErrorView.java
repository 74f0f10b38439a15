/*
 * Lazily built error panel: an image centred at the top and a grey message below it. The first
 * setErrorInfo call creates both views, pushed down by a quarter of the usable screen height. Each
 * call then sets the image resource and the text and makes both visible, and hideContent hides
 * them again.
 */
package jd.cdyjy.overseas.market.indonesia.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.util.DensityUtil;

/**
 *  <p>
 *
 * 错误提示视图
 */
public class ErrorView extends RelativeLayout {

    private ImageView mImageView;
    private TextView mTextView;
    private boolean mIsInit = false;
    private Context mContext;
    private int mErrorType;
    private int mMarginTop;

    public ErrorView(Context context) {
        super(context);
        this.mContext = context;
        // Computed once at construction; later screen changes do not update it.
        getMarginTop();
    }

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        getMarginTop();
    }

    private void getMarginTop(){
        // Screen height minus the bar heights, divided by four: a 1920px screen with 75px + 96px
        // of bars gives (1920 - 171) / 4 = 437px.
        mMarginTop = (DensityUtil.getScreenMetrics(mContext).y - getStatusBarHeight() ) / 4;
    }

    public void setErrorInfo(final int errorType, String info) {

        // Views are built only on first use, so a call to hideContent before that has nothing to
        // hide.
        if (!mIsInit) {
            setLayout();
            mIsInit = true;
        }

        // errorType is used as a drawable resource id, replacing the default image set in
        // setLayout.
        mImageView.setImageResource(errorType);
        mImageView.setVisibility(View.VISIBLE);

        mTextView.setText(info);
        mTextView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置错误布局样式
     */
    protected void setLayout() {

        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);

        // Image set parameters
        LayoutParams paramsImage = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        paramsImage.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        paramsImage.addRule(CENTER_HORIZONTAL, TRUE);
        paramsImage.setMargins(0, mMarginTop, 0, 0);

        // Initialization ImageView
        mImageView = new ImageView(mContext);
        mImageView.setImageResource(R.drawable.order_list_no_data);
        // The id lets the text be placed BELOW the image.
        mImageView.setId(R.id.error_view_image_id);
        addView(mImageView, paramsImage);

        // Text set parameters
        LayoutParams paramsText = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        paramsText.addRule(CENTER_HORIZONTAL, TRUE);
        paramsText.addRule(BELOW, mImageView.getId());
        paramsText.setMargins(
                DensityUtil.dip2px(mContext, 20),
                DensityUtil.dip2px(mContext, 15),
                DensityUtil.dip2px(mContext, 20),
                0);

        // Initialization text
        mTextView = new TextView(mContext);
        mTextView.setTextColor(Color.rgb(0x66, 0x66, 0x66));
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mTextView.setGravity(Gravity.CENTER);
        addView(mTextView, paramsText);
    }

    public void hideContent() {
        // Null checks cover calls made before setErrorInfo has built the views.
        if (null != mImageView) mImageView.setVisibility(View.GONE);
        if (null != mTextView) mTextView.setVisibility(View.GONE);
    }

    private int getStatusBarHeight() {
        int result = 0;
        try {
            Resources resources = mContext.getResources();
            // Looks up the platform's status bar height dimension; the sum also adds the app's
            // default navigation bar size.
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            result = resources.getDimensionPixelSize(resourceId)
                    + resources.getDimensionPixelSize(R.dimen.default_navigation_bar_size);
        } catch (Exception e) {
           // ignore
        }
        // Any lookup failure leaves 0, so the top margin becomes a quarter of the full screen
        // height.
        return result;
    }
}
