/*
 * Shows hot-selling products from EntityCarousel items in a RecyclerView. Each row has a
 * thumbnail, a name, the current price and, when it differs, a struck-through original price.
 * setWidthAndHeight must run before rows are created, because the holder constructor sizes the
 * thumbnail from the width and onCreateViewHolder applies the height. setData replaces the items
 * and addData appends them, and both refresh the whole list. Tapping a row opens its bound item
 * through HandleHomeClickUtils, but only while a network is available.
 */
package jd.cdyjy.overseas.market.indonesia.ui.adapter;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.entity.EntityCarousels.EntityCarousel;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentBestSelling;
import jd.cdyjy.overseas.market.indonesia.util.HandleHomeClickUtils;
import jd.cdyjy.overseas.market.indonesia.util.ImageLoaderUtils;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;
import jd.cdyjy.overseas.market.indonesia.util.PriceUtils;

/**
 * 发现-热卖商品
 * 调用方法：setWidthAndHeight 方法确定控件宽高
 *         setData  方法填充实体类数据
 */

public class BestSellingAdapter extends RecyclerView.Adapter<BestSellingAdapter.BestSellingVH> {
  
  private List<EntityCarousel> mData = new ArrayList<>();
  
  /**
   * Read when holders are built and again when rows are bound, so a later change affects only new
   * holders and images loaded afterwards.
   */
  private int mWidth;
  private int mHeight;
  
  public void setWidthAndHeight(int width, int height) {
    mHeight = height;
    mWidth = width;
  }
  
  /**
   * 点击商品时传给 HandleHomeClickUtils 的模块信息
   */
  private String tabmoduleInfo = "";
  
  public void setTabmoduleInfo(String tabmoduleInfo) {
    this.tabmoduleInfo = tabmoduleInfo;
  }
  
  @Override
  public BestSellingVH onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discover_product, parent, false);
    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
    // A height of 0, the default before setWidthAndHeight runs, keeps the layout's own height.
    if (mHeight != 0) {
      layoutParams.height = mHeight;
    }
    return new BestSellingVH(view);
  }
  
  @Override
  public void onBindViewHolder(BestSellingVH holder, int position) {
    EntityCarousel item = mData.get(position);
    holder.item = item;
    
    // Decodes the image as a square a third of mWidth wide; for example, 720 gives 240 by 240
    // pixels.
    ImageLoaderUtils.displayImage(holder.image.getContext(), item.image, holder.image, R.drawable.default_image, mWidth / 3, mWidth / 3);
    holder.name.setText(item.name);
    // A null price sets null text instead of formatting, so the view shows nothing.
    holder.price.setText(item.price != null ? holder.price.getContext().getString(R.string.label_price, PriceUtils.formatLongPrice(item.price)) : null);
    //判断是否显示原价及中划线
    if (item.originprice != null && !item.originprice.equals(item.price)) {
      // Reached only when an original price exists and is not equal to the current price.
      holder.originalPrice.setText(item.originprice != null ? holder.originalPrice.getContext().getString(R.string.label_price, PriceUtils.formatLongPrice(item.originprice)) : null);
      //设置中划线
      Paint paint = holder.originalPrice.getPaint();
      // OR-ing keeps the paint's other flags; the strike flag stays set on a recycled view, and
      // the else branch hides the view with INVISIBLE, which keeps its space so the rows stay
      // aligned.
      paint.setFlags(paint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
      holder.originalPrice.setVisibility(View.VISIBLE);
    } else {
      holder.originalPrice.setVisibility(View.INVISIBLE);
    }
  }
  
  
  @Override
  public int getItemCount() {
    return mData.size();
  }
  
  public void addData(List<EntityCarousel> data) {
    if (data != null) {
      mData.addAll(data);
    }
    
    // Notifies even when data is null, so the list redraws either way.
    notifyDataSetChanged();
  }
  
  public void setData(List<EntityCarousel> data) {
    mData.clear();
    // Clearing first and then delegating to addData makes this a full replacement with a single
    // refresh.
    addData(data);
  }
  
  public class BestSellingVH extends RecyclerView.ViewHolder implements View.OnClickListener {
    
    public EntityCarousel item;
    public ImageView image;
    public TextView name;
    public TextView price;
    public TextView originalPrice;
    
    public BestSellingVH(View v) {
      super(v);
      image = (ImageView) v.findViewById(R.id.thumbnail);
      name = (TextView) v.findViewById(R.id.name);
      price = (TextView) v.findViewById(R.id.price);
      originalPrice = (TextView) v.findViewById(R.id.origin_price);
      originalPrice.setVisibility(View.INVISIBLE);
      ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
      // mWidth is read here, at construction time; if it is still 0, the image gets zero size.
      layoutParams.width = layoutParams.height = mWidth / 3;
      v.setOnClickListener(this);
      //测量 View
      v.measure(FragmentBestSelling.MEASURE_SPEC, FragmentBestSelling.MEASURE_SPEC);
      // Measures the row with FragmentBestSelling's spec and fixes its height to the result, which
      // replaces the height set in onCreateViewHolder.
      v.getLayoutParams().height = v.getMeasuredHeight();
    }

    @Override
    public void onClick(View v) {
      // Without a network, the tap is ignored without any message.
      if (!NetUtils.isNetworkAvailable(v.getContext())) {
        return;
      }
      // item is the entity from the latest onBindViewHolder, so the tap opens what the row
      // currently shows; 26 is passed through as given.
      HandleHomeClickUtils.launchActivity(item, v.getContext(), tabmoduleInfo, 26);
    }
  }
  
}
