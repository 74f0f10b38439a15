/*
 * Shows the first carousel image of a module with an hours, minutes and seconds countdown below
 * it, and hides the whole block when no countdown applies. Carousel data arrives through
 * dispatchData, which loads the image and then, on the first call or once the stored countdown has
 * run out, asks the server for a fresh countdown through NewDiscoverRequest. The reply stores the
 * countdown length and the moment it arrived in shared preferences, keyed by module id. On each
 * tick TimeRunnable recomputes the remaining seconds from those two values. When the result goes
 * negative, the runnable requests again and the cycle restarts.
 */
package jd.cdyjy.overseas.market.indonesia.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.cache.Cache;
import jd.cdyjy.overseas.market.indonesia.entity.EntityCarousels;
import jd.cdyjy.overseas.market.indonesia.entity.EntityDiscoversWrapper;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.http.request.NewDiscoverRequest;
import jd.cdyjy.overseas.market.indonesia.util.ImageLoaderUtils;
import jd.cdyjy.overseas.market.indonesia.util.SharePreferenceUtil;

/**
 * Carousel data is the cached type here, while the countdown reply and its errors come back
 * through the two listener interfaces this class implements.
 */
public class FragmentPicture extends FragmentWithCacheAndRefreshable<EntityCarousels> implements RequestListener<EntityDiscoversWrapper>, ErrorRequestListener<Exception> {
    private static final String TAG = "fragmentPictureCountDown";

    /**
     * These are key prefixes with the module id appended, so module 12 stores its countdown under
     * "count_Down_Time12".
     */
    private static final String REFERSH_TIME = "refersh_Time";
    private static final String COUNT_DOWN_TIME = "count_Down_Time";

    private View mRoot;
    private View mCountDownLayout;
    private ImageView mImage;
    private TextView mHour;
    private TextView mMin;
    private TextView mSecond;

    private int mImageWidth;
    private int mImageHeight;

    /**
     * Image height as a fraction of screen width: a 1080-pixel-wide screen gives (int)(1080 *
     * 0.23) = 248 pixels.
     */
    private float mRate = 0.23f;

    /**
     * Stays -1 until the first carousel arrives, so any preference read before then uses keys
     * ending in "-1".
     */
    private long mModuleId = -1;

    private Handler handler;
    private TimeRunnable timeRunnable;

    private NewDiscoverRequest mRequest;

    // 倒计时剩余时间 单位秒
    private long countDownTime;
    private View mContainer;
    /**
     * True until displayData has run once; that first call always requests a fresh countdown.
     */
    private boolean mIsFirst = true;

    public FragmentPicture() {
        // The fragment itself receives both the success and the error callback of the countdown
        // request.
        mRequest = new NewDiscoverRequest(this, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageWidth = getResources().getDisplayMetrics().widthPixels;
        mImageHeight = (int) (mImageWidth * mRate);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When the view is recreated, the earlier inflated view is reused, so the loaded image and
        // countdown texts are kept.
        if (null != mRoot) {
            return mRoot;
        }
        mRoot = inflater.inflate(R.layout.fragment_picture_countdown, container,
                false);
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mHour = (TextView) mRoot.findViewById(R.id.hour);
        mMin = (TextView) mRoot.findViewById(R.id.minute);
        mSecond = (TextView) mRoot.findViewById(R.id.second);
        mImage = (ImageView) mRoot.findViewById(R.id.fragment_picture_icon);
        mContainer = view.findViewById(R.id.fragment_picture_container);
        mCountDownLayout = view.findViewById(R.id.countDown);
        // Created once and kept across view recreations; onDestroy sets them to null, and they are
        // rebuilt here if needed.
        if (null == timeRunnable)
            timeRunnable = new TimeRunnable();
        if (null == handler)
            handler = new Handler();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Ticking resumes only if the stored countdown still has time left; otherwise the layout
        // keeps its last visibility.
        countDownTime = getCountDownTime();
        if (countDownTime > 0) {
            // Removing before posting leaves a single pending tick, so repeated resumes do not
            // stack several timers.
            handler.removeCallbacks(timeRunnable);
            handler.post(timeRunnable);
            mCountDownLayout.setVisibility(View.VISIBLE);
        }
    }

    private void displayData(EntityCarousels response) {
        if (mImage == null
         || response == null
         || response.carousels == null
         || response.carousels.size() == 0
         || response.carousels.get(0) == null) {
            return;
        }

        // 保存请求倒计时服务器所需的数据
        mRequest.moduleId = mModuleId = response.moduleId;

        final String url = response.carousels.get(0).image;

        boolean isRefersh = true;
        if (!TextUtils.isEmpty(url)) {
            ImageLoaderUtils.displayImage(mImage.getContext(), url, mImage, R.drawable.default_image, mImageWidth, mImageHeight);
        }
        // 首次请求后 在计时时不刷新
        if(!mIsFirst) {
            countDownTime = getCountDownTime();
            if (countDownTime > 0) {
                isRefersh = false;
            }
        }
        mIsFirst = false;
        // If this is the first call or the countdown has expired, a new countdown is fetched and
        // onResponse starts the timer; if it is still running, only the ticking restarts.
        if (isRefersh) {
            HttpUtils.getInstance().StringRequestGet(mRequest, TAG);
        } else {
            handler.removeCallbacks(timeRunnable);
            handler.post(timeRunnable);
            mCountDownLayout.setVisibility(View.VISIBLE);
        }
    }

    private long getCountDownTime() {
        long refershTime = SharePreferenceUtil.getInstance().getLong(REFERSH_TIME + mModuleId);
        long time = SharePreferenceUtil.getInstance().getLong(COUNT_DOWN_TIME + mModuleId);
        // Remaining seconds are the stored length minus the time elapsed since storing: 3600 s
        // stored 10,000 ms ago gives (3,600,000 - 10,000) / 1000 = 3590. Integer division
        // truncates toward zero, so up to 999 ms past expiry still yields 0, and the timer shows
        // 00:00:00 for that moment before the value turns negative.
        return (time * 1000 - (System.currentTimeMillis() - refershTime)) / 1000;
    }

    @Override
    public void dispatchData(EntityCarousels baseData) {
        // Null data is ignored, which leaves the current image and countdown as they are.
        if (null != baseData) {
            displayData(baseData);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels countdown requests tagged with TAG and removes pending ticks, so the runnable
        // stops updating the old views.
        HttpUtils.getInstance().cancelRequest(TAG);
        if (null != handler) {
            handler.removeCallbacks(this.timeRunnable);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != handler) {
            handler.removeCallbacks(timeRunnable);
        }
        // onViewCreated creates these again if the fragment later gets a new view.
        handler = null;
        timeRunnable = null;
    }

    @Override
    public void onCacheLoaded(Cache cache, EntityCarousels result) {
    }

    @Override
    public void onCacheSaved(Cache cache, EntityCarousels result) {
    }

    @Override
    public void onErrorResponse(Exception error) {
        // A failed request hides the block only when no countdown time remains; a running
        // countdown stays visible.
        if (countDownTime <= 0) {
            handler.removeCallbacks(timeRunnable);
            mContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResponse(EntityDiscoversWrapper response) {
        displayCountDown(response);
    }

    private void displayCountDown(EntityDiscoversWrapper response) {
        handler.removeCallbacks(timeRunnable);
        if (null != response && null != response.carousels
                && null != response.carousels.carousels && response.carousels.carousels.size() > 0) {
            // Reset first, so a missing or non-numeric value leaves 0 and the block is hidden.
            countDownTime = 0;
            try {
                // The first carousel's "other" field carries the countdown length in seconds.
                countDownTime = Integer.valueOf(response.carousels.carousels.get(0).other);
            } catch (Exception e) {}
            if (countDownTime == 0) {
                mContainer.setVisibility(View.GONE);
            } else {
                handler.post(timeRunnable);
                mContainer.setVisibility(View.VISIBLE);
                mCountDownLayout.setVisibility(View.VISIBLE);
            }

            // Length and receipt time are stored together, so getCountDownTime can work out the
            // remaining seconds later, even after the fragment is recreated.
            SharePreferenceUtil.getInstance().putLong(COUNT_DOWN_TIME + mModuleId, countDownTime);
            SharePreferenceUtil.getInstance().putLong(REFERSH_TIME + mModuleId, System.currentTimeMillis());
        } else {
            mContainer.setVisibility(View.GONE);
        }
    }


    /**
     * Splits seconds into zero-padded hours, minutes and seconds: 3725 gives {"01", "02", "05"}.
     * Hours do not wrap at 24, so 100 hours shows as "100".
     */
    private String[] getTime(long time) {
        String[] strTime = new String[3];
        strTime[2] = getStringTime(time % 60);
        strTime[1] = getStringTime(time / 60 % 60);
        strTime[0] = getStringTime(time / 60 / 60);
        return strTime;
    }

    private String getStringTime(long temp) {
        // Single digits get a leading zero, so 7 becomes "07".
        return temp < 10 ? "0" + temp : "" + temp;
    }

    /**
     * Each run recomputes the remaining time from the stored values instead of counting down a
     * field, so late ticks do not accumulate drift.
     */
    class TimeRunnable implements Runnable {
        @Override
        public void run() {
            countDownTime = getCountDownTime();
            if (countDownTime >= 0) {
                String[] strTime = getTime(countDownTime);
                mHour.setText(strTime[0]);
                mMin.setText(strTime[1]);
                mSecond.setText(strTime[2]);
                handler.removeCallbacks(timeRunnable);
                // While time remains, the runnable reschedules itself every 500 ms.
                handler.postDelayed(timeRunnable, 500);
            } else {
                // Once time has run out, a new countdown is requested, and ticking stops until
                // displayCountDown posts the runnable again.
                HttpUtils.getInstance().StringRequestGet(mRequest, TAG);
            }
        }
    }
}
