/*
 * Check box that refuses to toggle while the network is unavailable: performClick checks
 * connectivity first and, when offline, shows an alert dialog instead of changing state.
 */
package jd.cdyjy.overseas.market.indonesia.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

import jd.cdyjy.overseas.market.indonesia.App;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.util.DialogFactory;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;

public class CustomCheckBox extends CheckBox {

    private Context mContext;
    private Dialog mDialog;

    public CustomCheckBox(Context context) {
        super(context);
        this.mContext = context;
    }

    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    @Override
    public boolean performClick() {
        // Connectivity is checked through the application instance, not the view's context.
        if (!NetUtils.isNetworkAvailable(App.getInst())) {
            // The dialog is kept in a field so its OK button can dismiss it and clear the
            // reference.
            mDialog = DialogFactory.showAlrmDialog(mContext,
                    getResources().getString(R.string.dialog_title),
                    getResources().getString(R.string.fragment_shop_cart_no_network_connection),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != mDialog) {
                                mDialog.dismiss();
                                mDialog = null;
                            }
                        }
                    },
                    getResources().getString(R.string.dialog_ok));
            // Returning false without calling super leaves the checked state and click listeners
            // untouched.
            return false;
        }

        // When online, normal toggling and listener dispatch happen in the superclass.
        boolean isSelected = super.performClick();
        return isSelected;
    }
}
