/*
 * Edits the invoice settings for an order. The user picks a personal (type 1) or business (type 2)
 * invoice. For business, the user enters a title, an id and an address, and may ask for the
 * invoice to go to a separate send address. onCreate first wires views and listeners in initView,
 * then initData fills them from the launching intent, so setChecked calls in initData already pass
 * through those listeners. Save hands the values back through setResult under the same extra keys
 * the screen was launched with. The send address lives in mAddress, is shown by updateAddress in a
 * lazily inflated stub, and is replaced when a matching lightweight notification arrives.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.entity.EntityAdrs;
import jd.cdyjy.overseas.market.indonesia.ui.widget.NonetworkTopTips;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;

import me.evvedor.navigationbar.NavigationBar;

/**
 * 发票信息界面
 */
public class ActivityInvoiceInfo extends BaseActivity implements View.OnClickListener {
    private ScrollView mScroll;

    private RadioButton mRbtnPersonal, mRbtnBussiness;
    private CheckBox mRbtnSelectInvoiceSendAddress;
    private EditText mEditInvoiceTitle, mEditInvoiceId, mEditInvoiceAddress;
    private LinearLayout mLlUserInfo;
    private TextView mTvNoAddress;
    private LinearLayout mLlInvoiceInfo, mLlInvoiceSendAddress, mLlSelectInvoiceSendAddress;

    private RelativeLayout mNoNetworkLayout;

    private TextView mTvUserName, mTvUserPhone, mTvAddressOne, mTvAddressTwo;

    private Button mBtnSave;

    /**
     * Invoice type: 1 while the personal button is checked, 2 for business. It is returned under
     * the "invocetype" key.
     */
    private int mInvoiceType = 1;

    /**
     * Address chosen for sending the invoice. It is null until the intent supplies one or
     * onLocalLightweightNotify delivers one, and it is attached to the result only when set.
     */
    private EntityAdrs.Data mAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_invoice_info);
        NavigationBar navigationBar = getNavigationBar();
        navigationBar.setTitle(R.string.invoice_info_acty_title);
        navigationBar.setDisplayOptions(navigationBar.getDisplayOptions() | 1);
        // initView must run before initData, because initData's setChecked calls rely on the
        // listeners registered there to keep the sections and mInvoiceType in step.
        initView();
        initData();
    }

    private void initView() {
        mScroll = (ScrollView) findViewById(R.id.scroll);
        mRbtnPersonal = (RadioButton) findViewById(R.id.acty_invoice_info_personal);
        mRbtnBussiness = (RadioButton) findViewById(R.id.acty_invoice_info_bussiness);
        mRbtnSelectInvoiceSendAddress = (CheckBox) findViewById(R.id.acty_invoice_select_send_address);
        mBtnSave = (Button) findViewById(R.id.acty_invoice_info_save);
        mBtnSave.setOnClickListener(this);
        mEditInvoiceTitle = (EditText) findViewById(R.id.acty_invoice_info_invoice_title);
        mEditInvoiceId = (EditText) findViewById(R.id.acty_invoice_info_invoice_id);
        mEditInvoiceAddress = (EditText) findViewById(R.id.acty_invoice_info_invoice_address);
        mTvNoAddress = (TextView) findViewById(R.id.acty_invoice_info_my_address);
        mTvNoAddress.setOnClickListener(this);
        mLlInvoiceInfo = (LinearLayout) findViewById(R.id.acty_invoice_info_ll);
        mLlInvoiceSendAddress = (LinearLayout) findViewById(R.id.acty_invoice_send_address_ll);
        mLlSelectInvoiceSendAddress = (LinearLayout) findViewById(R.id.acty_invoice_select_send_address_ll);

        mRbtnPersonal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the newly checked button acts. The two buttons clear each other so just one
                // stays checked, and a personal invoice hides every business section.
                if (isChecked) {
                    mInvoiceType = 1;
                    mRbtnBussiness.setChecked(false);
                    mLlInvoiceInfo.setVisibility(View.GONE);
                    mLlInvoiceSendAddress.setVisibility(View.GONE);
                    mLlSelectInvoiceSendAddress.setVisibility(View.GONE);
                }
            }
        });

        mRbtnBussiness.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mInvoiceType = 2;
                    mRbtnPersonal.setChecked(false);
                    mLlInvoiceInfo.setVisibility(View.VISIBLE);
                    mLlSelectInvoiceSendAddress.setVisibility(View.VISIBLE);

                    // The send-address section follows the checkbox's current state, so switching
                    // back to business restores whatever was shown before.
                    if (mRbtnSelectInvoiceSendAddress.isChecked()) {
                        mRbtnSelectInvoiceSendAddress.setChecked(true);
                        mLlInvoiceSendAddress.setVisibility(View.VISIBLE);
                    } else {
                        mRbtnSelectInvoiceSendAddress.setChecked(false);
                        mLlInvoiceSendAddress.setVisibility(View.GONE);
                    }
                }
            }
        });

        mRbtnSelectInvoiceSendAddress.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mLlInvoiceSendAddress.setVisibility(View.VISIBLE);
                    // After 200 ms, scrolls to the full height of the scroll view's child, so the
                    // newly shown send-address section is brought into view once layout includes
                    // it.
                    mScroll.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mScroll.smoothScrollTo(0, mScroll.getChildAt(0).getHeight());
                        }
                    }, 200);

                } else {
                    mLlInvoiceSendAddress.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initData() {
        // A missing type extra falls back to 1. A value other than 1 or 2 matches no case below
        // and leaves the radio buttons and sections as the layout set them.
        mInvoiceType = getIntent().getIntExtra("invocetype", 1);
        mAddress = (EntityAdrs.Data) getIntent().getSerializableExtra(EntityAdrs.class.getName());
        mEditInvoiceTitle.setText(getIntent().getStringExtra("invoicename"));
        mEditInvoiceId.setText(getIntent().getStringExtra("invoiceid"));
        mEditInvoiceAddress.setText(getIntent().getStringExtra("invoiceaddress"));

        switch (mInvoiceType) {
            case 1://个人
                mRbtnPersonal.setChecked(true);
                mRbtnBussiness.setChecked(false);
                mLlInvoiceInfo.setVisibility(View.GONE);
                mLlInvoiceSendAddress.setVisibility(View.GONE);
                mLlSelectInvoiceSendAddress.setVisibility(View.GONE);
                break;
            case 2://公司
                mRbtnPersonal.setChecked(false);
                mRbtnBussiness.setChecked(true);
                mLlInvoiceInfo.setVisibility(View.VISIBLE);
                mLlSelectInvoiceSendAddress.setVisibility(View.VISIBLE);

                // The "separateinvoice" extra (default false) restores both the checkbox and the
                // visibility of the send-address section.
                if (getIntent().getBooleanExtra("separateinvoice", false)) {
                    mRbtnSelectInvoiceSendAddress.setChecked(true);
                    mLlInvoiceSendAddress.setVisibility(View.VISIBLE);
                } else {
                    mRbtnSelectInvoiceSendAddress.setChecked(false);
                    mLlInvoiceSendAddress.setVisibility(View.GONE);
                }

                break;
            default:
                break;
        }

        // Runs last so the address area reflects any address from the intent; with none, the
        // no-address prompt is shown instead.
        updateAddress();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acty_invoice_info_save:
                // A business invoice is returned only after checkInputInfo passes; on failure the
                // screen stays open showing its prompt. A personal invoice returns only the type,
                // without the text fields or address.
                if (mRbtnBussiness.isChecked()) {
                    if (checkInputInfo()) {
                        Intent intent = new Intent();
                        intent.putExtra("invocetype", mInvoiceType);
                        intent.putExtra("invoicename", mEditInvoiceTitle.getText().toString());
                        intent.putExtra("invoiceid", mEditInvoiceId.getText().toString());
                        intent.putExtra("invoiceaddress", mEditInvoiceAddress.getText().toString());
                        intent.putExtra("separateinvoice", mRbtnSelectInvoiceSendAddress.isChecked());
                        if (mAddress != null) {
                            intent.putExtra(EntityAdrs.class.getName(), mAddress);
                        }
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("invocetype", mInvoiceType);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
            // Both the no-address prompt and the inflated user-info block open the address screen,
            // passing the current address (if any) under "adr" together with entry_mode 3.
            case R.id.acty_invoice_info_my_address://无地址
            case R.id.acty_fill_order_user_info://修改、添加地址
                Bundle bundle = new Bundle();
                if (mAddress != null) {
                    bundle.putSerializable("adr", mAddress);
                }
                bundle.putInt("entry_mode", 3);
                openActivity(ActivityAddAddress.class, bundle);
                break;
            default:
                break;
        }
    }

    /**
     * Checks title, id and address in that order and stops at the first empty one, showing its
     * prompt and focusing that field, so one save shows at most one message. With all three
     * filled, an address is required only when the separate send-address box is checked. For
     * example, an unchecked box with mAddress null still returns true.
     */
    private boolean checkInputInfo() {
        boolean check = false;
        if (mEditInvoiceTitle.getText() == null || TextUtils.isEmpty(mEditInvoiceTitle.getText().toString())) {
            showMessage(R.string.invoice_info_acty_input_name_prompt);
            mEditInvoiceTitle.requestFocus();
        } else if (mEditInvoiceId.getText() == null || TextUtils.isEmpty(mEditInvoiceId.getText().toString())) {
            showMessage(R.string.invoice_info_acty_input_id_prompt);
            mEditInvoiceId.requestFocus();
        } else if (mEditInvoiceAddress.getText() == null || TextUtils.isEmpty(mEditInvoiceAddress.getText().toString())) {
            showMessage(R.string.invoice_info_acty_input_address_prompt);
            mEditInvoiceAddress.requestFocus();
        } else {
            if (mAddress == null && mRbtnSelectInvoiceSendAddress.isChecked()) {
                showMessage(R.string.select_invoice_address_prompt);
            } else {
                check = true;
            }
        }
        return check;
    }

    @Override
    public void onNetworkChanged() {
        // The tip view is created on the first offline event and added over the content with a top
        // margin equal to the navigation bar height, so it sits below the bar. Later events only
        // toggle its visibility.
        if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
            if (mNoNetworkLayout == null) {
                mNoNetworkLayout = new NonetworkTopTips(this);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = getNavigationBarHeight();
                this.addContentView(mNoNetworkLayout, layoutParams);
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
     * 设置收货人基本信息布局
     */
    private void updateAddress() {
        // The stub is inflated on first use. mTvUserName stays null until then, and the null check
        // keeps inflate from being called again on a stub that has already been replaced.
        if (mAddress != null) {
            if (mTvUserName == null) {
                initAddress();
            }

            mTvNoAddress.setVisibility(View.GONE);
            mLlUserInfo.setVisibility(View.VISIBLE);
            // Joins f3 and f4 with a space. For example, f3 "A" and f4 "B" give "A B", while an
            // empty f3 gives " B".
            StringBuilder sbName = new StringBuilder();
            if (!TextUtils.isEmpty(mAddress.f3)) {
                sbName.append(mAddress.f3);
            }
            if (!TextUtils.isEmpty(mAddress.f4)) {
                sbName.append(" ").append(mAddress.f4);
            }
            mTvUserName.setText(sbName.toString());
            // An empty phone clears the previous text, so an earlier address's phone cannot
            // remain. The same holds for line one below.
            if (!TextUtils.isEmpty(mAddress.f12)) {
                mTvUserPhone.setText(mAddress.f12);
            } else {
                mTvUserPhone.setText("");
            }

            // Line one is f5, then ", " and f18. For example, f5 "A" and f18 "B" give "A, B", and
            // an empty f5 gives ", B".
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(mAddress.f5)) {
                sb.append(mAddress.f5);
            }
            if (!TextUtils.isEmpty(mAddress.f18)) {
                sb.append(", ").append(mAddress.f18);
            }
            if (!TextUtils.isEmpty(sb.toString())) {
                mTvAddressOne.setText(sb.toString());
            } else {
                mTvAddressOne.setText("");
            }
            mTvAddressTwo.setText(builderFullAddress(mAddress));
        } else {
            mTvNoAddress.setVisibility(View.VISIBLE);
            // mLlUserInfo stays null until the stub is inflated, so it is hidden only once it
            // exists.
            if (mLlUserInfo != null) {
                mLlUserInfo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 初始化收货人地址
     */
    private void initAddress() {
        ViewStub stub = (ViewStub) findViewById(R.id.acty_invoice_info_has_default_address);
        // The inflated layout supplies the user-info views. Its block uses this activity as click
        // listener, and onClick handles it the same way as the no-address prompt.
        stub.inflate();
        mTvUserName = (TextView) findViewById(R.id.acty_fill_order_user_name);
        mTvUserPhone = (TextView) findViewById(R.id.acty_fill_order_user_phone);
        mTvAddressOne = (TextView) findViewById(R.id.acty_fill_order_address_one);
        mTvAddressTwo = (TextView) findViewById(R.id.acty_fill_order_address_two);
        mLlUserInfo = (LinearLayout) findViewById(R.id.acty_fill_order_user_info);
        mLlUserInfo.setOnClickListener(this);
    }

    /**
     * 生成完整的地址
     *
     * @param result_adr 地址数据
     * @return 完整的地址
     */
    private String builderFullAddress(EntityAdrs.Data result_adr) {
        if (result_adr == null) {
            return "";
        } else {
            // Each part is added only when non-empty, with a comma only between parts. For
            // example, f5 "A", f19 "B", f8 not -1, f11 "C" and f17 "D" give "A,B,C,D"; with f5
            // empty the result is "B,C,D".
            StringBuilder full_address = new StringBuilder();

            //街道
            if (!TextUtils.isEmpty(result_adr.f5)) {
                full_address.append(result_adr.f5);
            }

            //区县
            if (!TextUtils.isEmpty(result_adr.f19)) {
                if (!TextUtils.isEmpty(full_address)) {
                    full_address.append(",");
                }
                full_address.append(result_adr.f19);
            }

            //邮政编码
            if (-1 != result_adr.f8 && !TextUtils.isEmpty(result_adr.f11)) {
                if (!TextUtils.isEmpty(full_address)) {
                    full_address.append(",");
                }
                full_address.append(result_adr.f11).toString();
            }

            //省份
            if (!TextUtils.isEmpty(result_adr.f17)) {
                if (!TextUtils.isEmpty(full_address)) {
                    full_address.append(",");
                }
                full_address.append(result_adr.f17);
            }

            String result = "";

            try {
                // Newlines and carriage returns become spaces, so the address shows as one line.
                result = full_address.toString().replaceAll("[\\n\\r]", " ");
            } catch (Exception ignored) {
            }
            return result;
        }
    }

    @Override
    public void onLocalLightweightNotify(Intent intent) {
        // Only the "notify_invoice_address_result" event is handled. Its "value2" extra replaces
        // mAddress and refreshes the view, while a null payload keeps the current address.
        String event = intent.getStringExtra("key");
        if (!TextUtils.isEmpty(event) && event.equals("notify_invoice_address_result")) {
            EntityAdrs.Data adr = (EntityAdrs.Data) intent.getSerializableExtra("value2");
            if (adr != null) {
                mAddress = adr;
                updateAddress();
            }
        }
    }

}
