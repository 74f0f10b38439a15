/*
 * Shows a list of bank icons where each item is an image URL string loaded into a bare ImageView.
 * The constructor works out one fixed cell size from the screen width, and createItemView applies
 * that size to every inflated item. The holder class then loads each URL through ImageLoaderUtils
 * with a default placeholder. The holder reads mContext from the outer adapter, so the adapter
 * must be built with the hosting Activity before any item is filled.
 */
package jd.cdyjy.overseas.market.indonesia.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.util.DensityUtil;
import jd.cdyjy.overseas.market.indonesia.util.ImageLoaderUtils;

public class FillOrderBankIconListAdapter extends VHAdapter {

    private Context mContext;
    private int mViewWidth;
    private int mViewHeight;

    public FillOrderBankIconListAdapter(Activity activity) {
        super(activity);
        mContext = activity;
        // Cell width is a quarter of the screen width left after subtracting dip2px(29), and the
        // height is 40% of that width. For example, a 1080 screen with an 87 offset gives (1080 -
        // 87) / 4 = 248 by integer division, and (int)(248 * 0.4) = 99.
        mViewWidth = DensityUtil.getScreenWidth(mContext) - DensityUtil.dip2px(mContext, 29.0F);
        mViewWidth /= 4;
        mViewHeight = (int)(mViewWidth * 0.4);
    }

    @Override
    protected View createItemView(int parentWidth, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_bank_icon, parent, false);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Inflating against a parent with attachToRoot false normally gives the root layout params
        // from the XML. If none exist, new params are created so the fixed size is still applied.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(mViewWidth, mViewHeight);

        } else {
            lp.width = mViewWidth;
            lp.height = mViewHeight;
        }
        view.setLayoutParams(lp);
        return view;
    }

    @Override
    protected VH createViewHolder(int type) {
        return new BrandWallVH();
    }

    private class BrandWallVH extends VH {

        ImageView mImageView;

        @Override
        public void setupViewItem(View view, int position) {
            // The inflated root itself is cast, so item_bank_icon's root must be an ImageView or
            // this throws ClassCastException.
            mImageView = (ImageView) view;
        }

        @Override
        public void fillViewItem(Object obj, int position) {
            // Items that are not strings, or are empty strings, are skipped, so the view keeps
            // whatever it showed before.
            if (obj instanceof String && !TextUtils.isEmpty(obj.toString()))
            ImageLoaderUtils.displayImage(mContext, obj.toString(), mImageView, R.drawable.default_image,
                    new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // Returning false leaves the failure to Glide's default handling.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            try {
                                // The bitmap is set on the view directly, and returning false
                                // still lets Glide's target apply the drawable as well.
                                if (mImageView != null && resource != null && resource instanceof GlideBitmapDrawable) {
                                    mImageView.setImageBitmap(((GlideBitmapDrawable)resource).getBitmap());
                                }
                            }catch (Exception e){}
                            return false;
                        }
                    });
        }
    }

}
