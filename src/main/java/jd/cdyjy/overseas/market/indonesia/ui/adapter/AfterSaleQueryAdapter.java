/*
 * Shows after-sale service requests (Dispute entries) from its own mData list, which setData
 * replaces and addData appends to. Each row shows the service id, product name and apply time. Its
 * status label is found by the status's position in mStatus within the disputeStatus string array,
 * and cancel and fill-info buttons appear for some statuses. The row area and both buttons share
 * one click listener and carry the Dispute as their tag. cancelItemByDisputeId changes a status in
 * place and redraws the list.
 */
package jd.cdyjy.overseas.market.indonesia.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.entity.EntityAfterSaleQueryList;

public class AfterSaleQueryAdapter extends VHAdapter
{
	private Context mContext;
	private View.OnClickListener mOnClickListener;
	private ArrayList<EntityAfterSaleQueryList.Data.Dispute> mData = new ArrayList<EntityAfterSaleQueryList.Data.Dispute>();
	
	/**
	 * Labels in the same order as mStatus, so the array needs at least 11 entries.
	 */
	private String []mStatusNames;
	
	/**
	 * A status's position in this list selects its label: status 26 is at index 5, so
	 * mStatusNames[5] is shown. -1 is itself a listed code, at index 10.
	 */
	private ArrayList<Integer> mStatus = new ArrayList<Integer>(Arrays.asList( 1, 10, 11, 20, 26, 30, 100, 200, 210, 220, -1 ));
	
	public AfterSaleQueryAdapter(Activity c)
	{
		super(c);
		this.mContext = c;
		mStatusNames = c.getResources().getStringArray(R.array.disputeStatus);
	}
	 Calendar mCalendar = Calendar.getInstance();
	
	 /**
	  * Sets only the first Dispute with this afsServiceId to 220 and redraws; 220 is at index 9 of
	  * mStatus and shows no buttons. If nothing matches, nothing changes.
	  */
	 public void cancelItemByDisputeId(long disputeId){
		 for (EntityAfterSaleQueryList.Data.Dispute item : mData) {
			 if (item.afsServiceId == disputeId) {
				 item.status = 220;
				 notifyDataSetChanged();
				 break;
			 }
		 }
	 }

	@Override
	public int getCount()
	{
		return mData.size();
	}

	public void setData(ArrayList<EntityAfterSaleQueryList.Data.Dispute> data)
	{
		// Clearing first turns the append in addData into a replacement.
		mData.clear();
		addData(data);
	}

	public void addData(ArrayList<EntityAfterSaleQueryList.Data.Dispute> data)
	{
		// A null list empties the adapter even when called to append.
		if(null != data)
			mData.addAll(data);
		else
			mData.clear();
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position)
	{
		return mData.get(position);
	}

	@Override
	protected View createItemView(int position, ViewGroup parent)
	{
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_after_sale_query, parent, false);
		return view;
	}

	@Override
	protected VHAdapter.VH createViewHolder(int position)
	{
		VHAdapter.VH vh = new VHAfterSaleQuery();
		return vh;
	}

	private class VHAfterSaleQuery extends VHAdapter.VH {
		private TextView mServiceNumber;
		private TextView mQueryName;
		private TextView mQueryStatus;
		private TextView mQueryTime;
		private Button mFillInfo;
		private Button mCancel;
		private RelativeLayout mServiceLayout;
		
		private void HideAction(){
			mCancel.setVisibility(View.GONE);
			mFillInfo.setVisibility(View.GONE);
		}
		
		private void ShowCancel(){
			mCancel.setVisibility(View.VISIBLE);
		}
		
		private void ShowFillInfo(){
			mFillInfo.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void setupViewItem(View v, int position)
		{
			mServiceLayout = (RelativeLayout)v.findViewById(R.id.order_query_service_layout);
			// The listener is read while the row's views are set up, so setOnClickListener must be
			// called before rows are created; rows built earlier keep the previous listener.
			mServiceLayout.setOnClickListener(mOnClickListener);
			mServiceNumber = (TextView) v.findViewById(R.id.order_query_service_number);
			mQueryName = (TextView)v.findViewById(R.id.query_item_name);
			mQueryStatus = (TextView)v.findViewById(R.id.query_item_status);
			mQueryTime = (TextView)v.findViewById(R.id.query_item_apply_time);

			mCancel = (Button)v.findViewById(R.id.query_item_action_cancel);
			mCancel.setOnClickListener(mOnClickListener);
			mFillInfo = (Button)v.findViewById(R.id.query_item_action_fillinfo);
			mFillInfo.setOnClickListener(mOnClickListener);
		}

		@Override
		public void fillViewItem(Object obj, int position) {
			// Both buttons are hidden first, so a recycled row does not keep buttons from an
			// earlier status.
			HideAction();
			// The item is read from mData by position rather than taken from obj.
			EntityAfterSaleQueryList.Data.Dispute dispute = (EntityAfterSaleQueryList.Data.Dispute) getItem(position);

			mServiceNumber.setText(String.valueOf(dispute.afsServiceId));
			mQueryName.setText(dispute.productName);
			mQueryTime.setText(dispute.applyTime);

			// The tags carry the whole Dispute, so the shared listener can act on the tapped
			// request.
			mServiceLayout.setTag(dispute);
			mCancel.setTag(dispute);
			mFillInfo.setTag(dispute);

			// A status missing from mStatus gives -1, and the status text is then cleared.
			int index = mStatus.indexOf(dispute.status);
			
			//is815Order = true，不显示一系列按钮。
			if( !dispute.is815Order ){
				// Statuses 1 and 10 show only cancel; 11 and 20 show both buttons; any other
				// status shows none.
				switch( dispute.status ){
				case 1:
					ShowCancel();
					break;
				case 10:
					ShowCancel();
					break;
				case 11:
					ShowFillInfo();
					ShowCancel();
					break;
				case 20:
					ShowFillInfo();
					ShowCancel();
					break;
				default:
					break;
				}
			}

			if( -1 != index )
				mQueryStatus.setText(mStatusNames[index]);
			else
				mQueryStatus.setText("");
		}
	}

	public void setOnClickListener(View.OnClickListener listener){
		this.mOnClickListener = listener;
	}
}
