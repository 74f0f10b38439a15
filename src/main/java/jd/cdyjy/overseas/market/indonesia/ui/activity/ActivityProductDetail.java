package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import jd.cdyjy.overseas.market.indonesia.AppConfig;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BCLocaLightweight;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.db.DbHelper;
import jd.cdyjy.overseas.market.indonesia.db.dbtable.TbGcsProductInfo;
import jd.cdyjy.overseas.market.indonesia.entity.EntityAddToShoppingCart;
import jd.cdyjy.overseas.market.indonesia.entity.EntityPriceSingle;
import jd.cdyjy.overseas.market.indonesia.entity.EntityProduct;
import jd.cdyjy.overseas.market.indonesia.entity.UserInfo;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.http.request.AddToShoppingCartRequest;
import jd.cdyjy.overseas.market.indonesia.http.request.PriceRequest;
import jd.cdyjy.overseas.market.indonesia.http.request.ProductRequest;
import jd.cdyjy.overseas.market.indonesia.ui.adapter.ProductThumbnailAdapter;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentCombination;
import jd.cdyjy.overseas.market.indonesia.util.PriceUtils;
import jd.cdyjy.overseas.market.indonesia.util.ShoppingCartCountUtils;
import jd.cdyjy.overseas.market.indonesia.util.StringUtils;
import jd.cdyjy.overseas.market.indonesia.util.UIHelper;

import me.evvedor.navigationbar.NavigationBar;

/**
 * 商品详情: extras "ProductId" and "SkuId" (longs). Shows name, images, the sku's price and the
 * suits it belongs to (FragmentCombination), adds the sku to the cart and shows the cart count.
 */
public class ActivityProductDetail extends BaseActivity implements View.OnClickListener {

    private static final String TAG = ActivityProductDetail.class.getName();

    private long mProductId;
    private long mSkuId;
    private TextView mName;
    private TextView mPrice;
    private TextView mCartCount;
    private ProductThumbnailAdapter mImages;

    private ErrorRequestListener<Exception> mErrorListener = new ErrorRequestListener<Exception>() {
        @Override
        public void onErrorResponse(Exception error) {
            dismissProgressDialog();
            showMessage(false, R.string.volley_error_connection_fail);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_product_detail);
        NavigationBar navigationBar = getNavigationBar();
        navigationBar.setDisplayOptions(navigationBar.getDisplayOptions() | 1);

        mProductId = getIntent().getLongExtra("ProductId", 0);
        mSkuId = getIntent().getLongExtra("SkuId", 0);
        mName = (TextView) findViewById(R.id.acty_product_detail_name);
        mPrice = (TextView) findViewById(R.id.acty_product_detail_price);
        mCartCount = (TextView) findViewById(R.id.acty_product_detail_cart_count);
        // Tapping an image opens the gallery.
        mImages = new ProductThumbnailAdapter(this);
        ((ViewPager) findViewById(R.id.acty_product_detail_images)).setAdapter(mImages);
        findViewById(R.id.acty_product_detail_add_to_cart).setOnClickListener(this);
        findViewById(R.id.acty_product_detail_cart).setOnClickListener(this);
        findViewById(R.id.acty_product_detail_specification).setOnClickListener(this);
        findViewById(R.id.acty_product_detail_reviews).setOnClickListener(this);
        loadProduct();
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestShoppingCartInfo();
    }

    private void loadProduct() {
        ProductRequest request = new ProductRequest(new RequestListener<EntityProduct>() {
            @Override
            public void onResponse(EntityProduct response) {
                if (response == null || !"1".equals(response.code) || response.data == null) {
                    showMessage(false, R.string.server_response_code_error);
                    return;
                }
                mName.setText(response.data.name);
                mImages.setData(response.data.images);
                // Without a sku (push may send -1) the product's default sku is shown.
                if (mSkuId <= 0) {
                    mSkuId = response.data.skuId;
                }
                loadPrice();
                if (getSupportFragmentManager().findFragmentById(R.id.acty_product_detail_combination) == null) {
                    Bundle args = new Bundle();
                    args.putLong("skuid", mSkuId);
                    Fragment combination = Fragment.instantiate(ActivityProductDetail.this,
                            FragmentCombination.class.getName(), args);
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.acty_product_detail_combination, combination).commitAllowingStateLoss();
                }
            }
        }, mErrorListener);
        request.productId = mProductId;
        HttpUtils.getInstance().StringRequestGet(request, false, TAG);
    }

    private void loadPrice() {
        PriceRequest request = new PriceRequest(new RequestListener<EntityPriceSingle>() {
            @Override
            public void onResponse(EntityPriceSingle response) {
                if (response != null && "1".equals(response.code) && response.data != null) {
                    mPrice.setText(getString(R.string.label_price, PriceUtils.formatPrice(response.data.discountPrice)));
                }
            }
        }, mErrorListener);
        request.skuId = mSkuId;
        HttpUtils.getInstance().StringRequestGet(request, false, TAG);
    }

    /**
     * Signed in, the sku is added on the server; otherwise to the local cart table, like
     * FragmentCombination does for suits.
     */
    private void addToCart() {
        if (AppConfig.getInst().isLogin()) {
            AddToShoppingCartRequest request = new AddToShoppingCartRequest(new RequestListener<EntityAddToShoppingCart>() {
                @Override
                public void onResponse(EntityAddToShoppingCart response) {
                    dismissProgressDialog();
                    if (response != null && "1".equals(response.code)) {
                        showMessage(true, R.string.notification_add_to_shopping_cart_success);
                        // A count of 0 means the answer carried none, so it is asked for.
                        if (response.count == 0) {
                            requestShoppingCartInfo();
                        } else {
                            BCLocaLightweight.notifiyShoppingCartCountChanged(ActivityProductDetail.this, response.count);
                            setShoppingCartCount(response.count);
                        }
                    } else if (response != null && "30109".equals(response.code)) {
                        showMessage(false, R.string.notification_max_shopping_cart_limit);
                    } else {
                        showMessage(false, R.string.notification_add_to_shopping_cart_failed);
                    }
                }
            }, mErrorListener);
            UserInfo userInfo = AppConfig.getInst().getUserInfo();
            Map<String, String> params = new HashMap<String, String>();
            params.put("p1", "sysToken");
            params.put("p2", userInfo.token);
            params.put("p8", userInfo.pin);
            params.put("p9", StringUtils.productJson(mSkuId, 1));
            showProgressDialog();
            HttpUtils.getInstance().StringRequestPost(request, params, false, TAG);
        } else {
            TbGcsProductInfo item = DbHelper.findTbGcsShoppingCartItemDetailVoBySkuId(mSkuId, 0);
            if (item != null) {
                item.f3++;
                DbHelper.updateTbGcsShoppingCartItemDetailVo(item);
            } else {
                item = new TbGcsProductInfo();
                item.f2 = mSkuId;
                item.f3 = 1;
                item.f4 = mProductId;
                item.f5 = 2;
                if (!DbHelper.saveBindingIdTbGcsShoppingCartItemDetailVo(item)) {
                    showMessage(false, R.string.notification_add_to_shopping_cart_failed);
                    return;
                }
            }
            showMessage(true, R.string.notification_add_to_shopping_cart_success);
            requestShoppingCartInfo();
        }
    }

    public void requestShoppingCartInfo() {
        ShoppingCartCountUtils.getShoppingCount(this, new ShoppingCartCountUtils.ShoppingCartCountListener() {
            @Override
            public void onShoppingCartCountSuccess(int count) {
                setShoppingCartCount(count);
            }

            @Override
            public void onShoppingCartCountError() {
            }
        });
    }

    public void setShoppingCartCount(int count) {
        mCartCount.setText(count > 99 ? AppConfig.NEW_MSG_COUNT_MORE_99 : String.valueOf(count));
        mCartCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acty_product_detail_add_to_cart:
                addToCart();
                break;
            case R.id.acty_product_detail_cart:
                UIHelper.showShoppingCart(this);
                break;
            case R.id.acty_product_detail_specification:
                UIHelper.showProductSpecification(this, mProductId, null);
                break;
            case R.id.acty_product_detail_reviews:
                UIHelper.showProductReviews(this, mProductId, null);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        HttpUtils.getInstance().cancelRequest(TAG);
        super.onDestroy();
    }

    @Override
    public void onNetworkChanged() {
    }
}
