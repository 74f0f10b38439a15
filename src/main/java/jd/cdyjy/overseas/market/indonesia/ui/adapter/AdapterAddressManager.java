/*
 * Turns address entities (EntityAdrs.Data) into rows of an address list through VHAdapter's
 * item-view and holder pair. createItemView inflates the row layout, and createViewHolder supplies
 * a VHAddress, whose setupViewItem looks up the row's views and whose fillViewItem writes one
 * address into them. The public mChangeDefaultAdr flag decides which boolean highlights a row: f13
 * when true, isCheck when false. changeItemStatus then applies that highlight. When a listener has
 * been set, it is attached to each row's left and right areas, and both carry the row position as
 * their tag.
 */
package jd.cdyjy.overseas.market.indonesia.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.entity.EntityAdrs;

public class AdapterAddressManager extends VHAdapter
{
	/**
	 * Chooses where fillViewItem reads the checked state from: true reads f13 and false reads
	 * isCheck. A change only affects rows that are filled afterwards.
	 */
	public boolean mChangeDefaultAdr = true;
	private Context mContext;
	/**
	 * One listener shared by all rows. It is attached inside fillViewItem, so it must be set
	 * before rows are bound for them to get it.
	 */
	private View.OnClickListener mClickListener;

	public AdapterAddressManager(Activity activity)
	{
		super(activity);
		this.mContext = activity;
	}

	public void setClickListener(View.OnClickListener listener)
	{
		this.mClickListener = listener;
	}
	@Override
	protected View createItemView(int position, ViewGroup parent)
	{
		View item = null;
		LayoutInflater li = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		item = li.inflate(R.layout.item_address_manager, null);
		return item;
	}

	@Override
	protected VHAdapter.VH createViewHolder(int position)
	{
		return new VHAddress();
	}

	public class VHAddress extends VHAdapter.VH
	{
		private TextView item_address_mgr_user_name;
		private TextView item_address_mgr_user_phone;
		private TextView item_address_mgr_zip_and_province;
		private TextView item_address_mgr_detail_adr;
		private RadioButton item_address_mgr_default;
		private View item_address_mgr_item_right_rl;
		private View item_address_mgr_item_left_rl;
		private View item_address_mgr_item_address_line_bottom_v;
		private View item_address_mgr_item_address_line_top_v;
		private View item_address_mgr_item_rl;

		@Override
		public void setupViewItem(View v, int position)
		{
			item_address_mgr_user_name = (TextView)v.findViewById(R.id.item_address_mgr_user_name);
			item_address_mgr_user_phone = (TextView)v.findViewById(R.id.item_address_mgr_user_phone);
			item_address_mgr_zip_and_province = (TextView)v.findViewById(R.id.item_address_mgr_zip_and_province);
			item_address_mgr_detail_adr = (TextView)v.findViewById(R.id.item_address_mgr_detail_adr);
			item_address_mgr_default = (RadioButton)v.findViewById(R.id.item_address_mgr_default);
			item_address_mgr_item_right_rl = v.findViewById(R.id.item_address_mgr_item_right_rl);
			item_address_mgr_item_left_rl = v.findViewById(R.id.item_address_mgr_item_left_rl);
			item_address_mgr_item_rl = v.findViewById(R.id.item_address_mgr_item_rl);
			item_address_mgr_item_address_line_bottom_v = v.findViewById(R.id.item_address_mgr_item_address_line_bottom_v);
			item_address_mgr_item_address_line_top_v = v.findViewById(R.id.item_address_mgr_item_address_line_top_v);
		}

		@Override
		public void fillViewItem(Object obj, int position)
		{
			EntityAdrs.Data item = (EntityAdrs.Data)obj;
			// One builder is reused for all three text lines, and setLength(0) resets it between
			// them. The name line is f4, then f3 after a space, so "A" and "B" give "A B". When
			// both are empty, setText is skipped and the view keeps its earlier text.
			StringBuilder sb = new StringBuilder();
			if(!TextUtils.isEmpty(item.f4))
				sb.append(item.f4);
			if(!TextUtils.isEmpty(item.f3))
				sb.append(" ").append(item.f3);
			if(!TextUtils.isEmpty(sb))
				item_address_mgr_user_name.setText(sb.toString());
			if(!TextUtils.isEmpty(item.f12))
				item_address_mgr_user_phone.setText(item.f12);

			// The detail line joins f17, f18, f19 and f5 with commas. For example, f17 "A", f18
			// "B", f19 "C" and f5 "D\nE" give "A,B,C,DE", because line breaks in f5 are stripped.
			sb.setLength(0);
			if(!TextUtils.isEmpty(item.f17))
				sb.append(item.f17);
			if(!TextUtils.isEmpty(item.f18))
				sb.append(",").append(item.f18);

			// The district is only appended when f8 is not -1.
			if (-1 != item.f8)
			{
				if(!TextUtils.isEmpty(item.f19))
					sb.append(",").append(item.f19);
			}

			if(!TextUtils.isEmpty(item.f5))
			{
				String str2 = new String(item.f5);
				sb.append(",").append(str2.replaceAll("[\\n\\r]", ""));
			}
			if(!TextUtils.isEmpty(sb))
				item_address_mgr_detail_adr.setText(sb);

			// This line reuses f17 from the detail line, followed by f11; for example "A" and "12"
			// give "A,12".
			sb.setLength(0);
			if(!TextUtils.isEmpty(item.f17))
				sb.append(item.f17);
			if(!TextUtils.isEmpty(item.f11))
				sb.append(",").append(item.f11);
			if (!TextUtils.isEmpty(sb))
				item_address_mgr_zip_and_province.setText(sb);
			if (mChangeDefaultAdr)
			{
				changeItemStatus(item.f13);
			}
			else
			{
				changeItemStatus(item.isCheck);
			}
			// The position tags let the shared listener tell which row was tapped.
			item_address_mgr_item_right_rl.setTag(position);
			item_address_mgr_item_left_rl.setTag(position);
			if (null != mClickListener)
			{
				item_address_mgr_item_right_rl.setOnClickListener(mClickListener);
				item_address_mgr_item_left_rl.setOnClickListener(mClickListener);
			}
		}

		/**
		 * True checks the radio button, shows both divider lines and uses the address_selected
		 * background. False unchecks it, hides both lines and uses a white background.
		 */
		public void changeItemStatus(boolean isCheck){
			item_address_mgr_default.setChecked(isCheck);
			item_address_mgr_item_address_line_top_v.setVisibility(isCheck ? View.VISIBLE : View.GONE);
			item_address_mgr_item_address_line_bottom_v.setVisibility(!isCheck? View.GONE : View.VISIBLE);
			if(isCheck)
				item_address_mgr_item_rl.setBackgroundColor(mContext.getResources().getColor(R.color.address_selected));
			else
				item_address_mgr_item_rl.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		}

	}
}
