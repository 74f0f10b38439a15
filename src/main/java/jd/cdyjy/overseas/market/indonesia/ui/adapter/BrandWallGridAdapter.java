/*
 * Shows a brand wall grid in which each cell is an ImageView loaded from an
 * EntityBrandWalls.EntityBrandWall image. The cell size is fixed in the constructor, applied to
 * each view in setupViewItem and used again as the decode size in fillViewItem.
 */
package jd.cdyjy.overseas.market.indonesia.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.entity.EntityBrandWalls;
import jd.cdyjy.overseas.market.indonesia.util.DensityUtil;
import jd.cdyjy.overseas.market.indonesia.util.ImageLoaderUtils;

/**
 * 品牌墙
 */
public class BrandWallGridAdapter extends VHAdapter {
  private Context mContext;
  private int mViewWidth, mViewHeight;
  
  public BrandWallGridAdapter(Activity context) {
    super(context);
    mContext = context;
    // Subtracts 144 dp from the screen width and splits the rest into three columns; for example,
    // 1080 pixels at 3x density leaves 648, giving cells 216 wide and 177 high.
    mViewWidth = DensityUtil.getScreenWidth(mContext) - DensityUtil.dip2px(mContext, 144);
    mViewWidth = mViewWidth / 3;
    mViewHeight = (int) ((double) mViewWidth * 0.82);// 1:0.82
  }
  
  @Override
  protected View createItemView(int itemType, ViewGroup parent) {
    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View v = inflater.inflate(R.layout.item_brand, parent, false);
    return v;
  }
  
  @Override
  protected VHAdapter.VH createViewHolder(int itemType) {
    return new BrandWallVH();
  }
  
  public class BrandWallVH extends VHAdapter.VH {
    ImageView mImageView;
    
    public BrandWallVH() {
      super();
    }
    
    @Override
    public void setupViewItem(View v, int position) {
      // The root view of item_brand must be an ImageView for this cast to work.
      mImageView = (ImageView) v;
      // Fixes each cell to the computed size, replacing whatever layout params the inflated view
      // carried.
      AbsListView.LayoutParams params = new AbsListView.LayoutParams(mViewWidth, mViewHeight);
      if (params != null) {
        mImageView.setLayoutParams(params);
      }
    }
    
    @Override
    public void fillViewItem(Object obj, int position) {
      // Items must be EntityBrandWall objects; each image is decoded at the cell size.
      EntityBrandWalls.EntityBrandWall brand = (EntityBrandWalls.EntityBrandWall) obj;
      ImageLoaderUtils.displayImage(BrandWallGridAdapter.this.mContext, brand.image, mImageView, R.drawable.default_image, mViewWidth, mViewHeight);
    }
  }
}
