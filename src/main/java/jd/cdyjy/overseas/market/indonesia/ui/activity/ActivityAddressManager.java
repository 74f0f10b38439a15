/*
 * Shows the signed-in user's address list and, depending on the entry mode read from the launching
 * intent, lets the user edit addresses, mark one as the default, or pick one and return. onCreate
 * reads the passed address and mode, builds the navigation bar, sets up the list and empty view in
 * initView, then loads the list through requestAddressList. MyRequestAdrsListener fills the shared
 * mList that the adapter displays. Row clicks either open the add/edit screen, send a save request
 * whose reply MyRequestEadrListener applies through changeDefaultAdr, or broadcast the chosen
 * address and finish. Results from other screens arrive through onLocalLightweightNotify and patch
 * mList in place, while mCurOperation holds the tag of the request in flight so that cancelling
 * the progress dialog cancels that request.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import jd.cdyjy.overseas.market.indonesia.AppConfig;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BCLocaLightweight;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.entity.EntityAdr;
import jd.cdyjy.overseas.market.indonesia.entity.EntityAdrs;
import jd.cdyjy.overseas.market.indonesia.entity.EntityAdrs.Data;
import jd.cdyjy.overseas.market.indonesia.entity.UserInfo;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.http.request.RequestAdrManager;
import jd.cdyjy.overseas.market.indonesia.http.request.RequestNewAddAddress;
import jd.cdyjy.overseas.market.indonesia.ui.adapter.AdapterAddressManager;
import jd.cdyjy.overseas.market.indonesia.util.HttpResponseUtils;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;

import me.evvedor.navigationbar.NavigationBarItem;

/**
 * 地址管理
 */
public class ActivityAddressManager extends BaseActivity implements View.OnClickListener {

    /**
     * 无网络
     */
    private RelativeLayout mNoNetworkLayout;
    private ListView mListView;
    /**
     * Backing list shared with the adapter. It is filled by the list reply and patched in place by
     * the notify handlers, so each change must be followed by notifyDataSetChanged. onDestroy sets
     * it to null, which is why the handlers check it first.
     */
    private ArrayList<Object> mList;

    /**
     * Tag of the request in flight, which is its request class name, or empty when none is
     * running. The same string is passed to HttpUtils when sending, so onProgressDialogCancel can
     * cancel exactly that request.
     */
    private String mCurOperation = "";

    /**
     * Read from the ENTRY_ADDRESS_ACTY_MODE extra and stays -1 when the extra is absent. Mode 1
     * lets a row tap change the default address. In any other mode that tap picks the address and
     * closes the screen, and the address is broadcast only for modes 2, 241 and 242.
     */
    public int entry_mode = -1;//进入界面模式 1为我的 2为填写订单 3为填写发票 241/242为售后
    public static final int ENTRY_FROM_MINE_EDIT_ADR = 1;//进入界面模式 1：我的
    public static final int ENTRY_FROM_FILLORDER_SELECT_ADR = 2;//进入界面模式 2：
    public static final int ENTRY_FROM_FILLINVOICE_ADD_ADR = 3;//进入界面模式 3
    public static final int ENTRY_FROM_AFTER_SALE_REPAIR_ADD_ADR = 241;//进入界面模式 241
    public static final int ENTRY_FROM_AFTER_SALE_EXCHANG_ADD_ADR = 242;//进入界面模式 242


    /**
     * Matched against the "value" int of the adr_manager_add_addr_result notification to tell an
     * added address (2) from an edited one (1).
     */
    private static final int RQ_CODE_ADD_ADDR_FOR_ADDR_MGR = 2;
    private static final int RQ_CODE_EDIT_ADDR_FOR_ADDR_MGR = 1;

    private ImageView acty_address_manager_empty_iv;
    private TextView acty_address_manager_empty_tv;
    public static final String ENTRY_ADDRESS_ACTY_MODE = "entry_mode";               //进入界面模式
    public static final String ENTITYADRS_DATA_TAG = "adr";
    /**
     * Address passed in by the caller. In modes 2, 241 and 242, the listed entry with the same f1
     * is marked isCheck when the list arrives.
     */
    private EntityAdrs.Data adr;                                                                        //单个地址
    private View emptyView;

    public AdapterAddressManager mAdapter;

    /**
     * Set to true when loading fails and to false when a successful load returns no entries. A tap
     * on the empty view retries only while it is true.
     */
    public boolean b_need_refresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_address_manager);
        // Extras are read before initView, because initView uses entry_mode to configure the
        // adapter.
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                adr = (EntityAdrs.Data) bundle.getSerializable(ENTITYADRS_DATA_TAG);
                entry_mode = bundle.getInt(ENTRY_ADDRESS_ACTY_MODE, -1);
            }
        }
        getNavigationBar().setTitle(getString(R.string.activity_address_manager_title));
        // Item ids 1 and 2 are the ones handled in onNavigationItemClick: 1 closes the screen and
        // 2 opens ActivityAddAddress.
        getNavigationBar().getPrimaryNavigationBarItemGroup().addNavigationBarItem(getNavigationBar().newNavigationBarItem(1, "", R.drawable.ic_back, 3));
        getNavigationBar().getSecondaryNavigationBarItemGroup().addNavigationBarItem(getNavigationBar().newNavigationBarItem(2, "",
                R.drawable.title_bar_plus_btn, 3));

        // initView has to run before requestAddressList, because the reply callbacks use mList,
        // mAdapter and emptyView, which are created there.
        initView();
        requestAddressList();
    }

    private View mBackTopBtn;

    private void initView() {
        emptyView = findViewById(R.id.empty);
        mBackTopBtn = findViewById(R.id.activity_address_manager_back_top);
        mNoNetworkLayout = (RelativeLayout) findViewById(R.id.no_network);
        mListView = ((ListView) findViewById(R.id.activity_address_manager_listview));
        acty_address_manager_empty_tv = (TextView) findViewById(R.id.acty_address_manager_empty_tv);
        acty_address_manager_empty_iv = (ImageView) findViewById(R.id.acty_address_manager_empty_iv);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Shows the back-to-top button once the last visible row index passes 6. For
                // example, a last visible index of 7 shows it, and 6 hides it.
                if (view.getLastVisiblePosition() > 6) {
                    mBackTopBtn.setVisibility(View.VISIBLE);
                } else {
                    mBackTopBtn.setVisibility(View.GONE);
                }
            }
        });

        mBackTopBtn.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Jumps to the first row and hides the button at once, without waiting for a later
                // scroll callback.
                mListView.setSelection(0);
                mListView.setSelected(true);
                mBackTopBtn.setVisibility(View.GONE);
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap retries only after a failed load. After an empty but successful load,
                // b_need_refresh is false, so the tap does nothing.
                if (b_need_refresh) {
                    if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
                        showMessage(R.string.no_network_tips);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        requestAddressList();
                    }
                }
            }
        });
        mList = new ArrayList<Object>();
        mAdapter = new AdapterAddressManager(this);
        mAdapter.setItems(mList);
        mAdapter.setClickListener(this);
        mListView.setAdapter(mAdapter);
        // The ListView uses emptyView when the adapter has no rows. It is set GONE right after, so
        // it stays hidden until a reply handler makes it visible.
        mListView.setEmptyView(emptyView);
        emptyView.setVisibility(View.GONE);
        // Only mode 1 tells the adapter that rows may change the default address.
        if (entry_mode == ENTRY_FROM_MINE_EDIT_ADR) {
            mAdapter.mChangeDefaultAdr = true;
        } else {
            mAdapter.mChangeDefaultAdr = false;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Clearing mList and setting it to null makes the later list updates in the callbacks skip
        // their work. Both request tags this screen sends are then cancelled.
        if (mList != null) {
            mList.clear();
            mList = null;
        }
        HttpUtils.getInstance().cancelRequest(RequestAdrManager.class.getName());
        HttpUtils.getInstance().cancelRequest(RequestNewAddAddress.class.getName());
        super.onDestroy();
    }

    @Override
    public void onProgressDialogDismiss() {
        super.onProgressDialogDismiss();
    }

    @Override
    public void onProgressDialogCancel() {
        super.onProgressDialogCancel();
        // Cancelling the dialog cancels the tracked request. If that request was the list load,
        // the screen also closes. A cancelled save leaves the screen open, and in both cases the
        // tag is reset.
        if (!TextUtils.isEmpty(mCurOperation)) {
            HttpUtils.getInstance().cancelRequest(mCurOperation);
            if (RequestAdrManager.class.getName().equals(mCurOperation)) {
                finish();
            }
            mCurOperation = "";
        }
    }

    @Override
    public void onNavigationItemClick(NavigationBarItem item) {
        switch (item.getId()) {
            case 1:
                finish();
                break;
            case 2:
                // Adding an address needs a network connection. The current entry_mode is
                // forwarded to the add screen.
                if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
                        showMessage(R.string.no_network_tips);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt(ENTRY_ADDRESS_ACTY_MODE, entry_mode);
                    openActivity(ActivityAddAddress.class, bundle);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Row views carry their list position as a tag. A missing or non-numeric tag leaves pos at
        // -1, which fails the bounds checks below, so the click is ignored.
        int pos = -1;
        try {
            pos = Integer.valueOf((view.getTag().toString()));
        } catch (Exception e) {
        }
        switch (view.getId()) {
            case R.id.item_address_mgr_item_left_rl://编辑地址
                // Opens the add/edit screen with this address and the current entry mode.
                if (pos >= 0 && pos < mList.size() && mList.get(pos) != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(ENTITYADRS_DATA_TAG, (Data) mList.get(pos));
                    bundle.putInt(ENTRY_ADDRESS_ACTY_MODE, entry_mode);
                    openActivity(ActivityAddAddress.class, bundle);
                }
                break;
            case R.id.item_address_mgr_item_right_rl:
                if (pos >= 0 && pos < mList.size() && mList.get(pos) != null) {
                    Data tmp = (Data) mList.get(pos);
                    if (entry_mode == ENTRY_FROM_MINE_EDIT_ADR) {//设为默认地址
                        // An address that is already default does nothing; otherwise its flag is
                        // set only while the save request is built, and the list takes it from the reply.
                        if (!tmp.f13) {
                            tmp.f13 = true;
                            showProgressDialog(true);
                            requestSaveAddress(tmp);
                            tmp.f13 = false;
                        }
                    } else {//选择地址
                        // Outside mode 1 the tap chooses the address. broadcastAdr sends it only
                        // for modes 2, 241 and 242, but the screen closes in every such mode.
                        broadcastAdr(tmp);
                        finish();
                    }
                }
                break;
        }
    }

    /**
     * 广播数据
     *
     * @param data
     */
    private void broadcastAdr(Data data) {
        // Each selection mode sends its own notification. Modes other than 2, 241 and 242 send
        // nothing.
        if (entry_mode == ENTRY_FROM_FILLORDER_SELECT_ADR) {
            BCLocaLightweight.notifyAdrResult(this, 3, data);
        }
        if (entry_mode==ENTRY_FROM_AFTER_SALE_EXCHANG_ADD_ADR){
            BCLocaLightweight.notifyAfterSaleExchangeSelectAdrObj(this, data);
        }
        if (entry_mode==ENTRY_FROM_AFTER_SALE_REPAIR_ADD_ADR){
            BCLocaLightweight.notifyAfterSaleRepairSelectAdrObj(this, data);
        }
    }

    @Override
    public void onNetworkChanged() {
        // The no-network banner follows the current connectivity each time the base class reports
        // a change.
        if (NetUtils.isNetworkAvailable(getApplicationContext())) {
            mNoNetworkLayout.setVisibility(View.GONE);
        } else {
            mNoNetworkLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取地址列表请求
     */
    private void requestAddressList() {
        // Without a login, only a message is shown: no request is sent and no progress dialog
        // appears.
        if (!AppConfig.getInst().isLogin()) {
            showMessage(getResources().getString(R.string.activity_http_request_tips_not_login));
        } else {
            RequestAdrManager request = new RequestAdrManager(new MyRequestAdrsListener(), new ErrorRequestListener<Exception>() {
                @Override
                public void onErrorResponse(Exception error) {
                    mCurOperation = "";
                    dismissProgressDialog();
                    b_need_refresh = true;
                    showMessage(false, R.string.volley_error_connection_fail);
                    emptyView.setVisibility(View.VISIBLE);
                    int err_id = R.string.activity_address_list_null_network_error;
                    // Any failure gets the network-error text by default. Only a Volley error that
                    // carries an HTTP 403 response switches to the 403 text, so a 500 status keeps
                    // the network-error text.
                    if (null != error && error instanceof VolleyError) {
                        NetworkResponse response = ((VolleyError) error).networkResponse;
                        if (null != response) {
                            switch (response.statusCode) {
                                case 403:
                                    err_id = R.string.label_other_page_no_data_403;
                                    break;
                            }
                        }
                    }
                    changeEmptyView(R.drawable.address_get_fail_fresh_again, err_id);
                }
            });
            showProgressDialog(true);
            // The tag is recorded before sending, so a cancel during the load targets this
            // request.
            mCurOperation = RequestAdrManager.class.getName();
            UserInfo userInfo = AppConfig.getInst().getUserInfo();
            // Credentials come from the stored user info, which is read only after the isLogin
            // check has passed.
            request.setArgs(userInfo.systoken, userInfo.token, userInfo.pin);
            HttpUtils.getInstance().StringRequestGet(request, mCurOperation);
        }
    }

    /**
     * 保存地址
     *
     * @param model
     */
    private void requestSaveAddress(Data model) {
        if (!AppConfig.getInst().isLogin()) {
            showMessage(getResources().getString(R.string.activity_http_request_tips_not_login));
        } else {
            RequestNewAddAddress request = new RequestNewAddAddress(new MyRequestEadrListener(), new ErrorRequestListener<Exception>() {
                @Override
                public void onErrorResponse(Exception error) {
                    // On failure only the tag, dialog and message are handled. The row's f13 was
                    // already reset by the caller, so the list keeps its previous flags.
                    mCurOperation = "";
                    dismissProgressDialog();
                    showMessage(false, R.string.volley_error_connection_fail);
                }
            });
            mCurOperation = RequestNewAddAddress.class.getName();
            UserInfo userInfo = AppConfig.getInst().getUserInfo();
            // The address fields are passed in this fixed order, with f16 placed before f14. The
            // caller sets f13 to true just before this call, so the request carries the flag for
            // this address.
            request.setArgs(userInfo.systoken, userInfo.token, userInfo.pin, model.f1, model.f2, model.f3, model.f4, model.f5, model.f6, model.f7, model.f8, model.f9, model.f10,
                    model.f11, model.f12, model.f13, model.f16, model.f14);
            HttpUtils.getInstance().StringRequestGet(request, mCurOperation);
        }
    }

    /**
     * Swaps only the placeholder image and text. Callers make emptyView visible themselves.
     */
    private void changeEmptyView(int resId, int stringResId) {
        acty_address_manager_empty_tv.setText(getString(stringResId));
        acty_address_manager_empty_iv.setImageResource(resId);
    }

    /**
     * 地址列表请求回调
     */
    private class MyRequestAdrsListener implements RequestListener<EntityAdrs> {
        @Override
        public void onResponse(EntityAdrs response) {
            mCurOperation = "";
            dismissProgressDialog();
            // Code "1" means success. A null reply or any other code is treated as a failure,
            // which enables retry and shows the retry placeholder.
            if (response != null && "1".equals(response.code)) {
                if (response.data != null && response.data.size() > 0) {
                    if (mList != null) {
                        // Modes 242, 241 and 2 are the selection modes. If an address was passed
                        // in, each entry is marked isCheck only when its f1 equals that address's
                        // f1, and every other entry is unmarked.
                        if (entry_mode == 242 || entry_mode == 241 || entry_mode == 2) {
                            if (adr != null) {
                                for (Data data : response.data) {
                                    if (data != null && data.f1 == adr.f1) {
                                        data.isCheck = true;
                                    } else {
                                        data.isCheck = false;
                                    }
                                }
                            }
                        }
                        // Entries are appended to whatever mList already holds.
                        mList.addAll(response.data);
                        mAdapter.notifyDataSetChanged();
                    }
                    // The first entry with f13 set is stored as the app-wide default_address, even
                    // if mList is already null. If no entry has it, the stored value is left
                    // unchanged.
                    for (Data data : response.data) {
                        if (data != null && data.f13) {
                            AppConfig.getInst().default_address = data;
                            break;
                        }
                    }
                } else {
                    // A successful but empty list shows the no-address placeholder and turns off
                    // tap-to-retry.
                    b_need_refresh = false;
                    emptyView.setVisibility(View.VISIBLE);
                    changeEmptyView(R.drawable.no_address_here, R.string.activity_address_list_null);
                }
            } else {
                b_need_refresh = true;
                showMessage(R.string.activity_address_manager_tips_request_adrs_fail);
                emptyView.setVisibility(View.VISIBLE);
                changeEmptyView(R.drawable.address_get_fail_fresh_again, R.string.activity_address_list_null_network_error);
            }
        }
    }


    /**
     * 保存地址请求回调
     */
    private class MyRequestEadrListener implements RequestListener<EntityAdr> {
        @Override
        public void onResponse(EntityAdr response) {
            mCurOperation = "";
            dismissProgressDialog();
            // On success, changeDefaultAdr gives the matching row the f13 value from the reply and
            // clears f13 on every other row.
            if (response != null && "1".equals(response.code)) {//设置默认地址状态
                if (mAdapter != null) {
                    changeDefaultAdr(response.data);
                    mAdapter.notifyDataSetChanged();
                }
                showMessage(R.string.activity_address_manager_tips_set_default_adr_ok);
            } else if (response != null) {
                // A failed reply shows the server's message, while a null reply shows nothing.
                HttpResponseUtils.showHttpResponseToast(ActivityAddressManager.this, response);
            }
        }
    }

    @Override
    public void onLocalLightweightNotify(Intent data) {
        // Notifications are told apart by their "key" extra, and the address itself travels in
        // "value2".
        String key = data.getStringExtra("key");
        if (!TextUtils.isEmpty(key)) {
            if (key.equals("adr_manager_add_addr_result")) {//添加或编辑地址结果
                Data eadrData = (Data) data.getSerializableExtra("value2");
                int val = data.getIntExtra("value", -1);
                switch (val) {
                    // In mode 1 an edited address replaces its row in place. In any other mode the
                    // screen simply closes.
                    case RQ_CODE_EDIT_ADDR_FOR_ADDR_MGR:
                        if (entry_mode == 1) {
                            if (eadrData != null && mList != null) {
                                updateAddress(eadrData);
                                mAdapter.notifyDataSetChanged();
                            }
                        }else {
                            finish();
                        }
                        break;
                    case RQ_CODE_ADD_ADDR_FOR_ADDR_MGR:
                        if (entry_mode == 1) {
                            // The first f13 flag found is cleared before the new address is
                            // inserted at position 0, whatever the new address's own f13 is.
                            clearDefaultFlag();//清除默认标记
                            mList.add(0, eadrData);
                            mAdapter.notifyDataSetChanged();
                        }else {
                            finish();
                        }
                        break;
                }
            }
            if (key.equals("adr_edit_notify_delete_adr")) {//删除地址
                Data eadrData = (Data) data.getSerializableExtra("value2");
                // After the removal, an empty or destroyed list triggers notifyDeleteAdrAllResult.
                removeAddress(eadrData);
                mAdapter.notifyDataSetChanged();
                if (mList == null || mList.size() <= 0) {
                    BCLocaLightweight.notifyDeleteAdrAllResult(this);
                }
            }
        }
    }

    /**
     * 删除一个地址
     *
     * @param data 需要删除的地址
     */
    public void removeAddress(Data data) {
        // Removes the first entry whose f1 equals data's f1. The loop breaks right after the
        // remove, so the for-each iterator is never advanced over the modified list.
        if (mList != null && data != null) {
            for (Object object : mList) {
                if (object != null && object instanceof Data) {
                    Data tmp = (Data) object;
                    if (tmp.f1 == data.f1) {
                        mList.remove(object);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 修改一个地址
     *
     * @param newData 需要修改的地址
     */
    public void updateAddress(Data newData) {
        // Finds the first entry with a matching f1. The new entry is inserted at that index before
        // the old object is removed, so the row keeps its position in the list.
        if (mList != null && newData != null) {
            for (int i = 0; i < mList.size(); i++) {
                Object object = mList.get(i);
                if (object != null && object instanceof Data) {
                    Data tmp = (Data) object;
                    if (tmp.f1 == newData.f1) {
                        mList.add(i, newData);
                        mList.remove(object);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 清除默认性标记
     */
    public void clearDefaultFlag() {
        // Stops at the first entry with f13 set, so any later flagged entries keep their flag.
        if (mList != null) {
            for (Object object : mList) {
                if (object != null && object instanceof Data) {
                    Data tmp = (Data) object;
                    if (tmp.f13) {
                        tmp.f13 = false;
                        break;
                    }
                }
            }
        }
    }

    /**
     * 修改默认地址
     *
     * @param newData 需要修改的地址
     */
    public void changeDefaultAdr(Data newData) {
        // Each entry whose f1 differs gets f13 false, and the matching entry takes newData's f13.
        // For example, a reply whose f13 is false leaves no row flagged.
        if (mList != null && newData != null) {
            for (Object object : mList) {
                if (object != null && object instanceof Data) {
                    Data tmp = (Data) object;
                    if (tmp.f1 == newData.f1) {
                        tmp.f13 = newData.f13;
                    } else {
                        tmp.f13 = false;
                    }
                }
            }
        }
    }
}
