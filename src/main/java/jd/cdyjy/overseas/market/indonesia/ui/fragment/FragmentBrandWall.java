/*
 * Shows a titled brand grid that scrolls horizontally in two rows, with the whole section two
 * thirds of the screen width tall. The root is inflated once with fixed layout params and reused;
 * onViewCreated creates the adapter, divider and layout manager only on the first pass and binds
 * them to the grid each time. dispatchData hands the title, entries and module info over once the
 * view exists. releaseBitmap clears images from grid children that are ImageViews.
 */
package jd.cdyjy.overseas.market.indonesia.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.cache.Cache;
import jd.cdyjy.overseas.market.indonesia.entity.EntityCarousels;
import jd.cdyjy.overseas.market.indonesia.ui.adapter.BrandGridAdapter;
import jd.cdyjy.overseas.market.indonesia.ui.widget.DividerItemDecoration;

/**
 * 品牌墙
 */
public class FragmentBrandWall extends FragmentWithCacheAndRefreshable<EntityCarousels> {
    private View mRoot;
    //标题
    private TextView mTitle;
    private RecyclerView mBrands;
    private BrandGridAdapter mAdapter;
    private GridLayoutManager mLayoutManager;
    private DividerItemDecoration mDivider;
    private int mHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Integer math multiplies before dividing: 1080 * 2 / 3 = 720 px.
        mHeight = getResources().getDisplayMetrics().widthPixels * 2 / 3;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRoot != null) return mRoot;
        mRoot = inflater.inflate(R.layout.fragment_brand_wall, container, false);
        // Gives the whole section a fixed height, replacing the params the inflated root had.
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                mHeight);
        mRoot.setLayoutParams(lp);
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitle = (TextView) view.findViewById(R.id.fragment_brand_wall_title);
        mBrands = (RecyclerView) view.findViewById(R.id.brands);
        // Created once and reused when the view is rebuilt, so entries already set on the adapter
        // stay.
        if (mAdapter == null) {
            mAdapter = new BrandGridAdapter(getActivity());
        }
        if (mDivider == null) {
            mDivider = new DividerItemDecoration(getResources().getDrawable(R.drawable.divider), true);
        }
        if (mLayoutManager == null) {
            mLayoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.HORIZONTAL, false);
        }
        mBrands.setAdapter(mAdapter);
        // Removing before adding keeps the reused grid from holding the divider twice.
        mBrands.removeItemDecoration(mDivider);
        mBrands.addItemDecoration(mDivider);
        mBrands.setLayoutManager(mLayoutManager);
    }

    @Override
    public void dispatchData(EntityCarousels result) {
        // Data that is null or arrives before onViewCreated is dropped, not queued.
        if (mTitle != null && result != null) {
            displayData(result);
        }
    }

    private void displayData(EntityCarousels result) {
        mTitle.setText(result.title);
        // Redraws with the new entries; the module info is assigned straight onto the adapter's
        // public field.
        mAdapter.setData(result.carousels);
        mAdapter.notifyDataSetChanged();
        mAdapter.mTabModuleInfo = result.tabmoduleInfo;
    }

    @Override
    public void onCacheLoaded(Cache cache, EntityCarousels result) {
    }

    @Override
    public void onCacheSaved(Cache cache, EntityCarousels result) {
    }

    @Override
    public void releaseBitmap() {
        super.releaseBitmap();
        if (mBrands != null) {
            // Only direct children that are themselves ImageViews are cleared; other children are
            // left as they are.
            int count = mBrands.getChildCount();
            for (int i = 0; i < count; i++) {
                View childView = mBrands.getChildAt(i);
                if (childView instanceof ImageView) {
                    ((ImageView) childView).setImageDrawable(null);
                    Glide.clear(childView);
                }
            }
        }
    }

}
