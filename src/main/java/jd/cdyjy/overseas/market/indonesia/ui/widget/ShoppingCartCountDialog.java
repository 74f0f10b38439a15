/*
 * Shows a modal quantity picker whose value mCount is kept within mMin..mMax by the minus and plus
 * buttons, by setCount and by a watcher on the text field. Each of these paths also greys out and
 * disables whichever button would cross a bound. Callers should call setMin and setMax before
 * setCount, because setCount clamps against the current bounds, and both start at 0. Confirm hands
 * a non-zero count to the listener and closes the dialog. Dismiss always drops the listener, so it
 * has to be set again for each showing.
 */
package jd.cdyjy.overseas.market.indonesia.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jd.cdyjy.overseas.market.indonesia.R;

public class ShoppingCartCountDialog extends Dialog implements View.OnClickListener {

    private TextView mMinusBtn, mPlusBtn;
    /**
     * Current quantity. It is 0 when the text field is emptied, and confirm ignores that value.
     */
    private int mCount;
    private OntrolEditText mCountBtn;
    private Button mCancel, mConfirm;
    /**
     * Lower and upper bounds. Both are 0 until setMin and setMax are called.
     */
    private int mMin;
    private int mMax;
    /**
     * Resolved once in the constructor and used to mark a button as enabled (black) or disabled
     * (light gray).
     */
    private int mUnClickableColor, mClickableColor;

    private OnConfirmListener mConfirmListener;

    public ShoppingCartCountDialog(Context context) {
        super(context, R.style.Theme_JD_NoFrameDialog);
        setContentView(R.layout.layout_shoppingcart_count_dialog);

        mUnClickableColor = context.getResources().getColor(R.color.lightgray);
        mClickableColor = context.getResources().getColor(R.color.black);

        mMinusBtn = (TextView) findViewById(R.id.dialog_minus);
        mMinusBtn.setOnClickListener(this);

        mPlusBtn = (TextView) findViewById(R.id.dialog_plus);
        mPlusBtn.setOnClickListener(this);


        mCountBtn = (OntrolEditText) findViewById(R.id.dialog_input);
        mCountBtn.addTextChangedListener(mTextWatcher);
        // Returning false from onCreateActionMode stops the copy/paste selection menu from
        // opening. Together with setLongClickable(false), this means the field changes only by
        // typing or by this class's own setText calls.
        mCountBtn.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
        mCountBtn.setLongClickable(false);

        mCancel = (Button) findViewById(R.id.dialog_cancel);
        mCancel.setOnClickListener(this);

        mConfirm = (Button) findViewById(R.id.dialog_confirm);
        mConfirm.setOnClickListener(this);

    }

    /**
     * 设置最小值
     *
     * @param min
     */
    public void setMin(int min) {
        mMin = min;
    }

    /**
     * 设置最大值
     *
     * @param max
     */
    public void setMax(int max) {
        mMax = max;
    }

    public void minus() {
        // At the lower bound nothing happens. Example with min 1, max 5 and count 2: the count
        // becomes 1, minus is disabled and plus is enabled.
        if (mCount > mMin) {
            --mCount;
            // setText runs mTextWatcher synchronously, which parses the new text and restyles both
            // buttons. The lines below then apply the same states again.
            mCountBtn.setText(String.valueOf(mCount));
            mCountBtn.setSelection(mCountBtn.getEditableText().length());
            if (mCount == mMin) {
                // When min equals max the value cannot move either way, so both buttons end up
                // disabled.
                if (mCount == mMin && mCount == mMax) {
                    mPlusBtn.setClickable(false);
                    mPlusBtn.setTextColor(mUnClickableColor);
                } else {
                    mPlusBtn.setClickable(true);
                    mPlusBtn.setTextColor(mClickableColor);
                }

                mMinusBtn.setClickable(false);
                mMinusBtn.setTextColor(mUnClickableColor);
            } else {
                mPlusBtn.setClickable(true);
                mPlusBtn.setTextColor(mClickableColor);
            }
        }

    }

    /**
     * Clamps count into the bounds and sets both buttons to match. The first two branches exclude
     * a count equal to the other bound, so the min == max case can reach the third branch. Example
     * with min 1 and max 10: 12 gives 10 with plus disabled, 0 gives 1 with minus disabled, and 5
     * gives 5 with both enabled. Example with min and max both 3: a count of 3 gives 3 with both
     * buttons disabled.
     */
    public void setCount(int count) {

        if (count >= mMax && count != mMin) {
            mCount = mMax;
            mPlusBtn.setClickable(false);
            mPlusBtn.setTextColor(mUnClickableColor);
            mMinusBtn.setClickable(true);
            mMinusBtn.setTextColor(mClickableColor);
        } else {
            if (count <= mMin && count != mMax) {
                mCount = mMin;
                mPlusBtn.setClickable(true);
                mPlusBtn.setTextColor(mClickableColor);
                mMinusBtn.setClickable(false);
                mMinusBtn.setTextColor(mUnClickableColor);
            } else {
                if (count == mMin && count == mMax) {
                    mCount = mMin;
                    mPlusBtn.setClickable(false);
                    mPlusBtn.setTextColor(mUnClickableColor);
                    mMinusBtn.setClickable(false);
                    mMinusBtn.setTextColor(mUnClickableColor);
                } else {
                    mCount = count;
                    mPlusBtn.setClickable(true);
                    mPlusBtn.setTextColor(mClickableColor);
                    mMinusBtn.setClickable(true);
                    mMinusBtn.setTextColor(mClickableColor);
                }
            }
        }

        // Writing the text triggers the watcher, which re-derives the button states from the
        // in-range value. The cursor is then moved to the end of the digits.
        mCountBtn.setText(String.valueOf(mCount));
        mCountBtn.setSelection(mCountBtn.getEditableText().length());

    }

    public void plus() {
        // Mirrors minus. Example with min 1, max 5 and count 4: the count becomes 5, plus is
        // disabled and minus stays enabled.
        if (mCount < mMax) {
            ++mCount;
            mCountBtn.setText(String.valueOf(mCount));
            mCountBtn.setSelection(mCountBtn.getEditableText().length());
            // Reaching the upper bound disables plus. Minus is disabled as well only when min
            // equals max.
            if (mCount == mMax) {
                mPlusBtn.setClickable(false);
                mPlusBtn.setTextColor(mUnClickableColor);
                if (mCount == mMax && mCount == mMin) {
                    mMinusBtn.setClickable(false);
                    mMinusBtn.setTextColor(mUnClickableColor);
                } else {
                    mMinusBtn.setClickable(true);
                    mMinusBtn.setTextColor(mClickableColor);
                }
            } else {
                mMinusBtn.setClickable(true);
                mMinusBtn.setTextColor(mClickableColor);
            }

        }

    }

    @Override
    public void onClick(View v) {
        // All four clickable views register this dialog as their listener, so the view id decides
        // the action.
        switch (v.getId()) {
            case R.id.dialog_cancel:
                dismiss();
                break;
            case R.id.dialog_minus:
                minus();
                break;
            case R.id.dialog_plus:
                plus();
                break;
            case R.id.dialog_confirm:
                confirm();
                break;
        }
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        mConfirmListener = listener;
    }

    public void removeOnConfirmListener() {
        mConfirmListener = null;
    }


    public void confirm() {
        // A count of 0 comes from an emptied field or from bounds left at 0. Confirming is ignored
        // in that case and the dialog stays open.
        if (mCount != 0) {

            if (mConfirmListener != null)
                mConfirmListener.onConfirm(mCount);

            dismiss();

        }
    }

    /**
     * Runs on every edit, whether typed or from setText. It keeps mCount and the button states in
     * step with the text, clamping out-of-range input.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String numStr = s.toString();
            // Empty text sets the count to 0 without rewriting the field, so the user can keep
            // typing. Plus stays enabled and minus is disabled.
            if (TextUtils.isEmpty(numStr)) {
                mCount = 0;
                mMinusBtn.setClickable(false);
                mMinusBtn.setTextColor(mUnClickableColor);
                mPlusBtn.setClickable(true);
                mPlusBtn.setTextColor(mClickableColor);

            } else {
                // The text is parsed with Integer.valueOf, which throws NumberFormatException for
                // digits beyond the int range.
                if (Integer.valueOf(numStr) < mMin) {
                    mCount = mMin;

                    // Rewriting the text here re-enters this watcher with the clamped value, which
                    // then takes the in-range branch. This outer pass then resumes and sets the
                    // button states. Example with min 1: typing 0 turns the text into "1".
                    mCountBtn.setText(String.valueOf(mCount));

                    mMinusBtn.setClickable(false);
                    mMinusBtn.setTextColor(mUnClickableColor);

                    if (mCount == mMin && mCount == mMax) {
                        mPlusBtn.setClickable(false);
                        mPlusBtn.setTextColor(mUnClickableColor);
                    } else {
                        mPlusBtn.setClickable(true);
                        mPlusBtn.setTextColor(mClickableColor);
                    }
                    // Moves the cursor to the end of the rewritten digits so further typing
                    // appends.
                    mCountBtn.setSelection(mCountBtn.getEditableText().length());


                } else {
                    if (Integer.valueOf(numStr) > mMax)

                    {
                        // Example with max 5: typing 9 replaces the text with "5" and disables
                        // plus.
                        mCount = mMax;

                        mCountBtn.setText(String.valueOf(mCount));

                        mPlusBtn.setClickable(false);
                        mPlusBtn.setTextColor(mUnClickableColor);


                        if (mCount == mMin && mCount == mMax) {
                            mMinusBtn.setClickable(false);
                            mMinusBtn.setTextColor(mUnClickableColor);
                        } else {
                            mMinusBtn.setClickable(true);
                            mMinusBtn.setTextColor(mClickableColor);
                        }
                        mCountBtn.setSelection(mCountBtn.getEditableText().length());



                    } else {
                        // The value is in range, so it is kept as typed. The four cases below
                        // enable each button unless the value sits at the bound that button would
                        // cross.
                        mCount = Integer.valueOf(s.toString());

                        if (mCount == mMin && mCount < mMax) {
                            mMinusBtn.setClickable(false);
                            mMinusBtn.setTextColor(mUnClickableColor);
                            mPlusBtn.setClickable(true);
                            mPlusBtn.setTextColor(mClickableColor);
                        } else {
                            if (mCount == mMax && mCount > mMin) {
                                mPlusBtn.setClickable(false);
                                mPlusBtn.setTextColor(mUnClickableColor);
                                mMinusBtn.setClickable(true);
                                mMinusBtn.setTextColor(mClickableColor);
                            } else {
                                if (mCount == mMax && mCount == mMin) {
                                    mPlusBtn.setClickable(false);
                                    mPlusBtn.setTextColor(mUnClickableColor);
                                    mMinusBtn.setClickable(false);
                                    mMinusBtn.setTextColor(mUnClickableColor);
                                } else {
                                    mPlusBtn.setClickable(true);
                                    mPlusBtn.setTextColor(mClickableColor);
                                    mMinusBtn.setClickable(true);
                                    mMinusBtn.setTextColor(mClickableColor);
                                }
                            }

                        }

                    }
                }

            }

        }
    };

    /**
     * Receives the count that was on screen when confirm was pressed.
     */
    public interface OnConfirmListener {
        void onConfirm(int count);
    }


    /**
     * The listener is cleared on every dismissal, whether by cancel, confirm or any other call to
     * dismiss. A later showing therefore reports to no one unless setOnConfirmListener is called
     * again.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        removeOnConfirmListener();
    }
}
