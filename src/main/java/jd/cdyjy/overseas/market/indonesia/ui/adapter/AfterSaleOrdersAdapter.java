/*
 * Feeds an expandable list of after-sale orders. Each group row shows one
 * EntityAfterSaleOrder.ApplyAfterSaleOrder (number, date and status text), and its child rows show
 * that order's EntityAfterSaleOrder.SKU items with a return button. Groups and children come from
 * two parallel lists set from outside, where mChildList.get(i) holds the SKUs of
 * mGrouplist.get(i). Each return button carries a Bundle with its group and child positions and
 * uses the listener from setClickListener, so the listener can find the tapped SKU in the same
 * lists.
 */
package jd.cdyjy.overseas.market.indonesia.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.entity.EntityAfterSaleOrder;
import jd.cdyjy.overseas.market.indonesia.util.ImageLoaderUtils;

public class AfterSaleOrdersAdapter extends BaseExpandableListAdapter {

    /**
     * Group entries, cast to ApplyAfterSaleOrder when shown; index i pairs with mChildList.get(i).
     */
    private ArrayList<Object> mGrouplist;
    private ArrayList<ArrayList<Object>> mChildList;
    private Context mContext;
    private View.OnClickListener mOnClickListener;

    private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    Calendar mCalendar = Calendar.getInstance();

    /**
     * Only stores the list; the caller must call notifyDataSetChanged for the list to redraw. The
     * same holds for setChildList.
     */
    public void setGroupList(ArrayList<Object> grouplist) {
        this.mGrouplist = grouplist;
    }

    public void setChildList(ArrayList<ArrayList<Object>> childList) {
        this.mChildList = childList;
    }

    @Override
    public int getGroupCount() {
        // A null list counts as empty. Here and in the getters below, a position out of range
        // gives 0 or null instead of an exception.
        return mGrouplist != null ? mGrouplist.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return ((mChildList != null && groupPosition >= 0 && groupPosition < mChildList.size()) ? mChildList.get(
                groupPosition).size() : 0);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return (mGrouplist != null && groupPosition >= 0 && groupPosition < mGrouplist.size()) ? mGrouplist
                .get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return (mChildList != null && groupPosition >= 0 && groupPosition < mChildList.size()
                && mChildList.get(groupPosition) != null && childPosition >= 0 && childPosition < mChildList
                .get(groupPosition).size()) ? mChildList.get(groupPosition).get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the positions themselves, so a child id is unique only within its group; the
        // base class combines it with the group id.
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

    public AfterSaleOrdersAdapter(Activity c) {
        super();
        this.mContext = c;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row reuses the holder stored in its tag, but the views are still looked up
        // again on every call.
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_after_sale_order_group, null);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mOrderNumber = (TextView) convertView.findViewById(R.id.item_order_id);
        holder.mOrderDate = (TextView) convertView.findViewById(R.id.item_order_date);
        holder.mOrderStatus = (TextView) convertView.findViewById(R.id.item_status);
        if (null != mGrouplist && mGrouplist.size() != 0) {
            final EntityAfterSaleOrder.ApplyAfterSaleOrder orderData = (EntityAfterSaleOrder.ApplyAfterSaleOrder) mGrouplist.get(groupPosition);
            if (null != orderData) {

                holder.mOrderNumber.setText(String.valueOf(orderData.f1));
                holder.mOrderDate.setText(orderData.f3);
                // Maps the status code to a label; for example, 5 shows
                // after_sale_status_already_ship. Codes other than 1 to 6, 88 and 99 leave status
                // null, which setText shows as empty text.
                String status = null;
                switch (Integer.valueOf(orderData.f4)) {
                    case 1:
                        status = mContext.getString(R.string.after_sale_status_to_be_paid);
                        break;
                    case 2:
                        status = mContext.getString(R.string.after_sale_status_to_be_confirm);
                        break;
                    case 3:
                        status = mContext.getString(R.string.after_sale_status_exception);
                        break;
                    case 4:
                        status = mContext.getString(R.string.after_sale_status_waitting_ship);
                        break;
                    case 5:
                        status = mContext.getString(R.string.after_sale_status_already_ship);
                        break;
                    case 6:
                        status = mContext.getString(R.string.after_sale_status_complete);
                        break;
                    case 88:
                        status = mContext.getString(R.string.after_sale_status_reject);
                        break;
                    case 99:
                        status = mContext.getString(R.string.after_sale_status_cancel);
                        break;
                }
                holder.mOrderStatus.setText(status);
            }

        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {

        SubViewHolder holder = null;
        if (null == convertView) {
            holder = new SubViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_after_sale_order, null);
            convertView.setTag(holder);
        } else {
            holder = (SubViewHolder) convertView.getTag();
        }
        holder.mOrderIcon = (ImageView) convertView.findViewById(R.id.item_image);
        holder.mOrderDes = (TextView) convertView.findViewById(R.id.item_description);
        holder.mOrderQuantity = (TextView) convertView
                .findViewById(R.id.item_return_goods_order_quantity);
        holder.mOrderReturn = (Button) convertView.findViewById(R.id.item_return);

        // The shared listener reads "groupPosition" and "childPosition" back from this Bundle to
        // find the SKU; the second SKU of the first order carries 0 and 1.
        Bundle tag = new Bundle();
        tag.putInt("groupPosition", groupPosition);
        tag.putInt("childPosition", childPosition);
        holder.mOrderReturn.setTag(tag);
        if (mOnClickListener != null ) {
            holder.mOrderReturn.setOnClickListener(mOnClickListener);
        }
        // The child is filled only when both positions fall inside mChildList and the SKU is
        // non-null. Otherwise the row keeps what a recycled view already showed.
        if (groupPosition >= 0 && groupPosition < mChildList.size() && null != mChildList.get(groupPosition)
                && childPosition >= 0 && childPosition < mChildList.get(groupPosition).size()
                && null != mChildList.get(groupPosition).get(childPosition)) {
            final ArrayList<Object> childList = mChildList.get(groupPosition);
            final EntityAfterSaleOrder.SKU item = (EntityAfterSaleOrder.SKU) childList.get(childPosition);
            holder.mOrderDes.setText(item.f3);
            holder.mOrderQuantity.setText(String.valueOf(item.f4));


            ImageLoaderUtils.displayImage(mContext, item.f5, holder.mOrderIcon, R.drawable.default_image);

            final EntityAfterSaleOrder.ApplyAfterSaleOrder orderData = (EntityAfterSaleOrder.ApplyAfterSaleOrder) mGrouplist.get(groupPosition);
            if (null != orderData) {
                // Return is enabled only when the SKU's f2 is above 0 and the order's f5 is false.
                // For example, f2 = 2 with f5 = true still gives the disabled gray style.
                if (item.f2 > 0 && !orderData.f5) {
                    holder.mOrderReturn.setEnabled(true);
                    holder.mOrderReturn.setBackgroundResource(R.drawable.button_bg_white_to_red_selector);
                    holder.mOrderReturn.setTextColor(mContext.getResources().getColorStateList(
                            R.color.button_font_red_to_white_selector));
                } else {
                    holder.mOrderReturn.setEnabled(false);
                    holder.mOrderReturn.setTextColor(Color.WHITE);
                    holder.mOrderReturn.setBackgroundResource(R.drawable.button_bg_white_to_gray_selector);
                }
            }
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    final class ViewHolder {
        private TextView mOrderNumber;
        private TextView mOrderDate;
        private TextView mOrderStatus;
    }

    final class SubViewHolder {
        private ImageView mOrderIcon;
        private TextView mOrderDes;
        private TextView mOrderQuantity;
        private Button mOrderReturn;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.mOnClickListener = clickListener;
    }

}
