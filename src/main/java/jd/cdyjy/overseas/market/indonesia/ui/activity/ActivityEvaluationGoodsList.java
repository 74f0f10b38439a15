/*
 * Lists the products of one order so each can be reviewed. onCreate reads the order id, sets up
 * the list and error view, shows the progress dialog and starts a GET request whose tag is kept in
 * mCurOperation; the response fills EvaluationGoodListAdapter or shows the error view. Tapping a
 * row's evaluate button opens ActivityEvaluation with that product and the order id. Tapping the
 * row itself opens product detail, and tapping a clickable error view reloads. A local
 * notification after a successful review marks the matching row so its button is disabled.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jd.cdyjy.overseas.market.indonesia.AppConfig;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.entity.EntityGoodEvaluationInfo;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.http.request.GetGoodEvaluaionInfo;
import jd.cdyjy.overseas.market.indonesia.ui.adapter.VHAdapter;
import jd.cdyjy.overseas.market.indonesia.ui.widget.ErrorView;
import jd.cdyjy.overseas.market.indonesia.ui.widget.NonetworkTopTips;
import jd.cdyjy.overseas.market.indonesia.util.DensityUtil;
import jd.cdyjy.overseas.market.indonesia.util.ImageLoaderUtils;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;
import jd.cdyjy.overseas.market.indonesia.util.PriceUtils;
import jd.cdyjy.overseas.market.indonesia.util.UIHelper;

import me.evvedor.navigationbar.NavigationBar;

/**
 * 商品列表
 */
public class ActivityEvaluationGoodsList extends BaseActivity implements View.OnClickListener {
	private ListView mListView;
	private EvaluationGoodListAdapter mAdapter;
	private ErrorView mErrorView;

	/**
	 * Order whose products are listed; -1 when the intent has no "orderid" extra. It is sent with
	 * the list request and passed on to ActivityEvaluation.
	 */
	private long mOrderId = -1L;
	private int mImageWidth;
	private RelativeLayout mNoNetworkLayout;

	private static final String GET_GOOD_LIST = "getgoodlist";
	/**
	 * Tag of the request in flight, or empty when there is none; the dialog and destroy hooks use
	 * it both to cancel by tag and to tell whether the list load was interrupted.
	 */
	private String mCurOperation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.acty_evaluation_order_good_list);
		mImageWidth = DensityUtil.dip2px(this, 50);
		NavigationBar mNavigationBar = this.getNavigationBar();
		mNavigationBar.setTitle(R.string.mine_frag_evaluate);
		mNavigationBar.setDisplayOptions(mNavigationBar.getDisplayOptions() | 1);
		mOrderId = getIntent().getLongExtra("orderid", -1L);
		initView();
		// The dialog is shown before loading so that cancelling it during the first load closes
		// the screen; see onProgressDialogCancel.
		showProgressDialog(true);
		loadData();
	}

	/**
	 * Supplies the row layout and the VHClassification holder that VHAdapter uses; the holder
	 * looks up the row's views and fills them from a ProductData item.
	 */
	private class EvaluationGoodListAdapter extends VHAdapter {
		public EvaluationGoodListAdapter(Activity c) {
			super(c);
			mContext = c;
		}

		private Context mContext;
		private View.OnClickListener mOnClickListener;

		public void setOnClickListener(View.OnClickListener listener) {
			mOnClickListener = listener;
		}

		@Override
		protected View createItemView(int position, ViewGroup viewGroup) {
			return ((LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.item_order_good_list, null);
		}

		@Override
		protected VHAdapter.VH createViewHolder(int position) {
			VHAdapter.VH vh = new VHClassification();
			return vh;
		}

		public class VHClassification extends VHAdapter.VH {
			private ImageView mImgIcon;
			private TextView mTvDescription;
			private TextView mTvPrice;
			private TextView mTvColor;
			private TextView mTvAmount;
			private TextView mTvSaleInfo;
			private TextView mBtnEvaluation;

			@Override
			public void setupViewItem(View v, int position) {
				mImgIcon = (ImageView) v.findViewById(R.id.item_order_good_list_icon);
				mTvDescription = (TextView) v.findViewById(R.id.item_order_good_list_des);
				mTvPrice = (TextView) v.findViewById(R.id.item_order_good_list_price);
				mTvColor = (TextView) v.findViewById(R.id.item_order_good_list_color);
				mBtnEvaluation = (TextView) v.findViewById(R.id.item_order_good_list_evaluation);
				mTvAmount = (TextView) v.findViewById(R.id.item_order_good_list_amount);
				mTvSaleInfo = (TextView) v.findViewById(R.id.item_order_good_list_sale_info);

				// Rows in this list always hide the sale info and always show the evaluate button.
				mTvSaleInfo.setVisibility(View.GONE);
				mBtnEvaluation.setVisibility(View.VISIBLE);
			}

			@Override
			public void fillViewItem(Object obj, int position) {
				if (obj != null) {
					EntityGoodEvaluationInfo.ProductData goodInfo = (EntityGoodEvaluationInfo.ProductData) obj;
					// Empty fields are written as "" rather than skipped, so a row view that is
					// filled again does not keep text from an earlier product.
					if (!TextUtils.isEmpty(goodInfo.f3)) {
						mTvDescription.setText(goodInfo.f3);
					} else {
						mTvDescription.setText("");
					}
					mTvPrice.setText(ActivityEvaluationGoodsList.this.getString(R.string.label_price,
							PriceUtils.formatPrice(goodInfo.jdPriceBuy)));
					if (!TextUtils.isEmpty(goodInfo.f4)) {
						ImageLoaderUtils.displayImage(mContext, goodInfo.f4, mImgIcon, R.drawable.default_image,
								mImageWidth, mImageWidth);
					} else {
						mImgIcon.setImageResource(R.drawable.default_image);
					}
					if (!TextUtils.isEmpty(goodInfo.sales)) {
						mTvColor.setText(goodInfo.sales);
					} else {
						mTvColor.setText("");
					}
					mTvAmount.setText(mContext.getString(R.string.evaluation_acty_amount, goodInfo.f8));
					// When f24 is true the button is disabled with white text on the gray
					// background; otherwise it is enabled with the red selectors.
					// onLocalLightweightNotify sets f24 after a successful submission.
					if (goodInfo.f24) {
						mBtnEvaluation.setTextColor(0xffffffff);
						mBtnEvaluation.setEnabled(false);
						mBtnEvaluation.setBackgroundResource(R.drawable.button_bg_white_to_gray_selector);
					} else {
						mBtnEvaluation.setTextColor(ActivityEvaluationGoodsList.this.getResources().getColorStateList(
								R.color.button_font_red_to_white_selector));
						mBtnEvaluation.setEnabled(true);
						mBtnEvaluation.setBackgroundResource(R.drawable.button_bg_white_to_red_selector);
					}

					// The tag holds the row position, which onClick parses back to find the
					// product, because the activity is the one listener for every row.
					mBtnEvaluation.setTag(position);
					if (mOnClickListener != null) {
						mBtnEvaluation.setOnClickListener(mOnClickListener);
					}
				}
			}
		}
	}

	private RequestListener<EntityGoodEvaluationInfo> mRequestOrderListListener = new RequestListener<EntityGoodEvaluationInfo>() {
		@Override
		public void onResponse(EntityGoodEvaluationInfo response) {
			// Cleared before the dialog is dismissed so that onProgressDialogDismiss, if it runs,
			// does not show the load-failure view or cancel a finished request.
			mCurOperation = "";
			dismissProgressDialog();
			// Success needs code "1" and a non-null list: each item is appended and the list is
			// refreshed once. An empty list shows a no-data view that cannot be tapped, and any
			// other response only shows a toast.
			if ("1".equals(response.code) && response.data != null) {
				if (response.data.size() > 0) {
					for (int i = 0; i < response.data.size(); i++) {
						mAdapter.add(response.data.get(i));
					}
					mAdapter.notifyDataSetChanged();
				} else {
					showNodata(R.drawable.no_data,
							ActivityEvaluationGoodsList.this.getString(R.string.error_prompt_no_data), false);
				}
			} else {
				showMessage(R.string.error_prompt_load_fail);
			}
		}
	};

	private ErrorRequestListener<Exception> mRequestOrderListErrorListener = new ErrorRequestListener<Exception>() {
		@Override
		public void onErrorResponse(Exception error) {
			mCurOperation = "";
			dismissProgressDialog();
			// An error makes the no-data view clickable, so tapping it retries through onClick.
			showNodata(
					R.drawable.no_data,
					ActivityEvaluationGoodsList.this.getString(getErrorMessage(error,
							R.string.error_prompt_load_fail)), true);
		}
	};

	private void loadData() {
		GetGoodEvaluaionInfo getGoodEvaluaionInfo = new GetGoodEvaluaionInfo(mRequestOrderListListener,
				mRequestOrderListErrorListener);
		// Without a logged-in user no request goes out and mCurOperation keeps its previous value.
		if (AppConfig.getInst().getUserInfo() != null) {
			mCurOperation = GET_GOOD_LIST;
			getGoodEvaluaionInfo.putParams(AppConfig.getInst().getUserInfo().systoken,
					AppConfig.getInst().getUserInfo().token, mOrderId,AppConfig.getInst().getUserInfo().pin);
			HttpUtils.getInstance().StringRequestGet(getGoodEvaluaionInfo, false, mCurOperation);
		}
	}

	private void initView() {
		mListView = (ListView) this.findViewById(R.id.acty_order_goods_list);
		mAdapter = new EvaluationGoodListAdapter(this);
		mAdapter.setOnClickListener(this);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
				if (checkNetWork()) {
					// The bounds check guards the cast; item clicks open product detail using f2
					// and f1, and do nothing while offline.
					if (position >= 0 && position < mAdapter.getCount()) {
						EntityGoodEvaluationInfo.ProductData info = (EntityGoodEvaluationInfo.ProductData) mAdapter
								.getItem(position);
						if (info != null) {
							UIHelper.showProductDetail(ActivityEvaluationGoodsList.this, info.f2, info.f1);
						}
					}
				}
			}
		});
		mErrorView = (ErrorView) this.findViewById(R.id.error_view);
		mErrorView.setOnClickListener(this);
	}

	@Override
	public void onProgressDialogCancel() {
		super.onProgressDialogCancel();
		// Cancelling the dialog during the list load closes the screen; in every case a pending
		// request is then cancelled by tag and the tag cleared.
		if (GET_GOOD_LIST.equals(mCurOperation)) {
			finish();
		}
		if (!TextUtils.isEmpty(mCurOperation)) {
			HttpUtils.getInstance().cancelRequest(mCurOperation);
			mCurOperation = "";
		}
	}

	@Override
	public void onProgressDialogDismiss() {
		super.onProgressDialogDismiss();
		// A dismiss while the list is still loading is treated as a failed load and shows the
		// retry view.
		if (GET_GOOD_LIST.equals(mCurOperation)) {
			showNodata(R.drawable.no_data, getString(R.string.error_prompt_load_fail), true);
		}
		if (!TextUtils.isEmpty(mCurOperation)) {
			HttpUtils.getInstance().cancelRequest(mCurOperation);
			mCurOperation = "";
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!TextUtils.isEmpty(mCurOperation)) {
			HttpUtils.getInstance().cancelRequest(mCurOperation);
			mCurOperation = "";
		}
	}

	private void showNodata(int icon, String message, boolean clickable) {
		mErrorView.setErrorInfo(icon, message);
		mErrorView.setClickable(clickable);
		mErrorView.setVisibility(View.VISIBLE);
		// The list is hidden while the error view shows; the retry branch of onClick reverses
		// both.
		mListView.setVisibility(View.GONE);
	}

	private boolean checkNetWork() {
		if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
			showMessage(R.string.no_network_tips);
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onNetworkChanged() {
		// Same banner handling as ActivityEvaluation: the banner is created and added under the
		// navigation bar on the first loss of network, and later only shown or hidden.
		if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
			if (mNoNetworkLayout == null) {
				mNoNetworkLayout = new NonetworkTopTips(this);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				params.topMargin = getNavigationBarHeight();
				addContentView(mNoNetworkLayout, params);
			} else {
				mNoNetworkLayout.setVisibility(View.VISIBLE);
			}
		} else {
			if (mNoNetworkLayout != null) {
				mNoNetworkLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (R.id.item_order_good_list_evaluation == v.getId() && checkNetWork()) {// 评价
			// -1 stays when the tag is missing or not a number, and the range check below then
			// skips the click. Example: tag "2" with three rows opens ActivityEvaluation for the
			// third product.
			int pos = -1;
			try {
				pos = Integer.valueOf(v.getTag().toString());
			} catch (Exception e) {
			}
			if (pos >= 0 && pos < mAdapter.getCount()) {
				Intent mIntent = new Intent(this, ActivityEvaluation.class);
				mIntent.putExtra(EntityGoodEvaluationInfo.ProductData.class.getName(),
						(EntityGoodEvaluationInfo.ProductData) mAdapter.getItem(pos));
				mIntent.putExtra("orderid", mOrderId);
				startActivity(mIntent);
			}
		}
		if (R.id.error_view == v.getId()) {
			mErrorView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			// Retry restores the list and issues the load again under the same tag.
			loadData();
			showProgressDialog(true);
		}
	}

	/**
	 * 本地通知
	 */
	@Override
	public void onLocalLightweightNotify(Intent intent) {
		super.onLocalLightweightNotify(intent);
		// Reacts only to "notify_evaluation_success": the first row whose f1 equals the "value"
		// long extra gets f24 set, which greys out its button when the list redraws, and no other
		// row is changed.
		if ((intent.getStringExtra("key")).equals("notify_evaluation_success")
				&& mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				EntityGoodEvaluationInfo.ProductData data = (EntityGoodEvaluationInfo.ProductData) mAdapter.getItem(i);
				if (data.f1 == intent.getLongExtra("value", -1L)) {
					data.f24 = true;
					mAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}

	private int getErrorMessage(Exception error, int unknownError) {
		return R.string.volley_error_connection_fail;
	}
}
