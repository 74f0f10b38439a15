// Stand-in for the pull-to-refresh library's loading layout (the app's modified fork), which no registry here serves.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;

/** Header or footer: an indicator and a label for the pull, release and refreshing states; custom views lie on top. */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {
    private static final int PULL = 0, RELEASE = 1, REFRESHING = 2;

    private final ImageView mImage;
    private final TextView mLabel;
    private final CharSequence[] mLabels = {"Pull to refresh", "Release to refresh", "Loading..."};
    private int mState = PULL;

    public LoadingLayout(Context context) {
        super(context);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        mImage = new ImageView(context);
        mLabel = new TextView(context);
        row.addView(mImage);
        row.addView(mLabel);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        reset();
    }

    public void pullToRefresh() {
        show(PULL);
    }

    public void releaseToRefresh() {
        show(RELEASE);
    }

    public void refreshing() {
        show(REFRESHING);
    }

    public void reset() {
        show(PULL);
    }

    /** The indicator shows and turns only while refreshing. */
    private void show(int state) {
        mState = state;
        mLabel.setText(mLabels[state]);
        // Unlike the library's rotating and flipping layouts, which show their image and turn it
        // during the pull, this stub hides the image until refreshing.
        boolean on = state == REFRESHING;
        mImage.setVisibility(on ? View.VISIBLE : View.GONE);
        Drawable d = mImage.getDrawable();
        if (d instanceof Animatable) {
            if (on) ((Animatable) d).start();
            else ((Animatable) d).stop();
        }
    }

    private void setLabel(int state, CharSequence label) {
        mLabels[state] = label;
        if (mState == state) mLabel.setText(label);
    }

    @Override
    public void setLoadingDrawable(Drawable drawable) {
        mImage.setImageDrawable(drawable);
        show(mState);
    }

    @Override
    public void setPullLabel(CharSequence label) {
        setLabel(PULL, label);
    }

    @Override
    public void setRefreshingLabel(CharSequence label) {
        setLabel(REFRESHING, label);
    }

    @Override
    public void setReleaseLabel(CharSequence label) {
        setLabel(RELEASE, label);
    }

    @Override
    public void addCustomerView(View view) {
        addView(view);
    }
}
