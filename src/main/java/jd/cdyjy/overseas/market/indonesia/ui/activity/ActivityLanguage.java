/*
 * Lets the user pick Chinese or Indonesian as the app language and applies the choice from a Done
 * item in the navigation bar. mIndex holds the pending choice. initView seeds it from the stored
 * "Language" preference, onClick changes it and enables Done only when it differs from the current
 * language, and onNavigationItemClick applies it. Applying a new language changes the locale,
 * deletes stored categories, clears the cache and resets the UI through UIHelper.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.cache.CacheUtils;
import jd.cdyjy.overseas.market.indonesia.db.DbHelper;
import jd.cdyjy.overseas.market.indonesia.ui.widget.NonetworkTopTips;
import jd.cdyjy.overseas.market.indonesia.util.LanguageUtils;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;
import jd.cdyjy.overseas.market.indonesia.util.SharePreferenceUtil;
import jd.cdyjy.overseas.market.indonesia.util.UIHelper;

import me.evvedor.navigationbar.NavigationBar;
import me.evvedor.navigationbar.NavigationBarItem;

/**
 * 切换语言界面
 */
public class ActivityLanguage extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mNoNetworkLayout;
    private TextView mTvId, mTvZh;

    private NavigationBarItem mRightMenu;

    private int mIndex = 0; // 0:中文，1:印尼语

    private Drawable mCheckIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_language);
        NavigationBar navigationBar = getNavigationBar();
        navigationBar.setTitle(R.string.setting_acty_change_language);
        navigationBar.setDisplayOptions(navigationBar.getDisplayOptions() | 1);
        mRightMenu = navigationBar.newNavigationBarItem(R.id.change_language_finish_menu,R.string.my_wish_list_acty_done,0,3);
        navigationBar.getSecondaryNavigationBarItemGroup().addNavigationBarItem(mRightMenu);
        mCheckIcon = getResources().getDrawable(R.drawable.checkbox_click_with_selected);
        initView();

    }

    private void initView() {
        mTvId = (TextView) findViewById(R.id.activit_language_id);
        mTvZh = (TextView) findViewById(R.id.activit_language_zh);

        mTvId.setOnClickListener(this);
        mTvZh.setOnClickListener(this);

        // Only a stored value of "zh" preselects Chinese; any other value, including none,
        // preselects Indonesian.
        if ("zh".equals(SharePreferenceUtil.getInstance().getString("Language"))) {
            mIndex = 0;
            mTvId.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            mTvZh.setCompoundDrawablesWithIntrinsicBounds(null, null, mCheckIcon, null);
        } else {
            mIndex = 1;
            mTvZh.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            mTvId.setCompoundDrawablesWithIntrinsicBounds(null, null, mCheckIcon, null);
        }
        // Done starts disabled and grey. It becomes active only after a tap in onClick picks a
        // language other than the current one.
        mRightMenu.setEnabled(false);
        ((TextView) mRightMenu.getView()).setTextColor(Color.rgb(187, 187, 187));
    }

    @Override
    public void onNavigationItemClick(NavigationBarItem item) {
        super.onNavigationItemClick(item);

        if (item.getId() == R.id.change_language_finish_menu) {
            // Work happens only when the chosen language is not already current, so Done on the
            // current language does nothing. The locale is changed first, then category data and
            // cache are cleared, and the UI is reset last.
            if (mIndex == 0) {
                if (!isSpecifiedLanguage("zh")) {
                    LanguageUtils.getInstance(this).changeLanguege(Locale.CHINA);
                    DbHelper.deleteAllCategory();
                    CacheUtils.clearCache();
                    UIHelper.resetAll(ActivityLanguage.this);
                }
            } else {
                if (!isSpecifiedLanguage("in")) {
                    LanguageUtils.getInstance(this).changeLanguege(new Locale("in", "ID"));
                    DbHelper.deleteAllCategory();
                    CacheUtils.clearCache();
                    UIHelper.resetAll(ActivityLanguage.this);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activit_language_id:
                mIndex = 1;
                mTvZh.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                mTvId.setCompoundDrawablesWithIntrinsicBounds(null, null, mCheckIcon, null);
                // Done is enabled in white only if the tapped language differs from the current
                // one; otherwise it goes grey again. Toggling back to the current language
                // therefore disables it.
                if (isSpecifiedLanguage("in")) {
                    mRightMenu.setEnabled(false);
                    ((TextView) mRightMenu.getView()).setTextColor(Color.rgb(187, 187, 187));
                } else {
                    mRightMenu.setEnabled(true);
                    ((TextView) mRightMenu.getView()).setTextColor(Color.rgb(255, 255, 255));
                }
                break;
            case R.id.activit_language_zh:
                mIndex = 0;
                mTvId.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                mTvZh.setCompoundDrawablesWithIntrinsicBounds(null, null, mCheckIcon, null);
                if (isSpecifiedLanguage("zh")) {
                    mRightMenu.setEnabled(false);
                    ((TextView) mRightMenu.getView()).setTextColor(Color.rgb(187, 187, 187));
                } else {
                    mRightMenu.setEnabled(true);
                    ((TextView) mRightMenu.getView()).setTextColor(Color.rgb(255, 255, 255));
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onNetworkChanged() {
        // The no-network tip is created on the first offline event and placed below the navigation
        // bar through its top margin. Later events only show or hide it.
        if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
            if (mNoNetworkLayout == null) {
                mNoNetworkLayout = new NonetworkTopTips(this);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = getNavigationBarHeight();
                this.addContentView(mNoNetworkLayout, layoutParams);
            } else {
                mNoNetworkLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (mNoNetworkLayout != null) {
                mNoNetworkLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 是不是当前语言
     *
     * @param language 语言
     * @return true/false 是/不是
     */
    private boolean isSpecifiedLanguage(String language) {
        // Compares the given code, "zh" or "in" here, with LanguageUtils' current language. A null
        // LanguageUtils counts as no match.
        LanguageUtils languageUtils = LanguageUtils.getInstance(this);
        return languageUtils != null && language.equals(languageUtils.getCurrentLanguage());
    }


}
