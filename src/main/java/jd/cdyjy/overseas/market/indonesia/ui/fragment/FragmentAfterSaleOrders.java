/*
 * Shows the signed-in user's after-sale orders as a paged, pull-to-refresh expandable list, with
 * each order as a group and its items as children, and lets the user start an after-sale
 * application for one item. The first page loads once per fragment instance. Pulling down reloads
 * page 1 and pulling up asks for the next page, both through one reused RequestBp whose callbacks
 * fill mOrders and mProducts, the lists the adapter reads. Tapping an item's return button records
 * it in mProduct and sends a RequestBsk; a successful reply opens ActivityAfterSaleDetail with the
 * reply packed into Intent extras. mCurOperation holds the tag of the request in flight, so
 * cancelling the progress dialog can cancel that request.
 */
package jd.cdyjy.overseas.market.indonesia.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.List;

import jd.cdyjy.overseas.market.indonesia.AppConfig;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseNavigationFragment;
import jd.cdyjy.overseas.market.indonesia.entity.EntityAdrs;
import jd.cdyjy.overseas.market.indonesia.entity.EntityAfterSaleApplyOrderDetail;
import jd.cdyjy.overseas.market.indonesia.entity.EntityAfterSaleOrder;
import jd.cdyjy.overseas.market.indonesia.entity.EntityAfterSaleOrder.ApplyAfterSaleOrder;
import jd.cdyjy.overseas.market.indonesia.entity.EntityAfterSaleOrder.SKU;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.http.request.RequestBp;
import jd.cdyjy.overseas.market.indonesia.http.request.RequestBsk;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityAfterSaleDetail;
import jd.cdyjy.overseas.market.indonesia.ui.adapter.AfterSaleOrdersAdapter;
import jd.cdyjy.overseas.market.indonesia.ui.widget.ErrorView;

/**
 * 售后单列表
 */

public class FragmentAfterSaleOrders extends BaseNavigationFragment {
    /**
     * Kept across view re-creation: onCreateView inflates only while this is null, so later calls
     * return the same view tree.
     */
    private View mRoot;
    /**
     * Guards the automatic first load, so a later onViewCreated on the same instance reuses the
     * rows already loaded instead of requesting again.
     */
    private boolean mIsFirst = true;

    private View mBackTopBtn;
    private RelativeLayout mRootRl;

    private PullToRefreshExpandableListView mListView;
    private AfterSaleOrdersAdapter mAdapter;
    private ErrorView mErrorView;

    /**
     * Empty while nothing is in flight; otherwise the class name of the pending request type,
     * which is also the tag given to StringRequestGet, so cancelRequest(mCurOperation) reaches it.
     */
    private String mCurOperation = "";

    /**
     * One-based page number sent with every list request; raised before a load-more and lowered
     * again when that load fails.
     */
    private int mCurPage = 1;
    private int mPageSize = 10;
    /**
     * Passed unchanged as the last argument of every order-list request.
     */
    private int mOrderStatus = 6;

    /**
     * mOrders and mProducts are parallel: entry i of mProducts holds the children of group i. They
     * are appended and cleared together, and the adapter holds these same list objects, so
     * changing them and calling notifyDataSetChanged refreshes the list.
     */
    private ArrayList<Object> mOrders = new ArrayList<>();
    private ArrayList<ArrayList<Object>> mProducts = new ArrayList<>();

    private ListViewOnScrollListener mScrollListener;
    private ListViewGroupClickListener mGroupClickListener;

    /**
     * Item whose application was last started; onLocalLightweightNotify adjusts it only if the
     * notification arrives before onResume clears it.
     */
    private SKU mProduct;

    public FragmentAfterSaleOrders(){}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getNavigationBar().hide();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, ViewGroup navigationBar, Bundle savedInstanceState) {
        if (mRoot == null){
            mRoot = inflater.inflate(R.layout.fragment_after_sale_orders,container,false);
        }

        return mRoot;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Listeners and the adapter are rebound on every view creation, while the adapter and both
        // list listeners are built once and reused.
        initView(view);
        if (mIsFirst){
            mIsFirst = false;
            queryAfterSaleOrderList(true);
        }
    }

    private void initView(View view){
        mRootRl = (RelativeLayout) view.findViewById(R.id.after_sale_order_list_rl);

        mBackTopBtn = view.findViewById(R.id.after_sale_order_list_back_top);
        mBackTopBtn.setOnClickListener(mClickListener);

        // Built only once and bound to the shared lists, so loaded data survives the view being
        // created again.
        if (mAdapter == null){
            mAdapter = new AfterSaleOrdersAdapter(getActivity());

            mAdapter.setGroupList(mOrders);
            mAdapter.setChildList(mProducts);
        }

        mAdapter.setClickListener(mClickListener);

        mListView = (PullToRefreshExpandableListView) view.findViewById(R.id.after_sale_order_list);
        // BOTH enables pull-down refresh and pull-up load-more; onResponse narrows this to
        // PULL_FROM_START when no further page is wanted.
        mListView.setMode(PullToRefreshExpandableListView.Mode.BOTH);
        mListView.getLoadingLayoutProxy().setLoadingDrawable(mHostActivity.getResources().getDrawable(R.drawable.progress_indicator));
        mListView.getRefreshableView().setAdapter(mAdapter);
        mListView.setOnRefreshListener(mOnRefreshListener);

        if (mScrollListener == null){
            mScrollListener = new ListViewOnScrollListener();
        }

        if (mGroupClickListener == null){
            mGroupClickListener = new ListViewGroupClickListener();
        }

        mListView.setOnScrollListener(mScrollListener);
        mListView.getRefreshableView().setOnGroupClickListener(mGroupClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        mProduct = null;
    }

    private class ListViewGroupClickListener implements ExpandableListView.OnGroupClickListener{
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            return true;
        }
    }

    public class ListViewOnScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Checked only when the scroll state changes. The button shows once the last visible
            // flat position, counting group and child rows together, is past 11.
            mBackTopBtn.setVisibility(view.getLastVisiblePosition() > 11 ? View.VISIBLE : View.GONE);
        }
    }

    private PullToRefreshBase.OnRefreshListener<ExpandableListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
            // The current mode tells which edge was pulled. A pull from the start resets to page
            // 1; a pull from the end raises the page first, so the request carries the next page
            // number.
            if (PullToRefreshBase.Mode.PULL_FROM_START == refreshView.getCurrentMode()) {
                mCurPage = 1;
                queryAfterSaleOrderList(false);
            } else if (PullToRefreshBase.Mode.PULL_FROM_END == refreshView.getCurrentMode()) {
                mCurPage ++;
                queryAfterSaleOrderList(false);
                mBackTopBtn.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Without user info nothing is sent, so neither callback runs. showProgressDlg is false for
     * pull gestures, because the list shows its own loading indicator there.
     */
    private void queryAfterSaleOrderList(boolean showProgressDlg){
        if (AppConfig.getInst().getUserInfo() != null) {
            if (showProgressDlg){
                showProgressDialog(true);
            }

            mCurOperation = RequestBp.class.getName();
            // The single RequestBp instance is reused, so each call overwrites the previous
            // arguments.
            mRequestOrderList.setArgs(AppConfig.getInst().getUserInfo().token,
                    AppConfig.getInst().getUserInfo().pin,
                    mCurPage,
                    mPageSize,
                    mOrderStatus);

            // The tag equals the class name, which lets onDestroy and onProgressDialogCancel
            // cancel this request by name.
            HttpUtils.getInstance().StringRequestGet(mRequestOrderList,false,RequestBp.class.getName());
        }
    }

    private RequestBp mRequestOrderList = new RequestBp(new RequestListener<EntityAfterSaleOrder>() {
        @Override
        public void onResponse(EntityAfterSaleOrder response) {
            mCurOperation = "";
            dismissProgressDialog();
            mListView.onRefreshComplete();

            // A reply counts as success only with code "1" and non-null data; anything else takes
            // the failure branch below.
            if (response != null && "1".equals(response.code) && response.data != null){
                ArrayList<ApplyAfterSaleOrder> ordeInfos = (ArrayList<ApplyAfterSaleOrder>) response.data.f7;

                // On page 1 the old rows are cleared only when the reply brings rows; a page-1
                // reply without rows keeps them unless the f3 check below clears them.
                if(ordeInfos != null && ordeInfos.size()>0){
                    if (mCurPage == 1) {
                        mOrders.clear();
                        mProducts.clear();
                    }

                    // Null entries are skipped, and every kept order gets a child list, even an
                    // empty one, so mOrders and mProducts keep the same length.
                    for(ApplyAfterSaleOrder orderInfo:ordeInfos){
                        if (orderInfo != null) {
                            mOrders.add(orderInfo);

                            ArrayList<Object> productItems = new ArrayList<>();
                            if(orderInfo.f2 != null && orderInfo.f2.size() > 0){
                                productItems.addAll(orderInfo.f2);
                            }

                            mProducts.add(productItems);
                        }
                    }
                }

                // Every group, old and new, is expanded again, because newly added groups start
                // collapsed.
                int size = mOrders.size();
                for (int i = 0 ; i < size ; i ++){
                    mListView.getRefreshableView().expandGroup(i);
                }

                // Pull-up is turned off when the loaded count equals f3 or f3 is at most 10. For
                // example, with f3 = 25, mOrders holds 20 after two pages, so BOTH is kept; after
                // the third page it holds 25 and only pull-down remains.
                if(mOrders.size() == response.data.f3 || response.data.f3 <= 10){
                    mListView.setMode(PullToRefreshExpandableListView.Mode.PULL_FROM_START);
                }else{
                    mListView.setMode(PullToRefreshExpandableListView.Mode.BOTH);
                }

                // An f3 of zero clears both lists and shows a non-clickable empty-state view
                // instead of the list.
                if (response.data.f3 == 0){
                    mOrders.clear();
                    mProducts.clear();

                    showErrorView(R.drawable.order_list_no_data, getString(R.string.error_prompt_no_order), false);
                }

                // Called once after all list changes, so the adapter sees the final group and
                // child lists.
                mAdapter.notifyDataSetChanged();
            }else{
                // A failed load-more asks for the same page again next time.
                if (mCurPage > 1) {
                    mCurPage--;
                }
                // If rows are already shown, only a message appears and the rows stay; if none are
                // shown, the clickable error view covers the list so a tap can retry.
                if (mOrders != null && mOrders.size() > 0){
                    showMessage(false,R.string.server_response_code_error);
                }else{
                    showErrorView(R.drawable.no_data,getString(R.string.error_prompt_load_fail),true);
                }
            }

            // Recomputed here because the number of rows may have changed with this reply.
            mBackTopBtn.setVisibility(mListView.getRefreshableView().getLastVisiblePosition() > 11 ? View.VISIBLE : View.GONE);
        }
    }, new ErrorRequestListener<Exception>() {
        @Override
        public void onErrorResponse(Exception error) {
            // Mirrors the failure branch of onResponse, but reports a connection failure.
            mCurOperation = "";
            dismissProgressDialog();
            mListView.onRefreshComplete();
            // A failed load-more asks for the same page again next time.
            if (mCurPage > 1) {
                mCurPage--;
            }
            if (mOrders != null && mOrders.size() > 0){
                showMessage(false,R.string.volley_error_connection_fail);
            }else{
                showErrorView(R.drawable.no_data,getString(R.string.error_prompt_load_fail),true);
            }

            mBackTopBtn.setVisibility(mListView.getRefreshableView().getLastVisiblePosition() > 11 ? View.VISIBLE : View.GONE);
        }
    });

    /**
     * Asks whether the chosen item can get an after-sale application; on success, gathers the
     * reply into the Intent for the detail screen.
     */
    private RequestBsk requestCanApplyAfterSale = new RequestBsk(new RequestListener<EntityAfterSaleApplyOrderDetail>() {
        @Override
        public void onResponse(EntityAfterSaleApplyOrderDetail response) {
            mCurOperation = "";
            dismissProgressDialog();

            // There are three outcomes: a bad code or missing data shows an error message, an f3
            // of zero shows the apply-failed message, and anything else opens the detail screen.
            if (response != null && "1".equals(response.code)){
                if (response.data != null){
                    if (response.data.f3 == 0){
                        showMessage(false, R.string.after_sale_apply_fail);
                    }else{
                        Intent intent = new Intent(getActivity(), ActivityAfterSaleDetail.class);
                        intent.putExtra("orderid", response.data.f1);
                        intent.putExtra("orderStatus", response.data.f8);
                        intent.putExtra("orderTime", response.data.f7);
                        intent.putExtra("skuId",response.data.f2);
                        intent.putExtra("can_apply_count",response.data.f3);
                        intent.putExtra("purchase_count",response.data.f12);
                        // The reply's Address is copied field by field into an EntityAdrs.Data,
                        // and only the listed fields are copied. The extra is left out entirely
                        // when the reply has no address.
                        EntityAfterSaleApplyOrderDetail.Address orderAddress = response.data.f11;

                        if(orderAddress != null){
                            EntityAdrs.Data address = new EntityAdrs.Data();

                            address.f3 = orderAddress.f3;
                            address.f4 = orderAddress.f4;
                            address.f5 = orderAddress.f5;
                            address.f6 = orderAddress.f6;
                            address.f7 = orderAddress.f7;
                            address.f8 = orderAddress.f8;
                            address.f9 = orderAddress.f9;
                            address.f10 = orderAddress.f10;
                            address.f12 = orderAddress.f12;
                            address.f16 = orderAddress.f16;
                            address.f17 = orderAddress.f17;
                            address.f18 = orderAddress.f18;
                            address.f19 = orderAddress.f19;

                            intent.putExtra("order_address", address);
                        }

                        // The price, image and description come from the product whose f1 equals
                        // the request's p4; if several match, the last one wins, and with no match
                        // these extras are absent.
                        List<EntityAfterSaleOrder.Product> products = response.data.f10;
                        if(products != null){
                            for(EntityAfterSaleOrder.Product product : products){
                                if(product.f1 == requestCanApplyAfterSale.p4){
                                    intent.putExtra("price", product.f4);
                                    intent.putExtra("image", product.f3);
                                    intent.putExtra("description", product.f2);
                                }
                            }
                        }

                        // Each recognised value in f4 adds its own extra key; values other than 1
                        // to 3 are ignored, and types not listed leave their key unset.
                        List<Integer> canApplyAfterSaleType = response.data.f4;
                        if(canApplyAfterSaleType != null){
                            for(int type : canApplyAfterSaleType){
                                switch (type){
                                    case 1:
                                        intent.putExtra("return", 1);
                                        break;
                                    case 2:
                                        intent.putExtra("renew", 2);
                                        break;
                                    case 3:
                                        intent.putExtra("repair", 3);
                                        break;
                                }
                            }
                        }


                        // This works like the f4 loop, but for f5, and also recognises 9;
                        // unrecognised values add nothing.
                        List<Integer> returnType = response.data.f5;
                        if(returnType != null){
                            for(int type : returnType){
                                switch (type){
                                    case 1:
                                        intent.putExtra("return_blance", 1);
                                        break;
                                    case 2:
                                        intent.putExtra("return_card", 2);
                                        break;
                                    case 3:
                                        intent.putExtra("return_card_balance", 3);
                                        break;
                                    case 9:
                                        intent.putExtra("return_auto", 9);
                                        break;
                                }
                            }
                        }
                        intent.putExtra("has_blance_acount",response.data.f6);
                        intent.putExtra("815order_flag", response.data.f13);
                        startActivity(intent);
                    }
                }else{
                    showMessage(false,R.string.server_response_code_error);
                }
            }else{
                showMessage(false,R.string.server_response_code_error);
            }
        }
    }, new ErrorRequestListener<Exception>() {
        @Override
        public void onErrorResponse(Exception error) {
            mCurOperation = "";
            dismissProgressDialog();
            showMessage(false, R.string.volley_error_connection_fail);
        }
    });

    /**
     * orderData and product must be non-null; onClick checks both before calling. The order's f1
     * and the item's f1 go into the request together with the user's token and pin.
     */
    private void queryOrderCanApplyAfterSale(ApplyAfterSaleOrder orderData, SKU product){
        if (AppConfig.getInst().getUserInfo() != null) {
            showProgressDialog(true);

            mCurOperation = RequestBsk.class.getName();
            requestCanApplyAfterSale.setArgs(AppConfig.getInst().getUserInfo().token,
                    orderData.f1,
                    AppConfig.getInst().getUserInfo().pin,
                    product.f1);

            HttpUtils.getInstance().StringRequestGet(requestCanApplyAfterSale,false,RequestBsk.class.getName());
        }
    }

    private View.OnClickListener mClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // The two id checks are independent ifs, not else-if; a view matches at most one of
            // them.
            if (v.getId() == R.id.after_sale_order_list_back_top){
                BackToTop();
            }

            if (v.getId() == R.id.item_return){
                int groupPosition = -1;
                int childPosition = -1;
                // When the view has no Bundle tag, both positions stay at -1 and go to the adapter
                // as is; the request is sent only if the adapter returns a non-null group and
                // child.
                Bundle tag = (Bundle) v.getTag();

                if (tag != null){
                    groupPosition = tag.getInt("groupPosition", -1);
                    childPosition = tag.getInt("childPosition", -1);
                }

                // Stored before the request is sent, so a later return-success notification can
                // update this item's count.
                mProduct = (SKU) mAdapter.getChild(groupPosition,childPosition);
                ApplyAfterSaleOrder orderInfo = (ApplyAfterSaleOrder) mAdapter.getGroup(groupPosition);
                if (orderInfo != null && mProduct != null){
                    queryOrderCanApplyAfterSale(orderInfo, mProduct);
                }
            }
        }
    };

    @Override
    public void onProgressDialogCancel() {
        // Cancelling the dialog during a list load with no rows shown leaves the retry error view
        // on screen instead of an empty list.
        if(RequestBp.class.getName().equals(mCurOperation)&&mOrders != null && mOrders.size() == 0){
            showErrorView(R.drawable.no_data,getString(R.string.error_prompt_load_fail),true);
        }

        // Cancels by the stored tag, then clears it, so a second cancel does nothing.
        if (!TextUtils.isEmpty(mCurOperation)){
            HttpUtils.getInstance().cancelRequest(mCurOperation);
            mCurOperation = "";
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Both request tags are cancelled, so no callback runs against views of a destroyed
        // fragment.
        dismissProgressDialog();

        HttpUtils.getInstance().cancelRequest(RequestBsk.class.getName());
        HttpUtils.getInstance().cancelRequest(RequestBp.class.getName());
    }

    @Override
    public void onLocalLightweightNotify(Intent intent) {
        super.onLocalLightweightNotify(intent);

        // On "notify_return_success", value2 (default 0) is subtracted from the recorded item's
        // f2; for example, f2 of 3 and value2 of 1 leave 2. mProduct is then cleared, so a
        // repeated notification changes nothing.
        if (intent.getStringExtra("key").equals("notify_return_success") && mProduct !=null) {
            mProduct.f2 -= intent.getIntExtra("value2", 0);
            mAdapter.notifyDataSetChanged();
            mProduct = null;
        }
    }

    private void BackToTop(){
        // setSelection(0) jumps to the first row without animation; the button hides until a later
        // scroll or reply shows it again.
        mListView.getRefreshableView().setSelection(0);
        mListView.getRefreshableView().setSelected(true);
        mBackTopBtn.setVisibility(View.GONE);
    }

    private void showErrorView(int icon, String message, boolean clickable){
        // The error view is created lazily, once, and added over the whole of mRootRl; later calls
        // only update its icon, text and clickability.
        if (mErrorView == null){
            mErrorView = new ErrorView(getActivity());
            mErrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap hides the view and reloads the current mCurPage with the progress
                    // dialog; after a failed load-more, that page has already been lowered back.
                    mErrorView.setVisibility(View.GONE);
                    queryAfterSaleOrderList(true);
                }
            });

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            mRootRl.addView(mErrorView,params);
        }

        mErrorView.setErrorInfo(icon,message);
        // This is set after the click listener is attached, so false stops taps on the empty-state
        // view from retrying.
        mErrorView.setClickable(clickable);
        mErrorView.setVisibility(View.VISIBLE);
    }
}
