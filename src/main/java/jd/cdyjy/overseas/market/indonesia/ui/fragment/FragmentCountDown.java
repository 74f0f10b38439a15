/*
 * Shows a remaining-time countdown as zero-padded hours, minutes and seconds, and reports each
 * tick to an optional listener. A caller sets the remaining milliseconds with setElapsedTime and
 * then calls start. If the view does not exist yet, start is deferred until onActivityCreated.
 * Ticks run as this Runnable on the root view's message queue: each run subtracts the wall-clock
 * time since the previous tick, redraws, and reposts itself one second later until the time
 * reaches zero. pause drops the pending tick but keeps the remaining time; stop zeroes it and
 * redraws.
 */
package jd.cdyjy.overseas.market.indonesia.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jd.cdyjy.overseas.market.indonesia.R;

public class FragmentCountDown extends Fragment implements Runnable {
    private View mCountDownContainer;
    private TextView mHour;
    private TextView mMinute;
    private TextView mSecond;

    private OnCountDownListener mListener;
    /**
     * Remaining time, not time already spent. Each tick lowers it by the real time that has
     * passed, and it is clamped to 0 when it runs out.
     */
    private long mElapsedTimeInMillisecond = 0;   // 毫秒
    /**
     * Wall-clock time of the previous tick. Each tick subtracts the actual gap rather than a fixed
     * second, so late or delayed posts do not make the display drift.
     */
    private long mLastDeviceTime;
    /**
     * Set when start is called before the view exists, so that onActivityCreated can call start
     * again.
     */
    private boolean mPendingStart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_count_down, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCountDownContainer = view;
        mHour = (TextView) view.findViewById(R.id.hour);
        mMinute = (TextView) view.findViewById(R.id.minute);
        mSecond = (TextView) view.findViewById(R.id.second);
        // Draws the current remaining time at once, so the fields do not keep their layout
        // defaults until the first tick.
        updateUI();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mPendingStart)
            start();
    }

    /**
     * set the milliseconds to count down
     *
     * @param millisecond
     */
    public void setElapsedTime(long millisecond) {
        mElapsedTimeInMillisecond = millisecond;
    }

    /**
     * set the count down callback
     *
     * @param listener
     */
    public void setOnCountDownListener(OnCountDownListener listener) {
        mListener = listener;
    }

    /**
     * start to count down
     */
    public void start() {
        if (mCountDownContainer == null) {
            mPendingStart = true;
            return;
        } else
            mPendingStart = false;

        // Nothing is scheduled when no time remains. Removing earlier callbacks first keeps
        // repeated start calls from running two tick chains at once.
        if (0 < mElapsedTimeInMillisecond) {
            mCountDownContainer.removeCallbacks(this);
            mLastDeviceTime = System.currentTimeMillis();
            mCountDownContainer.post(this);
        }
    }

    /**
     * stop to count down
     */
    public void stop() {
        if (mCountDownContainer != null) {
            mElapsedTimeInMillisecond = 0;
            updateUI();
            mCountDownContainer.removeCallbacks(this);
        }
    }

    /**
     * pause to count down
     */
    public void pause() {
        if (mCountDownContainer != null) {
            mCountDownContainer.removeCallbacks(this);
        }
    }

    @Override
    public void run() {
        updateElapsedTime();
        updateUI();
    }

    private void updateUI() {
        // Splits whole seconds into hours, minutes and seconds. For example, 3,725,000 ms is 3725
        // s, which gives 1 hour, then 2 minutes, then 5 seconds, shown as 01, 02 and 05. Hours are
        // not capped, so 100 hours or more print with three digits, and any negative time shows as
        // zeros.
        long total = ((0 < mElapsedTimeInMillisecond) ? (mElapsedTimeInMillisecond / 1000) : 0);
        long hour = 0;
        if (total >= 3600) {
            hour = total / 3600;
            total -= hour * 3600;
        }
        long minute = 0;
        if (total >= 60) {
            minute = total / 60;
            total -= minute * 60;
        }

        mHour.setText(String.format("%02d", hour));
        mMinute.setText(String.format("%02d", minute));
        mSecond.setText(String.format("%02d", total));
    }

    /**
     * update the elapsed time
     */
    private void updateElapsedTime() {
        final long deviceTime = System.currentTimeMillis();
        // For example, if the last tick was at T and this one runs at T+1010, then 1010 ms is
        // subtracted.
        mElapsedTimeInMillisecond -= (deviceTime - mLastDeviceTime);
        mLastDeviceTime = deviceTime;

        // The tick reposts itself only while time remains, so the chain stops on its own at
        // expiry. The listener then gets onTimeOut instead of onTimeElapse.
        if (0 < mElapsedTimeInMillisecond) {
            mCountDownContainer.postDelayed(this, 1000);
            if (mListener != null)
                mListener.onTimeElapse(mElapsedTimeInMillisecond);
        } else {
            mElapsedTimeInMillisecond = 0;
            if (mListener != null)
                mListener.onTimeOut();
        }
    }

    public interface OnCountDownListener {
        public void onTimeElapse(long millisecond);   // 毫秒

        public void onTimeOut();
    }
}
