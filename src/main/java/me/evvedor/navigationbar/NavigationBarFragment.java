package me.evvedor.navigationbar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment whose view is its own navigation bar above the content from
 * onCreateView(LayoutInflater, ViewGroup, ViewGroup, Bundle). The bar exists from onCreate on.
 */
public class NavigationBarFragment extends Fragment {
    private NavigationBarFragmentImpl mNavigationBar;

    public NavigationBar getNavigationBar() {
        if (mNavigationBar == null) {
            mNavigationBar = new NavigationBarFragmentImpl(this);
            mNavigationBar.mCallback = this::onNavigationItemClick;
            // The host activity owns the up navigation, so a fragment's bar shows only its title.
            mNavigationBar.setDisplayOptions(NavigationBar.DISPLAY_SHOW_TITLE);
        }
        return mNavigationBar;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getNavigationBar();
        mNavigationBar.setContentView(onCreateView(inflater, mNavigationBar.getNavigationBarContentView(),
                mNavigationBar.mBar, savedInstanceState), null);
        return mNavigationBar.mContainer;
    }

    /**
     * Returns the content view. container is the content container, navigationBar the bar.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, ViewGroup navigationBar,
            Bundle savedInstanceState) {
        return null;
    }

    /** Called when an item of the navigation bar is clicked; the up item finishes the activity. */
    public void onNavigationItemClick(NavigationBarItem item) {
        if (item.getId() == R.id.upNavigationItem) {
            getActivity().finish();
        }
    }
}
