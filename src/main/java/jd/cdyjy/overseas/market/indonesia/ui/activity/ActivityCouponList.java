/*
 * Shows a pop-up list of coupons that can be claimed, seeded from a serialized list in the
 * launching intent. Pulling up at the end of the list increments mCurrentNum and posts
 * GetCouponList with the shop, category and sku ids from the intent. Successful pages are appended
 * to mItems, which the adapter reads directly. Tapping a coupon opens its web page if the user is
 * logged in, or the login screen if not. Taps on the root or close views dismiss the pop-up.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jd.cdyjy.overseas.market.indonesia.AppConfig;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.entity.EntityCouponList;
import jd.cdyjy.overseas.market.indonesia.entity.EntityCouponList.EntityCoupon;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.http.request.GetCouponList;
import jd.cdyjy.overseas.market.indonesia.util.DensityUtil;
import jd.cdyjy.overseas.market.indonesia.util.UIHelper;

/**
 * 领券中心
 */
public class ActivityCouponList extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /** 用作刷新*/
    private int mCurrentNum =0;

    private PullToRefreshListView mListView;
    private CouponListAdapter mAdapter;

    /**
     * This one list instance is handed to the adapter by reference, so appending here and calling
     * notifyDataSetChanged is enough to show new rows.
     */
    private ArrayList<EntityCoupon> mItems = new ArrayList<EntityCoupon>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_coupon_list);

        findViewById(R.id.acty_coupon_list_root).setOnClickListener(this);
        findViewById(R.id.acty_coupon_list_close).setOnClickListener(this);
        findViewById(R.id.acty_coupon_list_title).setOnClickListener(this);

        mListView = (PullToRefreshListView) findViewById(R.id.acty_coupon_list_content);
        mListView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.progress_indicator));
        mListView.setMode(Mode.PULL_FROM_END);
        // The intent may carry no list; in that case the screen starts empty and only paging can
        // fill it.
        ArrayList<EntityCoupon> items = (ArrayList<EntityCoupon>) getIntent().getSerializableExtra(EntityCoupon.class.getName());
        if(items != null){
            mItems.addAll(items);
        }
        mAdapter = new CouponListAdapter(this);
        mAdapter.setItems(mItems);
        mListView.setOnItemClickListener(this);
        mListView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mListView.setAdapter(mAdapter);
        // With five or more initial coupons the list gets a fixed height of 258 converted by
        // DensityUtil.dip2px, and its scrollbar is turned on. With fewer coupons the layout height
        // is kept and the scrollbar stays off.
        if(items != null && items.size() >= 5){
            ViewGroup.LayoutParams params = mListView.getLayoutParams();
            if(params == null){
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, DensityUtil.dip2px(ActivityCouponList.this, 258));
            }else{
                params.height = DensityUtil.dip2px(ActivityCouponList.this, 258);
            }
            mListView.setLayoutParams(params);
            mListView.getRefreshableView().setVerticalScrollBarEnabled(true);
        }else{
            mListView.getRefreshableView().setVerticalScrollBarEnabled(false);
        }

        mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page index is raised before the request is sent, so the first pull from the
                // initial 0 asks for page 1.
                mCurrentNum++;
                getCouponList(getIntent().getLongExtra("shopid", 0), getIntent().getLongExtra("catid", 0), getIntent().getLongExtra("skuid", 0));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HttpUtils.getInstance().cancelRequest(GetCouponList.class.getName());
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are offset by one from mItems: position 0 is never an item, and position
        // 1 maps to mItems index 0.
        if(mItems != null && position > 0 && position <= mItems.size()){
            EntityCouponList.EntityCoupon entity = mItems.get(position - 1);
            if (entity != null) {
                // A logged-in user is sent to the coupon's web page and the pop-up closes;
                // otherwise the login screen opens and the pop-up stays.
                if(AppConfig.getInst().isLogin()){
                    UIHelper.showWeb(ActivityCouponList.this, "http://m.market.example/user/coupon?couponId=" + entity.couponId + "&grantId=" + entity.grantId, true, false, "");
                    finish();
                }else{
                    UIHelper.showLogin(this, "");
                }
            }
        }
    }

    /**
     * 获取可用优惠券列表
     *
     * @param shopid 店铺id
     * @param catid  品类
     * @param sku    sku
     */
    private void getCouponList(Long shopid, Long catid, Long sku) {
        GetCouponList request = new GetCouponList(new RequestListener<EntityCouponList>() {
            @Override
            public void onResponse(EntityCouponList response) {
                mListView.onRefreshComplete();
                if(response != null && "1".equals(response.code)){
                    // A successful but empty or null page is taken as the end, so further pulls
                    // are disabled. A non-"1" code only rolls the page index back.
                    if (response.data != null && response.data.size() > 0) {
                        mItems.addAll(response.data);
                        mAdapter.notifyDataSetChanged();
                    }else{
                        mListView.setMode(Mode.DISABLED);
                    }
                }else{
                    mCurrentNum--;
                }
            }
        }, new ErrorRequestListener<Exception>() {

            @Override
            public void onErrorResponse(Exception error) {
                mListView.onRefreshComplete();
                // A network failure also undoes the increment. For example, if a pull for page 2
                // fails, the index goes back to 1 and the next pull asks for page 2 again.
                mCurrentNum--;
            }
        });
        // p4 is the page index and p5 the page size of 10. For example, a request for the third
        // page sends p4=3 and p5=10.
        Map<String, String> params = new HashMap<String, String>();
        params.put("p1", shopid.toString());
        params.put("p2", catid.toString());
        params.put("p3", sku.toString());
        params.put("p4", String.valueOf(mCurrentNum));
        params.put("p5", String.valueOf(10));
        // The class-name tag is the same one onDestroy uses to cancel an unfinished request.
        HttpUtils.getInstance().StringRequestPost(request, params, false, GetCouponList.class.getName());
    }

    @Override
    public void onClick(View v) {
        // Taps on the title view reach the default branch and do nothing, so only the root and
        // close views dismiss the pop-up.
        switch (v.getId()) {
            case R.id.acty_coupon_list_root:
            case R.id.acty_coupon_list_close:
                finish();
                break;
            default:
                break;
        }
    }


    public class CouponListAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<EntityCoupon> mItems;
        public CouponListAdapter(Activity context) {
            this.mContext = context;
        }

        /**
         * Stores the caller's list itself, not a copy; count and rows follow whatever the activity
         * later adds to it.
         */
        public void setItems(ArrayList<EntityCoupon> items){
            this.mItems = items;
        }

        @Override
        public int getCount() {
            return mItems != null ? mItems.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return (mItems != null && position >= 0 && position < mItems.size()) ? mItems.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Recycled rows reuse their ViewHolder from the tag, so the title view is looked up
            // only when a row is first inflated.
            if (convertView == null ) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext)
                        .inflate(R.layout.item_usable_coupon, null);
                holder.title = (TextView) convertView
                        .findViewById(R.id.coupon_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if(mItems != null && position >= 0 && position < mItems.size() && mItems.get(position) != null) {
                holder.title.setText(mItems.get(position).couponName);
            }
            return convertView;
        }

        public final class ViewHolder {
            public TextView title;
        }
    }
}
