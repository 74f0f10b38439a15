/*
 * Lists address entries (EntityAdrSlv.Data) by addressName, with a trailing arrow drawable whose
 * presence depends on the level set through setLevel. setLevel stores the level and redraws all
 * rows, and fillViewItem leaves the arrow out once the level is 3 or more. The constructor casts
 * its activity to ActivityAddressSelectState, so the adapter can only be built by that activity.
 */
package jd.cdyjy.overseas.market.indonesia.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.entity.EntityAdrSlv;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityAddressSelectState;

public class AdapterAddressSelectState extends VHAdapter
{
	protected String TAG = AdapterAddressSelectState.class.getSimpleName();
	private ActivityAddressSelectState mContext;
	private Drawable mDrawable;
	private int mLevel;
	public AdapterAddressSelectState(Activity activity){
		super(activity);
		this.mContext = (ActivityAddressSelectState)activity;
		mDrawable = mContext.getResources().getDrawable(R.drawable.ic_next_indicator);
		// setCompoundDrawables draws a drawable within its own bounds, so they are set once here
		// to its minimum width and height and reused for every row.
		mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
	}

	@Override
	protected View createItemView(int position, ViewGroup parent)
	{
		View item = null;
		LayoutInflater li = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		item = li.inflate(R.layout.item_address_state, null);
		return item;
	}

	@Override
	protected VHAdapter.VH createViewHolder(int position)
	{
		VHAddress vh = new VHAddress();
		return vh;
	}

	/**
	 * Redraws every row so its arrow matches the new level.
	 */
	public void setLevel(int level){
		mLevel = level;
		notifyDataSetChanged();
	}

	/**
	 * Drops the activity reference. createItemView reads mContext, so call this only once no more
	 * rows will be created.
	 */
	public void clear(){
		mContext = null;
	}
	public class VHAddress extends VHAdapter.VH
	{
		private TextView item_address_state;

		@Override
		public void setupViewItem(View v, int position)
		{
			item_address_state = (TextView)v.findViewById(R.id.item_address_state_tv);
		}

		@Override
		public void fillViewItem(Object obj, int position)
		{
			EntityAdrSlv.Data item = (EntityAdrSlv.Data)obj;
			item_address_state.setText(item.addressName);
			// levels 3 and deeper have no next level, so no indicator arrow
			item_address_state.setCompoundDrawables(null, null, mLevel >= 3 ? null : mDrawable, null);
		}
	}
}
