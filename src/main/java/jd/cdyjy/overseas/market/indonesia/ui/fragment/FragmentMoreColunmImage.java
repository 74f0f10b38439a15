/*
 * Shows module images as a horizontal RecyclerView row whose sizes are worked out from the screen
 * width in onCreate. dispatchData passes carousel data straight to the ImageAdapter, and an empty
 * payload is ignored. The root view is kept and returned on view re-creation, and releaseBitmap
 * unbinds it.
 */
package jd.cdyjy.overseas.market.indonesia.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.cache.Cache;
import jd.cdyjy.overseas.market.indonesia.entity.EntityCarousels;
import jd.cdyjy.overseas.market.indonesia.ui.adapter.ImageAdapter;
import jd.cdyjy.overseas.market.indonesia.util.DensityUtil;
import jd.cdyjy.overseas.market.indonesia.util.UnBindView;

/**
 * 多列横向图片 module id:23
 *
 */
public class FragmentMoreColunmImage extends FragmentWithCacheAndRefreshable<EntityCarousels> {

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private ImageAdapter mAdapter;
    /**屏幕宽度与单张图片宽度之比**/
    private static final float IMG_WIDTH_RATIO = 1.682243f;
    /**屏幕宽度与模块高度之比*/
    private static final float HEIGHT_WIDTH_RATIO = 2.6666667f;
    /**
     * Static, so every instance shares it and each onCreate overwrites it with the value for the
     * current screen; 270 is used only if it is read before any onCreate.
     */
    public static int mHeight = 270;
    private View mRoot;
    private int mMargin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // For example, a width of 1080 px gives an item width of about 642 px plus the 10dp margin
        // and a module height of about 405 px, each truncated to int.
        int width = getActivity().getResources().getDisplayMetrics().widthPixels;
        mMargin = DensityUtil.dip2px(getActivity(), 10);
        mAdapter = new ImageAdapter(getActivity(), 23);
        mAdapter.setWidth((int) (width / IMG_WIDTH_RATIO) + mMargin);
        mHeight = (int) (width / HEIGHT_WIDTH_RATIO);
        mLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRoot != null) {
            return mRoot;
        }

        mRoot = inflater.inflate(R.layout.fragment_more_column_images, container, false);
        // The row is as tall as the module height plus one margin.
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, mHeight+mMargin);
        mRoot.setLayoutParams(lp);
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void dispatchData(EntityCarousels data) {
        displayData(data);
    }

    @Override
    public void onCacheLoaded(Cache cache, EntityCarousels EntityCarousels) {

    }

    @Override
    public void onCacheSaved(Cache cache, EntityCarousels EntityCarousels) {

    }

    private void displayData(EntityCarousels carousels) {
        // Null or empty data leaves the adapter's previous items in place.
        if (carousels == null || carousels.carousels == null || carousels.carousels.size() <= 0) {
            return;
        }
        mAdapter.setTabmoduleInfo(carousels.tabmoduleInfo);
        mAdapter.setData(carousels.carousels);
    }

    @Override
    public void releaseBitmap() {
        super.releaseBitmap();
        // Frees the view tree of the retained root.
        UnBindView.unBindView(mRoot);
    }
}
