/*
 * Shows bundle promotions for one SKU and lets the user pick items from one bundle and add them to
 * a cart. onViewCreated sends a promotion request with the SKU from the arguments and two location
 * ids, and keeps the root hidden until a response with code "1" and non-empty data arrives.
 * displayData then marks the first promotion with p8 and fills a horizontal group list, a
 * horizontal item list, the name label and the price labels. Clicks on items toggle p11 and
 * recompute the totals through setPrice, and clicks on groups switch mSuitPromotion. The
 * add-to-cart button posts the items with p11 set to the server when the user is logged in, and
 * otherwise writes them into the local cart table. The item and cart handlers read mSuitPromotion,
 * so displayData must have set it first.
 */
package jd.cdyjy.overseas.market.indonesia.ui.fragment;

import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jd.cdyjy.overseas.market.indonesia.AppConfig;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BCLocaLightweight;
import jd.cdyjy.overseas.market.indonesia.base.BaseFragment;
import jd.cdyjy.overseas.market.indonesia.db.DbHelper;
import jd.cdyjy.overseas.market.indonesia.db.dbtable.TbGcsProductInfo;
import jd.cdyjy.overseas.market.indonesia.entity.EntityAddToShoppingCart;
import jd.cdyjy.overseas.market.indonesia.entity.EntityGcs;
import jd.cdyjy.overseas.market.indonesia.entity.EntitySuitPromotions;
import jd.cdyjy.overseas.market.indonesia.entity.UserInfo;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.http.request.AddToShoppingCartRequest;
import jd.cdyjy.overseas.market.indonesia.http.request.SuitPromotionRequest;
import jd.cdyjy.overseas.market.indonesia.json.JGson;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityProductDetail;
import jd.cdyjy.overseas.market.indonesia.ui.adapter.CombinationGoodAdapter;
import jd.cdyjy.overseas.market.indonesia.ui.adapter.CombinationGroupAdapter;
import jd.cdyjy.overseas.market.indonesia.ui.widget.DividerItemDecoration;
import jd.cdyjy.overseas.market.indonesia.ui.widget.SyLinearLayoutManager;
import jd.cdyjy.overseas.market.indonesia.util.BuriedPointUtils;
import jd.cdyjy.overseas.market.indonesia.util.LocationUtils;
import jd.cdyjy.overseas.market.indonesia.util.PriceUtils;

public class FragmentCombination extends BaseFragment implements View.OnClickListener {

    /**
     * Inflated once and returned again by later onCreateView calls, so the views looked up in
     * onViewCreated come from the same tree each time; the response listener checks it for null
     * before showing it.
     */
    private View mRoot;
    private CombinationGroupAdapter mCombinationAdapter;
    private DividerItemDecoration mComDivider;
    private CombinationGoodAdapter mGoodAdapter;
    private SyLinearLayoutManager mGoodLayoutManager;
    private SyLinearLayoutManager mComLayoutManager;
    private RecyclerView mLvCombination;
    private RecyclerView mLvGood;
    private TextView mTvPrice;
    private TextView mTvDiscount;
    private TextView mTvOriginPrice;
    private TextView mTvSuitName;
    private AppConfig mConfig;

    private Button mBtnAddToCart;

    /**
     * The promotion list being shown; a group click replaces it with the list the group adapter
     * holds, then moves the p8 flag to the chosen entry.
     */
    private List<EntityGcs.Gcs.SuitPromotion> mData;
    /**
     * The promotion whose items are listed, priced and added to the cart; it is null until
     * displayData runs with a non-empty list.
     */
    private EntityGcs.Gcs.SuitPromotion mSuitPromotion;

    /**
     * Holds -1 until onCreate reads the "skuid" argument; it is copied into the request's mSkuId
     * before sending.
     */
    private long mSkuId = -1;
    /**
     * Only a response with code "1" and a non-empty data list makes the root visible and renders
     * it; any other response leaves the root hidden, as onViewCreated set it.
     */
    RequestListener<EntitySuitPromotions> requestListener = new RequestListener<EntitySuitPromotions>() {
        @Override
        public void onResponse(EntitySuitPromotions response) {
            if (response != null && "1".equals(response.getCode())) {
                if (response.data != null && response.data.size() > 0 && mRoot != null) {
                    mRoot.setVisibility(View.VISIBLE);
                    displayData(response.data);
                }
            }

        }
    };
    /**
     * Errors are swallowed, so after a failed request the section stays hidden.
     */
    ErrorRequestListener<Exception> errorRequestListener = new ErrorRequestListener<Exception>() {
        @Override
        public void onErrorResponse(Exception error) {

        }
    };

    /**
     * Built together with the fragment and reused; onViewCreated fills in its SKU and location
     * fields before each send.
     */
    SuitPromotionRequest request = new SuitPromotionRequest(requestListener, errorRequestListener);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConfig = AppConfig.getInst();
        // getArguments() must contain a long under "skuid"; Bundle.getLong returns 0 when the key
        // is absent.
        mSkuId = getArguments().getLong("skuid");

    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.fragment_combination, container, false);
        }
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mBtnAddToCart = (Button) view.findViewById(R.id.fragment_combination_add_to_cart);
        mBtnAddToCart.setOnClickListener(this);

        mTvPrice = (TextView) view.findViewById(R.id.fragment_combination_price);
        mTvDiscount = (TextView) view.findViewById(R.id.fragment_combination_discount);
        mTvOriginPrice = (TextView) view.findViewById(R.id.fragment_combination_origin_price);
        mTvSuitName = (TextView) view.findViewById(R.id.fragment_combination_discount_rate);
        // OR-ing in STRIKE_THRU_TEXT_FLAG keeps the paint's existing flags and draws the original
        // price struck through.
        mTvOriginPrice.getPaint().setFlags(mTvOriginPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        mLvCombination = (RecyclerView) view.findViewById(R.id.fragment_combination_group_list);
        mLvGood = (RecyclerView) view.findViewById(R.id.fragment_combination_good_list);

        // The layout managers, the divider and the adapters are created once and kept on the
        // fragment, then attached to the RecyclerViews again on each onViewCreated.
        if (mComLayoutManager == null) {
            mComLayoutManager = new SyLinearLayoutManager(mHostActivity, LinearLayoutManager.HORIZONTAL, false);
        }
        if (mComDivider == null) {
            mComDivider = new DividerItemDecoration(getResources().getDrawable(R.drawable.divider), true);
        }
        if (mCombinationAdapter == null) {
            mCombinationAdapter = new CombinationGroupAdapter(mHostActivity);
        }
        // The fragment handles clicks from both adapters; onClick tells them apart by view id and
        // reads the position from the view tag.
        mCombinationAdapter.setClickListener(this);
        mLvCombination.setAdapter(mCombinationAdapter);
        mLvCombination.setLayoutManager(mComLayoutManager);
        // Removing the divider before adding it stops a second copy from being added when the same
        // RecyclerView goes through this method again.
        mLvCombination.removeItemDecoration(mComDivider);
        mLvCombination.addItemDecoration(mComDivider);

        if (mGoodLayoutManager == null) {
            mGoodLayoutManager = new SyLinearLayoutManager(mHostActivity, LinearLayoutManager.HORIZONTAL, false);
        }
        if (mGoodAdapter == null) {
            mGoodAdapter = new CombinationGoodAdapter(mHostActivity);
        }
        mGoodAdapter.setClickListener(this);
        mLvGood.setAdapter(mGoodAdapter);
        mLvGood.setLayoutManager(mGoodLayoutManager);

        // Elements 0 and 1 become p2 and p3 of the request, so the returned array needs at least
        // two entries.
        int[] loc = LocationUtils.getLocationIds(getActivity());

        request.mSkuId = mSkuId;
        request.p2 = loc[0];
        request.p3 = loc[1];

        // The fragment's class name is the tag, and onDestroyView cancels by that same tag.
        HttpUtils.getInstance().StringRequestGet(request, FragmentCombination.class.getName());

        // Stays hidden until requestListener receives usable data.
        mRoot.setVisibility(View.GONE);
    }

    /**
     * Shows the promotion name; when it is empty it uses a default string plus the 1-based index,
     * and adds a space first only if the default contains "Paket". For example, index 2 gives
     * "<default> 2" in that case and "<default>2" otherwise.
     */
    private void disPlayName(String name, int id) {
        if (TextUtils.isEmpty(name)) {
            // 设置默认值:
            name = getString(R.string.suit_promotions_name);
            if (name.indexOf("Paket") > -1) {
                name += " " + id;
            } else {
                name += id;
            }
        }
        mTvSuitName.setText(name);
    }

    /**
     * Runs the list through dealWithData, then shows the first promotion's items, its name with
     * index 1 and its prices; an empty list hides the whole root instead.
     */
    private void displayData(List<EntityGcs.Gcs.SuitPromotion> data) {

        //数据处理
        mData = dealWithData(data);

        if (mData.size() == 0) {
            mRoot.setVisibility(View.GONE);
        } else {
            mSuitPromotion = mData.get(0);
            mSuitPromotion.p8 = true;
            // With a single promotion there is nothing to choose between, so the group list is
            // hidden and its adapter gets no data.
            if (mData.size() == 1) {
                mLvCombination.setVisibility(View.GONE);
            } else {
                mCombinationAdapter.setData(mData);
            }
            mGoodAdapter.setData(mSuitPromotion.p3);

            disPlayName(mSuitPromotion.p2, 1);

            setPrice(mSuitPromotion.p3);
        }
    }

    /**
     * Sets p11 on each non-null item whose p9 is positive, changing the list in place, and returns
     * the same list. Null promotions, null item lists and null items are skipped, and nothing is
     * removed. For example, an item with p9 = 3 starts with p11 true, while an item with p9 = 0
     * keeps its current p11.
     */
    private List<EntityGcs.Gcs.SuitPromotion> dealWithData(List<EntityGcs.Gcs.SuitPromotion> data) {
        int dataSize = data.size();

        for (int i = 0; i < dataSize; i++) {
            EntityGcs.Gcs.SuitPromotion suitPromotion = data.get(i);
            if (suitPromotion != null && suitPromotion.p3 != null) {
                int itemsSize = suitPromotion.p3.size();
                for (int j = 0; j < itemsSize; j++) {
                    EntityGcs.Gcs.SuitItem suitItem = suitPromotion.p3.get(j);
                    if (suitItem == null) {
                        continue;
                    } else {
                        if (suitItem.p9 > 0) {
                            suitItem.p11 = true;
                        }
                    }
                }
            }
        }

        return data;
    }

    /**
     * Sums p5, p6 and p4, with null counted as 0, over items that have p11 or p7 set, giving the
     * original, final and discount totals. The button stays enabled only if at least two items are
     * counted and none of them has p9 <= 0. For example, items (p7, p9=2, p6=100) and (p11, p9=5,
     * p6=50) give a final price of 150 and an enabled button; clearing p11 on the second leaves
     * one counted item and disables the button.
     */
    private void setPrice(List<EntityGcs.Gcs.SuitItem> lsit) {
        //add to cart disenable
        // orgin price discount final price
        if (isAdded()) {
            long orginPrice = 0;
            long price = 0;
            long discount = 0;
            // The button starts enabled with the enabled colour and each rule below can only
            // disable it; its background must be a GradientDrawable or the cast throws.
            mBtnAddToCart.setEnabled(true);
            GradientDrawable myGrad = (GradientDrawable) mBtnAddToCart.getBackground();
            myGrad.setColor(getResources().getColor(R.color.fragment_combination_add_to_cart_true));
            // With a null list the button stays enabled and all three totals show 0.
            if (lsit != null) {
                int checkCount = 0;
                for (EntityGcs.Gcs.SuitItem goodinfo : lsit) {
                    if (goodinfo != null) {
                        // Such an item still disables the button, and it is still added to the
                        // totals below.
                        if (goodinfo.p9 <= 0 && (goodinfo.p7 || goodinfo.p11)) {//是普通商品选中标记
                            mBtnAddToCart.setEnabled(false);
                            myGrad.setColor(getResources().getColor(R.color.fragment_combination_add_to_cart_false));
                        }
                        if (goodinfo.p11 || goodinfo.p7) {
                            checkCount++;
                            orginPrice += goodinfo.p5 == null ? 0 : goodinfo.p5;
                            price += goodinfo.p6 == null ? 0 : goodinfo.p6;
                            discount += goodinfo.p4 == null ? 0 : goodinfo.p4;
                        }

                    }
                }
                //选中商品小于2件
                if (checkCount < 2) {
                    mBtnAddToCart.setEnabled(false);
                    myGrad.setColor(getResources().getColor(R.color.fragment_combination_add_to_cart_false));
                }
            }
            mTvDiscount.setText(getString(R.string.suit_promotions_discount, PriceUtils.formatPrice(discount)));
            mTvOriginPrice.setText(getString(R.string.suit_promotions_orginprice, PriceUtils.formatPrice(orginPrice)));
            // Only the final price string goes through Html.fromHtml, so only its resource can
            // carry markup; the other two labels are plain text.
            mTvPrice.setText(Html.fromHtml(getString(R.string.suit_promotions_price, PriceUtils.formatPrice(price))));
        }
    }

    /**
     * Dispatches on the view id. An item or group position comes from the view tag, and a missing
     * tag or one that is not an integer leaves the position at -1, which the bounds checks then
     * reject.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_combination_add_to_cart:
                // The tracking call runs before the cart action, whatever that action's outcome.
                if (mSuitPromotion != null) {
                    BuriedPointUtils.addToCart(getActivity(), String.valueOf(mSuitPromotion.p1), mSuitPromotion.p3);
                }
                // Logged-in users go to the server cart, and everyone else goes to the local cart
                // table.
                if (mConfig.isLogin()) {
                    syncShoppingCart();
                } else {
                    addToLocalCart();
                }
                break;
            case R.id.item_good_fl: {
                int position = -1;
                try {
                    position = Integer.valueOf(v.getTag().toString());
                } catch (Exception e) {

                }
                List<EntityGcs.Gcs.SuitItem> goodsInfo = mSuitPromotion.p3;
                if (goodsInfo != null && position >= 0 && position < goodsInfo.size()) {
                    EntityGcs.Gcs.SuitItem goodinfo = goodsInfo.get(position);
                    if (goodinfo != null) {
                        // Items with p7 set cannot be toggled; this break leaves the switch.
                        if (goodinfo.p7) {//是普通商品选中标记
                            break;
                        }
                        // Flipping p11 changes which items setPrice counts, so the adapter is
                        // redrawn and the totals are recomputed from the same list.
                        goodinfo.p11 = !goodinfo.p11;
                        mGoodAdapter.notifyDataSetChanged();
                        setPrice(goodsInfo);
                    }
                }

            }
            break;
            case R.id.item_combination_group_name:

                int postion = -1;
                try {
                    postion = Integer.valueOf(v.getTag().toString());
                } catch (Exception e) {

                }
                // Takes the list from the group adapter, so mData follows whatever that adapter
                // currently holds.
                mData = mCombinationAdapter.getData();
                if (postion < 0 || mData == null || postion >= mData.size()) {
                    break;
                } else {
                    // Clears p8 on every entry and then sets it on the chosen one, so only that
                    // promotion carries it.
                    for (EntityGcs.Gcs.SuitPromotion info : mData) {
                        info.p8 = false;
                    }
                    mSuitPromotion = mData.get(postion);
                    mSuitPromotion.p8 = true;
                    mCombinationAdapter.notifyDataSetChanged();
                    mGoodAdapter.setData(mSuitPromotion.p3);
                    // The 1-based index matches the 1 that displayData passes for the first
                    // promotion.
                    disPlayName(mSuitPromotion.p2, postion+1);
                    setPrice(mSuitPromotion.p3);

                }
                break;
        }
    }

    /**
     * Writes the items with p11 set as rows of the local cart table under the promotion's p1. If
     * rows for this promotion already exist and match the selection one to one by sku, each of
     * those rows has f3 raised instead. Otherwise the old rows are removed and new rows with f3 =
     * 1 are saved. If a save fails, the rows for the selected items are reduced or deleted.
     */
    private void addToLocalCart() {
        List<TbGcsProductInfo> list = DbHelper.findAllTbGcsShoppingCartItemDetailVoNotLogined();
        final int countList = list != null ? list.size() : 0;
        int selectedCount = 0;
        // Exactly 50 rows passes this check but fails the sum check below, since 0 selected plus
        // 50 is not under 50.
        if (countList > 50) {
            // over size return.
            showMessage(false, R.string.notification_max_product_limit);
        } else {
            //calculate this time selected count;
            int count = 0;
            if (mSuitPromotion != null && mSuitPromotion.p3 != null) {
                count = mSuitPromotion.p3.size();
            }
            for (int i = 0; i < count; i++) {
                // Only p11 is counted here; an item with only p7 set is neither counted nor saved
                // below.
                EntityGcs.Gcs.SuitItem item = mSuitPromotion.p3.get(i);
                if (item.p11) {
                    selectedCount++;
                }
            }
            // For example, 47 stored rows plus 2 selected gives 49 and proceeds, while 3 selected
            // gives 50 and shows the limit message.
            if (selectedCount + countList < 50) {
                //选择的商品 + 数据库商品  < 最大购物车数量50

                boolean suitChanged = true;//检测同一个suitid对应的list是否有变动.默认认为有变动.
                // The rows already stored for this promotion id decide between raising f3 and
                // replacing the rows.
                List<TbGcsProductInfo> infos = DbHelper.findTbGcsProductInfoBySuitId(mSuitPromotion.p1);//获取当前suit对应的所有的商品:
                if (infos != null && infos.size() > 0) {
                    int infosCount = infos.size();
                    if (infosCount != selectedCount) {//已存数据库的suit数量与选中数量不一致,认为有变动.
                    } else {
                        // When the counts are equal, suitChanged ends false only if every stored
                        // row's f2 equals p1 of some item with p11 set; the first row without a
                        // match sets it true and stops the loop.
                        for (TbGcsProductInfo info : infos) {
                            suitChanged = true;
                            for (EntityGcs.Gcs.SuitItem suitItem : mSuitPromotion.p3) {
                                if (suitItem.p11) {
                                    if (suitItem.p1 == info.f2) {
                                        //equel SuitItem=false
                                        suitChanged = false;
                                        break;
                                    }
                                }
                            }
                            if (suitChanged) {
                                break;
                            }
                        }
                    }
                    // If nothing changed, every stored row of this promotion gets f3 raised by one
                    // and nothing new is saved; getActivity() must be an ActivityProductDetail or
                    // the cast throws.
                    if (suitChanged == false) {//未变动,则+1
                        for (TbGcsProductInfo info : infos) {
                            info.f3++;
                            DbHelper.updateTbGcsShoppingCartItemDetailVo(info);
                        }
                        showMessage(true, R.string.notification_add_to_shopping_cart_success);
                        ((ActivityProductDetail) getActivity()).requestShoppingCartInfo();
                        return;
                    } else {
                        // If something changed, all rows of this promotion are deleted, so the
                        // loop below saves the current selection from scratch.
                        DbHelper.deleteTbGcsProductInfoBySuitid(mSuitPromotion.p1);
                        //删除,加入!=0数据,加入相应的suitid.
                    }
                }

                // Each saved row gets f1 = the promotion's p1, f2 = the item's p1, f3 = 1,
                // reserve1 = the item's p3, f5 = 2, and f6 = 1 if p7 is set, else 0; the loop
                // stops at the first save that fails.
                boolean success = true;
                for (int i = 0; i < count; i++) {
                    EntityGcs.Gcs.SuitItem item = mSuitPromotion.p3.get(i);
                    if (item.p11) {
                        TbGcsProductInfo entity = new TbGcsProductInfo();
                        entity.f1 = mSuitPromotion.p1;
                        entity.f2 = item.p1;
                        entity.f3 = 1;
                        entity.reserve1 = item.p3;
                        entity.f5 = 2;
                        entity.f6 = item.p7 ? 1 : 0;
                        //add to local Db
                        //check not exist to one Single
                        deleteRepeatSuitId(list, item.p1);
                        // Before each save, deleteRepeatSuitId clears rows for the same sku,
                        // working from the list read at the start of this method rather than the
                        // current table.
                        if (!DbHelper.saveBindingIdTbGcsShoppingCartItemDetailVo(entity)) {
                            success = false;
                            showMessage(false, R.string.notification_add_to_shopping_cart_failed);
                            break;
                        }
                    }
                }
                if (success) {
                    showMessage(true, R.string.notification_add_to_shopping_cart_success);
                } else {
                    // Undo after a failed save: for each item with p11 set, the row found by sku
                    // and promotion id has f3 lowered by one if it is above 1, and otherwise the
                    // rows with that sku are deleted.
                    for (int i = 0; i < count; i++) {
                        EntityGcs.Gcs.SuitItem item = mSuitPromotion.p3.get(i);
                        if (item.p11) {
                            TbGcsProductInfo savedShoppingCartItem = DbHelper.findTbGcsShoppingCartItemDetailVoBySkuId(item.p1, mSuitPromotion.p1);
                            if (savedShoppingCartItem != null) {
                                if (savedShoppingCartItem.f3 > 1) {
                                    savedShoppingCartItem.f3--;
                                    DbHelper.updateTbGcsShoppingCartItemDetailVo(savedShoppingCartItem);
                                } else {
                                    DbHelper.deleteTbGcsProductInfoBySkuid(item.p1);
                                }
                            }
                        }
                    }
                }
                ((ActivityProductDetail) getActivity()).requestShoppingCartInfo();
            } else {
                showMessage(false, R.string.notification_max_product_limit);
            }
        }
    }

    //本地deleteRepeatSuitId.
    private void deleteRepeatSuitId(List<TbGcsProductInfo> list, long skuId) {
        // For each row in list with a positive f1, where f2 equals skuId and f1 differs from the
        // current promotion's p1, all rows of that other promotion are deleted. Afterwards all
        // rows with this sku are deleted. When list is null or empty nothing is deleted at all.
        if (list != null && list.size() > 0) {
            for (TbGcsProductInfo info : list) {
                if (info.f1 > 0) {
                    if (info.f2 == skuId && info.f1 != mSuitPromotion.p1) {
                        //删除一整套
                        DbHelper.deleteTbGcsProductInfoBySuitid(info.f1);
                    }
                }
            }
            DbHelper.deleteTbGcsProductInfoBySkuid(skuId);

        }
    }

    /**
     * Posts the items with p11 set as JSON in p9, together with the user's token and pin, behind a
     * progress dialog that both listeners dismiss. Code "1" shows success; it then refreshes the
     * activity's cart info when count is 0, and otherwise broadcasts the count and sets it on the
     * activity. Code "30109" shows the cart limit message, and any other code, a null response or
     * a network error shows an error message.
     */
    private void syncShoppingCart() {
        RequestListener<EntityAddToShoppingCart> suitRequestListener = new RequestListener<EntityAddToShoppingCart>() {
            @Override
            public void onResponse(EntityAddToShoppingCart response) {
                dismissProgressDialog();
                if (response == null) {
                    showMessage(false, R.string.server_response_code_error);
                } else if ("1".equals(response.getCode())) {
                    showMessage(true, R.string.notification_add_to_shopping_cart_success);

                    if (response.count == 0) {
                        ((ActivityProductDetail) getActivity()).requestShoppingCartInfo();
                    } else {
                        BCLocaLightweight.notifiyShoppingCartCountChanged(getActivity(), response.count);

                        ((ActivityProductDetail) getActivity()).setShoppingCartCount(response.count);
                    }
                } else if ("30109".equals(response.getCode())) {
                    showMessage(false, R.string.notification_max_shopping_cart_limit);
                } else {
                    showMessage(false, R.string.server_response_code_error);
                }

            }
        };
        ErrorRequestListener suitErrorRequestListener = new ErrorRequestListener() {
            @Override
            public void onErrorResponse(Object error) {
                dismissProgressDialog();
                showMessage(false, R.string.volley_error_connection_fail);
            }
        };
        AddToShoppingCartRequest suitAddToShoppingCartRequest = new AddToShoppingCartRequest(suitRequestListener, suitErrorRequestListener);
        // getUserInfo() must return non-null here, because its token and pin are read directly.
        UserInfo userInfo = mConfig.getUserInfo();

        Map<String, String> params = new HashMap<String, String>();
        params.put("p1", "sysToken");
        params.put("p2", userInfo.token);
        params.put("p8", userInfo.pin);
        params.put("p9", JGson.instance().gson().toJson(suitItemToShoppingCartItem(mSuitPromotion.p3)));

        showProgressDialog();
        // Tagged with AddToShoppingCartRequest's class name, which onDestroyView cancels.
        HttpUtils.getInstance().StringRequestPost(suitAddToShoppingCartRequest, params, false, AddToShoppingCartRequest.class.getName());
    }

    /**
     * Builds one request entry per item with p11 set: f2 = the item's p1, f3 = 1, f4 = 2, f9 = the
     * promotion's p1, and f10 = 1 if p7 is set, else 0. Items with only p7 set are left out, and
     * the input list must be non-null.
     */
    private List<EntityGcs.Gcs.ShoppingCartItemRequest> suitItemToShoppingCartItem(List<EntityGcs.Gcs.SuitItem> mSuitItems) {
        List<EntityGcs.Gcs.ShoppingCartItemRequest> list = new ArrayList<EntityGcs.Gcs.ShoppingCartItemRequest>();
        int count = mSuitItems.size();

        for (int i = 0; i < count; i++) {
            EntityGcs.Gcs.SuitItem item = mSuitItems.get(i);
            if (item.p11) {
                EntityGcs.Gcs.ShoppingCartItemRequest shoppingCartItem = new EntityGcs.Gcs.ShoppingCartItemRequest();
                shoppingCartItem.f2 = item.p1;
                shoppingCartItem.f3 = 1;
                shoppingCartItem.f4 = 2;
                shoppingCartItem.f9 = mSuitPromotion.p1;
                shoppingCartItem.f10 = item.p7 ? 1 : 0;
                list.add(shoppingCartItem);
            }
        }
        return list;
    }

    @Override
    public void onDestroyView() {
        // Cancels the promotion request and any pending add-to-cart post, using the tags they were
        // sent with.
        HttpUtils.getInstance().cancelRequest(FragmentCombination.class.getName());
        HttpUtils.getInstance().cancelRequest(AddToShoppingCartRequest.class.getName());
        super.onDestroyView();
    }
}
