/*
 * Shows a confirmation screen after an application is submitted, filling up to four rows (time,
 * status, price, type) from Intent extras. onCreate sets the layout, titles the navigation bar,
 * binds the views in InitView and only then lets InitData write into them. InitData hides any row
 * whose extra is absent or unusable. A no-network banner is shown or hidden whenever connectivity
 * changes.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.math.BigDecimal;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.ui.widget.NonetworkTopTips;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;
import jd.cdyjy.overseas.market.indonesia.util.PriceUtils;

import me.evvedor.navigationbar.NavigationBar;

/**
 * 提交申请成功
 *
 */
public class ActivitySubmitResult extends BaseActivity {
	/**
	 * Value views for each row; the matching *Line fields are the row containers whose visibility
	 * InitData toggles.
	 */
	private TextView mApplicationStatus;
	private TextView mApplicationPrice;
	private TextView mApplicationType;
	private TextView mApplicationTime;
	private View mTimeline;
	private View mStatusLine;
	private View mPriceLine;
	private View mTypeLine;
	private TextView mTipTextView;
	private RelativeLayout mNoNetworkLayout;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_submit_result);
        InitNavigationBar();
        InitView();
        InitData();
    }

    private void InitNavigationBar()
    {
		NavigationBar nb = getNavigationBar();
		nb.setTitle(getResources().getString(R.string.submit_success));
		nb.setDisplayOptions(5);
    }
    
    private void InitView()
    {
		mTimeline = findViewById(R.id.acty_submit_resutl_time_line);
		mTypeLine = findViewById(R.id.acty_submit_resutl_type_line);
		mPriceLine = findViewById(R.id.acty_submit_resutl_price_line);
		mStatusLine = findViewById(R.id.acty_submit_resutl_status_line);
		mTipTextView = (TextView) findViewById(R.id.acty_submit_resutl_tip);
		mTipTextView.setText(getResources().getString(R.string.submit_success)+"!");
        mApplicationTime = (TextView)findViewById(R.id.acty_submit_resutl_time);
        mApplicationType = (TextView)findViewById(R.id.acty_submit_resutl_type);
        mApplicationPrice = (TextView)findViewById(R.id.acty_submit_resutl_price);
        mApplicationStatus = (TextView)findViewById(R.id.acty_submit_resutl_status);
    }

	private void InitData() {
		Intent intent = getIntent();
		if (null != intent) {
			String time = intent.getStringExtra("orderTime");
			// An absent or empty orderTime hides the whole time row.
			if (TextUtils.isEmpty(time)) {
				mTimeline.setVisibility(View.GONE);
			} else {
				mTimeline.setVisibility(View.VISIBLE);
				mApplicationTime.setText(null == time ? "" : time);
			}

			// -1 is the default when orderStatus is missing, and it hides the row; an id that is
			// present but unmapped still shows the row, with the null text from getStatusById
			// rendered as empty.
			int status = intent.getIntExtra("orderStatus", -1);
			if (-1 != status) {
				mStatusLine.setVisibility(View.VISIBLE);
				mApplicationStatus.setText(getStatusById(status));
			} else {
				mStatusLine.setVisibility(View.GONE);
			}
			
			BigDecimal price = null;
			try
			{
				// The price extra must be a Serializable String of whole digits. A missing extra,
				// a non-String value or a non-numeric string throws, is caught below, leaves price
				// null and hides the row. Example: "15000" becomes BigDecimal 15000 and is shown
				// through PriceUtils.formatPrice inside the ec_purchase_detail_price format.
				price = BigDecimal.valueOf(Long.valueOf((String)intent.getSerializableExtra("price")));
			}
			catch(Exception ex)
			{
				price = null;
			}
			if (null == price) {
				mPriceLine.setVisibility(View.GONE);
			} else {
				mPriceLine.setVisibility(View.VISIBLE);
				mApplicationPrice.setText(getString(R.string.ec_purchase_detail_price, PriceUtils.formatPrice(price)));
			}

			// Uses the same -1 convention as orderStatus; only type 6 maps to text.
			int type = intent.getIntExtra("orderType", -1);
			if (-1 != type) {
				mTypeLine.setVisibility(View.VISIBLE);
				mApplicationType.setText(getTypeById(type));
			} else {
				mTypeLine.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onNetworkChanged() {

		// The banner is created once, on the first loss of network, and placed below the
		// navigation bar by using the bar height as its top margin; later changes only toggle its
		// visibility.
		if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
			if (mNoNetworkLayout == null) {
				mNoNetworkLayout = new NonetworkTopTips(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.topMargin = getNavigationBarHeight();
				addContentView(mNoNetworkLayout, params);
			} else {
				mNoNetworkLayout.setVisibility(View.VISIBLE);
			}
		} else {
			if (null != mNoNetworkLayout) {
				mNoNetworkLayout.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Maps a type id to its string resource; any id other than 6 returns null.
	 */
	private String getTypeById(int typeId)
	{
		String type = null;
		
		switch(typeId)
		{
		case 6:
			type = getResources().getString(R.string.order_goods_rejected);
			break;
		default:
			break;
		}
		
		return type;
	}
	
	/**
	 * Maps a status id to a string resource for ids 1 to 6, 88 and 99; any other id returns null.
	 */
	private String getStatusById(int id)
	{
		String status = null;
		
		switch(id)
		{
			case 1:
				status = getResources().getString(R.string.order_pair);
				break;
			case 2:
				status = getResources().getString(R.string.order_confirm);
				break;
			case 3:
				status = getResources().getString(R.string.order_payment_exception);
				break;
			case 4:
				status = getResources().getString(R.string.order_watting);
				break;
			case 5:
				status = getResources().getString(R.string.order_already_ship);
				break;
			case 6:
				status = getResources().getString(R.string.order_complete);
				break;
			case 88:
				status = getResources().getString(R.string.order_reject);
				break;
			case 99:
				status = getResources().getString(R.string.order_cancel);
				break;
			default:
				break;
		}
		
		return status;
	}
}
