/*
 * Wraps a progress layout in a centered, undimmed dialog that neither the back key nor an outside
 * touch dismisses. Cancel events are passed on to an optional BaseHelpInterface set through
 * setCancleInterface.
 */
package jd.cdyjy.overseas.market.indonesia.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseHelpInterface;

public class FragmentProgress extends DialogFragment {

    private BaseHelpInterface mBaseHelpInterface;

    /**
     * The dialog is built directly, with its layout inflated without a parent, rather than using a
     * fragment view.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        Dialog dlg = new Dialog(context, R.style.Theme_JD_NoDimDialog);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
        dlg.setContentView(v);
        dlg.setCancelable(false);
        dlg.setCanceledOnTouchOutside(false);
        dlg.getWindow().setGravity(Gravity.CENTER);
        return dlg;
    }

    public void setCancleInterface(BaseHelpInterface baseHelpInterface) {
        this.mBaseHelpInterface = baseHelpInterface;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // With no interface registered, only the base class handles the cancel.
        if (mBaseHelpInterface != null) {
            mBaseHelpInterface.onProgressDialogCancel();
        }
    }

}
