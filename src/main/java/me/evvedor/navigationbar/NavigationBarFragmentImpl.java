/*
 * Navigation bar implementation for a fragment, built on the fragment's activity, which is read
 * once at construction. onReplaceContentView does nothing, so the activity's own content view
 * stays as it is. setContentView only swaps the children of the bar's content container.
 */
package me.evvedor.navigationbar;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

class NavigationBarFragmentImpl extends NavigationBarActivityImpl {
    @SuppressWarnings("unused")
    private WeakReference<Fragment> mFragment;

    public NavigationBarFragmentImpl(Fragment fragment) {
        super(fragment.getActivity());
        mFragment = new WeakReference<Fragment>(fragment);
    }

    @Override
    protected void onReplaceContentView(ViewGroup navigationBarContainer,
            ViewGroup navigationBarContentContainer) {
    }

    @Override
    void setContentView(View view, ViewGroup.LayoutParams params) {
        // A null view is ignored and the current content stays; otherwise the old children are
        // removed and the view fills the container when no params are given.
        if (view != null) {
            getNavigationBarContentView().removeAllViews();
            if (params == null) {
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
            getNavigationBarContentView().addView(view, params);
        }
    }

    @Override
    public void setDisplayOptions(int options) {
        super.setDisplayOptions(options);
    }
}
