/*
 * Builds the pages of a first-launch guide pager, pairing each image in mImageData with two
 * strings chosen by page index. instantiateItem creates a page on demand, adds it to the container
 * and returns the view itself as the page key. That is why isViewFromObject compares by identity
 * and destroyItem removes the key as a view. Only the last page shows a button, which records the
 * guide as seen for the current app version, opens the main screen and closes the other
 * activities.
 */
package jd.cdyjy.overseas.market.indonesia.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import jd.cdyjy.overseas.market.indonesia.AppConfig;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.util.ManifestUtil;
import jd.cdyjy.overseas.market.indonesia.util.SharePreferenceUtil;
import jd.cdyjy.overseas.market.indonesia.util.UIHelper;

/**
 * 启动辅助界面的adapter
 */
public class FlashViewPagerAdapter extends PagerAdapter {
    /**
     * The page count comes from this array, and the switch in instantiateItem has cases only for 0
     * to 2; an image added here without a matching case would leave both texts as the layout sets
     * them.
     */
    private int[] mImageData = new int[]{R.drawable.viewpage_0, R.drawable.viewpage_1, R.drawable.viewpage_2};
    private Context mContext;

    public FlashViewPagerAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Out-of-range positions yield null instead of throwing, and no view is added for them.
        if (mImageData == null || position < 0 || position >= mImageData.length) {
            return null;
        }
        View layoutView = LayoutInflater.from(mContext).inflate(R.layout.item_flash_view_pager, null);
        TextView viewpagerText = (TextView) layoutView.findViewById(R.id.view_pager_text);
        TextView viewpagerText2 = (TextView) layoutView.findViewById(R.id.view_pager_text2);
        switch (position) {
            case 0:
                viewpagerText.setText(R.string.flash_viewpager_text0);
                viewpagerText2.setText(R.string.flash_viewpager_second_text0);
                break;
            case 1:
                viewpagerText.setText(R.string.flash_viewpager_text1);
                viewpagerText2.setText(R.string.flash_viewpager_second_text1);
                break;
            case 2:
                viewpagerText.setText(R.string.flash_viewpager_text2);
                viewpagerText2.setText(R.string.flash_viewpager_second_text2);
                break;
        }

        ImageView imageView = (ImageView) layoutView.findViewById(R.id.view_pager_image);
        imageView.setImageResource(mImageData[position]);

        Button viewpagerBtn = (Button) layoutView.findViewById(R.id.view_pager_btn);

        container.addView(layoutView);
        // With three images this is position == 2, so pages 0 and 1 hide the button.
        if (position == mImageData.length - 1) {
            viewpagerBtn.setVisibility(View.VISIBLE);
            viewpagerBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The version name and the showViewpager flag are both written before the
                    // screen changes and this activity finishes.
                    SharePreferenceUtil.getInstance().putString("viewpager_version",
                            ManifestUtil.getVersionName(mContext.getApplicationContext()));
                    SharePreferenceUtil.getInstance().putBoolean("showViewpager", true);
                    // The cast below needs mContext to be an Activity, though the constructor
                    // accepts any Context; a non-Activity would throw ClassCastException only when
                    // the button is tapped.
                    UIHelper.showMain(mContext, 0);
                    //finish all activitys except cacheUI
                    AppConfig.getInst().finishActivitysExceptCacheUI();
                    ((Activity) mContext).finish();
                }
            });
        } else {
            viewpagerBtn.setVisibility(View.GONE);
        }
        return layoutView;
    }

    @Override
    public int getCount() {
        return mImageData == null ? 0 : mImageData.length;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
