package me.evvedor.navigationbar;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

/** An activity whose content view shows below its navigation bar. */
public class NavigationBarActivity extends FragmentActivity {
    private NavigationBarActivityImpl mNavigationBar;

    public NavigationBar getNavigationBar() {
        if (mNavigationBar == null) {
            mNavigationBar = new NavigationBarActivityImpl(this);
            mNavigationBar.mCallback = this::onNavigationItemClick;
        }
        return mNavigationBar;
    }

    @Override
    public void setContentView(int layoutResID) {
        getNavigationBar();
        setContentView(getLayoutInflater().inflate(layoutResID, mNavigationBar.getNavigationBarContentView(), false));
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, null);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getNavigationBar();
        mNavigationBar.setContentView(view, params);
    }

    /** Called when an item of the navigation bar is clicked; the up item finishes the activity. */
    public void onNavigationItemClick(NavigationBarItem item) {
        if (item.getId() == R.id.upNavigationItem) {
            finish();
        }
    }
}
