/*
 * Shows a list of carousel entries as one image per cell in a RecyclerView, loading each picture
 * through ImageLoaderUtils at a single target size. The type given to the constructor picks one of
 * three margin layouts at bind time. The same type is passed, with the tab/module string, to
 * HandleHomeClickUtils when an image is tapped. Width and height come from the setters or, when
 * left at zero, from the first bound view's measured size. Once known, they are also written into
 * the layout params of views created afterwards. setData replaces the data and addData appends to
 * it, and both refresh the whole list.
 */
package jd.cdyjy.overseas.market.indonesia.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.entity.EntityCarousels;
import jd.cdyjy.overseas.market.indonesia.util.DensityUtil;
import jd.cdyjy.overseas.market.indonesia.util.HandleHomeClickUtils;
import jd.cdyjy.overseas.market.indonesia.util.ImageLoaderUtils;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;

/**
 * 用于加载图片的通用类
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
    /**
     * Layout selector compared against the TYPE_ constants in setMargin; any other value leaves
     * the inflated margins as they are.
     */
    private int mType = 0;
    private int mWidth = 0;
    private int mHeight = 0;
    private List<EntityCarousels.EntityCarousel> mData;
    //页面中留的间距
    private int mMargin = 0;

    public ImageAdapter(Context context, int type) {
        this.mData = new ArrayList<EntityCarousels.EntityCarousel>();
        this.mType = type;
        this.mMargin = DensityUtil.dip2px(context, 5);
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_imageview, parent, false);

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Zero means no size has been set or measured yet, so the layout's own dimensions are
        // kept.
        if (mWidth != 0) {
            layoutParams.width = mWidth;
        }
        if (mHeight != 0) {
            layoutParams.height = mHeight;
        }

        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        EntityCarousels.EntityCarousel carousel = mData.get(position);
        setMargin(holder.image, position);
        // The carousel is stored on the view so the holder's click handler can read it back
        // without knowing the position.
        holder.image.setTag(R.id.tag_second, carousel);
        // When no size was given, the measured size of the first bound view is stored and then
        // reused for every later bind and for views created after it, so images are requested at
        // that one size.
        if (mWidth <= 0) {
            mWidth = holder.image.getMeasuredWidth();
        }
        if (mHeight <= 0) {
            mHeight = holder.image.getMeasuredHeight();
        }
        ImageLoaderUtils.displayImage(holder.image.getContext(), carousel.image, holder.image, R.drawable.default_image, mWidth, mHeight);
    }

    private void setMargin(ImageView image, int position) {
        switch (mType) {
            case TYPE_BEST_SELLING: {
                setBestSellingMargin(image, position);
                break;
            }
            case TYPE_MORE_COLUMN: {
                setMoreColumnMargin(image, position);
                break;
            }
            case TYPE_TODAY_RECOMMEND: {
                setTodayRecommendMargin(image, position);
                break;
            }
            default: {
                break;
            }
        }
    }

    public static final int TYPE_BEST_SELLING = 26;

    private void setBestSellingMargin(ImageView image, int position) {
        ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) image.getLayoutParams();
        // Positions 0 and 1 get a doubled top margin and the rest a doubled bottom margin; with
        // mMargin 10, the first two get 10,20,10,10 and the others 10,10,10,20.
        if (position < 2) {
            params.setMargins(mMargin, mMargin * 2, mMargin, mMargin);
        } else {
            params.setMargins(mMargin, mMargin, mMargin, mMargin * 2);
        }
    }

    /**
     * 左右留边距, 上下没有边距
     */
    public static final int TYPE_MORE_COLUMN = 23;

    private void setMoreColumnMargin(ImageView image, int position) {
        ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) image.getLayoutParams();
        params.setMargins(mMargin, 0, mMargin, 0);
    }

    /**
     * 左右留边距, 上下错位
     */
    public static final int TYPE_TODAY_RECOMMEND = 25;

    private void setTodayRecommendMargin(ImageView image, int position) {
        ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) image.getLayoutParams();
        // 偶数位上边距加倍, 奇数位下边距加倍
        if (position % 2 == 0) {
            params.setMargins(mMargin, mMargin * 2, mMargin, mMargin);
        } else {
            params.setMargins(mMargin, mMargin, mMargin, mMargin * 2);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    private String tabmoduleInfo = "";

    public void setTabmoduleInfo(String tabmoduleInfo) {
        this.tabmoduleInfo = tabmoduleInfo;
    }

    public void addData(List<EntityCarousels.EntityCarousel> carousels) {
        if (carousels != null) {
            mData.addAll(carousels);
        }
        // Refreshes even when null is passed, so setData(null) empties the list on screen.
        notifyDataSetChanged();
    }

    public void setData(List<EntityCarousels.EntityCarousel> carousels) {
        mData.clear();
        addData(carousels);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView image;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView;
            // FIT_XY stretches the picture to the view bounds, so the width and height set on the
            // layout decide its aspect.
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps with no network do nothing.
            if (!NetUtils.isNetworkAvailable(v.getContext())) {
                return;
            }
            EntityCarousels.EntityCarousel carousel = (EntityCarousels.EntityCarousel) v.getTag(R.id.tag_second);

            HandleHomeClickUtils.launchActivity(carousel, v.getContext(), tabmoduleInfo, mType);
        }
    }
}
