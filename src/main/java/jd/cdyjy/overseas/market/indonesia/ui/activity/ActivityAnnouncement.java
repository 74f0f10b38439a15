/*
 * Shows an announcement screen with a titled navigation bar and the text passed in the "content"
 * intent extra.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;

import me.evvedor.navigationbar.NavigationBar;

/**
 * 公告页面
 */
public class ActivityAnnouncement extends BaseActivity {

    private TextView mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_announcement);
        NavigationBar navigationBar = getNavigationBar();
        navigationBar.setTitle(R.string.acty_announcement_title);
        // ORs bit 1 into the current display options without clearing other bits.
        navigationBar.setDisplayOptions(navigationBar.getDisplayOptions() | 1);
        mContent = (TextView) findViewById(R.id.acty_announcement_content);
        String content = getIntent().getStringExtra("content");
        // A missing or empty extra leaves the content view with its layout text.
        if(!TextUtils.isEmpty(content)){
            mContent.setText(content);
        }
    }

    /**
     * Nothing here uses the network, so changes are ignored.
     */
    @Override
    public void onNetworkChanged() {

    }
}
