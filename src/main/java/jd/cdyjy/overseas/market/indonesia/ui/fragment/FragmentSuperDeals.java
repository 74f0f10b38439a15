/*
 * Shows a floor of time-slotted deals: three tabs for consecutive four-hour slots, a horizontal
 * product list for the selected slot, and a countdown to that slot's start or end. The constructor
 * builds four request and listener pairs. The latest-deal fetch sets mLatestSuperDeal and the tab
 * times, the per-tab fetch fills the list, a probe walks forward through slots to decide whether
 * the floor has any products, and a price batch overwrites prices after each display. Server time
 * comes from a deal reply and is advanced each second by the device's elapsed clock in run(),
 * which also moves to the next slot once the latest one is more than four hours old. The helpers
 * overwrite the shared mTempCalendar, so each caller reads its result before calling another.
 */
package jd.cdyjy.overseas.market.indonesia.ui.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.cache.Cache;
import jd.cdyjy.overseas.market.indonesia.entity.EntityPrice;
import jd.cdyjy.overseas.market.indonesia.entity.EntityPriceBatch;
import jd.cdyjy.overseas.market.indonesia.entity.EntitySuperDeals;
import jd.cdyjy.overseas.market.indonesia.entity.EntitySuperDealsWrapper;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.http.request.PriceBatchRequest;
import jd.cdyjy.overseas.market.indonesia.http.request.SuperDealRequest;
import jd.cdyjy.overseas.market.indonesia.ui.adapter.SuperDealProductAdapter;
import jd.cdyjy.overseas.market.indonesia.ui.widget.DividerItemDecoration;
import jd.cdyjy.overseas.market.indonesia.util.DateUtils;
import jd.cdyjy.overseas.market.indonesia.util.GoogleAnalyticsUtils;
import jd.cdyjy.overseas.market.indonesia.util.LanguageUtils;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;

/**
 * Super Deal floor module<br>
 */
public class FragmentSuperDeals extends FragmentWithCacheAndRefreshable<EntitySuperDeals> implements RequestListener<EntitySuperDealsWrapper>, ErrorRequestListener<Exception>, RadioGroup.OnCheckedChangeListener, Runnable {
    public static final String STANDARD_FULL_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Static and shared by every instance; displaySuperDeals resets its time zone from each reply.
     * Its formatted strings serve as request times and as keys of mSuperDeals.
     */
    public static SimpleDateFormat STANDARD_FULL_DATE_FORMATTER = new SimpleDateFormat(STANDARD_FULL_DATE_FORMAT);
    public static final String SHORT_TIME_FORMAT = "HH:mm";
    /**
     * Formats the tab labels; its time zone is also replaced on every reply that carries a deal.
     */
    public static final SimpleDateFormat SHORT_TIME_FORMATTER = new SimpleDateFormat(SHORT_TIME_FORMAT);
    /**
     * Slot length in hours; the 14400000 ms limit in checkExpiredDealFetchNewDeal equals 4 × 3600
     * × 1000.
     */
    private static final int DEAL_DURATION = 4;

    private View mRoot;
    private View mContainer;
    private ProgressBar mProgress;

    private RecyclerView mProducts;
    private SuperDealProductAdapter mAdapter;

    //当前被选中的super deal
    private EntitySuperDeals.EntitySuperDeal mSelectedSuperDeal;

    private View mNoData;

    /**
     * Server clock in milliseconds; it is set from a reply and then moved forward by syncTime.
     */
    private long mServerTime;
    /**
     * SystemClock.elapsedRealtime reading taken when mServerTime was last advanced, so syncTime
     * adds only the time since then.
     */
    private long mLastElapsedRealtime;

    private TextView mTime;
    private TextView mState;

    private RadioGroup mSuperDealsTab;

    private RadioButton mTab1;
    private RadioButton mTab2;
    private RadioButton mTab3;

    private SuperDealRequest mSuperDealRequest;//获取某一条super deal，输入为时间
    private SuperDealRequest mLatestSuperDealFetchRequest;//获取最新的super deal
    private EntitySuperDeals.EntitySuperDeal mLatestSuperDeal;
    //切换场次时暂存的上一个最新super deal，请求失败时恢复
    private EntitySuperDeals.EntitySuperDeal mExpiredLatestSuperDeal;
    /**
     * Set from mServerTime before each comparison; it holds no state of its own between calls.
     */
    private Calendar mServerCalendar;
    /**
     * Scratch calendar reused by getNextDealDate, getPrevDealDate, isLatestDeal, updateElapsedTime
     * and the expiry check, so its value is valid only until the next of these runs.
     */
    private Calendar mTempCalendar;
    /**
     * Caches deals by their beginDate string. onCheckedChanged looks a tab up by its formatted
     * date, so a hit needs the server's beginDate to use the same pattern.
     */
    private Map<String, EntitySuperDeals.EntitySuperDeal> mSuperDeals;
    //是否允许显示progress
    private boolean mIsRefresh;
    private RequestListener<EntitySuperDealsWrapper> mLatestSuperDealRequestListener;
    private ErrorRequestListener<Exception> mLatestSuperDealErrorRequestListener;

    //获取之后场次的super deal数据，用来判断是否要显示该floor
    private SuperDealRequest mDataFetchRequest;
    private RequestListener<EntitySuperDealsWrapper> mDataFetchRequestListener;
    private ErrorRequestListener<Exception> mDataFetchErrorRequestListener;
    /**
     * mDataFetchCount counts empty slots probed since the last refresh. mDataFetchRetryCount
     * counts bad replies and network errors in a row.
     */
    private int mDataFetchCount;
    private int mDataFetchRetryCount;
    /**
     * Limit shared by the empty-slot counter and the failure counter.
     */
    private final int MAX_DATA_FETCH_RETRY_COUNT = 3;
    /**
     * Once a probed slot has products this stays true, because onRefresh does not reset it.
     */
    private boolean mHasData;

    /**
     * Taken from the latest-deal reply's code; the floor is shown only when this and mHasData are
     * both true.
     */
    private boolean mIsFloorVisible;

    public FragmentSuperDeals() {
        // The fragment itself handles replies for the per-tab request.
        mSuperDealRequest = new SuperDealRequest(this, this);
        mServerCalendar = Calendar.getInstance();
        mTempCalendar = Calendar.getInstance();
        mSuperDeals = new HashMap<>();
        // While true, onResponse and onErrorResponse show no message. Tab switches and slot expiry
        // set it to false, and onRefresh sets it back to true.
        mIsRefresh = true;
        //价格信息获取
        mPriceRequestListener = new RequestListener<EntityPriceBatch>() {
            @Override
            public void onResponse(EntityPriceBatch response) {
                if (response != null && "1".equals(response.getCode())) {
                    if (response.data != null && response.data.prices != null) {
                        // Prices are applied to the list the adapter holds now, matched by skuId;
                        // skus missing from the reply keep their old values.
                        final List<EntitySuperDeals.EntitySuperDeal.EntitySku> skus = mAdapter.getData();
                        final int size = skus.size();
                        EntitySuperDeals.EntitySuperDeal.EntitySku sku;
                        for (int i = 0; i < size; ++i) {
                            sku = skus.get(i);
                            for (EntityPrice price : response.data.prices) {
                                //找到保存的sku的价格的时候停止
                                if (price.skuId == sku.skuId) {
                                    sku.price = price.discountPrice;
                                    sku.originalPrice = price.price;
                                    sku.discountAmount = price.getDiscountAmount();
                                    break;
                                }
                            }
                        }
                        // Redraws the whole list once, after every sku has been checked.
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        };
        mErrorRequestListener = new ErrorRequestListener<Exception>() {
            @Override
            public void onErrorResponse(Exception error) {
                //do nothing
            }
        };
        // Price errors are ignored, so the list keeps the prices it already shows.
        mPriceRequest = new PriceBatchRequest(mPriceRequestListener, mErrorRequestListener);
        //检测该floor是否能够显示
        mDataFetchRequestListener = new RequestListener<EntitySuperDealsWrapper>() {
            @Override
            public void onResponse(EntitySuperDealsWrapper response) {
                if (response != null && "1".equals(response.getCode())) {
                    // A good reply clears the failure counter, so only failures in a row count
                    // toward the limit of 3.
                    mDataFetchRetryCount = 0;
                    if (response.superDeals != null && response.superDeals.superDeal != null) {
                        // Example: slots 10:00, 14:00 and 18:00 all come back empty; the count
                        // goes 1, 2, 3 and the third reply hides the container, so at most three
                        // empty slots are probed.
                        mHasData = mHasData || (response.superDeals.superDeal.skus != null && response.superDeals.superDeal.skus.size() != 0);
                        if (!mHasData) {
                            mDataFetchCount++;
                            if (MAX_DATA_FETCH_RETRY_COUNT <= mDataFetchCount) {
                                mContainer.setVisibility(View.GONE);
                            } else {
                                try {
                                    // The next probe asks for the slot after the empty one. If
                                    // parsing fails, the time is left as it was and the same slot
                                    // is requested again.
                                    mDataFetchRequest.time = STANDARD_FULL_DATE_FORMATTER.format(getNextDealDate(STANDARD_FULL_DATE_FORMATTER.parse(response.superDeals.superDeal.beginDate)));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                HttpUtils.getInstance().StringRequestGet(mDataFetchRequest, false);
                            }
                        } else {
                            // With products found, visibility still depends on mIsFloorVisible, so
                            // whichever of this reply and the latest-deal reply arrives second
                            // decides.
                            mContainer.setVisibility(isFloorVisible() ? View.VISIBLE : View.GONE);
                        }
                    }
                } else {
                    //尝试最大努力保持数据获取成功
                    if (mDataFetchRetryCount < MAX_DATA_FETCH_RETRY_COUNT) {
                        // Trace: after three bad replies in a row the counter reaches 3 and the
                        // fourth hides the floor, so the probe is re-sent at most three times.
                        mDataFetchRetryCount++;
                        HttpUtils.getInstance().StringRequestGet(mDataFetchRequest, false);
                    } else {
                        mContainer.setVisibility(View.GONE);
                    }
                }
            }
        };
        // Network errors re-send the probe while mDataFetchRetryCount allows, like bad replies.
        mDataFetchErrorRequestListener = new ErrorRequestListener<Exception>() {
            @Override
            public void onErrorResponse(Exception error) {
                //尝试最大努力保持数据获取成功
                if (mDataFetchRetryCount < MAX_DATA_FETCH_RETRY_COUNT) {
                    // Shares the counter with bad replies, so a mix of errors and bad codes in a
                    // row still stops after three re-sends.
                    mDataFetchRetryCount++;
                    HttpUtils.getInstance().StringRequestGet(mDataFetchRequest, false);
                } else {
                    mContainer.setVisibility(View.GONE);
                }
            }
        };
        mDataFetchRequest = new SuperDealRequest(mDataFetchRequestListener, mDataFetchErrorRequestListener);

        //获取最新的super deal listener
        mLatestSuperDealRequestListener = new RequestListener<EntitySuperDealsWrapper>() {
            @Override
            public void onResponse(EntitySuperDealsWrapper response) {
                mProgress.setVisibility(View.GONE);
                if (response != null && "1".equals(response.getCode()) && response.superDeals != null) {
                    notifyObserverRefreshComplete(true);
                    // Must be set before invalidTab, which builds the tab times from
                    // mLatestSuperDeal.
                    mLatestSuperDeal = response.superDeals.superDeal;
                    displaySuperDeals(response.superDeals);
                    // invalidTab ends by re-running onCheckedChanged, so the selected tab reloads
                    // against the new slot times.
                    invalidTab();
                } else {
                    notifyObserverRefreshComplete(false);
                }
            }
        };
        mLatestSuperDealErrorRequestListener = new ErrorRequestListener<Exception>() {
            @Override
            public void onErrorResponse(Exception error) {
                mProgress.setVisibility(View.GONE);
                notifyObserverRefreshComplete(false);
                // Restores the deal only when the expiry check had cleared it. The next tick then
                // finds it expired again and retries the fetch.
                if (mLatestSuperDeal == null) {
                    mLatestSuperDeal = mExpiredLatestSuperDeal;
                }
            }
        };
        mLatestSuperDealFetchRequest = new SuperDealRequest(mLatestSuperDealRequestListener, mLatestSuperDealErrorRequestListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before the view exists, so refreshPrice and the price listener always have an
        // adapter to read.
        mAdapter = new SuperDealProductAdapter(this.getActivity());

        // With no network nothing is fetched here, and the floor waits for onRefresh.
        if (NetUtils.isNetworkAvailable(getActivity())) {
            //获取最新的super deal数据
            HttpUtils.getInstance().StringRequestGet(mLatestSuperDealFetchRequest, false, "LatestSuperDeal");
            //获取super deal数据，用以判断是否显示这个floor
            HttpUtils.getInstance().StringRequestGet(mDataFetchRequest, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept and returned again, so views, listeners and the adapter keep
        // pointing at the same widgets.
        if (mRoot != null) {
            return mRoot;
        }
        mRoot = inflater.inflate(R.layout.fragment_super_deals, container, false);
        //强制撑大
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRoot.setLayoutParams(params);
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContainer = view.findViewById(R.id.container);
        mProgress = (ProgressBar) view.findViewById(R.id.progress);
        mProducts = (RecyclerView) view.findViewById(R.id.products);
        // The adapter is set just below, so a second onViewCreated on the reused root finds it set
        // and does not stack another divider.
        if (mProducts.getAdapter() == null) {
            mProducts.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.divider), true));
        }
        mProducts.setLayoutManager(new LinearLayoutManager(this.getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mProducts.setAdapter(mAdapter);
        mNoData = view.findViewById(R.id.noData);
        mSuperDealsTab = (RadioGroup) view.findViewById(R.id.superDealsTab);
        mSuperDealsTab.setOnCheckedChangeListener(this);
        mTab1 = (RadioButton) view.findViewById(R.id.tab1);
        mTab2 = (RadioButton) view.findViewById(R.id.tab2);
        mTab3 = (RadioButton) view.findViewById(R.id.tab3);
        mTime = (TextView) view.findViewById(R.id.time);
        mState = (TextView) view.findViewById(R.id.state);
    }

    @Override
    public void onResponse(EntitySuperDealsWrapper response) {
        mProgress.setVisibility(View.GONE);
        if (response != null && "1".equals(response.code) && response.superDeals != null) {
            notifyObserverRefreshComplete(true);
            displaySuperDeals(response.superDeals);
        } else {
            // Messages are shown only for fetches a tab switch or slot expiry started, not during
            // a refresh.
            if (!mIsRefresh) {
                showMessage(false, R.string.server_response_code_error);
            }
            notifyObserverRefreshComplete(false);
        }
    }

    @Override
    public void onErrorResponse(Exception error) {
        if (!mIsRefresh) {
            showMessage(false, R.string.volley_error_connection_fail);
        }
        notifyObserverRefreshComplete(false);
        mProgress.setVisibility(View.GONE);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        final View radioButton = group.findViewById(checkedId);
        // invalidTab sets the tag to the slot's Date; before that the tag is null and a tab change
        // does nothing.
        final Date date = (Date) radioButton.getTag();
        if (date != null) {
            // The same formatted string is both the request parameter and the cache key looked up
            // next.
            mSuperDealRequest.time = STANDARD_FULL_DATE_FORMATTER.format(date);
            final EntitySuperDeals.EntitySuperDeal superDeal = mSuperDeals.get(STANDARD_FULL_DATE_FORMATTER.format(date));
            if (superDeal == null) {
                mProgress.setVisibility(View.VISIBLE);
                mIsRefresh = false;
                HttpUtils.getInstance().StringRequestGet(mSuperDealRequest, false, "SuperDeal");
            } else {
                // A cached slot is shown at once without a network call.
                displayData(superDeal);
            }
            //分析事件，切换时间
            GoogleAnalyticsUtils.getInstance().SendEvent("SuperDeal", "SwitchTab", mSuperDealRequest.time, 0l);
        }
    }

    /**
     * Any deal shown here is also cached under its beginDate, so returning to its tab is served
     * from mSuperDeals.
     */
    private void displayData(EntitySuperDeals.EntitySuperDeal response) {
        mSelectedSuperDeal = response;
        if (response != null) {
            mSuperDeals.put(response.beginDate, response);

            //保持已经获取到的数据时能够尽快显示出来，避免出现延迟显示的现象
            final List<EntitySuperDeals.EntitySuperDeal.EntitySku> oldSkus = mAdapter.getData();
            // Copies discountAmount from the old list to matching skuIds, so discounts stay on
            // screen until refreshPrice replies.
            restorePreviousDiscountAmount(oldSkus, response.skus);

            mAdapter.setData(response.skus);
            if (mAdapter.getItemCount() != 0) {
                // The root is made visible once there are items and is not hidden again here.
                mRoot.setVisibility(View.VISIBLE);
            }
            // INVISIBLE rather than GONE, so the empty view keeps its space in the layout.
            mNoData.setVisibility(mAdapter.getItemCount() != 0 ? View.INVISIBLE : View.VISIBLE);

            // Draws the countdown at once instead of waiting for the next one-second tick.
            updateElapsedTime();

            refreshPrice();
        }
    }

    // 每隔1000 ms更新一次时钟
    private void count() {
        // Removing first keeps repeated replies from starting several tickers, each of which would
        // re-post itself every second.
        mRoot.removeCallbacks(this);
        mRoot.post(this);
    }

    @Override
    public void onCacheLoaded(Cache cache, EntitySuperDeals result) {
    }

    @Override
    public void onCacheSaved(Cache cache, EntitySuperDeals result) {
    }

    @Override
    public void run() {
        // Time is synced first, so the countdown and the expiry check both use the current server
        // time.
        syncTime();
        updateElapsedTime();
        checkExpiredDealFetchNewDeal();
        // Re-posts itself, so the tick runs until onDestroy removes the callback.
        mRoot.postDelayed(this, 1000);
    }

    private void checkExpiredDealFetchNewDeal() {
        if (mLatestSuperDeal != null) {
            try {
                final Date date = STANDARD_FULL_DATE_FORMATTER.parse(mLatestSuperDeal.beginDate);
                mTempCalendar.setTime(date);
                mServerCalendar.setTimeInMillis(mServerTime);

                // Example: the latest slot begins 10:00 and server time is 14:00:01, so diff =
                // 14401000 > 14400000 and the slot is treated as over.
                final long diff = mServerTime - mTempCalendar.getTimeInMillis();

                //一场持续4小时
                if (diff > 14400000L) {
                    //表示倒计时超出，需要重新计算

                    //重新计算
                    mSuperDeals.remove(STANDARD_FULL_DATE_FORMATTER.format(date));

                    // Example: 10:00 gives 14:00, while 18:00 gives 22:00, which is pushed on to
                    // 10:00 the next day.
                    final Date nextDate = getNextDealDate(date);

                    mLatestSuperDealFetchRequest.time = STANDARD_FULL_DATE_FORMATTER.format(nextDate);

                    final EntitySuperDeals.EntitySuperDeal superDeal = mSuperDeals.get(mLatestSuperDealFetchRequest.time);

                    if (superDeal == null) {
                        // Clearing mLatestSuperDeal stops this check from firing every second
                        // while the fetch is in flight. The latest-deal listener sets it again; its
                        // error listener puts the expired deal back, so the next tick retries.
                        mExpiredLatestSuperDeal = mLatestSuperDeal;
                        mLatestSuperDeal = null;
                        mProgress.setVisibility(View.VISIBLE);
                        mIsRefresh = false;
                        // Sent under the tag "SuperDeal", so a tab switch or onDestroy that
                        // cancels that tag also drops it; the reply goes to the latest-deal
                        // listener.
                        HttpUtils.getInstance().StringRequestGet(mLatestSuperDealFetchRequest, false, "SuperDeal");
                    } else {
                        // The next slot is already cached, so only the tabs are rebuilt and no
                        // request is sent.
                        mLatestSuperDeal = superDeal;
                        //更新Tab时间
                        invalidTab();
                    }
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    private void syncTime() {
        final long current = SystemClock.elapsedRealtime();
        // Example: mServerTime 1,000,000 with last reading 5,000 and current 6,000 becomes
        // 1,001,000.
        mServerTime += current - mLastElapsedRealtime;
        mLastElapsedRealtime = current;
    }

    private void updateElapsedTime() {
        if (mSelectedSuperDeal != null) {
            mServerCalendar.setTimeInMillis(mServerTime);
            try {
                // If parsing fails, mTempCalendar keeps whatever time the previous helper left in
                // it.
                mTempCalendar.setTime(STANDARD_FULL_DATE_FORMATTER.parse(mSelectedSuperDeal.beginDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Before the start the countdown runs to the begin time; after it, the code adds four
            // hours and counts down to the end.
            final boolean isBefore = mServerCalendar.compareTo(mTempCalendar) < 0;
            mState.setText(isBefore ? R.string.label_super_deals_begin_in : R.string.label_super_deals_end_in);
            if (!isBefore) {
                mTempCalendar.add(Calendar.HOUR_OF_DAY, DEAL_DURATION);
            }
            // Example: begin 14:00, server 15:30, so end 18:00 and total = 9000000 ms, passed on
            // as 9000 seconds. The absolute value keeps the result non-negative once the end has
            // passed.
            final long total = Math.abs(mTempCalendar.getTimeInMillis() - mServerCalendar.getTimeInMillis());
            mTime.setText(DateUtils.formatElapsedTime(total / 1000L));
        }
    }

    private PriceBatchRequest mPriceRequest;
    private RequestListener<EntityPriceBatch> mPriceRequestListener;
    private ErrorRequestListener<Exception> mErrorRequestListener;

    private void invalidTab() {
        // The field can change while tabs are built, so a local copy is used.
        final EntitySuperDeals.EntitySuperDeal superDeal = mLatestSuperDeal;
        if (superDeal != null) {
            try {
                Date current = STANDARD_FULL_DATE_FORMATTER.parse(superDeal.beginDate);
                // Tabs show the latest slot and the next two; for example, 14:00 gives 14:00,
                // 18:00 and 10:00 the next day.
                mTab1.setText(SHORT_TIME_FORMATTER.format(current));
                mTab1.setTag(current);
                current = getNextDealDate(current);
                mTab2.setText(SHORT_TIME_FORMATTER.format(current));
                mTab2.setTag(current);
                current = getNextDealDate(current);
                mTab3.setText(SHORT_TIME_FORMATTER.format(current));
                mTab3.setTag(current);
                // Calls the handler directly so the checked tab reloads with its new tag date,
                // because the checked id itself has not changed.
                onCheckedChanged(mSuperDealsTab, mSuperDealsTab.getCheckedRadioButtonId());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 这里重用了mTempCalendar
     *
     * @param current 当前时间
     */
    public Date getNextDealDate(Date current) {
        // Example: 14:00 becomes 18:00; 18:00 becomes 22:00 and then 10:00 the next day.
        mTempCalendar.setTime(current);
        mTempCalendar.add(Calendar.HOUR_OF_DAY, DEAL_DURATION);
        if (mTempCalendar.get(Calendar.HOUR_OF_DAY) >= 22) {
            //过了22点就跳过夜间的场次
            mTempCalendar.add(Calendar.HOUR_OF_DAY, 12);
        }
        return mTempCalendar.getTime();
    }

    /**
     * Steps back one slot, going 12 hours further back when the result falls before 10:00. Like
     * getNextDealDate it overwrites mTempCalendar.
     */
    public Date getPrevDealDate(Date current) {
        // Example: 14:00 becomes 10:00; 10:00 becomes 06:00 and then 18:00 the previous day, the
        // reverse of getNextDealDate.
        mTempCalendar.setTime(current);
        mTempCalendar.add(Calendar.HOUR_OF_DAY, -DEAL_DURATION);
        if (mTempCalendar.get(Calendar.HOUR_OF_DAY) < 10) {
            mTempCalendar.add(Calendar.HOUR_OF_DAY, -12);
        }
        return mTempCalendar.getTime();
    }

    /**
     * True when the deal's serverTime falls inside its own four-hour slot, or, if serverTime is
     * before the start, after the end of the previous slot. Example: begin 10:00 and server 03:00
     * give a previous slot 18:00 to 22:00, and 03:00 is after 22:00, so the result is true.
     */
    public boolean isLatestDeal(EntitySuperDeals.EntitySuperDeal superDeal) {
        if (superDeal != null) {
            try {
                final Date date = STANDARD_FULL_DATE_FORMATTER.parse(superDeal.beginDate);
                mTempCalendar.setTime(date);
                if (superDeal.serverTime >= mTempCalendar.getTimeInMillis()) {
                    mTempCalendar.add(Calendar.HOUR_OF_DAY, DEAL_DURATION);
                    if (superDeal.serverTime < mTempCalendar.getTimeInMillis()) {
                        return true;
                    }
                } else {
                    final Date preDate = getPrevDealDate(date);
                    if (superDeal.serverTime >= preDate.getTime()) {
                        // getTime returned a separate Date, so preDate keeps its value when
                        // mTempCalendar is reset to it.
                        mTempCalendar.setTime(preDate);
                        mTempCalendar.add(Calendar.HOUR_OF_DAY, DEAL_DURATION);
                        if (superDeal.serverTime > mTempCalendar.getTimeInMillis()) {
                            return true;
                        }
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    protected boolean onRefresh() {
        // Clears both counters and removes the times from the probe and the latest fetch. The
        // per-tab request keeps its last time.
        mDataFetchCount = 0;
        mIsRefresh = true;
        mLatestSuperDealFetchRequest.time = mDataFetchRequest.time = null;
        mDataFetchRetryCount = 0;
        HttpUtils.getInstance().StringRequestGet(mDataFetchRequest, false);
        HttpUtils.getInstance().StringRequestGet(mLatestSuperDealFetchRequest, false, "LatestSuperDeal");
        HttpUtils.getInstance().StringRequestGet(mSuperDealRequest, false, "SuperDeal");
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Prices are fetched again each time the fragment resumes, using the list the adapter
        // already holds.
        refreshPrice();
    }

    public void refreshPrice() {
        List<EntitySuperDeals.EntitySuperDeal.EntitySku> skus = mAdapter.getData();
        final int size = skus.size();
        // An empty list sends no price request.
        if (size != 0) {
            final StringBuilder builder = new StringBuilder();
            EntitySuperDeals.EntitySuperDeal.EntitySku sku = skus.get(0);
            builder.append(sku.skuId);
            for (int i = 1; i < size; ++i) {
                sku = skus.get(i);
                builder.append(",");
                builder.append(sku.skuId);
            }
            final Map<String, String> params = new HashMap<>();
            // p2 is the comma-joined skuIds, for example "11,12,13", and p3 is the current
            // currency.
            params.put("p2", builder.toString());
            params.put("p3", LanguageUtils.getCurrentCurrency());
            // Any pending price request under the same tag is cancelled, so only this request's
            // reply updates the list.
            HttpUtils.getInstance().cancelRequest("SuperDealPrice");
            HttpUtils.getInstance().StringRequestPost(mPriceRequest, params, false, "SuperDealPrice");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HttpUtils.getInstance().cancelRequest("SuperDeal");
        HttpUtils.getInstance().cancelRequest("LatestSuperDeal");
        HttpUtils.getInstance().cancelRequest("SuperDealPrice");
        if (mRoot != null) {
            // Stops the one-second ticker that count() started.
            mRoot.removeCallbacks(this);
        }
    }

    private boolean isFloorVisible() {
        return mHasData && mIsFloorVisible;
    }

    private void displaySuperDeals(EntitySuperDeals superDeals) {
        //根据服务器info判断是否显示整个floor，2表示无商品
        mIsFloorVisible = !"2".equals(superDeals.code);
        // The probe's mHasData also has to be true, so a reply with products still leaves the
        // floor hidden until the probe finds some.
        mContainer.setVisibility(isFloorVisible() ? View.VISIBLE : View.GONE);

        //表示可以显示商品
        if (superDeals.superDeal != null) {
            // Parsing and labels from here on use the deal's own time zone, which applies to every
            // instance through the static formatters.
            STANDARD_FULL_DATE_FORMATTER.setTimeZone(TimeZone.getTimeZone(superDeals.superDeal.timeZoneId));
            SHORT_TIME_FORMATTER.setTimeZone(TimeZone.getTimeZone(superDeals.superDeal.timeZoneId));
            // The elapsed baseline is taken together with serverTime, so the first syncTime adds
            // only the time since this reply.
            mLastElapsedRealtime = SystemClock.elapsedRealtime();
            mServerTime = superDeals.superDeal.serverTime;
            count();
            displayData(superDeals.superDeal);
        }
    }

    /**
     * For each old sku, the first new sku with the same skuId takes its discountAmount. New skus
     * with no old match keep their own value.
     */
    private static void restorePreviousDiscountAmount(List<EntitySuperDeals.EntitySuperDeal.EntitySku> oldSkus, List<EntitySuperDeals.EntitySuperDeal.EntitySku> newSkus) {
        if (oldSkus != null && newSkus != null) {
            for (EntitySuperDeals.EntitySuperDeal.EntitySku oldSku : oldSkus) {
                for (EntitySuperDeals.EntitySuperDeal.EntitySku newSku : newSkus) {
                    if (oldSku.skuId == newSku.skuId) {
                        newSku.discountAmount = oldSku.discountAmount;
                        break;
                    }
                }
            }
        }
    }
}
