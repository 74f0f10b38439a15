/*
 * Shows the suit promotions as a row of tabs, each titled with a numbered label. setData picks one
 * tab width for the whole list, and onCreateViewHolder applies it to each new tab view.
 * onBindViewHolder sets the title and highlights tabs whose p8 flag is set. Tab clicks are
 * forwarded to the listener from setClickListener, with the tab position in the clicked view's
 * tag.
 */
package jd.cdyjy.overseas.market.indonesia.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.entity.EntityGcs;
import jd.cdyjy.overseas.market.indonesia.util.DensityUtil;

/**
 * 推荐搭配列表adapter
 */
public class CombinationGroupAdapter extends RecyclerView.Adapter<CombinationGroupAdapter.GroupViewHolder> {
	private Context mContext;
	private List<EntityGcs.Gcs.SuitPromotion> mData;
	private View.OnClickListener mClickListener;
	/**
	 * Starts as 100dp converted to pixels and is replaced by setData whenever the list passed in
	 * is not null.
	 */
	private int mItemWidth;
	
	public CombinationGroupAdapter(Context context) {
		mContext	= context;
		mItemWidth	= DensityUtil.dip2px(mContext, 100);
	}
	
	public List<EntityGcs.Gcs.SuitPromotion> getData() {
		return mData;
	}
	
	public void setData(List<EntityGcs.Gcs.SuitPromotion> data) {
		mData = data;
		if (data != null) {
			// One to three tabs share the screen width evenly, and more tabs get width / 3.5 each.
			// On a 1080 px screen, 2 tabs are 540 px wide and 5 tabs are 308 px wide.
			if (data != null && data.size() > 0 && data.size() <= 3) {
				mItemWidth = DensityUtil.getScreenWidth(mContext) / data.size();
			} else {
				mItemWidth = (int) (DensityUtil.getScreenWidth(mContext) / 3.5);
			}
		}
		notifyDataSetChanged();
	}
	
	public void setClickListener(View.OnClickListener listener) {
		mClickListener = listener;
	}
	
	@Override
	public int getItemCount() {
		return mData != null ? mData.size() : 0;
	}
	
	@Override
	public void onBindViewHolder(GroupViewHolder holder, int position) {
		if (mData != null && position >= 0 && position < mData.size()) {
			EntityGcs.Gcs.SuitPromotion sp = mData.get(position);
			// A promotion that is null or has an empty p3 list is left unbound.
			if (sp != null && sp.p3 != null && sp.p3.size() > 0) {
				holder.groupname.setTag(position);
				// Titles count from 1, so position 0 reads suit_promotions_name followed by " 1".
				holder.groupname.setText(mContext.getString(R.string.suit_promotions_name) + " " + (position + 1));
				if (sp.p8) {
					holder.line.setVisibility(View.VISIBLE);
					holder.groupname.setTextColor(Color.rgb(238, 84, 86));
				} else {
					// INVISIBLE keeps the line's space, so selected and unselected tabs keep the
					// same height.
					holder.line.setVisibility(View.INVISIBLE);
					holder.groupname.setTextColor(Color.rgb(51, 51, 51));
				}
			}
		}
	}
	
	@Override
	public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_combination_group, parent, false);
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(mItemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		// The width is applied only when a view is created, so views made before a later setData
		// keep their earlier width.
		lp.width = mItemWidth;
		view.setLayoutParams(lp);
		return new GroupViewHolder(view);
	}
	
	class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public View      mRoot;
		public TextView  groupname;
		public View      line;

		public GroupViewHolder(View itemView) {
			super(itemView);
			mRoot	 	= itemView;
			line	 	= itemView.findViewById(R.id.item_combination_group_line);
			groupname 	= (TextView)  itemView.findViewById(R.id.item_combination_group_name);
			groupname.setOnClickListener(this);
		}
		
		@Override
		public void onClick(View v) {
			if (mClickListener != null) {
				mClickListener.onClick(v);
			}
		}
	}
}
