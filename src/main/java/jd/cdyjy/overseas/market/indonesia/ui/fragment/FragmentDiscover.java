/*
 * Shows a titled set of carousel products with square thumbnails sized to half the screen width.
 * Once the rows are filled, it requests current prices for every shown SKU in one batch and
 * rewrites the price labels from the response. Data arrives through dispatchData. Each product
 * row's tag holds its carousel item, and that tag links click handling, the price request and the
 * price response back to the row. Price requests are tagged with the class name, so a pending one
 * can be cancelled before a new batch is sent and when the view is destroyed.
 */
package jd.cdyjy.overseas.market.indonesia.ui.fragment;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.HashMap;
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
import jd.cdyjy.overseas.market.indonesia.util.DensityUtil;
import jd.cdyjy.overseas.market.indonesia.util.HandleHomeClickUtils;
import jd.cdyjy.overseas.market.indonesia.util.ImageLoaderUtils;
import jd.cdyjy.overseas.market.indonesia.util.LanguageUtils;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;
import jd.cdyjy.overseas.market.indonesia.util.PriceUtils;

public class FragmentDiscover extends FragmentWithCacheAndRefreshable<EntityCarousels> implements View.OnClickListener {
    /**
     * Thumbnail side in pixels, computed once in onCreate and used for both width and height.
     */
    private int sImageWidth;
    private View mContainer;
    private ViewGroup mProducts;
    private TextView mTitle;
    private View mRoot;


    private PriceBatchRequest mPriceRequest;
    /**
     * Matches each returned price to rows by skuId. A response whose code is not "1", or that has
     * no price list, leaves the labels unchanged.
     */
    private RequestListener<EntityPriceBatch> mPriceRequestListener = new RequestListener<EntityPriceBatch>() {
        @Override
        public void onResponse(EntityPriceBatch response) {
            if (response == null || !"1".equals(response.getCode()) || response.data == null || response.data.prices == null)
                return;
            for (int index = 0, style = mProducts.getChildCount(); index < style; index++) {
                final View root = mProducts.getChildAt(index);
                final EntityCarousels.EntityCarousel carousel = (EntityCarousels.EntityCarousel) root.getTag();
                if (carousel == null) continue;
                for (EntityPrice price : response.data.prices) {
                    if (carousel.skuId == price.skuId) {
                        // Writes the fetched prices back into the item held in the row's tag, so
                        // the stored item matches what is displayed.
                        carousel.price = price.discountPrice;
                        carousel.originprice = price.price;
                        TextView view = (TextView) root.findViewById(R.id.price);
                        final Context context = mProducts.getContext();
                        view.setText(carousel.price != null ? context.getString(R.string.label_price, PriceUtils.formatLongPrice(carousel.price)) : null);

                        view = (TextView) root.findViewById(R.id.origin_price);
                        // The struck-through original price shows only when it differs from the
                        // discount price. Otherwise it is made INVISIBLE, which keeps its space in
                        // the layout.
                        if (price.price != null && !price.price.equals(carousel.price)) {
                            view.setText(price.price != null ? context.getString(R.string.label_price, PriceUtils.formatLongPrice(price.price)) : null);
                            view.setVisibility(View.VISIBLE);
                        } else
                            view.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    };

    /**
     * Price errors are ignored, leaving the prices from the carousel data on screen.
     */
    private ErrorRequestListener<Exception> mErrorRequestListener = new ErrorRequestListener<Exception>() {
        @Override
        public void onErrorResponse(Exception error) {
        }
    };

    private String mTabModuleInfo;

    public FragmentDiscover() {
        super();
        // Built once per fragment and reused by every refresh.
        mPriceRequest = new PriceBatchRequest(mPriceRequestListener, mErrorRequestListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Half of the screen width minus 20 dp. For example, if 20 dp is 60 px on a 1080-px-wide
        // screen, each side is (1080 - 60) / 2 = 510 px.
        sImageWidth = (getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(getContext(), 20.0f)) / 2;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root;
        // The inflated root is cached and returned again when the view is recreated, so product
        // rows built earlier are reused instead of inflated again.
        if (null != mRoot) {
            root = mRoot;
        } else {
            mRoot = inflater.inflate(R.layout.fragment_discover, container, false);
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Half a dip converted to pixels and truncated to int. At density 1 this becomes 0 px;
            // at density 2 it becomes 1 px.
            layoutParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, getResources().getDisplayMetrics());
            mRoot.setLayoutParams(layoutParams);
            root = mRoot;
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContainer = view.findViewById(R.id.container);
        mProducts = (ViewGroup) view.findViewById(R.id.products);
        mTitle = (TextView) view.findViewById(R.id.fragment_discover_title);
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing without a network. Otherwise the row's tagged item is passed on with
        // the stored tab module info to open its destination.
        if (!NetUtils.isNetworkAvailable(v.getContext()))
            return;
        EntityCarousels.EntityCarousel item = (EntityCarousels.EntityCarousel) v.getTag();
        HandleHomeClickUtils.launchActivity(item, v.getContext(), mTabModuleInfo, 24);
    }

    private void displayData(EntityCarousels data) {
        mTitle.setText(data.title);
        final int size = data.carousels.size();
        // Rows are rebuilt only when the item count changes. With the same count, the existing
        // rows are kept and refilled in the loop below.
        if (mProducts.getChildCount() != size) {
            mProducts.removeAllViews();

            final Context context = mRoot.getContext();
            final LayoutInflater inflater = LayoutInflater.from(context);
            for (int index = 0; index < size; index++) {
                final View root = inflater.inflate(R.layout.item_discover_product, mProducts, false);
                root.setOnClickListener(this);
                //pre-define image size
                ImageView imageView = (ImageView) root.findViewById(R.id.thumbnail);
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                layoutParams.width = layoutParams.height = sImageWidth;
                TextView textView = (TextView) root.findViewById(R.id.origin_price);
                Paint paint = textView.getPaint();
                // Adds the strike-through flag to the original-price label's paint, once per newly
                // inflated row.
                paint.setFlags(paint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                mProducts.addView(root);
            }
        }
        //loading image and display data
        for (int index = 0; index < size; index++) {
            final View root = mProducts.getChildAt(index);
            final EntityCarousels.EntityCarousel entityDiscover = data.carousels.get(index);
            // Null items are skipped, so that row keeps its earlier tag and contents.
            if (entityDiscover == null || root == null) continue;
            root.setTag(entityDiscover);
            ImageView imageView = (ImageView) root.findViewById(R.id.thumbnail);
            ImageLoaderUtils.displayImage(imageView.getContext(), entityDiscover.image, imageView, R.drawable.default_image, sImageWidth, sImageWidth);
            TextView textView = (TextView) root.findViewById(R.id.name);
            textView.setText(entityDiscover.name);
            textView = (TextView) root.findViewById(R.id.price);
            textView.setText(entityDiscover.price != null ? mRoot.getContext().getString(R.string.label_price, PriceUtils.formatLongPrice(entityDiscover.price)) : null);
        }

        // Cancels any pending request tagged with this class name before sending a fresh batch for
        // the rows just filled.
        HttpUtils.getInstance().cancelRequest(FragmentDiscover.class.getName());
        refreshPrice();
    }

    @Override
    public void dispatchData(EntityCarousels data) {
        // Data that arrives before onViewCreated has set mContainer is dropped rather than kept
        // for later.
        if (mContainer != null && data != null) {
            displayData(data);
            this.mTabModuleInfo = data.tabmoduleInfo;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HttpUtils.getInstance().cancelRequest(FragmentDiscover.class.getName());
    }

    @Override
    public void onCacheLoaded(Cache cache, EntityCarousels data) {

    }

    @Override
    public void onCacheSaved(Cache cache, EntityCarousels data) {

    }

    /**
     * Builds a comma-separated list of skuIds from the row tags, such as "101,205,309", and posts
     * it as p2 with the current currency as p3. Nothing is sent when no row carries an item.
     */
    public void refreshPrice() {
        final int size = mProducts.getChildCount();
        if (size == 0) return;
        StringBuilder builder = new StringBuilder();
        View root;
        EntityCarousels.EntityCarousel carousel;
        for (int index = 0; index < size; index++) {
            root = mProducts.getChildAt(index);
            carousel = (EntityCarousels.EntityCarousel) root.getTag();
            if (carousel == null) continue;
            if (builder.length() > 0) builder.append(",");
            builder.append(carousel.skuId);
        }
        if (builder.length() == 0) return;
        Map<String, String> param = new HashMap<>();
        param.put("p2", builder.toString());
        param.put("p3", LanguageUtils.getCurrentCurrency());
        HttpUtils.getInstance().StringRequestPost(mPriceRequest, param, false, FragmentDiscover.class.getName());
    }

    @Override
    public void releaseBitmap() {
        super.releaseBitmap();
        if (mProducts != null) {
            ImageView imageView;
            for (int i = 0; i < mProducts.getChildCount(); i++) {
                View root = mProducts.getChildAt(i);
                if (root != null) {
                    imageView = (ImageView) root.findViewById(R.id.thumbnail);
                    if (imageView != null) {
                        imageView.setImageDrawable(null);
                        Glide.clear(imageView);
                    }
                }
            }
        }
    }
}
