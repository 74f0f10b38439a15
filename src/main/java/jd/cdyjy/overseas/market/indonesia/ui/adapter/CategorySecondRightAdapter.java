/*
 * Backs a two-level expandable list in which each group is an EntityCategorySecond.Data and its
 * mChilds list holds the child rows; addGroupData and addChildData fill these lists. getGroupView
 * and getChildView use a holder pattern: a new row is inflated, handed to a VHBELA holder for a
 * one-time view lookup, and stored as the view's tag, and every bind then calls fillViewItem with
 * the item. The adapter also records the last expanded group through the expand and collapse
 * callbacks, and passes the isExpanded flag to the group holder through a field.
 */
package jd.cdyjy.overseas.market.indonesia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.entity.EntityCategorySecond;

public class CategorySecondRightAdapter extends BaseExpandableListAdapter {
    private Context mContext;

    /**
     * Group list in display order; getGroups returns this same list, so changes made through it
     * change what the adapter shows.
     */
    private ArrayList<EntityCategorySecond.Data> mData = new ArrayList<>();

    /**
     * -1 means no group is recorded as expanded.
     */
    private int mExpandedGroup = -1;

    /**
     * isExpanded value of the group view currently being bound in getGroupView.
     */
    private boolean mBindingGroupExpanded;

    public CategorySecondRightAdapter(Context context) {
        mContext = context;
    }

    public void addGroupData(EntityCategorySecond.Data object) {
        mData.add(object);
    }

    /**
     * The group must already exist, since mData.get throws for an index outside 0..size-1; its
     * child list is created on first use, so a group that never receives a child keeps a null
     * mChilds.
     */
    public void addChildData(int groupIndex, EntityCategorySecond.Data object) {
        if (mData.get(groupIndex).mChilds == null) {
            mData.get(groupIndex).mChilds = new ArrayList<>();
        }

        mData.get(groupIndex).mChilds.add(object);
    }

    public ArrayList<EntityCategorySecond.Data> getGroups() {
        return mData;
    }

    public EntityCategorySecond.Data getGroupData(int groupPosition) {
        return mData.get(groupPosition);
    }

    public EntityCategorySecond.Data getChildData(int groupPosition, int childPosition) {
        return mData.get(groupPosition).mChilds == null ? null : mData.get(groupPosition).mChilds.get(childPosition);
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null child list counts as zero children, so a group added without children expands to
        // nothing.
        return mData.get(groupPosition).mChilds == null ? 0 : mData.get(groupPosition).mChilds.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mData.get(groupPosition).mChilds == null ? null : mData.get(groupPosition).mChilds.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds returns false, so ids follow the current order
        // rather than the items.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        // Recorded so getExpandedGroup can report the most recently expanded group.
        mExpandedGroup = groupPosition;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
        // Only collapsing the recorded group clears the record: after expanding group 2 and then
        // group 4, collapsing 2 leaves 4 as the expanded group.
        if(groupPosition == mExpandedGroup){
            mExpandedGroup = -1;
        }
    }

    public int getExpandedGroup() {
        return mExpandedGroup;
    }

    public void clearAll() {
        mData.clear();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View v;
        VHBELA holder;
        // A new row is inflated and its holder is set up once; a recycled row reuses the holder
        // kept in its tag.
        if (convertView == null) {
            holder = createGroupViewHolder(groupPosition);
            v = creatGroupView(groupPosition, parent);
            if (v == null) {
                return null;
            }
            holder.setupViewItem(v, groupPosition);
            v.setTag(holder);
        }
        else {
            holder = (VHBELA)convertView.getTag();
            v = convertView;
        }

        if (holder != null) {
            // This must be set before fillViewItem, because the group holder reads this field
            // instead of receiving isExpanded as an argument.
            mBindingGroupExpanded = isExpanded;
            holder.fillViewItem(getGroupItem(groupPosition), groupPosition);
        }
        return v;
    }

    private View creatGroupView(int position, ViewGroup viewGroup) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot false, the parent supplies the layout params, but the list view adds
        // the row itself.
        return layoutInflater.inflate(R.layout.item_category_second_right_group, viewGroup, false);
    }

    private Object getGroupItem(int position) {
        return (mData.size() > 0 && position >=0 && position <= mData.size()) ? mData.get(position) : null;
    }

    /**
     * The position is not used, so every group row gets the same holder type.
     */
    private VHBELA createGroupViewHolder(int position) {
        VHBELA viewHolder = new VHGrop();
        return viewHolder;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View v;
        VHBELA holder;
        if (convertView == null) {
            // Follows the same recycling path as getGroupView, but uses the child layout and a
            // VHChild holder; the holder receives the child position, not the group position.
            holder = createChildViewHolder(childPosition);
            v = creatChildView(childPosition, parent);
            if (v == null) {
                return null;
            }
            holder.setupViewItem(v, childPosition);
            v.setTag(holder);
        }
        else {
            holder = (VHBELA)convertView.getTag();
            v = convertView;
        }

        if (holder != null) {
            holder.fillViewItem(getChildItem(groupPosition, childPosition), childPosition);
        }
        return v;
    }

    private VHBELA createChildViewHolder(int position) {
        VHBELA viewHolder = new VHChild();
        return viewHolder;
    }

    private View creatChildView(int position, ViewGroup viewGroup) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        return layoutInflater.inflate(R.layout.item_category_second_right_child, viewGroup, false);
    }

    private Object getChildItem(int groupPosition, int position) {
        return (mData.get(groupPosition).mChilds != null && mData.get(groupPosition).mChilds.size() > 0 && position >=0 && position <= mData.get(groupPosition).mChilds.size()) ? mData.get(groupPosition).mChilds.get(position) : null;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holder contract: setupViewItem runs once per inflated view to look up its child views, and
     * fillViewItem runs on each bind with the item and its position.
     */
    protected abstract class  VHBELA {
        public abstract void setupViewItem(View v, int position);
        public abstract void fillViewItem(Object data, int position);
    }

    private class VHGrop extends VHBELA {
        private ImageView mImageView;
        private TextView mTextView;

        @Override
        public void setupViewItem(View v, int position) {
            mImageView = (ImageView)v.findViewById(R.id.item_category_second_right_group_arrow);
            mTextView = (TextView)v.findViewById(R.id.item_category_second_right_group_txt);
        }

        @Override
        public void fillViewItem(Object data, int position) {
            EntityCategorySecond.Data d = (EntityCategorySecond.Data)data;
            // f4 supplies the label text for both group and child rows.
            mTextView.setText(d.f4);
            // The arrow follows the isExpanded argument of the current getGroupView call, so
            // every open group shows the up indicator.
            if(mBindingGroupExpanded){
                mImageView.setImageResource(R.drawable.ic_up_indicator);
            } else {
                mImageView.setImageResource(R.drawable.ic_dropdown);
            }
        }
    }

    private class VHChild extends VHBELA {
        private TextView mTextView;

        @Override
        public void setupViewItem(View v, int position) {
            mTextView = (TextView)v.findViewById(R.id.item_category_second_right_child_txt);
        }

        @Override
        public void fillViewItem(Object data, int position) {
            EntityCategorySecond.Data d = (EntityCategorySecond.Data)data;
            mTextView.setText(d.f4);
        }
    }
}
