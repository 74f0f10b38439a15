/*
 * Feeds an ExpandableListView where each group row is one order (an EntityOrderList.OrderData) and
 * each child row is one of that order's products (an EntityOrderList.ProductData). A group row
 * shows the order total, a description and one action button. Callers pass the two lists through
 * setGroupList and setChildList, and the child list is indexed by group position, so its entry i
 * must hold the products of group i. Rows are recycled through holder objects kept in each view's
 * tag, so group binding restores the button's default color, visibility and background before
 * applying the order's own state. The action button of every group row shares the one listener
 * from setClickListener and carries its group position as its tag.
 */
package jd.cdyjy.overseas.market.indonesia.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.entity.EntityOrderList;
import jd.cdyjy.overseas.market.indonesia.util.DensityUtil;
import jd.cdyjy.overseas.market.indonesia.util.ImageLoaderUtils;
import jd.cdyjy.overseas.market.indonesia.util.PriceUtils;

public class AllOrderAdapter extends BaseExpandableListAdapter {
  private Context mContext;
  /**
   * The outer index matches the group position; each inner list holds that group's child objects,
   * which are read as ProductData when bound.
   */
  private ArrayList<ArrayList<Object>> mChildList;
  private ArrayList<Object> mGrouplist;
  // 不同订单对应的操作，需要与 @array/order_operation 顺序一致
  private String[] mTypeName;
  // 不同订单对应的描述，需要与 @array/order_type 顺序一致
  private String[] mTypeDes;
  private View.OnClickListener mOnClickListener;
  /**
   * Pixel size of 50 dp, computed once in the constructor and passed as the decode width and
   * height for every product thumbnail.
   */
  private int mImageWidth;
  
  public AllOrderAdapter(Activity context) {
    mContext = context;
    mImageWidth = DensityUtil.dip2px(context, 50);
    // getGroupView reads indices 0 to 4 of this array and 0 to 5 of the description array, so the
    // resources must hold at least five and six entries, or binding throws
    // ArrayIndexOutOfBoundsException.
    mTypeName = mContext.getResources().getStringArray(R.array.order_operation);
    mTypeDes = mContext.getResources().getStringArray(R.array.order_type);
  }
  
  public void setGroupList(ArrayList<Object> grouplist) {
    mGrouplist = grouplist;
  }
  
  public void setChildList(ArrayList<ArrayList<Object>> childList) {
    mChildList = childList;
  }
  
  public void setClickListener(View.OnClickListener onClickListener) {
    mOnClickListener = onClickListener;
  }
  
  @Override
  public int getGroupCount() {
    // A group list that was never set counts as empty instead of failing.
    return mGrouplist != null ? mGrouplist.size() : 0;
  }
  
  @Override
  public int getChildrenCount(int groupPosition) {
    // Returns 0 when no child list is set or the group position falls outside it, so a group
    // without a matching entry shows no children.
    return mChildList != null && groupPosition >= 0 && groupPosition < mChildList.size() ? mChildList.get(groupPosition).size() : 0;
  }
  
  @Override
  public Object getGroup(int groupPosition) {
    return mGrouplist != null && groupPosition >= 0 && groupPosition < mGrouplist.size() ? mGrouplist.get(groupPosition) : null;
  }
  
  @Override
  public Object getChild(int groupPosition, int childPosition) {
    // Checks the bounds at both levels and returns null instead of throwing for any position
    // outside the lists.
    return mChildList != null && groupPosition >= 0 && groupPosition < mChildList.size() && mChildList.get(groupPosition) != null && childPosition >= 0 && childPosition < mChildList.get(groupPosition).size() ? mChildList.get(groupPosition).get(childPosition) : null;
  }
  
  @Override
  public long getGroupId(int groupPosition) {
    return groupPosition;
  }
  
  @Override
  public long getChildId(int groupPosition, int childPosition) {
    return childPosition;
  }
  
  @Override
  public boolean hasStableIds() {
    return true;
  }
  
  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    return true;
  }
  
  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    ViewHolder viewHolder;
    // A new row is inflated and its three views are looked up once and stored in a holder; a
    // recycled row gets its holder back from the tag.
    if (convertView == null) {
      viewHolder = new ViewHolder();
      convertView = LayoutInflater.from(mContext).inflate(R.layout.item_all_order_group, null);
      viewHolder.mTvPrice = (TextView) convertView.findViewById(R.id.item_all_order_price);
      viewHolder.mBtnType = (TextView) convertView.findViewById(R.id.item_all_order_type);
      viewHolder.mTvTypeDes = (TextView) convertView.findViewById(R.id.item_all_order_type_des);
      convertView.setTag(viewHolder);
      
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }
    if (mGrouplist != null && groupPosition >= 0 && groupPosition < mGrouplist.size() && mGrouplist.get(groupPosition) != null) {
      // Every non-null group entry must be an OrderData, otherwise this cast throws
      // ClassCastException.
      EntityOrderList.OrderData orderinfo = (EntityOrderList.OrderData) mGrouplist.get(groupPosition);
      
      // PriceUtils formats the total, the result is inserted into the item_order_price string, and
      // that string is parsed as HTML, so markup in the resource is rendered.
      viewHolder.mTvPrice.setText(Html.fromHtml(mContext.getString(R.string.item_order_price, PriceUtils.formatPrice(orderinfo.payTotalBuy))));
      
      viewHolder.mBtnType.setTextColor(mContext.getResources().getColorStateList(R.color.button_font_red_to_white_selector));// 重置颜色
      // Together with the color above and the background below, this restores the button's default
      // look, because a recycled row may still carry the white text, logout background or hidden
      // state set for another order.
      viewHolder.mBtnType.setVisibility(View.VISIBLE);
      viewHolder.mBtnType.setBackgroundResource(R.drawable.button_bg_white_to_red_selector);
      
      // The value of f3 picks the description, the button label and whether the button shows; a
      // value with no case keeps only the defaults restored above.
      switch (orderinfo.f3) {
      // 异常订单
        case -1:
          viewHolder.mBtnType.setVisibility(View.GONE);
          viewHolder.mTvTypeDes.setText(R.string.order_list_type_exception_order);
          break;
        case 1:
        case 7:
          viewHolder.mBtnType.setText(mTypeName[1]);
          viewHolder.mTvTypeDes.setText(mTypeDes[5]);
          // In the branches for 1 and 7, for 2, and for 3 to 6, the button is hidden only while
          // isPending is true and isProcessed is false; isPending false shows it whatever
          // isProcessed holds.
          if (orderinfo.isPending && !orderinfo.isProcessed) {
            viewHolder.mBtnType.setVisibility(View.GONE);
          } else {
            viewHolder.mBtnType.setVisibility(View.VISIBLE);
          }
          break;
        case 2:
          viewHolder.mBtnType.setText(mTypeName[0]);
          // Only this branch switches to white text on the logout background, which is why the
          // defaults are restored before the switch.
          viewHolder.mBtnType.setTextColor(Color.WHITE);
          viewHolder.mBtnType.setBackgroundResource(R.drawable.btn_bg_logout_selector);
          viewHolder.mTvTypeDes.setText(mTypeDes[0]);
          if (orderinfo.isPending && !orderinfo.isProcessed) {
            viewHolder.mBtnType.setVisibility(View.GONE);
          } else {
            viewHolder.mBtnType.setVisibility(View.VISIBLE);
          }
          break;
        case 3:
        case 4:
        case 5:
        case 6:
          viewHolder.mBtnType.setText(mTypeName[1]);
          viewHolder.mTvTypeDes.setText(mTypeDes[1]);
          if (orderinfo.isPending && !orderinfo.isProcessed) {
            viewHolder.mBtnType.setVisibility(View.GONE);
          } else {
            viewHolder.mBtnType.setVisibility(View.VISIBLE);
          }
          break;
        case 8:
          // The button, labelled with index 2, appears only when deliveryType is 3 and
          // deliveryStatus is 2 together; any other pair hides it, and the description is set
          // either way.
          if (orderinfo.deliveryType == 3 && orderinfo.deliveryStatus == 2) {
            viewHolder.mBtnType.setVisibility(View.VISIBLE);
            viewHolder.mBtnType.setText(mTypeName[2]);
          } else {
            viewHolder.mBtnType.setVisibility(View.GONE);
          }
          
          viewHolder.mTvTypeDes.setText(mTypeDes[2]);
          break;
        case 9:
          // hasComment equal to 0 picks label 3 and any other value picks label 4; the description
          // is index 4 in both cases.
          if (orderinfo.hasComment == 0) {
            viewHolder.mBtnType.setText(mTypeName[3]);
          } else {
            viewHolder.mBtnType.setText(mTypeName[4]);
          }
          viewHolder.mTvTypeDes.setText(mTypeDes[4]);
          break;
        // 拒收
        case 10:
          viewHolder.mBtnType.setVisibility(View.GONE);
          viewHolder.mTvTypeDes.setText(R.string.order_list_type_reject);
          break;
        // 疾病订单
        case 98:
          viewHolder.mBtnType.setVisibility(View.GONE);
          viewHolder.mTvTypeDes.setText(R.string.order_list_type_sick_order);
          break;
        case 99:
          viewHolder.mBtnType.setText(mTypeName[3]);
          viewHolder.mTvTypeDes.setText(mTypeDes[3]);
          break;
        default:
          break;
      }
      // Runs after the switch so that a locked value of 2 overrides it: the button shows the lock
      // text in white on the gray background and stops taking clicks, but it is not made visible,
      // so a button hidden above stays hidden.
      if (orderinfo.locked == 2) {
        viewHolder.mBtnType.setTextColor(Color.WHITE);
        viewHolder.mBtnType.setEnabled(false);
        viewHolder.mBtnType.setText(R.string.order_detail_acty_lock_order);
        viewHolder.mBtnType.setBackgroundResource(R.drawable.button_bg_white_to_gray_selector);
      } else {
        // Enabled again explicitly, because a recycled row may come from a locked order.
        viewHolder.mBtnType.setEnabled(true);
      }
      // The listener is shared by all rows, so it can tell which order was tapped only by reading
      // this group position back from the button's tag.
      viewHolder.mBtnType.setTag(groupPosition);
      // Rows bound before setClickListener is called get no listener until they are bound again.
      if (mOnClickListener != null) {
        viewHolder.mBtnType.setOnClickListener(mOnClickListener);
      }
    }
    return convertView;
  }
  
  @Override
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
    SubViewHolder viewHolder;
    if (convertView == null) {
      viewHolder = new SubViewHolder();
      convertView = LayoutInflater.from(mContext).inflate(R.layout.item_all_order, null);
      viewHolder.mImgIcon = (ImageView) convertView.findViewById(R.id.item_all_order_icon);
      viewHolder.mTvDescription = (TextView) convertView.findViewById(R.id.item_all_order_des);
      viewHolder.mTvDate = (TextView) convertView.findViewById(R.id.item_all_order_data);
      viewHolder.mTvColor = (TextView) convertView.findViewById(R.id.item_all_order_color);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (SubViewHolder) convertView.getTag();
    }
    // Binds only when both positions are in range and the entry is non-null; otherwise the view is
    // returned as it was inflated or recycled.
    if (mChildList != null && groupPosition >= 0 && groupPosition < mChildList.size() && mChildList.get(groupPosition) != null && childPosition >= 0 && childPosition < mChildList.get(groupPosition).size()) {
      EntityOrderList.ProductData orderinfo = (EntityOrderList.ProductData) mChildList.get(groupPosition).get(childPosition);
      if (orderinfo != null) {
        viewHolder.mTvDescription.setText(orderinfo.f3);
        // Loads the thumbnail with default_image as the placeholder and decodes it as an
        // mImageWidth square.
        ImageLoaderUtils.displayImage(mContext, orderinfo.f4, viewHolder.mImgIcon, R.drawable.default_image, mImageWidth, mImageWidth);
        // f8 is formatted into the fill_order_pieces string, and the sales field goes into the
        // mTvColor view.
        viewHolder.mTvDate.setText(mContext.getString(R.string.fill_order_pieces, orderinfo.f8));
        viewHolder.mTvColor.setText(orderinfo.sales);
      }
    }
    return convertView;
  }
  
  /**
   * Caches the group row's views so that findViewById runs only when a row is first inflated.
   */
  final class ViewHolder {
    private TextView mTvPrice;
    private TextView mBtnType;
    private TextView mTvTypeDes;
  }
  
  /**
   * Does the same caching for the product rows.
   */
  final class SubViewHolder {
    private ImageView mImgIcon;
    private TextView mTvDescription;
    private TextView mTvDate;
    private TextView mTvColor;
  }
}
