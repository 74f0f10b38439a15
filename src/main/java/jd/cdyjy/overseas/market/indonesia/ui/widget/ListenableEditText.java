/*
 * EditText that reports when keyboard input settles. It wraps the input method connection and
 * calls OnInputListener.onInputFinish when the input method finishes composing after it has sent
 * raw key events. Input that arrives only as composed text, with no key events, does not trigger
 * the callback.
 */
package jd.cdyjy.overseas.market.indonesia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

/**
 * <p>
 * 带有输入完成监听的EditText
 */
public class ListenableEditText extends EditText {

    private OnInputListener mListener;

    public ListenableEditText(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
    }

    public ListenableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListenableEditText(Context context) {
        super(context);
    }

    public void setOnInputListener(OnInputListener listener) {
        mListener = listener;
    }

    public OnInputListener getOnInputListener() {
        return mListener;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {

        InputConnection ic = super.onCreateInputConnection(outAttrs);
        // Every connection handed to the input method is wrapped; with false the wrapper is not
        // mutable, so its target cannot be replaced later.
        return ic == null ? null : new LisenableInputConnection(ic, false);
    }

    public interface OnInputListener {
        void onInputFinish();
    }

    private class LisenableInputConnection extends InputConnectionWrapper {

        /**
         * Set by any key event and cleared on each finishComposingText, so one callback follows
         * each burst of key input.
         */
        private boolean mIsInputByKeyboard;

        public LisenableInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            this.mIsInputByKeyboard = true;
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean finishComposingText() {

            // The inner class reads the outer listener field on each call, so a listener set after
            // the connection was created is still used.
            if (null != mListener && mIsInputByKeyboard) {
                mListener.onInputFinish();
            }
            this.mIsInputByKeyboard = false;
            return super.finishComposingText();
        }
    }


}
