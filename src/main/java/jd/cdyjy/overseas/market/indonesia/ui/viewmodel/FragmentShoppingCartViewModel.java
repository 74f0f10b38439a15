/*
 * Drives the data side of the FragmentShoppingCart screen. For a logged-in user it fetches the
 * cart and changes it through server requests: selection, counts, deletion and checkout. For a
 * guest it keeps the cart in a local table and sends those rows to the server for calculation.
 * Each pricing, fetch, delete, count, re-add or un-add response that carries data rebuilds the
 * screen through updateCartData, which flattens it into the adapter's mixed row list and refills
 * the fragment's selected lists. The check handlers stage changes in lists owned by the fragment
 * (delete, ReAdd and UnAdd), and actionDeleteItems, reAdd and unAdd send and clear them. After
 * login, actionAddLocalShoppingCart merges the guest rows into the server cart, and clear cancels
 * every pending request by its class-name tag.
 */
package jd.cdyjy.overseas.market.indonesia.ui.viewmodel;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jd.cdyjy.overseas.market.indonesia.AppConfig;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BCLocaLightweight;
import jd.cdyjy.overseas.market.indonesia.db.DbHelper;
import jd.cdyjy.overseas.market.indonesia.db.dbtable.TbGcsProductInfo;
import jd.cdyjy.overseas.market.indonesia.entity.EntityBuyNow;
import jd.cdyjy.overseas.market.indonesia.entity.EntityGcs;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.http.request.AddMutilToShoppingCartRequest;
import jd.cdyjy.overseas.market.indonesia.http.request.ShoppingCartChangeCountRequest;
import jd.cdyjy.overseas.market.indonesia.http.request.ShoppingCartCheckoutRequest;
import jd.cdyjy.overseas.market.indonesia.http.request.ShoppingCartGetDataRequest;
import jd.cdyjy.overseas.market.indonesia.http.request.ShoppingCartMultiDeleteDataRequest;
import jd.cdyjy.overseas.market.indonesia.http.request.ShoppingCartNotLoginCaculateRequest;
import jd.cdyjy.overseas.market.indonesia.http.request.ShoppingCartReAddRequest;
import jd.cdyjy.overseas.market.indonesia.http.request.ShoppingCartUnAddRequest;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityFillOrder;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityLogin;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentShoppingCart;
import jd.cdyjy.overseas.market.indonesia.ui.widget.ShoppingCartItem;
import jd.cdyjy.overseas.market.indonesia.util.BuriedPointUtils;
import jd.cdyjy.overseas.market.indonesia.util.DialogFactory;
import jd.cdyjy.overseas.market.indonesia.util.LanguageUtils;
import jd.cdyjy.overseas.market.indonesia.util.LocationUtils;
import jd.cdyjy.overseas.market.indonesia.util.LogUtils;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no cart rows of its own beyond the merge request and its retry flag. The adapter, the mode
 * flag and every selection list live on the fragment reached through mContext, so this class and
 * the fragment always change together.
 */
public class FragmentShoppingCartViewModel {

    /**
     * Retry state for merging guest rows after login. 0 means the next failed merge is retried
     * once, and 1 means that retry is already running. Success and the second failure both set it
     * back to 0.
     */
    private int mShouldReAdd;

    public FragmentShoppingCartViewModel(FragmentShoppingCart context) {
        super();
        mShouldReAdd = 0;
        // The request fields are built before this assignment. Their listeners read mContext only
        // when a response arrives, and that happens only after a method here has sent the request,
        // so they always see the fragment.
        mContext = context;
    }

    /* private field */

    private FragmentShoppingCart mContext;
    /**
     * Reused for every guest-cart calculation that notLoginCaculate posts. A code "1" result with
     * data rebuilds the view. Code "1" without data, any other code, or a network error all fall
     * back to notLoginCaculateFail, which rewrites the local table from the rows now shown.
     */
    private ShoppingCartNotLoginCaculateRequest mNotLoginCaculateRequest =
            new ShoppingCartNotLoginCaculateRequest(
                    new RequestListener<EntityGcs>() {
                        @Override
                        public void onResponse(EntityGcs response) {
                            mContext.dismissProgressDialog();
                            // "1" is the only code that any listener here treats as success.
                            if (response.code.equals("1")) {
                                // In edit mode the pending delete selection is dropped before the
                                // rebuild, because the rows are about to be replaced by the
                                // response's objects.
                                if (!mContext.getMode()) {
                                    chooseDeleteAll(false);
                                }
                                if (response.data != null) {
                                    updateCartData(response);
                                } else {
                                    notLoginCaculateFail();
                                }
                            } else {
                                notLoginCaculateFail();
                                // Only a wrong code shows the error text; code "1" with null data
                                // falls back without a message.
                                mContext.showMessage(false, R.string.server_response_code_error);
                            }
                        }
                    },
                    new ErrorRequestListener<Exception>() {

                        @Override
                        public void onErrorResponse(Exception error) {
                            mContext.dismissProgressDialog();
                            notLoginCaculateFail();
                            // The fallback runs whatever the visibility; the error text is shown
                            // only while the fragment is visible.
                            if (mContext.isVisible()) {
                                mContext.ErrorMessage((VolleyError) error);
                            }
                        }
                    });
    /**
     * Logged-in cart fetch; actionGetShoppingCartData sets its positional args before each send.
     * On every outcome the dialog, the pull-to-refresh state and the mask are reset first, so the
     * screen is not left blocked.
     */
    private ShoppingCartGetDataRequest mDataRequest = new ShoppingCartGetDataRequest(
            new RequestListener<EntityGcs>() {
                @Override
                public void onResponse(EntityGcs response) {
                    mContext.dismissProgressDialog();
                    mContext.getListView().onRefreshComplete();
                    mContext.setMaskVisibility(View.GONE);
                    if (response.code.equals("1")) {
                        if (response.data != null) {
                            updateCartData(response);
                            // When edit mode had check-all on, the fresh rows are ticked again and
                            // the delete list is rebuilt from them, so the header check still
                            // matches the list.
                            if (!mContext.getMode() && mContext.getEditCheckAllStatus()) {
                                chooseDeleteAll(true);
                            }
                        } else {
                            // Code "1" with no data is treated as an empty cart rather than as an
                            // error.
                            clearCart();
                        }
                    } else {
                        mContext.showMessage(false, R.string.server_response_code_error);
                    }
                }
            },
            new ErrorRequestListener<Exception>() {

                @Override
                public void onErrorResponse(Exception error) {
                    mContext.dismissProgressDialog();
                    mContext.setMaskVisibility(View.GONE);
                    mContext.getListView().onRefreshComplete();
                    mContext.ErrorMessage((VolleyError) error);
                }
            });
    /**
     * Logged-in multi-delete, posted by actionDeleteItems with the delete list as JSON.
     */
    private ShoppingCartMultiDeleteDataRequest mMultiDeleteDataRequest =
            new ShoppingCartMultiDeleteDataRequest(
                    new RequestListener<EntityGcs>() {
                        @Override
                        public void onResponse(EntityGcs response) {
                            mContext.dismissProgressDialog();

                            if (response.code.equals("1")
                                    && response.data != null) {
                                updateCartData(response);
                                // The delete list and check-all are cleared only on success. After
                                // a bad code or a network error they keep their entries, so the
                                // same selection can be confirmed again.
                                mContext.getDeleteList().clear();
                                mContext.setEditCheckAllStatus(false);
                            } else {
                                mContext.showMessage(false, R.string.server_response_code_error);
                            }
                        }
                    },
                    new ErrorRequestListener<Exception>() {

                        @Override
                        public void onErrorResponse(Exception error) {
                            mContext.dismissProgressDialog();
                            mContext.ErrorMessage((VolleyError) error);
                        }
                    });
    /**
     * Built anew for each merge attempt in actionAddLocalShoppingCart. It is non-null while an
     * attempt is pending, and its callbacks set it back to null.
     */
    private AddMutilToShoppingCartRequest mAddMutilToShoppingCartRequest;
    /**
     * Count change posted by actionChangeShoppingCartCount; success rebuilds the view from the
     * returned cart.
     */
    private ShoppingCartChangeCountRequest mChangeCountRequest =
            new ShoppingCartChangeCountRequest(
                    new RequestListener<EntityGcs>() {

                        @Override
                        public void onResponse(EntityGcs response) {
                            mContext.dismissProgressDialog();
                            if (response.code.equals("1")
                                    && response.data != null) {
                                updateCartData(response);
                            } else {
                                mContext.showMessage(false, R.string.server_response_code_error);
                            }
                        }
                    },
                    new ErrorRequestListener<Exception>() {

                        @Override
                        public void onErrorResponse(Exception error) {
                            mContext.dismissProgressDialog();
                            mContext.ErrorMessage((VolleyError) error);
                        }
                    });
    /**
     * Re-select request sent by reAdd; success rebuilds the view from the returned cart.
     */
    private ShoppingCartReAddRequest mShoppingCartReAddRequest =
            new ShoppingCartReAddRequest(
                    new RequestListener<EntityGcs>() {

                        @Override
                        public void onResponse(EntityGcs response) {
                            // The ReAdd list is emptied before the result is checked, so a failed
                            // re-select is not resent with the next batch; the error listener does
                            // the same.
                            mContext.getReAddList().clear();
                            mContext.dismissProgressDialog();
                            if (response.code.equals("1")
                                    && response.data != null) {
                                updateCartData(response);
                            } else {
                                mContext.showMessage(false, R.string.server_response_code_error);
                            }
                        }
                    },
                    new ErrorRequestListener<Exception>() {

                        @Override
                        public void onErrorResponse(Exception error) {
                            mContext.dismissProgressDialog();
                            mContext.getReAddList().clear();
                            mContext.ErrorMessage((VolleyError) error);
                        }
                    });
    /**
     * Un-select request sent by unAdd; success rebuilds the view from the returned cart.
     */
    private ShoppingCartUnAddRequest mShoppingCartUnAddRequest =
            new ShoppingCartUnAddRequest(
                    new RequestListener<EntityGcs>() {
                        @Override
                        public void onResponse(EntityGcs response) {
                            mContext.getUnAddList().clear();
                            mContext.dismissProgressDialog();
                            if (response.code.equals("1")
                                    && response.data != null) {
                                updateCartData(response);
                            } else {
                                mContext.showMessage(false, R.string.server_response_code_error);
                            }
                        }
                    },
                    new ErrorRequestListener<Exception>() {
                        @Override
                        public void onErrorResponse(Exception error) {
                            mContext.dismissProgressDialog();
                            mContext.getUnAddList().clear();
                            mContext.ErrorMessage((VolleyError) error);
                        }
                    });


    /**
     * Pushes the cart badge count to the host activity through BCLocaLightweight. updateCartData
     * passes the server total from data.f3, and each empty-cart path passes 0.
     */
    private void setTabCount(int count) {
        BCLocaLightweight.notifiyShoppingCartCountChanged(mContext.getActivity(), count);
    }

    /**
     * Entry point for a guest cart. With local rows, it sets the mode buttons from whatever the
     * adapter already shows and then starts notLoginCaculate. With none, it resets the badge, both
     * selected lists, the adapter and the layout to the empty, logged-out state.
     */
    public void initDataLocal() {
        ArrayList<TbGcsProductInfo> tbGcsProductInfos = (ArrayList<TbGcsProductInfo>) DbHelper
                .findAllTbGcsShoppingCartItemDetailVoNotLogined();

        if (tbGcsProductInfos != null && tbGcsProductInfos.size() > 0) {
            // On a first load the adapter is still empty, so the empty layout and login prompt
            // stay up until the calculation response arrives and updateCartData replaces them.
            if (mContext.getAdatper().items() != null && mContext.getAdatper().items().size() > 0) {
                // getMode() true is normal mode and false is edit mode, matching the mode comments
                // in the check handlers below.
                if (mContext.getMode()) {
                    mContext.enableNormalMode();
                } else {
                    mContext.enableEditMode();
                }
            } else {
                mContext.disableBothMode();
                mContext.setEmptyLayout(true);
                mContext.setLoginVisibility(View.VISIBLE);
            }
            notLoginCaculate();
        } else {
            setTabCount(0);
            mContext.getSeletedSuitList().clear();
            mContext.getShoppingCartList().clear();
            mContext.getAdatper().removeAll();
            mContext.disableBothMode();
            mContext.setEmptyLayout(true);
            mContext.setLoginVisibility(View.VISIBLE);
        }
    }

    //未登录购物车逻辑处理
    public void notLoginCaculate() {
        //获取table中所有数据
        ArrayList<TbGcsProductInfo> tbGcsProductInfos = (ArrayList<TbGcsProductInfo>) DbHelper
                .findAllTbGcsShoppingCartItemDetailVoNotLogined();

        // An empty table sends nothing and changes nothing on screen.
        if (tbGcsProductInfos != null && tbGcsProductInfos.size() > 0) {


            // Table fields map to request keys as f1 to f9, f6 to f10, f2 to f2, f3 to f3 and f5
            // to f4; notLoginCaculateFail writes rows back the other way. Example: a row with f1
            // 0, f2 100, f3 2 and f5 2 becomes {"f2":100,"f3":2,"f4":2}.
            String jsonResult = "";
            try {
                JSONArray jsonObj = new JSONArray();
                for (TbGcsProductInfo item : tbGcsProductInfos) {
                    JSONObject object = new JSONObject();
                    // A row whose f2 is not above 0 still adds an empty object {} to the array.
                    if (item.f2 > 0) {
                        // f1 above 0 marks a row that belongs to a suit, so the suit id and f6 are
                        // sent with the sku.
                        if (item.f1 > 0) {
                            object.put("f9", item.f1);
                            object.put("f10", item.f6);
                        }
                        object.put("f2", item.f2);
                        object.put("f3", item.f3);
                        object.put("f4", item.f5);
                    }
                    jsonObj.put(object);
                }
                // If building the JSON throws, jsonResult stays empty and the check below sends
                // nothing.
                jsonResult = jsonObj.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(jsonResult)) {
                // p2 carries getAddress's "|"-joined location ids.
                Map<String, String> params = new HashMap<>();

                //商品
                params.put("p1", jsonResult);
                //地址
                params.put("p2", this.getAddress());
                //ip
                params.put("p3", NetUtils.getIPAddress());
                // The dialog appears only when the fragment allows it; both listeners dismiss it
                // either way.
                if (mContext.isShowProgressDialog()) {
                    mContext.showProgressDialog(true);
                }
                // The class name is the tag that clear() cancels this request by.
                HttpUtils.getInstance().StringRequestPost(
                        mNotLoginCaculateRequest,
                        params, false,
                        ShoppingCartNotLoginCaculateRequest.class.getName());
            }
        }
    }

    /**
     * Fallback when calculation fails. It deletes the whole local table and then writes one row
     * for each product and each suit item now in the adapter, so the table matches what is on
     * screen again. When the adapter holds nothing, it resets the view to the empty, logged-out
     * state instead.
     */
    private void notLoginCaculateFail() {
        if (mContext.getAdatper().items() != null && mContext.getAdatper().items().size() > 0) {
            DbHelper.deleteTbGcsShoppingCartItemDetailVo();
            for (Object item : mContext.getAdatper().items()) {
                if (item != null && item instanceof EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo) {
                    TbGcsProductInfo tbGcsProductInfo = new TbGcsProductInfo();
                    // Standalone products get suit id 0 and store the row's f4 in f5, the value
                    // saveSelectProductList tests for 2. Without f9, the sku fields keep their
                    // defaults.
                    tbGcsProductInfo.f1 = 0;
                    tbGcsProductInfo.f3 = ((EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo) item).f3;
                    tbGcsProductInfo.f5 = ((EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo) item).f4;
                    if (((EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo) item).f9 != null) {
                        tbGcsProductInfo.f2 = ((EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo) item).f9.f2;
                        tbGcsProductInfo.f4 = ((EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo) item).f9.f1;
                    }
                    DbHelper.saveBindingIdTbGcsShoppingCartItemDetailVo(tbGcsProductInfo);
                }
                // Each suit item becomes its own row carrying the suit id, count and p11 that
                // initialItems copied onto it, so a suit with three items writes three rows that
                // share f1.
                if (item != null && item instanceof EntityGcs.Gcs.SuitItem) {
                    TbGcsProductInfo tbGcsProductInfo = new TbGcsProductInfo();
                    tbGcsProductInfo.f1 = ((EntityGcs.Gcs.SuitItem) item).suitId;
                    tbGcsProductInfo.f2 = ((EntityGcs.Gcs.SuitItem) item).p1;
                    tbGcsProductInfo.f3 = ((EntityGcs.Gcs.SuitItem) item).count;
                    tbGcsProductInfo.f4 = ((EntityGcs.Gcs.SuitItem) item).p2;
                    // p11 true maps to f5 2, the same selected value that the check handlers
                    // write.
                    tbGcsProductInfo.f5 = ((EntityGcs.Gcs.SuitItem) item).p11 ? 2 : 0;
                    tbGcsProductInfo.f6 = ((EntityGcs.Gcs.SuitItem) item).p7 ? 1 : 0;
                    DbHelper.saveBindingIdTbGcsShoppingCartItemDetailVo(tbGcsProductInfo);
                }
            }
        } else {
            setTabCount(0);
            mContext.getSeletedSuitList().clear();
            mContext.getShoppingCartList().clear();
            mContext.getAdatper().removeAll();
            mContext.disableBothMode();
            mContext.setEmptyLayout(true);
            mContext.setLoginVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the logged-in cart. Token and pin come from the stored user info and are null when
     * there is none; the request is sent anyway.
     */
    public void actionGetShoppingCartData(boolean showDialog) {
        String tokenKey = "sysToken";
        String token = null;
        String pin = null;
        if (AppConfig.getInst().getUserInfo() != null) {
            token = AppConfig.getInst().getUserInfo().token;
            pin = AppConfig.getInst().getUserInfo().pin;
        }
        String currency = LanguageUtils.getCurrentCurrency();
        int countryId = LanguageUtils.getCurrentCountryId();
        String address = this.getAddress();
        // Args are positional and go to the request in this order: key name, token, currency,
        // country id, location string, pin.
        Object[] args = new Object[]{tokenKey, token, currency, countryId, address,
                pin};

        mDataRequest.setArgs(args);
        // showDialog false skips the dialog; both listeners dismiss it in either case.
        if (showDialog && mContext.isShowProgressDialog()) {
            mContext.showProgressDialog(true);
        }
        HttpUtils.getInstance().StringRequestGet(mDataRequest, false,
                ShoppingCartGetDataRequest.class.getName());
    }

    /**
     * Empty-cart reset for a fetch that returned code "1" with no data. The login prompt is hidden
     * only for a logged-in user.
     */
    private void clearCart() {
        setTabCount(0);
        mContext.disableBothMode();
        mContext.setEmptyLayout(true);
        if (AppConfig.getInst().isLogin()) {
            mContext.setLoginVisibility(View.INVISIBLE);
        } else {
            mContext.setLoginVisibility(View.VISIBLE);
        }

        // Items are cleared in place and the adapter is notified, where the guest paths call
        // removeAll instead.
        if (mContext.getAdatper().items() != null) {
            mContext.getAdatper().items().clear();
            mContext.getAdatper().notifyDataSetChanged();
        }

        //清空选中套装Id集合
        mContext.getSeletedSuitList().clear();

        //清空商品Id记录集合
        mContext.getShoppingCartList().clear();
    }

    /**
     * Single-product delete. The delete list is replaced by one entry holding sku f2, then the
     * confirm dialog runs actionDeleteItems. Any earlier multi-selection is discarded.
     */
    public void deleteItem(long skuid) {
        mContext.getDeleteList().clear();
        EntityGcs.Gcs.ShoppingCartItemRequest item = new EntityGcs.Gcs.ShoppingCartItemRequest();
        item.f2 = skuid;
        mContext.getDeleteList().add(item);

        deleteDialog();
    }

    /**
     * Same as deleteItem, except that the single entry carries the suit id in f9, so a guest
     * delete goes by suit rather than by sku.
     */
    public void deleteSuit(long suitId) {
        mContext.getDeleteList().clear();
        EntityGcs.Gcs.ShoppingCartItemRequest item = new EntityGcs.Gcs.ShoppingCartItemRequest();
        item.f9 = suitId;
        mContext.getDeleteList().add(item);

        deleteDialog();
    }

    /**
     * 编辑模式下全选或取消全选，选中时将所有商品及套装加入DeleteList
     */
    public void chooseDeleteAll(boolean checked) {
        // The list is emptied first, so false leaves it empty and true refills it from the current
        // rows.
        mContext.getDeleteList().clear();
        mContext.setEditCheckAllStatus(checked);
        mContext.getAdatper().setItemDeletedCheckedAll(checked);
        if (checked) {
            // Products are queued by sku only when f9 is present, and suits by their header's p1.
            // Suit item rows, seller headers and suit footers are not queued.
            for (Object item : mContext.getAdatper().items()) {
                if (item != null && item instanceof EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo) {
                    if (((EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo) item).f9 != null) {
                        this.addItemToDeleteList(
                                ((EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo) item).f9.f2,
                                0);
                    }
                }
                if (item != null && item instanceof EntityGcs.Gcs.SuitPromotion) {
                    this.addItemToDeleteList(
                            0,
                            ((EntityGcs.Gcs.SuitPromotion) item).p1);
                }
            }
        }
    }

    /**
     * Runs after the user confirms in deleteDialog. When logged in, it posts the delete list as
     * productJson and lets the response rebuild the view. As a guest, it deletes the matching
     * table rows directly, then recalculates or shows the empty cart.
     */
    private void actionDeleteItems() {
        if (AppConfig.getInst().isLogin()) {
            if (mContext.getDeleteList() != null && mContext.getDeleteList().size() > 0) {
                String pin = AppConfig.getInst().getUserInfo().pin;
                String address = this.getAddress();
                String ipAddress = NetUtils.getIPAddress();

                Map<String, String> params = new HashMap<>();
                // p1 is the literal key name "sysToken" and p2 the token itself, the same pairing
                // used by the fetch, count, ReAdd and UnAdd requests.
                params.put("p1", "sysToken");
                params.put("p2", AppConfig.getInst().getUserInfo().token);
                params.put("p3", this.productJson(mContext.getDeleteList()));
                params.put("p8", pin);
                params.put("p9", address);
                params.put("p10", ipAddress);
                mContext.showProgressDialog();
                HttpUtils.getInstance().StringRequestPost(
                        mMultiDeleteDataRequest,
                        params, false,
                        ShoppingCartMultiDeleteDataRequest.class
                                .getName());
            } else {
                mContext.showMessage(false, R.string.fragment_shop_cart_not_choose);
            }
        } else {
            if (mContext.getDeleteList() != null && mContext.getDeleteList().size() > 0) {
                // An entry with suit id f9 above 0 deletes by suit, otherwise by sku f2.
                for (EntityGcs.Gcs.ShoppingCartItemRequest item : mContext.getDeleteList()) {
                    if (item.f9 > 0) {
                        DbHelper.deleteTbGcsProductInfoBySuitid(item.f9);
                    } else {
                        DbHelper.deleteTbGcsProductInfoBySkuid(item.f2);
                    }
                }
                // If rows remain, the view comes from a fresh calculation; otherwise the table is
                // wiped entirely and the empty state is shown without any request.
                if (DbHelper.countAllTbGcsShoppingCartItemDetailVo() > 0) {
                    notLoginCaculate();
                } else {
                    setTabCount(0);
                    DbHelper.deleteShoppingCartAll();
                    mContext.getAdatper().removeAll();
                    mContext.disableBothMode();
                    mContext.setEmptyLayout(true);
                    mContext.setLoginVisibility(View.VISIBLE);
                }
                // Guest deletions finish locally, so the check-all flag and the list are cleared
                // here at once rather than in a response listener.
                mContext.setEditCheckAllStatus(false);
                mContext.getDeleteList().clear();
            } else {
                mContext.showMessage(false, R.string.fragment_shop_cart_not_choose);
            }
        }
    }

    /**
     * Flattens the response into the adapter's row order: each seller header (an f10 entry)
     * followed by its groups' rows. The group type f1 chooses the rows. Types 0 and 1 add the
     * single product f2. Type 2 adds the suit header f4, its items p3 and a SubSuitPromotion
     * footer. Types 3 and 4 add f3 and then its f1 children. Other types add nothing. The header's
     * isCheck ends false if any row under it is unchecked.
     */
    private void initialItems(ArrayList<Object> items, EntityGcs response) {
        if (items != null) {
            if (response != null && response.data != null && response.data.f10 != null) {
                for (EntityGcs.Gcs.ShoppingCartItemCategoryVo shoppingCartItemCategoryVo : response.data.f10) {
                    items.add(shoppingCartItemCategoryVo);
                    // isCheck starts true, and only the rows that follow can clear it.
                    shoppingCartItemCategoryVo.isCheck = true;
                    if (shoppingCartItemCategoryVo.f16 != null
                            && shoppingCartItemCategoryVo.f16.size() > 0) {
                        for (EntityGcs.Gcs.ShoppingCartItemCategoryVo.CartProductGroup cartProductGroup : shoppingCartItemCategoryVo.f16) {
                            if (cartProductGroup != null) {
                                switch (cartProductGroup.f1) {
                                    case 0:
                                        if (cartProductGroup.f2 != null) {
                                            cartProductGroup.f2.showLine = 0;

                                            // Copying the seller id onto each row lets the
                                            // per-seller loops match rows by sellerId without
                                            // tracking which header they follow.
                                            cartProductGroup.f2.sellerId = shoppingCartItemCategoryVo.f6;

                                            items.add(cartProductGroup.f2);
                                            // Only f4 equal to 0 clears the header's check.
                                            // saveSelectProductList counts a product as selected
                                            // only at 2, so other values neither clear the header
                                            // nor select the product.
                                            if (cartProductGroup.f2.f4 == 0) {
                                                shoppingCartItemCategoryVo.isCheck = false;
                                            }
                                        }
                                        break;
                                    // Type 1 is handled exactly like type 0.
                                    case 1:
                                        if (cartProductGroup.f2 != null) {
                                            cartProductGroup.f2.sellerId = shoppingCartItemCategoryVo.f6;


                                            cartProductGroup.f2.showLine = 0;
                                            items.add(cartProductGroup.f2);
                                            if (cartProductGroup.f2.f4 == 0) {
                                                shoppingCartItemCategoryVo.isCheck = false;
                                            }
                                        }
                                        break;
                                    case 2:

                                        if (cartProductGroup.f4 != null) {
                                            //套装标题
                                            cartProductGroup.f4.sellerId = shoppingCartItemCategoryVo.f6;

                                            items.add(cartProductGroup.f4);
                                            // A suit with p8 false clears the seller header's
                                            // check.
                                            if (!cartProductGroup.f4.p8) {
                                                shoppingCartItemCategoryVo.isCheck = false;
                                            }

                                            if (cartProductGroup.f4 != null
                                                    && cartProductGroup.f4.p3 != null
                                                    && cartProductGroup.f4.p3.size() > 0) {
                                                //套装内商品
                                                for (int i = 0; i < cartProductGroup.f4.p3.size(); i++) {
                                                    EntityGcs.Gcs.SuitItem suitItem = cartProductGroup.f4.p3.get(i);

                                                    suitItem.sellerId = shoppingCartItemCategoryVo.f6;
                                                    // Suit id, count (p7) and selected flag (p8) are
                                                    // copied onto each item; notLoginCaculateFail reads
                                                    // them back as the table's f1, f3 and f5.
                                                    suitItem.suitId = cartProductGroup.f4.p1;
                                                    suitItem.count = cartProductGroup.f4.p7;
                                                    suitItem.p11 = cartProductGroup.f4.p8;

                                                    // showLine is 1 on the last item and 3 on the
                                                    // others, so a three-item suit gives 3, 3, 1.
                                                    // Standalone products use 0.
                                                    if (i == cartProductGroup.f4.p3.size() - 1) {
                                                        suitItem.showLine = 1;
                                                    } else {
                                                        suitItem.showLine = 3;
                                                    }

                                                    items.add(suitItem);
                                                }

                                            }

                                            // 套装折扣值
                                            EntityGcs.Gcs.SubSuitPromotion subSuitPromotion = new EntityGcs.Gcs.SubSuitPromotion();
                                            // The footer copies p1, p4 to p7 and p9 from the suit.
                                            // It is added after the suit's items even when p3 is
                                            // empty.
                                            subSuitPromotion.p1 = cartProductGroup.f4.p1;
                                            subSuitPromotion.p4 = cartProductGroup.f4.p4;
                                            subSuitPromotion.p5 = cartProductGroup.f4.p5;
                                            subSuitPromotion.p6 = cartProductGroup.f4.p6;
                                            subSuitPromotion.p7 = cartProductGroup.f4.p7;
                                            subSuitPromotion.p9 = cartProductGroup.f4.p9;

                                            items.add(subSuitPromotion);
                                        }

                                        break;
                                    // Types 3 and 4 share one branch.
                                    case 3:
                                    case 4:

                                        // The main f3 row is added as received: no sellerId or
                                        // showLine is set on it here. Its own state does not
                                        // affect the header's check; only its children's state
                                        // does.
                                        if (cartProductGroup.f3 != null) {
                                            //加价购主商品
                                            items.add(cartProductGroup.f3);

                                            //加价购子项
                                            if (cartProductGroup.f3.f1 != null
                                                    && cartProductGroup.f3.f1.size() > 0) {
                                                for (int i = 0; i < cartProductGroup.f3.f1.size(); i++) {
                                                    EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo shoppingCartItemDetailVo = cartProductGroup.f3.f1
                                                            .get(i);
                                                    // Children get the seller id and the same 1 and 3
                                                    // showLine pattern as suit items. Any child with f4
                                                    // equal to 0 clears the header's check.
                                                    shoppingCartItemDetailVo.sellerId = shoppingCartItemCategoryVo.f6;

                                                    if (i == cartProductGroup.f3.f1.size() - 1) {
                                                        shoppingCartItemDetailVo.showLine = 1;
                                                    } else {
                                                        shoppingCartItemDetailVo.showLine = 3;
                                                    }

                                                    items.add(shoppingCartItemDetailVo);
                                                    if (shoppingCartItemDetailVo.f4 == 0) {
                                                        shoppingCartItemCategoryVo.isCheck = false;
                                                    }

                                                }

                                            }

                                        }
                                }
                            }
                        }
                    }

                }

            }
        }

    }

    /**
     * Merges the guest table into the logged-in cart. It cancels any merge still pending, posts
     * all table rows, and on success deletes the table and fetches the server cart. A bad code or
     * an error retries once through mShouldReAdd, and a second failure shows a message and also
     * deletes the table. With no rows, it only fetches.
     */
    public void actionAddLocalShoppingCart() {

        if (mAddMutilToShoppingCartRequest != null) {
            HttpUtils
                    .getInstance()
                    .cancelRequest(AddMutilToShoppingCartRequest.class.getName());
            // Nulling the field after the cancel makes the next attempt start from a fresh
            // request.
            mAddMutilToShoppingCartRequest = null;
        }
        // 首先判断本地数据库(未登录状态下加入的数据) 是否存在商品
        List<TbGcsProductInfo> items = DbHelper
                .findAllTbGcsShoppingCartItemDetailVoNotLogined();
        if (items != null && items.size() > 0) {
            mAddMutilToShoppingCartRequest = new AddMutilToShoppingCartRequest(
                    new RequestListener<EntityGcs>() {

                        @Override
                        public void onResponse(EntityGcs response) {
                            // Cleared first, so a retry started below finds no pending merge to
                            // cancel.
                            mAddMutilToShoppingCartRequest = null;
                            if (response.code
                                    .equals("1")) {
                                // delete all local cart items
                                DbHelper.deleteTbGcsShoppingCartItemDetailVo();
                                // The dialog shown for the merge is left up here; the fetch's own
                                // listeners dismiss it.
                                actionGetShoppingCartData(true);
                                mShouldReAdd = 0;
                            } else {
                                // Trace: the first failure finds 0, sets 1 and calls this method
                                // again, which rebuilds and reposts. A second failure finds 1,
                                // resets it to 0 and gives up.
                                if (mShouldReAdd == 0) {
                                    mShouldReAdd = 1;
                                    actionAddLocalShoppingCart();
                                } else {
                                    mShouldReAdd = 0;
                                    mContext.showMessage(false,
                                            R.string.fragment_shop_cart_merge_failed);
                                    // On giving up, the table is deleted as well, so the next call
                                    // will not try to merge those rows again.
                                    DbHelper.deleteTbGcsShoppingCartItemDetailVo();
                                    mContext.dismissProgressDialog();
                                }
                            }
                        }
                    }, new ErrorRequestListener<Exception>() {

                @Override
                public void onErrorResponse(Exception error) {
                    mAddMutilToShoppingCartRequest = null;
                    if (mShouldReAdd == 0) {
                        LogUtils.e("first time, merge shopping cart failed, merge second time");
                        mShouldReAdd = 1;
                        actionAddLocalShoppingCart();
                    } else {
                        LogUtils.e("second time, merge shopping cart failed, stop");
                        mShouldReAdd = 0;
                        mContext.dismissProgressDialog();
                        mContext.showMessage(false,
                                R.string.fragment_shop_cart_merge_failed);
                        DbHelper.deleteTbGcsShoppingCartItemDetailVo();
                    }

                }
            });

            // Same row-to-JSON mapping as notLoginCaculate.
            String jsonResult = "";
            try {
                JSONArray jsonObj = new JSONArray();
                for (TbGcsProductInfo tbGcsShoppingCartItemDetailVo : items) {
                    JSONObject object = new JSONObject();
                    if (tbGcsShoppingCartItemDetailVo.f2 > 0) {
                        if (tbGcsShoppingCartItemDetailVo.f1 > 0) {
                            object.put("f9", tbGcsShoppingCartItemDetailVo.f1);
                            object.put("f10", tbGcsShoppingCartItemDetailVo.f6);
                        }
                        object.put("f2", tbGcsShoppingCartItemDetailVo.f2);
                        object.put("f3", tbGcsShoppingCartItemDetailVo.f3);
                        object.put("f4", tbGcsShoppingCartItemDetailVo.f5);
                    }
                    jsonObj.put(object);
                }
                jsonResult = jsonObj.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Without a user token and pin, nothing is posted, and neither the fetch nor the
            // failure message runs.
            if (!TextUtils.isEmpty(jsonResult)
                    && AppConfig.getInst().getUserInfo() != null
                    && AppConfig.getInst().getUserInfo().token != null
                    && AppConfig.getInst().getUserInfo().pin != null) {

                String token = AppConfig.getInst().getUserInfo().token;
                String pin = AppConfig.getInst().getUserInfo().pin;

                String cartJson = jsonResult;

                String address = this.getAddress();
                String ipAddress = NetUtils.getIPAddress();

                Map<String, String> params = new HashMap<>();
                // This request takes the token itself in p1 and the pin in p2, not the sysToken
                // key pair used by the other logged-in requests.
                params.put("p1", token);
                params.put("p2", pin);
                params.put("p3", cartJson);
                params.put("p4", address);
                params.put("p5", ipAddress);

                if (mContext.isShowProgressDialog()) {
                    mContext.showProgressDialog(true);
                }
                HttpUtils.getInstance().StringRequestPost(
                        mAddMutilToShoppingCartRequest,
                        params, false,
                        AddMutilToShoppingCartRequest.class.getName());
            }
        } else {
            actionGetShoppingCartData(true);
        }
    }

    /**
     * Sets a cart line's quantity. When logged in, it posts one JSON object holding either the
     * suit id f9 or the sku f2, plus the new count f3; for example, product 100 set to 3 sends
     * {"f2":100,"f3":3}, and the response rebuilds the view. As a guest, it writes the count into
     * the table and recalculates.
     */
    public void actionChangeShoppingCartCount(long suitId, int value, long skuId, boolean isSuit) {
        if (AppConfig.getInst().isLogin()) {
            String token = AppConfig.getInst().getUserInfo().token;
            String currency = LanguageUtils.getCurrentCurrency();
            int countryId = LanguageUtils.getCurrentCountryId();
            String pin = AppConfig.getInst().getUserInfo().pin;
            String address = this.getAddress();
            String ipAddress = NetUtils.getIPAddress();

            JSONObject object = new JSONObject();
            try {
                if (isSuit) {
                    object.put("f9", suitId);
                } else {
                    object.put("f2", skuId);
                }
                object.put("f3", value);
            } catch (Exception e) {

            }

            Map<String, String> params = new HashMap<>();
            params.put("p1", "sysToken");
            params.put("p2", token);
            params.put("p3", currency);
            params.put("p4", String.valueOf(countryId));
            params.put("p5", object.toString());
            params.put("p8", pin);
            params.put("p10", address);
            params.put("p11", ipAddress);

            // No progress dialog is shown for this post, though both listeners call
            // dismissProgressDialog.
            HttpUtils.getInstance().StringRequestPost(
                    mChangeCountRequest,
                    params, false,
                    ShoppingCartChangeCountRequest.class.getName());
        } else {
            // For a suit, every table row with that suit id gets the new count, because each suit
            // item is stored as its own row.
            if (isSuit) {
                List<TbGcsProductInfo> items = DbHelper.findTbGcsProductInfoBySuitId(suitId);
                if (items != null) {
                    for (TbGcsProductInfo item : items) {
                        item.f3 = value;
                        DbHelper.updateTbGcsShoppingCartItemDetailVo(item);
                    }
                    this.notLoginCaculate();
                }
            } else {
                TbGcsProductInfo tbGcsShoppingCartItemDetailVo = DbHelper.findTbGcsShoppingCartItemDetailVoByItemId(skuId, 0);
                // When no row matches, neither the table nor the view changes.
                if (tbGcsShoppingCartItemDetailVo != null) {
                    tbGcsShoppingCartItemDetailVo.f3 = value;
                    DbHelper.updateTbGcsShoppingCartItemDetailVo(tbGcsShoppingCartItemDetailVo);
                    this.notLoginCaculate();
                }
            }
        }
    }

    /**
     * Sends the UnAdd list through mShoppingCartUnAddRequest, whose callbacks clear the UnAdd list
     * on both success and error. This requires a logged-in user, because getUserInfo() is
     * dereferenced. An empty list sends nothing.
     */
    public void unAdd() {// 已选中 移除选中状态
        if (mContext.getUnAddList().size() > 0) {
            String tokenKey = "sysToken";
            String token = AppConfig.getInst().getUserInfo().token;
            String json = this.productJson(mContext.getUnAddList());
            String currency = LanguageUtils.getCurrentCurrency();
            String pin = AppConfig.getInst().getUserInfo().pin;
            String address = this.getAddress();
            String ipAddress = NetUtils.getIPAddress();

            Map<String, String> params = new HashMap<>();
            params.put("p1", tokenKey);
            params.put("p2", token);
            params.put("p3", json);
            // String.valueOf turns a null currency into the text "null" rather than failing.
            params.put("p4", String.valueOf(currency));
            params.put("p5", address);
            params.put("p8", pin);
            params.put("p6", ipAddress);
            // The dialog is shown here without the isShowProgressDialog check that
            // notLoginCaculate and the merge use.
            mContext.showProgressDialog(true);
            HttpUtils.getInstance().StringRequestPost(
                    mShoppingCartUnAddRequest,
                    params, false,
                    ShoppingCartUnAddRequest.class.getName());
        }
    }

    /**
     * Sends the ReAdd list through mShoppingCartReAddRequest, whose callbacks clear the ReAdd list
     * on both outcomes. This requires a logged-in user. An empty list sends nothing.
     */
    public void reAdd() {// 未选中 重新选中
        if (mContext.getReAddList().size() > 0) {
            String tokenKey = "sysToken";
            String token = AppConfig.getInst().getUserInfo().token;
            String json = this.productJson(mContext.getReAddList());
            String currency = LanguageUtils.getCurrentCurrency();
            String pin = AppConfig.getInst().getUserInfo().pin;
            String address = this.getAddress();
            String ipAddress = NetUtils.getIPAddress();

            Map<String, String> params = new HashMap<>();
            params.put("p1", tokenKey);
            params.put("p2", token);
            params.put("p3", json);
            params.put("p4", String.valueOf(currency));
            params.put("p5", address);
            params.put("p8", pin);
            // p6 carries the IP and p8 the pin, the same layout as unAdd.
            params.put("p6", ipAddress);
            mContext.showProgressDialog(true);

            HttpUtils.getInstance().StringRequestPost(
                    mShoppingCartReAddRequest,
                    params, false,
                    ShoppingCartReAddRequest.class.getName());

        }
    }

    /**
     * Detaches the count-changed listener from each ShoppingCartItem row attached to the list
     * view. getChildCount covers only those attached child views, not every adapter row.
     */
    private void clearList() {
        if (mContext != null && mContext.getListView() != null) {
            ListView listView = mContext.getListView().getRefreshableView();
            int size = listView.getChildCount();
            for (int i = 0; i < size; i++) {
                View item = listView.getChildAt(i);
                if (item instanceof ShoppingCartItem) {
                    ((ShoppingCartItem) item).removeOnCountChangedListener();
                }
            }
        }
    }

    /**
     * 选中或取消选中某个卖家下的所有商品及套装
     *
     * @param sellerId -------它的卖家id
     * @param checked  -------是否被选中
     */
    public void chooseSellerAllProduct(long sellerId, boolean checked) {
        // Seller-level check. In edit mode it marks that seller's suits, header and products for
        // deletion and recomputes check-all. In normal mode, a logged-in user gets one ReAdd or
        // UnAdd batch sent, and a guest gets the seller's table rows updated and a recalculation.
        // Without network, only the no-network dialog shows.
        if (NetUtils.isNetworkAvailable(mContext.getActivity())) {
            if (!mContext.getMode()) {//当前编辑模式
                for (Object item : mContext.getAdatper().items()) { //遍历购物车中的所有商品
                    //套装ITEM
                    if (item != null && item instanceof EntityGcs.Gcs.SuitPromotion) {
                        // The seller's suit headers follow the checkbox and are queued or dequeued
                        // by p1; their item rows are not touched.
                        if (((EntityGcs.Gcs.SuitPromotion) item).sellerId == sellerId) {
                            ((EntityGcs.Gcs.SuitPromotion) item).isDelete = checked;
                            if (checked) {
                                this.addItemToDeleteList(0, ((EntityGcs.Gcs.SuitPromotion) item).p1);
                            } else {
                                this.removeItemToDeleteList(0, ((EntityGcs.Gcs.SuitPromotion) item).p1);
                            }
                        }
                    }
                    //计算经销商项的编辑模式全选
                    if (item != null && item instanceof EntityGcs.Gcs.ShoppingCartItemCategoryVo) {
                        if (((EntityGcs.Gcs.ShoppingCartItemCategoryVo) item).f6 == sellerId) {
                            ((EntityGcs.Gcs.ShoppingCartItemCategoryVo) item).isDelete = checked;
                        }
                    }
                    if (item != null && item instanceof EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo) {
                        EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo shoppingCartItemDetailVo =
                                (EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo) item;
                        // Products without f9 are skipped, so they never enter the delete list and
                        // keep their tick.
                        if (shoppingCartItemDetailVo.f9 != null) {
                            if (shoppingCartItemDetailVo.sellerId == sellerId) {
                                if (checked) {
                                    this.addItemToDeleteList(shoppingCartItemDetailVo.f9.f2, 0);
                                } else {
                                    this.removeItemToDeleteList(shoppingCartItemDetailVo.f9.f2, 0);
                                }
                                shoppingCartItemDetailVo.deleteChecked = checked;
                            }
                        }
                    }
                }
                // Check-all follows isDeleteAllItem, which is true only when every product and
                // suit header is now marked.
                if (isDeleteAllItem()) {
                    mContext.setEditCheckAllStatus(true);
                } else {
                    mContext.setEditCheckAllStatus(false);
                }
                // Edit-mode changes stay local, so the adapter is redrawn here rather than from a
                // response.
                mContext.getAdatper().notifyDataSetChanged();
            } else {//当前普通模式
                if (AppConfig.getInst().isLogin()) {
                    // Only the list about to be sent is reset; the other one keeps whatever it
                    // held.
                    if (checked) {
                        mContext.getReAddList().clear();
                    } else {
                        mContext.getUnAddList().clear();
                    }
                    for (Object item : mContext.getAdatper().items()) {
                        //普通商品项
                        if (item != null && item instanceof EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo) {
                            EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo shoppingCartItemDetailVo =
                                    (EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo) item;
                            if (shoppingCartItemDetailVo.sellerId == sellerId) {
                                if (shoppingCartItemDetailVo.f9 != null) {
                                    if (checked) {
                                        // Products are queued only when their state would change:
                                        // selecting adds those not in the selected sku list, and
                                        // unselecting adds those that are in it.
                                        if (!mContext.getShoppingCartList().contains(shoppingCartItemDetailVo.f9.f2)) {
                                            this.addItemToAddList(shoppingCartItemDetailVo.f9.f2);
                                        }
                                    } else {
                                        if (mContext.getShoppingCartList().contains(shoppingCartItemDetailVo.f9.f2)) {
                                            this.addItemToUnAddList(shoppingCartItemDetailVo.f9.f2);
                                        }
                                    }
                                }
                            }
                        }
                        //套装ITEM 父
                        if (item != null && item instanceof EntityGcs.Gcs.SuitPromotion) {
                            EntityGcs.Gcs.SuitPromotion suitPromotion = (EntityGcs.Gcs.SuitPromotion) item;
                            if (suitPromotion.sellerId == sellerId) {
                                // Suits are queued whatever their current state, and without a
                                // duplicate check.
                                EntityGcs.Gcs.ShoppingCartItemRequest shoppingCartItemRequest = new EntityGcs.Gcs.ShoppingCartItemRequest();
                                shoppingCartItemRequest.f9 = suitPromotion.p1;
                                if (checked) {
                                    mContext.getReAddList().add(shoppingCartItemRequest);
                                } else {
                                    mContext.getUnAddList().add(shoppingCartItemRequest);
                                }
                            }
                        }
                    }
                    // An empty batch sends nothing, so a seller with no suits whose products
                    // already match the checkbox causes no request.
                    if (checked) {
                        this.reAdd();
                    } else {
                        this.unAdd();
                    }
                } else {
                    if (mContext.getAdatper().items() != null) {
                        for (Object item : mContext.getAdatper().items()) {
                            if (item != null && item instanceof EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo) {
                                EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo shoppingCartItemDetailVo =
                                        (EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo) item;
                                if (shoppingCartItemDetailVo.sellerId == sellerId && shoppingCartItemDetailVo.f9 != null) {
                                    // Standalone products are looked up by sku with 0 as the
                                    // second key, and suit items by their sku p1 with their
                                    // suitId. f5 becomes 2 when checked and 0 otherwise.
                                    TbGcsProductInfo tbGcsProductInfo = DbHelper.findTbGcsShoppingCartItemDetailVoBySkuId(shoppingCartItemDetailVo.f9.f2, 0);
                                    if (tbGcsProductInfo != null) {
                                        tbGcsProductInfo.f5 = checked ? 2 : 0;
                                        DbHelper.updateTbGcsShoppingCartItemDetailVo(tbGcsProductInfo);
                                    }
                                }
                            }
                            if (item != null && item instanceof EntityGcs.Gcs.SuitItem) {
                                EntityGcs.Gcs.SuitItem suitPromotion = (EntityGcs.Gcs.SuitItem) item;
                                if (suitPromotion.sellerId == sellerId) {
                                    TbGcsProductInfo tbGcsProductInfo = DbHelper.findTbGcsShoppingCartItemDetailVoBySkuId(suitPromotion.p1, suitPromotion.suitId);
                                    if (tbGcsProductInfo != null) {
                                        tbGcsProductInfo.f5 = checked ? 2 : 0;
                                        DbHelper.updateTbGcsShoppingCartItemDetailVo(tbGcsProductInfo);
                                    }
                                }
                            }
                        }
                        // The recalculation's listeners dismiss this dialog.
                        mContext.showProgressDialog(true);
                        this.notLoginCaculate();
                    }
                }
            }
        } else {
            mContext.showNoNetWorkDialog();
        }
    }

    /**
     * 网络可用时全选或取消全选购物车中的商品，登录时请求服务端，未登录时更新本地数据库
     *
     * @param checked 是否全选
     */
    public void chooseShoppingcartAll(boolean checked) {
        // Cart-wide check. When logged in, it builds one ReAdd or UnAdd batch from every row and
        // sends it: products are queued only when their state changes, and every suit header is
        // queued. As a guest, it writes f5 as 2 or 0 on every table row and recalculates. Without
        // network, it only shows the no-network dialog.
        if (NetUtils.isNetworkAvailable(mContext.getActivity())) {
            if (AppConfig.getInst().isLogin()) {

                if (checked) {
                    mContext.getReAddList().clear();
                } else {
                    mContext.getUnAddList().clear();
                }
                for (Object item : mContext.getAdatper().items()) {

                    if (item != null && item instanceof EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo) {
                        EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo shoppingCartItemDetailVo =
                                (EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo) item;
                        if (checked) {
                            if ((shoppingCartItemDetailVo.f9 != null)
                                    && !mContext.getShoppingCartList().contains(shoppingCartItemDetailVo.f9.f2)) {
                                addItemToAddList(shoppingCartItemDetailVo.f9.f2);
                            }
                        } else {
                            if ((shoppingCartItemDetailVo.f9 != null)
                                    && mContext.getShoppingCartList().contains(shoppingCartItemDetailVo.f9.f2)) {
                                this.addItemToUnAddList(shoppingCartItemDetailVo.f9.f2);
                            }
                        }
                    }
                    if (item != null && item instanceof EntityGcs.Gcs.SuitPromotion) {
                        EntityGcs.Gcs.SuitPromotion suitPromotion = (EntityGcs.Gcs.SuitPromotion) item;
                        EntityGcs.Gcs.ShoppingCartItemRequest shoppingCartItemRequest = new EntityGcs.Gcs.ShoppingCartItemRequest();
                        shoppingCartItemRequest.f9 = suitPromotion.p1;
                        if (checked) {
                            mContext.getReAddList().add(shoppingCartItemRequest);
                        } else {
                            mContext.getUnAddList().add(shoppingCartItemRequest);
                        }

                    }
                }
                if (checked) {
                    this.reAdd();
                } else {
                    this.unAdd();
                }
            } else {//未登录时更新本地table中所有记录的选中状态
                List<TbGcsProductInfo> tbGcsProductInfos = DbHelper
                        .findAllTbGcsShoppingCartItemDetailVoNotLogined();

                // A null result skips both the update and the recalculation.
                if (tbGcsProductInfos != null) {
                    int size = tbGcsProductInfos.size();
                    for (int i = 0; i < size; i++) {
                        TbGcsProductInfo tbGcsProductInfo = tbGcsProductInfos.get(i);
                        tbGcsProductInfo.f5 = checked ? 2 : 0;
                        DbHelper.updateTbGcsShoppingCartItemDetailVo(tbGcsProductInfo);
                    }
                    mContext.showProgressDialog(true);
                    this.notLoginCaculate();
                }
            }
        } else {
            mContext.showNoNetWorkDialog();
        }
    }

    /**
     * Starts checkout. setCheckoutListener(true) runs on each path that ends here and in both
     * response listeners, so it is set again however the attempt ends. A guest is sent to
     * ActivityLogin instead.
     */
    public void checkOut() {
        if (!NetUtils.isNetworkAvailable(mContext.getActivity())) {
            mContext.showNoNetWorkDialog();
            mContext.setCheckoutListener(true);
        } else {
            if (AppConfig.getInst().isLogin()) {
                // At least one selected product sku or selected suit id is required;
                // updateCartData refills both lists from each response.
                if ((mContext.getShoppingCartList() != null && mContext
                        .getShoppingCartList().size() != 0)
                        || (mContext.getSeletedSuitList() != null && mContext
                        .getSeletedSuitList().size() != 0)) {
                    // Built per checkout rather than held in a field; clear() can still cancel it
                    // through its class-name tag.
                    ShoppingCartCheckoutRequest checkoutRequest = new ShoppingCartCheckoutRequest(
                            new RequestListener<EntityBuyNow>() {
                                @Override
                                public void onResponse(EntityBuyNow response) {
                                    mContext.dismissProgressDialog();
                                    // On success with data, it opens ActivityFillOrder with the
                                    // shopping-cart flag extra. On any other code, it shows the
                                    // server's msg if there is one, else a generic message, and
                                    // refetches the cart so the screen matches the server again.
                                    if (response != null
                                            && response
                                            .code
                                            .equals("1")) {
                                        if (response.data != null) {
                                            AppConfig.getInst()
                                                    .finishActyFillOrder();
                                            Intent intent = new Intent();
                                            intent.setClass(
                                                    mContext.getActivity(),
                                                    ActivityFillOrder.class);
                                            intent.putExtra(
                                                    FragmentShoppingCart.class
                                                            .getName(),
                                                    true);
                                            mContext.startActivity(intent);
                                        } else {
                                            // Code "1" with null data only logs; no screen opens
                                            // and no message is shown.
                                            LogUtils.d("response.data is null");
                                        }
                                    } else {
                                        if (response != null
                                                && !TextUtils.isEmpty(response.msg)) {
                                            mContext.showMessage(false, response.msg);
                                        } else {
                                            mContext.showMessage(false,
                                                    R.string.fragment_shop_cart_check_out_failed);
                                        }
                                        actionGetShoppingCartData(true);
                                    }
                                    mContext.setCheckoutListener(true);
                                }
                            }, new ErrorRequestListener<Exception>() {
                        @Override
                        public void onErrorResponse(Exception error) {
                            mContext.setCheckoutListener(true);
                            mContext.dismissProgressDialog();
                            mContext.ErrorMessage((VolleyError) error);
                            // A network error also refetches the cart.
                            actionGetShoppingCartData(true);
                        }
                    });

                    // Up to three location ids are used, in the order state, city and area. A
                    // missing position becomes -1, which couponJson leaves out. Example: ids {5,
                    // 12} give state 5, city 12 and area -1, so f12 is omitted.
                    int[] ids = LocationUtils
                            .getLocationIds(mContext.getActivity());
                    String tokenKey = "sysToken";
                    String channel = "002";
                    String token = AppConfig.getInst().getUserInfo().token;
                    String pin = AppConfig.getInst().getUserInfo().pin;
                    // The coupon is empty and both boolean options are false.
                    String couponData = this.couponJson(pin,
                            LanguageUtils.getCurrentCurrency(), "",
                            LanguageUtils.getCurrentCountryId(),
                            ids.length >= 1 ? ids[0] : -1,
                            ids.length >= 2 ? ids[1] : -1, false, false,
                            ids.length >= 3 ? ids[2] : -1);

                    // Positional args: key name, token, the JSON from couponJson, then the channel
                    // value.
                    Object[] args = new Object[]{tokenKey, token,
                            couponData, channel};

                    checkoutRequest.setArgs(args);
                    HttpUtils.getInstance().StringRequestGet(
                            checkoutRequest, false,
                            ShoppingCartCheckoutRequest.class.getName());

                } else {
                    mContext.showMessage(false, R.string.fragment_shop_cart_check_out_no_choose);
                    mContext.setCheckoutListener(true);
                }
            } else {
                mContext.setCheckoutListener(true);
                Intent intent = new Intent(mContext.getActivity(),
                        ActivityLogin.class);
                intent.putExtra(FragmentShoppingCart.class.getName(), true);
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Builds the checkout JSON object. A value of -1 for stateId, cityId or areId omits f5, f6 or
     * f12. On a JSONException it returns an empty string.
     */
    private String couponJson(String userPin, String currency, String coupon,
                              int countryId, int stateId, int cityId, boolean allowLimit,
                              boolean applyBalance, int areId) {
        String jsonResult = "";
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("f1", userPin);
            jsonObj.put("f2", currency);
            jsonObj.put("f3", coupon);
            jsonObj.put("f4", countryId);
            if (stateId != -1) {
                jsonObj.put("f5", stateId);
            }
            if (cityId != -1) {
                jsonObj.put("f6", cityId);
            }
            jsonObj.put("f9", allowLimit);
            jsonObj.put("f10", applyBalance);
            if (areId != -1) {
                jsonObj.put("f12", areId);
            }
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonResult;
    }

    /**
     * Opens ActivityLogin with the shopping-cart flag extra, or shows the no-network dialog when
     * offline.
     */
    public void login() {
        if (NetUtils.isNetworkAvailable(mContext.getActivity())) {
            Intent intent = new Intent(mContext.getActivity(),
                    ActivityLogin.class);
            intent.putExtra(FragmentShoppingCart.class.getName(), true);
            mContext.startActivity(intent);
        } else {
            mContext.showNoNetWorkDialog();
        }
    }

    /**
     * Shows the delete confirmation for the current delete list. Any dialog the fragment still
     * holds is dismissed first, so only one is tracked. When offline or with nothing queued, it
     * shows a message instead. Confirm runs actionDeleteItems and then dismisses; cancel only
     * dismisses. The network check applies to guests too, whose deletion is local.
     */
    public void deleteDialog() {
        if (mContext.getDialog() != null) {
            mContext.getDialog().dismiss();
            mContext.setDialog(null);
        }
        if (!NetUtils.isNetworkAvailable(mContext.getActivity())) {
            mContext.showNoNetWorkDialog();
        } else {
            if (mContext.getDeleteList() == null
                    || mContext.getDeleteList().size() == 0) {
                mContext.showMessage(false, R.string.fragment_shop_cart_not_choose);
            } else {
                Dialog dialog = DialogFactory
                        .showNormalDialog(mContext.getActivity(),
                                mContext.getString(R.string.dialog_title),
                                mContext.getResources().getString(
                                        R.string.fragment_shop_cart_delete_message),
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        actionDeleteItems();
                                        if (mContext.getDialog() != null) {
                                            mContext.getDialog().dismiss();
                                            mContext.setDialog(null);
                                        }
                                    }
                                }, mContext.getString(R.string.dialog_ok),
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        if (mContext.getDialog() != null) {
                                            mContext.getDialog().dismiss();
                                            mContext.setDialog(null);
                                        }
                                    }
                                }, mContext.getString(R.string.dialog_cancel));
                // The fragment keeps the dialog so that the button handlers and the next call can
                // dismiss it.
                mContext.setDialog(dialog);
            }
        }

    }

    /**
     * Rebuilds the screen from a cart response that has data. The order matters: the selected
     * lists are cleared before saveSelectProductList refills them from the new rows, and the
     * adapter gets the rows only after the mode buttons or the empty layout are set.
     */
    private void updateCartData(EntityGcs response) {
        // data.f3 is shown as the badge count.
        setTabCount(response.data.f3);
        mContext.updateTotal(response);

        ArrayList<Object> items = new ArrayList<>();
        this.initialItems(items, response);

        //选中的套装Id集合
        mContext.getSeletedSuitList().clear();

        //选中的商品Id集合
        mContext.getShoppingCartList().clear();

        this.saveSelectProductList(items);

        // With rows, the mode buttons follow the current mode. With none, the empty layout shows,
        // and the login prompt is hidden for a logged-in user.
        if (items.size() > 0) {
            if (mContext.getMode()) {
                mContext.enableNormalMode();
            } else {
                mContext.enableEditMode();
            }
        } else {
            if (AppConfig.getInst().isLogin()) {
                mContext.setLoginVisibility(View.INVISIBLE);
            } else {
                mContext.setLoginVisibility(View.VISIBLE);
            }

            mContext.disableBothMode();
            mContext.setEmptyLayout(true);
        }

        mContext.getAdatper().setItems(items);

        if (!mContext.getMode()) {
            mContext.getAdatper().setMode(mContext.getMode());
        }

        // The normal-mode check-all comes straight from data.f13 rather than from the rows.
        if (response.data.f13) {
            mContext.setNormalCheckAllStatus(true);
        } else {
            mContext.setNormalCheckAllStatus(false);
        }

        // Runs on each rebuild with the full row list.
        BuriedPointUtils.viewBasket(mContext.getActivity(), items);
    }

    /**
     * 套装的选中状态改变：编辑模式下更新删除勾选及其卖家的状态，普通模式下更新服务端或本地的选中状态
     *
     * @param suitId    -------当前选中套装的id
     * @param isChecked -------套装是否被选中
     * @param sellerId  -----------------------它的卖家id
     */
    public void suitCheckChanged(long suitId, boolean isChecked, long sellerId) {
        // Edit mode: the suit whose p1 matches is marked and then queued or dequeued, and the
        // seller header is recomputed.
        if (!mContext.getMode()) {//编辑模式
            for (Object item : mContext.getAdatper().items()) {
                if (item != null && item instanceof EntityGcs.Gcs.SuitPromotion) {
                    if (((EntityGcs.Gcs.SuitPromotion) item).p1 == suitId) {
                        ((EntityGcs.Gcs.SuitPromotion) item).isDelete = isChecked;
                        if (isChecked) {
                            this.addItemToDeleteList(0, ((EntityGcs.Gcs.SuitPromotion) item).p1);
                        } else {
                            this.removeItemToDeleteList(0, ((EntityGcs.Gcs.SuitPromotion) item).p1);
                        }
                    }
                }
            }
            // The header is recomputed by walking the rows in order. The matching header is set
            // true, then the first unmarked product or suit of that seller sets it false and stops
            // the walk. Rows follow their header and carry its seller id, so currentSeller is that
            // header when a match is found. Example: seller 7 with one unmarked product ends with
            // isDelete false.
            EntityGcs.Gcs.ShoppingCartItemCategoryVo currentSeller = null;
            for (Object item : mContext.getAdatper().items()) {
                if (item != null && item instanceof EntityGcs.Gcs.ShoppingCartItemCategoryVo) {
                    currentSeller = (EntityGcs.Gcs.ShoppingCartItemCategoryVo) item;
                    if (currentSeller.f6 == sellerId) {
                        currentSeller.isDelete = true;
                    }
                }
                if (item != null && item instanceof EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo) {
                    EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo normalProduct = (EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo) item;
                    if (normalProduct.sellerId == sellerId) {
                        if (currentSeller != null && !normalProduct.deleteChecked) {
                            currentSeller.isDelete = false;
                            break;
                        }
                    }
                }
                if (item != null && item instanceof EntityGcs.Gcs.SuitPromotion) {
                    EntityGcs.Gcs.SuitPromotion suitPromotion = (EntityGcs.Gcs.SuitPromotion) item;
                    if (suitPromotion.sellerId == sellerId) {
                        if (currentSeller != null && !suitPromotion.isDelete) {
                            currentSeller.isDelete = false;
                            break;
                        }
                    }
                }
            }
            // Checking turns check-all on only when isDeleteAllItem holds; unchecking always turns
            // it off.
            if (isChecked) {
                if (isDeleteAllItem()) {
                    mContext.setEditCheckAllStatus(true);
                }
            } else {
                mContext.setEditCheckAllStatus(false);
            }
            mContext.getAdatper().notifyDataSetChanged();
        } else {// 普通模式
            // Normal mode, logged in: the batch holds only this suit, replaces whatever the list
            // held, and is sent at once.
            if (AppConfig.getInst().isLogin()) {
                EntityGcs.Gcs.ShoppingCartItemRequest item = new EntityGcs.Gcs.ShoppingCartItemRequest();
                item.f9 = suitId;
                if (isChecked) {
                    mContext.getReAddList().clear();
                    mContext.getReAddList().add(item);
                    this.reAdd();
                } else {
                    mContext.getUnAddList().clear();
                    mContext.getUnAddList().add(item);
                    this.unAdd();
                }
            } else {
                // Guest: every table row of the suit gets f5 set to 2 or 0, then the cart is
                // recalculated. If no rows are found, nothing changes.
                List<TbGcsProductInfo> items = DbHelper.findTbGcsProductInfoBySuitId(suitId);
                if (items != null) {
                    for (TbGcsProductInfo item : items) {
                        item.f5 = isChecked ? 2 : 0;
                        DbHelper.updateTbGcsShoppingCartItemDetailVo(item);
                    }
                    this.notLoginCaculate();
                }
            }
        }
    }

    /**
     * 商品的选中状态改变：编辑模式下更新删除勾选及其卖家的状态，普通模式下更新服务端或本地的选中状态
     *
     * @param itemId    -------当前选中商品的id
     * @param isChecked -------商品是否被选中
     * @param sellerId  -------------------它的卖家id
     */
    public void checkedChanged(long itemId, boolean isChecked, long sellerId) {
        // Edit mode: the first product with this sku gets deleteChecked and is queued or dequeued,
        // and the seller header is recomputed the same way as in suitCheckChanged.
        if (!mContext.getMode()) {//编辑模式
            //修改选中商品的状态
            EntityGcs.Gcs.ShoppingCartItemCategoryVo currentSeller = null;
            for (Object item : mContext.getAdatper().items()) {
                if (item != null && item instanceof EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo) {
                    EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo normalProduct = (EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo) item;
                    if (normalProduct.f9 != null && normalProduct.f9.f2 == itemId) {
                        normalProduct.deleteChecked = isChecked;
                        if (isChecked) {
                            this.addItemToDeleteList(itemId, 0);
                        } else {
                            this.removeItemToDeleteList(itemId, 0);
                        }
                        break;
                    }
                }
            }
            //修改选中商品其卖家的状态
            for (Object item : mContext.getAdatper().items()) {
                if (item != null && item instanceof EntityGcs.Gcs.ShoppingCartItemCategoryVo) {
                    currentSeller = (EntityGcs.Gcs.ShoppingCartItemCategoryVo) item;
                    if (currentSeller.f6 == sellerId) {
                        currentSeller.isDelete = true;
                    }
                }

                if (item != null && item instanceof EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo) {
                    EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo normalProduct = (EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo) item;
                    if (normalProduct.sellerId == sellerId) {
                        if (currentSeller != null && !normalProduct.deleteChecked) {
                            currentSeller.isDelete = false;
                            break;
                        }
                    }
                }
                if (item != null && item instanceof EntityGcs.Gcs.SuitPromotion) {
                    EntityGcs.Gcs.SuitPromotion suitPromotion = (EntityGcs.Gcs.SuitPromotion) item;
                    if (suitPromotion.sellerId == sellerId) {
                        if (currentSeller != null && !suitPromotion.isDelete) {
                            currentSeller.isDelete = false;
                            break;
                        }
                    }
                }
            }
            if (isChecked) {
                if (isDeleteAllItem()) {
                    mContext.setEditCheckAllStatus(true);
                }
            } else {
                mContext.setEditCheckAllStatus(false);
            }
            mContext.getAdatper().notifyDataSetChanged();
        } else {// 普通模式
            // Logged in: nothing is sent when the sku is already in the wanted state or already
            // queued, because addItemToAddList and addItemToUnAddList return false for duplicates.
            if (AppConfig.getInst().isLogin()) {
                if (isChecked) {
                    // The ReAdd list is not cleared here, so any entries it still holds go out in
                    // the same batch.
                    if (!mContext.getShoppingCartList().contains(itemId)) {
                        if (this.addItemToAddList(itemId)) {
                            this.reAdd();
                        }
                    }
                } else {
                    if (mContext.getShoppingCartList().contains(itemId)) {
                        if (this.addItemToUnAddList(itemId)) {
                            this.unAdd();
                        }
                    }
                }
            } else {
                // Guest: the standalone row's f5 is written even when no calculation follows.
                TbGcsProductInfo tbGcsProductInfo = DbHelper
                        .findTbGcsShoppingCartItemDetailVoByItemId(itemId, 0);
                if (tbGcsProductInfo != null) {
                    tbGcsProductInfo.f5 = isChecked ? 2 : 0;
                    DbHelper.updateTbGcsShoppingCartItemDetailVo(tbGcsProductInfo);
                }
                // canCaculate on the adapter gates both the recalculation and its dialog.
                if (mContext.getAdatper().canCaculate()) {
                    mContext.showProgressDialog(true);
                    this.notLoginCaculate();
                }
            }
        }
    }

    /**
     * 遍历所有的商品及套装，如果都处于选中状态则返回true
     */
    private boolean isSelectAllItem() {// 判断所有的可购物项是否是选中的
        // A product counts as selected only when f4 is 2, and a suit only when p8 is true; seller
        // headers and suit items are not checked. An empty or missing list returns false.
        if (mContext != null && mContext.getAdatper() != null && mContext.getAdatper().items() != null && mContext.getAdatper().items().size() > 0) {
            for (Object object : mContext.getAdatper().items()) {
                if (object != null && object instanceof EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo && ((EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo) object).f4 != 2) {
                    return false;
                }
                if (object != null && object instanceof EntityGcs.Gcs.SuitPromotion && !((EntityGcs.Gcs.SuitPromotion) object).p8) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 编辑模式下遍历所有的商品及套装，如果都已勾选删除则返回true
     */
    private boolean isDeleteAllItem() {// 判断所有的商品及套装是否都已勾选删除
        // Only products and suit headers are inspected. An empty or missing list returns false, so
        // check-all never turns on for an empty cart.
        if (mContext != null && mContext.getAdatper() != null
                && mContext.getAdatper().items() != null && mContext.getAdatper()
                .items().size() > 0) {
            for (Object object : mContext.getAdatper().items()) {
                if (object != null
                        && object instanceof EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo
                        && !((EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo) object).deleteChecked) {
                    return false;
                }
                if (object != null && object instanceof EntityGcs.Gcs.SuitPromotion
                        && !((EntityGcs.Gcs.SuitPromotion) object).isDelete) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checked products (f4 == 2) add their sku f9.f2. Checked suits (p8) add p1 to the selected suit
     * list.
     */
    private void saveSelectProductList(ArrayList<Object> items) {//保存多个选中的商品及套装
        if (items != null) {
            for (Object object : items) {
                if (object != null && object instanceof EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo) {
                    EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo shoppingCartItemDetailVo =
                            (EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo) object;
                    // Products without f9 never count as selected, whatever f4 holds.
                    if (shoppingCartItemDetailVo.f4 == 2 && shoppingCartItemDetailVo.f9 != null) {
                        //将选中的商品单独存放
                        mContext.getShoppingCartList().add(shoppingCartItemDetailVo.f9.f2);
                    }
                }
                if (object != null && object instanceof EntityGcs.Gcs.SuitPromotion) {
                    EntityGcs.Gcs.SuitPromotion suitPromotion = (EntityGcs.Gcs.SuitPromotion) object;
                    if (suitPromotion.p8) {
                        //将选中的商品单独存放，这里存放的是套装
                        mContext.getSeletedSuitList().add(suitPromotion.p1);
                    }
                }
            }
        }
    }

    /**
     * Joins the location ids with "|" and drops the trailing separator, so ids {1, 2, 3} give
     * "1|2|3". The cart requests send the result as their location parameter.
     */
    public String getAddress() {
        int[] ids = LocationUtils.getLocationIds(mContext.getActivity().getApplicationContext());
        StringBuffer location = new StringBuffer();
        for (int id : ids) {
            location.append(id).append("|");
        }
        location.deleteCharAt(location.length() - 1);
        return location.toString();
    }

    /**
     * Teardown: detaches the row listeners, then cancels by tag each request class sent here,
     * including the per-call merge and checkout requests.
     */
    public void clear() {
        this.clearList();
        HttpUtils.getInstance()
                .cancelRequest(
                        ShoppingCartNotLoginCaculateRequest.class.getName());
        HttpUtils.getInstance().cancelRequest(
                ShoppingCartGetDataRequest.class.getName());
        HttpUtils.getInstance()
                .cancelRequest(
                        ShoppingCartMultiDeleteDataRequest.class.getName());
        HttpUtils.getInstance().cancelRequest(
                AddMutilToShoppingCartRequest.class.getName());
        HttpUtils.getInstance().cancelRequest(
                ShoppingCartChangeCountRequest.class.getName());
        HttpUtils.getInstance().cancelRequest(
                ShoppingCartReAddRequest.class.getName());
        HttpUtils.getInstance().cancelRequest(
                ShoppingCartUnAddRequest.class.getName());
        HttpUtils.getInstance()
                .cancelRequest(ShoppingCartCheckoutRequest.class.getName());
    }

    /**
     * Serializes a request list to a JSON array that holds only fields above 0. Example: a product
     * entry with sku 100 and a suit entry with id 9 give [{"f2":100},{"f9":9}]. A null or empty
     * list, or a JSON failure, returns an empty string.
     */
    private String productJson(
            ArrayList<EntityGcs.Gcs.ShoppingCartItemRequest> list) {
        String jsonResult = "";
        if (list != null && list.size() > 0) {
            try {
                JSONArray jsonObj = new JSONArray();
                for (EntityGcs.Gcs.ShoppingCartItemRequest item : list) {
                    JSONObject object = new JSONObject();

                    // f3 is included only when positive, so entries built by the check and delete
                    // handlers, which set no f3, carry no count.
                    if (item.f3 > 0) {
                        object.put("f3", item.f3);
                    }

                    if (item.f2 > 0) {
                        object.put("f2", item.f2);
                    }

                    if (item.f9 > 0) {
                        object.put("f9", item.f9);
                    }

                    jsonObj.put(object);
                }
                jsonResult = jsonObj.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonResult;
    }

    /**
     * 将需要选中的skuId保存到ReAdd集合中，已存在则跳过，返回是否新增
     *
     * @param skuid ---------------------当前需要添加的商品Id
     */
    private boolean addItemToAddList(long skuid) {
        // Duplicates are detected by sku f2 alone. It returns true only when an entry was added,
        // and checkedChanged sends reAdd only then.
        boolean hasItem = false;
        for (EntityGcs.Gcs.ShoppingCartItemRequest item : mContext.getReAddList()) {
            if (item.f2 == skuid) {
                hasItem = true;
                break;
            }
        }
        if (!hasItem) {
            EntityGcs.Gcs.ShoppingCartItemRequest item = new EntityGcs.Gcs.ShoppingCartItemRequest();
            item.f2 = skuid;
            mContext.getReAddList().add(item);
        }
        return !hasItem;
    }

    /**
     * 将需要取消选中的skuId保存到UnAdd集合中，已存在则跳过，返回是否新增
     *
     * @param skuid --------------------当前需要取消选中的商品Id
     */
    private boolean addItemToUnAddList(long skuid) {
        // Same duplicate rule as addItemToAddList; checkedChanged sends unAdd only when this
        // returns true.
        boolean hasItem = false;
        for (EntityGcs.Gcs.ShoppingCartItemRequest item : mContext.getUnAddList()) {
            if (item.f2 == skuid) {
                hasItem = true;
                break;
            }
        }
        if (!hasItem) {
            EntityGcs.Gcs.ShoppingCartItemRequest item = new EntityGcs.Gcs.ShoppingCartItemRequest();
            item.f2 = skuid;
            mContext.getUnAddList().add(item);
        }
        return !hasItem;
    }

    /**
     * 将商品或者套装Id保存到DeleteList集合中去，已存在则跳过，返回是否新增
     *
     * @param skuid   --------------当前需要操作的商品Id
     * @param suitId ---------------当前需要操作的套装Id
     */
    private boolean addItemToDeleteList(long skuid, long suitId) {
        // An entry matches on sku when skuid is positive, or on suit id when suitId is positive,
        // so callers pass 0 for the id they do not use; addItemToDeleteList(0, 9) finds an
        // existing entry with f9 9. A new entry sets only the positive ids.
        boolean hasItem = false;
        for (EntityGcs.Gcs.ShoppingCartItemRequest item : mContext.getDeleteList()) {
            if ((skuid > 0 && item.f2 == skuid)
                    || (suitId > 0 && item.f9 == suitId)) {
                hasItem = true;
                break;
            }
        }
        if (!hasItem) {
            EntityGcs.Gcs.ShoppingCartItemRequest item = new EntityGcs.Gcs.ShoppingCartItemRequest();
            if (skuid > 0) {
                item.f2 = skuid;
            }
            if (suitId > 0) {
                item.f9 = suitId;
            }
            mContext.getDeleteList().add(item);
        }
        return !hasItem;
    }

    /**
     * 从DeleteList集合中移除对应的商品或套装
     * @param skuid ---------商品Id
     * @param suitId ---------套装的Id
     */
    private void removeItemToDeleteList(long skuid, long suitId) {
        // Removes only the first match. The break right after remove keeps the for-each from
        // stepping on over the modified list, which on an ArrayList would throw
        // ConcurrentModificationException.
        for (EntityGcs.Gcs.ShoppingCartItemRequest item : mContext.getDeleteList()) {
            if ((skuid > 0 && item.f2 == skuid)
                    || (suitId > 0 && item.f9 == suitId)) {
                mContext.getDeleteList().remove(item);
                break;
            }
        }
    }


}
