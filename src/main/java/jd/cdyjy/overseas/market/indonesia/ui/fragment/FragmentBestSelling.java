/*
 * Builds a best-selling section from two grids: an upper two-column image grid and a lower
 * three-column product grid whose prices are fetched in one batch request after the data arrives.
 * onCreate derives sizes from the screen width and creates adapters, layout managers and
 * decorations once; onViewCreated binds them to the two RecyclerViews; dispatchData fills both
 * grids and starts the price request. The price listener writes discount and original prices into
 * the shared mDownList entries, rebinds the lower adapter and resizes the lower grid to its first
 * child's measured height. The request is tagged with the class name so onDestroyView can cancel
 * it.
 */
package jd.cdyjy.overseas.market.indonesia.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.cache.Cache;
import jd.cdyjy.overseas.market.indonesia.entity.EntityBestSellings;
import jd.cdyjy.overseas.market.indonesia.entity.EntityCarousels;
import jd.cdyjy.overseas.market.indonesia.entity.EntityPrice;
import jd.cdyjy.overseas.market.indonesia.entity.EntityPriceBatch;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.http.request.PriceBatchRequest;
import jd.cdyjy.overseas.market.indonesia.ui.adapter.BestSellingAdapter;
import jd.cdyjy.overseas.market.indonesia.ui.adapter.ImageAdapter;
import jd.cdyjy.overseas.market.indonesia.ui.widget.DividerGridItemDecoration;
import jd.cdyjy.overseas.market.indonesia.util.DensityUtil;
import jd.cdyjy.overseas.market.indonesia.util.LanguageUtils;
import jd.cdyjy.overseas.market.indonesia.util.UnBindView;

public class FragmentBestSelling extends FragmentWithCacheAndRefreshable<EntityBestSellings> {
    /**
     * Width divided by this gives an upper cell height: for a 1080 px screen, (int) (1080 /
     * 4.044944) = 267 px.
     */
    private static final float UP_HEIGHT_WIDTH_RATIO = 4.044944F;
    /**
     * Width divided by this gives the lower grid height: for 1080 px, 1080 / 1.6 = 675 px.
     */
    private static final float DOWN_HEIGHT_WIDTH_RATIO = 1.6F;
    /**
     * Size 0 with mode 0, which is UNSPECIFIED, so a child measured with it reports its natural
     * height.
     */
    public static int MEASURE_SPEC = View.MeasureSpec.makeMeasureSpec(0, 0);
    private View mRoot;
    private TextView mTitle;
    private RecyclerView mUpRecyclerView;
    private GridLayoutManager mUpLayoutManager;
    private RecyclerView mDownRecyclerView;
    private GridLayoutManager mDownLayoutManager;
    private ImageAdapter mUpAdapter;
    private BestSellingAdapter mDownAdapter;
    private int width;
    private int height;
    private DividerGridItemDecoration mItemDecoration;
    private DividerGridItemDecoration mBestSellingItemDecoration;
    /**
     * Set by displayData and read by the price listener, which updates these same entries in
     * place; it stays null until a non-empty lower list has been shown.
     */
    private List<EntityCarousels.EntityCarousel> mDownList;

    private RequestListener<EntityPriceBatch> mPriceRequestListener = new RequestListener<EntityPriceBatch>() {
        @Override
        public void onResponse(EntityPriceBatch response) {
            // Only a response with code "1" and a non-null price list is applied; anything else
            // leaves the shown prices unchanged.
            if (response == null || !"1".equals(response.getCode())) return;
            if (response.data == null || response.data.prices == null) return;
            // Each shown entry is compared with every returned price by skuId; when several prices
            // share one sku, the last one in the response wins.
            for (int i = 0; i < mDownList.size(); i++) {
                EntityCarousels.EntityCarousel carousel = mDownList.get(i);
                for (EntityPrice item : response.data.prices) {
                    if (carousel.skuId == item.skuId) {
                        carousel.price = item.discountPrice;
                        carousel.originprice = item.price;
                    }
                }
            }
            // Rebinds the adapter with the updated entries, then sets the grid height to the first
            // child's unconstrained measured height; with no child laid out yet, the height from
            // onViewCreated stays.
            mDownAdapter.setData(mDownList);
            View view = mDownRecyclerView.getChildAt(0);
            if (view != null) {
                view.measure(MEASURE_SPEC, MEASURE_SPEC);
                mDownRecyclerView.getLayoutParams().height = view.getMeasuredHeight();
            }
        }
    };
    /**
     * Failures are ignored, so the lower grid keeps the prices it was bound with.
     */
    private ErrorRequestListener<Exception> mErrorRequestListener = new ErrorRequestListener<Exception>() {
        @Override
        public void onErrorResponse(Exception error) {

        }
    };
    /**
     * Field initialisers run in order, so both listeners already exist here; this one request
     * object is reused by every refreshPrice call.
     */
    private PriceBatchRequest mPriceRequest = new PriceBatchRequest(mPriceRequestListener, mErrorRequestListener);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        width = getResources().getDisplayMetrics().widthPixels;
        // Created once per fragment instance, so the same adapters are reattached when the view is
        // recreated.
        mUpAdapter = new ImageAdapter(getActivity(), 26);
        int upHeight = (int) (width / UP_HEIGHT_WIDTH_RATIO);
        mUpAdapter.setHeight(upHeight);
        mDownAdapter = new BestSellingAdapter();
        mDownAdapter.setWidthAndHeight(width, (int) (width / DOWN_HEIGHT_WIDTH_RATIO));
        mItemDecoration = new DividerGridItemDecoration(getActivity(), 0);
        mBestSellingItemDecoration = new DividerGridItemDecoration(getActivity(), 2);
        mUpLayoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        mDownLayoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        // One upper row is a cell plus 15 dp: on a 1080 px screen, 267 px plus 15 dp in pixels.
        height = (int) (width / UP_HEIGHT_WIDTH_RATIO + DensityUtil.dip2px(getActivity(), 15F));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the root inflated the first time, so the grids found below are the same views
        // again.
        if (mRoot != null) return mRoot;
        mRoot = inflater.inflate(R.layout.fragment_best_selling, container, false);
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitle = (TextView) view.findViewById(R.id.title);
        mUpRecyclerView = (RecyclerView) view.findViewById(R.id.up_recyclerview);
        mUpRecyclerView.setLayoutManager(mUpLayoutManager);
        // Removing before adding keeps a reused RecyclerView from holding the same decoration
        // twice after the view is recreated.
        mUpRecyclerView.removeItemDecoration(mBestSellingItemDecoration);
        mUpRecyclerView.addItemDecoration(mBestSellingItemDecoration);
        mUpRecyclerView.setAdapter(mUpAdapter);
        // Two rows tall until data sets the real row count.
        mUpRecyclerView.getLayoutParams().height = height * 2;
        mDownRecyclerView = (RecyclerView) view.findViewById(R.id.down_recyclerview);
        mDownRecyclerView.setLayoutManager(mDownLayoutManager);
        mDownRecyclerView.removeItemDecoration(mItemDecoration);
        mDownRecyclerView.addItemDecoration(mItemDecoration);
        mDownRecyclerView.setAdapter(mDownAdapter);
        mDownRecyclerView.getLayoutParams().height = (int) (width / DOWN_HEIGHT_WIDTH_RATIO);
    }

    @Override
    public void dispatchData(EntityBestSellings result) {
        displayData(result);
    }


    /**
     * Needs the views from onViewCreated: only the title is null-checked, and null data changes
     * nothing.
     */
    private void displayData(EntityBestSellings result) {
        if (result != null) {
            if (mTitle != null) mTitle.setText(result.title);
            //卖的好的
            if (result.up != null && result.up.size() > 0) {
                // The plain divider is added only when the upper list does not hold exactly four
                // items; removing it first keeps repeated data from stacking it.
                mUpRecyclerView.removeItemDecoration(mItemDecoration);
                if (result.up.size() != 4) {
                    mUpRecyclerView.addItemDecoration(mItemDecoration);
                }

                // Rows are the item count divided by two, rounded up: 3 items give (3 + 1) / 2 = 2
                // rows, 4 give 2, 5 give 3.
                mUpRecyclerView.getLayoutParams().height = height * ((result.up.size() + 1) / 2);
                mUpAdapter.setTabmoduleInfo(result.tabmoduleInfo);
                mUpAdapter.setData(result.up);
                mUpRecyclerView.setVisibility(View.VISIBLE);
            } else {
                mUpRecyclerView.setVisibility(View.GONE);
            }

            //刷新Price
            if (result.down != null && result.down.size() > 0) {
                // Kept for the price listener, which updates these same entries when prices
                // return.
                mDownList = result.down;
                mDownAdapter.setTabmoduleInfo(result.tabmoduleInfo);
                mDownAdapter.setData(result.down);
                // Prices are requested after binding, so items first show whatever prices the data
                // carried.
                refreshPrice(result.down);
                mDownRecyclerView.setVisibility(View.VISIBLE);
            } else {
                mDownRecyclerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Joins the sku ids into a comma list, e.g. 11, 12, 13 become "11,12,13", and posts it as p2
     * with the current currency as p3. The list must hold at least one item, since index 0 is read
     * before the loop.
     */
    public void refreshPrice(List<EntityCarousels.EntityCarousel> list) {
        StringBuilder skuIds = new StringBuilder();
        skuIds.append(list.get(0).skuId);
        for (int i = 1; i < list.size(); i++) {
            skuIds.append(",").append(list.get(i).skuId);
        }
        Map<String, String> params = new HashMap<>();
        params.put("p2", skuIds.toString());
        params.put("p3", LanguageUtils.getCurrentCurrency());
        // Tagged with the class name, matching the cancelRequest call in onDestroyView.
        HttpUtils.getInstance().StringRequestPost(mPriceRequest, params, false, FragmentBestSelling.class.getName());
    }

    @Override
    public void onCacheLoaded(Cache cache, EntityBestSellings entityBestSelling) {

    }

    @Override
    public void onCacheSaved(Cache cache, EntityBestSellings entityBestSelling) {

    }

    @Override
    public void onDestroyView() {
        // Cancels any price request still tagged by refreshPrice before the base teardown runs.
        HttpUtils.getInstance().cancelRequest(FragmentBestSelling.class.getName());
        super.onDestroyView();
    }

    @Override
    public void releaseBitmap() {
        super.releaseBitmap();
        UnBindView.unBindView(mRoot);
    }
}
