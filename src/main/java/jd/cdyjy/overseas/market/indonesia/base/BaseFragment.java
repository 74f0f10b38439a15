/*
 * Plain base fragment that builds its own BaseHelper and BaseUIHelper from the host activity in
 * onCreate. It forwards navigation, progress dialog and toast calls to the UI helper, and
 * unregisters the local notification receiver in onDestroy. The dialog and notification callbacks
 * do nothing here and are meant to be overridden.
 */
package jd.cdyjy.overseas.market.indonesia.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class BaseFragment extends Fragment implements BaseHelpInterface {

    /**
     * Cached in onCreate; it holds whatever getActivity returned at that point.
     */
    protected FragmentActivity mHostActivity;
    BaseHelper mBaseHelper;
    BaseUIHelper mBaseUIHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both helpers use the host activity as their context; the UI helper gets the child
        // fragment manager.
        mBaseHelper = new BaseHelper(getActivity(), this);
        mBaseUIHelper = new BaseUIHelper(getActivity(), getChildFragmentManager(), this);
        mHostActivity = getActivity();
    }

    @Override
    public void onDestroy() {
        // Stops local notifications before the fragment is destroyed, so none reach a dead
        // fragment.
        mBaseHelper.unregisterLocalNotifyReceiver();
        super.onDestroy();
    }

    /**
     * Called when the progress dialog is dismissed by back; empty by default.
     */
    public void onProgressDialogCancel() {
    }

    public void onProgressDialogDismiss() {
    }

    /**
     * 本地（单设备中app级别）的通知回调机制
     *
     * @param intent
     */
    public void onLocalLightweightNotify(Intent intent) {
    }

    public void openActivity(Class<?> pClass) {
        // Unlike BaseActivity, this calls the helper's one-argument overload directly, which
        // passes a null bundle.
        mBaseUIHelper.openActivity(pClass);
    }

    public void openActivity(final Class<?> pClass, final Bundle pBundle) {
        mBaseUIHelper.openActivity(pClass, pBundle);
    }

    public void openActivity(final String pAction) {
        mBaseUIHelper.openActivity(pAction);
    }

    public void openActivity(final String pAction, final Bundle pBundle) {
        mBaseUIHelper.openActivity(pAction, pBundle);
    }

    public void showProgressDialog() {
        mBaseUIHelper.showProgressDialog();
    }

    public void showProgressDialog(boolean isCancelable) {
        mBaseUIHelper.showProgressDialog(isCancelable);
    }

    public void dismissProgressDialog() {
        mBaseUIHelper.dismissProgressDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Toasts are cancelled on pause so they do not stay on screen after the fragment leaves.
        mBaseUIHelper.cancelMessage();
    }

    public void showMessage(final String msgStr) {
        mBaseUIHelper.showMessage(msgStr);
    }

    /**
     * 提示信息
     *
     * @param msgRes
     */
    public void showMessage(final int msgRes) {
        mBaseUIHelper.showMessage(msgRes);
    }

    /**
     * 提示信息
     *
     * @param isPositive
     * @param msgRes
     */
    public void showMessage(final boolean isPositive, final int msgRes) {
        mBaseUIHelper.showMessage(isPositive, msgRes);
    }

    /**
     * 提示信息
     *
     * @param isPositive 用来判断是否是好的提示，true对应的是一个勾勾的logo ， false 是一个x的logo
     * @param msgStr
     */
    public void showMessage(final boolean isPositive, final String msgStr) {
        mBaseUIHelper.showMessage(isPositive, msgStr);
    }

}
