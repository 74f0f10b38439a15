/*
 * Shows a limited-time promotion module inside a refreshable host page, driven by two requests. A
 * check request runs on resume, on refresh and when the countdown reaches zero. Its response
 * either hides the module or posts this Runnable on the root view, and the Runnable fetches the
 * promotion list. The list response sets the countdown child fragment to the time left until start
 * or until end and hands the items to the adapter. mCurrentLimitPromotionId links the two: a check
 * for the promotion already shown schedules nothing, and refresh or timeout reset it to 0 to force
 * a new fetch.
 */
package jd.cdyjy.overseas.market.indonesia.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.cache.Cache;
import jd.cdyjy.overseas.market.indonesia.entity.EntityLimitPromotionCheck;
import jd.cdyjy.overseas.market.indonesia.entity.EntitySuperDealList;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.http.request.GetSuperDealList;
import jd.cdyjy.overseas.market.indonesia.http.request.LimitPromotionCheckRequest;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivitySuperDeal;
import jd.cdyjy.overseas.market.indonesia.ui.adapter.LimitPromotionListAdapter;
import jd.cdyjy.overseas.market.indonesia.ui.widget.DividerItemDecoration;
import jd.cdyjy.overseas.market.indonesia.ui.widget.SyGridLayoutManager;

/**
 * 限时抢购
 */
public class FragmentLimitPromotion extends FragmentWithCacheAndRefreshable<EntityLimitPromotionCheck>
		implements View.OnClickListener, FragmentCountDown.OnCountDownListener, RequestListener<EntityLimitPromotionCheck>, ErrorRequestListener<Exception>, Runnable {

	/**
	 * Countdown child fragment; onViewCreated swaps it for the instance already attached under its
	 * class-name tag, so the listener always lands on the fragment that is actually showing.
	 */
	private FragmentCountDown mTime = new FragmentCountDown();
	private LimitPromotionListAdapter mAdapter;
	/**
	 * Id of the promotion last shown by displayData; 0 means none, so the next check response with
	 * a valid id always schedules a list fetch.
	 */
	private long mCurrentLimitPromotionId;

	private RecyclerView mLimitPromotions;
	private View mCountDownContainer;
	private View mStateContainer;
	private View mContainer;
	private TextView mTvTitle;
	private TextView mBeginTime;
	private View mRoot;

	private RequestListener<EntitySuperDealList> mLimitPromotionRequestListener = new RequestListener<EntitySuperDealList>() {
		@Override
		public void onResponse(EntitySuperDealList response) {
			// Only code "1" updates the module; any other code leaves the current display
			// untouched.
			if ("1".equals(response.code)) {
				displayData(response);
			}
		}
	};

	/**
	 * List fetch errors are ignored, so the module keeps whatever visibility it had.
	 */
	private ErrorRequestListener<Exception> mLimitPromotionErrorListener = new ErrorRequestListener<Exception>() {
		@Override
		public void onErrorResponse(Exception error) {

		}
	};

	/**
	 * Field initializers run in declaration order, so both listeners above are already assigned
	 * when this request is built.
	 */
	private GetSuperDealList mLimitPromotionRequest = new GetSuperDealList(mLimitPromotionRequestListener, mLimitPromotionErrorListener);
	private LimitPromotionCheckRequest mLimitPromotionCheckRequest = new LimitPromotionCheckRequest(this, this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created once per fragment instance, so a reused root view keeps its adapter and items.
		mAdapter = new LimitPromotionListAdapter(mHostActivity);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Returns the view inflated earlier; onViewCreated still runs again on it.
		if (mRoot != null) {
			return mRoot;
		}

		mRoot = inflater.inflate(R.layout.fragment_limit_promotion, container, false);
		// Replaces the params from inflate with full width and wrap-content height.
		final ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mRoot.setLayoutParams(lp);
		return mRoot;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mCountDownContainer = view.findViewById(R.id.countDownContainer);
		mStateContainer = view.findViewById(R.id.stateContainer);
		mContainer = view.findViewById(R.id.container);

		mTvTitle = (TextView) view.findViewById(R.id.title);
		mBeginTime = (TextView) view.findViewById(R.id.beginTime);

		view.findViewById(R.id.seeAll).setOnClickListener(this);
		mLimitPromotions = (RecyclerView) view.findViewById(R.id.limitPromotions);
		mLimitPromotions.setLayoutManager(new SyGridLayoutManager(mHostActivity, 2, LinearLayoutManager.HORIZONTAL, false));
		// On a reused root the adapter is already set, so this check stops a second divider
		// decoration from being stacked on.
		if (mLimitPromotions.getAdapter() == null) {
			mLimitPromotions.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.divider), true));
		}
		mLimitPromotions.setAdapter(mAdapter);

		// List parameters are set here, before any posted run() can send the request.
		mLimitPromotionRequest.putParams(1, -1);

		FragmentManager fm = getChildFragmentManager();
		// Looking up by tag keeps a second countdown fragment from being added when child
		// fragments are restored.
		Fragment f = fm.findFragmentByTag(FragmentCountDown.class.getName());
		if (f == null) {
			// commitAllowingStateLoss avoids the exception a plain commit throws after state has
			// been saved.
			fm.beginTransaction().add(R.id.time, mTime, FragmentCountDown.class.getName()).commitAllowingStateLoss();
			mTime.setOnCountDownListener(this);
		} else {
			mTime = (FragmentCountDown) f;
			mTime.setOnCountDownListener(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Cancels any check still in flight under the same tag, so only one is pending per resume.
		HttpUtils.getInstance().cancelRequest(LimitPromotionCheckRequest.class.getName());
		HttpUtils.getInstance().StringRequestGet(mLimitPromotionCheckRequest, false, LimitPromotionCheckRequest.class.getName());
	}

	@Override
	public void onCacheLoaded(Cache cache, EntityLimitPromotionCheck entityLimitiPromotion) {

	}

	@Override
	public void onCacheSaved(Cache cache, EntityLimitPromotionCheck entityLimitiPromotion) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.seeAll:
				startActivity(new Intent(mHostActivity, ActivitySuperDeal.class));
				break;
		}
	}

	@Override
	public void onTimeElapse(long currentTime) {
	}

	@Override
	public void onTimeOut() {
		mCurrentLimitPromotionId = 0;
		HttpUtils.getInstance().StringRequestGet(mLimitPromotionCheckRequest, false, LimitPromotionCheckRequest.class.getName());
	}

	@Override
	public void onErrorResponse(Exception error) {
		notifyObserverRefreshComplete(false);
	}

	@Override
	public void onResponse(EntityLimitPromotionCheck response) {
		// Refresh is reported as successful before the content is checked, so a null response or a
		// non-"1" code still counts as complete.
		notifyObserverRefreshComplete(true);
		if (response == null || !"1".equals(response.code) || response.data == null) {
			mContainer.setVisibility(View.GONE);
			return;
		}

		if (response.data.limitPromotionSwitch == 0) {
			mContainer.setVisibility(View.GONE);
		} else {
			// Drops any list fetch scheduled by an earlier check.
			mRoot.removeCallbacks(this);
			EntityLimitPromotionCheck.EntityLimitPromotion data = response.data;
			if (data != null && data.id != null && data.restShowBeginTime != null) {
				if (mCurrentLimitPromotionId != data.id) {
					// restShowBeginTime is in seconds and negatives clamp to 0. For example, 30
					// hides the module and fetches after 30000 ms, while -5 posts with no delay
					// and leaves visibility unchanged.
					long delay = Math.max(0, response.data.restShowBeginTime);
					if (0 < delay) {
						mContainer.setVisibility(View.GONE);
					}
					mRoot.removeCallbacks(this);
					mRoot.postDelayed(this, delay * 1000);
				}
			} else {
				// Without an id or a start time, the module is hidden and the countdown halted.
				mContainer.setVisibility(View.GONE);
				mTime.stop();
			}
		}
	}

	@Override
	protected boolean onRefresh() {
		mCurrentLimitPromotionId = 0;
		HttpUtils.getInstance().StringRequestGet(mLimitPromotionCheckRequest, false, LimitPromotionCheckRequest.class.getName());
		return true;
	}

	@Override
	public void run() {
		HttpUtils.getInstance().StringRequestGet(mLimitPromotionRequest, false, GetSuperDealList.class.getName());
	}

	@Override
	public void onDestroy() {
		// Cancels both requests by the tags they were sent with and removes any pending delayed
		// fetch.
		HttpUtils.getInstance().cancelRequest(GetSuperDealList.class.getName());
		HttpUtils.getInstance().cancelRequest(LimitPromotionCheckRequest.class.getName());
		if (mRoot != null) {
			mRoot.removeCallbacks(this);
		}
		super.onDestroy();
	}

	/**
	 * Times from the list are seconds. Status 0 counts down to the start and shows the begin-time
	 * text, status 1 counts down to the end, and any other status stops the timer. For example,
	 * restEndTime 90 becomes 90000 ms, and multiplying by 1000L keeps the product in long.
	 */
	private void displayData(EntitySuperDealList data) {
		if (data == null || isDetached()) {
			mContainer.setVisibility(View.GONE);
			return;
		}
		if (data.data != null) {
			EntitySuperDealList.SuperDealData moduleData = data.data;
			switch (moduleData.actStatus) {
				case 0:
					mStateContainer.setVisibility(View.VISIBLE);
					mCountDownContainer.setVisibility(View.INVISIBLE);
					mBeginTime.setText(moduleData.actBeginTime);
					mTime.setElapsedTime(moduleData.restBeginTime * 1000L);
					mTime.start();
					mContainer.setVisibility(View.VISIBLE);
					break;
				case 1:
					mStateContainer.setVisibility(View.INVISIBLE);
					mCountDownContainer.setVisibility(View.VISIBLE);
					mTime.setElapsedTime(moduleData.restEndTime * 1000L);
					mTime.start();
					mContainer.setVisibility(View.VISIBLE);
					break;
				default:
					mStateContainer.setVisibility(View.INVISIBLE);
					mCountDownContainer.setVisibility(View.INVISIBLE);
					mTime.stop();
					mContainer.setVisibility(View.GONE);
					break;

			}
			// Stored so later checks with the same id skip the refetch.
			mCurrentLimitPromotionId = moduleData.actId;
			mAdapter.setData(data.data.warePromoList);
		}
		// The final visibility depends only on the item count and overrides the visibility set in
		// the switch above.
		mContainer.setVisibility(mAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	public void releaseBitmap() {
		super.releaseBitmap();

		if (mLimitPromotions != null) {
			int size = mLimitPromotions.getChildCount();
			for (int i = 0; i < size; i++) {
				final View child = mLimitPromotions.getChildAt(i);
				if (child != null) {
					final ImageView image = (ImageView) child.findViewById(R.id.thumbnail);
					if (image != null) {
						image.setImageDrawable(null);
						Glide.clear(image);
					}
				}
			}
		}
	}

	@Override
	public void dispatchData(EntityLimitPromotionCheck data) {
		super.dispatchData(data);
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	public void setTabModuleInfo(String tabModuleInfo) {
		// Ignored if called before onCreate has created the adapter.
		if (mAdapter != null) {
			mAdapter.mTabModuleInfo = tabModuleInfo;
		}
	}

	public void setTitle(String title) {
		// Ignored until onViewCreated has found the title view.
		if (mTvTitle != null) {
			mTvTitle.setText(title);
		}
	}
}
