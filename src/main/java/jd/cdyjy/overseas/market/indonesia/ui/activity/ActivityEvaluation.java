/*
 * Lets the user rate and comment on one product and submit the review. onCreate reads the
 * ProductData extra, binds the views and fills the product header. A tap on submit runs check(),
 * shows the progress dialog and queues a GET request tagged "evaluate" that carries the user's
 * tokens and pin, the product's f1, the rating, the comment and the order id. Response code "1"
 * reports the product through BCLocaLightweight and closes the screen; any other result shows a
 * failure message. Closing the dialog or destroying the activity cancels the request by its tag.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jd.cdyjy.overseas.market.indonesia.AppConfig;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BCLocaLightweight;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.entity.EntityBase;
import jd.cdyjy.overseas.market.indonesia.entity.EntityGoodEvaluationInfo;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.http.request.RequestGoodEvaluate;
import jd.cdyjy.overseas.market.indonesia.ui.widget.NonetworkTopTips;
import jd.cdyjy.overseas.market.indonesia.util.DensityUtil;
import jd.cdyjy.overseas.market.indonesia.util.ImageLoaderUtils;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;
import jd.cdyjy.overseas.market.indonesia.util.PriceUtils;

import me.evvedor.navigationbar.NavigationBar;

public class ActivityEvaluation extends BaseActivity implements View.OnClickListener {
	/**
	 * Product passed in by the list screen as a Serializable extra; it is null when the extra is
	 * absent, and then the header stays blank and check() refuses submission.
	 */
	private EntityGoodEvaluationInfo.ProductData mProductData;// 待评论商品实体

	private ImageView mImgIcon;
	private TextView mTvDescription;
	private TextView mTvPrice;
	private TextView mTvColor;
	private TextView mTvAmount;

	private RatingBar mRbRating;
	private CheckBox mCbAnonymous;
	private EditText mEditComment;
	private Button mBtnSubmit;
	/**
	 * Side length in pixels for the square product image, computed once in onCreate from 50dp.
	 */
	private int mImageWidth;
	private RelativeLayout mNoNetworkLayout;

	/**
	 * Tag under which the submit request is queued, so the dismiss, cancel and destroy hooks can
	 * cancel it by the same name.
	 */
	private static final String EVALUATE_GOODS = "evaluate";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.acty_evaluation);
		mImageWidth = DensityUtil.dip2px(this, 50);
		NavigationBar mNavigationBar = this.getNavigationBar();
		mNavigationBar.setTitle(this.getString(R.string.evaluation_acty_title));
		mNavigationBar.setDisplayOptions(mNavigationBar.getDisplayOptions() | 1);
		// The key is the ProductData class name, the same key ActivityEvaluationGoodsList uses
		// when it starts this screen.
		mProductData = (EntityGoodEvaluationInfo.ProductData) getIntent()
				.getSerializableExtra(EntityGoodEvaluationInfo.ProductData.class.getName());
		// initView must run before initData, since initData writes into the views that initView
		// looks up.
		initView();
		initData();
	}

	private void initView() {
		mImgIcon = (ImageView) this.findViewById(R.id.layout_good_info_icon);
		mTvDescription = (TextView) this.findViewById(R.id.layout_good_info_des);
		mTvColor = (TextView) this.findViewById(R.id.layout_good_info_color);
		mTvPrice = (TextView) this.findViewById(R.id.layout_good_info_price);
		mTvAmount = (TextView) this.findViewById(R.id.layout_good_info_amount);
		mRbRating = (RatingBar) this.findViewById(R.id.acty_evaluate_rating);
		mCbAnonymous = (CheckBox) this.findViewById(R.id.acty_evaluate_anonymous);
		mEditComment = (EditText) this.findViewById(R.id.acty_evaluate_comment);
		mBtnSubmit = (Button) this.findViewById(R.id.acty_evaluate_submit);
		mBtnSubmit.setOnClickListener(this);
	}

	private void initData() {
		if (mProductData != null) {
			mTvDescription.setText(mProductData.f3);
			mTvColor.setText(mProductData.sales);
			ImageLoaderUtils
					.displayImage(this, mProductData.f4, mImgIcon, R.drawable.default_image, mImageWidth, mImageWidth);
			mTvPrice.setText(this.getString(R.string.label_price, PriceUtils.formatPrice(mProductData.jdPriceBuy)));
			mTvAmount.setText(getString(R.string.evaluation_acty_amount, mProductData.f8));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.acty_evaluate_submit:// 提交评论
			// The progress dialog is shown only when validation passes, so a failed check leaves
			// the screen usable with a message instead.
			if (check()) {
				showProgressDialog(true);
				submit();
			}
			break;
		}
	}

	/**
	 * Returns true only when a product is loaded, the comment is non-empty and the network is up;
	 * the first failing test shows its own message, and a missing product fails with no message.
	 */
	private boolean check() {
		boolean result = false;
		if (mProductData != null) {
			if (TextUtils.isEmpty(mEditComment.getText().toString())) {
				showMessage(R.string.evaluation_acty_no_comment);
			} else if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
				showMessage(R.string.no_network_tips);
			} else {
				result = true;
			}
		}
		return result;
	}

	private void submit() {
		RequestGoodEvaluate mRequestEvaluate = new RequestGoodEvaluate(new RequestListener<EntityBase>() {
			@Override
			public void onResponse(EntityBase response) {
				dismissProgressDialog();
				// Only response code "1" counts as success; the product's f1 is sent through
				// BCLocaLightweight before finishing, so a listening screen can update that row.
				if ("1".equals(response.code)) {// 评价成功
					BCLocaLightweight.notifiyEvaluationSuccess(ActivityEvaluation.this, mProductData.f1);
					finish();
				} else {
					showMessage(R.string.evaluation_acty_submit_fail);
				}
			}
		}, new ErrorRequestListener<Exception>() {
			@Override
			public void onErrorResponse(Exception error) {
				showMessage(getErrorMessage(error, R.string.evaluation_acty_submit_fail));
				dismissProgressDialog();
			}
		});
		// Without a logged-in user no request is built or sent.
		if (AppConfig.getInst().getUserInfo() != null) {
			// The rating is truncated to an int, so 3.5 stars is sent as 3; the order id comes
			// from the "orderid" extra and falls back to -1 when absent.
			mRequestEvaluate.putParams(AppConfig.getInst().getUserInfo().systoken,
					AppConfig.getInst().getUserInfo().token, mProductData.f1, (int) mRbRating.getRating(),
					mEditComment.getText().toString(), 0, getIntent()
							.getLongExtra("orderid", -1L),AppConfig.getInst().getUserInfo().pin);
			HttpUtils.getInstance().StringRequestGet(mRequestEvaluate, EVALUATE_GOODS);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		HttpUtils.getInstance().cancelRequest(EVALUATE_GOODS);
	}

	@Override
	public void onProgressDialogDismiss() {
		super.onProgressDialogDismiss();
		HttpUtils.getInstance().cancelRequest(EVALUATE_GOODS);
	}

	@Override
	public void onProgressDialogCancel() {
		super.onProgressDialogCancel();
		// Cancelling the dialog also cancels the pending submission, so the user can abort a slow
		// request.
		HttpUtils.getInstance().cancelRequest(EVALUATE_GOODS);
	}

	@Override
	public void onNetworkChanged() {
		// The banner is created and added below the navigation bar only on the first loss of
		// network, and after that it is only shown or hidden.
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

	private int getErrorMessage(Exception error, int unknownError) {
		return R.string.volley_error_connection_fail;
	}

}
