/*
 * Lists the user's cards as strings fetched from the server, and deletes one when a long press is
 * confirmed. initData loads the list and replaces the adapter rows only when the response holds a
 * non-empty list. DelCard sends the string at the pressed position and drops that row when the
 * server answers "0". Both requests use fixed tags, and all of them are cancelled on destroy, on
 * dialog cancel and on dialog dismiss. The list reloads when the network comes back while it is
 * empty, and also when the error view is tapped.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import jd.cdyjy.overseas.market.indonesia.AppConfig;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.base.BaseErrInterface;
import jd.cdyjy.overseas.market.indonesia.entity.EntityBase;
import jd.cdyjy.overseas.market.indonesia.entity.EntityBlankCardList;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.http.request.RequestBlankCardDel;
import jd.cdyjy.overseas.market.indonesia.http.request.RequestBlankCardList;
import jd.cdyjy.overseas.market.indonesia.ui.adapter.BlankCardListAdapter;
import jd.cdyjy.overseas.market.indonesia.util.DialogFactory;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;

/**
 * 银行卡管理
 */
public class ActivityBlankCardManager extends BaseActivity implements BaseErrInterface,AdapterView.OnItemLongClickListener {
    private ListView mListView;
    private BlankCardListAdapter mAdapter;

    /**
     * Fixed HttpUtils tags, so a later request of the same kind shares the tag of any earlier one.
     */
    private final String REQUEST_BLANK_CARD_LIST = "blank_card_list";
    private final String REQUEST_BLANK_CARD_DEL = "blank_card_del";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_blank_card_mgr);
        //初始化title
        getNavigationBar().setTitle(R.string.safety_center_acty_bank_card);
        mListView = (ListView) findViewById(R.id.acty_blank_card_mgr_list);
        mAdapter = new BlankCardListAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemLongClickListener(this);
        initData();
    }

    private void initData(){
        RequestBlankCardList request = new RequestBlankCardList(new RequestListener<EntityBlankCardList>() {
            @Override
            public void onResponse(EntityBlankCardList response) {
                dismissProgressDialog();
                // A null or empty result leaves the current rows untouched.
                if (null != response && null != response.data && !response.data.isEmpty()) {
                    // Rows are cleared, refilled without notifying, then refreshed with a single
                    // notifyDataSetChanged.
                    mAdapter.items().clear();
                    for (String item : response.data) {
                        mAdapter.addNoNotifyUI(item);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        }, new ErrorRequestListener<Exception>() {
            @Override
            public void onErrorResponse(Exception error) {
                dismissProgressDialog();
            }
        });
        // Without user info no request is sent and no dialog is shown. setArgs takes the pin
        // before the token.
        if (AppConfig.getInst().getUserInfo() != null) {
            showProgressDialog(true);
            request.setArgs(AppConfig.getInst().getUserInfo().pin, AppConfig.getInst().getUserInfo().token);
            HttpUtils.getInstance().StringRequestGet(request, REQUEST_BLANK_CARD_LIST);
        }
    }

    /**
     * index is the adapter position at the time of the long press, and the card string at that
     * position is sent. On success a message is shown and the card is removed from the list.
     */
    private void DelCard(final int index){
        RequestBlankCardDel request = new RequestBlankCardDel(new RequestListener<EntityBase>() {
            @Override
            public void onResponse(EntityBase response) {
                dismissProgressDialog();
                // Only code "0" counts as a deleted card; anything else shows the failure message.
                if (null!=response && response.code.equals("0")) {
                    // Removes by the position captured at the long press, then refreshes the list.
                    mAdapter.items().remove(index);
                    mAdapter.notifyDataSetChanged();
                    showMessage(true,R.string.safety_center_acty_bank_card_delete_success);
                }else{
                    showMessage(false, R.string.safety_center_acty_bank_card_delete_fail);
                }
            }
        }, new ErrorRequestListener<Exception>() {
            @Override
            public void onErrorResponse(Exception error) {
                dismissProgressDialog();
                showMessage(false, R.string.safety_center_acty_bank_card_delete_fail);
            }
        });
        showProgressDialog(true);
        request.setArgs(AppConfig.getInst().getUserInfo().pin, AppConfig.getInst().getUserInfo().token,"0", mAdapter.items().get(index));
        HttpUtils.getInstance().StringRequestGet(request, REQUEST_BLANK_CARD_DEL);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
            long id) {
        // When offline the long press does nothing, and the confirm dialog runs DelCard only from
        // its OK button.
        if (NetUtils.isNetworkAvailable(getApplicationContext())) {
            final int index = position;
            DialogFactory.showAlrmDialog(this, getResources().getString(R.string.safety_center_acty_bank_card_delete_tip), getResources().getString(R.string.safety_center_acty_bank_card_delete_message),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DelCard(index);
                        }
                    },
                    getResources().getString(R.string.safety_center_acty_bank_card_delete_ok));
        }
        // Returning false leaves the long press unconsumed.
        return false;
    }

    @Override
    public void onNetworkChanged() {
        if (NetUtils.isNetworkAvailable(getApplicationContext())) {
            // Reloads only when the list is still empty, so a failed first load recovers once the
            // network returns.
            if (mAdapter.isEmpty()) {
                initData();
            }
        } else {
            if (mAdapter.isEmpty()) {
            }
        }
    }

    @Override
    public void onErrViewClick() {
        // Retries the load if online, otherwise shows the no-network message.
        if (NetUtils.isNetworkAvailable(getApplicationContext())) {
            initData();
        }else{
            showMessage(false,R.string.no_network_tips);
        }
    }

    @Override
    protected void onDestroy() {
        // Both tags are cancelled whichever request is in flight, before super.onDestroy runs.
        HttpUtils.getInstance().cancelRequest(REQUEST_BLANK_CARD_LIST);
        HttpUtils.getInstance().cancelRequest(REQUEST_BLANK_CARD_DEL);
        super.onDestroy();
    }

    @Override
    public void onProgressDialogCancel() {
        super.onProgressDialogCancel();
        HttpUtils.getInstance().cancelRequest(REQUEST_BLANK_CARD_LIST);
        HttpUtils.getInstance().cancelRequest(REQUEST_BLANK_CARD_DEL);
    }

    @Override
    public void onProgressDialogDismiss() {
        super.onProgressDialogDismiss();
        HttpUtils.getInstance().cancelRequest(REQUEST_BLANK_CARD_LIST);
        HttpUtils.getInstance().cancelRequest(REQUEST_BLANK_CARD_DEL);
    }
}
