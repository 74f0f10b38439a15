/*
 * A quantity picker that keeps mValue between mMinLimit and mMaxLimit; the minus and plus buttons
 * step it by one, and typed text is parsed and clamped. setValue clamps the value, sets which
 * controls are enabled and writes the text, which triggers afterTextChanged. That handler rewrites
 * the text as the clamped value and reports it through OnCountChanged, and mIsChanged keeps its
 * own rewrite from running it again. setValue and the limit setters touch the views, so
 * onViewCreated must have run first.
 */
package jd.cdyjy.overseas.market.indonesia.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseFragment;
import jd.cdyjy.overseas.market.indonesia.ui.widget.ListenableEditText;

/**
 * 增减商品数量控件
 */
public class FragmentCountControl extends BaseFragment implements View.OnClickListener,
        TextWatcher, ListenableEditText.OnInputListener {
    private ListenableEditText mCount;
    private ImageButton mMinus;
    private ImageButton mPlus;
    private int mMaxLimit = Integer.MAX_VALUE;
    private int mMinLimit = Integer.MIN_VALUE;
    private int mValue;
    private OnCountChanged mOnCountChanged;
    private boolean mIsChanged = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.fragment_count_control, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCount = (ListenableEditText) view.findViewById(R.id.count);
        mCount.setOnInputListener(this);
        mCount.addTextChangedListener(this);
        mMinus = (ImageButton) view.findViewById(R.id.minus);
        mMinus.setOnClickListener(this);
        mPlus = (ImageButton) view.findViewById(R.id.plus);
        mPlus.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setValue(mValue);
    }

    public void setValue(int value) {
        // Clamp example: with limits 1..5, a value of 7 becomes 5 and disables plus, and a value
        // of 0 becomes 1 and disables minus.
        mValue = Math.max(mMinLimit, Math.min(mMaxLimit, value));
        mMinus.setEnabled(mValue > mMinLimit);
        mPlus.setEnabled(mValue < mMaxLimit);
        // The field is disabled only when both limits are 0.
        mCount.setEnabled(mMaxLimit != 0 || mMinLimit != 0);
        updateValue();
    }

    public void setCountChangedListener(OnCountChanged listenter) {
        mOnCountChanged = listenter;
    }

    private void updateValue() {
        mCount.setText(String.valueOf(mValue));
    }

    public void setMaxLimit(int maxLimit) {
        this.mMaxLimit = maxLimit;
        // Re-applying the current value clamps it into the new range right away.
        setValue(mValue);
    }

    public void setMinLimit(int minLimit) {
        this.mMinLimit = minLimit;
        setValue(mValue);
    }

    public int getValue() {
        return mValue;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.minus:
                setValue(mValue - 1);
                break;
            case R.id.plus:
                setValue(mValue + 1);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The flag stops the nested call caused by the delete and append below from running this
        // body again.
        if (mIsChanged) {
            mIsChanged = false;
            int text;
            try {
                text = Integer.parseInt(s.toString());
                s.delete(0, s.length());
                mValue = Math.max(mMinLimit, Math.min(mMaxLimit, text));
                s.append(String.valueOf(mValue));
                // Text written by setValue also arrives here, so the listener hears button steps
                // and programmatic sets as well as typing.
                if (mOnCountChanged != null) {
                    mOnCountChanged.onConfirm(mValue);
                }
            } catch (Exception e) {
                // Text that does not parse, such as an empty field, leaves mValue unchanged and
                // keeps focus on the field.
                mCount.requestFocus();
            }

            mIsChanged = true;
        }
    }

    @Override
    public void onInputFinish() {
        mCount.clearFocus();
        // Writing mValue back restores the last valid number, for example after the field was
        // cleared.
        setValue(mValue);
    }

    public interface OnCountChanged {
        void onConfirm(int value);
    }
}
