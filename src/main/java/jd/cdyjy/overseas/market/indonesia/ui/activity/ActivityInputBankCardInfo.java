/*
 * Collects bank account details for an order: bank, branch, account holder, card number and phone
 * number. Submitting checks each field, then asks for confirmation in a dialog. On confirmation it
 * returns all five values plus the order id from the launching intent as the activity result, then
 * finishes. A no-network banner is added under the navigation bar when connectivity drops and
 * hidden when it returns.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.ui.widget.NonetworkTopTips;
import jd.cdyjy.overseas.market.indonesia.util.DialogFactory;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;
import jd.cdyjy.overseas.market.indonesia.util.StringUtils;

import me.evvedor.navigationbar.NavigationBar;

public class ActivityInputBankCardInfo extends BaseActivity implements OnClickListener {
	private Button mBtnSubmit;
	private EditText mEditBankName;
	private EditText mEditSubBankName;
	private EditText mEditAccountName;
	private EditText mEditCardNumber;
	private EditText mEditPhoneNumber;
	/**
	 * The confirmation dialog currently open, if any.
	 */
	private Dialog mDialog;
	/**
	 * Created on the first loss of network, then only shown or hidden.
	 */
	private RelativeLayout mNoNetworkLayout;
	
	/**
	 * Handles no messages of its own; it only runs the delayed result posting in onClick.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_input_bank_card_info);
		NavigationBar nb = getNavigationBar();
		nb.setTitle(R.string.acty_input_card_info_title);
		nb.setDisplayOptions(nb.getDisplayOptions() | 1);
		initView();
	}
	
	private void initView() {
		mBtnSubmit = (Button) findViewById(R.id.input_card_info_submit);
		mBtnSubmit.setOnClickListener(this);
		mEditBankName = (EditText) findViewById(R.id.input_card_info_bank_name);
		mEditSubBankName = (EditText) findViewById(R.id.input_card_info_subbank_name);
		mEditAccountName = (EditText) findViewById(R.id.input_card_info_account_name);
		mEditCardNumber = (EditText) findViewById(R.id.input_card_info_card_number);
		mEditPhoneNumber = (EditText) findViewById(R.id.input_card_info_phone_number);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.input_card_info_submit:
			// The confirmation dialog opens only when checkData passes, and any earlier dialog is
			// dismissed first so mDialog holds a single dialog.
			if(checkData()) {
				if (mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
				}
				mDialog = DialogFactory.showUpdateTipDialog(ActivityInputBankCardInfo.this, getString(R.string.cancel_order_dialog_title),
						getString(R.string.order_detail_acty_cancel_prompt), new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (mDialog != null) {
									mDialog.dismiss();
									mDialog = null;
								}
								// The result is built 500 ms after the dialog closes and reads the
								// fields at that moment. "orderid" falls back to -1 when the
								// launching intent has none.
								mHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										Intent intent = new Intent();
										intent.putExtra("bankname", mEditBankName.getText().toString());
										intent.putExtra("subbankname", mEditSubBankName.getText().toString());
										intent.putExtra("accountname", mEditAccountName.getText().toString());
										intent.putExtra("cardnumber", mEditCardNumber.getText().toString());
										intent.putExtra("phonenumber", mEditPhoneNumber.getText().toString());
										intent.putExtra("orderid", getIntent().getLongExtra("orderid", -1));
										setResult(RESULT_OK, intent);
										finish();
									}
								}, 500);
							}
						}, getString(R.string.cancel_order_dialog_ok),
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (mDialog != null) {
									mDialog.dismiss();
									mDialog = null;
								}
							}
						}, getString(R.string.cancel_order_dialog_cancel));
			}
			break;
		}
	}

	@Override
    public void onNetworkChanged() {
        // The banner gets a top margin equal to the navigation bar height so it sits right below
        // the bar. Later changes only toggle its visibility instead of adding another view.
        if(!NetUtils.isNetworkAvailable(getApplicationContext())) {
			if (mNoNetworkLayout == null) {
				mNoNetworkLayout= new NonetworkTopTips(this);
				RelativeLayout.LayoutParams tipsLp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				tipsLp.topMargin = getNavigationBarHeight();
				addContentView(mNoNetworkLayout, tipsLp);
			} else {
				mNoNetworkLayout.setVisibility(View.VISIBLE);
			}
		} else if (mNoNetworkLayout != null) {
			mNoNetworkLayout.setVisibility(View.GONE);
		}
    }
	
	/**
	 * Checks stop at the first failure, in this order: network, account name, phone, card number,
	 * bank, branch. The failing field gets focus and its own message. A field is rejected when its
	 * text is null or StringUtils.isEmptyFilterSpecialChar reports it empty; true is returned only
	 * when every check passes.
	 */
	private boolean checkData() {		
		 boolean ret=false;
		 
		if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
			showMessage(R.string.no_network_tips);
		} else if(mEditAccountName.getText()== null ||StringUtils.isEmptyFilterSpecialChar(mEditAccountName.getText().toString())){
			mEditAccountName.requestFocus();
			showMessage(R.string.acty_input_card_info_account_name);
		}else if(mEditPhoneNumber.getText()== null || StringUtils.isEmptyFilterSpecialChar(mEditPhoneNumber.getText().toString())){
			mEditPhoneNumber.requestFocus();
			showMessage(R.string.acty_input_card_info_phone);
		}else if(mEditCardNumber.getText()== null || StringUtils.isEmptyFilterSpecialChar(mEditCardNumber.getText().toString())){
			mEditCardNumber.requestFocus();
			showMessage(R.string.acty_input_card_info_number);
		}else if(mEditBankName.getText()== null || StringUtils.isEmptyFilterSpecialChar(mEditBankName.getText().toString())){
			mEditBankName.requestFocus();
			showMessage(R.string.acty_input_card_info_bank_name);
		}else if(mEditSubBankName.getText()== null || StringUtils.isEmptyFilterSpecialChar(mEditSubBankName.getText().toString())){			
			mEditSubBankName.requestFocus();
			showMessage(R.string.acty_input_card_info_subbank_name);
		}else{
			ret=true;
		}
		
		return ret;
	}
	
	/**
	 * Closes the confirmation dialog if it is still open when the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
}
