/*
 * Full-screen image pager. It reads a list of image strings and a start index from the intent and
 * hands the list to GalleryAdapter. A ViewPager with a circle indicator shows the images, and
 * tapping the back view finishes the activity. All wiring happens in onContentChanged, which
 * setContentView in onCreate triggers.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.ui.adapter.GalleryAdapter;

public class ActivityGallery extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_INDEX = "index";
    public static final String EXTRA_IMAGES = "images";

    private CirclePageIndicator mPageIndicator;
    private ViewPager mPager;
    /**
     * Created at field initialisation, so it exists before onContentChanged attaches it.
     */
    private GalleryAdapter mAdapter = new GalleryAdapter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
    }

    @Override
    public void onContentChanged() {
        getNavigationBar().hide();

        mPager = (ViewPager) findViewById(R.id.viewPager);
        mPager.setAdapter(mAdapter);
        mPageIndicator = (CirclePageIndicator) findViewById(R.id.pageIndicator);
        mPageIndicator.setViewPager(mPager);
        findViewById(R.id.back).setOnClickListener(this);

        // May be null when the extra is absent; setData is still called with it.
        ArrayList<String> images = (ArrayList<String>) getIntent().getSerializableExtra(EXTRA_IMAGES);
        mAdapter.setData(images);
        // A null or empty list skips positioning and leaves the pager at its default item.
        if(images != null && images.size() > 0) {
            // Clamps the index into the list: with 3 images, 7 becomes 2 and -1 becomes 0.
            mPager.setCurrentItem(Math.max(0, Math.min(getIntent().getIntExtra(EXTRA_INDEX, 0), images.size() - 1)));
        }
    }

    @Override
    public void onNetworkChanged() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
