/*
 * Lets the user recover or change the payment password, and both actions are gated on a network
 * check that shows a tip when offline. Recovery needs a phone number passed in the "bindingphone"
 * extra. With one, it starts ActivityBindingPaymentPassword with that phone and type 1; without
 * one, a dialog offers to open ActivityBindingPhone. Changing starts ActivityChangePaymentPassword
 * directly, while onNetworkChanged creates one no-network tip view on the first loss of network
 * and afterwards toggles its visibility.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.ui.widget.NonetworkTopTips;
import jd.cdyjy.overseas.market.indonesia.util.DialogFactory;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;

import me.evvedor.navigationbar.NavigationBar;

/**
 * 付款密码
 */
public class ActivityPaymentPassword extends BaseActivity implements View.OnClickListener {
  /** 忘记付款密码 */
  private TextView mTvFindPassword;
  /** 更改付款密码 */
  private TextView mTvChangePassword;
  /**
   * Holds at most one open dialog and is set back to null whenever that dialog is dismissed, so
   * showDialog can tell whether one is up.
   */
  private Dialog mDialog;
  private RelativeLayout mNoNetworkLayout;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.acty_payment_password);
    final NavigationBar navigationBar = getNavigationBar();
    navigationBar.setTitle(R.string.payment_password_title);
    navigationBar.setDisplayOptions(navigationBar.getDisplayOptions() | 1);
    initView();
  }

  private void initView() {
    mTvFindPassword = (TextView) findViewById(R.id.acty_payment_password_find_password);
    mTvChangePassword = (TextView) findViewById(R.id.acty_payment_password_chang_password);
    mTvFindPassword.setOnClickListener(this);
    mTvChangePassword.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.acty_payment_password_find_password:
        if (checkNetWork()) {
          // A missing or empty phone extra counts as unbound, and the extra is read again from the
          // intent when forwarding it.
          if (TextUtils.isEmpty(getIntent().getStringExtra("bindingphone"))) {
            showDialog(getString(R.string.binding_phone_number_tip_message));
          } else {
            Intent intent = new Intent(this, ActivityBindingPaymentPassword.class);
            intent.putExtra("bindingphone", getIntent().getStringExtra("bindingphone"));
            intent.putExtra("type", 1);
            startActivity(intent);
          }
        }

        break;
      case R.id.acty_payment_password_chang_password:
        if (checkNetWork()) {
          Intent intent = new Intent(this, ActivityChangePaymentPassword.class);
          startActivity(intent);
        }
        break;
    }
  }

  @Override
  public void onNetworkChanged() {
    if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
      if (mNoNetworkLayout == null) {
        mNoNetworkLayout = new NonetworkTopTips(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = getNavigationBarHeight();
        ActivityPaymentPassword.this.addContentView(mNoNetworkLayout, params);
      } else {
        mNoNetworkLayout.setVisibility(View.VISIBLE);
      }
    } else {
      if (mNoNetworkLayout != null) {
        mNoNetworkLayout.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Dismisses any earlier dialog first, so repeated taps never stack two dialogs.
   */
  private void showDialog(String message) {
    if (mDialog != null) {
      mDialog.dismiss();
      mDialog = null;
    }

    mDialog = DialogFactory.showUpdateTipDialog(this, getString(R.string.binding_phone_number_tip_title), message,
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Both buttons dismiss and clear mDialog themselves, and only the confirm button then
            // opens ActivityBindingPhone.
            if (mDialog != null) {
              mDialog.dismiss();
              mDialog = null;
            }
            Intent intent = new Intent(ActivityPaymentPassword.this, ActivityBindingPhone.class);
            startActivity(intent);
          }
        }, getString(R.string.dialog_ok_btn), new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (mDialog != null) {
              mDialog.dismiss();
              mDialog = null;
            }
          }
        }, getString(R.string.dialog_cancel_btn));
  }

  /**
   * 检查网络是否可用
   * 
   * @return true if the network is available
   */
  private boolean checkNetWork() {
    // Callers use the false result to skip their action, since the tip has already been shown
    // here.
    boolean result = true;
    if (!NetUtils.isNetworkAvailable(this)) {
      // 提示网络不可用信息
      showMessage(R.string.no_network_tips);
      result = false;
    }
    return result;
  }
}
