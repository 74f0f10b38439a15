/*
 * Shared UI helper for activities and fragments. It starts activities from a class or an action
 * string, shows a single progress dialog, and shows two toasts: a plain centred one and a custom
 * one with a positive or negative icon. The dialog and both toasts are created lazily on first use
 * and then reused, so a new message replaces the text of the previous one. Dialog dismiss and
 * back-dismiss events are forwarded to the owner's BaseHelpInterface.
 */
package jd.cdyjy.overseas.market.indonesia.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.app.ProgressDialog;

public class BaseUIHelper implements DialogInterface.OnCancelListener, ProgressDialog.OnDialogDismissListener {

    private FragmentManager mFragmentManager;
    /**
     * Created on the first showProgressDialog call and reused afterwards.
     */
    private ProgressDialog mProgressDialog; // 进度"正在加载"
    /**
     * Created on the first plain showMessage call; the same Toast is reused for later messages.
     */
    private Toast mToast;// 消息
    /**
     * The next three fields are filled together by initToast and are used only by the icon-bearing
     * showMessage.
     */
    private TextView mPositiveToastMessage;
    private Toast mPositiveToast;
    private ImageView mPositiveIcon;
    private Context mContext;
    private BaseHelpInterface mBaseHelpInterface;

    public BaseUIHelper(Context context, FragmentManager fragmentManager, BaseHelpInterface baseHelpInterface) {
        this.mContext = context;
        this.mFragmentManager = fragmentManager;
        this.mBaseHelpInterface = baseHelpInterface;
    }

    private void initToast() {
        // Inflated without a parent; the toast takes it as its view.
        View layout = LayoutInflater.from(mContext).inflate(R.layout.layout_positive_toast, null, false);
        mPositiveToastMessage = (TextView) layout.findViewById(R.id.message);
        mPositiveIcon = (ImageView) layout.findViewById(R.id.toast_icon);
        mPositiveToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
        mPositiveToast.setGravity(Gravity.CENTER, 0, 0);
        mPositiveToast.setView(layout);
    }

    private void initDialog() {
        mProgressDialog = new ProgressDialog(mContext, R.style.Theme_JD_NoDimDialog);
        // Touching outside never closes the dialog; only back can, and only when shown as
        // cancelable.
        mProgressDialog.setCanceledOnTouchOutside(false);
        // This helper listens for cancel, dismiss and back-dismiss on the dialog.
        mProgressDialog.setOnCancelListener(this);
        mProgressDialog.setOnDialogDismissListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Forwards every dismissal of the progress dialog to the owner as onProgressDialogDismiss.
        if (mBaseHelpInterface != null)
            mBaseHelpInterface.onProgressDialogDismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onBackDismiss(DialogInterface dialog) {
        // Forwarded to the owner as onProgressDialogCancel.
        if (mBaseHelpInterface != null)
            mBaseHelpInterface.onProgressDialogCancel();
    }

    /**
     * 跳转页面
     * 
     * @param pClass
     */
    public void openActivity(Class<?> pClass) {
        openActivity(pClass, null);
    }

    /**
     * 跳转页面
     * 
     * @param pClass
     * @param pBundle
     */
    public void openActivity(final Class<?> pClass, final Bundle pBundle) {
        // An explicit intent for the given class, started from this helper's context.
        Intent intent = new Intent(mContext, pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        mContext.startActivity(intent);
    }

    /**
     * 跳转页面
     * 
     * @param pAction
     */
    public void openActivity(final String pAction) {
        openActivity(pAction, null);
    }

    /**
     * 跳转页面
     * 
     * @param pAction
     * @param pBundle
     */
    public void openActivity(final String pAction, final Bundle pBundle) {
        // An implicit intent, so the target is resolved from the action string alone.
        Intent intent = new Intent(pAction);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        mContext.startActivity(intent);
    }

    /**
     * 显示 链接网络对话框
     */
    public void showProgressDialog() {
        showProgressDialog(false);
    }

    /**
     * 显示 链接网络对话框
     * 
     * @param isCancelable
     */
    public void showProgressDialog(boolean isCancelable) {
        // The dialog is built lazily, so calling this repeatedly reuses one instance.
        if (mProgressDialog == null) {
            initDialog();
        }
        if (mProgressDialog != null) {
            // Cancelability is reset on every call; for example, showProgressDialog() after
            // showProgressDialog(true) makes the dialog non-cancelable.
            mProgressDialog.setCancelable(isCancelable);
            // An already visible dialog is not shown again.
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        }
    }

    /**
     * 取消对话框
     */
    public void dismissProgressDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 提示信息
     * 
     * @param msgStr
     */
    public void showMessage(final String msgStr) {
        if (mToast == null) {
            // The toast is created with empty text and centred; the actual message is set below on
            // each call.
            mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
        }
        if (mToast != null) {
            // Reusing one toast means a rapid second message replaces the first instead of queuing
            // behind it.
            mToast.setText(msgStr);
            mToast.show();
        }
    }

    /**
     * 提示信息
     * 
     * @param msgRes
     */
    public void showMessage(final int msgRes) {
        // Resource ids of 0 or less are ignored, so passing 0 shows nothing.
        if (msgRes > 0) {
            showMessage(mContext.getString(msgRes));
        }
    }

    /**
     * 提示信息
     * 
     * @param isPositive 用来判断是否是好的提示，true对应的是一个勾勾的logo ， false 是一个x的logo
     * @param msgStr
     */
    public void showMessage(final boolean isPositive, final String msgStr) {
        if (mPositiveToast == null) {
            initToast();
        }
        if (mPositiveToast != null) {
            // A true value shows the positive icon and false shows the negative one.
            mPositiveIcon.setImageResource(isPositive ? R.drawable.ic_positive : R.drawable.ic_negative);
            mPositiveToastMessage.setText(msgStr);
            mPositiveToast.show();
        }
    }

    /**
     * 提示信息
     * 
     * @param isPositive
     * @param msgRes
     */
    public void showMessage(final boolean isPositive, final int msgRes) {
        // Like the plain overload, an id of 0 or less shows nothing.
        if (msgRes > 0) {
            showMessage(isPositive, mContext.getString(msgRes));
        }
    }

    /**
     * 取消 提示信息
     */
    public void cancelMessage() {
        // Cancels both toast kinds; each is skipped if it has not been created yet.
        if (mToast != null) {
            mToast.cancel();
        }
        if (mPositiveToast != null) {
            mPositiveToast.cancel();
        }
    }
}
