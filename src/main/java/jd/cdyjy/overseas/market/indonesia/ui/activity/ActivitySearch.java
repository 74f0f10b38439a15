/*
 * Runs the product search screen. It shows hot keywords, first from the database cache and then
 * refreshed from the server, plus up to ten recent searches. Each edit of the text box asks the
 * server for suggestions, and submitting a keyword opens the goods list. Recent-search changes run
 * on a single background thread, while the clear button runs on the UI thread. Both lock on the
 * activity, so the in-memory recent list and its database rows change together. onCreate sets up
 * the title bar, then the views, then the data, and opens the keyboard once the first frame has
 * settled.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jd.cdyjy.overseas.market.indonesia.AppConfig;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.db.DbHelper;
import jd.cdyjy.overseas.market.indonesia.db.dbtable.TbSearch;
import jd.cdyjy.overseas.market.indonesia.entity.EntityHotSearch;
import jd.cdyjy.overseas.market.indonesia.entity.EntitySearchLink;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.http.request.RequestSearchLink;
import jd.cdyjy.overseas.market.indonesia.http.request.SearchHotRequest;
import jd.cdyjy.overseas.market.indonesia.ui.adapter.SearchLinkAdapter;
import jd.cdyjy.overseas.market.indonesia.util.DateUtils;
import jd.cdyjy.overseas.market.indonesia.util.InputMethodUtils;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;
import jd.cdyjy.overseas.market.indonesia.util.UIHelper;

import me.evvedor.navigationbar.NavigationBar;

import org.apmem.tools.layouts.FlowLayout;

/**
 * 搜索页面
 *
 */

public class ActivitySearch extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        TextView.OnEditorActionListener, View.OnTouchListener {
    /**
     * Tag for the hot-keyword request, so onDestroy can cancel it if it is still in flight.
     */
    private final String SEARCH_HOT = "SearchHot";//请求hot标志
    /**
     * Cap on recent searches; once it is reached, saveRecentList drops the last entry before
     * inserting a new one at the front.
     */
    private final int MAX_RECENT_SEARCH = 10;//最大搜索记录数
    private View mRecentTitle, mHotTitle;
    private FlowLayout mFlowLayout;
    private LinearLayout mRecentLine;
    private Button mClearBtn;
    private EditText mSearchEdt;
    private RelativeLayout mSearchRoot;
    /**
     * Recent searches, newest first, loaded in InitData; changed by saveRecentList on the executor
     * thread and by the clear button on the UI thread, each inside synchronized on the activity.
     */
    private List<TbSearch> mRecentSearchs;
    private View mScrollView, mSearchView;
    private ListView mLinkList;
    private SearchLinkAdapter mAdapter;

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Suggestions follow the text; none (as for an empty box) brings back hot and recent.
            Search(s.toString());
        }
    };

    /**
     * One worker thread, so database writes for hot and recent keywords run one at a time in the
     * order they were submitted.
     */
    private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();

    /**
     * Chooses which AppConfig activity cleanup runs in openGoodsListActivity before the goods list
     * is opened.
     */
    private boolean mIsFromDetail = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.acty_search);

        mIsFromDetail = getIntent().getBooleanExtra("isfromdetail", false);

        // The custom title layout is installed first, so the title views that InitView looks up by
        // id already exist.
        InitNavigationBar();
        InitView();
        InitData();

        // Runs once, when the main queue first goes idle after setup, so the keyboard opens on a
        // window that is ready; returning false removes the handler.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                /** 弹出输入法 */
                InputMethodUtils.toggleImm(ActivitySearch.this);
                return false;
            }
        });
    }
    private void InitNavigationBar() {
        NavigationBar navigationBar = getNavigationBar();
        navigationBar.setDisplayOptions(3);
        navigationBar.setCustomView(R.layout.layout_search_title_edt);
        findViewById(R.id.layout_search_title_edt_img).setOnClickListener(this);
    }
    
    private void InitView() {
        
        mScrollView = findViewById(R.id.acty_search_scroll);

        mSearchView = findViewById(R.id.acty_search_content);

        mRecentTitle = findViewById(R.id.acty_search_recent_title);
        mHotTitle = findViewById(R.id.acty_search_hot_title);
        // The scroll area, tag container, recent rows, suggestion list and every tag all share
        // onTouch, so touching any of them hides the keyboard.
        mScrollView.setOnTouchListener(this);
        mScrollView.clearFocus();

        mSearchRoot = (RelativeLayout) findViewById(R.id.layout_search_title_root);
        mSearchEdt = (EditText) findViewById(R.id.layout_search_title_edit);
        mSearchEdt.setOnEditorActionListener(this);
        mSearchEdt.addTextChangedListener(mTextWatcher);
        mSearchEdt.setFocusable(true);
        mSearchEdt.setFocusableInTouchMode(true);
        mSearchEdt.requestFocus();
        // Setting a passed-in keyword fires the text watcher added above, so its suggestions are
        // requested at once; the cursor is placed at the end.
        if (getIntent() != null) {
            String keyword = getIntent().getStringExtra("keyword");
            if (!TextUtils.isEmpty(keyword)) {
                mSearchEdt.setText(keyword);
                mSearchEdt.setSelection(keyword.length());
            }
        }

        mFlowLayout = (FlowLayout) findViewById(R.id.attributeContainer);
        mFlowLayout.clearFocus();
        mFlowLayout.setOnTouchListener(this);

        mRecentLine = (LinearLayout) findViewById(R.id.acty_search_recent);
        mRecentLine.clearFocus();
        mRecentLine.setOnTouchListener(this);

        mClearBtn = (Button) findViewById(R.id.acty_search_clear_btn);
        mClearBtn.setOnClickListener(this);

        mLinkList = (ListView) findViewById(R.id.acty_search_link);
        mAdapter = new SearchLinkAdapter(this);
        mLinkList.setAdapter(mAdapter);
        mLinkList.setOnItemClickListener(new LinkSearchItemClick());
        mLinkList.setOnTouchListener(this);
        mLinkList.clearFocus();
    }

    private void InitData() {
        //请求hot标签
        SearchHotRequest request = new SearchHotRequest(new RequestListener<EntityHotSearch>() {
            @Override
            public void onResponse(final EntityHotSearch response) {
                // Only a reply with code "1" and a non-null nested list is used; anything else is
                // ignored and the cached tags stay.
                if (response == null || TextUtils.isEmpty(response.code) || !"1".equals(response.code) || response.data == null || response.data.data == null) {
                    return;
                }

                // An empty list also keeps the cached tags; a non-empty one replaces them and is
                // written to the cache.
                if (response.data.data.size() > 0) {

                    mFlowLayout.removeAllViews();
                    for (EntityHotSearch.DataArray hot : response.data.data) {
                        mFlowLayout.addView(creatHotItemView(hot.f2));
                    }
                    saveHotSearch(response.data.data);
                    mHotTitle.setVisibility(View.VISIBLE);
                }
            }
        }, new ErrorRequestListener<Exception>() {
            @Override
            public void onErrorResponse(Exception error) {

            }
        });
        request.setArgs("", "", 1, "");
        // The request is sent before the cache is read, but both paths clear the tag container
        // first, so whichever finishes last decides which tags are shown.
        HttpUtils.getInstance().StringRequestGet(request, SEARCH_HOT);
        List<TbSearch> hot_list = DbHelper.getHotSearch();
        if (hot_list == null || hot_list.isEmpty()) {
            mHotTitle.setVisibility(View.GONE);
        } else {
            mHotTitle.setVisibility(View.VISIBLE);

            mFlowLayout.removeAllViews();
            for (TbSearch search : hot_list) {
                mFlowLayout.addView(creatHotItemView(search.keyword));
            }
        }
        // Each row gets its index and keyword; the title and clear button are hidden when there
        // are no recent searches.
        mRecentSearchs = DbHelper.getRecentSearch();
        if (mRecentSearchs == null || mRecentSearchs.isEmpty()) {
            mClearBtn.setVisibility(View.GONE);
            mRecentTitle.setVisibility(View.GONE);
        } else {
            mClearBtn.setVisibility(View.VISIBLE);
            mRecentTitle.setVisibility(View.VISIBLE);
            mRecentLine.removeAllViews();
            for (int i = 0 ; i < mRecentSearchs.size() ; i++) {
                TbSearch search = mRecentSearchs.get(i);
                mRecentLine.addView(creatRecentView(i, search.keyword));
            }
        }
    }

    /**
     * Replaces all cached hot keywords on the worker thread: it deletes them, then saves the new
     * list with type 2 and the current time. Recent searches are saved with type 1.
     */
    private void saveHotSearch(final ArrayList<EntityHotSearch.DataArray> list) {
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                DbHelper.deleteAllHotSearch();
                ArrayList<TbSearch> searchs = new ArrayList<TbSearch>();
                for (EntityHotSearch.DataArray data : list) {
                    TbSearch search = new TbSearch();
                    search.f1 = data.f1;
                    search.keyword = data.f2;
                    search.type = 2;
                    search.datetime = DateUtils.getFullDateTimeEN();
                    searchs.add(search);
                }
                DbHelper.saveSearchs(searchs);
            }
        });
    }

    /**
     * 创建热门搜索标签
     */
    private View creatHotItemView(final String keyword) {
        // The view is inflated with the container as parent but not attached, so the container's
        // layout params apply and the caller adds it.
        View v = LayoutInflater.from(this).inflate(R.layout.item_search_hot, mFlowLayout, false);
        TextView mTextView = (TextView) v.findViewById(R.id.item_search_hot_name);
        mTextView.setText(keyword);

        // Tapping a hot tag records it as a recent search and opens the goods list, the same as
        // typing the keyword and submitting.
        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRecentList(keyword);
                openGoodsListActivity(keyword, mIsFromDetail);
            }
        });
        v.setOnTouchListener(this);
        v.clearFocus();
        return v;
    }

    private View creatRecentView(int index, String keyword) {
        View v = LayoutInflater.from(this).inflate(R.layout.item_search_recent, mRecentLine, false);
        TextView mName = (TextView) v.findViewById(R.id.item_filter_name);
        v.findViewById(R.id.item_filter_classification).setVisibility(View.GONE);
        v.findViewById(R.id.item_filter_arrow).setVisibility(View.GONE);
        mName.setText(keyword);
        // The keyword is kept as the view's tag, and the click handler reads it back from there.
        v.setTag(keyword);
        v.setOnTouchListener(this);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    String keyword = (String) v.getTag();
                    saveRecentList(keyword);
                    openGoodsListActivity(keyword, mIsFromDetail);
                }
            }
        });
        v.clearFocus();
        return v;
    }

    /**
     * 判断是否已经含有相同数据
     */
    private TbSearch isInRecent(String key) {
        if (mRecentSearchs != null) {
            for (TbSearch search : mRecentSearchs) {
                if (search.keyword.equals(key))
                    return search;
            }
        }
        return null;
    }

    /**
     * 保存搜索记录
     */
    public void saveRecentList(final String keyword) {
        if (TextUtils.isEmpty(keyword))
            return;
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (ActivitySearch.this) {
                    if (mRecentSearchs == null)
                        mRecentSearchs = new ArrayList<TbSearch>();
                    TbSearch tmpSearch = isInRecent(keyword);
                    if (tmpSearch == null) {
                        TbSearch search = new TbSearch();
                        search.keyword = keyword;
                        search.type = 1;
                        search.datetime = DateUtils.getFullDateTimeEN();
                        DbHelper.saveSearch(search);
                        // For example, with 10 entries a new keyword "shoes" removes the entry at
                        // index 9 from the list and the database, then goes in at index 0, so the
                        // size stays 10.
                        if (mRecentSearchs.size() >= MAX_RECENT_SEARCH) {
                            int index = mRecentSearchs.size() -1;
                            DbHelper.deleteSearch(mRecentSearchs.remove(index));
                        }
                        mRecentSearchs.add(0, search);
                    } else {
                        tmpSearch.datetime = DateUtils.getFullDateTimeEN();
                        DbHelper.updateSearch(tmpSearch, "datetime");
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acty_search_clear_btn:
                // Same lock as the worker task, so clearing cannot overlap an insert or eviction
                // running in saveRecentList.
                synchronized (this) {
                    DbHelper.deleteAllRecentSearch();
                    if(mRecentSearchs != null)
                    mRecentSearchs.clear();
                }
                mRecentTitle.setVisibility(View.GONE);
                mRecentLine.removeAllViews();
                mClearBtn.setVisibility(View.GONE);
                break;
            case R.id.layout_search_title_edt_img:
                // The network check applies only to the search button; the keyboard search action
                // in onEditorAction does not check.
                if(NetUtils.isNetworkAvailable(getApplicationContext())) {
                    // An empty box shakes the title field instead of searching.
                    if (TextUtils.isEmpty(mSearchEdt.getText().toString())) {
                        Animation shakeAnim =
                                AnimationUtils.loadAnimation(this,
                                        R.anim.shake);
                        mSearchRoot.startAnimation(shakeAnim);
                    } else {
                        saveRecentList(mSearchEdt.getText().toString());
                        openGoodsListActivity(mSearchEdt.getText().toString(), mIsFromDetail);
                    }
                }else{
                    showMessage(R.string.no_network_tips);
                }break;
            default:
                break;
        }
    }

    /**
     * Finishes other activities with the variant picked by isFromDetail, then opens the goods list
     * for the keyword; the other arguments are fixed.
     */
    private void openGoodsListActivity(String keyWord, boolean isFromDetail) {
        if(isFromDetail) {
            AppConfig.getInst().finishActivitysExceptCacheUI2();
        }else{
            AppConfig.getInst().finishActivitysExceptCacheUI();
        }

        UIHelper.ShowGoodsListActivity(this,false, false,keyWord,null,null,0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void onDestroy() {
        // Cancels the hot request so its callback cannot touch this screen's views. shutdown lets
        // queued database writes finish but accepts no new ones.
        HttpUtils.getInstance().cancelRequest(SEARCH_HOT);
        mExecutorService.shutdown();
        super.onDestroy();
    }

    @Override
    public void onNetworkChanged() {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search key is consumed; other editor actions return false so default handling
        // still runs.
        if(actionId == EditorInfo.IME_ACTION_SEARCH){
            if(TextUtils.isEmpty(mSearchEdt.getText().toString())){
                Animation shakeAnim =
                        AnimationUtils.loadAnimation(this,
                                R.anim.shake);
                mSearchRoot.startAnimation(shakeAnim);
            }else{
                saveRecentList(mSearchEdt.getText().toString());
                openGoodsListActivity(mSearchEdt.getText().toString(),mIsFromDetail);
            }
            return true;
        }
        return false;
    }

    /**
     * Fetches suggestions for the current text. A non-empty reply with code "1" fills the adapter
     * and swaps the hot and recent content for the suggestion list; any other reply swaps back.
     * Errors are ignored, so the views stay as they are.
     */
    private void Search(String keyword) {
        RequestSearchLink request = new RequestSearchLink(new RequestListener<EntitySearchLink>() {
            @Override
            public void onResponse(EntitySearchLink response) {
                if ("1".equals(response.code) && response.data != null && response.data.size() > 0) {
                    mAdapter.items().clear();
                    mAdapter.items().addAll(response.data);
                    mAdapter.notifyDataSetChanged();
                    if (View.GONE == mLinkList.getVisibility()) {
                        mLinkList.setVisibility(View.VISIBLE);
                        mSearchView.setVisibility(View.GONE);
                    }
                } else {
                    mSearchView.setVisibility(View.VISIBLE);
                    mLinkList.setVisibility(View.GONE);
                }
            }
        }, new ErrorRequestListener<Exception>() {
            @Override
            public void onErrorResponse(Exception error) {

            }
        });
        request.setArgs("sysToken", keyword);
        // The previous suggestion request is cancelled before a new one is sent under the same
        // tag, so fast typing does not leave stale requests running.
        HttpUtils.getInstance().cancelRequest("search_link");
        HttpUtils.getInstance().StringRequestGet(request, "search_link");
    }

    private class LinkSearchItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Adapter items are keyword strings, and a chosen suggestion is handled the same as a
            // typed search.
            final String keyword = (String) mAdapter.items().get(position);
            saveRecentList(keyword);
            openGoodsListActivity(keyword, mIsFromDetail);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The keyboard is hidden only when it is active; returning false lets the touch go on to
        // scrolling and clicks.
        if (InputMethodUtils.isActive(this)) {
            InputMethodUtils.hideImm(this, mLinkList, null);
        }
        return false;
    }
}
