/*
 * Runs the repair request form shown inside ActivityAfterSaleDetail, keeping the form's state in
 * that activity's fields rather than its own. onResume fills the form from the activity through
 * initData, and onPause writes the fields back, so input survives leaving and returning to the
 * screen. The submit button runs checkSubmitInfo, after a confirmation dialog if pictures were
 * added, then submit sends a SubmitReturnGood request and shows a success or failure dialog. A
 * failure dialog offers a retry that validates and submits again. A new address arrives as a local
 * notification handled in onLocalLightweightNotify.
 */
package jd.cdyjy.overseas.market.indonesia.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;

import java.util.ArrayList;
import java.util.List;

import jd.cdyjy.overseas.market.indonesia.AppConfig;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BCLocaLightweight;
import jd.cdyjy.overseas.market.indonesia.base.BaseNavigationFragment;
import jd.cdyjy.overseas.market.indonesia.entity.EntityAdrs;
import jd.cdyjy.overseas.market.indonesia.entity.EntityAfterSaleDetail;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.http.request.SubmitReturnGood;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityAddressManager;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityAfterSaleDetail;
import jd.cdyjy.overseas.market.indonesia.util.DateUtils;
import jd.cdyjy.overseas.market.indonesia.util.LogUtils;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;
import jd.cdyjy.overseas.market.indonesia.util.StringUtils;
import jd.cdyjy.overseas.market.indonesia.util.UIHelper;
import jd.cdyjy.overseas.market.indonesia.util.album.Image;

/**
 * 维修界面
 */

public class FragmentAfterSaleRepair extends BaseNavigationFragment implements View.OnClickListener {

    /**
     * Log tag; log lines from this fragment appear under FragmentAfterSaleReturn's simple name.
     */
    private final String TAG = FragmentAfterSaleReturn.class.getSimpleName();
    /**
     * Holds whichever dialog was shown last, because the click and cancel listeners dismiss it
     * through this field; showing a new dialog replaces the reference.
     */
    private Dialog dialog;
    private View mRoot;
    /**
     * Set in onActivityCreated; it owns the shared form state, address and order data, so onResume
     * and every handler rely on it being set first.
     */
    private ActivityAfterSaleDetail rootActivity;

    private EditText mProblemDescriptionEt;
    //联系人
    private EditText mContactNameEt;
    //联系人电话
    private EditText mContactPhoneEt;

    private Button mSubmit;

    private ViewStub stub;

    private TextView acty_fill_order_user_name;
    private TextView acty_fill_order_user_phone;
    private TextView acty_fill_order_address_one;
    private TextView acty_fill_order_address_two;
    private TextView after_sale_detail_can_apply_pcs;
    /**
     * The phone as first loaded from the activity, often masked with "*"; checkSubmitInfo and the
     * focus listener compare the field against it.
     */
    private String mOldPhone = "";
    /**
     * Becomes true after the first initData, so later resumes don't replace mOldPhone.
     */
    private boolean mPhoneLoaded = false;
    private FragmentManager fragmentManager;
    public List<Image> list = new ArrayList<>();
    private FragmentCountControl mFragmentCountControl;
    private FragmentUploadPictures mFragmentUploadPictures;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initNavigationbar();
    }

    private void initNavigationbar() {
        getNavigationBar().hide();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, ViewGroup navigationBar, Bundle savedInstanceState) {
        // Reuses the first inflated root when the view is created again, so the typed text and the
        // inflated address stub are kept.
        if (mRoot == null)
            mRoot = inflater.inflate(R.layout.fragment_after_sale_edit, container, false);
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast throws ClassCastException if the host is any other activity.
        rootActivity = (ActivityAfterSaleDetail) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refills the form on every resume, including after returning from the address manager.
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only non-empty values are written back, so a field the user cleared is restored to its
        // last stored value on the next resume; the count is always written.
        if (!TextUtils.isEmpty(mContactNameEt.getEditableText()))
            rootActivity.mContactName = mContactNameEt.getEditableText().toString();
        if (!TextUtils.isEmpty(mContactPhoneEt.getEditableText()))
            rootActivity.mContactPhone = mContactPhoneEt.getEditableText().toString();
        rootActivity.countSKUNumber = mFragmentCountControl.getValue();
        if (!TextUtils.isEmpty(mProblemDescriptionEt.getText().toString().trim()))
            rootActivity.mProblemDescription = mProblemDescriptionEt.getText().toString().trim();
    }

    private void initView(View view) {
        // The stub field lives as long as the fragment, so the stub is inflated only once even
        // though initView runs for every view creation; a second inflate of a used ViewStub would
        // throw.
        if (stub == null) {
            stub = (ViewStub) view.findViewById(R.id.item_after_sale_repair_viewstub);
            stub.inflate();
            // A ViewStub removes itself from its parent when inflated, so a null parent confirms
            // the address views now exist and can be looked up.
            if (stub.getParent() == null) {
                view.findViewById(R.id.item_after_sale_repair_rl).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // Address changes reach this screen through onLocalLightweightNotify, not
                        // through an activity result.
                        bundle.putInt("entry_mode", 241);
                        bundle.putSerializable("adr", rootActivity.adr);
                        openActivity(ActivityAddressManager.class, bundle);
                    }
                });
                acty_fill_order_user_name = (TextView) view.findViewById(R.id.acty_fill_order_user_name);
                acty_fill_order_user_phone = (TextView) view.findViewById(R.id.acty_fill_order_user_phone);
                acty_fill_order_address_one = (TextView) view.findViewById(R.id.acty_fill_order_address_one);
                acty_fill_order_address_two = (TextView) view.findViewById(R.id.acty_fill_order_address_two);
            }
        }


        mSubmit = (Button) view.findViewById(R.id.acty_exchange_detail_submit);
        mSubmit.setOnClickListener(this);
        mProblemDescriptionEt = (EditText) view.findViewById(R.id.acty_exchange_detail_des_of_problem);
        mContactNameEt = (EditText) view.findViewById(R.id.item_after_sale_contact_name);
        mContactPhoneEt = (EditText) view.findViewById(R.id.item_after_sale_contact_phone);
        after_sale_detail_can_apply_pcs = (TextView) view.findViewById(R.id.after_sale_detail_can_apply_pcs);
        // The count and picture controls are child fragments found by id in the layout; onPause,
        // initData and submit call the count control without a null check.
        fragmentManager = getChildFragmentManager();
        mFragmentCountControl = (FragmentCountControl) fragmentManager.findFragmentById(R.id.countControl);
        mFragmentUploadPictures = (FragmentUploadPictures) fragmentManager.findFragmentById(R.id.picturesControl);

        // When the phone field gains focus while it still shows the masked phone first loaded, it
        // is cleared so a full number can be typed. For example, a loaded "0812****5678" is
        // emptied on focus, while any text the user has edited is kept.
        mContactPhoneEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (mContactPhoneEt.getText() != null) {
                        String oldPhone = mContactPhoneEt.getText().toString();
                        if (!TextUtils.isEmpty(oldPhone) && oldPhone.contains("*")) {
                            if (oldPhone.equals(mOldPhone)) {
                                mContactPhoneEt.setText("");
                            }
                        }
                    }
                }
            }
        });
    }

    private void initData() {
        after_sale_detail_can_apply_pcs.setText(getString(R.string.after_sale_can_apply_count, "" + rootActivity.mCanApplyCount));
        // Limits the count to 1..mCanApplyCount, e.g. 1..3 when three pieces can be applied for.
        mFragmentCountControl.setMinLimit(1);
        mFragmentCountControl.setMaxLimit(((ActivityAfterSaleDetail) getActivity()).mCanApplyCount);
        // A stored count of 0 means none has been saved yet, so the control keeps its current
        // value.
        if (rootActivity.countSKUNumber != 0)
            mFragmentCountControl.setValue(rootActivity.countSKUNumber);
        if (!TextUtils.isEmpty(rootActivity.mContactName))
            mContactNameEt.setText(rootActivity.mContactName);
        if (!TextUtils.isEmpty(rootActivity.mContactPhone)) {
            mContactPhoneEt.setText(rootActivity.mContactPhone);
            // Remembers the phone loaded on the first fill. checkSubmitInfo skips the format check
            // while the field still equals it, and the focus listener clears it on focus.
            if (!mPhoneLoaded)
                mOldPhone = rootActivity.mContactPhone;
        }
        // Set even when no phone was present, so if the first resume has no phone, mOldPhone stays
        // empty for the rest of the fragment's life.
        mPhoneLoaded = true;
        if (!TextUtils.isEmpty(rootActivity.mProblemDescription)) {
            mProblemDescriptionEt.setText(rootActivity.mProblemDescription.trim());
            // Puts the caret at the end of the restored text.
            mProblemDescriptionEt.setSelection(rootActivity.mProblemDescription.trim().length());
        } else {
            mProblemDescriptionEt.setText("");
        }
        // With no address in the activity, the address rows keep whatever they showed before.
        if (rootActivity.adr != null) {
            setAddressInfo();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes each result on to every non-null child fragment, so the child controls can react
        // to requests they started; the list from getFragments may hold null entries.
        FragmentManager manager = getChildFragmentManager();
        List<Fragment> fragments = manager.getFragments();
        if (fragments != null)
            for (Fragment fragment : fragments) {
                if (fragment != null)
                    fragment.onActivityResult(requestCode, resultCode, data);
            }
    }

    @Override
    public void onLocalLightweightNotify(Intent intent) {
        String event = intent.getStringExtra("key");
        // Only the repair select-address event is handled; its "value2" extra carries the chosen
        // address.
        if (!TextUtils.isEmpty(event) && event.equals("notify_after_sale_repair_select_addr_result")) {
            LogUtils.d(TAG, "======EVENT_NOTIFY_AFTER_SALE_REPAIR_SELECT_ADDR_RESULT======");
            EntityAdrs.Data adr = (EntityAdrs.Data) intent.getSerializableExtra("value2");
            // If the notification carries no address, the activity is left with an empty Data
            // object and the address rows are not refreshed.
            if (rootActivity.adr == null) {
                rootActivity.adr = new EntityAdrs.Data();
            }
            if (null != adr) {
                rootActivity.adr = adr;
                setAddressInfo();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acty_exchange_detail_submit:
                // Without a network the click does nothing and shows no message, because
                // checkSubmitInfo is never reached.
                if (NetUtils.isNetworkAvailable(mHostActivity)) {
                    // With pictures attached, the user confirms first; the dialog closes only when
                    // validation passes, so a failed check leaves it open with its message shown.
                    if(null != mFragmentUploadPictures && mFragmentUploadPictures.listPictures.size() > 0){
                        dialog = rootActivity.showUploadPictureTips(
                                rootActivity.getString(R.string.dialog_update_pictures_title),
                                rootActivity.getString(R.string.dialog_update_pictures_msg),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (checkSubmitInfo()) {
                                            submit();
                                            // Submit only queues the request, so the progress
                                            // dialog appears after it; both response callbacks
                                            // dismiss it.
                                            showProgressDialog(true);
                                            dialog.dismiss();
                                        }
                                    }
                                },
                                rootActivity.getString(R.string.dialog_update_pictures_ok),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                },
                                rootActivity.getString(R.string.dialog_update_pictures_cancel));
                        // Forces the user to pick one of the two buttons.
                        dialog.setCanceledOnTouchOutside(false);
                    } else {
                        if (checkSubmitInfo()) {
                            submit();
                            showProgressDialog(true);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Checks in order: network, a non-empty description, name, phone, name format, phone format,
     * description format. The first failure shows a message, focuses that field and returns false.
     * Each accepted value is copied into rootActivity, because submit reads the values from there
     * and not from the views.
     */
    private boolean checkSubmitInfo() {
        boolean isSubmitValid = false;
        if (!NetUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            showMessage(R.string.no_network_tips);
        } else {
            if (!TextUtils.isEmpty(mProblemDescriptionEt.getText().toString().trim())) {
                rootActivity.mProblemDescription = mProblemDescriptionEt.getText().toString().trim();
            } else {
                showMessage(R.string.after_sale_input_is_null);
                // Makes sure the field can take focus before it is requested.
                mProblemDescriptionEt.setFocusable(true);
                mProblemDescriptionEt.requestFocus();
                // Clears whitespace-only text so the empty field shows its hint.
                mProblemDescriptionEt.setText("");
                return false;
            }

            // A name consisting only of characters that isEmptyFilterSpecialChar filters out
            // counts as empty.
            if (mContactNameEt.getText() == null || StringUtils.isEmptyFilterSpecialChar(mContactNameEt.getText().toString())) {
                showMessage(R.string.after_sale_detail_return_contact_name_hint);
                mContactNameEt.setFocusable(true);
                mContactNameEt.requestFocus();
                return false;
            }
            else {
                rootActivity.mContactName = mContactNameEt.getEditableText().toString();
            }
            if (mContactPhoneEt.getText() == null || StringUtils.isEmptyFilterSpecialChar(mContactPhoneEt.getText().toString())) {
                showMessage(R.string.after_sale_detail_return_contact_phone_hint);
                mContactPhoneEt.setFocusable(true);
                mContactPhoneEt.requestFocus();
                return false;
            }
            else {
                rootActivity.mContactPhone = mContactPhoneEt.getEditableText().toString();
            }

            // A true result from checkName is treated as a bad name format.
            if (rootActivity.checkName(rootActivity.mContactName)) {
                showMessage(R.string.please_check_contact_name_format_tips);
                mContactNameEt.setFocusable(true);
                mContactNameEt.requestFocus();
                return false;
            } else if (TextUtils.isEmpty(rootActivity.mContactPhone) || !rootActivity.mContactPhone.equals(mOldPhone)) {
                if (!rootActivity.checkMobile(rootActivity.mContactPhone)) {
                    mContactPhoneEt.setFocusable(true);
                    mContactPhoneEt.requestFocus();
                    showMessage(R.string.please_check_contact_phone_format_tips);
                    return false;
                }
            }

            // On a bad format the trimmed description is put back with the caret at its end, and
            // isSubmitValid stays false.
            if (!rootActivity.checkProblemDecription(rootActivity.mProblemDescription)) {
                showMessage(R.string.please_check_problem_des_format_tips);
                mProblemDescriptionEt.setFocusable(true);
                mProblemDescriptionEt.requestFocus();
                mProblemDescriptionEt.setText(rootActivity.mProblemDescription);
                mProblemDescriptionEt.setSelection(rootActivity.mProblemDescription.length());
            } else {
                isSubmitValid = true;
            }

        }
        return isSubmitValid;
    }

    private void submit() {
        // Builds the request with its success and error listeners, fills its arguments, and queues
        // it. Both outcomes dismiss the progress dialog, and both retry paths call checkSubmitInfo
        // and then submit again.
        SubmitReturnGood submitReturnGood = new SubmitReturnGood(new RequestListener<EntityAfterSaleDetail>() {
            @Override
            public void onResponse(EntityAfterSaleDetail response) {
                dismissProgressDialog();
                // Only the code "1" counts as success; any other code, including null, goes to the
                // failure dialog.
                if ("1".equals(response.code)) {
                    // Announces the submitted SKU and count to other screens before the success
                    // dialog opens.
                    BCLocaLightweight.notifyReturnSuccess(getActivity().getApplicationContext(),
                            ((ActivityAfterSaleDetail) getActivity()).mSkuId,
                            mFragmentCountControl.getValue());

                    int serviceStatusIndex;
                    String statu = null;
                    String applyTime;
                    String applyType = null;
                    if (null != response.data) {
                        // mStatus and mStatusNames are used as parallel lookups: the position of
                        // the returned status in mStatus selects its display name. If the status
                        // is not found (index -1), statu stays null.
                        serviceStatusIndex = rootActivity.mStatus.indexOf(response.data.status);
                        if (serviceStatusIndex >= 0) {
                            statu = rootActivity.mStatusNames[serviceStatusIndex];
                        }
                        applyTime = response.data.bookTime;
                        // The customerExpect values 1, 2 and 3 select the return, exchange and
                        // repair labels; any other value leaves applyType null.
                        switch (response.data.customerExpect) {
                            case 1:
                                applyType = getActivity().getString(R.string.after_sale_type_return);
                                break;
                            case 2:
                                applyType = getActivity().getString(R.string.after_sale_type_exchange);
                                break;
                            case 3:
                                applyType = getActivity().getString(R.string.after_sale_type_repair);
                                break;
                        }

                    } else {
                        // Without response data, the dialog shows the name for status 1, the
                        // current time and the repair label.
                        serviceStatusIndex = rootActivity.mStatus.indexOf(1);
                        if (serviceStatusIndex >= 0) {
                            statu = rootActivity.mStatusNames[serviceStatusIndex];
                        }
                        applyTime = DateUtils.getFullDateTimeEN();
                        applyType = getActivity().getString(R.string.after_sale_type_repair);
                    }
                    // Confirming opens the after-sale query screen and finishes this activity;
                    // cancelling the dialog also finishes the activity, but without opening that
                    // screen.
                    dialog = rootActivity.showSubmitSuccessDialog(applyTime, applyType, statu, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            UIHelper.showAfterSale(rootActivity, FragmentAfterSaleQuery.class.getSimpleName());
                            getActivity().finish();
                        }
                    });
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface v) {
                            dialog.dismiss();
                            getActivity().finish();
                        }
                    });
                } else {
                    String result;
                    // The server's message is preferred, with the generic return-failure text used
                    // when it is empty.
                    if (!TextUtils.isEmpty(response.msg)) {
                        result = response.msg;
                    } else {
                        result = rootActivity.getString(R.string.after_sale_return_fail);
                    }
                    // Retry first dismisses the dialog, then revalidates the form before sending
                    // again.
                    dialog = rootActivity.showSubmitFailDialog(result, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            if (checkSubmitInfo()) {
                                submit();
                                showProgressDialog(true);
                            }
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface v) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        }, new ErrorRequestListener<Exception>() {
            @Override
            public void onErrorResponse(Exception error) {
                dismissProgressDialog();

                // The error text comes from getErrorMessage, which falls back to the
                // repair-failure string when the exception is not one of the mapped Volley types.
                dialog = rootActivity.showSubmitFailDialog(rootActivity.getString(getErrorMessage(error, R.string.after_sale_repair_fail)), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (checkSubmitInfo()) {
                            submit();
                            showProgressDialog(true);
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface v) {
                        dialog.dismiss();
                    }
                });

            }
        });
        // The arguments are positional: the user token and pin, the order and SKU, the repair
        // type, the description, the count, the picture URLs, the address, the contact name and
        // the contact phone. Empty strings fill the remaining positions.
        submitReturnGood.setArgs(AppConfig.getInst().getUserInfo().token,
                AppConfig.getInst().getUserInfo().pin,
                rootActivity.mOrderId,
                rootActivity.mSkuId,
                rootActivity.mRepair,
                "",
                rootActivity.mProblemDescription,
                mFragmentCountControl.getValue(),
                rootActivity.getUploadPictureUrls(),
                rootActivity.getAddressProvinceCityDistrict(),
                rootActivity.mContactName,
                rootActivity.mContactPhone,
                "", "", "", "", "", "", "");

        // The request is sent as a GET with the tag "submitreturninfo".
        HttpUtils.getInstance().StringRequestGet(submitReturnGood, "submitreturninfo");
    }

    /**
     * Tests the exception class in order and returns a string resource id. For example, a
     * TimeoutError gives volley_error_timeout, while a NoConnectionError, a NetworkError subclass
     * in Volley, gives volley_error_connection_fail. Any other exception returns defaultid.
     */
    private int getErrorMessage(Exception error, int defaultid) {
        int msgid = defaultid;
        if (error instanceof ServerError) {
            msgid = R.string.volley_error_system_error;
        } else if (error instanceof NetworkError) {
            msgid = R.string.volley_error_connection_fail;
        } else if (error instanceof ParseError) {
            msgid = R.string.volley_error_system_error;
        } else if (error instanceof TimeoutError) {
            msgid = R.string.volley_error_timeout;
        } else if (error instanceof AuthFailureError) {
            msgid = R.string.volley_error_system_error;
        }
        return msgid;
    }

    public void handlePictures() {
        // Resets the picture views of every FragmentUploadPictures among the child fragments.
        FragmentManager manager = getChildFragmentManager();
        List<Fragment> fragments = manager.getFragments();
        if (fragments != null)
            for (Fragment fragment : fragments) {
                if (fragment != null && (fragment instanceof FragmentUploadPictures)) {
                    ((FragmentUploadPictures) fragment).resetPictureView();
                }
            }
    }

    /**
     * 设置地址栏信息
     */
    private void setAddressInfo() {
        //设置用户名
        if (!TextUtils.isEmpty(rootActivity.adr.f4)) {
            // The name row shows f4, or "f4,f3" when f3 is set; an empty f4 leaves the row
            // unchanged. The phone and first address rows are cleared when their source is empty.
            StringBuilder name = new StringBuilder(rootActivity.adr.f4);
            if (!TextUtils.isEmpty(rootActivity.adr.f3)) {
                name.append(",").append(rootActivity.adr.f3);
                acty_fill_order_user_name.setText(name.toString());
            }
            acty_fill_order_user_name.setText(name.toString());
        }

        //设置用户电话
        if (!TextUtils.isEmpty(rootActivity.adr.f12)) {
            acty_fill_order_user_phone.setText(rootActivity.adr.f12);
        } else {
            acty_fill_order_user_phone.setText("");
        }

        //设置地址一
        if (!TextUtils.isEmpty(rootActivity.adr.f17)) {
            // The first address line is f17 followed by ",f11" when f11 is present.
            StringBuilder addr = new StringBuilder(rootActivity.adr.f17);
            if (!TextUtils.isEmpty(rootActivity.adr.f11)) {
                addr.append(",").append(rootActivity.adr.f11);
            }
            acty_fill_order_address_one.setText(addr.toString());
        } else {
            acty_fill_order_address_one.setText("");
        }

        //设置地址二
        StringBuilder addr = new StringBuilder();
        // The second line joins f17, f18, f19 and f5 with commas, skipping empty ones, e.g. "A",
        // "", "C", "D" gives "A,C,D". It is set only when f5 is present; an empty f17 leaves a
        // leading comma.
        if (!TextUtils.isEmpty(rootActivity.adr.f17)) {
            addr.append(rootActivity.adr.f17);
        }
        if (!TextUtils.isEmpty(rootActivity.adr.f18)) {
            addr.append(",").append(rootActivity.adr.f18);
        }
        if (!TextUtils.isEmpty(rootActivity.adr.f19)) {
            addr.append(",").append(rootActivity.adr.f19);
        }
        if (!TextUtils.isEmpty(rootActivity.adr.f5)) {
            addr.append(",").append(rootActivity.adr.f5);
            acty_fill_order_address_two.setText(addr.toString());
        }

    }

}
