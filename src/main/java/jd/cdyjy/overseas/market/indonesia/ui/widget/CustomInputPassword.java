/*
 * Six-slot password entry: an EditText takes each keystroke, the text is moved into an internal
 * buffer and the box is emptied, and one image per entered character switches to a filled icon.
 * The text watcher appends and lights slots, while the key listener removes the last character and
 * dims its slot. Both report the current buffer to SecurityEditCompleListener after each change.
 * When the buffer reaches six characters the soft keyboard is hidden; getPassword returns the
 * buffer at any time.
 */
package jd.cdyjy.overseas.market.indonesia.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import jd.cdyjy.overseas.market.indonesia.R;

/**
 * <p/>
 * 收银台密码输入自定义View
 */
public class CustomInputPassword extends LinearLayout {

    private Context mContext;

    private LayoutInflater mInflater;
    private EditText mEditText;
    private ImageView mIvOne;
    private ImageView mIvTwo;
    private ImageView mIvThree;
    private ImageView mIvFour;
    private ImageView mIvFive;
    private ImageView mIvSix;
    private ImageView[] mImageViews;

    /**
     * Public and also settable through setSecurityEditCompleListener; may be null, as every call
     * site checks.
     */
    public SecurityEditCompleListener mListener;

    /**
     * Holds the digits entered so far, capped at the number of image slots by afterTextChanged.
     */
    private StringBuilder mPassword = new StringBuilder();

    public CustomInputPassword(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public CustomInputPassword(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        mInflater = LayoutInflater.from(mContext);
        // Inflated without a parent and then added with explicit MATCH_PARENT by WRAP_CONTENT
        // params, so the layout root's own params are not used.
        View view = mInflater.inflate(R.layout.view_input_password, null);

        mIvOne = (ImageView) view.findViewById(R.id.input_password_imageview_one);
        mIvTwo = (ImageView) view.findViewById(R.id.input_password_imageview_two);
        mIvThree = (ImageView) view.findViewById(R.id.input_password_imageview_three);
        mIvFour = (ImageView) view.findViewById(R.id.input_password_imageview_four);
        mIvFive = (ImageView) view.findViewById(R.id.input_password_imageview_five);
        mIvSix = (ImageView) view.findViewById(R.id.input_password_imageview_six);
        // Slot order matters: index n shows the state of character n+1, and the array length of 6
        // caps the buffer.
        mImageViews = new ImageView[]{mIvOne, mIvTwo, mIvThree, mIvFour, mIvFive, mIvSix};

        mEditText = (EditText) view.findViewById(R.id.input_password_edittext);
        mEditText.setOnKeyListener(keyListener);
        mEditText.addTextChangedListener(mTextWatcher);

        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(view, lParams);
    }

    /*************  Value **************/
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            // Clearing the editable below re-triggers this watcher with empty text; this check
            // makes that second pass do nothing.
            if (s.toString().length() != 0) {

                // Input past the last image slot is dropped, but the box is still cleared.
                if (mPassword.length() < mImageViews.length) {
                    // The whole box content is appended, so text pasted in one step adds several
                    // characters at once.
                    mPassword.append(s.toString());
                    setTextValue();
                }
                // Emptying the box makes each keystroke a fresh change and keeps the entered
                // digits out of the EditText.
                s.delete(0, s.length());
            }
        }
    };

    /**
     * 设置输入数字值
     * Set input numerical value
     */
    private void setTextValue() {

        String value = mPassword.toString();
        int len = value.length();

        // Lights only the slot of the newest character: at buffer length 3, mImageViews[2] gets
        // the filled icon, while earlier slots stay lit from previous calls.
        if (len <= 8 && len > 0) {
            mImageViews[len - 1].setImageResource(R.drawable.icon_has_password);
        }

        // Called on every append, not only at completion, so the listener has to check the length
        // itself.
        if (mListener != null) {
            mListener.onNumCompleted(mPassword.toString());
        }

        // At the full length the soft keyboard is hidden.
        if (len == mImageViews.length) {

            // 隐藏软键盘
            InputMethodManager mInputMethodManager = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses the EditText's window token to tell the input method manager which window's
            // keyboard to hide.
            mInputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
            
        }
    }

    /**************** Delete ***************/
    private OnKeyListener keyListener = new OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            boolean result = false;
            // Acts on key code 67 only on ACTION_UP, so each press deletes once, and returns true
            // for that release so it is consumed.
            if (keyCode == 67 && event.getAction() == KeyEvent.ACTION_UP) {

                delTextValue();
                result = true;
            }
            return result;
        }
    };

    /**
     * 删除已输入的数字字符
     * Delete has entered the numeric characters
     */
    private void delTextValue() {

        String value = mPassword.toString();
        int len = value.length();

        // An empty buffer returns early, so the listener is not notified.
        if (len == 0) return;
        if (len > 0 && len <= 8) { // 删除相对应的数字字符及被点亮的图片

            // Removes the last character and dims its slot: at length 4, index 3 is deleted and
            // mImageViews[3] shows the empty icon.
            mPassword.delete(len - 1, len);
            mImageViews[len - 1].setImageResource(R.drawable.icon_no_password);
        }

        if (mListener != null) {
            mListener.onNumCompleted(mPassword.toString());
        }
    }

    /**
     * 外部获取已输入的密码值
     * Get has entered the password value
     */
    public String getPassword() {
        // mPassword is created at field initialization, so the empty-string branch only matters if
        // the field is ever nulled.
        return mPassword != null ? mPassword.toString() : "";
    }

    // 完成输入监听事件
    public void setSecurityEditCompleListener(SecurityEditCompleListener listener) {
        this.mListener = listener;
    }

    public interface SecurityEditCompleListener {
        void onNumCompleted(String password);
    }

}
