/*
 * Shows a titled, horizontally scrolling row of carousel products and then fills in live prices
 * for them. Data arrives through dispatchData, which stores the module id and hands the list to
 * displayData. displayData copies discount amounts over from the previous list, swaps in the new
 * list and shows it at once. It then cancels any pending price request and has refreshPrice post
 * one batch request for every SKU. mPriceRequestListener writes the returned prices into the same
 * mData objects the adapter holds and redraws them. onDestroyView cancels the request under the
 * same class-name tag, and releaseBitmap clears thumbnails on the rows currently attached.
 */
package jd.cdyjy.overseas.market.indonesia.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.cache.Cache;
import jd.cdyjy.overseas.market.indonesia.entity.EntityCarousels;
import jd.cdyjy.overseas.market.indonesia.entity.EntityPrice;
import jd.cdyjy.overseas.market.indonesia.entity.EntityPriceBatch;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.http.request.PriceBatchRequest;
import jd.cdyjy.overseas.market.indonesia.ui.adapter.NewProductAdapter;
import jd.cdyjy.overseas.market.indonesia.ui.widget.DividerItemDecoration;
import jd.cdyjy.overseas.market.indonesia.ui.widget.SyLinearLayoutManager;
import jd.cdyjy.overseas.market.indonesia.util.GoogleAnalyticsUtils;
import jd.cdyjy.overseas.market.indonesia.util.LanguageUtils;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;
import jd.cdyjy.overseas.market.indonesia.util.UIHelper;

public class FragmentNewArrived extends FragmentWithCacheAndRefreshable<EntityCarousels> implements View.OnClickListener {

    private View mContainer;
    private TextView mTitle;

    private View mRoot;

    private DividerItemDecoration mDivider;
    private SyLinearLayoutManager mLayoutManager;
    private RecyclerView mNewArrived;
    private NewProductAdapter mAdapter;

    /**
     * The same list instance handed to mAdapter.setData, so the price listener's in-place edits
     * show up after notifyDataSetChanged without a new setData.
     */
    private List<EntityCarousels.EntityCarousel> mData;

    /**
     * Stays -1 until the first non-null dispatchData, so a "see all" tap before that passes -1.
     */
    private long mModuleId = -1;

    /**
     * Runs only for code "1" with non-null data.prices; other codes and a null response change
     * nothing. Each item is compared against every price, and no loop breaks, so a later duplicate
     * skuId wins. Example: items with skus 10 and 20 and prices only for 20 leave item 10 with its
     * earlier values.
     */
    private RequestListener<EntityPriceBatch> mPriceRequestListener = new RequestListener<EntityPriceBatch>() {
        @Override
        public void onResponse(EntityPriceBatch response) {
            if (response != null) {
                // 处理数据
                if ("1".equals(response.code)) {
                    if (response.data == null || response.data.prices == null)
                        return;
                    if (mData != null) {
                        int count = mData.size();
                        EntityCarousels.EntityCarousel item;
                        EntityPrice priceItem;
                        for (int i = 0; i < count; i++) {
                            item = mData.get(i);
                            for (EntityPrice entityPrice : response.data.prices) {
                                priceItem = entityPrice;
                                if (item.skuId == priceItem.skuId) {
                                    // discountPrice becomes the displayed price and the list price
                                    // becomes originprice.
                                    item.price = priceItem.discountPrice;
                                    item.originprice = priceItem.price;
                                    item.discountAmount = priceItem.getDiscountAmount();
                                }
                            }
                        }

                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    };
    private ErrorRequestListener<Exception> mErrorRequestListener = new ErrorRequestListener<Exception>() {

        @Override
        public void onErrorResponse(Exception error) {

        }
    };
    private PriceBatchRequest mPriceRequest = new PriceBatchRequest(mPriceRequestListener, mErrorRequestListener);
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view already inflated, so onViewCreated runs again on the same widgets.
        if (mRoot != null) {
            return mRoot;
        }
        mRoot = inflater.inflate(R.layout.fragment_new_arrived, container, false);
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContainer = view.findViewById(R.id.container);
        mTitle = (TextView) view.findViewById(R.id.fragment_new_arrived_title);
        mNewArrived = (RecyclerView) view.findViewById(R.id.newArriveds);
        view.findViewById(R.id.seeAll).setOnClickListener(this);

        // Divider, layout manager and adapter are created once and reused each time the view is
        // rebuilt, so the adapter keeps its data.
        if (mDivider == null)
            mDivider = new DividerItemDecoration(
                    getResources().getDrawable(R.drawable.divider),true);

        if (mLayoutManager == null)
        {
            mLayoutManager = new SyLinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
        }

        if (mAdapter == null)
        {
            mAdapter = new NewProductAdapter(getActivity());
        }
        mNewArrived.setAdapter(mAdapter);
        // Removing before adding keeps exactly one copy of the divider, because onViewCreated can
        // run more than once with the same RecyclerView and decoration.
        mNewArrived.removeItemDecoration(mDivider);
        mNewArrived.addItemDecoration(mDivider);
        mNewArrived.setLayoutManager(mLayoutManager);
    }

    @Override
    public void onClick(View v) {
        // With no network the tap is ignored, so neither the screen nor the analytics events fire.
        if (!NetUtils.isNetworkAvailable(v.getContext())) {
            return;
        }

        switch (v.getId()) {
            case R.id.seeAll:
                UIHelper.showNewArrived(v.getContext(), mModuleId);
                GoogleAnalyticsUtils.getInstance().SendEvent("Home", "Click", "NewArrived_All", 0L);
                GoogleAnalyticsUtils.getInstance().SendEvent("NewArrived", "Click", "All", 0L);
                break;
            default:
                break;
        }
    }

    @Override
    public void dispatchData(EntityCarousels data) {
        // A null mContainer means onViewCreated has not run yet, so mTitle and mAdapter are still
        // unset; the data is dropped rather than stored.
        if (mContainer == null)
            return;
        if (data == null)
            return;
        mModuleId = data.moduleId;
        displayData(data);
    }

    private void displayData(EntityCarousels data) {
        mTitle.setText(data.title);
        if (data.carousels != null) {
            // Must run before mData is replaced, while the old list is still reachable.
            restorePreviousDiscountAmount(mData, data.carousels);
            mData = data.carousels;

            mAdapter.setData(data.carousels);
            mAdapter.notifyDataSetChanged();
            // Set after notifyDataSetChanged, so rows already bound at that moment did not see the
            // new value.
            mAdapter.mTabModuleInfo=data.tabmoduleInfo;
            // Cancels the pending batch under the same tag refreshPrice uses, so the older
            // request's response does not overwrite prices for this list.
            HttpUtils.getInstance().cancelRequest(PriceBatchRequest.class.getName());
            refreshPrice();
        }
    }

    /**
     * For each old item, the first new item with the same skuId takes its discountAmount. Matched
     * items keep showing a discount until the new price response replaces it. Unmatched new items
     * keep their own value.
     */
    private void restorePreviousDiscountAmount(List<EntityCarousels.EntityCarousel> oldData,
            List<EntityCarousels.EntityCarousel> newData) {

        if (oldData == null || newData == null)
            return;
        EntityCarousels.EntityCarousel oldSku = null;
        EntityCarousels.EntityCarousel newSku = null;
        for (int i = 0, size = oldData.size(); i < size; i++) {
            oldSku = oldData.get(i);
            for (int j = 0, jsize = newData.size(); j < jsize; j++) {
                newSku = newData.get(j);
                if (oldSku.skuId == newSku.skuId) {
                    newSku.discountAmount = oldSku.discountAmount;
                    break;
                }
            }
        }
    }

    private void refreshPrice() {
        // An empty or missing list sends no request.
        if (mData == null || mData.size() == 0)
            return;

        int size = mData.size();
        StringBuilder sb = new StringBuilder();
        // Joins SKU ids with commas and no trailing separator; skus 101, 202 and 303 give
        // "101,202,303".
        EntityCarousels.EntityCarousel item = mData.get(0);
        sb.append(item.skuId);
        for (int i = 1; i < size; i++) {
            item = mData.get(i);
            sb.append(",");
            sb.append(item.skuId);
        }

        Map<String, String> params = new HashMap<>();
        params.put("p2", sb.toString());
        params.put("p3", LanguageUtils.getCurrentCurrency());
        // The class name serves as the request tag that displayData and onDestroyView cancel by.
        HttpUtils.getInstance().StringRequestPost(mPriceRequest, params,false, PriceBatchRequest.class.getName());
    }

    @Override
    public void onCacheLoaded(Cache request, EntityCarousels parseResponse) {

    }

    @Override
    public void onCacheSaved(Cache request, EntityCarousels parseResponse) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        HttpUtils.getInstance().cancelRequest(PriceBatchRequest.class.getName());
        super.onDestroyView();
    }

    @Override
    public void releaseBitmap() {
        super.releaseBitmap();
        // Only the children currently attached are cleared; detached recycled views are not
        // visited.
        if(mNewArrived != null){
            int size = mNewArrived.getChildCount();
            for(int i=0;i<size;i++)
            {
                View view = mNewArrived.getChildAt(i);
                if(view != null)
                {
                    ImageView thumbnail = (ImageView)view.findViewById(R.id.thumbnail);
                    if(thumbnail != null)
                    {
                        // The drawable is cleared and any Glide load on the view is cancelled, so
                        // a load that finishes late cannot put the bitmap back.
                        thumbnail.setImageDrawable(null);
                        Glide.clear(thumbnail);
                    }
                }
            }
        }
    }
}
