/*
 * Lists the order's products that can be returned, taken from a serialized ArrayList in the
 * intent. Each row has a return button that is enabled only while the product's canDisputeNums is
 * above zero. Tapping the button sends one shared RequestBsk for that product and shows a progress
 * dialog. A successful answer is unpacked into many extras that start ActivityAfterSaleDetail.
 * mCurOperation holds the tag of the request in flight: it is cleared when an answer or error
 * arrives, and any non-empty tag is cancelled when the dialog is dismissed or cancelled or the
 * activity is destroyed. A "notify_return_success" local notification lowers the matching row's
 * count, and tapping a row opens that product's detail.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jd.cdyjy.overseas.market.indonesia.AppConfig;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.entity.EntityAdrs;
import jd.cdyjy.overseas.market.indonesia.entity.EntityAfterSaleApplyOrderDetail;
import jd.cdyjy.overseas.market.indonesia.entity.EntityAfterSaleOrder;
import jd.cdyjy.overseas.market.indonesia.entity.EntityOrderInfo;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.http.request.RequestBsk;
import jd.cdyjy.overseas.market.indonesia.ui.adapter.VHAdapter;
import jd.cdyjy.overseas.market.indonesia.ui.widget.ErrorView;
import jd.cdyjy.overseas.market.indonesia.ui.widget.NonetworkTopTips;
import jd.cdyjy.overseas.market.indonesia.util.DensityUtil;
import jd.cdyjy.overseas.market.indonesia.util.ImageLoaderUtils;
import jd.cdyjy.overseas.market.indonesia.util.LogUtils;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;
import jd.cdyjy.overseas.market.indonesia.util.PriceUtils;
import jd.cdyjy.overseas.market.indonesia.util.UIHelper;

import me.evvedor.navigationbar.NavigationBar;

/**
 * return
 *
 */
public class ActivityReturnGoodsList extends BaseActivity implements View.OnClickListener {

    private EvaluationGoodListAdapter mAdapter;
    private ListView mListView;
    private ErrorView mErrorView;
    private RelativeLayout mNoNetworkLayout;
    /**
     * Null when the intent carries no list under the ProductData class name; initView then leaves
     * the adapter empty.
     */
    private ArrayList<EntityOrderInfo.ProductData> mProductInfo;
    /**
     * Thumbnail edge in pixels, used for both width and height when loading images.
     */
    private int mImageWidth;
    /**
     * Empty or null when no request is pending; otherwise the RequestBsk class name, which doubles
     * as the tag passed to HttpUtils for sending and cancelling.
     */
    private String mCurOperation;
    /**
     * A single request object reused for every tap; onClick calls setArgs before each send, so the
     * listeners below serve whichever product was tapped last.
     */
    private RequestBsk bsk = new RequestBsk(new RequestListener<EntityAfterSaleApplyOrderDetail>() {

        @Override
        public void onResponse(EntityAfterSaleApplyOrderDetail entityAfterSaleApplyOrderDetail) {
            // The tag is cleared before the dialog goes away, so the dismiss and cancel handlers
            // find it empty and issue no cancel for a request that has already answered.
            mCurOperation = "";
            dismissProgressDialog();
            try {
                // Only the code string "1" is treated as success; any other code, null included,
                // shows the server error message.
                if ("1".equals(entityAfterSaleApplyOrderDetail.code)) {
                    if (entityAfterSaleApplyOrderDetail.data != null) {
                        // An f3 of 0 shows the apply-failed message and opens nothing; any other
                        // value is forwarded as "can_apply_count".
                        if (entityAfterSaleApplyOrderDetail.data.f3 == 0) {
                            showMessage(false, R.string.after_sale_apply_fail);
                        } else {
                            Intent m = new Intent(ActivityReturnGoodsList.this, ActivityAfterSaleDetail.class);
                            m.putExtra("orderid", entityAfterSaleApplyOrderDetail.data.f1);
                            m.putExtra("orderStatus", entityAfterSaleApplyOrderDetail.data.f8);
                            m.putExtra("orderTime", entityAfterSaleApplyOrderDetail.data.f7);
                            m.putExtra("skuId", entityAfterSaleApplyOrderDetail.data.f2);
                            m.putExtra("can_apply_count", entityAfterSaleApplyOrderDetail.data.f3);
                            m.putExtra("purchase_count", entityAfterSaleApplyOrderDetail.data.f12);

                            // The address is passed twice: as one EntityAdrs.Data built field by
                            // field, and as separate contact_* extras. contact_firstname and
                            // contact_name both come from f3.
                            EntityAfterSaleApplyOrderDetail.Address aAdress = entityAfterSaleApplyOrderDetail.data.f11;
                            if (aAdress != null) {
                                EntityAdrs.Data adress = new EntityAdrs.Data();
                                adress.f4 = aAdress.f4;
                                adress.f3 = aAdress.f3;
                                adress.f5 = aAdress.f5;
                                adress.f6 = aAdress.f6;
                                adress.f7 = aAdress.f7;
                                adress.f8 = aAdress.f8;
                                adress.f9 = aAdress.f9;
                                adress.f10 = aAdress.f10;
                                adress.f12 = aAdress.f12;
                                adress.f16 = aAdress.f16;
                                adress.f17 = aAdress.f17;
                                adress.f18 = aAdress.f18;
                                adress.f19 = aAdress.f19;
                                m.putExtra("order_address", adress);
                                m.putExtra("contact_firstname", aAdress.f3);
                                m.putExtra("contact_lastname", aAdress.f4);
                                m.putExtra("contact_name", aAdress.f3);
                                m.putExtra("contact_address1", aAdress.f5);
                                m.putExtra("contact_address2", aAdress.f6);
                                m.putExtra("contact_countryId", aAdress.f7);
                                m.putExtra("contact_districtid", aAdress.f8);
                                m.putExtra("contact_cityid", aAdress.f9);
                                m.putExtra("contact_provinceid", aAdress.f10);
                                m.putExtra("contact_phone", aAdress.f12);
                                m.putExtra("contact_email", aAdress.f16);
                                m.putExtra("contact_provincename", aAdress.f17);
                                m.putExtra("contact_cityname", aAdress.f18);
                                m.putExtra("contact_disctrictname", aAdress.f19);
                            }

                            // Only the first product is used. An empty list makes get(0) throw,
                            // which the catch below turns into the server error message.
                            List<EntityAfterSaleOrder.Product> products = entityAfterSaleApplyOrderDetail.data.f10;
                            if (products != null) {
                                EntityAfterSaleOrder.Product productaa = products.get(0);
                                m.putExtra("price", productaa.f4);
                                m.putExtra("image", productaa.f3);
                                m.putExtra("description", productaa.f2);
                            }

                            // Each value 1, 2 or 3 puts its own key with that same number, and
                            // other values are ignored. For example [1, 3] gives "return"=1 and
                            // "repair"=3 with no "renew" key, so the receiver can test for key
                            // presence.
                            List<Integer> canapply_type = entityAfterSaleApplyOrderDetail.data.f4;
                            for (int i : canapply_type) {
                                switch (i) {
                                    case 1:
                                        m.putExtra("return", 1);//退货
                                        break;

                                    case 2:
                                        m.putExtra("renew", 2);//换货
                                        break;
                                    case 3:
                                        m.putExtra("repair", 3);//维修
                                        break;
                                    default:
                                        break;
                                }
                            }

                            // Same scheme for f5: 1, 2, 3 and 9 each set a distinct key holding
                            // that number, and any other value adds nothing.
                            List<Integer> return_type = entityAfterSaleApplyOrderDetail.data.f5;
                            for (int i : return_type) {
                                switch (i) {
                                    case 1:
                                        m.putExtra("return_blance", 1);
                                        break;
                                    case 2:
                                        m.putExtra("return_card", 2);
                                        break;
                                    case 3:
                                        m.putExtra("return_card_balance", 3);
                                        break;

                                    case 9://智能退
                                        m.putExtra("return_auto", 9);
                                        break;
                                    default:
                                        break;
                                }
                            }
                            m.putExtra("has_blance_acount", entityAfterSaleApplyOrderDetail.data.f6);
                            m.putExtra("815order_flag", entityAfterSaleApplyOrderDetail.data.f13);
                            startActivity(m);
                        }
                    } else {
                        LogUtils.e("EntityAfterSaleApplyOrderDetail.data is null");
                    }
                } else {
                    showMessage(false, R.string.server_response_code_error);
                }
            } catch (Exception ex) {
                showMessage(false, R.string.server_response_code_error);
            }
        }
    }, new ErrorRequestListener<Exception>() {

        @Override
        public void onErrorResponse(Exception e) {
            // Failure path gets the same cleanup as success, clearing the tag before dismissing.
            mCurOperation = "";
            dismissProgressDialog();
            showMessage(false, R.string.volley_error_connection_fail);
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.acty_return_good_list);
        // 50 dp converted to pixels for the current screen density.
        mImageWidth = DensityUtil.dip2px(this, 50);

        NavigationBar bar = getNavigationBar();
        bar.setTitle(R.string.order_detail_acty_exchange);
        // Same lowest display-option bit set as elsewhere, keeping existing options.
        bar.setDisplayOptions(bar.getDisplayOptions() | 1);

        // Unchecked cast of the serialized extra; it yields null when the extra is absent.
        mProductInfo = (ArrayList<EntityOrderInfo.ProductData>) getIntent().getSerializableExtra(EntityOrderInfo.ProductData.class.getName());
        initView();
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.acty_order_goods_list);
        mErrorView = (ErrorView) findViewById(R.id.error_view);
        mAdapter = new EvaluationGoodListAdapter(this);
        mAdapter.setOnClickListener(this);
        mListView.setAdapter(mAdapter);
        if (mProductInfo != null) {
            for (int i = 0; i < mProductInfo.size(); i++) {
                mAdapter.add(mProductInfo.get(i));
            }
        }

        // With no products the list is replaced by a no-data error view.
        if (mAdapter.getCount() <= 0) {
            showNodata();
        }
        mAdapter.notifyDataSetChanged();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Offline taps show a tip and do nothing, even on a valid row.
                if (!checkNetWork()) {
                    return;
                }
                // Guards against positions outside the adapter, such as header or footer rows.
                if (position < 0 || position >= mAdapter.getCount()) {
                    return;
                }
                EntityOrderInfo.ProductData good = (EntityOrderInfo.ProductData) mAdapter.getItem(position);
                if (good != null) {
                    UIHelper.showProductDetail(ActivityReturnGoodsList.this, good.f2, good.f1);
                }
            }
        });
    }

    private void showNodata(){
        // Made non-clickable, so this state offers no retry action.
        mErrorView.setErrorInfo(R.drawable.no_data, getString(R.string.error_prompt_no_return_good));
        mErrorView.setClickable(false);
        mErrorView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }

    private boolean checkNetWork(){
        // Returns false and shows the no-network message when offline; true otherwise.
        boolean isAvailable = true;
        if(!NetUtils.isNetworkAvailable(getApplicationContext())){
            showMessage(R.string.no_network_tips);
            isAvailable = false;
        }
        return isAvailable;
    }

    @Override
    public void onNetworkChanged() {
        if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
            // The first offline event creates the tip and adds it over the content, pushed below
            // the navigation bar by its height. Later events only toggle its visibility, so one
            // view is reused.
            if (mNoNetworkLayout == null) {

                mNoNetworkLayout = new NonetworkTopTips(this);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.topMargin = getNavigationBarHeight();
                addContentView(mNoNetworkLayout, lp);

            } else {
                mNoNetworkLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (mNoNetworkLayout != null) {
                mNoNetworkLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(R.id.item_order_good_list_evaluation == v.getId()){
            if(!checkNetWork()){
                return;
            }
            // The tag holds the row position set in fillViewItem. If it is missing or unparsable
            // the exception is swallowed and -1 stays, which the range check then rejects.
            int tag = -1;
            try {
                tag = Integer.valueOf(v.getTag().toString());
            }catch (Exception ex){}
            if (tag < 0 || tag >= mAdapter.getCount()) {
                return;
            }
            EntityOrderInfo.ProductData item = (EntityOrderInfo.ProductData) mAdapter.getItem(tag);
            if (item != null) {
                // Without logged-in user info the tap does nothing and shows no message.
                if(AppConfig.getInst().getUserInfo() == null){
                    return;
                }
                mCurOperation= RequestBsk.class.getName();
                // The order id comes from this activity's own intent, defaulting to -1 when
                // absent; item.f1 identifies the row's product.
                bsk.setArgs(AppConfig.getInst().getUserInfo().token, getIntent().getLongExtra("orderid",-1), AppConfig.getInst().getUserInfo().pin, item.f1);
                // mCurOperation is passed as the request tag, so a later cancelRequest with the
                // same string can cancel it.
                HttpUtils.getInstance().StringRequestGet(bsk, false, mCurOperation);
                showProgressDialog(true);
            }
        }
    }

    @Override
    public void onLocalLightweightNotify(Intent intent) {
        super.onLocalLightweightNotify(intent);
        String key = intent.getStringExtra("key");

        // On a return success, the first row whose f1 equals the "value" extra has "value2"
        // subtracted from canDisputeNums, and the list redraws. For example, a count of 2 minus 1
        // leaves 1 with the button still enabled, while a further 1 reaches 0 and the button is
        // disabled.
        if(key.equals("notify_return_success")){
            for(int i = 0; i < mAdapter.getCount(); i++){
                EntityOrderInfo.ProductData item = (EntityOrderInfo.ProductData)mAdapter.getItem(i);
                if(item != null && item.f1 == intent.getLongExtra("value", -1)){
                    item.canDisputeNums -= intent.getIntExtra("value2", -1);
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }
            return;
        }
    }

    @Override
    public void onProgressDialogDismiss() {
        super.onProgressDialogDismiss();
        // Dismissing the dialog while a request is pending cancels it by tag and clears the tag,
        // so a late response is not processed.
        if(!TextUtils.isEmpty(mCurOperation)){
            HttpUtils.getInstance().cancelRequest(mCurOperation);
            mCurOperation = "";
        }
    }

    @Override
    public void onProgressDialogCancel() {
        super.onProgressDialogCancel();
        // Same cancellation when the user cancels the dialog.
        if(!TextUtils.isEmpty(mCurOperation)){
            HttpUtils.getInstance().cancelRequest(mCurOperation);
            mCurOperation = "";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending request so no response arrives for a destroyed activity.
        if(!TextUtils.isEmpty(mCurOperation)){
            HttpUtils.getInstance().cancelRequest(mCurOperation);
            mCurOperation = "";
        }
    }

    /**
     * Row adapter for ProductData items. It inflates the row layout and supplies a
     * VHClassification holder that first finds the row views, then binds an item to them. Button
     * clicks are forwarded to the listener set from the activity.
     */
    private class EvaluationGoodListAdapter extends VHAdapter {

        private Context mContext;
        private View.OnClickListener mOnClickListener;

        public EvaluationGoodListAdapter(Activity c) {
            super(c);
            mContext = c;
        }

        public void setOnClickListener(View.OnClickListener onClickListener){
            mOnClickListener = onClickListener;
        }

        @Override
        protected View createItemView(int position, ViewGroup viewGroup) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so layout params from the row's root are not applied
            // against the list.
            View view = inflater.inflate(R.layout.item_order_good_list, null);
            return view;
        }

        @Override
        protected VHAdapter.VH createViewHolder(int position) {
            VHAdapter.VH vh = new VHClassification();
            return vh;
        }

        public class VHClassification extends VHAdapter.VH {
            private ImageView mImgIcon;
            private TextView mTvDescription;
            private TextView mTvPrice;
            private TextView mBtnEvaluation;
            private TextView mTvColor;
            private TextView mTvSaleInfo;

            @Override
            public void setupViewItem(View v, int position) {
                mImgIcon = (ImageView) v.findViewById(R.id.item_order_good_list_icon);
                mTvDescription = (TextView) v.findViewById(R.id.item_order_good_list_des);
                mTvPrice = (TextView) v.findViewById(R.id.item_order_good_list_price);
                mTvColor = (TextView) v.findViewById(R.id.item_order_good_list_color);
                mBtnEvaluation = (TextView) v.findViewById(R.id.item_order_good_list_evaluation);
                mTvSaleInfo = (TextView) v.findViewById(R.id.item_order_good_list_sale_info);
                // Every row hides the sale-info text and shows the return button.
                mTvSaleInfo.setVisibility(View.GONE);
                mBtnEvaluation.setVisibility(View.VISIBLE);
            }

            @Override
            public void fillViewItem(Object obj, int position) {
                // The label is set even for a null item; the remaining binding happens only for
                // non-null items.
                mBtnEvaluation.setText(R.string.ec_purchase_acty_detail_return);
                if (obj != null) {
                    EntityOrderInfo.ProductData goodInfo = (EntityOrderInfo.ProductData) obj;
                    // Description and image are updated only when the values are non-empty; the
                    // price is always set through PriceUtils.
                    if (!TextUtils.isEmpty(goodInfo.f3)) {
                        mTvDescription.setText(goodInfo.f3);
                    }
                    mTvPrice.setText(getString(R.string.label_price, PriceUtils.formatPrice(goodInfo.f11)));
                    if (!TextUtils.isEmpty(goodInfo.f4)) {
                        ImageLoaderUtils.displayImage(mContext, goodInfo.f4, mImgIcon, R.drawable.default_image, mImageWidth, mImageWidth);
                    }
                    // The count of returnable units is shown in the color text view.
                    mTvColor.setText(mContext.getString(R.string.evaluation_acty_amount, goodInfo.canDisputeNums));
                    // Zero or negative counts disable the button with a gray style; positive
                    // counts enable it with the red style.
                    if(goodInfo.canDisputeNums <= 0){
                        mBtnEvaluation.setTextColor(Color.WHITE);
                        mBtnEvaluation.setEnabled(false);
                        mBtnEvaluation.setBackgroundResource(R.drawable.button_bg_white_to_gray_selector);
                    }else{
                        mBtnEvaluation.setTextColor(getResources().getColorStateList(R.color.button_font_red_to_white_selector));
                        mBtnEvaluation.setEnabled(true);
                        mBtnEvaluation.setBackgroundResource(R.drawable.button_bg_white_to_red_selector);
                    }
                    // The position stored here is what onClick parses back to find the item.
                    mBtnEvaluation.setTag(position);
                    if(mOnClickListener != null){
                        mBtnEvaluation.setOnClickListener(mOnClickListener);
                    }
                }
            }
        }
    }
}
