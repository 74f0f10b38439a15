/*
 * Lets the user create a new delivery address or edit an existing one, then save or delete it
 * through HTTP requests. onCreate picks the mode from the intent extras: a serialized
 * EntityAdrs.Data under "adr" means editing, and none means adding a blank record with f1 set to
 * -1. Values flow from result_adr into the views in initData and back into result_adr in
 * setAdrData on save. They then pass length checks, required-field checks and regex checks before
 * saveAddress sends them. The region text comes from a separate selection screen through
 * onLocalLightweightNotify, and the result of a save or delete goes out through BCLocaLightweight
 * calls that depend on edit_mode and entry_mode.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jd.cdyjy.overseas.market.indonesia.App;
import jd.cdyjy.overseas.market.indonesia.AppConfig;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BCLocaLightweight;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.entity.EntityAdr;
import jd.cdyjy.overseas.market.indonesia.entity.EntityAdrs;
import jd.cdyjy.overseas.market.indonesia.entity.UserInfo;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.http.request.RequestDelAddAddress;
import jd.cdyjy.overseas.market.indonesia.http.request.RequestNewAddAddress;
import jd.cdyjy.overseas.market.indonesia.util.DialogFactory;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;

import me.evvedor.navigationbar.NavigationBarItem;

public class ActivityAddAddress extends BaseActivity implements
        View.OnClickListener{
    private TextView mTvState;
    private EditText mEditName;
	private EditText mEditAddress;
	private EditText mEditPostCode;
	private EditText mEditPhoneNumber;
	private EditText mEditEmail;
	private View mViewSpace;
	private Button mBtnSaveAdr;
	private Button mBtnDeleteAdr;
	private View mLlState;
    /**
     * Static, so the record is shared by every instance of this activity. onCreate resets it to
     * null before reading the intent, and a successful save replaces it with the server's returned
     * data.
     */
    private static EntityAdrs.Data result_adr = null;
    private static final String ADR_TAG = "adr";
    /**
     * Tag of the request in flight. It is set to the request class name before sending so the
     * progress-dialog callbacks can cancel it through HttpUtils, and it is cleared on every
     * response or error; empty means nothing is pending.
     */
    private String mCurOperation = "";
    /**
     * These three codes serve both as edit_mode values and as the result codes handed to
     * BCLocaLightweight.notifyAdrResult.
     */
    public static final int RQ_CODE_EDIT_ADDR_FOR_ADDR_MGR = 1;
    public static final int RQ_CODE_ADD_ADDR_FOR_ADDR_MGR = 2;
    public static final int RQ_CODE_ADD_SELECT_FOR_ORDER_PAY = 3;
    private static final int MODE_SELECT_STATE_FOR_ADDR_MGR = 2;
    /**
     * Static like result_adr. onCreate sets it to the edit or add code, and view setup,
     * validation, the default flag and response handling all branch on it.
     */
    private static int edit_mode = -1;
    private int select_mode = -1;
    /**
     * Read from the "entry_mode" extra, or -1 when absent. The code handles 1 (delete button and
     * plain save label), 2, 3, 241 and 242; any other value gets only the generic save path.
     */
    public static int entry_mode = -1;
    private RelativeLayout mNoNetworkLayout;
    public Dialog mDialog;
    
    /**
     * Upper bounds for the lengths enforced in checkStringLength; the phone bound grows by one
     * when the number starts with '0'.
     */
    private final int PHONE_NUMBER_LENGTH = 20;
    private final int ZIP_CODE_LENGTH = 8;
    private final int ADDRESS_LENGTH = 200;
    private final int NAME_LENGTH = 100;
    
    /**
     * Phone and email as loaded for editing. If they contain '*', the focus listeners clear them,
     * and an unchanged value skips the format checks in checkStringValidity.
     */
    private String mOriginPhone = "";
    private String mOriginEmail = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_address_add);
        // Reset first because the static field may still hold a record from an earlier instance.
        result_adr = null;
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                result_adr = (EntityAdrs.Data) bundle
                        .getSerializable(ADR_TAG);
                entry_mode = bundle.getInt("entry_mode", -1);
            }
        }
        if (result_adr != null) {
        	mOriginPhone = result_adr.f12;
        	mOriginEmail = result_adr.f16;
            edit_mode = RQ_CODE_EDIT_ADDR_FOR_ADDR_MGR;
            getNavigationBar().setTitle(
                    getString(R.string.activity_address_edit_title));
        } else {
            edit_mode = RQ_CODE_ADD_ADDR_FOR_ADDR_MGR;
            // A new record starts empty with f1 set to -1, and saveAddress sends that value as it
            // is.
            result_adr = new EntityAdrs.Data();
            result_adr.f1 = -1;
            getNavigationBar().setTitle(
                    getString(R.string.activity_address_add_title));
        }

		NavigationBarItem leftTitleItem = getNavigationBar().newNavigationBarItem(
				0, "", R.drawable.ic_back , 3);
		// The back item closes the screen without saving anything from the form.
		leftTitleItem.getView().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		getNavigationBar().getPrimaryNavigationBarItemGroup().addNavigationBarItem(leftTitleItem);

        // initView must run before initData, which writes into the views that initView looks up;
        // both read the edit_mode and entry_mode set above.
        initView();
        initData();
    }

    private void initView() {
        mTvState = (TextView) findViewById(R.id.activity_add_address_state);
        mEditName = (EditText) findViewById(R.id.activity_add_address_name_first);
		mEditAddress = (EditText) findViewById(R.id.activity_add_address_adress_one);
		mEditPostCode = (EditText) findViewById(R.id.activity_add_address_post_code);
		mEditPhoneNumber = (EditText) findViewById(R.id.activity_add_address_phone_number);
		mEditEmail = (EditText) findViewById(R.id.activity_add_address_email);
		mViewSpace = (View) findViewById(R.id.activity_add_address_button_middle);
        mBtnSaveAdr = (Button) findViewById(R.id.activity_add_address_save);
        mBtnDeleteAdr = (Button) findViewById(R.id.activity_add_address_delete);
        mLlState = (View) findViewById(R.id.acty_add_address_select_state_ll);
        mNoNetworkLayout = (RelativeLayout) findViewById(R.id.adress_add_no_network);

        mLlState.setOnClickListener(this);
        mBtnSaveAdr.setOnClickListener(this);
        mBtnDeleteAdr.setOnClickListener(this);

        // The delete button is only offered when editing from the address manager
        if (edit_mode != RQ_CODE_EDIT_ADDR_FOR_ADDR_MGR
                || entry_mode != 1) {
            mViewSpace.setVisibility(View.GONE);
            mBtnDeleteAdr.setVisibility(View.GONE);
        }
        // Outside entry_mode 1 the save button uses the save-and-use label.
        if (entry_mode != 1) {
            mBtnSaveAdr.setText(getResources().getString(
                    R.string.add_address_acty_save_and_use));
        }
        if (!mEditName.isFocused()) {
            mEditName.setFocusable(true);
            mEditName.requestFocus();
        }
        
        if(edit_mode == RQ_CODE_EDIT_ADDR_FOR_ADDR_MGR){
        	// Clear the masked original value once the user starts editing it
        	mEditPhoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus && mEditPhoneNumber.getText() != null){
						String phone = mEditPhoneNumber.getText().toString();
						// The field is cleared only while its text still equals the loaded value
						// and contains '*'. Anything the user has typed is kept, so focusing the
						// field a second time does not erase new input.
						if(!TextUtils.isEmpty(phone) && phone.contains("*") && phone.equals(mOriginPhone)){
							mEditPhoneNumber.setText("");
						}
					}
				}
			});
        	mEditEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus && mEditEmail.getText() != null){
						String email = mEditEmail.getText().toString();
						if(!TextUtils.isEmpty(email) && email.contains("*") && email.equals(mOriginEmail)){
							mEditEmail.setText("");
						}
					}
				}
			});
        }
    }

    private void initData() {
        if (edit_mode == RQ_CODE_EDIT_ADDR_FOR_ADDR_MGR) {
        	StringBuilder username = new StringBuilder(32);
        	// The name field shows f4, then a space and f3. On save, setAdrData writes the whole
        	// field into f4 and clears f3.
        	if(!TextUtils.isEmpty(result_adr.f4)){
        		username.append(result_adr.f4);
        	}
        	if(!TextUtils.isEmpty(result_adr.f3)){
        		username.append(" ").append(result_adr.f3);
        	}
        	mEditName.setText(username.toString());
        	if(!TextUtils.isEmpty(mEditName.getText())) {
                mEditName.setSelection(mEditName.getText().length());
            }
        	
        	// The region line is f17, then f18 with a space on each side, then f19 only when f8 is
        	// not -1. With f17 "A", f18 "B" and f19 "C" it reads "A B  C";
        	// onLocalLightweightNotify builds it with single spaces.
        	StringBuilder stateProvinceCity = new StringBuilder(64);
        	if(!TextUtils.isEmpty(result_adr.f17)) {
                stateProvinceCity.append(result_adr.f17);
            }
        	if(!TextUtils.isEmpty(result_adr.f18)) {
                stateProvinceCity.append(" ").append(result_adr.f18).append(" ");
            }
        	if (-1 != result_adr.f8) {
        		if (!TextUtils.isEmpty(result_adr.f19)) {
        			stateProvinceCity.append(" ").append(result_adr.f19).toString();
        		}
			}
        	mTvState.setText(stateProvinceCity);
        	
        	// Only non-empty stored values are copied in, so empty ones leave the fields as the
        	// layout defines them.
        	if(!TextUtils.isEmpty(result_adr.f5)){
        		mEditAddress.setText(result_adr.f5);
        	}
        	if(!TextUtils.isEmpty(result_adr.f11)){
        		mEditPostCode.setText(result_adr.f11);
        	}
        	if(!TextUtils.isEmpty(result_adr.f12)){
        		mEditPhoneNumber.setText(result_adr.f12);
        	}
        	if(!TextUtils.isEmpty(result_adr.f16)){
        		mEditEmail.setText(result_adr.f16);
        	}
        }
    }
    
    /**
     * Copies the form into result_adr. The whole name field goes into f4 and f3 is cleared. Region
     * values are overwritten only by non-empty picks from the selection screen, so an edited
     * record keeps its loaded region when nothing was chosen.
     */
    private void setAdrData() {
        if  (result_adr != null) {
        	result_adr.f4 = mEditName.getText().toString();
        	result_adr.f3 = null;
        	if (!TextUtils.isEmpty(city)) {
            	result_adr.f18 = city;
    		}
        	if (!TextUtils.isEmpty(province)) {
            	result_adr.f17 = province;
    		}
        	if (!TextUtils.isEmpty(district)) {
            	result_adr.f19 = district;
    		}
			result_adr.f5 = mEditAddress.getText().toString();
			result_adr.f11 = mEditPostCode.getText().toString();
			result_adr.f12 = mEditPhoneNumber.getText().toString();
			result_adr.f16 = mEditEmail.getText().toString();
        }
    }

    @Override
    public void onClick(View view) {
    	// Every action needs a connection, but a click on mNoNetworkLayout passes this check
    	// regardless.
    	if (NetUtils.isNetworkAvailable(getApplicationContext()) || (view == mNoNetworkLayout)) {
    		switch (view.getId()) {
            case R.id.activity_add_address_delete:
                showDeleteAdrDialog();
                break;
            case R.id.activity_add_address_save:
            	// checkStringLength returns true when it found and reported an error, so the save
            	// path runs only when it returns false.
            	if (!checkStringLength()) {
            		// Must run before the required-field checks, because they read result_adr and
            		// not the views.
            		setAdrData();
            		if (result_adr != null) {
            			// The trimmed checks reject whitespace-only input that passed the length
            			// check, such as a name of three spaces. Each failure shows one message
            			// and breaks out of the switch, so only the first missing field is
            			// reported.
            			if(TextUtils.isEmpty(result_adr.f4) || TextUtils.isEmpty(result_adr.f4.trim())){
            				showMessage(getString(R.string.acty_add_address_firstname_is_null));
            				mEditName.requestFocus();
            				break;
            			}
            			if(TextUtils.isEmpty(result_adr.f5) || TextUtils.isEmpty(result_adr.f5.trim())){
            				showMessage(getString(R.string.acty_add_address_address_null_tips));
            				mEditAddress.requestFocus();
            				break;
            			}
            			// Province f17 and city f18 have no text field; they come from the loaded
            			// record or the selection screen, so no view is focused.
            			if(TextUtils.isEmpty(result_adr.f17) || TextUtils.isEmpty(result_adr.f17.trim())){
            				showMessage(getString(R.string.acty_add_address_province_is_null));
            				break;
            			}
            			if(TextUtils.isEmpty(result_adr.f18) || TextUtils.isEmpty(result_adr.f18.trim())){
            				showMessage(getString(R.string.acty_add_address_city_is_null));
            				break;
            			}
            			if(TextUtils.isEmpty(result_adr.f12) || TextUtils.isEmpty(result_adr.f12.trim())){
            				showMessage(getString(R.string.acty_add_address_phone_number_is_null));
            				mEditPhoneNumber.requestFocus();
            				break;
            			}
            		}
            		if (checkStringValidity()) {
            			// With entry_mode 3 nothing is sent to the server. The record is handed
            			// back through notifyEditInvoiceAdrResult and the screen closes.
            			if (entry_mode == 3) {
            				BCLocaLightweight.notifyEditInvoiceAdrResult(getApplicationContext(), result_adr);
            				finish();
            				return;
            			}
            			showProgressDialog(true);
            			saveAddress();
            		}
            	}
            	break;
            case R.id.acty_add_address_select_state_ll:
            	// The current record goes to the selection screen with select_mode 2, and the
            	// choice comes back through onLocalLightweightNotify under the key
            	// adr_manager_notify_state.
            	Bundle bundleState = new Bundle();
            	bundleState.putSerializable(ADR_TAG, result_adr);
            	select_mode = MODE_SELECT_STATE_FOR_ADDR_MGR;
            	bundleState.putInt("select_mode", select_mode);
            	openActivity(ActivityAddressSelectState.class,
            			bundleState);
            	break;
            }
    	} else {
    		showMessage(R.string.no_network_tips);
		}
    }

    /**
     * Any dialog still open is dismissed first, so mDialog refers to at most one. Confirming sends
     * the delete for the current record and shows the progress dialog; cancelling only closes the
     * dialog.
     */
    private void showDeleteAdrDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = DialogFactory
                .showDeleteAddressTipDialog(ActivityAddAddress.this);
        TextView title = (TextView) mDialog
                .findViewById(R.id.dialog_update_title);
        title.setText(R.string.dialog_delete_addr_title);

        TextView message = (TextView) mDialog.findViewById(R.id.dialog_update_msg);
        message.setText(R.string.dialog_delete_addr_tip_msg);

        Button ok = (Button) mDialog.findViewById(R.id.dialog_update_ok_btn);
        ok.setText(R.string.dialog_delete_addr_tip_ok_btn);

        Button cancel = (Button) mDialog
                .findViewById(R.id.dialog_update_cancel_btn);
        cancel.setText(R.string.dialog_delete_addr_tip_cancel_btn);
        
        ok.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
                delAddress(result_adr);
                showProgressDialog(true);
                
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
        });

        mDialog.show();
    }
    
    /**
     * Deletes by the record's f1 id, using the session tokens from AppConfig; without user info no
     * request is sent. The response goes to MyRequestDadrListener, and a transport error clears
     * mCurOperation and reports a connection failure.
     */
    public void delAddress(EntityAdrs.Data adr) {
        if (AppConfig.getInst().getUserInfo() != null) {
            long adrId = adr.f1;
            String sysToken = AppConfig.getInst().getUserInfo().systoken;
            String token = AppConfig.getInst().getUserInfo().token;
            String pin = AppConfig.getInst().getUserInfo().pin;
            RequestDelAddAddress request = new RequestDelAddAddress(new MyRequestDadrListener(),
                    new ErrorRequestListener<Exception>() {
                        @Override
                        public void onErrorResponse(Exception error) {
                            mCurOperation = "";
                            dismissProgressDialog();
                            showMessage(false, R.string.volley_error_connection_fail);
                        }
                    });
            mCurOperation = RequestDelAddAddress.class.getName();
            request.setArgs(sysToken, token, pin, adrId);
            HttpUtils.getInstance().StringRequestGet(request, mCurOperation);
        }
    }

    /**
     * Without a login, only a message is shown and no request is sent. Otherwise the response goes
     * to MyRequestEAdrListener, and a transport error clears mCurOperation and reports a
     * connection failure.
     */
    private void saveAddress() {
        if (!AppConfig.getInst().isLogin()) {
            showMessage(getString(R.string.activity_http_request_tips_not_login));
        } else {
        	RequestNewAddAddress request = new RequestNewAddAddress(
                    new MyRequestEAdrListener(),
                    new ErrorRequestListener<Exception>() {
						@Override
						public void onErrorResponse(Exception error) {
							mCurOperation = "";
            				dismissProgressDialog();
            				showMessage(false, R.string.volley_error_connection_fail);
						}
					});
        	// An edit keeps the record's own f13 flag. A new address is sent as default only when
        	// added from entry_mode 1; every other case sends false.
        	boolean isDefault = edit_mode == RQ_CODE_EDIT_ADDR_FOR_ADDR_MGR ? result_adr.f13 : (edit_mode == RQ_CODE_ADD_ADDR_FOR_ADDR_MGR && entry_mode == 1 ? true : false);
        	mCurOperation = RequestNewAddAddress.class.getName();
        	UserInfo user = AppConfig.getInst().getUserInfo();
        	// The argument order must match RequestNewAddAddress.setArgs. isDefault sits between
        	// f12 and f16, and f13 itself is not passed.
        	request.setArgs(user.systoken,
        			user.token,
        			user.pin,
        			result_adr.f1,
                    result_adr.f2,
                    result_adr.f3,
                    result_adr.f4,
                    result_adr.f5,
                    result_adr.f6,
                    result_adr.f7,
                    result_adr.f8,
                    result_adr.f9,
                    result_adr.f10,
                    result_adr.f11,
                    result_adr.f12,
                    isDefault,
                    result_adr.f16,
                    result_adr.f14);
        	HttpUtils.getInstance().StringRequestGet(request, mCurOperation);
        }
    }
    
    /**
     * Checks run in the order name, address, zip, phone and stop at the first failure, which gets
     * a message and focus; the method returns true on error. Name and address must be non-empty
     * and at most 100 and 200 characters, and the zip may be empty but no longer than 8.
     */
    private boolean checkStringLength() {
    	boolean hasError = true;
    	if (!checkEditTextLength(mEditName.getText().toString(),NAME_LENGTH)) {
        	showMessage(R.string.acty_add_address_firstname_lenght_tips);
            mEditName.requestFocus();
    	} else if (TextUtils.isEmpty(mEditAddress.getText().toString())) {
    		showMessage(R.string.acty_add_address_address_null_tips);
            mEditAddress.requestFocus();
    	} else if (!checkEditTextLength(mEditAddress.getText().toString(),ADDRESS_LENGTH)) {
    		showMessage(R.string.acty_add_address_address_lenght_tips);
            mEditAddress.requestFocus();
		} else if (!checkZipcodeEditTextLength(mEditPostCode.getText().toString(),ZIP_CODE_LENGTH)) {
			showMessage(R.string.acty_add_address_zip_lenght_tips);
            mEditPostCode.requestFocus();
		} else {
			String tel = mEditPhoneNumber.getText().toString();
			// The phone must be 4 to 20 characters, or 4 to 21 when it starts with '0'. For
			// example, a 22-character number starting with '0' fails, while a 21-character one
			// passes.
			int len = PHONE_NUMBER_LENGTH;
			if (tel.startsWith("0")) {
				len += 1;
			}
			if (!checkPhoneEditTextLength(tel,len)) {
				showMessage(R.string.acty_add_address_phone_number_lenght_tips);
				mEditPhoneNumber.requestFocus();
			} else {
				hasError = false;
			}
		}
    	return hasError;
    }
    
    private boolean checkEditTextLength(String inputText,int len) {
    	if (!TextUtils.isEmpty(inputText) && (inputText.length() <= len)) {
			return true;
		} else {
			return false;
		}
    }
    
    /**
     * Unlike the other length checks, an empty value passes here, which makes the zip optional.
     */
    private boolean checkZipcodeEditTextLength(String inputText,int len) {
    	if (TextUtils.isEmpty(inputText) || inputText.length() <= len) {
			return true;
		} else {
			return false;
		}
    }
    
    private boolean checkPhoneEditTextLength(String inputText,int len) {
    	if (!TextUtils.isEmpty(inputText) && (4 <= inputText.length()) && (inputText.length() <= len)) {
			return true;
		} else {
			return false;
		}
    }

    /**
     * Handles the save response. On success result_adr becomes the returned data, which is passed
     * on according to edit_mode and then entry_mode before the screen closes. entry_mode 2 also
     * gets it under RQ_CODE_ADD_SELECT_FOR_ORDER_PAY. A null response or any other code leaves the
     * screen open with a message.
     */
    private class MyRequestEAdrListener implements RequestListener<EntityAdr> {

        @Override
        public void onResponse(EntityAdr response) {
            mCurOperation = "";
            dismissProgressDialog();
            // Only the string "1" counts as success; every other code goes to
            // showHttpResponseToast.
            if (response != null && "1".equals(response.code)) {
                result_adr = response.data;
                if(edit_mode == RQ_CODE_EDIT_ADDR_FOR_ADDR_MGR) {
                    showMessage(R.string.activity_address_select_tips_edit_adr_ok);
                    BCLocaLightweight.notifyAdrResult(ActivityAddAddress.this, edit_mode, result_adr);
                } else if (edit_mode == RQ_CODE_ADD_ADDR_FOR_ADDR_MGR) {
                    result_adr = response.data;
                    showMessage(R.string.activity_address_select_tips_add_adr_ok);
                    BCLocaLightweight.notifyAdrResult(ActivityAddAddress.this, edit_mode, result_adr);
                }
                if (entry_mode == 2) {
                    BCLocaLightweight.notifyAdrResult(ActivityAddAddress.this, RQ_CODE_ADD_SELECT_FOR_ORDER_PAY, result_adr);
                }
                if (entry_mode == 242) {
                	BCLocaLightweight.notifyAfterSaleExchangeSelectAdrObj(ActivityAddAddress.this, result_adr);
                }
                if (entry_mode == 241) {
                	BCLocaLightweight.notifyAfterSaleRepairSelectAdrObj(ActivityAddAddress.this, result_adr);
                }
                finish();
            } else if (response == null) {
                showMessage(R.string.activity_http_request_ok_but_return_obj_null);
            } else {
                showHttpResponseToast(response);
            }
        }

    }
    
	/**
	 * Handles the delete response. Code "1" reports the deleted result_adr through
	 * notifyDeleteAdrResult with the application context and closes the screen. Any other code
	 * shows a generic delete-failure message rather than the server's text.
	 */
	public class MyRequestDadrListener implements RequestListener<EntityAdr>{

        @Override
        public void onResponse(EntityAdr response) {
            mCurOperation = "";
            dismissProgressDialog();
            if (response != null) {

                    if ("1".equals(response.code)) {
                        BCLocaLightweight.notifyDeleteAdrResult(App
                                .getInst().getApplicationContext(), result_adr);
                        showMessage(R.string.activity_address_select_tips_delete_adr_ok);
                        finish();
                    } else {
                        showMessage(R.string.activity_address_select_tips_delete_adr_fail);
                    }

            } else {
                showMessage(R.string.activity_http_request_ok_but_return_obj_null);
            }

        }

    }

    /**
     * Dismissing the progress dialog cancels the pending request by its tag but keeps the screen
     * open.
     */
    @Override
    public void onProgressDialogDismiss() {
        super.onProgressDialogCancel();

        if (!TextUtils.isEmpty(mCurOperation)) {
            HttpUtils.getInstance().cancelRequest(mCurOperation);
            mCurOperation = "";
        }
    }

    /**
     * Cancelling the progress dialog cancels the pending request by its tag, then closes the
     * screen.
     */
    @Override
    public void onProgressDialogCancel() {
        super.onProgressDialogCancel();

        if (!TextUtils.isEmpty(mCurOperation)) {
            HttpUtils.getInstance().cancelRequest(mCurOperation);
            mCurOperation = "";
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A delete dialog still showing is dismissed and released along with the activity.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
    
    /**
     * Region values picked on the selection screen. setAdrData copies them into result_adr only
     * when they are non-empty.
     */
    private String city;
    private String district;
	private String province;
    @Override
	public void onLocalLightweightNotify(Intent intent) {
		String key = intent.getStringExtra("key");

		if (!TextUtils.isEmpty(key)) {
			if (key.equals("adr_manager_notify_city")) {
			}else if (key.equals("adr_manager_notify_state")) {
				EntityAdrs.Data adr = (EntityAdrs.Data)intent.getSerializableExtra("value2");
				province = adr.f17;
				district = adr.f19;
				city = adr.f18;
				result_adr.f7 = adr.f7;
				result_adr.f10 = adr.f10;
				result_adr.f17 = adr.f17;
				result_adr.f9 = adr.f9;
				result_adr.f18 = adr.f18;
				result_adr.f8 = adr.f8;
				result_adr.f19 = adr.f19;
            	StringBuilder sb = new StringBuilder();
            	if(!TextUtils.isEmpty(result_adr.f17)){
            		sb.append(result_adr.f17);
            	}
            	if(!TextUtils.isEmpty(result_adr.f18)){
            		sb.append(" ").append(result_adr.f18);
            	}
            	if(!TextUtils.isEmpty(result_adr.f19)){
            		sb.append(" ").append(result_adr.f19).toString();
            	}
            	mTvState.setText(sb.toString());
			}
		}
	}

	@Override
	public void onNetworkChanged() {
		// Shows the no-network layout while connectivity is missing and hides it once it returns.
		if (NetUtils.isNetworkAvailable(getApplicationContext())) {
			mNoNetworkLayout.setVisibility(View.GONE);
		} else {
			mNoNetworkLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Shows the localized message for a server error code, or the server's own message otherwise.
	 */
	public void showHttpResponseToast(EntityAdr response) {
		if("-1".equals(response.code)){
			showMessage(getResources().getString(R.string.activity_http_request_response_tips_negative_1));
		}else if("2".equals(response.code)){
			showMessage(getResources().getString(R.string.activity_http_request_response_tips_2));
		}else if("3".equals(response.code)){
			showMessage(getResources().getString(R.string.activity_http_request_response_tips_3));
		}else if("4".equals(response.code)){
			showMessage(getResources().getString(R.string.activity_http_request_response_tips_4));
		}else if ("101".equals(response.code)) {
			showMessage(getResources().getString(R.string.activity_http_request_response_tips_101));
		} else if ("102".equals(response.code)) {
			showMessage(getResources().getString(R.string.activity_http_request_response_tips_102));
		} else if ("201".equals(response.code)) {
			showMessage(getResources().getString(R.string.activity_http_request_response_tips_201));
		} else if ("500".equals(response.code)) {
			showMessage(getResources().getString(R.string.activity_http_request_response_tips_500));
		} else if ("1000".equals(response.code)) {
			showMessage(getResources().getString(R.string.activity_http_request_response_tips_1000));
		} else if ("1001".equals(response.code)) {
			showMessage(getResources().getString(R.string.activity_http_request_response_tips_1001));
		} else if ("1002".equals(response.code)) {
			showMessage(getResources().getString(R.string.activity_http_request_response_tips_1002));
		} else if ("1003".equals(response.code)) {
			showMessage(getResources().getString(R.string.activity_http_request_response_tips_1003));
		} else if ("2000".equals(response.code)) {
			showMessage(getResources().getString(R.string.activity_http_request_response_tips_2000));
		} else if ("2002".equals(response.code)) {
			showMessage(getResources().getString(R.string.activity_http_request_response_tips_2002));
		} else if ("2003".equals(response.code)) {
			showMessage(getResources().getString(R.string.activity_http_request_response_tips_2003));
		} else if ("3000".equals(response.code)) {
			showMessage(getResources().getString(R.string.activity_http_request_response_tips_3000));
		} else if ("4000".equals(response.code)) {
			showMessage(getResources().getString(R.string.activity_http_request_response_tips_4000));
		} else if ("4001".equals(response.code)) {
			showMessage(getResources().getString(R.string.activity_http_request_response_tips_4001));
		} else if ("20001".equals(response.code)) {
			showMessage(getResources().getString(R.string.activity_http_request_response_tips_20001));
		} else {
			showMessage(response.msg);
		}
	}
	
	/**
	 * Runs after the required-field checks and stops at the first invalid field. checkName and
	 * checkAddress return true when they find a forbidden character, so their results are used
	 * directly; the zip, phone and email checks return true for a valid value and are negated.
	 */
	private boolean checkStringValidity(){
		boolean isValid = false;
		if(!TextUtils.isEmpty(result_adr.f4) && checkName(result_adr.f4)){
			showMessage(getString(R.string.acty_add_address_invalid_name));
			mEditName.requestFocus();
		}else if(!TextUtils.isEmpty(result_adr.f5) && checkAddress(result_adr.f5)){
			showMessage(getString(R.string.acty_add_address_invalid_address));
			mEditAddress.requestFocus();
		}else if(!TextUtils.isEmpty(result_adr.f11) && !checkZipcode(result_adr.f11)){
			showMessage(getString(R.string.acty_add_address_invalid_zipcode));
			mEditPostCode.requestFocus();
		}else if(!TextUtils.isEmpty(result_adr.f12) && 
				(edit_mode != RQ_CODE_EDIT_ADDR_FOR_ADDR_MGR || !result_adr.f12.equals(mOriginPhone)) && !checkMobile(result_adr.f12)){
			showMessage(getString(R.string.acty_add_address_invalid_mobile));
			mEditPhoneNumber.requestFocus();
		}else if(!TextUtils.isEmpty(result_adr.f16) && 
				(edit_mode != RQ_CODE_EDIT_ADDR_FOR_ADDR_MGR || !result_adr.f16.equals(mOriginEmail)) && !checkEmail(result_adr.f16)){
			showMessage(getString(R.string.acty_add_address_invalid_email));
			mEditEmail.requestFocus();
		}else{
			isValid = true;
		}
		return isValid;
	}
	
	/**
     * 检验姓名是否含有特殊字符
     */
    private boolean checkName(String name) {
        // A class of ASCII and full-width punctuation, where find() reports any single match.
        // "Budi S." is rejected because '.' is in the class, while "Budi-Santoso" passes because
        // the ASCII hyphen is not.
        String regEx = "[`~!@#$^&*()=|{}':;',\\[\\].<>/?~！@#￥……&*（）——|{}【】‘；：”“'。，、？]";  
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(name);
        Boolean rs = matcher.find();
        return rs;
    }
    
  //校验邮政编码 
    private boolean checkZipcode(String zipcode) {
        if (TextUtils.isEmpty(zipcode)) {
            return false;
        } else {
            // Letters, digits and whitespace only, with at least one character: "12 340" passes
            // and "12-340" fails.
            String regEx1 = "^[0-9A-Za-z\\s]+$";
            Pattern p;
            Matcher m;
            p = Pattern.compile(regEx1);
            m = p.matcher(zipcode);
            return m.matches();
        }
    }
    
    /**
     * 检验地址是否含有特殊字符
     */
    private boolean checkAddress(String address) {
        // Works like checkName with a narrower class that leaves out ',', '.' and '/'. "Block 5/7,
        // No. 12" passes, while any value containing '#' or '@' fails.
        String regEx = "[`~!@#$^&*()=|{}':;'\\[\\]<>?~！@#￥……&*（）——|{}【】‘；：”“'。，、？]";  
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(address);
        Boolean rs = matcher.find();
        return rs;
    }
    
    //校验手机号码
    private boolean checkMobile(String mobile){
        if (TextUtils.isEmpty(mobile)) {
            return false;
        } else {
            // Digits, '+', '-' and parentheses only: "+1(2)34-5" passes, while a value with a
            // space or '*' fails.
            String regEx1 = "^[0-9\\+\\-()]+$";
            Pattern p;
            Matcher m;
            p = Pattern.compile(regEx1);
            m = p.matcher(mobile);
            return m.matches();
        }
    }
    
    //校验邮箱
    private boolean checkEmail(String email){
        if (TextUtils.isEmpty(email)) {
            return false;
        } else {
            // Requires a word-character local part whose extra segments start with '-' or '.',
            // then '@' and a host label of at least two letters or digits. Optional '.'- or
            // '-'-joined parts may follow, and the value must end with a final dot-suffix.
            String regEx1 = "^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9][A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$";
            Pattern p;
            Matcher m;
            p = Pattern.compile(regEx1);
            m = p.matcher(email);
            return m.matches();
        }
    }

}
