/*
 * Shows the signed-in user's wish list as a pull-to-refresh list that requests 10 items per page.
 * It has an edit mode where rows can be checked and deleted on the server, and a tap on a row
 * opens product detail. loadData requests page mCurPageNum, and its listeners replace or append
 * adapter rows, set the refresh mode from mItemCount, and fall back to the ErrorView when nothing
 * can be listed. The request in flight is tracked by mCurOperation, the tag used to cancel it when
 * the progress dialog closes or is cancelled and on destroy; each response handler clears it.
 * Deletion goes through removeItem, and deleteListViewItem drops the checked rows locally only
 * after the server answers with code "1".
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import jd.cdyjy.overseas.market.indonesia.AppConfig;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.entity.EntityBase;
import jd.cdyjy.overseas.market.indonesia.entity.EntityWishList;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.http.request.RemoveWishItems;
import jd.cdyjy.overseas.market.indonesia.http.request.RequestWishList;
import jd.cdyjy.overseas.market.indonesia.ui.adapter.WishListAdapter;
import jd.cdyjy.overseas.market.indonesia.ui.widget.ErrorView;
import jd.cdyjy.overseas.market.indonesia.ui.widget.NonetworkTopTips;
import jd.cdyjy.overseas.market.indonesia.util.DialogFactory;
import jd.cdyjy.overseas.market.indonesia.util.LocationUtils;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;
import jd.cdyjy.overseas.market.indonesia.util.UIHelper;

import me.evvedor.navigationbar.NavigationBar;
import me.evvedor.navigationbar.NavigationBarItem;

/**
 * 心愿单列表
 */
public class ActivityWishList extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Request tags, stored in mCurOperation while a call is pending and passed to HttpUtils both
     * to send and to cancel that call.
     */
    private static final String GET_WISH_LIST = "wishlist";
    private static final String REMOVE_ITEM = "removeitem";
    private NavigationBarItem mEditItem;
    private PullToRefreshListView mListView;
    private WishListAdapter mAdapter;
    /**
     * One-based page requested next. It is reset to 1 for a full reload, raised for pull-up, and
     * lowered again when a page fails, never below 1.
     */
    private int mCurPageNum = 1;
    /**
     * The single confirmation dialog; any earlier one is dismissed before a new one is shown.
     */
    private Dialog mDialog;
    private View mToTop;
    /**
     * Tag of the pending request, or empty when none is pending; handlers and the dialog callbacks
     * read it to decide what to cancel or show.
     */
    private String mCurOperation;
    private ErrorView mErrorView;
    private RelativeLayout mNoNetworkLayout;
    private View mEditLayout;
    private CheckBox mSelectAll;
    /**
     * Server-reported total count, reduced by one for each row removed locally, so it tracks how
     * many items remain beyond those listed.
     */
    private int mItemCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.acty_wish_list);

        NavigationBar navigation = this.getNavigationBar();
        navigation.setTitle(R.string.my_wish_list_acty_title);
        navigation.setDisplayOptions(navigation.getDisplayOptions() | 1);
        mEditItem = navigation.newNavigationBarItem(R.id.wish_list_edit, R.string.my_wish_list_acty_edit, 0, 5);
        navigation.getSecondaryNavigationBarItemGroup().addNavigationBarItem(mEditItem);
        // The edit action stays hidden until a response carries at least one item, since editing
        // an empty list has nothing to act on.
        mEditItem.setVisible(false);
        this.initView();
        // The progress dialog covers only the first load; later pull refreshes rely on the list's
        // own indicator.
        this.showProgressDialog(true);
        this.loadData();
    }

    @Override
    public void onNavigationItemClick(NavigationBarItem navigationBarItem) {
        super.onNavigationItemClick(navigationBarItem);

        switch (navigationBarItem.getId()) {
            case R.id.wish_list_edit: {
                // Whether the bottom edit bar is on screen decides the direction of the toggle, so
                // adapter mode, bar visibility and action title always flip together.
                if (mEditLayout.isShown()) {
                    mAdapter.setEditMode(false);
                    mAdapter.notifyDataSetChanged();
                    mEditLayout.setVisibility(View.GONE);
                    mEditItem.setTitle(getString(R.string.my_wish_list_acty_edit));
                } else {
                    mAdapter.setEditMode(true);
                    mAdapter.notifyDataSetChanged();
                    mEditLayout.setVisibility(View.VISIBLE);
                    mEditItem.setTitle(getString(R.string.my_wish_list_acty_done));
                }
                break;
            }
            default: {
                break;
            }
        }
    }


    private void comfirmPrompt(String msg, final String ids) {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = DialogFactory.showUpdateTipDialog(this, getString(R.string.cancel_order_dialog_title), msg,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDialog != null) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                        removeItem(ids);
                    }
                }, getString(R.string.cancel_order_dialog_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDialog != null) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                    }
                }, getString(R.string.cancel_order_dialog_cancel));
    }

    private void loadData() {
        // The response handler treats code "1" as success. On any other code it steps the page
        // back and shows either the error view, when no rows exist, or a message.
        RequestWishList req = new RequestWishList(new RequestListener<EntityWishList>() {
            @Override
            public void onResponse(EntityWishList response) {
                if (response != null) {
                    if (response.data != null) {
                        mItemCount = response.data.totalCount;
                    }
                    if (!"1".equals(response.code)) {
                        // Undoes the page increment of a failed pull-up: a failed page 3 returns
                        // to 2, and a failed page 1 stays at max(1, 0) = 1.
                        mCurPageNum = Math.max(1, mCurPageNum - 1);
                        if (mAdapter.getCount() == 0) {
                            showNoData(R.drawable.no_data, getString(R.string.error_prompt_load_fail), true);
                        } else {
                            showMessage(R.string.error_prompt_load_fail);
                        }
                    } else if ((response.data == null || response.data.wishItems == null || response.data.wishItems.size() == 0) && mCurPageNum == 1) {
                        mAdapter.removeAll();
                        showNoData(R.drawable.wish_list_no_data, getString(R.string.error_prompt_no_wish_list), false);
                    }

                    if (response.data != null && response.data.wishItems != null && response.data.wishItems.size() > 0) {
                        mEditItem.setVisible(true);
                        // Page 1 replaces the list, whether from the first load, a pull-down or a
                        // reload; later pages append.
                        if (mCurPageNum == 1) {
                            mAdapter.removeAll();
                        }
                        for (int i = 0; i < response.data.wishItems.size(); i++) {
                            EntityWishList.WishData data = response.data.wishItems.get(i);
                            // While select-all is checked, newly appended rows arrive checked, so
                            // the checkbox stays true of every row.
                            if (mSelectAll.isChecked()) {
                                data.ischeck = true;
                            }
                            mAdapter.add(response.data.wishItems.get(i));
                        }

                        mAdapter.notifyDataSetChanged();
                    }
                }
                mListView.onRefreshComplete();

                // Pull-up is offered only while more items exist. With a total of 25, page 1
                // leaves 10 rows and gives BOTH, while page 3 reaches 25 and gives
                // PULL_FROM_START; a total of 10 or fewer never offers it.
                if (mAdapter.getCount() == mItemCount || mItemCount <= 10) {
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    mListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                // Cleared before the progress dialog is dismissed, so that a dismissal reaching
                // onProgressDialogDismiss finds no pending tag to cancel and does not swap in the
                // error view.
                mCurOperation = "";
                dismissProgressDialog();
                // The back-to-top button shows only once the list has scrolled past position 11,
                // the same threshold the scroll listener uses.
                mToTop.setVisibility(((ListView) mListView.getRefreshableView()).getLastVisiblePosition() > 11 ? View.VISIBLE : View.GONE);
            }
        }, new ErrorRequestListener<Exception>() {
            @Override
            public void onErrorResponse(Exception error) {
                mCurOperation = "";
                mListView.onRefreshComplete();
                dismissProgressDialog();
                // Same page rollback as the failed-code branch: a failed page 2 goes back to 1,
                // and page 1 clamps at 1.
                mCurPageNum--;
                if(mCurPageNum <= 0) {
                    mCurPageNum = 1;
                }
                if (mAdapter.getCount() == 0) {
                    showNoData(R.drawable.no_data, getString(getErrorMessage(error, R.string.error_prompt_load_fail)), true);
                } else {
                    showMessage(getErrorMessage(error, R.string.error_prompt_load_fail));
                }
                mToTop.setVisibility(((ListView) mListView.getRefreshableView()).getLastVisiblePosition() > 11 ? View.VISIBLE : View.GONE);
            }
        });
        // Without user info no request is sent and mCurOperation keeps its old value.
        if (AppConfig.getInst().getUserInfo() != null) {
            mCurOperation = GET_WISH_LIST;
            int[] ids = LocationUtils.getLocationIds(this);
            // The first two location ids go into the request when at least two are available;
            // otherwise -1 is sent for both.
            if (ids != null && ids.length >= 2) {
                req.putParams(AppConfig.getInst().getUserInfo().systoken,
                        AppConfig.getInst().getUserInfo().token, mCurPageNum, 10, -1L, AppConfig.getInst().getUserInfo().pin, ids[0], ids[1]);
            } else {
                req.putParams(AppConfig.getInst().getUserInfo().systoken,
                        AppConfig.getInst().getUserInfo().token, mCurPageNum, 10, -1L, AppConfig.getInst().getUserInfo().pin, -1, -1);
            }
            // The request is sent with mCurOperation as its tag, so cancelRequest with the same
            // string can stop it.
            HttpUtils.getInstance().StringRequestGet(req, false, mCurOperation);
        }
    }

    private void initView() {
        mListView = (PullToRefreshListView) this.findViewById(R.id.acty_evaluation_order_list);
        mListView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.progress_indicator));
        // Both pull directions start enabled; the first response narrows this to pull-down only
        // when no more pages exist.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter = new WishListAdapter(this);
        mAdapter.setEditMode(false);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mErrorView = (ErrorView) this.findViewById(R.id.error_view);
        mErrorView.setOnClickListener(this);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always restarts at page 1, and that response replaces the rows instead
                // of appending.
                mCurPageNum = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page counter moves forward before the request; the handlers step it back if
                // that page fails.
                mCurPageNum++;
                // Hidden while more rows are loading; the response handlers set it again from the
                // final scroll position.
                mToTop.setVisibility(View.GONE);
                loadData();
            }
        });

        mToTop = findViewById(R.id.back);
        mToTop.setOnClickListener(this);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Visibility is recomputed only when the scroll state changes, not on every scroll
                // frame.
                mToTop.setVisibility(view.getLastVisiblePosition() > 11 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        mEditLayout = findViewById(R.id.acty_wish_list_bottom_rl);
        mSelectAll = (CheckBox) findViewById(R.id.acty_wish_list_checkbox);
        this.findViewById(R.id.acty_wish_list_delete).setOnClickListener(this);
        mSelectAll.setOnClickListener(this);

    }

    /**
     * 实现点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: {
                // Jumps the inner ListView to its first row and hides the button, which reappears
                // once a later scroll passes the threshold.
                mListView.getRefreshableView().setSelection(0);
                mListView.getRefreshableView().setSelected(true);
                mToTop.setVisibility(View.GONE);
                break;
            }
            case R.id.error_view: {
                // Tapping the error view retries from page 1. The view is clickable only for load
                // failures; the empty-list state is shown as non-clickable.
                mErrorView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mCurPageNum = 1;
                loadData();
                showProgressDialog(true);
                break;
            }
            case R.id.acty_wish_list_checkbox: {
                // The box's new state is copied onto every loaded row, checking or clearing all
                // rows at once.
                boolean ischecked = mSelectAll.isChecked();
                for(int i = 0; i < mAdapter.getCount(); i++) {
                    EntityWishList.WishData data = (EntityWishList.WishData) mAdapter.getItem(i);
                    data.ischeck = ischecked;
                }
                mAdapter.notifyDataSetChanged();
                break;
            }

            case R.id.acty_wish_list_delete: {
                if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
                    showMessage(R.string.no_network_tips);
                    return;
                }
                // Collects f2.f1 of each checked row that has an f2, comma-separated; two checked
                // rows give "12,34," before the trailing comma is cut, sending "12,34".
                StringBuilder ids = new StringBuilder();
                for(int i = 0; i < mAdapter.getCount(); i++) {
                    EntityWishList.WishData data = (EntityWishList.WishData) mAdapter.getItem(i);
                    if (data.ischeck && data.f2 != null) {
                        ids.append(data.f2.f1);
                        ids.append(",");
                    }
                }
                // An empty builder means no checked row had an f2, so nothing is sent and the user
                // is prompted to check an item.
                if (!TextUtils.isEmpty(ids.toString())) {
                    ids.deleteCharAt(ids.length() - 1);
                    removeItem(ids.toString());
                } else {
                    showMessage(R.string.my_wish_list_acty_no_checked_item);
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onProgressDialogDismiss() {
        super.onProgressDialogDismiss();
        // If the first or a reload request is still pending and no rows exist, closing the dialog
        // leaves the tappable error view instead of an empty list.
        if (GET_WISH_LIST.equals(mCurOperation) && mAdapter.getCount() == 0) {
            showNoData(R.drawable.no_data, getString(R.string.error_prompt_load_fail), true);
        }
        //取消网络请求
        if (!TextUtils.isEmpty(mCurOperation)) {
            HttpUtils.getInstance().cancelRequest(mCurOperation);
            mCurOperation = "";
        }
    }

    @Override
    public void onProgressDialogCancel() {
        super.onProgressDialogCancel();
        // Cancelling the dialog during a load that has nothing to show closes the screen, whereas
        // a plain dismiss shows the error view.
        if (GET_WISH_LIST.equals(mCurOperation) && mAdapter.getCount() == 0) {
            finish();
        }
        //取消网络请求
        if (!TextUtils.isEmpty(mCurOperation)) {
            HttpUtils.getInstance().cancelRequest(mCurOperation);
            mCurOperation = "";
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
            showMessage(R.string.no_network_tips);
            return;
        }

        // Adapter indexes are one less than the clicked list position. Position 0 maps to -1 and
        // is ignored, as is any position beyond the adapter rows.
        position = position - 1;
        if (position >= 0 && position < mAdapter.getCount()) {
            EntityWishList.WishData data = (EntityWishList.WishData) mAdapter.getItem(position);
            if (data.f2 != null) {
                // Opens product detail with the row's f2.f1 and f2.f2; rows without f2 do nothing.
                UIHelper.showProductDetail(this, data.f2.f1, data.f2.f2);
            }
        }
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns its pixel size, or 0
     * when the resource id is not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消网络请求
        if (!TextUtils.isEmpty(mCurOperation)) {
            // Cancels by the pending tag only; an empty tag means no request is outstanding.
            HttpUtils.getInstance().cancelRequest(mCurOperation);
        }
    }

    private void removeItem(String ids) {
        // On failure the tag is cleared and a delete-failed message shown; the local rows stay
        // untouched because the server did not confirm.
        RemoveWishItems req = new RemoveWishItems(new RemoveRequestListener(ids), new ErrorRequestListener<Exception>() {
            @Override
            public void onErrorResponse(Exception error) {
                mCurOperation = "";
                dismissProgressDialog();
                showMessage(getErrorMessage(error, R.string.my_wish_list_acty_delete_fail));
            }
        });
        // Without user info no request is sent and no progress dialog appears.
        if (AppConfig.getInst().getUserInfo() != null) {
            showProgressDialog(true);
            mCurOperation = REMOVE_ITEM;
            // The comma-separated id string is sent as a single value in productId.
            req.productId = ids;
            req.pin = AppConfig.getInst().getUserInfo().pin;
            req.token = AppConfig.getInst().getUserInfo().token;
            HttpUtils.getInstance().StringRequestGet(req, false, mCurOperation);
        }
    }

    /**
     * Replaces the list with the error view and hides the edit action. clickAble decides whether a
     * tap on the view triggers a reload from page 1.
     */
    private void showNoData(int resid, String msg, boolean clickAble) {
        mEditItem.setVisible(false);
        mErrorView.setVisibility(View.VISIBLE);
        mErrorView.setClickable(clickAble);
        mListView.setVisibility(View.GONE);
        mErrorView.setErrorInfo(resid, msg);
    }

    private void deleteListViewItem(String ids) {
        // Each part of the comma-separated ids removes at most one row: the first checked row
        // whose f2.f1 equals that value.
        String[] items = ids.split(",");
        if (items != null && items.length > 0) {
            for(int i = 0; i < items.length; i++) {
                long id = -1;
                try {
                    // A part that does not parse as a long leaves id at -1 and is skipped.
                    id = Long.valueOf(items[i]);
                } catch (Exception e) {
                }
                if (id != -1) {
                    for (int j = 0; j < mAdapter.getCount(); j++) {
                        EntityWishList.WishData data = (EntityWishList.WishData) mAdapter.getItem(j);
                        if (data.ischeck && data.f2 != null && data.f2.f1 == id) {
                            // The inner loop stops after the removal, so shifted indexes are never
                            // read within the same pass.
                            mAdapter.remove(j);
                            // Tracks the server total locally, so an emptied list can tell whether
                            // more items exist on the server.
                            mItemCount--;
                            break;
                        }
                    }
                }
            }

            // Once every loaded row is gone, edit mode is turned off. With 25 total and 10 listed,
            // deleting all 10 leaves mItemCount at 15, so the reload prompt is offered instead of
            // the empty view.
            if (mAdapter.getCount() == 0) {
                mAdapter.setEditMode(false);
                mAdapter.notifyDataSetChanged();
                mEditLayout.setVisibility(View.GONE);
                mEditItem.setVisible(false);
                mEditItem.setTitle(getString(R.string.my_wish_list_acty_edit));
                if (mItemCount <= 0) {
                    showNoData(R.drawable.wish_list_no_data, getString(R.string.error_prompt_no_wish_list), false);
                } else {
                    loadMorePrompt(getString(R.string.acty_wish_list_load_more_prompt));
                }
            } else {
                mAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onNetworkChanged() {
        if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
            // The no-network banner is created and added once, placed below the navigation bar.
            // Afterwards it is hidden when the network returns and shown again when it drops.
            if(mNoNetworkLayout == null) {
                mNoNetworkLayout = new NonetworkTopTips(this);
                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                p.topMargin = getNavigationBarHeight();
                addContentView(mNoNetworkLayout, p);
            }
            mNoNetworkLayout.setVisibility(View.VISIBLE);
        } else if(mNoNetworkLayout != null) {
            mNoNetworkLayout.setVisibility(View.GONE);
        }
    }

    private int getErrorMessage(Exception error, int defaultid) {
        // Returns the connection-failure string id for every call; neither the exception nor
        // defaultid affects the result.
        return R.string.volley_error_connection_fail;
    }
    @Override
    public void onLocalLightweightNotify(Intent intent) {
        super.onLocalLightweightNotify(intent);
        // Any other notification key is ignored. This one reloads from page 1, into the list even
        // when the empty or error view had replaced it, as a tap on that view does.
        if (intent.getStringExtra("key").equals("notify_wishlisth_changed")) {
            mErrorView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mCurPageNum = 1;
            loadData();
        }
    }

    /**
     * Keeps the id string that was sent, so that only after a successful reply are the matching
     * checked rows removed from the adapter.
     */
    private class RemoveRequestListener implements RequestListener<EntityBase> {
        private String mIds = "";
        public RemoveRequestListener(String ids) {
            mIds = ids;
        }

        @Override
        public void onResponse(EntityBase response) {
            // Cleared before the progress dialog is dismissed, for the same reason as in the load
            // handler.
            mCurOperation = "";
            dismissProgressDialog();
            if ("1".equals(response.code)) {
                deleteListViewItem(mIds);
            } else {
                showMessage(R.string.my_wish_list_acty_delete_fail);
            }
        }
    }

    /**
     * Asks whether to load the remaining items after the visible list was emptied. Confirming
     * reloads page 1 under the progress dialog; cancelling shows the tappable load-failed view,
     * from which a reload is still possible.
     */
    private void loadMorePrompt(String msg) {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = DialogFactory.showUpdateTipDialog(this, getString(R.string.cancel_order_dialog_title), msg,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDialog != null) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                        mCurPageNum = 1;
                        loadData();
                        showProgressDialog(true);
                    }
                }, getString(R.string.cancel_order_dialog_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDialog != null) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                        showNoData(R.drawable.no_data, getString(R.string.error_prompt_load_fail), true);
                    }
                }, getString(R.string.cancel_order_dialog_cancel));
    }

    /**
     * Syncs the select-all box after a row changes. A true argument holds only if every loaded row
     * is checked, and an empty adapter keeps it true; false clears the box directly.
     */
    public void checkedBoxChange(boolean checked) {
        if (checked) {
            /** 遍历 看看是否都是打了勾的 */
            for (int i = 0; i < mAdapter.getCount(); i++) {
                EntityWishList.WishData data = (EntityWishList.WishData) mAdapter.getItem(i);
                if (!data.ischeck) {
                    checked = false;
                    break;
                }
            }
        }
        mSelectAll.setChecked(checked);
    }

}
