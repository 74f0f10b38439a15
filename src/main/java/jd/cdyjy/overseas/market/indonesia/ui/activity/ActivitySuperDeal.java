/*
 * Loads a paged list of deal items, 20 per request, into a pull-to-refresh grid and drives a
 * countdown header from the sale status in each response. loadData requests page mCurPageNum, and
 * its callbacks either replace or append adapter data through addData; they also roll the page
 * back on failure and enable pull-up only while items remain. Status 0 shows a begin-time prompt
 * with a hidden countdown, and when that countdown times out, onTimeOut switches to the status-1
 * layout and reloads. mCurOperation holds the tag of the pending request so that dialog dismissal,
 * cancellation and destruction can cancel it. On every resume, the sale figures of all loaded
 * items are refreshed in place.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.entity.EntityRefreshSaleRate;
import jd.cdyjy.overseas.market.indonesia.entity.EntitySuperDealList;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.http.request.GetSuperDealList;
import jd.cdyjy.overseas.market.indonesia.http.request.RefreshSaleRate;
import jd.cdyjy.overseas.market.indonesia.ui.adapter.SuperDealItemAdapter;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentCountDown;
import jd.cdyjy.overseas.market.indonesia.ui.widget.ErrorView;
import jd.cdyjy.overseas.market.indonesia.ui.widget.NonetworkTopTips;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;
import jd.cdyjy.overseas.market.indonesia.util.UIHelper;

import me.evvedor.navigationbar.NavigationBar;
import me.evvedor.navigationbar.NavigationBarItem;

public class ActivitySuperDeal extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener ,FragmentCountDown.OnCountDownListener{
    private PullToRefreshGridView mGridView;
    private SuperDealItemAdapter mAdapter;
    private FragmentCountDown mCountDown;
    private ImageView mIvTimeIcon;
    private TextView mTvTimePrompt;
    private LinearLayout mLlTime;
    /**
     * Items requested per page; it is also the total at or below which pull-up loading is turned
     * off.
     */
    private final int SIZEOFPAGE = 20;
    private ErrorView mErrorView;
    /**
     * The 1-based page to request next. Pull-up increments it before loading, and a failed load
     * steps it back, so after page 3 fails the value returns to 2.
     */
    private int mCurPageNum = 1;
    /**
     * Total item count reported by the server, refreshed only from page-1 responses.
     */
    private int mItemCount;
    /**
     * Tag of the request currently pending, or empty. It is used to cancel that request when the
     * progress dialog closes or the activity is destroyed, and to tell a list load from a
     * sale-rate refresh.
     */
    private String mCurOperation = "";
    private RelativeLayout mNoNetworkLayout;
    private View mBack;
    /**
     * Sale status from the last response: 0 and 1 select the two countdown layouts in addData, and
     * -1 means nothing has been loaded yet.
     */
    private int mActStatus = -1;
    /**
     * restEndTime minus restBeginTime from the last response; onTimeOut multiplies it by 1000 for
     * the countdown.
     */
    private long mActDuration = -1;

    public ActivitySuperDeal()
    {
    	super();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_super_deal);

        final NavigationBar nb = getNavigationBar();
        nb.setTitle(R.string.acty_super_deal_title);
		nb.setDisplayOptions(nb.getDisplayOptions()|1);
        nb.getSecondaryNavigationBarItemGroup().addNavigationBarItem(nb.newNavigationBarItem(R.id.wish_list_shopping_cart, "",
                R.drawable.wish_list_shopping_cart, 5));

        initView();
        // The initial load shows a progress dialog; its dismiss and cancel callbacks cancel the
        // pending request.
        showProgressDialog(true);
        loadData();
    }

    private void initView()
    {
        mTvTimePrompt = (TextView) findViewById(R.id.acty_super_deal_time_prompt);
        mLlTime = (LinearLayout) findViewById(R.id.acty_super_deal_time_ll);
        mIvTimeIcon = (ImageView) findViewById(R.id.acty_super_deal_time_icon);
        
        mCountDown = (FragmentCountDown) getSupportFragmentManager().findFragmentById(
                R.id.acty_super_deal_time);
        mCountDown.setOnCountDownListener(this);
        // The countdown stays hidden until a status-1 response or a timeout shows it.
        showOrHideFragment(false);

        mGridView = (PullToRefreshGridView) findViewById(R.id.acty_super_deal_list);
        mGridView.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter = new SuperDealItemAdapter(this);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
        mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Pull-down restarts from page 1, so addData replaces the adapter contents instead
                // of appending.
                mCurPageNum = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                mCurPageNum++;
                mBack.setVisibility(View.GONE);
                loadData();
            }
        });
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The back-to-top button appears only when the last visible position is past 11,
                // that is, once the 13th item is in view.
                mBack.setVisibility(view.getLastVisiblePosition()>11?View.VISIBLE:View.GONE);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        
        mErrorView = (ErrorView) findViewById(R.id.acty_super_deal_error_view);
        mErrorView.setOnClickListener(this);
        
        mBack = (View) this.findViewById(R.id.acty_super_deal_back);
        mBack.setOnClickListener(this);
    }
    
    @Override
    public void onNavigationItemClick(NavigationBarItem item) {
        super.onNavigationItemClick(item);

        switch (item.getId()) {
            case R.id.wish_list_shopping_cart:
                UIHelper.showShoppingCart(ActivitySuperDeal.this);
                break;
        }
    }

    /**
     * Requests page mCurPageNum of SIZEOFPAGE items. Both callbacks clear mCurOperation, end the
     * refresh animation, close the dialog and recompute the back-button visibility.
     */
    private void loadData()
    {
        GetSuperDealList promoted = new GetSuperDealList(new RequestListener<EntitySuperDealList>() {
            @Override
            public void onResponse(EntitySuperDealList response) {
                if (response != null) {
                	if(mCurPageNum==1)
                	{
                		if(null!=response.data)
                		{
                			mItemCount = response.data.totalItem;
                		}
                	}
                    // Any code other than "1" counts as failure. The page number is rolled back;
                    // with nothing shown yet, a clickable error view offers a retry, and otherwise
                    // only a message appears.
                    if (!"1".equals(response.code))
                    {
                    	if (mCurPageNum > 1) {
                    		mCurPageNum--;
                    	}
                    	if(mAdapter.getCount()==0)
                    	{
                    		showNoData(R.drawable.no_data,getString(R.string.error_prompt_load_fail),true);
                    	}
                        else
                        {
                           	showMessage(R.string.error_prompt_load_fail);
                        }
                    }
                    else {
                        // A successful first page with no items clears the adapter and shows a
                        // non-clickable no-data view, so tapping it does not reload.
                        if ((response.data == null || response.data.warePromoList == null || response.data.warePromoList
                                .size() == 0) && mCurPageNum == 1)
                        {
                        	mAdapter.setData(null);
                        	showNoData(R.drawable.no_data,getString(R.string.error_prompt_no_data),false);
                        }
                    }

                    // addData itself applies only responses with code "1", so it is called for
                    // every non-null response.
                    addData(response);
                }
                mCurOperation = "";
                mGridView.onRefreshComplete();
                dismissProgressDialog();
                mBack.setVisibility(((GridView)mGridView.getRefreshableView()).getLastVisiblePosition()>11?View.VISIBLE:View.GONE);
                // Pull-up stays enabled only while items remain. With totalItem 45 and 20 loaded,
                // the mode is BOTH; once 45 are loaded, or if the total is 20 or fewer, only
                // pull-down is allowed.
                if (mAdapter.getCount() != mItemCount && mItemCount > SIZEOFPAGE)
                {
                    mGridView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        }, new ErrorRequestListener<Exception>() {
            @Override
            public void onErrorResponse(Exception error) {
                mCurOperation = "";
                // Rolls back the page that pull-up incremented, so the next pull-up requests it
                // again.
                if (mCurPageNum > 1) {
                    mCurPageNum--;
                }
                mGridView.onRefreshComplete();
                dismissProgressDialog();
                mBack.setVisibility(((GridView)mGridView.getRefreshableView()).getLastVisiblePosition()>11?View.VISIBLE:View.GONE);
                if (mAdapter.getCount() == 0) {
                	showNoData(R.drawable.no_data,
                			getString(getErrorMessage(error, R.string.error_prompt_load_fail)),true);
                } else {
                    showMessage(getErrorMessage(error, R.string.error_prompt_load_fail));
                }
            }
        });
        // The tag is stored and also passed to HttpUtils, so the same value can cancel the request
        // later.
        mCurOperation = GetSuperDealList.class.getName();
        promoted.putParams(mCurPageNum, SIZEOFPAGE);
        HttpUtils.getInstance().StringRequestGet(promoted, false, mCurOperation);
    }

    /**
     * Page 1 replaces the adapter data and later pages append to it. The status and countdown are
     * updated from every successful response that has data, even when the page holds no items.
     */
    private void addData(EntitySuperDealList response)
    {
    	if(null!=response&&"1".equals(response.code))
    	{
	    	if(null!=response.data)
	    	{
	    		if(null!=response.data.warePromoList&&response.data.warePromoList.size()>0)
	    		{
		    		if(mCurPageNum==1)
		    		{
		    			mAdapter.setData(response.data.warePromoList);
		    		}
		    		else
		    		{
		    			mAdapter.addData(response.data.warePromoList);
		    		}

		    		mLlTime.setVisibility(View.VISIBLE);
		    		mAdapter.notifyDataSetChanged();
	    		}
	    		
	    		mActStatus = response.data.actStatus;
	    		// Stored for onTimeOut, which starts the status-1 countdown when the status-0
	    		// countdown ends.
	    		mActDuration = response.data.restEndTime - response.data.restBeginTime;

	    		switch(mActStatus)
	    		{
	    			// Status 0 shows the begin-time prompt and keeps the countdown hidden but
	    			// started from restBeginTime times 1000, so onTimeOut fires when it ends.
	    			case 0:
			        	mIvTimeIcon.setVisibility(View.GONE);
			        	mTvTimePrompt.setVisibility(View.VISIBLE);
			        	mTvTimePrompt.setText(Html.fromHtml(getString(
			                    R.string.acty_super_deal_foreshow_time, response.data.actBeginTime)));
				        showOrHideFragment(false);
				        
				        if (null!=mCountDown)
				        {
				        	mCountDown.setElapsedTime(response.data.restBeginTime * 1000L);
				        	mCountDown.start();
				        }
				        break;
	    			// Status 1 shows the icon and the visible countdown, started from restEndTime
	    			// times 1000; any other status leaves the header as it was.
	    			case 1:
			        	mIvTimeIcon.setVisibility(View.VISIBLE);
			        	mTvTimePrompt.setVisibility(View.GONE);
				        showOrHideFragment(true);
				        
		                if (null!=mCountDown)
		                {
		                	mCountDown.setElapsedTime(response.data.restEndTime * 1000L);
		                	mCountDown.start();
		                }
				        break;
	    			default:
	    		}
	    	}
    	}
    }
    /**
     * commitAllowingStateLoss lets this run from network callbacks even after the activity state
     * has been saved, where commit would throw.
     */
    private void showOrHideFragment(boolean isShow)
    {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (null!=mCountDown && null != ft)
        {
            if(isShow){
            	ft.show(mCountDown);
            }
            else
            {
            	ft.hide(mCountDown);
            }
            ft.commitAllowingStateLoss();
        }
    }
    
    /**
     * Updates remain, promoCount and saledRate of already loaded items in place, matching each
     * item by its skuId as a string key in the response map.
     */
    private void refreshSaleRate(String skus)
    {
    	RefreshSaleRate request = new RefreshSaleRate(new RequestListener<EntityRefreshSaleRate>(){
            @Override
            public void onResponse(EntityRefreshSaleRate response) {
            	if (RefreshSaleRate.class.getName().equals(mCurOperation)) {
            		mCurOperation = "";
            	}
            	if(null!=response&&"1".equals(response.code))
            	{
            		if(null!=response.data)
            		{
            			if(null!=mAdapter&&mAdapter.getCount()>0)
            			{
            				for(int i=0;i<mAdapter.getCount();i++)
            				{
            					EntitySuperDealList.SuperDealGoodInfo info = (EntitySuperDealList.SuperDealGoodInfo) mAdapter.getItem(i);
            					if(response.data.containsKey(""+info.skuId))
            					{
            						EntityRefreshSaleRate.SaleRateInfo data = response.data.get(""+info.skuId);
            						info.remain = data.remain;
            						info.promoCount = data.promoCount;
            						info.saledRate = data.saledRate;
            					}
            				}
            				mAdapter.notifyDataSetChanged();
            			}
            		}
            	}
            }
        }, new ErrorRequestListener<Exception>(){
            @Override
            public void onErrorResponse(Exception error) {
            	if (RefreshSaleRate.class.getName().equals(mCurOperation)) {
            		mCurOperation = "";
            	}
            }
        });
    	// Claims mCurOperation only if nothing else is pending, so a running list load keeps its
    	// tag; the callbacks clear it only if it still holds this tag. The request itself is
    	// always tagged with the RefreshSaleRate class name.
    	if (TextUtils.isEmpty(mCurOperation)) {
    		mCurOperation = RefreshSaleRate.class.getName();
    	}
    	request.putParams(skus);
        HttpUtils.getInstance().StringRequestGet(request, false, RefreshSaleRate.class.getName());
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        	case R.id.acty_super_deal_back:
        		mBack.setVisibility(View.GONE);
        		mGridView.getRefreshableView().smoothScrollToPosition(0);
        		break;
            // Retries from page 1; the error view only receives clicks in the load-failure cases
            // where showNoData made it clickable.
            case R.id.acty_super_deal_error_view:
            	mErrorView.setVisibility(View.GONE);
            	mGridView.setVisibility(View.VISIBLE);
                mCurPageNum = 1;
                loadData();
                showProgressDialog(true);
                break;
        }
    }
    
	@Override
	public void onProgressDialogDismiss() {
		super.onProgressDialogDismiss();
		// If the list load was still pending when the dialog closed and nothing is shown, the
		// retryable failure view appears; the pending request is then cancelled.
		if(GetSuperDealList.class.getName().equals(mCurOperation)&&mAdapter.getCount()==0)
		{
			showNoData(R.drawable.no_data,getString(R.string.error_prompt_load_fail),true);
		}
		
		if (!TextUtils.isEmpty(mCurOperation))
        {
            HttpUtils.getInstance().cancelRequest(mCurOperation);
            mCurOperation = "";
        }
	}
	
	@Override
	public void onProgressDialogCancel() {
		super.onProgressDialogCancel();
		// Cancelling the dialog while the list load is pending and no items are loaded closes the
		// screen.
		if(GetSuperDealList.class.getName().equals(mCurOperation)&&mAdapter.getCount()==0)
		{
			finish();
		}
		
		if (!TextUtils.isEmpty(mCurOperation))
        {
            HttpUtils.getInstance().cancelRequest(mCurOperation);
            mCurOperation = "";
        }
	}
	@Override
	    protected void onDestroy() {
	        super.onDestroy();
	        // Stops the countdown and drops the reference; any pending request is cancelled by its
	        // tag.
	        if(mCountDown!=null){
	            mCountDown.stop();
	            mCountDown = null;
	        }
	        
            if (!TextUtils.isEmpty(mCurOperation))
            {
                HttpUtils.getInstance().cancelRequest(mCurOperation);
            }
	        dismissProgressDialog();
	    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Product detail opens only when the network is available and the position is within the
		// adapter's range.
		if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
				showMessage(R.string.no_network_tips);
			return;
		}
		
		if (!(position >= 0 && position < mAdapter.getCount())) {
			return;
		}
		EntitySuperDealList.SuperDealGoodInfo data = (EntitySuperDealList.SuperDealGoodInfo) mAdapter.getItem(position);
		if (null != data) {
			UIHelper.showProductDetail(this, data.spuId, data.skuId);
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
        
    	// Runs on every return to this screen; on first start the adapter is still empty and this
    	// returns early.
    	if(null==mAdapter||mAdapter.getCount()<=0)
    	{
    		return;
    	}
    	
    	// Joins all loaded skuIds with "|", so skus 11 and 12 give "11|12", and requests fresh
    	// sale rates for them.
    	StringBuilder sb = new StringBuilder();
    	for(int i=0;i<mAdapter.getCount();i++)
    	{
    		sb.append(((EntitySuperDealList.SuperDealGoodInfo)mAdapter.getItem(i)).skuId);
    		
    		if(i!=(mAdapter.getCount()-1))
    		{
    			sb.append("|");
    		}
    	}
    	
    	if(!TextUtils.isEmpty(sb.toString()))
    	{
    		refreshSaleRate(sb.toString());
    	}
    }
    
    private void showNoData(int iconId, String msg, boolean isClickable)
    {
    	mErrorView.setVisibility(View.VISIBLE);
    	// Clickable only when a tap should retry the load through onClick.
    	mErrorView.setClickable(isClickable);
    	mLlTime.setVisibility(View.GONE);
    	mGridView.setVisibility(View.GONE);
    	mErrorView.setErrorInfo(iconId, msg);
    }
    
    @Override
	public void onNetworkChanged() {

		// The banner is created once on the first loss of network and placed below the navigation
		// bar; later changes only toggle its visibility.
		if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
			if (mNoNetworkLayout == null) {
				mNoNetworkLayout = new NonetworkTopTips(this);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.topMargin = getNavigationBarHeight();
				addContentView(mNoNetworkLayout, params);
			} else {
				mNoNetworkLayout.setVisibility(View.VISIBLE);
			}
		} else {
			if (null != mNoNetworkLayout) {
				mNoNetworkLayout.setVisibility(View.GONE);
			}
		}
	}
    
	/**
	 * Always returns the connection-failure string id, whatever error or default is passed.
	 */
	private int getErrorMessage(Exception error, int defaultid)
	{
		return R.string.volley_error_connection_fail;
	}

	@Override
	public void onTimeElapse(long ltime) {

	}

	@Override
	public void onTimeOut() {
		// Only a status-0 countdown with a positive duration triggers the switch. It reloads page
		// 1, shows the status-1 layout and restarts the countdown for the duration; for example,
		// restBeginTime 60 and restEndTime 3660 give 3600, which is passed as 3600000.
		if(mActStatus==0&&mActDuration>0&&null!=mCountDown)
		{
			mCurPageNum = 1;
			loadData();
			
        	mIvTimeIcon.setVisibility(View.VISIBLE);
        	mTvTimePrompt.setVisibility(View.GONE);
        	mActStatus = 1;
	        showOrHideFragment(true);
	        
        	mCountDown.setElapsedTime(mActDuration * 1000L);
            mCountDown.start();
		}
	}
	
}
