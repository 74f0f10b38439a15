/*
 * Shows the items of one suit promotion as EntityGcs.Gcs.SuitItem cells. setData swaps the list
 * and redraws, and onBindViewHolder maps each item's fields onto the image, name, stock label, add
 * icon and check icon. Taps on a cell's frame go to the listener set through setClickListener. The
 * frame's tag holds the item position, so that listener can find the item.
 */
package jd.cdyjy.overseas.market.indonesia.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.entity.EntityGcs;
import jd.cdyjy.overseas.market.indonesia.util.ImageLoaderUtils;

/**
 * 推荐搭配列表adapter
 */
public class CombinationGoodAdapter extends RecyclerView.Adapter<CombinationGoodAdapter.GoodViewHolder> {
	private Context mContext;
	/**
	 * Kept by reference and may be null, in which case getItemCount reports 0.
	 */
	private List<EntityGcs.Gcs.SuitItem> mData;
	private View.OnClickListener mClickListener;
	
	public CombinationGoodAdapter(Context context) {
		mContext = context;
	}
	
	public List<EntityGcs.Gcs.SuitItem> getData() {
		return mData;
	}
	
	public void setData(List<EntityGcs.Gcs.SuitItem> data) {
		mData = data;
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
	public void onBindViewHolder(GoodViewHolder holder, int position) {
		if (mData != null && position >= 0 && position < mData.size()) {

			EntityGcs.Gcs.SuitItem sp = mData.get(position);
			
			if (!TextUtils.isEmpty(sp.p8)) {
				// p8 holds the image address; without one, the default image is set directly.
				ImageLoaderUtils.displayImage(holder.goodicon.getContext(), sp.p8, holder.goodicon, R.drawable.default_image);
			} else {
				holder.goodicon.setImageResource(R.drawable.default_image);
			}
			
			if (!TextUtils.isEmpty(sp.p3)) {
				holder.goodname.setText(sp.p3);
			}

			// Lets the outer click listener map the tapped frame back to its item.
			holder.frameLayout.setTag(position);

			// The add icon appears after every item except the last, so a list of three shows it
			// at positions 0 and 1 only.
			if(position == mData.size() - 1) {
				holder.addIcon.setVisibility(View.GONE);
			} else {
				holder.addIcon.setVisibility(View.VISIBLE);
			}

			// A p9 of zero or less dims the image to half opacity and shows the no-stock label.
			if(sp.p9 <= 0) {
				holder.goodicon.setAlpha(0.5f);
				holder.nostock.setVisibility(View.VISIBLE);
			} else {
				holder.goodicon.setAlpha(1f);
				holder.nostock.setVisibility(View.GONE);
			}

			// Check icons appear only when the list has more than two items. With two or fewer
			// items, or for an item with p7 set, the check icon is hidden and the background
			// follows stock alone. Otherwise p11 picks the checked or unchecked icon and
			// background.
			if(mData.size() > 2){
				if(sp.p7){
					holder.checkIcon.setVisibility(View.GONE);
					if(sp.p9 <= 0){
						holder.goodicon.setBackgroundResource(R.drawable.bg_combination_uncheck_good);
					} else {
						holder.goodicon.setBackgroundResource(R.drawable.bg_combination_check_good);
					}
				} else {
					holder.checkIcon.setVisibility(View.VISIBLE);
					if(sp.p11) {
						holder.checkIcon.setImageResource(R.drawable.combination_good_check);
						holder.goodicon.setBackgroundResource(R.drawable.bg_combination_check_good);
					} else {
						holder.checkIcon.setImageResource(R.drawable.combination_good_uncheck);
						holder.goodicon.setBackgroundResource(R.drawable.bg_combination_uncheck_good);
					}
				}
			} else {
				holder.checkIcon.setVisibility(View.GONE);
				if(sp.p9 <= 0){
					holder.goodicon.setBackgroundResource(R.drawable.bg_combination_uncheck_good);
				} else {
					holder.goodicon.setBackgroundResource(R.drawable.bg_combination_check_good);
				}
			}
		}
	}
	
	@Override
	public GoodViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_combination_good, parent, false);
		return new GoodViewHolder(view);
	}
	
	class GoodViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public ImageView	goodicon;
		public ImageView	addIcon;
		public ImageView	checkIcon;
		public TextView		goodname;
		public TextView		nostock;
		public FrameLayout  frameLayout;
		public View mRoot;

		public GoodViewHolder(View itemView) {
			super(itemView);
			mRoot	 = itemView;
			addIcon	 = (ImageView) itemView.findViewById(R.id.item_good_add);
			goodicon = (ImageView) itemView.findViewById(R.id.item_good_image);
			checkIcon	 = (ImageView) itemView.findViewById(R.id.item_good_check_icon);
			goodname = (TextView)  itemView.findViewById(R.id.item_good_name);
			nostock	 = (TextView)  itemView.findViewById(R.id.item_good_no_stock);
			frameLayout = (FrameLayout) itemView.findViewById(R.id.item_good_fl);
			frameLayout.setOnClickListener(this);
		}
		
		@Override
		public void onClick(View v) {
			// Clicks that arrive before setClickListener has been called are dropped.
			if (mClickListener != null) {
				mClickListener.onClick(v);
			}
		}
	}
}
