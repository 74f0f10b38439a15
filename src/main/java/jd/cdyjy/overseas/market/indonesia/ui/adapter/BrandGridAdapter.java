/*
 * Shows brand images from EntityCarousel items as square cells a third of the screen width wide,
 * narrowed by 10 dp when there are more than three brands. setData stores the items and picks the
 * cell size but does not notify, so the caller must refresh the adapter afterwards. The new size
 * reaches only holders created after the call. Tapping a cell opens its item through
 * HandleHomeClickUtils with mTabModuleInfo, while a network is available.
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
import jd.cdyjy.overseas.market.indonesia.entity.EntityCarousels.EntityCarousel;
import jd.cdyjy.overseas.market.indonesia.util.DensityUtil;
import jd.cdyjy.overseas.market.indonesia.util.HandleHomeClickUtils;
import jd.cdyjy.overseas.market.indonesia.util.ImageLoaderUtils;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;

/**
 * 首页-- 品牌
 */
public class BrandGridAdapter extends RecyclerView.Adapter<BrandGridAdapter.BrandViewHolder> {

  private int mPadding;
  /**
   * Read at tap time, so it can be set any time before the user taps.
   */
  public String mTabModuleInfo;

  private List<EntityCarousel> mData = new ArrayList<>();

  private int mScreenWidth;
  private int mBrandItemWidth;

  public BrandGridAdapter(Context context) {
    mPadding = DensityUtil.dip2px(context, 10);
    mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
    mBrandItemWidth = mScreenWidth / 3;
  }

  public void setData(List<EntityCarousel> data) {
    mData.clear();
    if (data != null) {
      mData.addAll(data);
    }
    if (mData.size() > 3) {
      // For example, on a 1080-pixel screen at 3x density, more than three items give 360 - 30 =
      // 330 pixels, and three or fewer give 360.
      mBrandItemWidth = mScreenWidth / 3 - mPadding;
    } else {
      mBrandItemWidth = mScreenWidth / 3;
    }
  }

  @Override
  public int getItemCount() {
    return mData.size();
  }

  @Override
  public BrandViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_brand, parent, false);
    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
    // Both sides get the current cell width, so every cell is square.
    layoutParams.height = layoutParams.width = mBrandItemWidth;

    return new BrandViewHolder(view);
  }

  @Override
  public void onBindViewHolder(BrandViewHolder holder, int position) {
    EntityCarousel item = mData.get(position);
    holder.item = item;
    // The image is decoded at the same square size.
    ImageLoaderUtils.displayImage(holder.image.getContext(), item.image, holder.image, R.drawable.default_image, mBrandItemWidth, mBrandItemWidth);
  }

  public class BrandViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ImageView image;

    public EntityCarousel item;

    public BrandViewHolder(View itemView) {
      super(itemView);
      // The root of item_home_brand must itself be an ImageView for this cast to work.
      this.image = (ImageView) itemView;
      image.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
      if (!NetUtils.isNetworkAvailable(v.getContext())) {
        return;
      }
      // item is the entity from the latest onBindViewHolder; 21 is passed through as given.
      HandleHomeClickUtils.launchActivity(item, v.getContext(), mTabModuleInfo, 21);
    }
  }
}
