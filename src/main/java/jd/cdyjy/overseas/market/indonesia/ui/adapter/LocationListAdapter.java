/*
 * Adapts a list of locations to a VHAdapter list with an optional leading all-locations row. When
 * mHasAll is set, getCount, getItem and getItemId shift every location down by one position.
 * Position 0 is then reserved for a null item with id -1, which the holder shows as the
 * all-locations string.
 */
package jd.cdyjy.overseas.market.indonesia.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.entity.EntityLocations;

/**
 * @description 用于展示地区列表的适配器
 */
public class LocationListAdapter extends VHAdapter{
    private List<EntityLocations.EntityLocation> mData = new ArrayList<>();
    private boolean mHasAll;

    public LocationListAdapter(Activity context) {
        super(context);
    }

    @Override
    protected View createItemView(int position, ViewGroup viewGroup) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_location, viewGroup, false);
    }

    @Override
    public Object getItem(int position){
        // With mHasAll and 3 locations, getCount is 4 and position 2 maps to mData.get(1).
        return mHasAll ? (position == 0 ? null : mData.get(position - 1)) : mData.get(position);
    }

    @Override
    public int getCount(){
        return mData.size() + (mHasAll ? 1 : 0);
    }

    @Override
    public long getItemId(int position){
        // -1 identifies the all-locations row; location ids are widened to long.
        return mHasAll ? (position == 0 ? -1L : (long) mData.get(position - 1).id) : mData.get(position).id;
    }

    @Override
    protected VHAdapter.VH createViewHolder(int position){
        return new LocationViewHolder();
    }

    public void setData(List<EntityLocations.EntityLocation> data){
        mData.clear();
        addData(data);
    }

    public void addData(List<EntityLocations.EntityLocation> locations){
        if (locations != null){
            mData.addAll(locations);
        }
        notifyDataSetChanged();
    }

    public void setHasAll(boolean hasAll){
        mHasAll = hasAll;
        notifyDataSetChanged();
    }

    private class LocationViewHolder extends VHAdapter.VH{
        public TextView name;

        @Override
        public void setupViewItem(View v, int position){
            // The inflated item layout is used directly as the TextView.
            name = (TextView) v;
        }

        @Override
        public void fillViewItem(Object obj, int position){
            // Null, which getItem returns for the all-locations row, shows that label instead of a
            // region.
            if (obj != null){
                EntityLocations.EntityLocation location = (EntityLocations.EntityLocation) obj;
                name.setText(location.regionalId);
            } else {
                name.setText(R.string.item_all_locations);
            }
            // The trailing arrow is drawn only when there is no all-locations row; with that row
            // present, no row has a right drawable.
            name.setCompoundDrawablesWithIntrinsicBounds(0, 0, mHasAll ? 0 : R.drawable.ic_next_indicator, 0);
        }
    }
}
