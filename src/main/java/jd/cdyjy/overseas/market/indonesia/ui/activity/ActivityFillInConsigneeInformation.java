/*
 * Lets the user enter the carrier, waybill number and ship date for a return and submit them for
 * the dispute id passed in the Intent. A single ReturnGoodRequest field is created with the
 * activity; initData stores the dispute id in it, and each submit click fills in the user's token
 * and pin, the form values and the date before it is queued. The date fields start at today and
 * are changed by a date picker dialog through onDateSet, and invalidateDate shows them in the text
 * view. Both the back arrow and the back key open the after-sale query screen and close this one.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;

import java.util.Calendar;

import jd.cdyjy.overseas.market.indonesia.AppConfig;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.entity.EntityBase;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.http.request.ReturnGoodRequest;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentAfterSaleQuery;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentDatePick;
import jd.cdyjy.overseas.market.indonesia.ui.widget.NonetworkTopTips;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;
import jd.cdyjy.overseas.market.indonesia.util.UIHelper;

import me.evvedor.navigationbar.NavigationBarItem;

public class ActivityFillInConsigneeInformation extends BaseActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
    private EditText mCarrierWidget;//Carrier
    private EditText mCodeWidget;//the Waybill number

    private TextView mAddressDate;//Date

    /**
     * Calendar-style values: mMonth is zero-based, as Calendar.MONTH and DatePicker both use, so
     * one is added whenever it is formatted.
     */
    private int mYear ;
    private int mMonth;
    private int mDay;

    private RelativeLayout mNoNetworkLayout;

    /**
     * Reused for every submit: its fields are overwritten on each click before it is queued.
     * Success shows the server message and closes the screen; failure shows the server message and
     * keeps the form.
     */
    private ReturnGoodRequest mReturnGoodRequest = new ReturnGoodRequest(new RequestListener<EntityBase>() {
        @Override
        public void onResponse(EntityBase response) {
            dismissProgressDialog();
            if ("1".equals(response.code)) {
                showMessage(true, response.msg);
                finish();
            } else {
                showMessage(false, response.msg);
            }
        }
    }, new ErrorRequestListener<Exception>() {
        @Override
        public void onErrorResponse(Exception error) {
            dismissProgressDialog();
            // Volley errors are mapped to a message through getErrorMessage, with the system-error
            // text as the fallback.
            showMessage(false, getErrorMessage(error, R.string.volley_error_system_error));
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_fill_in_consignee_infomation);

        // A custom back item replaces the default one so that tapping it also opens the after-sale
        // query screen.
        NavigationBarItem leftTitleItem = getNavigationBar().newNavigationBarItem(0, "", R.drawable.ic_back, 3);
        leftTitleItem.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showAfterSale(ActivityFillInConsigneeInformation.this, FragmentAfterSaleQuery.class.getSimpleName());
                finish();
            }
        });
        getNavigationBar().getPrimaryNavigationBarItemGroup().addNavigationBarItem(leftTitleItem);
        getNavigationBar().setTitle(getString(R.string.activity_after_sale_input_waybill_title));

        initView();
        initData();
    }

    private void initView() {
        mCarrierWidget = (EditText) findViewById(R.id.carrier);
        mCodeWidget = (EditText) findViewById(R.id.code);
        mAddressDate = (TextView) findViewById(R.id.date);
        mAddressDate.setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
    }

    private void initData() {

        // The dispute id is read only when a user is logged in; otherwise the request keeps its
        // default, and submit is blocked anyway by the token check.
        if (AppConfig.getInst().getUserInfo() != null) {
            Intent intent = getIntent();
            mReturnGoodRequest.disputeid = intent.getLongExtra("disputeId", 0);
        }

        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);

        // Shows today's date at once, so a submit without opening the picker sends today.
        invalidateDate();
    }

    @Override
    public void onNetworkChanged() {
        if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
            if (mNoNetworkLayout == null) {
                mNoNetworkLayout = new NonetworkTopTips(this);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = getNavigationBarHeight();
                addContentView(mNoNetworkLayout, layoutParams);
            } else {
                mNoNetworkLayout.setVisibility(View.VISIBLE);
            }
        } else if (mNoNetworkLayout != null) {
            mNoNetworkLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit: //Submit
                // Token and pin are read fresh on each click, so a login or logout after the
                // screen opened is picked up.
                mReturnGoodRequest.token = AppConfig.getInst().getUserInfo() == null ? null : AppConfig.getInst().getUserInfo().token;
                mReturnGoodRequest.pin = AppConfig.getInst().getUserInfo() == null ? null : AppConfig.getInst().getUserInfo().pin;

                mReturnGoodRequest.shipCompany = mCarrierWidget.getEditableText().toString();
                mReturnGoodRequest.shipCode = mCodeWidget.getEditableText().toString();
                // Example: mMonth 2 and mDay 5 give "-03-05 00:00:00" after the year; the time is
                // always midnight.
                mReturnGoodRequest.date = String.format("%d-%02d-%02d 00:00:00", mYear, mMonth + 1, mDay);



                // Checks run in order: user info, then carrier, then waybill number; the first one
                // that fails shows its message and stops the submit. Only when all pass is the
                // request queued.
                if (TextUtils.isEmpty(mReturnGoodRequest.token) || TextUtils.isEmpty(mReturnGoodRequest.pin)) {
                    showMessage(false, R.string.return_address_info_null);
                    return;
                } else if (TextUtils.isEmpty(mReturnGoodRequest.shipCompany)) {
                    showMessage(false, R.string.return_address_carrier_null);
                    return;
                } else if (TextUtils.isEmpty(mReturnGoodRequest.shipCode)) {
                    showMessage(false, R.string.return_address_code_null);
                    return;
                } else {
                    HttpUtils.getInstance().StringRequestGet(mReturnGoodRequest, false,
                            ReturnGoodRequest.class.getName());
                    showProgressDialog();
                }
                break;
            case R.id.date:
                // Opens the picker at the current values; the chosen date comes back through
                // onDateSet because this activity is passed as the listener.
                FragmentDatePick datePick = new FragmentDatePick(System.currentTimeMillis(), 0, mYear, mMonth, mDay, this);
                datePick.show(getSupportFragmentManager(), "DatePick");

        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        UIHelper.showAfterSale(this, FragmentAfterSaleQuery.class.getSimpleName());
        finish();
    }

    /**
     * Returns a string resource for the error type: connection failure for NetworkError, timeout
     * for TimeoutError, and the system-error text for ServerError, ParseError and
     * AuthFailureError. Any other exception returns defaultid unchanged.
     */
    private int getErrorMessage(Exception error, int defaultid) {
        if (error instanceof ServerError) {
            defaultid = R.string.volley_error_system_error;
        } else if (error instanceof NetworkError) {
            defaultid = R.string.volley_error_connection_fail;
        } else if (error instanceof ParseError) {
            defaultid = R.string.volley_error_system_error;
        } else if (error instanceof TimeoutError) {
            defaultid = R.string.volley_error_timeout;
        } else if (error instanceof AuthFailureError) {
            defaultid = R.string.volley_error_system_error;
        }
        return defaultid;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        mYear = year;
        mMonth = monthOfYear;
        mDay = dayOfMonth;
        invalidateDate();
    }

    /**
     * Shows month/day/year without zero padding, e.g. mMonth 2 and mDay 5 show as "3/5/" and then
     * the year, while the request string uses year-month-day with padding.
     */
    private void invalidateDate() {
        mAddressDate.setText(String.format("%d/%d/%d", mMonth + 1, mDay, mYear));
    }
}
