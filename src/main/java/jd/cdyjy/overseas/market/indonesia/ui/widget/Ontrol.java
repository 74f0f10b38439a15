package jd.cdyjy.overseas.market.indonesia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.util.DensityUtil;

/**
 * Count control of a cart row: minus, count field, plus, kept within min and max. The click
 * listener goes to the three children, whose parent is this control. plus, minus and setCount
 * only change what is shown; a count confirmed in the count dialog is also reported to the
 * OnCountChangedListener with the item and sku ids.
 */
public class Ontrol extends LinearLayout implements ShoppingCartCountDialog.OnConfirmListener {

    public interface OnCountChangedListener {
        void OnCountChanged(int count, long item, long sku);
    }

    private TextView mMinus, mPlus;
    private OntrolEditText mCount;
    private int mValue = 1, mMin = 1, mMax = Integer.MAX_VALUE;
    private long mItemId, mSkuId;
    private OnCountChangedListener mListener;

    public Ontrol(Context context) {
        super(context);
        init(context);
    }

    public Ontrol(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int w = DensityUtil.dip2px(context, 32);
        mMinus = addButton(context, R.id.minus, "-", w);
        mCount = new OntrolEditText(context);
        mCount.setId(R.id.count);
        mCount.setGravity(Gravity.CENTER);
        // Not focusable, so a tap is a click that opens the count dialog.
        mCount.setFocusable(false);
        addView(mCount, new LayoutParams(w * 3 / 2, LayoutParams.WRAP_CONTENT));
        mPlus = addButton(context, R.id.plus, "+", w);
        setCount(mValue);
    }

    private TextView addButton(Context context, int id, String text, int width) {
        TextView button = new TextView(context);
        button.setId(id);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        addView(button, new LayoutParams(width, LayoutParams.MATCH_PARENT));
        return button;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        mMinus.setOnClickListener(l);
        mCount.setOnClickListener(l);
        mPlus.setOnClickListener(l);
    }

    /** Clamps count into [min, max]; minus and plus are disabled at the bounds. */
    public void setCount(int count) {
        mValue = Math.max(mMin, Math.min(mMax, count));
        mCount.setText(String.valueOf(mValue));
        setButton(mMinus, mValue > mMin);
        setButton(mPlus, mValue < mMax);
    }

    private void setButton(TextView button, boolean enabled) {
        button.setEnabled(enabled);
        button.setTextColor(getResources().getColor(enabled ? R.color.black : R.color.lightgray));
    }

    public void plus() {
        setCount(mValue + 1);
    }

    public void minus() {
        setCount(mValue - 1);
    }

    @Override
    public void onConfirm(int count) {
        setCount(count);
        if (mListener != null) {
            mListener.OnCountChanged(mValue, mItemId, mSkuId);
        }
    }

    public int getMin() {
        return mMin;
    }

    public int getMax() {
        return mMax;
    }

    public void setMax(int max) {
        mMax = max;
        setCount(mValue);
    }

    public long getItemId() {
        return mItemId;
    }

    public void setItemId(long itemId) {
        mItemId = itemId;
    }

    public long getSkuId() {
        return mSkuId;
    }

    public void setSkuId(long skuId) {
        mSkuId = skuId;
    }

    public void setOnCountChangedListener(OnCountChangedListener listener) {
        mListener = listener;
    }

    public void removeOnCountChangedListener() {
        mListener = null;
    }
}
