/*
 * Drives a form for requesting an exchange of an ordered item: quantity, problem description,
 * contact name and phone, optional pictures and a return address. The form values live in fields
 * of the host ActivityAfterSaleDetail. initData copies them into the views on each resume, onPause
 * copies edits back, and checkSubmitInfo writes validated values there before submit reads them to
 * build the request. A submit click runs onClick, then an optional picture-upload prompt, then
 * checkSubmitInfo, then submit, which sends the request and shows a success or retry dialog based
 * on the reply. Address changes arrive as a local notification in onLocalLightweightNotify and are
 * drawn by setAddressInfo.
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
 * Listens for its own submit button clicks. Child fragments declared in the layout supply the
 * chosen quantity and the pictures.
 */
public class FragmentAfterSaleExchange extends BaseNavigationFragment implements View.OnClickListener {
    /**
     * Host activity, assigned in onActivityCreated and used as the shared store for every form
     * value. Anything reading it (initData, clicks, network callbacks) runs after that callback.
     */
    private ActivityAfterSaleDetail rootActivity;
    /**
     * Inflated only on the first onCreateView and returned again later, so the address stub
     * inflated in initView is not inflated a second time.
     */
    private View mRoot;
    private FragmentManager fragmentManager;
    private FragmentCountControl mFragmentCountControl;
    private FragmentUploadPictures mFragmentUploadPictures;
    private Button mSubmit;
    private EditText mProblemDescriptionEt;
    private EditText mContactNameEt;
    private EditText mContactPhoneEt;
    private TextView after_sale_detail_can_apply_pcs;
    /**
     * Becomes non-null on the first initView and acts as the flag that keeps the address stub from
     * being inflated again.
     */
    private ViewStub stub;

    private final String TAG = FragmentAfterSaleReturn.class.getSimpleName();
    public List<Image> list = new ArrayList<>();
    private TextView acty_fill_order_user_name;
    private TextView acty_fill_order_user_phone;
    private TextView acty_fill_order_address_one;
    private TextView acty_fill_order_address_two;
    /**
     * Holds whichever dialog is currently open: the upload tip, success or failure dialog. Button
     * listeners dismiss through this field, so each new dialog replaces the reference to the
     * previous one.
     */
    private Dialog dialog;

    /**
     * Phone number last loaded from the host activity. The phone field is compared against it to
     * clear an unchanged prefilled value containing '*' on focus, and to let such a value pass
     * validation without checkMobile.
     */
    private String mOriginPhone = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the shared navigation bar while this screen is shown.
        initNavigationbar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, ViewGroup navigationBar, Bundle savedInstanceState) {
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.fragment_after_sale_edit, container, false);
        }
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
        // The cast requires the fragment to be hosted by ActivityAfterSaleDetail; any other host
        // throws ClassCastException here.
        rootActivity = (ActivityAfterSaleDetail) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every view from the activity's stored values on each resume, including after
        // coming back from the address manager screen.
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves edits into the host activity so initData can restore them on the next resume. An
        // empty name, phone or description does not overwrite the stored value, while the quantity
        // is always copied.
        if (!TextUtils.isEmpty(mContactNameEt.getEditableText())) {
            rootActivity.mContactName = mContactNameEt.getEditableText().toString();
        }
        if (!TextUtils.isEmpty(mContactPhoneEt.getEditableText())) {
            rootActivity.mContactPhone = mContactPhoneEt.getEditableText().toString();
        }
        rootActivity.countSKUNumber = mFragmentCountControl.getValue();
        if (!TextUtils.isEmpty(mProblemDescriptionEt.getText().toString().trim())) {
            rootActivity.mProblemDescription = mProblemDescriptionEt.getText().toString().trim();
        }
    }

    private void initNavigationbar() {
        getNavigationBar().hide();
    }

    private void initView(View view) {
        //第二次进入这个Fragment 不需要重复填充addressViewStub
        if (stub == null) {
            // Inflating replaces the stub with the address layout, which holds the clickable
            // address row and its four TextViews.
            stub = (ViewStub) view.findViewById(R.id.item_after_sale_exchange_viewstub);
            stub.inflate();
            // After inflate a ViewStub removes itself from its parent, so a null parent confirms
            // the address layout is now in the hierarchy before its views are looked up.
            if (stub.getParent() == null) {
                view.findViewById(R.id.item_after_sale_exchange_rl).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // Opens the address manager with entry_mode 242 and the current address. A
                        // chosen address is handled in onLocalLightweightNotify, not in
                        // onActivityResult.
                        bundle.putInt("entry_mode", 242);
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

        // The quantity and picture controls are child fragments found through the child fragment
        // manager, not through the view tree.
        fragmentManager = getChildFragmentManager();
        mFragmentCountControl = (FragmentCountControl) fragmentManager.findFragmentById(R.id.countControl);
        mFragmentUploadPictures = (FragmentUploadPictures) fragmentManager.findFragmentById(R.id.picturesControl);

        // On focus, the phone field is cleared only when its text contains '*' and still equals
        // mOriginPhone. For example, a prefilled "0812****99" is emptied so the user types a full
        // number, while a number the user already typed keeps its text.
        mContactPhoneEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (mContactPhoneEt.getText() != null) {
                        String str = mContactPhoneEt.getText().toString();
                        if (!TextUtils.isEmpty(str)) {
                            if (str.contains("*")) {
                                if (str.equals(mOriginPhone)) {
                                    mContactPhoneEt.setText("");
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    private void initData() {
        // Shows how many pieces may still be applied for and bounds the quantity to
        // 1..mCanApplyCount. With mCanApplyCount 3, for example, the control allows 1, 2 or 3.
        after_sale_detail_can_apply_pcs.setText(getString(R.string.after_sale_can_apply_count, "" + rootActivity.mCanApplyCount));
        mFragmentCountControl.setMinLimit(1);
        mFragmentCountControl.setMaxLimit(((ActivityAfterSaleDetail) getActivity()).mCanApplyCount);
        // A stored count of 0 means no earlier choice, so the control keeps whatever value it
        // already has.
        if (rootActivity.countSKUNumber != 0) {
            mFragmentCountControl.setValue(rootActivity.countSKUNumber);
        }
        if (!TextUtils.isEmpty(rootActivity.mContactName)) {
            mContactNameEt.setText(rootActivity.mContactName);
        }
        if (!TextUtils.isEmpty(rootActivity.mContactPhone)) {
            mContactPhoneEt.setText(rootActivity.mContactPhone);
            // Records the loaded phone so the focus listener and checkSubmitInfo can tell whether
            // the user has changed it.
            mOriginPhone = rootActivity.mContactPhone;
        }
        if (!TextUtils.isEmpty(rootActivity.mProblemDescription)) {
            mProblemDescriptionEt.setText(rootActivity.mProblemDescription.trim());
            // Puts the cursor at the end of the restored, trimmed description.
            mProblemDescriptionEt.setSelection(rootActivity.mProblemDescription.trim().length());
        } else {
            // An empty stored description clears any text left in the field.
            mProblemDescriptionEt.setText("");
        }
        // The address is drawn only when one is stored, because setAddressInfo reads adr fields
        // without checking adr itself.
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
        // Passes the result on to each non-null child fragment, such as FragmentUploadPictures, so
        // children get results delivered to this fragment.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onLocalLightweightNotify(Intent data) {
        // Reacts only to the "notify_after_sale_exchange_select_addr_result" key and reads the
        // chosen address from the "value2" extra. A null address keeps the stored one, or an empty
        // Data object if none was stored, and skips redrawing.
        String val = data.getStringExtra("key");
        if (!TextUtils.isEmpty(val) && val.equals("notify_after_sale_exchange_select_addr_result")) {
            LogUtils.d(TAG, "======EVENT_NOTIFY_AFTER_SALE_EXCHANGE_SELECT_ADDR_RESULT======");
            EntityAdrs.Data adr = (EntityAdrs.Data) data.getSerializableExtra("value2");
            if (rootActivity.adr == null) {
                rootActivity.adr = new EntityAdrs.Data();
            }
            if (adr != null) {
                rootActivity.adr = adr;
                setAddressInfo();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acty_exchange_detail_submit:
                // With no network the click has no effect at this level. The no-network message in
                // checkSubmitInfo appears only when validation runs from a dialog retry.
                if (NetUtils.isNetworkAvailable(mHostActivity)) {
                    //1,当用户添加了图片时，先给予提示
                    if (mFragmentUploadPictures != null && mFragmentUploadPictures.listPictures.size() > 0) {
                        // The tip's confirm button validates, submits, shows progress and then
                        // dismisses. If validation fails, the tip stays open with the error
                        // message shown. The other button only dismisses.
                        dialog = rootActivity.showUploadPictureTips(
                                rootActivity.getString(R.string.dialog_update_pictures_title),
                                rootActivity.getString(R.string.dialog_update_pictures_msg),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (checkSubmitInfo()) {
                                            submit();
                                            showProgressDialog(true);
                                            dialog.dismiss();
                                        }
                                    }
                                },
                                rootActivity.getString(
                                        R.string.dialog_update_pictures_ok),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                },
                                rootActivity.getString(
                                        R.string.dialog_update_pictures_cancel));
                        // Taps outside the tip do not close it.
                        dialog.setCanceledOnTouchOutside(false);
                    } else {
                        // Without pictures, validation and submission happen straight away.
                        if (checkSubmitInfo()) {
                            submit();
                            showProgressDialog(true);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks in a fixed order and stops at the first failure, showing a message and focusing that
     * field: network, description present, name present, phone present, name format, phone format,
     * then description format. Each passed stage stores its value in the host activity, which
     * submit reads, so submit is only called after this returns true. It returns true only when
     * every check passes.
     */
    private boolean checkSubmitInfo() {
        boolean canSubmit = false;
        if (!NetUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            showMessage(R.string.no_network_tips);
        } else {
            //1,内容未填写提示
            if (!TextUtils.isEmpty(mProblemDescriptionEt.getText().toString().trim())) {
                // The trimmed description is stored before the other checks, so it is saved even
                // when a later check fails.
                rootActivity.mProblemDescription = mProblemDescriptionEt.getText().toString().trim();
                //1,联系人未填写
                if (mContactNameEt.getText() != null && !StringUtils.isEmptyFilterSpecialChar(mContactNameEt.getText().toString())) {

                    rootActivity.mContactName = mContactNameEt.getEditableText().toString();
                    //2,电话号码未填写
                    if (mContactPhoneEt.getText() != null && !StringUtils.isEmptyFilterSpecialChar(mContactPhoneEt.getText().toString())) {
                        rootActivity.mContactPhone = mContactPhoneEt.getEditableText().toString();
                        // A true result from checkName is treated as a badly formatted name.
                        if (rootActivity.checkName(rootActivity.mContactName)) {
                            //3,联系人姓名不对
                            showMessage(R.string.please_check_contact_name_format_tips);
                            mContactNameEt.setFocusable(true);
                            mContactNameEt.requestFocus();
                        } else if (!TextUtils.isEmpty(rootActivity.mContactPhone) && rootActivity.mContactPhone.equals(mOriginPhone)
                                || rootActivity.checkMobile(rootActivity.mContactPhone)) {
                            if (!rootActivity.checkProblemDecription(rootActivity.mProblemDescription)) {
                                //4,problem description不对
                                showMessage(R.string.please_check_problem_des_format_tips);
                                mProblemDescriptionEt.setFocusable(true);
                                mProblemDescriptionEt.requestFocus();
                                // Writes the trimmed description back into the field and moves the
                                // cursor to its end.
                                mProblemDescriptionEt.setText(rootActivity.mProblemDescription);
                                mProblemDescriptionEt.setSelection(rootActivity.mProblemDescription.length());
                            } else {
                                canSubmit = true;
                            }
                        } else {
                            //2,电话号码格式不对
                            mContactPhoneEt.setFocusable(true);
                            mContactPhoneEt.requestFocus();
                            showMessage(R.string.please_check_contact_phone_format_tips);
                        }
                    } else {
                        showMessage(R.string.after_sale_detail_return_contact_phone_hint);
                        mContactPhoneEt.setFocusable(true);
                        mContactPhoneEt.requestFocus();
                    }
                } else {
                    showMessage(R.string.after_sale_detail_return_contact_name_hint);
                    mContactNameEt.setFocusable(true);
                    mContactNameEt.requestFocus();
                }
            } else {
                showMessage(R.string.after_sale_input_is_null);
                mProblemDescriptionEt.setFocusable(true);
                mProblemDescriptionEt.requestFocus();
                // A description made only of spaces counts as empty and the field is cleared.
                mProblemDescriptionEt.setText("");
            }
        }
        return canSubmit;
    }


    /**
     * submit information of request
     */
    private void submit() {
        // The reply callback dismisses the progress dialog before looking at the result.
        SubmitReturnGood submitReturnGood = new SubmitReturnGood(new RequestListener<EntityAfterSaleDetail>() {
            @Override
            public void onResponse(EntityAfterSaleDetail response) {
                dismissProgressDialog();
                // Only the code "1" counts as success. Any other code, including null, leads to
                // the failure dialog.
                if ("1".equals(response.code)) {
                    // Sends out the sku id and the submitted quantity through BCLocaLightweight.
                    BCLocaLightweight.notifyReturnSuccess(getActivity().getApplicationContext(),
                            ((ActivityAfterSaleDetail) getActivity()).mSkuId,
                            mFragmentCountControl.getValue());
                    String statu = null;
                    String time;
                    String after_sale_type;
                    if (response.data != null) {
                        // Turns the returned status into a display name by position: its index in
                        // mStatus picks the entry in mStatusNames. With mStatus [1, 2] and status
                        // 2, for example, mStatusNames[1] is used. An unknown status gives -1 and
                        // leaves statu null.
                        int index = rootActivity.mStatus.indexOf(response.data.status);
                        if (index >= 0) {
                            statu = rootActivity.mStatusNames[index];
                        }
                        time = response.data.bookTime;
                        // A customerExpect of 1, 2 or 3 selects the return, exchange or repair
                        // label; any other value leaves the type null.
                        switch (response.data.customerExpect) {
                            case 1:
                                after_sale_type = getActivity().getString(R.string.after_sale_type_return);
                                break;
                            case 2:
                                after_sale_type = getActivity().getString(R.string.after_sale_type_exchange);
                                break;
                            case 3:
                                after_sale_type = getActivity().getString(R.string.after_sale_type_repair);
                                break;
                            default:
                                after_sale_type = null;
                                break;
                        }
                    } else {
                        // With no data in the reply, the dialog falls back to the name for status
                        // 1, the current time from DateUtils and the exchange label.
                        int index = rootActivity.mStatus.indexOf(1);
                        if(index >= 0){
                            statu = rootActivity.mStatusNames[index];
                        }
                        time = DateUtils.getFullDateTimeEN();
                        after_sale_type = getActivity().getString(R.string.after_sale_type_exchange);
                    }
                    // The dialog button dismisses it, opens the after-sale query screen through
                    // UIHelper and finishes the host activity.
                    dialog = rootActivity.showSubmitSuccessDialog(time, after_sale_type, statu, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            //查看申请单详情
                            UIHelper.showAfterSale(rootActivity, FragmentAfterSaleQuery.class.getSimpleName());
                            //finish掉申请界面或申请详情Activity
                            getActivity().finish();
                        }
                    });
                    //返回按键被触发
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            // Cancelling with back also finishes the host activity, so after a
                            // success the filled form is not shown again.
                            dialog.dismiss();
                            getActivity().finish();
                        }
                    });
                } else {
                    // The server's message is preferred; when it is empty the generic exchange
                    // failure text is shown.
                    String errorMsg;
                    if(!TextUtils.isEmpty(response.msg)){
                        errorMsg = response.msg;
                    }else{
                        errorMsg = rootActivity.getString(R.string.after_sale_exchange_fail);
                    }
                    // The retry button dismisses, then validates the current fields again and
                    // resubmits if they pass. The other button only dismisses.
                    dialog = rootActivity.showSubmitFailDialog(errorMsg,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    //提交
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
                    //返回按键被触发
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            // Back only closes the failure dialog and leaves the form filled in
                            // for another try.
                            dialog.dismiss();
                        }
                    });
                }
            }
        }, new ErrorRequestListener<Exception>() {
            @Override
            public void onErrorResponse(Exception error) {
                // Progress is dismissed before the failure dialog appears, as on the reply path.
                dismissProgressDialog();
                // Fallback text for exception types that getErrorMessage does not map.
                int defaultid = R.string.after_sale_exchange_fail;
                //显示：提交失败对话框
                dialog = rootActivity.showSubmitFailDialog(
                        rootActivity.getString(getErrorMessage(error, defaultid)),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                //提交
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
                //返回按键被触发
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        dialog.dismiss();
                    }
                });

            }
        });

        // Sends the token and pin from the AppConfig user info, plus the order and sku ids and
        // mRenew. It also sends the stored description, the control's quantity, and the picture
        // URLs and address area from the host activity, followed by the contact name and phone.
        // The remaining positions get empty strings.
        submitReturnGood.setArgs(AppConfig.getInst().getUserInfo().token,
                AppConfig.getInst().getUserInfo().pin,
                rootActivity.mOrderId, rootActivity.mSkuId,
                rootActivity.mRenew, "",
                rootActivity.mProblemDescription,
                mFragmentCountControl.getValue(),
                rootActivity.getUploadPictureUrls(),
                rootActivity.getAddressProvinceCityDistrict(),
                rootActivity.mContactName, rootActivity.mContactPhone, "",
                "", "",
                "", "", "", "");
        // Queued through HttpUtils as a GET request under the "submitreturninfo" tag. The result
        // arrives in one of the two listeners above.
        HttpUtils.getInstance().StringRequestGet(submitReturnGood, "submitreturninfo");
    }

    /**
     * Chooses message text by Volley exception type. ServerError, ParseError and AuthFailureError
     * share the system error text, NetworkError gets the connection-failure text and TimeoutError
     * gets the timeout text. Any other type returns defaultid unchanged.
     */
    private int getErrorMessage(Exception error, int defaultid) {
        if (error instanceof ServerError) {
            defaultid = R.string.volley_error_system_error;
        } else if (error instanceof NetworkError) {
            //无网络提示
            defaultid = R.string.volley_error_connection_fail;
        } else if (error instanceof ParseError) {
            //数据解析异常
            defaultid = R.string.volley_error_system_error;
        } else if (error instanceof TimeoutError) {
            //服务端返回超时错误
            defaultid = R.string.volley_error_timeout;
        } else if (error instanceof AuthFailureError) {
            //身份认证错误
            defaultid = R.string.volley_error_system_error;
        }
        return defaultid;
    }

    /**
     * Resets the view of each FragmentUploadPictures child, and does nothing when the child list
     * is null.
     */
    public void handlePictures() {
        List<Fragment> list = getChildFragmentManager().getFragments();

        if (list != null) {
            for (Fragment f : list) {
                if (f != null && f instanceof FragmentUploadPictures) {
                    ((FragmentUploadPictures) f).resetPictureView();
                }
            }
        }
    }

    /**
     * Fills the four address TextViews from rootActivity.adr, which must be non-null. The name
     * line shows f4, or "f4,f3" when f3 is present, and is left unchanged when f4 is empty.
     */
    private void setAddressInfo() {
        if (!TextUtils.isEmpty(rootActivity.adr.f4)) {
            StringBuilder sb = new StringBuilder(rootActivity.adr.f4);
            if (!TextUtils.isEmpty(rootActivity.adr.f3)) {
                sb.append(",").append(rootActivity.adr.f3);
                acty_fill_order_user_name.setText(sb.toString());
            }
            acty_fill_order_user_name.setText(sb.toString());
        }
        // The phone line shows f12, or is cleared when f12 is empty.
        if (!TextUtils.isEmpty(rootActivity.adr.f12)) {
            acty_fill_order_user_phone.setText(rootActivity.adr.f12);
        } else {
            acty_fill_order_user_phone.setText("");
        }
        // The first address line shows f17 with ",f11" appended when present, and is cleared when
        // f17 is empty.
        if (!TextUtils.isEmpty(rootActivity.adr.f17)) {
            StringBuilder sb1 = new StringBuilder(rootActivity.adr.f17);
            if (!TextUtils.isEmpty(rootActivity.adr.f11)) {
                sb1.append(",").append(rootActivity.adr.f11);
            }
            acty_fill_order_address_one.setText(sb1.toString());
        } else {
            acty_fill_order_address_one.setText("");
        }
        // The second line joins f17, f18, f19 and f5 with commas, skipping empty ones, but is
        // written only when f5 is non-empty. For example, f17 "A", empty f18, f19 "B" and f5 "C"
        // give "A,B,C".
        StringBuilder sb2 = new StringBuilder();
        if (!TextUtils.isEmpty(rootActivity.adr.f17)) {
            sb2.append(rootActivity.adr.f17);
        }
        if (!TextUtils.isEmpty(rootActivity.adr.f18)) {
            sb2.append(",").append(rootActivity.adr.f18);
        }
        if (!TextUtils.isEmpty(rootActivity.adr.f19)) {
            sb2.append(",").append(rootActivity.adr.f19);
        }
        if (!TextUtils.isEmpty(rootActivity.adr.f5)) {
            sb2.append(",").append(rootActivity.adr.f5);
            acty_fill_order_address_two.setText(sb2.toString());
        }
    }

}
