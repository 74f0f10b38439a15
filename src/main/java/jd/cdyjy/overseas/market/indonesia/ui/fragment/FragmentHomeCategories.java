/*
 * Shows carousel entries in a horizontal RecyclerView. Data comes in through dispatchData, which
 * passes any non-null result to displayData. displayData gives the carousels and tab module info
 * to the adapter, but only once onViewCreated has bound the views. The cache callbacks do nothing,
 * and releaseBitmap clears the images of item views currently attached to the list.
 */
package jd.cdyjy.overseas.market.indonesia.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.cache.Cache;
import jd.cdyjy.overseas.market.indonesia.entity.EntityCarousels;
import jd.cdyjy.overseas.market.indonesia.ui.adapter.HomeClassificationAdapter;

/**
 * FragmentHomeCategories
 */

public class FragmentHomeCategories extends FragmentWithCacheAndRefreshable<EntityCarousels> {

    private View mRoot;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private HomeClassificationAdapter mAdapter;
    private View mContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is reused when the view is recreated, together with the adapter and
        // layout manager kept in fields.
        if (mRoot != null) {
            return mRoot;
        }

        mRoot = inflater.inflate(R.layout.fragment_categories, container, false);

        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContainer = view.findViewById(R.id.container);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.categories);
        // The adapter and layout manager are created once and reused when the view is recreated,
        // so data already set is kept.
        if (mAdapter == null) {
            mAdapter = new HomeClassificationAdapter(getActivity());
        }

        if (mLayoutManager == null) {
            mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        }

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    public void dispatchData(EntityCarousels result) {
        if (result != null) {
            displayData(result);
        }
    }

    @Override
    public void onCacheLoaded(Cache cache, EntityCarousels entityCarousels) {
    }

    @Override
    public void onCacheSaved(Cache cache, EntityCarousels entityCarousels) {

    }

    private void displayData(EntityCarousels response) {
        // mContainer is set only in onViewCreated, so a result delivered before the views exist is
        // dropped rather than stored.
        if (mContainer == null) {
            return;
        }
        // Null carousels leave the adapter untouched, including any tab module info it already
        // holds.
        if (response.carousels != null) {
            mAdapter.setData(response.carousels);
            mAdapter.mTabModuleInfo = response.tabmoduleInfo;
        }

    }

    @Override
    public void releaseBitmap() {
        super.releaseBitmap();

        if (mRecyclerView != null) {
            // Only child views currently attached to the RecyclerView are visited. For each, the
            // icon's drawable is removed and Glide's request for that ImageView is cleared.
            int count = mRecyclerView.getChildCount();
            for (int i = 0; i < count; i++) {
                View v = mRecyclerView.getChildAt(i);
                if (v != null) {
                    ImageView iv = (ImageView) v.findViewById(R.id.item_home_classification_icon);
                    if (iv != null) {
                        iv.setImageDrawable(null);
                        Glide.clear(iv);
                    }
                }
            }
        }
    }

}
