/*
 * Shows a progress spinner as the whole content of a themed dialog, built in onCreate. One
 * listener object serves two roles: setOnDialogDismissListener keeps it for back-key reports and
 * also registers it as the dialog's normal dismiss listener. setCancelable records the flag
 * locally so that onBackPressed can skip the back-key report when the dialog cannot be cancelled.
 */
package jd.cdyjy.overseas.market.indonesia.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ProgressBar;

/**
 * A bare spinner dialog. Its listener hears every dismissal, and also, first, when the back key
 * closes it (only a cancelable one).
 */
public class ProgressDialog extends Dialog {
    private OnDialogDismissListener mListener;
    private boolean mCancelable = true;

    public interface OnDialogDismissListener extends DialogInterface.OnDismissListener {
        void onBackDismiss(DialogInterface dialog);
    }

    public ProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(getContext()));
    }

    public void setOnDialogDismissListener(OnDialogDismissListener listener) {
        mListener = listener;
        setOnDismissListener(listener);
    }

    @Override
    public void setCancelable(boolean flag) {
        mCancelable = flag;
        super.setCancelable(flag);
    }

    @Override
    public void onBackPressed() {
        // The report runs before super, which cancels and then dismisses a cancelable dialog, so
        // onBackDismiss always comes before onDismiss.
        if (mListener != null && mCancelable && isShowing()) {
            mListener.onBackDismiss(this);
        }
        super.onBackPressed();
    }
}
