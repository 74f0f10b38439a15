/*
 * Shows a two-pane category browser. The left list holds first-level categories, headed by a
 * brand-wall entry when one exists. The right pane shows one of three things: a brand-logo grid,
 * the second-level categories of the selected entry with their third-level children, or a
 * pull-to-refresh prompt for no data or no network. Loading is a chain started in
 * onActivityCreated: getBrandWall, then InitFirstLevelData, then ChangeSecondData. Each step reads
 * DbHelper tables and uses them when the first row is less than a day old; otherwise it requests
 * the server and routes the reply through mHandler. Fresh results are saved back on a single
 * worker thread.
 */
package jd.cdyjy.overseas.market.indonesia.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.base.BaseNavigationFragment;
import jd.cdyjy.overseas.market.indonesia.db.DbHelper;
import jd.cdyjy.overseas.market.indonesia.db.dbtable.TbBrandWall;
import jd.cdyjy.overseas.market.indonesia.db.dbtable.TbCategoryFirst;
import jd.cdyjy.overseas.market.indonesia.db.dbtable.TbCategorySecond;
import jd.cdyjy.overseas.market.indonesia.db.dbtable.TbCategoryThird;
import jd.cdyjy.overseas.market.indonesia.entity.EntityBrandWalls;
import jd.cdyjy.overseas.market.indonesia.entity.EntityBrandWallsWrapper;
import jd.cdyjy.overseas.market.indonesia.entity.EntityCategoryFirst;
import jd.cdyjy.overseas.market.indonesia.entity.EntityCategorySecond;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.http.request.BrandWallRequest;
import jd.cdyjy.overseas.market.indonesia.http.request.CategoryFirstRequest;
import jd.cdyjy.overseas.market.indonesia.http.request.CategorySecondRequest;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivitySearch;
import jd.cdyjy.overseas.market.indonesia.ui.adapter.BrandWallGridAdapter;
import jd.cdyjy.overseas.market.indonesia.ui.adapter.CategoryNoDataAdapter;
import jd.cdyjy.overseas.market.indonesia.ui.adapter.CategorySecondListAdapter;
import jd.cdyjy.overseas.market.indonesia.ui.adapter.ClassificationAdapter;
import jd.cdyjy.overseas.market.indonesia.util.DateUtils;
import jd.cdyjy.overseas.market.indonesia.util.GoogleAnalyticsUtils;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;
import jd.cdyjy.overseas.market.indonesia.util.StringUtils;
import jd.cdyjy.overseas.market.indonesia.util.UIHelper;

/**
 * Handles taps on the search box through onClick and on brand-wall grid cells through onItemClick;
 * taps on the first-level list go through FirstListItemClick instead.
 */
public class FragmentClassification extends BaseNavigationFragment implements View.OnClickListener,AdapterView.OnItemClickListener
{
    /**
     * Message codes for mHandler: 0 carries a first-level EntityCategoryFirst response, 1 carries
     * a second-level EntityCategorySecond response.
     */
    private final int HANDLER_REQUEST_FIRST_END = 0;
    private final int HANDLER_REQUEST_GROUP_END = 1;
    /**
     * Tags given to HttpUtils requests, so onDestroy and the progress-dialog callbacks can cancel
     * each kind of request by name.
     */
    private final String REQUEST_CHILD_CATEGORY_TAG = "RequestChild";
    private final String REQUEST_FIRST_CATEGORY_TAG = "RequestFirst";
    private final String REQUEST_BRANDWALL_TAG = "BrandWall";
    /**
     * Set before the first brand-wall load, so the loading chain starts once per fragment instance
     * even if onActivityCreated runs again.
     */
    private boolean mIsBrandWallLoad = false;
    /**
     * One worker thread, so database saves run off the UI thread one at a time, in the order they
     * were submitted.
     */
    private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
    private TextView mSearchView;
    private View mRootView;
    private ListView mListView;
    private ListView mSecondLevelList;
    private LinearLayout mBrandWallView;
    private GridView mBrandWallGridView;
    /**
     * Left-list adapter. When a brand wall exists, its item 0 is the placeholder inserted by
     * clearFirstLevel, and getSelIndex names the highlighted entry used for second-level lookups.
     */
    private ClassificationAdapter mAdapter;
    private CategorySecondListAdapter mRightAdapter;
    private BrandWallGridAdapter mGridAdapter;
    private LinearLayout mContentView;

    private PullToRefreshRecyclerView mPullNoDataSecondLevel;
    private PullToRefreshRecyclerView mPullNoDataFirstLevel;

    /**
     * Each prompt pane shows the single CategoryPromptItem held in mSecondItems or mFirstItems;
     * the show...Nodata and show...NoNetwork methods rewrite that item's text and icon in place.
     */
    private CategoryNoDataAdapter mNoDataSeconedAdapter;
    private CategoryNoDataAdapter mNoDataFirstAdapter;
    private ArrayList<CategoryPromptItem> mSecondItems;
    private ArrayList<CategoryPromptItem> mFirstItems;
    /**
     * Built without a Looper, so it handles messages on the looper of the thread that constructs
     * the fragment; network callbacks post their results here and the adapters are filled inside
     * handleMessage.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case HANDLER_REQUEST_FIRST_END:
                    LoadFirstLevelFromRequest(msg.obj);
                    break;
                case HANDLER_REQUEST_GROUP_END:
                    LoadGropDataFromRequest(msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the navigation bar; InitNavgationBar still sets its title text later.
        getNavigationBar().hide();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, ViewGroup navigationBar, Bundle savedInstanceState) {
        // The inflated view is kept in mRootView and returned again when the view is recreated, so
        // views, adapters and listeners are set up only on the first call.
        if(mRootView==null){
            mRootView = inflater.inflate(R.layout.fragment_classification, container, false);
            InitFirstLevelView(mRootView);
            InitSecondLevelView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        InitNavgationBar();
    }

    private void InitNavgationBar() {
        getNavigationBar().setTitle(StringUtils.FormatTitleString(getResources().getString(R.string.classification_title)));
    }

    /**
     * Binds the search box, the left list, the second-level list and the brand-wall grid. The left
     * list stays hidden until first-level data arrives, and adapters are created only while still
     * null, so existing contents survive.
     */
    private void InitFirstLevelView(View view) {
        mContentView = (LinearLayout)view.findViewById(R.id.framgent_category_content_view);
        mSearchView = (TextView)view.findViewById(R.id.fragment_category_search);
        mSearchView.setOnClickListener(this);
        mListView = (ListView)view.findViewById(R.id.fragment_category_first_list);
        mListView.setVisibility(View.GONE);
        if(mAdapter==null)
        {
            mAdapter = new ClassificationAdapter(getActivity());
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(new FirstListItemClick());
        }

        mSecondLevelList = (ListView)view.findViewById(R.id.fragment_category_second_list);
        if(mRightAdapter==null)
        {
            mRightAdapter = new CategorySecondListAdapter(getActivity());
            mSecondLevelList.setAdapter(mRightAdapter);
        }

        mBrandWallView = (LinearLayout)view.findViewById(R.id.fragment_category_brandwall);
        mBrandWallGridView = (GridView)view.findViewById(R.id.fragment_category_gridview);
        if(mGridAdapter==null){
            mGridAdapter = new BrandWallGridAdapter(getActivity());
            mBrandWallGridView.setAdapter(mGridAdapter);
            mBrandWallGridView.setOnItemClickListener(this);
        }
    }

    /**
     * Builds the two prompt panes, one under each list, each backed by a one-item list of
     * CategoryPromptItem, and wires their pull gestures to retry the matching load step.
     */
    private void InitSecondLevelView(View view){
        mSecondItems = new ArrayList<>();
        CategoryPromptItem promptitemSecond = new CategoryPromptItem(getString(R.string.classification_filter_no_data),R.drawable.no_data);
        mSecondItems.add(promptitemSecond);
        mFirstItems = new ArrayList<>();

        CategoryPromptItem promptitem = new CategoryPromptItem(getString(R.string.classification_filter_no_data),R.drawable.no_data);
        mFirstItems.add(promptitem);

        mPullNoDataSecondLevel = (PullToRefreshRecyclerView) view.findViewById(R.id.fragment_category_second_recycler);
        mPullNoDataSecondLevel.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.progress_indicator));//更改下拉刷新时的图标
        mPullNoDataSecondLevel.getRefreshableView().setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mNoDataSeconedAdapter = new CategoryNoDataAdapter(getActivity());
        mNoDataSeconedAdapter.addItem(mSecondItems);
        mPullNoDataSecondLevel.getRefreshableView().setAdapter(mNoDataSeconedAdapter);
        mPullNoDataSecondLevel.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>(){
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Retries the children of the current selection. Passing false hides the pane at
                // once and opens no progress dialog. Without a network the pane switches to the
                // no-network prompt and the spinner stops immediately.
                if(NetUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                    ChangeSecondData(mAdapter.getSelIndex(), false);
                }
                else{
                    showSecondNoNetwork();
                    showMessage(R.string.no_network_tips);
                    mPullNoDataSecondLevel.onRefreshComplete();
                }
            }
        });

        mPullNoDataFirstLevel = (PullToRefreshRecyclerView) view.findViewById(R.id.no_data_layout_firstlevel);
        mPullNoDataFirstLevel.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.progress_indicator));//更改下拉刷新时的图标
        mPullNoDataFirstLevel.getRefreshableView().setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mNoDataFirstAdapter = new CategoryNoDataAdapter(getActivity());
        mNoDataFirstAdapter.addItem(mFirstItems);
        mPullNoDataFirstLevel.getRefreshableView().setAdapter(mNoDataFirstAdapter);
        mPullNoDataFirstLevel.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>(){
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Resumes from the first missing step: if brand-wall items are already in the
                // grid, only the categories are fetched again; otherwise the whole chain restarts
                // from getBrandWall.
                if(NetUtils.isNetworkAvailable(getActivity().getApplicationContext())){
                    if(hasBrandWall())
                    {
                        //请求分类
                        InitFirstLevelData();
                    }else{
                        getBrandWall();
                    }
                }
                else{
                    showFirstNoNetwork();
                    showMessage(R.string.no_network_tips);
                    mPullNoDataFirstLevel.onRefreshComplete();
                }
            }
        });

        // Both prompt panes start hidden and appear only through the show...Nodata and
        // show...NoNetwork methods.
        mPullNoDataSecondLevel.setVisibility(View.GONE);
        mPullNoDataFirstLevel.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((BaseActivity)getActivity()).setNetworkConnectivityListener(mConnectivityChangeListener);
        // The chain starts once, behind a progress dialog that later steps dismiss when a pane
        // gets content or an error prompt.
        if(!mIsBrandWallLoad) {
            mIsBrandWallLoad = true;
            showProgressDialog();
            getBrandWall();
        }
    }

    /**
     * First step of the chain. Uses cached TbBrandWall rows when any exist and the first row's
     * datetime passes DateUtils.isDifferOneDay; otherwise it fetches the brand wall. Every path,
     * including failure and an empty result, ends in InitFirstLevelData, so categories load
     * whether or not a brand wall is shown.
     */
    private void getBrandWall(){
        // Emptying the grid first stops a repeated call from appending duplicates, and keeps
        // hasBrandWall false until new items arrive.
        if(mGridAdapter!=null&&mGridAdapter.items()!=null)
            mGridAdapter.items().clear();

        List<TbBrandWall> brandwalls = DbHelper.getBrandWalls();
        if(brandwalls!=null && !brandwalls.isEmpty() && !DateUtils.isDifferOneDay(brandwalls.get(0).datetime))
        {
            for (TbBrandWall brandWall : brandwalls){
                mGridAdapter.addNoNotifyUI(brandWall.convertDataByDb());
            }
            mGridAdapter.notifyDataSetChanged();
            InitFirstLevelData();
        }
        else
        {
            BrandWallRequest request = new BrandWallRequest(new RequestListener<EntityBrandWallsWrapper>() {
                @Override
                public void onResponse(EntityBrandWallsWrapper response) {
                    // A usable response replaces the grid items and is saved from a copy on the
                    // executor. An empty one hides the brand-wall section and leaves hasBrandWall
                    // false, so no placeholder row is added.
                    if (response.brandWalls != null && response.brandWalls.brandWalls != null && !response.brandWalls.brandWalls.isEmpty()) {
                        mGridAdapter.setItems(new ArrayList<Object>(response.brandWalls.brandWalls));
                        SaveBrandWallData(new ArrayList<EntityBrandWalls.EntityBrandWall>(response.brandWalls.brandWalls));
                    } else {
                        mBrandWallView.setVisibility(View.GONE);
                    }
                    InitFirstLevelData();
                }
            }, new ErrorRequestListener<Exception>() {
                @Override
                public void onErrorResponse(Exception error) {
                    mBrandWallView.setVisibility(View.GONE);
                    InitFirstLevelData();
                }
            });
            HttpUtils.getInstance().StringRequestGet(request, false, REQUEST_BRANDWALL_TAG);
        }
    }

    /**
     * Empties the left list and, when brand-wall items exist, inserts at index 0 a Data holding
     * the brand-wall label in f4. Example: with a brand wall and categories A and B the list
     * becomes [brand wall, A, B], so tapping index 2 selects B.
     */
    private void clearFirstLevel(){
        if(mAdapter!=null&&mAdapter.items()!=null)
            mAdapter.items().clear();
        if(hasBrandWall())
        {
            EntityCategoryFirst.Data data = new EntityCategoryFirst.Data();
            data.f4 = getResources().getString(R.string.label_brand_wall);
            mAdapter.insert(0, data);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Second step. Cached TbCategoryFirst rows less than a day old fill the list directly;
     * otherwise the first-level request is sent, and a successful reply is routed through mHandler
     * to LoadFirstLevelFromRequest. Without a brand wall, item 0 is selected and its children are
     * loaded; with one, the brand wall is shown and the dialog dismissed.
     */
    private void InitFirstLevelData()
    {
        List<TbCategoryFirst> firsts = DbHelper.getCategoryFirsts();
        if(firsts!=null && !firsts.isEmpty() && !DateUtils.isDifferOneDay(firsts.get(0).datetime))
        {
            // Stops any spinner on the first-level prompt pane, since this step may have been
            // reached from its pull gesture.
            mPullNoDataFirstLevel.onRefreshComplete();
            clearFirstLevel();
            for (TbCategoryFirst first : firsts)
            {
                mAdapter.add(first.convertFirstData());
            }
            mAdapter.notifyDataSetChanged();
            mListView.setVisibility(View.VISIBLE);
            mPullNoDataFirstLevel.setVisibility(View.GONE);
            // Highlights the first real category, then ChangeSecondData loads its children and
            // dismisses the dialog on its own paths.
            if(!hasBrandWall())
            {
                mAdapter.setSenondShow(true);
                mAdapter.setSelIndex(0);
                mAdapter.notifyDataSetChanged();
                ChangeSecondData(0, false);
            }
            else
            {
                showBrandsWall();
                dismissProgressDialog();
            }
        }
        else
        {
            CategoryFirstRequest request = new CategoryFirstRequest(new RequestListener<EntityCategoryFirst>() {
                @Override
                public void onResponse(EntityCategoryFirst response) {
                    mPullNoDataFirstLevel.onRefreshComplete();
                    // Only code "1" with a non-empty data list counts as success; any other reply
                    // shows the no-data prompt in place of the left list.
                    if (response != null && "1".equals(response.code) && response.data != null && !response.data.isEmpty()) {
                        Message msg = new Message();
                        msg.what = HANDLER_REQUEST_FIRST_END;
                        msg.obj = response;
                        mHandler.sendMessage(msg);
                    } else {
                        dismissProgressDialog();
                        showFirstNodata();
                    }
                }
            }, new ErrorRequestListener<Exception>() {
                @Override
                public void onErrorResponse(Exception error) {
                    dismissProgressDialog();
                    showFirstNoNetwork();
                    mPullNoDataFirstLevel.onRefreshComplete();
                }
            });
            request.setArgs("1");
            HttpUtils.getInstance().StringRequestGet(request,REQUEST_FIRST_CATEGORY_TAG);
        }
    }

    /**
     * Fills the left list from a first-level response and picks the right pane the same way
     * InitFirstLevelData does for cached rows. It then saves the categories as TbCategoryFirst
     * rows, so a reload within a day can skip the request.
     */
    private void LoadFirstLevelFromRequest(Object object)
    {
        if(object==null)
        {
            dismissProgressDialog();
        }
        else
        {
            final EntityCategoryFirst first = (EntityCategoryFirst)object;

            if(first != null && first.data!=null && !first.data.isEmpty())
            {
                clearFirstLevel();
                for (EntityCategoryFirst.Data category : first.data)
                {
                    mAdapter.addNoNotifyUI(category);
                }
                mAdapter.notifyDataSetChanged();
                mListView.setVisibility(View.VISIBLE);
                mPullNoDataFirstLevel.setVisibility(View.GONE);
                if(!hasBrandWall())
                {
                    mAdapter.setSenondShow(true);
                    mAdapter.setSelIndex(0);
                    mAdapter.notifyDataSetChanged();
                    ChangeSecondData(0, false);
                }
                else
                {
                    showBrandsWall();
                    dismissProgressDialog();
                }
            }
            else
            {
                dismissProgressDialog();
            }
            // Rows are built on the worker thread from the same response object, so the UI thread
            // does only the adapter work.
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    ArrayList<TbCategoryFirst> groups = new ArrayList<>();
                    for (EntityCategoryFirst.Data data : first.data)
                    {
                        TbCategoryFirst tmpfirst = new TbCategoryFirst();
                        tmpfirst.fillDataByFirstChild(data);
                        groups.add(tmpfirst);
                    }
                    DbHelper.saveFirstCategory(groups);
                }
            });
        }
    }

    /**
     * Third step: loads the children of the selected left entry into the right pane. Cached
     * TbCategorySecond rows for the selected entry's f1, when non-empty and less than a day old,
     * are rebuilt with their TbCategoryThird children; otherwise the server is asked for the entry
     * at position. Every caller shown passes the current selection index, so both lookups name the
     * same entry.
     */
    private void ChangeSecondData(int position, boolean isRefresh){
        // With a brand wall, index 0 is the placeholder, which has no children to load.
        if(hasBrandWall())
        {
            //将0定为品牌墙位置
            if(position==0)
                return;
        }
        final List<TbCategorySecond> seconds = DbHelper.getCategorySeconds(((EntityCategoryFirst.Data) mAdapter.items().get(mAdapter.getSelIndex())).f1);
        // On a plain selection a visible prompt pane is hidden right away; on a refresh it stays
        // until the outcome decides which pane to show.
        if(mPullNoDataSecondLevel.getVisibility()==View.VISIBLE&&!isRefresh)
            mPullNoDataSecondLevel.setVisibility(View.GONE);
        if(seconds!=null && seconds.size()!=0 && !DateUtils.isDifferOneDay(seconds.get(0).datetime))
        {
            mPullNoDataSecondLevel.onRefreshComplete();
            dismissProgressDialog();
            showSecondCategory();
            mRightAdapter.removeAll();
            for (TbCategorySecond second : seconds)
            {
                EntityCategorySecond.Data secondChild = new EntityCategorySecond.Data();
                secondChild.fillDataByDb(second);
                List<TbCategoryThird> thrids = DbHelper.getCategoryThirds(second.f1);//加载子的
                if(thrids!=null)
                    secondChild.fillChildByDb(thrids);
                mRightAdapter.addNoNotifyUI(secondChild);
            }
            mRightAdapter.notifyDataSetChanged();
            // Scrolls back to the top, so a new selection does not open at the previous scroll
            // position.
            if(mRightAdapter.getCount()>0)
                mSecondLevelList.setSelection(0);
        }
        else{
            RequestSecondCategoryData((int)((EntityCategoryFirst.Data) mAdapter.items().get(position)).f1,isRefresh);
        }
    }

    /**
     * Sends the second-level request for catId. A reply with code "1" and non-null data goes
     * through mHandler to LoadGropDataFromRequest. Any other reply shows the no-data prompt, and
     * an error shows the no-network prompt; both close the dialog and the refresh spinner.
     */
    private void RequestSecondCategoryData(int catId, boolean isRefresh){
        // Drops the previous child-category request by its tag before the new one is sent.
        HttpUtils.getInstance().cancelRequest(REQUEST_CHILD_CATEGORY_TAG);
        CategorySecondRequest request = new CategorySecondRequest(new RequestListener<EntityCategorySecond>() {
            @Override
            public void onResponse(EntityCategorySecond response) {
                mPullNoDataSecondLevel.onRefreshComplete();
                if (response != null && !TextUtils.isEmpty(response.code) && "1".equals(response.code) && response.data!=null) {
                    Message msg = new Message();
                    msg.what = HANDLER_REQUEST_GROUP_END;
                    msg.obj = response;
                    mHandler.sendMessage(msg);
                } else {
                    dismissProgressDialog();
                    showSecondNodata();
                }
            }
        }, new ErrorRequestListener<Exception>() {
            @Override
            public void onErrorResponse(Exception error) {
                dismissProgressDialog();
                mPullNoDataSecondLevel.onRefreshComplete();
                showSecondNoNetwork();
            }
        });

        request.setArgs("",catId);
        // Only list taps, which pass true, open a dialog here; the initial chain already has one
        // open.
        if(isRefresh)
            showProgressDialog(true);
        HttpUtils.getInstance().StringRequestGet(request,REQUEST_CHILD_CATEGORY_TAG);
    }

    /**
     * Fills the right pane from a second-level response. A child without a datetime gets the
     * current time, and each child's mChilds list is saved as third-level rows under its f1 and
     * f4. The whole list is then saved under the selected left entry's f1, even when it is empty,
     * and the dialog is dismissed.
     */
    private void LoadGropDataFromRequest(Object object)
    {
        if(object==null)
        {
            dismissProgressDialog();
        }
        else
        {

            final EntityCategorySecond second = (EntityCategorySecond)object;
            if(second.data.size() > 0)
            {
                showSecondCategory();
                mRightAdapter.removeAll();
                for(int i = 0; i < second.data.size(); i++)
                {
                    EntityCategorySecond.Data child = second.data.get(i);
                    // The stamp gives the saved rows a time for the one-day freshness test that
                    // ChangeSecondData applies to the first cached row.
                    if(TextUtils.isEmpty(child.datetime)){
                        child.datetime = DateUtils.getFullDateTimeEN();
                    }
                    SaveThirdCategoryData(child.f1,child.f4,child.mChilds);
                    mRightAdapter.addNoNotifyUI(child);
                }
                mRightAdapter.notifyDataSetChanged();
                if(mRightAdapter.getCount()>0)
                    mSecondLevelList.setSelection(0);
            }
            else
            {
                showSecondNodata();
            }
            EntityCategoryFirst.Data data = (EntityCategoryFirst.Data) mAdapter.items().get(mAdapter.getSelIndex());
            SaveSecondCategoryData(data.f1, second.data);
            dismissProgressDialog();
        }
    }

    /**
     * Turns the single first-level prompt item into the no-data message and icon, then swaps the
     * left list for the prompt pane, whose pull gesture retries the load.
     */
    private void showFirstNodata(){
        if(mFirstItems!=null&&(mFirstItems.size()>=0)&&mNoDataFirstAdapter!=null){
            mFirstItems.get(0).mPrompt = getString(R.string.classification_filter_no_data);
            mFirstItems.get(0).mIconId = R.drawable.no_data;
            mNoDataFirstAdapter.notifyItemChanged(0);
        }

        if(mPullNoDataFirstLevel!=null){
            mListView.setVisibility(View.GONE);
            mPullNoDataFirstLevel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Right-pane counterpart: also hides the brand-wall grid and the second-level list, so only
     * the prompt is visible.
     */
    private void showSecondNodata(){
        if(mSecondItems!=null&&(mSecondItems.size()>=0)&&mNoDataSeconedAdapter!=null){
            mSecondItems.get(0).mPrompt = getString(R.string.classification_filter_no_data);
            mSecondItems.get(0).mIconId = R.drawable.no_data;
            mNoDataSeconedAdapter.notifyItemChanged(0);
        }
        if(mPullNoDataSecondLevel!=null){
            mPullNoDataSecondLevel.setVisibility(View.VISIBLE);
            mBrandWallView.setVisibility(View.GONE);
            mSecondLevelList.setVisibility(View.GONE);
        }
    }

    /**
     * Like showFirstNodata, but with the no-network text and icon.
     */
    private void showFirstNoNetwork(){
        if(mFirstItems!=null&&(mFirstItems.size()>=0)&&mNoDataFirstAdapter!=null){
            mFirstItems.get(0).mPrompt = getString(R.string.no_network_short_tips);
            mFirstItems.get(0).mIconId = R.drawable.no_network_layotu_tips;
            mNoDataFirstAdapter.notifyItemChanged(0);
        }

        if(mPullNoDataFirstLevel!=null){
            mListView.setVisibility(View.GONE);
            mPullNoDataFirstLevel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Right-pane counterpart of showFirstNoNetwork, hiding the brand wall and the second-level
     * list.
     */
    private void showSecondNoNetwork(){
        if(mSecondItems!=null&&(mSecondItems.size()>=0)&&mNoDataSeconedAdapter!=null){
            mSecondItems.get(0).mPrompt = getString(R.string.no_network_short_tips);
            mSecondItems.get(0).mIconId = R.drawable.no_network_layotu_tips;
            mNoDataSeconedAdapter.notifyItemChanged(0);
        }

        if(mPullNoDataSecondLevel!=null){
            mPullNoDataSecondLevel.setVisibility(View.VISIBLE);
            mBrandWallView.setVisibility(View.GONE);
            mSecondLevelList.setVisibility(View.GONE);
        }
    }

    /**
     * 显示品牌墙
     */
    private void showBrandsWall(){
        // Also highlights index 0, the brand-wall placeholder, and hides the other two right-pane
        // views so only the grid shows.
        mBrandWallView.setVisibility(View.VISIBLE);
        mSecondLevelList.setVisibility(View.GONE);
        mPullNoDataSecondLevel.setVisibility(View.GONE);
        mAdapter.setSelIndex(0);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 显示二级分类
     */
    private void showSecondCategory(){
        // Makes the second-level list the only visible right-pane view.
        mBrandWallView.setVisibility(View.GONE);
        mSecondLevelList.setVisibility(View.VISIBLE);
        mPullNoDataSecondLevel.setVisibility(View.GONE);
    }

    /**
     * Brand-wall grid tap. Opens the goods list with the cell's keywords and brandId, plus its
     * categoryId or an empty string when it has none, then sends two analytics events through
     * GoogleAnalyticsUtils.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String strCategoryId = "";
        EntityBrandWalls.EntityBrandWall entity = (EntityBrandWalls.EntityBrandWall) mGridAdapter.items().get(position);
        if(!TextUtils.isEmpty(entity.categoryId)){
            strCategoryId = entity.categoryId;
        }
        UIHelper.ShowGoodsListActivity(getActivity(),true,false,entity.keywords,null,null,entity.brandId,strCategoryId);
        GoogleAnalyticsUtils.getInstance().SendEvent("Home", "Click", "BrandWall", 0L);
        GoogleAnalyticsUtils.getInstance().SendEvent("BrandWall", "Click", entity.keywords, 2130837714L);
    }

    @Override
    public void onClick(View v) {
        // Both ids open ActivitySearch.
        switch (v.getId())
        {
            case R.id.layout_search:
            case R.id.fragment_category_search:
                openActivity(ActivitySearch.class);
                break;
            default:
                break;
        }
    }

    /**
     * True once the grid holds at least one brand; this decides whether index 0 of the left list
     * is the brand-wall placeholder.
     */
    private boolean hasBrandWall() {
        return mGridAdapter!=null&&mGridAdapter.items()!=null&&mGridAdapter.items().size()>0;
    }

    /**
     * True only when a brand wall exists and the left list holds more than the placeholder.
     * Example: [brand wall] alone gives false, while [brand wall, A] gives true.
     */
    private boolean hasFirstLevel(){
        return mAdapter!=null &&!mAdapter.items().isEmpty()&&hasBrandWall()&&mAdapter.items().size()>1;
    }

    /**
     * Left-list taps: index 0 with a brand wall shows the grid. Any other index becomes the
     * selection and its children load with isRefresh true, which opens a progress dialog when a
     * request is needed.
     */
    private class FirstListItemClick implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(mAdapter!=null){
                if(position==0&&hasBrandWall()){
                    showBrandsWall();
                }else{
                    mAdapter.setSenondShow(true);
                    mAdapter.setSelIndex(position);
                    mAdapter.notifyDataSetChanged();
                    ChangeSecondData(position, true);
                }
            }
        }
    }

    /**
     * Converts brand-wall entities to TbBrandWall rows and saves them on the executor; a null list
     * saves nothing.
     */
    public void SaveBrandWallData(final ArrayList<EntityBrandWalls.EntityBrandWall> list)
    {
        if(list!=null)
        {
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    ArrayList<TbBrandWall> groups = new ArrayList<>();
                    for (EntityBrandWalls.EntityBrandWall data : list)
                    {
                        TbBrandWall second = new TbBrandWall();
                        second.fillDataByEntity(data);
                        groups.add(second);
                    }
                    DbHelper.saveBrandWall(groups);
                }
            });
        }
    }

    /**
     * Saves second-level entries as TbCategorySecond rows under parentId, the f1 of their
     * first-level entry, on the executor.
     */
    public void SaveSecondCategoryData(final long parentId, final ArrayList<EntityCategorySecond.Data> list)
    {
        if(list!=null)
        {
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    ArrayList<TbCategorySecond> groups = new ArrayList<>();
                    for (EntityCategorySecond.Data data : list)
                    {
                        TbCategorySecond second = new TbCategorySecond();
                        second.fillDataBySecondChild(parentId, data);
                        groups.add(second);
                    }
                    DbHelper.saveSecondCategory(parentId, groups);
                }
            });
        }
    }

    /**
     * Saves a second-level entry's children as TbCategoryThird rows carrying groupId and
     * groupName. ChangeSecondData later reads them back through getCategoryThirds using the
     * entry's f1.
     */
    public void SaveThirdCategoryData(final long groupId, final String groupName, final ArrayList<EntityCategorySecond.Data> list)
    {
        if(list!=null)
        {
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    ArrayList<TbCategoryThird> childs = new ArrayList<>();
                    for (EntityCategorySecond.Data child : list)
                    {
                        TbCategoryThird third = new TbCategoryThird();
                        third.fillDataByChild(groupId, groupName, child);
                        childs.add(third);
                    }
                    DbHelper.saveThirdCategory(groupId, childs);
                }
            });
        }
    }

    /**
     * On reconnect, resumes the chain at the first missing step. If categories are listed under a
     * brand wall, it reloads the current selection's children; if only the brand wall is there,
     * the first-level list; if the grid is empty, the whole chain from getBrandWall. Losing the
     * network does nothing.
     */
    private BaseActivity.ConnectivityChangeListener mConnectivityChangeListener = new BaseActivity.ConnectivityChangeListener() {
        @Override
        public void onNetworkChanged() {
            if(NetUtils.isNetworkAvailable(getActivity().getApplicationContext())){
                if(hasBrandWall())
                {
                    if(hasFirstLevel()){
                        ChangeSecondData(mAdapter.getSelIndex(),false);
                    }
                    else
                    {
                        InitFirstLevelData();
                    }
                }
                else{
                    getBrandWall();
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        ((BaseActivity)getActivity()).removeNetworkConnectivityListner(mConnectivityChangeListener);
        dismissProgressDialog();
        HttpUtils.getInstance().cancelRequest(REQUEST_BRANDWALL_TAG);
        HttpUtils.getInstance().cancelRequest(REQUEST_FIRST_CATEGORY_TAG);
        HttpUtils.getInstance().cancelRequest(REQUEST_CHILD_CATEGORY_TAG);
        mHandler.removeCallbacksAndMessages(null);
        mExecutorService.shutdown();
        super.onDestroy();
    }

    /**
     * Cancelling or dismissing the progress dialog abandons all three request kinds.
     */
    @Override
    public void onProgressDialogCancel() {
        super.onProgressDialogCancel();
        HttpUtils.getInstance().cancelRequest(REQUEST_BRANDWALL_TAG);
        HttpUtils.getInstance().cancelRequest(REQUEST_FIRST_CATEGORY_TAG);
        HttpUtils.getInstance().cancelRequest(REQUEST_CHILD_CATEGORY_TAG);
    }

    @Override
    public void onProgressDialogDismiss() {
        super.onProgressDialogDismiss();
        HttpUtils.getInstance().cancelRequest(REQUEST_BRANDWALL_TAG);
        HttpUtils.getInstance().cancelRequest(REQUEST_FIRST_CATEGORY_TAG);
        HttpUtils.getInstance().cancelRequest(REQUEST_CHILD_CATEGORY_TAG);
    }

    /**
     * Mutable text and icon resource for a prompt pane's single row; the show methods change them
     * and notify the adapter at position 0.
     */
    public class CategoryPromptItem{
        public String mPrompt = "";
        public int mIconId = 0;
        public CategoryPromptItem(String prompt,int iconid){
            mPrompt = prompt;
            mIconId = iconid;
        }
    }
}
