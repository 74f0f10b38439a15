/*
 * Shows a paged, pull-to-refresh list of products for the module id passed in the intent, with
 * each price fetched in a separate batch request. The list request object is reused: pulling down
 * resets page to 1 and replaces the adapter data, pulling up increments page and appends.
 * mIsRefresh, set when a request is sent, tells the response handlers which case applies. After
 * each list response, and on every resume, refreshPrice posts the sku ids of all listed items, and
 * mPriceRequestListener writes the returned prices back into the items.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.entity.EntityCarousels;
import jd.cdyjy.overseas.market.indonesia.entity.EntityDiscoversWrapper;
import jd.cdyjy.overseas.market.indonesia.entity.EntityPrice;
import jd.cdyjy.overseas.market.indonesia.entity.EntityPriceBatch;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.http.request.NewDiscoverRequest;
import jd.cdyjy.overseas.market.indonesia.http.request.PriceBatchRequest;
import jd.cdyjy.overseas.market.indonesia.ui.adapter.NewArrivedAdapter;
import jd.cdyjy.overseas.market.indonesia.util.GoogleAnalyticsUtils;
import jd.cdyjy.overseas.market.indonesia.util.LanguageUtils;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;
import jd.cdyjy.overseas.market.indonesia.util.UIHelper;

import me.evvedor.navigationbar.NavigationBar;
import me.evvedor.navigationbar.NavigationBarItem;

/**
 * The activity itself is the listener for the list request, so onResponse and onErrorResponse
 * below handle the pages.
 */
public class ActivityNewArrived extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, RequestListener<EntityDiscoversWrapper>, ErrorRequestListener<Exception>
{
	private PullToRefreshListView mPull;
	private View mNoNetworkLayout;
	private View mNoNetwork;
	private View mNoMore;
	private NewArrivedAdapter mAdapter;
	/**
	 * True while a page-1 reload is in flight. It decides replace versus append and whether a
	 * failure steps page back.
	 */
	private boolean mIsRefresh;
	/**
	 * One request object for all pages. Its page field is changed before each send.
	 */
	private NewDiscoverRequest mNewDiscoverRequest = new NewDiscoverRequest(this, this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        // -1 when the extra is absent.
        long moduleId = getIntent().getLongExtra("moduleid", -1);
        mNewDiscoverRequest.pagesize = 10;
		mNewDiscoverRequest.moduleId = moduleId;
		// setContentView triggers onContentChanged, where views are bound and the first load
		// starts. That is why the request fields are set before this call.
		setContentView(R.layout.activity_new_arrived);
	}
	@Override
	public void onContentChanged()
	{
		NavigationBar bar = getNavigationBar();
		bar.setDisplayOptions(bar.getDisplayOptions() | 1);
		bar.getSecondaryNavigationBarItemGroup().addNavigationBarItem(bar.newNavigationBarItem(R.id.search, "", R.drawable.ic_action_search, 5));
		// Footer attached to the bottom loading layout. It stays hidden until a successful
		// response brings an empty page.
		mNoMore = getLayoutInflater().inflate(R.layout.item_no_more, null);
		// -1 is MATCH_PARENT, so the footer is full width and 1000 px high.
		mNoMore.setLayoutParams(new FrameLayout.LayoutParams(-1, 1000));
		mPull = (PullToRefreshListView) findViewById(R.id.pull);
		mPull.setOnItemClickListener(this);
		mPull.setOnRefreshListener(this);
		mPull.setMode(PullToRefreshBase.Mode.BOTH);
		mPull.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.progress_indicator));
		mPull.getLoadingLayoutProxy(false, true).addCustomerView(mNoMore);
		mNoMore.setVisibility(View.GONE);
		mNoNetworkLayout = findViewById(R.id.no_network);
		mNoNetwork = findViewById(R.id.noNetwork);
		mNoNetwork.findViewById(R.id.reload).setVisibility(View.GONE);
		mAdapter = new NewArrivedAdapter(this);
		mPull.setAdapter(mAdapter);
		// When offline at start, only the no-network view shows and nothing is requested.
		// Otherwise a spinner covers the first page-1 load, which does not use its view argument.
		if (!NetUtils.isNetworkAvailable(ActivityNewArrived.this))
			mNoNetwork.setVisibility(View.VISIBLE);
		else
		{
			showProgressDialog(true);
			onPullDownToRefresh(null);
		}
	}
	@Override
	public void onNetworkChanged()
	{
        if (NetUtils.isNetworkAvailable(getApplicationContext()))
			mNoNetworkLayout.setVisibility(View.GONE);
        else
			mNoNetworkLayout.setVisibility(View.VISIBLE);
    }
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// Page 1 is sent under the tag "FullNewArrived", which onDestroy and cancel use to drop
		// it.
		mIsRefresh = true;
		mNewDiscoverRequest.page = 1;
		HttpUtils.getInstance().StringRequestGet(mNewDiscoverRequest, "FullNewArrived");
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		mIsRefresh = false;
		// The page is advanced before sending. onErrorResponse and a failure code step it back, so
		// a failed page is asked for again on the next pull-up.
		mNewDiscoverRequest.page++;
		HttpUtils.getInstance().StringRequestGet(mNewDiscoverRequest, "FullNewArrived");
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long arg3)
	{
		// Every tap sends the same analytics event, even if the item is null.
		GoogleAnalyticsUtils.getInstance().SendEvent("Home", "Click", "NewArrived", 0L);
		EntityCarousels.EntityCarousel data = (EntityCarousels.EntityCarousel) parent.getItemAtPosition(position);
		if (data != null)
			UIHelper.showProductDetail(this, data.productId, data.skuId);
	}


	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		HttpUtils.getInstance().cancelRequest("FullNewArrived");
		HttpUtils.getInstance().cancelRequest("NewArrivedPrice");
	}

    @Override
	protected void onResume()
	{
		super.onResume();
		// Runs after onCreate too, when the adapter is still empty, so refreshPrice sends nothing
		// the first time.
		refreshPrice();
	}
	@Override
	public void onProgressDialogCancel()
	{
		super.onProgressDialogCancel();
		HttpUtils.getInstance().cancelRequest("FullNewArrived");
		HttpUtils.getInstance().cancelRequest("NewArrivedPrice");
		finish();
	}
	@Override
	public void onErrorResponse(Exception error)
	{
		// Stops both progress indicators. Only a pull-up steps page back, and a refresh stays on
		// page 1.
		dismissProgressDialog();
		mPull.onRefreshComplete();
		if (!mIsRefresh)
			mNewDiscoverRequest.page--;
	}
	@Override
	public void onNavigationItemClick(NavigationBarItem item)
	{
		switch (item.getId())
		{
		case R.id.search:
			UIHelper.showSearch(this, null, false);
			break;

		default:
			break;
		}
	}
	@Override
	public void onResponse(EntityDiscoversWrapper response)
	{
		dismissProgressDialog();
		mPull.onRefreshComplete();
		// Code "1" is success. An empty or missing list shows the no-more footer and leaves the
		// adapter unchanged.
		if (response != null && "1".equals(response.getCode()))
		{
			if (response.carousels == null || response.carousels.carousels == null || response.carousels.carousels.size() == 0)
				mNoMore.setVisibility(View.VISIBLE);
			else
			{
				if (mIsRefresh)
					mAdapter.setData(response.carousels.carousels);
				else
					mAdapter.addData(response.carousels.carousels);
				mNoMore.setVisibility(View.GONE);
			}
			// A pull-down that succeeded switches later responses back to append mode.
			mIsRefresh = false;
		}
		else if (!mIsRefresh)
			mNewDiscoverRequest.page--;
        // Runs even after a failure code, so prices are re-fetched for whatever the adapter
        // currently holds.
        refreshPrice();
	}
	/**
	 * Matches every adapter item against every returned price by skuId. It sets the shown price
	 * from discountPrice and the struck price from price, then redraws the list once.
	 */
	private RequestListener<EntityPriceBatch> mPriceRequestListener = new RequestListener<EntityPriceBatch>()
	{
		@Override
		public void onResponse(EntityPriceBatch response)
		{
			if (response != null && "1".equals(response.getCode()) && response.data != null && response.data.prices != null)
			{
				int count = mAdapter.getCount();
				for (int i = 0; i < count; i++)
				{
					EntityCarousels.EntityCarousel newArrived = (EntityCarousels.EntityCarousel) mAdapter.getItem(i);
					for (EntityPrice price : response.data.prices)
					{
						if (newArrived.skuId == price.skuId)
                        {
                            newArrived.price = price.discountPrice;
                            newArrived.originprice = price.price;
							newArrived.discountAmount = price.getDiscountAmount();
                        }
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		}
	};
	/**
	 * Price errors are ignored, and items keep their previous prices.
	 */
	private ErrorRequestListener<Exception> mErrorRequestListener = new ErrorRequestListener<Exception>()
	{
		@Override
		public void onErrorResponse(Exception error)
		{}
	};
	/**
	 * Field initializers run top to bottom, so both listeners above are already set when this
	 * request is built.
	 */
	private PriceBatchRequest mPriceRequest = new PriceBatchRequest(mPriceRequestListener, mErrorRequestListener);
	/**
	 * Joins every item's skuId with commas, for example 11, 22, 33 gives "11,22,33", and posts it
	 * as p2 with the current currency as p3 under the tag "NewArrivedPrice". An empty adapter
	 * sends nothing.
	 */
	private void refreshPrice()
	{
		int size = mAdapter.getCount();
		if (size != 0)
		{
			StringBuilder builder = new StringBuilder();
			EntityCarousels.EntityCarousel newArrived = (EntityCarousels.EntityCarousel) mAdapter.getItem(0);
			builder.append(newArrived.skuId);
			for (int i = 1; i < size; i++)
			{
				newArrived = (EntityCarousels.EntityCarousel) mAdapter.getItem(i);
				builder.append(",");
				builder.append(newArrived.skuId);
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("p2", builder.toString());
			params.put("p3", LanguageUtils.getCurrentCurrency());
			HttpUtils.getInstance().StringRequestPost(mPriceRequest, params, false, "NewArrivedPrice");
		}
	}
}
