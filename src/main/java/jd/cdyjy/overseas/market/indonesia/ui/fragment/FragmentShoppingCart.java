/*
 * Shows the shopping cart as a pull-to-refresh list with two bottom bars: one for totals,
 * select-all and checkout, and one for edit-mode select-all and delete. User actions are passed to
 * FragmentShoppingCartViewModel, which drives the screen back through this fragment's public
 * methods (updateTotal, the mode switches, setEmptyLayout, the list getters). onCreate adds a
 * hidden edit item and creates the view model, onViewCreated looks up widgets only on the first
 * call, and onResume loads local data when logged out or merges and refreshes when logged in. The
 * mode flag and three selection lists are static, so every instance shares them, and onDestroyView
 * puts the mode back to normal.
 */
package jd.cdyjy.overseas.market.indonesia.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import jd.cdyjy.overseas.market.indonesia.AppConfig;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.base.BaseNavigationFragment;
import jd.cdyjy.overseas.market.indonesia.entity.EntityGcs;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityShoppingCart;
import jd.cdyjy.overseas.market.indonesia.ui.adapter.ShoppingCartAdapter;
import jd.cdyjy.overseas.market.indonesia.ui.viewmodel.FragmentShoppingCartViewModel;
import jd.cdyjy.overseas.market.indonesia.ui.widget.NonetworkLayout;
import jd.cdyjy.overseas.market.indonesia.ui.widget.Ontrol;
import jd.cdyjy.overseas.market.indonesia.ui.widget.ShoppingCartCountDialog;
import jd.cdyjy.overseas.market.indonesia.util.DensityUtil;
import jd.cdyjy.overseas.market.indonesia.util.DialogFactory;
import jd.cdyjy.overseas.market.indonesia.util.GoogleAnalyticsUtils;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;
import jd.cdyjy.overseas.market.indonesia.util.PriceUtils;
import jd.cdyjy.overseas.market.indonesia.util.UIHelper;

import me.evvedor.navigationbar.NavigationBar;
import me.evvedor.navigationbar.NavigationBarItem;

/**
 * 购物车界面
 */
public class FragmentShoppingCart extends BaseNavigationFragment implements View.OnClickListener {

    /**
     * Kept across view recreation, so onCreateView returns the same inflated tree and the widget
     * fields found from it stay valid.
     */
    private View mRoot;
    /**
     * Made visible while a logged-in pull-to-refresh runs; setMaskVisibility lets the view model
     * hide it again.
     */
    private FrameLayout mMaskLayout;
    private PullToRefreshListView mShoppingCartListView;
    private ShoppingCartAdapter mCartAdapter;
    private View mEmptyView;
    private LinearLayout mNotEmptyLayout;
    /**
     * Lives inside mEmptyView rather than mRoot, and setEmptyLayout always shows exactly one of it
     * and mNotEmptyLayout.
     */
    private RelativeLayout mNonetworkLayout;

    /**
     * The normal box feeds chooseShoppingcartAll and the edit box feeds chooseDeleteAll; the view
     * model reads and sets both through the getters and setters below.
     */
    private CheckBox mNormalCheckAll, mEditCheckAll;

    private TextView mPiece;

    private TextView mPrice;

    private TextView mSubtotal;
    private TextView mShippingCost;

    private RelativeLayout mTotalBottom;
    private RelativeLayout mEditBottom;

    private Button mDelete;

    private Button mCheckout;

    private Button mLogin;

    private FragmentShoppingCartViewModel mFragmentShoppingCartViewModel;

    /**
     * True means normal (checkout) mode and false means edit mode: onNavigationItemClick enters
     * edit mode while it is true and then flips it. Being static, it is shared by all instances,
     * and onDestroyView sets it back to true.
     */
    private static boolean sMode = true;

    private NavigationBarItem mEditItem;

    /**
     * Static selection lists that the view model reaches through the getters. Only the sign-out
     * notification clears them, so they outlive any single fragment view.
     */
    private static ArrayList<EntityGcs.Gcs.ShoppingCartItemRequest> sDeleteList = new ArrayList<>();
    private static ArrayList<Long> sShoppingCartList = new ArrayList<>();
    private static ArrayList<Long> sSeletedSuitList = new ArrayList<>();

    /**
     * Per-instance lists handed out by getReAddList and getUnAddList.
     */
    private ArrayList<EntityGcs.Gcs.ShoppingCartItemRequest> mReAdd = new ArrayList<>();
    private ArrayList<EntityGcs.Gcs.ShoppingCartItemRequest> mUnAdd = new ArrayList<>();

    /**
     * Single dialog slot: showNoNetWorkDialog and onDestroy dismiss whatever it holds, and the
     * view model can swap it through setDialog.
     */
    private Dialog mDialog;

    /**
     * Because mRoot is reused, onViewCreated can run again on the same tree; this flag makes
     * widget lookup and adapter creation happen only once.
     */
    private boolean mFirstInit = true;

    /**
     * Registered in onViewCreated and removed in onDestroyView. When the network comes back it
     * shows the login-prompt layout and, if logged in, asks the view model to add the local cart;
     * when the network is lost it shows the no-network layout.
     */
    private BaseActivity.ConnectivityChangeListener mConnectivityChangeListener = new BaseActivity.ConnectivityChangeListener() {

        @Override
        public void onNetworkChanged() {
            if (NetUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                setEmptyLayout(true);
                if (AppConfig.getInst().isLogin())
                    mFragmentShoppingCartViewModel.actionAddLocalShoppingCart();
            } else {
                setEmptyLayout(false);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NavigationBar navigationBar = getNavigationBar();
        navigationBar.setTitle(R.string.fragment_shop_cart_title);
        mEditItem = navigationBar.newNavigationBarItem(R.id.shoppingCart_operation,
                R.string.fragment_shop_cart_edit, 0, 5);
        navigationBar.getSecondaryNavigationBarItemGroup().addNavigationBarItem(mEditItem);
        // Hidden until enableEditMode or enableNormalMode runs, so an empty or not-yet-loaded cart
        // offers no edit action.
        mEditItem.setVisible(false);

        if (getActivity() instanceof ActivityShoppingCart) {
            navigationBar.setDisplayOptions(navigationBar.getDisplayOptions() | 1);
        }

        // Created only when absent, so a fragment instance keeps one view model for its lifetime;
        // onDestroy clears it.
        if (mFragmentShoppingCartViewModel == null) {
            mFragmentShoppingCartViewModel = new FragmentShoppingCartViewModel(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             ViewGroup navigationBar, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the cached root is returned on later calls.
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.fragment_shopping_cart_login, container, false);
        }

        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((BaseActivity) getActivity()).setNetworkConnectivityListener(mConnectivityChangeListener);
        if (mFirstInit) {
            mFirstInit = false;

            mMaskLayout = (FrameLayout) view.findViewById(R.id.mask_layout);

            mShoppingCartListView = (PullToRefreshListView) view.findViewById(R.id.order_list);

            mShoppingCartListView.setOnItemClickListener(mShoppingCartItemClickListener);
            mShoppingCartListView.setOnRefreshListener(mOnRefreshListener);
            mShoppingCartListView.getRefreshableView().setDividerHeight(DensityUtil.dip2px(getActivity(), 1.0f));
            mShoppingCartListView.getLoadingLayoutProxy().setLoadingDrawable(getActivity().getResources().getDrawable(R.drawable.progress_indicator));
            // Installed as the list's empty view, so the no-network and login prompts appear only
            // while the adapter has no items.
            if (mEmptyView == null) {
                mEmptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_nonetwork_empty, null, false);
                mShoppingCartListView.setEmptyView(mEmptyView);
            }
            mNonetworkLayout = (RelativeLayout) mEmptyView.findViewById(R.id.no_network_layout);
            ((NonetworkLayout) mNonetworkLayout).setReloadVisibility(View.GONE);
            mNonetworkLayout.setOnClickListener(this);
            mNotEmptyLayout = (LinearLayout) mEmptyView.findViewById(R.id.notlogin_empty_layout);

            mTotalBottom = (RelativeLayout) view.findViewById(R.id.total_layout);
            // Both bottom bars start hidden and are revealed only by enableNormalMode or
            // enableEditMode.
            mTotalBottom.setVisibility(View.GONE);

            mNormalCheckAll = (CheckBox) mTotalBottom.findViewById(R.id.choose_all);
            mNormalCheckAll.setOnClickListener(this);

            mPiece = (TextView) mTotalBottom.findViewById(R.id.total_pieces_number);

            mPrice = (TextView) mTotalBottom.findViewById(R.id.total_price);

            mSubtotal = (TextView) mTotalBottom.findViewById(R.id.top_Sub_ot);

            mShippingCost = (TextView) mTotalBottom.findViewById(R.id.top_Sub_tt);

            mCheckout = (Button) mTotalBottom.findViewById(R.id.checkout);
            mCheckout.setOnClickListener(this);

            mEditBottom = (RelativeLayout) view.findViewById(R.id.edit_layout);
            mEditBottom.setVisibility(View.GONE);

            mEditCheckAll = (CheckBox) mEditBottom.findViewById(R.id.edit_choose_all);
            mEditCheckAll.setOnClickListener(this);
            mDelete = (Button) mEditBottom.findViewById(R.id.delete);
            mDelete.setOnClickListener(this);

            mLogin = (Button) mNotEmptyLayout.findViewById(R.id.login);
            mLogin.setOnClickListener(this);

            mCartAdapter = new ShoppingCartAdapter(getActivity());

            mShoppingCartListView.setAdapter(mCartAdapter);
        }
    }

    /**
     * The first resume while logged in merges the local cart into the server cart, and later
     * resumes only refresh. A sign-out sets it back to true, so the next login merges again.
     */
    private boolean mIsFirstimeResume = true;
    private Handler mHandler = new Handler();
    /**
     * When logged in, it shows the mask and asks the view model for data. When logged out there is
     * nothing to load, so the refresh indicator is completed after a 500 ms delay through mHandler
     * instead of at once.
     */
    private PullToRefreshBase.OnRefreshListener<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
            if (AppConfig.getInst().isLogin()) {
                mMaskLayout.setVisibility(View.VISIBLE);
                mFragmentShoppingCartViewModel.actionGetShoppingCartData(false);
            } else {
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        refreshView.onRefreshComplete();
                    }
                }, 500);
            }

        }
    };

    /**
     * Opens product detail for a tapped row. The list position is shifted by one to index the
     * adapter items. Position 0 gives index -1, the get throws, the exception is swallowed and
     * object stays null, so nothing happens. Does nothing while offline.
     */
    private AdapterView.OnItemClickListener mShoppingCartItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!NetUtils.isNetworkAvailable(getActivity().getApplicationContext())) return;
            Object object = null;
            try {
                object = mCartAdapter.items().get(position - 1);
            } catch (Exception e) {

            }
            if (object != null) {
                // Detail rows pass f9.f1 as the product id and f9.f2 as the sku, and rows without
                // f9 are ignored. Category and combination-promotion rows never navigate.
                if (object instanceof EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo) {
                    EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo entity = (EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo) object;
                    if (entity.f9 == null) return;
                    long productId = entity.f9.f1;
                    long skuId = entity.f9.f2;
                    UIHelper.showProductDetail(getActivity(), productId, skuId);
                } else if (!(object instanceof EntityGcs.Gcs.ShoppingCartItemCategoryVo.CartCombinationPromotion)
                        && !(object instanceof EntityGcs.Gcs.ShoppingCartItemCategoryVo)) {
                    if (object instanceof EntityGcs.Gcs.SuitItem) {
                        EntityGcs.Gcs.SuitItem entity = (EntityGcs.Gcs.SuitItem) object;

                        // For suit items the fields are used the other way round from detail rows:
                        // p2 goes in as the product id and p1 as the sku.
                        long productId = entity.p2;
                        long skuId = entity.p1;
                        UIHelper.showProductDetail(getActivity(), productId, skuId);
                    }
                }
            }
        }
    };

    /**
     * One listener shared by the adapter's row widgets (see getShoppingCartItemOnClickListener),
     * dispatched by view id. Every action needs a network and shows the no-network dialog
     * otherwise. The main tag holds an id, and the Boolean tag under tag_second is negated before
     * it is passed, so the view model gets the toggled value.
     */
    private View.OnClickListener mShoppingCartItemOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!NetUtils.isNetworkAvailable(getActivity())) {
                showNoNetWorkDialog();
                return;
            }
            switch (v.getId()) {
                case R.id.delete_icon:
                    // A missing or non-numeric tag throws; the throw is swallowed and the click
                    // does nothing.
                    try {
                        mFragmentShoppingCartViewModel.deleteItem(Long.parseLong(v.getTag().toString()));
                    } catch (Exception e) {

                    }
                    break;
                case R.id.item_shopping_cart_checkbox:
                    mFragmentShoppingCartViewModel.checkedChanged(
                            Long.parseLong(v.getTag().toString()),
                            !(Boolean) v.getTag(R.id.tag_second),
                            Long.parseLong(v.getTag(R.id.tag_third).toString()));
                    break;
                case R.id.item_combination_checkbox:
                    mFragmentShoppingCartViewModel.suitCheckChanged(
                            Long.parseLong(v.getTag().toString()),
                            !(Boolean) v.getTag(R.id.tag_second),
                            Long.parseLong(v.getTag(R.id.tag_third).toString()));
                    break;
                case R.id.seller_checkbox:
                    mFragmentShoppingCartViewModel.chooseSellerAllProduct(
                            Long.parseLong(v.getTag().toString()),
                            !(Boolean) v.getTag(R.id.tag_second));
                    break;
                case R.id.minus:
                case R.id.plus:
                    // -1 sentinels: if anything in the try fails before count is read, count stays
                    // -1 and no request is sent.
                    long iid = -1;
                    long sid = -1;
                    int count = -1;
                    // The +/- buttons sit inside an Ontrol, which is stepped first, so the count
                    // read back from its count field is already the new value.
                    Ontrol ontrol = (Ontrol) v.getParent();
                    try {
                        if (v.getId() == R.id.plus) {
                            ontrol.plus();
                        } else {
                            ontrol.minus();
                        }
                        iid = ontrol.getItemId();
                        sid = ontrol.getSkuId();
                        EditText editText = (EditText) ontrol.findViewById(R.id.count);
                        count = Integer.valueOf(editText.getText().toString());
                    } catch (Exception e) {

                    }
                    // Both requests can fire. With iid 12, sid 34 and count 3, the count is
                    // changed once with the suit flag true and again with it false. If both ids
                    // are 0 or lower, the progress dialog is shown but no request goes out.
                    if (count != -1) {
                        showProgressDialog(true);
                        if (iid > 0)
                            mFragmentShoppingCartViewModel.actionChangeShoppingCartCount(iid, count, sid, true);

                        if (sid > 0)
                            mFragmentShoppingCartViewModel.actionChangeShoppingCartCount(iid, count, sid, false);
                    }
                    break;
                case R.id.count:
                    ontrol = (Ontrol) v.getParent();
                    if (ontrol != null) {
                        // Tapping the count field opens a dialog bounded by the control's min and
                        // max and seeded with the current text. The Ontrol is registered as the
                        // confirm listener, so the confirmed value goes back through the control.
                        ShoppingCartCountDialog shoppingCartCountDialog = new ShoppingCartCountDialog(getActivity());
                        shoppingCartCountDialog.setMin(ontrol.getMin());
                        shoppingCartCountDialog.setMax(ontrol.getMax());
                        EditText editText = (EditText) v;
                        shoppingCartCountDialog.setCount(Integer.valueOf(editText.getEditableText().toString()));
                        shoppingCartCountDialog.setOnConfirmListener(ontrol);
                        shoppingCartCountDialog.show();
                    }
                    break;
                case R.id.item_combination_delete:
                    mFragmentShoppingCartViewModel.deleteSuit(Long.parseLong(v.getTag().toString()));
                    break;
                case R.id.limit_number:
                    Object object = v.getTag();
                    if (object != null) {
                        // A non-numeric tag leaves data at -1, which skips the search below.
                        long data = -1;
                        try {
                            data = Long.parseLong(object.toString());
                        } catch (Exception e) {

                        }
                        // Toggles the limit description of the first detail row whose sku
                        // matches the tag, then redraws. Later duplicates are left unchanged.
                        if (data != -1 && mCartAdapter != null && mCartAdapter.items() != null) {
                            List<Object> list = mCartAdapter.items();
                            for (Object item : list) {
                                if (item == null || !(item instanceof EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo))
                                    continue;
                                if (((EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo) item).f9 != null && data == ((EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo) item).f9.f2) {
                                    ((EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo) item).showLimitdes = !((EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo) item).showLimitdes;
                                    mCartAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                    }
                    break;
            }
        }
    };


    /**
     * Handles the fragment-level widgets wired in onViewCreated: login, the two select-all boxes,
     * checkout and delete.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                mFragmentShoppingCartViewModel.login();
                break;
            case R.id.choose_all:
                mFragmentShoppingCartViewModel.chooseShoppingcartAll(((CheckBox) v).isChecked());
                break;
            case R.id.checkout:
                //防止重复点击触发多次点击事件
                setCheckoutListener(false);
                // The checkout listener stays detached until setCheckoutListener(true) is called.
                mFragmentShoppingCartViewModel.checkOut();
                break;
            case R.id.edit_choose_all:
                mFragmentShoppingCartViewModel.chooseDeleteAll(((CheckBox) v).isChecked());
                break;
            case R.id.delete:
                mFragmentShoppingCartViewModel.deleteDialog();
                break;
        }
    }

    /**
     * Blocks repeat checkout taps by detaching the listener, not by disabling the button, so the
     * button still looks enabled.
     */
    public void setCheckoutListener(boolean flag) {
        if (flag) {
            mCheckout.setOnClickListener(this);
        } else {
            mCheckout.setOnClickListener(null);
        }
    }

    /**
     * 修改为可编辑模式
     */
    public void enableEditMode() {
        // Before onViewCreated has found the bars these fields are null and the call does nothing.
        if (mTotalBottom != null && mEditBottom != null && mEditItem != null) {
            mTotalBottom.setVisibility(View.GONE);
            mEditBottom.setVisibility(View.VISIBLE);
            mEditItem.setVisible(true);
            mEditItem.setTitle(R.string.fragment_shop_cart_done);
        }
    }

    /**
     * 修改为不可编辑模式
     */
    public void enableNormalMode() {
        if (mTotalBottom != null && mEditBottom != null && mEditItem != null) {
            mTotalBottom.setVisibility(View.VISIBLE);
            mEditBottom.setVisibility(View.GONE);
            mEditItem.setVisible(true);
            mEditItem.setTitle(R.string.fragment_shop_cart_edit);
        }

        // Re-attaches the row click that onNavigationItemClick detaches when entering edit mode,
        // so rows open product detail again.
        if (mShoppingCartListView != null && mShoppingCartItemClickListener != null)
            mShoppingCartListView.setOnItemClickListener(mShoppingCartItemClickListener);
    }

    /**
     * 设置编辑、结算按钮不显示
     */
    public void disableBothMode() {
        // Used when there is nothing to act on: both bars and the edit item are hidden, and the
        // title is set back to "edit" so it shows correctly when revealed again.
        if (mTotalBottom != null && mEditBottom != null && mEditItem != null) {
            mTotalBottom.setVisibility(View.GONE);
            mEditBottom.setVisibility(View.GONE);
            mEditItem.setTitle(R.string.fragment_shop_cart_edit);
            mEditItem.setVisible(false);
        }
    }

    /**
     * 显示无网络或提示登录的提示layout
     *
     * @param flag true 显示提示登录，false 显示无网络
     */
    public void setEmptyLayout(boolean flag) {
        // Returns silently if called before onViewCreated has found the layouts.
        if (mNonetworkLayout == null || mNotEmptyLayout == null) return;;
        if (flag) {
            mNonetworkLayout.setVisibility(View.GONE);
            mNotEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            mNonetworkLayout.setVisibility(View.VISIBLE);
            mNotEmptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 更新购物车价格计算布局
     */
    public void updateTotal(EntityGcs entityGcs) {
        // Leaves all fields unchanged if any view is missing or the response has no summary.
        if (mSubtotal == null
                || mShippingCost == null
                || mPiece == null
                || mPrice == null
                || entityGcs == null
                || entityGcs.data == null
                || entityGcs.data.summary == null) return;

        mSubtotal.setText(getResources().getString(R.string.fill_order_price, PriceUtils.formatPrice(entityGcs.data.summary.subtotal)));

        // A nonzero shipping cost is shown with a leading minus; for example 5000 is shown as "-"
        // followed by the formatted price. A null or zero cost is formatted without the sign.
        if (entityGcs.data.summary.shippingCost != null
                && entityGcs.data.summary.shippingCost != 0) {
            mShippingCost.setText("-" + getResources().getString(R.string.fill_order_price, PriceUtils.formatPrice(entityGcs.data.summary.shippingCost)));
        } else {
            mShippingCost.setText(getResources().getString(R.string.fill_order_price, PriceUtils.formatPrice(entityGcs.data.summary.shippingCost)));
        }


        // The piece count comes from data itself, not from summary.
        mPiece.setText(String.valueOf(entityGcs.data.pieceCount));

        mPrice.setText(getResources().getString(R.string.fill_order_price, PriceUtils.formatPrice(entityGcs.data.summary.total)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Collapses every expanded limit description, so rows always come back closed after
        // leaving the screen.
        if (mCartAdapter != null && mCartAdapter.items() != null) {
            List<Object> list = mCartAdapter.items();
            for (Object item : list) {
                if (item == null || !(item instanceof EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo))
                    continue;
                ((EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo) item).showLimitdes = false;
            }
            mCartAdapter.notifyDataSetChanged();
        }

        GoogleAnalyticsUtils.getInstance().SendEvent("Cart", "Show", null, 0L);
        // Online: show the login prompt (for an empty cart), then merge or refresh when logged in,
        // or load local data when not. Offline: show the no-network layout and load nothing.
        if (NetUtils.isNetworkAvailable(getActivity())) {
            setEmptyLayout(true);
            if (AppConfig.getInst().isLogin())//合并购物车
                mergeShoppingCart();
            else {
                mFragmentShoppingCartViewModel.initDataLocal();
            }
        } else {
            setEmptyLayout(false);
        }


    }

    @Override
    public void onNavigationItemClick(NavigationBarItem item) {
        super.onNavigationItemClick(item);
        switch (item.getId()) {
            case R.id.shoppingCart_operation:
                if (sMode) {
                    enableEditMode();
                    mShoppingCartListView.setOnItemClickListener(null);
                    mFragmentShoppingCartViewModel.chooseDeleteAll(false);
                } else {
                    enableNormalMode();
                }

                // Equivalent to sMode = !sMode.
                sMode = !sMode ? true : false;

                mCartAdapter.setMode(sMode);
                break;
        }
    }

    @Override
    public void onLocalLightweightNotify(Intent intent) {
        String key = intent.getStringExtra("key");
        if (key != null && "notify_login_success".equals(key)) {
            if (mLogin != null) {
                mLogin.setVisibility(View.INVISIBLE);
            }
        } else if (key != null && "notify_sign_out".equals(key)) {
            if (sShoppingCartList != null
                    && sDeleteList != null
                    && mCartAdapter != null
                    && sSeletedSuitList != null) {
                sDeleteList.clear();
                sSeletedSuitList.clear();
                sShoppingCartList.clear();
                mCartAdapter.items().clear();
                mCartAdapter.notifyDataSetChanged();
                mIsFirstimeResume = true;
            }
        } else if (key != null && "notify_login_back".equals(key)) {
        }
    }

    /**
     * 合并购物车，在第一次打开登录的情况下
     */
    private void mergeShoppingCart() {
        // The first logged-in resume adds the local cart to the server cart; later resumes fetch
        // cart data with true.
        if (mIsFirstimeResume) {
            mIsFirstimeResume = false;
            //第一次load，合并本地与网络购物车内容
            mFragmentShoppingCartViewModel.actionAddLocalShoppingCart();
        } else {
            mFragmentShoppingCartViewModel.actionGetShoppingCartData(true);

        }
    }

    /**
     * These accessors assume onViewCreated has already found the widgets.
     */
    public boolean getNormalCheckAllStatus() {
        return mNormalCheckAll.isChecked();
    }

    public void setNormalCheckAllStatus(boolean status) {
        mNormalCheckAll.setChecked(status);
    }

    public boolean getEditCheckAllStatus() {
        return mEditCheckAll.isChecked();
    }

    public void setEditCheckAllStatus(boolean status) {
        mEditCheckAll.setChecked(status);
    }

    public void setLoginVisibility(int visibility) {
        mLogin.setVisibility(visibility);
    }

    public void setMaskVisibility(int visibility) {
        mMaskLayout.setVisibility(visibility);
    }

    public PullToRefreshListView getListView() {
        return mShoppingCartListView;
    }

    /**
     * True means normal mode and false means edit mode.
     */
    public boolean getMode() {
        return sMode;
    }

    public void setMode(boolean mode) {
        sMode = mode;
    }

    public ShoppingCartAdapter getAdatper() {
        return mCartAdapter;
    }

    /**
     * 更新购物车后需要再次出入到购物车列表
     */
    public ArrayList<EntityGcs.Gcs.ShoppingCartItemRequest> getReAddList() {
        return mReAdd;
    }

    /**
     * 不能添加到购物车的商品列表
     */
    public ArrayList<EntityGcs.Gcs.ShoppingCartItemRequest> getUnAddList() {
        return mUnAdd;
    }

    /**
     * 删除购物车要删除的item列表
     */
    public ArrayList<EntityGcs.Gcs.ShoppingCartItemRequest> getDeleteList() {
        return sDeleteList;
    }

    /**
     * 购物车中被选中的item，注意，选中商品id存放在里面
     */
    public ArrayList<Long> getShoppingCartList() {
        return sShoppingCartList;
    }

    /**
     * 组合套装被选中id
     */
    public ArrayList<Long> getSeletedSuitList() {
        return sSeletedSuitList;
    }

    public void setDialog(Dialog dialog) {
        mDialog = dialog;
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public void showNoNetWorkDialog() {
        // Dismisses any dialog already in the slot first, so at most one is held; the OK button
        // dismisses the new one and empties the slot.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = DialogFactory.showAlrmDialog(getActivity(), getString(R.string.dialog_title), getResources().getString(R.string.fragment_shop_cart_no_network_connection)
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDialog != null) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                    }
                }, getString(R.string.dialog_ok));
    }

    public View.OnClickListener getShoppingCartItemOnClickListener() {
        return mShoppingCartItemOnClickListener;
    }

    /**
     * Entry point that takes an explicit count; note that count comes first here but second in the
     * view-model call.
     */
    public void changeCount(int count, long iid, long sid, boolean suitFlag) {
        showProgressDialog(true);
        mFragmentShoppingCartViewModel.actionChangeShoppingCartCount(iid, count, sid, suitFlag);
    }

    /**
     * Puts the shared mode back to normal for the next view. With an empty cart it hides the edit
     * item and total bar that enableNormalMode has just shown, then unregisters the connectivity
     * listener added in onViewCreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        sMode = true;
        enableNormalMode();
        mCartAdapter.setMode(sMode);
        if (mCartAdapter == null || mCartAdapter.items() == null || mCartAdapter.items().size() <= 0) {
            mEditItem.setVisible(false);
            mTotalBottom.setVisibility(View.GONE);
        }
        ((BaseActivity) getActivity()).removeNetworkConnectivityListner(mConnectivityChangeListener);
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before super.onDestroy and the view model is cleared.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mFragmentShoppingCartViewModel.clear();
        super.onDestroy();
    }

    /**
     * Server, parse and auth errors show the system-error text; a timeout shows the timeout text;
     * network errors, any other type and a null error show the connection-failure text.
     */
    public void ErrorMessage(VolleyError error) {
        if (error != null) {
            if (error instanceof ServerError) {
                //服务器的异常
                showMessage(false, R.string.volley_error_system_error);
            } else if (error instanceof NetworkError) {
                //无网络
                showMessage(false, R.string.volley_error_connection_fail);
            } else if (error instanceof ParseError) {
                //JSON解析错误
                showMessage(false, R.string.volley_error_system_error);
            } else if (error instanceof TimeoutError) {
                //连接超时
                showMessage(false, R.string.volley_error_timeout);
            } else if (error instanceof AuthFailureError) {
                //AuthFailureError  验证错误
                showMessage(false, R.string.volley_error_system_error);
            } else {
                //网络请求错误
                showMessage(false, R.string.volley_error_connection_fail);
            }
        } else {
            //网络请求错误
            showMessage(false, R.string.volley_error_connection_fail);
        }
    }

    /**
     * True only when hosted by ActivityShoppingCart and the adapter is missing or has no items.
     */
    public boolean isShowProgressDialog() {
        return (getActivity() instanceof ActivityShoppingCart) && (mCartAdapter == null || mCartAdapter.items() == null || mCartAdapter.items().size() <= 0);
    }

}
