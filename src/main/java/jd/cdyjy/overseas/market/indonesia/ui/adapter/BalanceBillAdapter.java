/*
 * Lists balance transactions, one row per EntityBalanceBillList.BillData, by giving VHAdapter the
 * item_balance_bill layout and a holder. The holder finds its three TextViews and fills them with
 * the payment number, the time and a signed, colored amount.
 */
package jd.cdyjy.overseas.market.indonesia.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.math.BigDecimal;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.entity.EntityBalanceBillList;
import jd.cdyjy.overseas.market.indonesia.util.PriceUtils;

/**
 * 收支明细
 */
public class BalanceBillAdapter extends VHAdapter {
  private Context mContext;
  
  public BalanceBillAdapter(Activity context) {
    super(context);
    mContext = context;
  }
  
  @Override
  protected View createItemView(int itemType, ViewGroup parent) {
    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    return inflater.inflate(R.layout.item_balance_bill, parent, false);
  }
  
  @Override
  protected VHAdapter.VH createViewHolder(int itemType) {
    return new VHClassification();
  }
  
  public class VHClassification extends VHAdapter.VH {
    public VHClassification() {
      super();
    }
    
    private TextView mTvOrderId;
    private TextView mTvOrderTime;
    private TextView mTvPrice;
    
    @Override
    public void setupViewItem(View v, int position) {
      mTvOrderId = (TextView) v.findViewById(R.id.item_balance_bill_order_id);
      mTvOrderTime = (TextView) v.findViewById(R.id.item_balance_bill_order_time);
      mTvPrice = (TextView) v.findViewById(R.id.item_balance_bill_price);
    }
    
    @Override
    public void fillViewItem(Object obj, int position) {
      EntityBalanceBillList.BillData entity = (EntityBalanceBillList.BillData) obj;
      mTvOrderId.setText(entity.payno);
      mTvOrderTime.setText(entity.transactionTime);
      mTvPrice.setText(entity.transactionAmount);
      
      // The text is the unit, a space and the formatted amount; if transactionAmount is not a
      // valid BigDecimal, the exception is swallowed and price stays empty, so the row shows only
      // the sign.
      String price = "";
      try {
        price = entity.unit + " " + PriceUtils.formatPrice(new BigDecimal(entity.transactionAmount));
      } catch (Exception e) {
      }
      
      // Only the exact string "0" takes the red minus branch; any other value, null included, is
      // shown in dark gray with a plus.
      if ("0".equals(entity.type)) {// 支出
        mTvPrice.setTextColor(Color.rgb(223, 4, 20));
        mTvPrice.setText("-" + price);
      } else {
        mTvPrice.setTextColor(Color.rgb(51, 51, 51));
        mTvPrice.setText("+" + price);
      }
    }
  }
}
