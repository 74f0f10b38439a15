/*
 * Shows a return-request form inside the after-sale detail screen and sends it to the server as a
 * SubmitReturnGood request. The form's draft values (contact, count, problem text) live on the
 * host ActivityAfterSaleDetail, so they are read back in onActivityCreated and written out again
 * in onPause. Views and the two child fragments are looked up in onViewCreated, and the host is
 * cast in onActivityCreated; initData needs both. Submitting runs onClick, then checkSubmitInfo,
 * then submit, with a progress dialog shown. The server reply opens a success dialog or a failure
 * dialog, and the failure dialog can retry through the same check-then-submit path.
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
import jd.cdyjy.overseas.market.indonesia.entity.EntityAfterSaleDetail;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.http.request.SubmitReturnGood;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityAfterSaleDetail;
import jd.cdyjy.overseas.market.indonesia.util.DateUtils;
import jd.cdyjy.overseas.market.indonesia.util.DialogFactory;
import jd.cdyjy.overseas.market.indonesia.util.GetCustomerPhoneUtils;
import jd.cdyjy.overseas.market.indonesia.util.LogUtils;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;
import jd.cdyjy.overseas.market.indonesia.util.StringUtils;
import jd.cdyjy.overseas.market.indonesia.util.UIHelper;
import jd.cdyjy.overseas.market.indonesia.util.album.Image;

/**
 * Implements View.OnClickListener so the submit button reports to onClick in this class. The
 * lifecycle overrides that only call super add nothing of their own.
 */
public class FragmentAfterSaleReturn extends BaseNavigationFragment implements View.OnClickListener{

    private final String TAG = FragmentAfterSaleReturn.class.getSimpleName();
    private View mRoot;
    private EditText mProblemDescriptionEt;
    private TextView mReturnTypeTv;
    private TextView mReturnAutoTipTv;
    /**
     * Public list of images. Nothing in this class reads or writes it.
     */
    public List<Image> list = new ArrayList<>();
    private EditText mBankCardNameEt;
    private EditText mBankPhoneEt;
    private EditText mBankNameEt;
    private EditText mCardNumberEt;
    private EditText mBankBranchEt;

    /**
     * Passed to the request in submit. Nothing in this class assigns it, so it goes out as an
     * empty string.
     */
    private String returnType = "";
    /**
     * Null until onActivityCreated runs, so every method that reads drafts or validators through
     * it must run after that point.
     */
    private ActivityAfterSaleDetail rootActivity;
    private Button mSubmit;
    /**
     * One field shared by every dialog this fragment opens. Each listener dismisses whatever
     * dialog the field refers to when it is clicked, which is the most recent one opened.
     */
    private Dialog dialog;

    private EditText mContactNameEt;
    private EditText mContactPhoneEt;

    private TextView after_sale_detail_can_apply_pcs;

    /**
     * Child fragments declared in the layout and found by id in initView. The count control gives
     * the quantity that is saved in onPause and sent in submit.
     */
    private FragmentCountControl mFragmentCountControl;
    private FragmentUploadPictures mFragmentUploadPictures;

    private FragmentManager fragmentManager;

    /**
     * Each bank value below is assigned only inside checkSubmitInfo, after its field passes the
     * presence and length checks, and submit reads them from here. A check that fails early leaves
     * the earlier value in place.
     */
    private String mBankCardName;
    private String mBankPhone;
    private String mBankName;
    private String mCardNumber;
    private String mBankBranch;

    private TextView item_after_sale_return_type_tip_tv;
    private View item_after_sale_return_card_ll;
    private View item_after_sale_return_balance_ll;
    private View item_after_sale_return_auto_ll;

    /**
     * Kept so the ViewStub is inflated at most once. The cached root view can come back through
     * onViewCreated again, and by then the stub has already replaced itself.
     */
    private ViewStub stub;
    /**
     * The contact phone that was prefilled from the host activity. The focus listener compares
     * against it to clear the field, and checkSubmitInfo compares against it to accept the number
     * unchanged.
     */
    private String mOriginPhone = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initNavigationbar();
        GetCustomerPhoneUtils.getCustomerPhone();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, ViewGroup navigationBar, Bundle savedInstanceState) {
        // Inflated only on the first call. Later calls return the same view, so text already typed
        // survives when the fragment's view is rebuilt.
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

        // The host must be ActivityAfterSaleDetail, or this cast throws ClassCastException.
        // initData depends on the cast having happened first.
        rootActivity = (ActivityAfterSaleDetail) getActivity();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Contact name and phone are saved only when non-empty, so clearing a field does not erase
        // the value already stored on the activity.
        if (!TextUtils.isEmpty(mContactNameEt.getEditableText())) {
            rootActivity.mContactName = mContactNameEt.getEditableText().toString();
        }
        if (!TextUtils.isEmpty(mContactPhoneEt.getEditableText())) {
            rootActivity.mContactPhone = mContactPhoneEt.getEditableText().toString();
        }

        // The count is saved every time, even when it is unchanged.
        rootActivity.countSKUNumber = mFragmentCountControl.getValue();
        // A non-blank description is trimmed, saved, and written back with the cursor at its end.
        // A blank one clears the field but leaves the stored description as it was.
        if(!TextUtils.isEmpty(mProblemDescriptionEt.getText().toString().trim())) {
            rootActivity.mProblemDescription = mProblemDescriptionEt.getText().toString().trim();
            mProblemDescriptionEt.setText(rootActivity.mProblemDescription);
            mProblemDescriptionEt.setSelection(rootActivity.mProblemDescription.length());
        }
        else
        {
            mProblemDescriptionEt.setText("");
        }
    }

    private void initNavigationbar() {
        getNavigationBar().hide();
    }

    private void initView(View view) {

        // The stub holds the return-method sections, and the findViewById calls below need them
        // inflated first.
        if (stub == null) {
            stub = (ViewStub) view.findViewById(R.id.item_after_sale_return_viewstub);
            stub.inflate();
        }

        mSubmit = (Button) view.findViewById(R.id.acty_exchange_detail_submit);
        mSubmit.setOnClickListener(this);
        mProblemDescriptionEt = (EditText) view.findViewById(R.id.acty_exchange_detail_des_of_problem);
        mReturnTypeTv = (TextView) view.findViewById(R.id.item_after_sale_ervice_return_type_tv);
        mReturnAutoTipTv = (TextView) view.findViewById(R.id.item_after_sale_ervice_return_auto_tv);
        mBankCardNameEt = (EditText) view.findViewById(R.id.item_after_sale_return_name_tv);
        mBankPhoneEt = (EditText) view.findViewById(R.id.item_after_sale_return_phone_tv);
        mBankNameEt = (EditText) view.findViewById(R.id.item_after_sale_return_bank_name_tv);
        mCardNumberEt = (EditText) view.findViewById(R.id.item_after_sale_return_bank_number_tv);
        mBankBranchEt = (EditText) view.findViewById(R.id.item_after_sale_return_bank_branch_tv);

        mContactNameEt = (EditText) view.findViewById(R.id.item_after_sale_contact_name);
        mContactPhoneEt = (EditText) view.findViewById(R.id.item_after_sale_contact_phone);
        after_sale_detail_can_apply_pcs = (TextView) view.findViewById(R.id.after_sale_detail_can_apply_pcs);

        item_after_sale_return_type_tip_tv = (TextView) view.findViewById(R.id.item_after_sale_return_type_tv);
        item_after_sale_return_card_ll = view.findViewById(R.id.item_after_sale_return_card_ll);
        item_after_sale_return_balance_ll = view.findViewById(R.id.item_after_sale_return_balance_ll);
        item_after_sale_return_auto_ll = view.findViewById(R.id.item_after_sale_return_auto_ll);

        // The child fragments come from the layout through the child manager. If an id is absent,
        // the lookup gives null and later calls on that fragment fail.
        fragmentManager = getChildFragmentManager();
        mFragmentCountControl = (FragmentCountControl) fragmentManager.findFragmentById(R.id.countControl);
        mFragmentUploadPictures = (FragmentUploadPictures) fragmentManager.findFragmentById(R.id.picturesControl);

        // Clear the masked original phone number when the field gains focus
        mContactPhoneEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The field is cleared only when its text contains '*' and equals mOriginPhone
                // exactly. For example, prefilled "0812****789" clears on focus, while a number
                // the user has typed stays.
                if (hasFocus && null != mContactPhoneEt.getText()) {
                    String str = mContactPhoneEt.getText().toString();
                    if (!TextUtils.isEmpty(str) && str.contains("*")) {
                        if (str.equals(mOriginPhone)) {
                            mContactPhoneEt.setText("");
                        }
                    }
                }
            }
        });

    }

    private void initData() {
        // mCanApplyCount is turned into a string before it is formatted into the "can apply"
        // label.
        after_sale_detail_can_apply_pcs.setText(getString(R.string.after_sale_can_apply_count, "" + rootActivity.mCanApplyCount));

        if (!TextUtils.isEmpty(rootActivity.mContactName)) {
            mContactNameEt.setText(rootActivity.mContactName);
        }
        // mOriginPhone is set only when the activity has a phone. Otherwise it stays "", which can
        // never match at the contact-phone check, because that check needs a non-empty phone.
        if (!TextUtils.isEmpty(rootActivity.mContactPhone)) {
            mContactPhoneEt.setText(rootActivity.mContactPhone);
            mOriginPhone = rootActivity.mContactPhone;
        }

        // Limits the quantity to the range 1 through mCanApplyCount. A stored count of 0 leaves
        // the control at its own starting value.
        mFragmentCountControl.setMinLimit(1);
        mFragmentCountControl.setMaxLimit(rootActivity.mCanApplyCount);
        if(rootActivity.countSKUNumber != 0) {
            mFragmentCountControl.setValue(rootActivity.countSKUNumber);
        }
        if(!TextUtils.isEmpty(rootActivity.mProblemDescription))
        {
            mProblemDescriptionEt.setText(rootActivity.mProblemDescription.trim());
            mProblemDescriptionEt.setSelection(rootActivity.mProblemDescription.trim().length());
        }

        // Each section here is made visible only when its activity value is not -1. A section that
        // starts hidden stays hidden when its value is -1.
        if(-1 != rootActivity.mReturnBlance)
        {
            item_after_sale_return_balance_ll.setVisibility(View.VISIBLE);
        }
        if(-1 != rootActivity.mReturnCard)
        {
            item_after_sale_return_card_ll.setVisibility(View.VISIBLE);
        }
        if(-1 != rootActivity.mReturnAuto)
        {
            item_after_sale_return_auto_ll.setVisibility(View.VISIBLE);
        }
        // The missing-balance-account tip appears only when balance return is 1, no account is
        // set, and this is the first entry. Clearing bIsFirstEntry stops it from showing again on
        // later visits.
        if(rootActivity.mReturnBlance == 1 && !rootActivity.bHasBlanceAccount && rootActivity.bIsFirstEntry) {
            tipsNotSetBalanceAccount();
            rootActivity.bIsFirstEntry = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to every non-null child fragment, so children receive results for
        // requests that were routed through this fragment.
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
        // Cancels the customer-phone lookup started in onCreate, so its callback does not arrive
        // after the fragment is gone.
        GetCustomerPhoneUtils.cancelRequest();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acty_exchange_detail_submit:
                // When offline it returns silently, so the offline message in checkSubmitInfo only
                // appears on the retry path.
                if (!NetUtils.isNetworkAvailable(mHostActivity))
                    return;

                if (checkSubmitInfo()) {
                    // submit only queues the request, so the progress dialog opens right after it.
                    // Both the response callback and the error callback dismiss that dialog.
                    submit();
                    showProgressDialog(true);
                }
                break;
        }

    }

    /**
     * Runs the checks in a fixed order: network, description, contact name, contact phone format,
     * description format, then the bank card section when it applies. The first failure shows its
     * message, focuses its field, and returns false. Values that passed earlier checks have
     * already been written to the activity or to the bank fields, even when a later check fails.
     */
    private boolean checkSubmitInfo() {

        boolean bValide = false;
        if (!NetUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            showMessage(R.string.no_network_tips);
        } else if (!TextUtils.isEmpty(mProblemDescriptionEt.getText().toString().trim())) {
            rootActivity.mProblemDescription = mProblemDescriptionEt.getText().toString().trim();
            if (null == mContactNameEt.getText() || StringUtils.isEmptyFilterSpecialChar(mContactNameEt.getText().toString())) {
                showMessage(R.string.after_sale_detail_return_contact_name_hint);
                mContactNameEt.setFocusable(true);
                mContactNameEt.requestFocus();
            } else {
                rootActivity.mContactName = mContactNameEt.getEditableText().toString();
                if (null == mContactPhoneEt.getText() || StringUtils.isEmptyFilterSpecialChar(mContactPhoneEt.getText().toString())) {
                    showMessage(R.string.after_sale_detail_return_contact_phone_hint);
                    mContactPhoneEt.setFocusable(true);
                    mContactPhoneEt.requestFocus();
                } else {
                    rootActivity.mContactPhone = mContactPhoneEt.getEditableText().toString();
                    // checkName signals a bad name by returning true. checkMobile,
                    // checkProblemDecription and checkCardNumber return true for a good value, so
                    // the negations differ from branch to branch.
                    if (rootActivity.checkName(rootActivity.mContactName)) {
                        showMessage(R.string.please_check_contact_name_format_tips);
                        mContactNameEt.setFocusable(true);
                        mContactNameEt.requestFocus();
                    } else if ((!TextUtils.isEmpty(rootActivity.mContactPhone) && rootActivity.mContactPhone.equals(mOriginPhone))
                                || rootActivity.checkMobile(rootActivity.mContactPhone)) {

                        if (!rootActivity.checkProblemDecription(rootActivity.mProblemDescription)) {
                            showMessage(R.string.please_check_problem_des_format_tips);
                            mProblemDescriptionEt.setFocusable(true);
                            mProblemDescriptionEt.requestFocus();
                            // Puts the trimmed text back and moves the cursor to its end, so the
                            // user can correct it in place.
                            mProblemDescriptionEt.setText(rootActivity.mProblemDescription);
                            mProblemDescriptionEt.setSelection(rootActivity.mProblemDescription.length());
                        } else {
                            if (-1 != rootActivity.mReturnCard) {
                                // Cardholder name, bank name and card number may be at most 64
                                // characters, and the bank phone at most 20. For example, a
                                // 65-character name fails here, before any format check runs.
                                if (null == mBankCardNameEt.getEditableText() || StringUtils.isEmptyFilterSpecialChar(mBankCardNameEt.getEditableText().toString()) || !Overlength64(mBankCardNameEt.getEditableText().toString())) {
                                    mBankCardNameEt.setFocusable(true);
                                    mBankCardNameEt.requestFocus();
                                    showMessage(R.string.please_check_bank_card_user_name_format_tips);
                                } else {
                                    mBankCardName = mBankCardNameEt.getEditableText().toString();

                                    if (null == mBankPhoneEt.getEditableText() || StringUtils.isEmptyFilterSpecialChar(mBankPhoneEt.getEditableText().toString()) || !Overlength20(mBankPhoneEt.getEditableText().toString())) {
                                        mBankPhoneEt.setFocusable(true);
                                        mBankPhoneEt.requestFocus();
                                        showMessage(R.string.please_check_bank_contact_phone_format_tips);
                                    } else {
                                        mBankPhone = mBankPhoneEt.getEditableText().toString();

                                        if (null == mBankNameEt.getEditableText() || StringUtils.isEmptyFilterSpecialChar(mBankNameEt.getEditableText().toString()) || !Overlength64(mBankNameEt.getEditableText().toString())) {
                                            mBankNameEt.setFocusable(true);
                                            mBankNameEt.requestFocus();
                                            showMessage(R.string.please_check_bank_name_format_tips);
                                        } else {
                                            mBankName = mBankNameEt.getEditableText().toString();

                                            if (null == mCardNumberEt.getEditableText() || StringUtils.isEmptyFilterSpecialChar(mCardNumberEt.getEditableText().toString()) || !Overlength64(mCardNumberEt.getEditableText().toString())) {
                                                mCardNumberEt.setFocusable(true);
                                                mCardNumberEt.requestFocus();
                                                showMessage(R.string.please_check_card_number_format_tips);
                                            } else {
                                                mCardNumber = mCardNumberEt.getEditableText().toString();

                                                // The branch is optional. It is kept only when
                                                // present and within 64 characters, and if it is
                                                // not, the earlier value stays.
                                                if (null != mBankBranchEt.getEditableText() && !StringUtils.isEmptyFilterSpecialChar(mBankBranchEt.getEditableText().toString()) && Overlength64(mBankBranchEt.getEditableText().toString())) {
                                                    mBankBranch = mBankBranchEt.getEditableText().toString();
                                                }

                                                // Second pass: every required bank value now exists
                                                // and fits its length, so each is checked for format
                                                // in the same order as the fields.
                                                if (rootActivity.checkName(mBankCardName)) {
                                                    mBankCardNameEt.setFocusable(true);
                                                    mBankCardNameEt.requestFocus();
                                                    showMessage(R.string.please_check_bank_card_user_name_format_tips);
                                                } else {
                                                    if (!rootActivity.checkMobile(mBankPhone)) {
                                                        mBankPhoneEt.setFocusable(true);
                                                        mBankPhoneEt.requestFocus();
                                                        showMessage(R.string.please_check_bank_contact_phone_format_tips);
                                                    } else if (rootActivity.checkName(mBankName)) {
                                                        mBankNameEt.setFocusable(true);
                                                        mBankNameEt.requestFocus();
                                                        showMessage(R.string.please_check_bank_name_format_tips);
                                                    } else if (!rootActivity.checkCardNumber(mCardNumber)) {
                                                        mCardNumberEt.setFocusable(true);
                                                        mCardNumberEt.requestFocus();
                                                        showMessage(R.string.please_check_card_number_format_tips);
                                                    } else if (!TextUtils.isEmpty(mBankBranch) && rootActivity.checkName(mBankBranch)) {
                                                        mBankBranchEt.setFocusable(true);
                                                        mBankBranchEt.requestFocus();
                                                        showMessage(R.string.please_check_bank_branch_name_format_tips);
                                                    } else {
                                                        bValide = true;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                bValide = true;
                            }
                        }
                    } else {
                        mContactPhoneEt.setFocusable(true);
                        mContactPhoneEt.requestFocus();
                        showMessage(R.string.please_check_contact_phone_format_tips);
                    }
                }
            }
        } else {
            // A blank description shows the empty-input message and clears any whitespace left in
            // the field.
            showMessage(R.string.after_sale_input_is_null);
            mProblemDescriptionEt.setFocusable(true);
            mProblemDescriptionEt.requestFocus();
            mProblemDescriptionEt.setText("");
        }

        return bValide;
    }

    /**
     * Builds and sends the return request. It reads the contact, description and bank values that
     * checkSubmitInfo stored, so it must run only after that check returns true.
     */
    private void submit() {
        SubmitReturnGood submitReturnGood = new SubmitReturnGood(new RequestListener<EntityAfterSaleDetail>() {
            @Override
            public void onResponse(EntityAfterSaleDetail response) {
                dismissProgressDialog();
                //申请成功
                if ("1".equals(response.code)) {
                    // Sends a success notice carrying the SKU id and the chosen quantity.
                    BCLocaLightweight.notifyReturnSuccess(getActivity().getApplicationContext(),
                                                            ((ActivityAfterSaleDetail)getActivity()).mSkuId,
                                                            mFragmentCountControl.getValue());
                    String statu = null;
                    String bookTime;
                    String applyType = null;
                    if(response.data != null) {
                        // The status name comes from the index of the returned status in mStatus,
                        // used as a position in mStatusNames. For example, if status 2 sits at
                        // index 1, the name is mStatusNames[1]. A status that is not found leaves
                        // the name null.
                        int serviceStatusIndex = rootActivity.mStatus.indexOf(response.data.status);

                        if (serviceStatusIndex >= 0) {
                            statu = rootActivity.mStatusNames[serviceStatusIndex];
                        }

                        bookTime = response.data.bookTime;

                        // customerExpect 1, 2 and 3 map to the return, exchange and repair labels.
                        // Any other value leaves applyType null.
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
                        // With no data in the reply, the dialog shows the name for status 1, the
                        // current time and the return label.
                        int serviceStatusIndex = rootActivity.mStatus.indexOf(1);

                        if (serviceStatusIndex >= 0) {
                            statu = rootActivity.mStatusNames[serviceStatusIndex];
                        }
                        bookTime = DateUtils.getFullDateTimeEN();
                        applyType = getActivity().getString(R.string.after_sale_type_return);
                    }
                    dialog = rootActivity.showSubmitSuccessDialog(bookTime, applyType, statu, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            UIHelper.showAfterSale(rootActivity, FragmentAfterSaleQuery.class.getSimpleName());
                            getActivity().finish();
                        }
                    });
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            dialog.dismiss();
                            getActivity().finish();
                        }
                    });
                } else {
                    //申请失败
                    String message;
                    // The server's message is used when it has one. Otherwise the default
                    // return-failure text is shown.
                    if (!TextUtils.isEmpty(response.msg)) {
                        message = response.msg;
                    } else {
                        message = rootActivity.getString(R.string.after_sale_return_fail);
                    }
                    dialog = rootActivity.showSubmitFailDialog(message, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Retrying runs the full check again before resubmitting, so fields
                            // edited since the first attempt are validated again.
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
                        public void onCancel(DialogInterface dialogInterface) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        }, new ErrorRequestListener<Exception>() {
            @Override
            public void onErrorResponse(Exception error) {
                dismissProgressDialog();
                //网络异常
                dialog = rootActivity.showSubmitFailDialog(rootActivity.getString(getErrorMessage(error, R.string.after_sale_return_fail)), new View.OnClickListener() {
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
                    public void onCancel(DialogInterface dialogInterface) {
                        dialog.dismiss();
                    }
                });
            }
        });

        // Token and pin come from the logged-in user. Several positions are sent as empty strings,
        // and mBankBranch can be null when no branch was ever captured.
        submitReturnGood.setArgs(AppConfig.getInst().getUserInfo().token, AppConfig.getInst().getUserInfo().pin, rootActivity.mOrderId, rootActivity.mSkuId, rootActivity.mReturn, "", rootActivity.mProblemDescription, mFragmentCountControl.getValue(), rootActivity.getUploadPictureUrls(), "", rootActivity.mContactName, rootActivity.mContactPhone, returnType, "", mBankCardName, mBankName, mBankBranch, mCardNumber, mBankPhone);
        // The host activity cancels the request by this tag.
        HttpUtils.getInstance().StringRequestGet(submitReturnGood, "submitreturninfo");
    }

    /**
     * Maps Volley error classes to message ids. Server, parse and auth failures all give the
     * system-error text. NetworkError and its subclasses give the connection text, and a timeout
     * gives the timeout text. Any other exception returns defaultid unchanged.
     */
    private int getErrorMessage(Exception error, int defaultid) {
        int resId = defaultid;

        if (error instanceof ServerError) {
            resId = R.string.volley_error_system_error;
        } else if (error instanceof NetworkError) {
            resId = R.string.volley_error_connection_fail;
        } else if (error instanceof ParseError) {
            resId = R.string.volley_error_system_error;
        } else if (error instanceof TimeoutError) {
            resId = R.string.volley_error_timeout;
        } else if (error instanceof AuthFailureError) {
            resId = R.string.volley_error_system_error;
        }

        return resId;
    }

    // 刷新图片
    public void handlePictures() {
        // Finds each FragmentUploadPictures among the child fragments and asks it to redraw its
        // picture views. Non-null, non-matching children are skipped.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (null != fragment && fragment instanceof FragmentUploadPictures) {
                    ((FragmentUploadPictures) fragment).resetPictureView();
                }
            }
        }
    }

    @Override
    public void onLocalLightweightNotify(Intent intent){
        String event = intent.getStringExtra("key");

        if(!TextUtils.isEmpty(event))
        {
            if(event.equals("notify_after_sale_return_set_balance_success")) {
                LogUtils.d(TAG,"======EVENT_NOTIFY_AFTER_SALE_RETURN_SET_BALANCE_SUCCESS======");
                boolean isHasBalance = intent.getBooleanExtra("value2", false);
                LogUtils.d(TAG,"====== isHasBalance: ======" + isHasBalance);
                if (rootActivity.mReturnBlance == 1 && !rootActivity.bHasBlanceAccount) {
                    rootActivity.bHasBlanceAccount = isHasBalance;
                }
            }
        }
    }

    /**
     * Shows a two-button dialog. The first button opens the balance setup web page and the second
     * only dismisses. Touching outside the dialog does not close it.
     */
    private void tipsSetBalanceAccountFromGateway() {
        dialog = DialogFactory.showNormalDialog(getActivity(), "",
            getActivity().getString(R.string.dialog_after_sale_not_set_blance_pwd),
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    UIHelper.showWebFrom(getActivity(),"https://shop.example/balance/index_h5.html",
                            false,1,null);
                }
            },
            getActivity().getString(R.string.dialog_after_sale_not_set_blance_pwd_set),
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            },
            getActivity().getString(R.string.dialog_after_sale_not_set_blance_pwd_cancel));
        dialog.setCanceledOnTouchOutside(false);
    }

    private void tipsNotSetBalanceAccount() {
        // Title and message come from resources, and the message includes the customer service
        // phone from AppConfig. The left button opens the balance setup page, and the right button
        // dismisses.
        dialog = DialogFactory.showNormalDialogLeftOkRigthCancel(getActivity(),getActivity().getString(R.string.dialog_after_sale_not_set_blance_pwd_tip_title),
            getActivity().getString(R.string.dialog_after_sale_not_set_blance_pwd_tip_msg,AppConfig.getInst().mStrCustomerPhone),
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    UIHelper.showWebFrom(getActivity(),"https://shop.example/balance/index_h5.html",
                            false,1,null);
                }
            },
            getActivity().getString(R.string.dialog_after_sale_not_set_blance_pwd_tip_setnow),
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            },
            getActivity().getString(R.string.dialog_after_sale_not_set_blance_pwd_tip_afterset));
        // Touching outside does not close the tip, so the user has to pick one of the two buttons.
        dialog.setCanceledOnTouchOutside(false);
    }

    private boolean Overlength64(String str)
    {
        // Returns true when the string has at most 64 characters. For example, 64 characters gives
        // true and 65 gives false.
        return str.length() <= 64;
    }

    private boolean Overlength20(String str)
    {
        // Returns true when the string has at most 20 characters, which is the limit for the bank
        // contact phone.
        return str.length() <= 20;
    }
}
