/*
 * Lets the user walk an address hierarchy level by level, starting from the current country, and
 * sends the chosen path back through a broadcast. Each step calls requestAdrSlv with the selected
 * id and level. MyRequestAdrSlvListListener then reads the response code and pushes the current
 * entry onto addressStack. It either hands the next list to MyHandler for display or, when the
 * hierarchy ends, copies the stack into adr, broadcasts it and finishes. The listeners and the
 * handler hold the activity weakly and work on its shared handler, stack, current entry and header
 * text.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Stack;

import jd.cdyjy.overseas.market.indonesia.App;
import jd.cdyjy.overseas.market.indonesia.AppConfig;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BCLocaLightweight;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.entity.EntityAdrSlv;
import jd.cdyjy.overseas.market.indonesia.entity.EntityAdrs;
import jd.cdyjy.overseas.market.indonesia.entity.UserInfo;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.http.request.RequestAdrSlv;
import jd.cdyjy.overseas.market.indonesia.ui.adapter.AdapterAddressSelectState;
import jd.cdyjy.overseas.market.indonesia.util.HttpResponseUtils;
import jd.cdyjy.overseas.market.indonesia.util.LanguageUtils;
import jd.cdyjy.overseas.market.indonesia.util.LogUtils;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;

import me.evvedor.navigationbar.NavigationBarItem;

/**
 * 地址-地址选择-地址三级联动
 */
public class ActivityAddressSelectState extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Also the tag for every request sent by requestAdrSlv, so cancelRequest(TAG) in the dialog
     * callbacks targets exactly those requests.
     */
    protected static String TAG = ActivityAddressSelectState.class.getSimpleName();

    /**
     * Message codes for MyHandler: the OK message carries the response in msg.obj; the other two
     * carry nothing and only clear the list.
     */
    static final public int HANDLER_MSG_REQUEST_STATE_LIST_OK = 1;
    static final public int HANDLER_MSG_REQUEST_STATE_LIST_FAIL = 2;
    static final public int HANDLER_MSG_VOLLEY_ERROR_CONNECTION_FAIL = 12;

    static public final String ADDRESS_SELECT_MODE = "select_mode";

    /**
     * Id of the pseudo-entry a "-1" response may return; when it is the sole row and named all,
     * selection ends here. Fields of adr that the stack does not reach are also reset to this
     * value.
     */
    static public final int NO_DISTRICT_ID_TAG = -1;
    static public final String NO_DISTRICT_TAG = "All";// 表示这个城市或者州不分层区

    /**
     * Response code meaning the current entry has no children; onResponse then ends selection with
     * the stack as it stands.
     */
    private static final String NOMORE_ADDRESS_FLAG = "2";


    /**
     * Both listeners are created once per activity and reused for every request that requestAdrSlv
     * sends.
     */
    private RequestListener<EntityAdrSlv> requestStateListListener = new MyRequestAdrSlvListListener(this);

    private ErrorRequestListener<Exception> errorRequestStateListListener = new MyErrorRequestAdrSlvListListener(this);

    /**
     * Set to null by onProgressDialogCancel; both listeners check it before posting, so responses
     * that arrive after a cancel are dropped.
     */
    private MyHandler handler = new MyHandler(this);

    private ListView list_view;
    private View emptyView;
    private TextView acty_address_select_state_empty_tv;
    private ImageView acty_address_select_state_empty_iv;
    private View acty_address_select_state_head_tv;
    private TextView item_address_state_head_tv;

    private AdapterAddressSelectState adapter;
    /**
     * Handed to the adapter in initView; onProgressDialogDismiss reads its size to decide whether
     * to show the retry hint.
     */
    private ArrayList<Object> list = new ArrayList<>();

    /**
     * Never assigned after this initializer, so onResponse makes the header visible whenever it
     * sets a header text.
     */
    private boolean isAddedHeaderView = false;

    private RelativeLayout mNoNetworkLayout;

    /**
     * One step of the selection: the id and level sent to the server, plus the name and parent id
     * copied from the list row that led to it.
     */
    public static class EntityAddress implements Serializable {
        private static final long serialVersionUID = 1L;
        public int parentAddressId;
        public int addressId;
        public String addressName;

        /**
         * Sent as the request's idType; the root starts at REQUEST_FIRST_LEVEL and onItemClick
         * derives the level for each later step.
         */
        public int level;
    }

    private final int REQUEST_FIRST_LEVEL = 1;
    /**
     * The entry most recently requested; onResponse pushes it only when the server returns rows or
     * ends selection, so a failed request adds no level.
     */
    private EntityAddress address;
    /**
     * Record received under the extra "adr"; the back button returns it unchanged, while the final
     * broadcasts first overwrite f7, f10, f9, f8, f17, f18 and f19 from the stack.
     */
    private EntityAdrs.Data adr;

    //记录地址层级
    private Stack<EntityAddress> addressStack = new Stack<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.acty_address_select_state_list);

        //获取到从上一层级传递过来的对象
        if (getIntent() != null) {
            // Without extras adr stays null, and the back button below then does nothing, not even
            // close the page.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                adr = (EntityAdrs.Data) bundle.getSerializable("adr");
            }
        }

        mNoNetworkLayout = (RelativeLayout) findViewById(R.id.no_network);
        NavigationBarItem leftTitleItem = getNavigationBar().newNavigationBarItem(0, "", R.drawable.ic_back, 3);
        leftTitleItem.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network the page closes without broadcasting; otherwise adr is returned
                // as received through notifySelectAdrCity.
                if (adr != null) {
                    if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
                        showMessage(R.string.no_network_tips);
                        finish();
                        return;
                    }
                    //调用广播通知更新地址
                    BCLocaLightweight.notifySelectAdrCity(App.getInst(), adr);
                    finish();
                }
            }
        });
        getNavigationBar().getPrimaryNavigationBarItemGroup().addNavigationBarItem(leftTitleItem);

        getNavigationBar().setTitle(getString(R.string.activity_address_select_state_title));
        // initView must run before initData, because the request path and the listeners use the
        // views and the adapter it creates.
        initView();

        initData();
    }

    private void initView() {
        list_view = (ListView) findViewById(R.id.acty_address_select_state_list_lv);
        list_view.setOnItemClickListener(this);

        emptyView = findViewById(R.id.empty);
        // Retries the request for the entry held in address, the one whose list did not load.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideEmptyView();
                requestAdrSlv(address.addressId, address.level);
            }
        });

        acty_address_select_state_empty_tv = (TextView) findViewById(R.id.acty_address_select_state_empty_tv);
        acty_address_select_state_empty_iv = (ImageView) findViewById(R.id.acty_address_select_state_empty_iv);

        // The list shows emptyView by itself whenever the adapter has no rows; hideEmptyView and
        // showEmptyView only toggle the hint text and icon inside it.
        list_view.setEmptyView(emptyView);
        hideEmptyView();

        acty_address_select_state_head_tv = findViewById(R.id.acty_address_select_state_head_tv);
        item_address_state_head_tv = (TextView) acty_address_select_state_head_tv.findViewById(R.id.item_address_state_head_tv);
        item_address_state_head_tv.setText("");
        // The header stays hidden until a response with rows arrives while a name is available for
        // it.
        acty_address_select_state_head_tv.setVisibility(View.GONE);

        adapter = new AdapterAddressSelectState(this);
        adapter.setItems(list);
        list_view.setAdapter(adapter);
    }

    /**
     * Builds the root step from the current country id at level 1. Its name stays null and its
     * parent id stays 0, so the first response adds no header text.
     */
    private void initData() {
        if (!(NetUtils.isNetworkAvailable(this.getApplicationContext()))) {
            showMessage(R.string.no_network_tips);
            return;
        }
        EntityAddress tmp = new EntityAddress();
        tmp.addressId = LanguageUtils.getCurrentCountryId();
        tmp.level = REQUEST_FIRST_LEVEL;
        address = tmp;

        requestAdrSlv(tmp.addressId, tmp.level);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!(NetUtils.isNetworkAvailable(this.getApplicationContext())) && view != mNoNetworkLayout) {
            showMessage(R.string.no_network_tips);
            return;
        }
        LogUtils.d(TAG, "onItemClick: position:" + position + ", id:" + id);
        AdapterAddressSelectState adapter = (AdapterAddressSelectState) parent.getAdapter();
        // Rows are the EntityAdrSlv.Data objects that MyHandler put into the adapter.
        EntityAdrSlv.Data selectAddress = (EntityAdrSlv.Data) adapter.getItem(position);

        EntityAddress tmp = new EntityAddress();
        tmp.addressId = selectAddress.addressId;
        tmp.addressName = selectAddress.addressName;
        tmp.parentAddressId = selectAddress.parentAddressId;

        // Compares the current entry's parent with the top of addressStack. The stack is not empty
        // here, because rows reach the list only after onResponse pushed an entry. When the two
        // differ, the top entry's level is raised in place and reused. Example: after the first
        // response the stack holds the country entry at level 1 with parent 0, so unless the
        // country id is 0 a click yields level 2, and the stacked entry now reads 2 as well. When
        // they match, the current level is reused.
        if (address.parentAddressId != addressStack.get(addressStack.size() - 1).addressId) {
            tmp.level = ++addressStack.get(addressStack.size() - 1).level;
        } else {
            tmp.level = address.level;
        }

        // The new entry becomes current before its list arrives; it is pushed only if its response
        // succeeds.
        address = tmp;
        requestAdrSlv(tmp.addressId, tmp.level);
    }

    @Override
    public void onProgressDialogDismiss() {
        // Drops in-flight requests and any results already queued, so the list is not repainted
        // after the dialog has closed.
        HttpUtils.getInstance().cancelRequest(TAG);
        if (null != handler) {
            handler.removeMessages(HANDLER_MSG_REQUEST_STATE_LIST_OK);
            handler.removeMessages(HANDLER_MSG_REQUEST_STATE_LIST_FAIL);
            handler.removeMessages(HANDLER_MSG_VOLLEY_ERROR_CONNECTION_FAIL);
        }

        // With nothing loaded, reveals the hint so the user can tap it to retry.
        if (null != list && list.size() == 0) {
            showEmptyView();
        }
    }

    @Override
    public void onProgressDialogCancel() {
        dismissProgressDialog();
        HttpUtils.getInstance().cancelRequest(TAG);
        if (null != handler) {
            handler.removeMessages(HANDLER_MSG_REQUEST_STATE_LIST_OK);
            handler.removeMessages(HANDLER_MSG_REQUEST_STATE_LIST_FAIL);
            handler.removeMessages(HANDLER_MSG_VOLLEY_ERROR_CONNECTION_FAIL);
            // With the handler nulled, both listeners ignore any response that still arrives
            // before the activity finishes.
            handler = null;
        }

        finish();
    }

    @Override
    public void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }


    /**
     * Turns any transport error into a CONNECTION_FAIL message; the weak reference lets a finished
     * activity be collected while its request is still pending.
     */
    private static class MyErrorRequestAdrSlvListListener implements ErrorRequestListener<Exception> {
        private WeakReference<ActivityAddressSelectState> activity;

        public MyErrorRequestAdrSlvListListener(ActivityAddressSelectState activity) {
            this.activity = new WeakReference<ActivityAddressSelectState>(activity);
        }

        @Override
        public void onErrorResponse(Exception error) {
            LogUtils.e(TAG, "======AdrSlv.onErrorResponse:" + error);
            if (activity != null && activity.get() != null && activity.get().handler != null) {
                activity.get().handler.sendEmptyMessage(HANDLER_MSG_VOLLEY_ERROR_CONNECTION_FAIL);
            }
        }
    }

    /**
     * Routes each response by its code. "1" shows the next level; "-1" ends selection only when
     * the sole row is the All pseudo-entry; "2" ends selection at the current entry. Any other
     * code shows the server message and the empty hint.
     */
    private static class MyRequestAdrSlvListListener implements RequestListener<EntityAdrSlv> {
        private WeakReference<ActivityAddressSelectState> activity;

        public MyRequestAdrSlvListListener(ActivityAddressSelectState activity) {
            this.activity = new WeakReference<ActivityAddressSelectState>(activity);
        }

        @Override
        public void onResponse(EntityAdrSlv response) {
            LogUtils.d(TAG, "======AdrSlv.onResponse:" + response);
            if (response == null) {
                HttpResponseUtils.showHttpResponseToast(activity.get(), response);
                return;
            }
            // Every branch below dereferences the activity and its handler, so nothing runs once
            // either is gone.
            if (null == activity || activity.get() == null || activity.get().handler == null) return;
            if ("1".equals(response.code)) {
                //当前层还存在列表项
                boolean isEmpty = activity.get().isEmptyData(response);
                if (!isEmpty) {
                    // The header gains one name per level, separated by spaces: with header "A"
                    // and current entry "B" it becomes "A B". The root entry has no name, so the
                    // first list leaves the header empty and hidden.
                    StringBuilder state = new StringBuilder();
                    if (!TextUtils.isEmpty(activity.get().item_address_state_head_tv.getText())) {
                        state.append(activity.get().item_address_state_head_tv.getText().toString()).append(" ");
                    }

                    if (!TextUtils.isEmpty(activity.get().address.addressName))
                        state.append(activity.get().address.addressName).toString();

                    if (!TextUtils.isEmpty(state)) {
                        if (activity.get().isAddedHeaderView == false) {
                            activity.get().acty_address_select_state_head_tv.setVisibility(View.VISIBLE);
                        }
                        activity.get().item_address_state_head_tv.setText(state);
                    }
                    // Pushed only once rows are known to exist, so each stacked entry either had
                    // children shown or ended the selection.
                    activity.get().addressStack.push(activity.get().address);
                    Message msg = activity.get().handler.obtainMessage();
                    msg.what = HANDLER_MSG_REQUEST_STATE_LIST_OK;
                    msg.obj = response;
                    activity.get().handler.sendMessage(msg);
                }
            } else if ("-1".equals(response.code)) {
                //下一层只有 All 项时直接结束选择
                boolean isEmpty = activity.get().isEmptyData(response);
                if (!isEmpty) {
                    if (null != response.data && response.data.size() == 1) {
                        EntityAdrSlv.Data tmp = response.data.get(0);

                        // Matches the pseudo-entry by id -1 and by the name all in any letter
                        // case; any other single row, or a different row count, falls through to
                        // the failure handling below.
                        if (tmp != null && !TextUtils.isEmpty(tmp.addressName) && NO_DISTRICT_ID_TAG == tmp.addressId && "all".equals(tmp.addressName.toLowerCase())) {
                            // The current entry is pushed first so that the loop below writes it
                            // as the deepest level.
                            activity.get().addressStack.push(activity.get().address);

                            // Fields the stack does not reach keep -1 or an empty name instead of
                            // values from an earlier address.
                            activity.get().adr.f7 = NO_DISTRICT_ID_TAG;
                            activity.get().adr.f10 = NO_DISTRICT_ID_TAG;
                            activity.get().adr.f17 = "";
                            activity.get().adr.f9 = NO_DISTRICT_ID_TAG;
                            activity.get().adr.f18 = "";
                            activity.get().adr.f8 = NO_DISTRICT_ID_TAG;
                            activity.get().adr.f19 = "";

                            // The stack index decides the field: 0 goes to f7, 1 to f10/f17, 2
                            // to f9/f18 and 3 to f8/f19. Entries past index 3 are ignored.
                            // This depends on pushes happening only in onResponse, in request
                            // order.
                            for (int i = 0; i < activity.get().addressStack.size(); i++) {
                                EntityAddress address = activity.get().addressStack.get(i);
                                switch (i) {
                                    case 0:
                                        activity.get().adr.f7 = address.addressId;
                                        break;
                                    case 1:
                                        activity.get().adr.f10 = address.addressId;
                                        activity.get().adr.f17 = address.addressName;
                                        break;
                                    case 2:
                                        activity.get().adr.f9 = address.addressId;
                                        activity.get().adr.f18 = address.addressName;
                                        break;
                                    case 3:
                                        activity.get().adr.f8 = address.addressId;
                                        activity.get().adr.f19 = address.addressName;
                                }
                            }
                            // The filled adr leaves only through this broadcast, after which the
                            // page closes.
                            BCLocaLightweight.notifySelectAdrState(App.getInst(), activity.get().adr);
                            activity.get().finish();

                            return;
                        }
                    }

                    HttpResponseUtils.showHttpResponseToast(activity.get(), response);
                    activity.get().handler.sendEmptyMessage(HANDLER_MSG_REQUEST_STATE_LIST_FAIL);
                    activity.get().showEmptyView();
                }
            } else if (NOMORE_ADDRESS_FLAG.equals(response.code)) {
                //下一层没有地址，返回当前层数据
                boolean isEmpty = activity.get().isEmptyData(response);
                if (!isEmpty) {
                    // Same write-back as the All case. Example: with country, A and B stacked, f7
                    // gets the country id, f10/f17 get A, f9/f18 get B, and f8/f19 stay -1 and
                    // empty.
                    activity.get().addressStack.push(activity.get().address);

                    activity.get().adr.f7 = -1;
                    activity.get().adr.f10 = -1;
                    activity.get().adr.f17 = "";
                    activity.get().adr.f9 = -1;
                    activity.get().adr.f18 = "";
                    activity.get().adr.f8 = -1;
                    activity.get().adr.f19 = "";

                    for (int i = 0; i < activity.get().addressStack.size(); i++) {
                        EntityAddress address = activity.get().addressStack.get(i);
                        switch (i) {
                            case 0:
                                activity.get().adr.f7 = address.addressId;
                                break;
                            case 1:
                                activity.get().adr.f10 = address.addressId;
                                activity.get().adr.f17 = address.addressName;
                                break;
                            case 2:
                                activity.get().adr.f9 = address.addressId;
                                activity.get().adr.f18 = address.addressName;
                                break;
                            case 3:
                                activity.get().adr.f8 = address.addressId;
                                activity.get().adr.f19 = address.addressName;
                        }
                    }

                    BCLocaLightweight.notifySelectAdrState(App.getInst(), activity.get().adr);
                    activity.get().finish();
                }
            } else {
                // Any unknown code clears the list and shows the server's message with the retry
                // hint.
                HttpResponseUtils.showHttpResponseToast(activity.get(), response);
                activity.get().handler.sendEmptyMessage(HANDLER_MSG_REQUEST_STATE_LIST_FAIL);
                activity.get().showEmptyView();
            }
        }
    }

    /**
     * Treats only a non-null, zero-length row list as empty. It then shows the server message
     * unless the code is "1", posts a FAIL message to clear the list, and shows the hint. A null
     * row list returns false, so callers carry on with it.
     */
    public boolean isEmptyData(EntityAdrSlv response) {
        boolean isEmpty = false;
        if (response.data != null && response.data.size() == 0) {
            isEmpty = true;
            if (!"1".equals(response.code)) {
                HttpResponseUtils.showHttpResponseToast(this, response);
            }
            handler.sendEmptyMessage(HANDLER_MSG_REQUEST_STATE_LIST_FAIL);
            showEmptyView();
        }
        return isEmpty;
    }

    @SuppressLint("HandlerLeak")
    public static class MyHandler extends Handler {
        private WeakReference<ActivityAddressSelectState> activity;

        public MyHandler(ActivityAddressSelectState activity) {
            this.activity = new WeakReference<ActivityAddressSelectState>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MSG_REQUEST_STATE_LIST_OK:
                    LogUtils.d(TAG, "======HANDLER_MSG_REQUEST_STATE_LIST_OK======");
                    EntityAdrSlv adrSlv = (EntityAdrSlv) msg.obj;
                    if (activity != null && activity.get() != null) {
                        activity.get().dismissProgressDialog();
                        if (null != adrSlv && adrSlv.data != null) {
                            // Replaces the rows rather than appending, since each response is a
                            // whole new level.
                            activity.get().adapter.items().clear();
                            // Once the stack holds three or more entries, each later list is shown
                            // with adapter level 3.
                            if (activity.get().addressStack.size() >= 3) {
                                activity.get().adapter.setLevel(3);
                            }
                            activity.get().adapter.items().addAll(adrSlv.data);
                            activity.get().adapter.notifyDataSetChanged();
                        } else {
                            activity.get().showMessage(activity.get().getString(R.string.activity_http_request_ok_but_return_obj_null));
                        }
                    }

                    break;

                case HANDLER_MSG_REQUEST_STATE_LIST_FAIL:
                    LogUtils.d(TAG, "======HANDLER_MSG_REQUEST_STATE_LIST_FAIL======");
                    if (null != activity) {
                        activity.get().dismissProgressDialog();
                        activity.get().adapter.items().clear();
                        activity.get().adapter.notifyDataSetChanged();
                    }
                    break;

                case HANDLER_MSG_VOLLEY_ERROR_CONNECTION_FAIL:
                    if (activity != null && activity.get() != null) {
                        HttpResponseUtils.showVolleyExceptionToast(activity.get());
                        activity.get().dismissProgressDialog();
                        activity.get().adapter.items().clear();
                        activity.get().adapter.notifyDataSetChanged();
                    }

                    break;
            }

        }
    }

    /**
     * Sends one lookup for id at level idType with the session token, tagged with TAG. The dialog
     * is shown first and closed at once when nobody is logged in; in that case no listener runs
     * and nothing is pushed.
     */
    private void requestAdrSlv(int id, int idType) {
        showProgressDialog(true);
        if (!AppConfig.getInst().isLogin()) {
            showMessage(this.getString(R.string.activity_http_request_tips_not_login));
            dismissProgressDialog();
            return;
        }
        UserInfo user = AppConfig.getInst().getUserInfo();
        RequestAdrSlv requestAddressStateList = new RequestAdrSlv(requestStateListListener, errorRequestStateListListener);
        requestAddressStateList.setArgs(user.systoken, id, idType);
        HttpUtils.getInstance().StringRequestGet(requestAddressStateList, TAG);
    }

    /**
     * Only toggles the banner; it does not retry a request that failed while the device was
     * offline.
     */
    @Override
    public void onNetworkChanged() {
        if (NetUtils.isNetworkAvailable(getApplicationContext())) {
            mNoNetworkLayout.setVisibility(View.GONE);
        } else {
            mNoNetworkLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideEmptyView() {
        acty_address_select_state_empty_tv.setVisibility(View.GONE);
        acty_address_select_state_empty_iv.setVisibility(View.GONE);
    }

    private void showEmptyView() {
        acty_address_select_state_empty_tv.setVisibility(View.VISIBLE);
        acty_address_select_state_empty_iv.setVisibility(View.VISIBLE);
    }

}
