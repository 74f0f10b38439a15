/*
 * Gives VHAdapter the item_blank_card layout and a holder that puts each list object, cast to
 * String, into the row's text view.
 */
package jd.cdyjy.overseas.market.indonesia.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import jd.cdyjy.overseas.market.indonesia.R;

/**
 *无用户卡片的列表
 */
public class BlankCardListAdapter extends VHAdapter {
  private Context mContext;
  
  /**
   * List of the user's bank cards, one card string per row.
   */
  public BlankCardListAdapter(Activity context) {
    super(context);
    mContext = context;
  }
  
  @Override
  protected View createItemView(int itemType, ViewGroup parent) {
    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    return inflater.inflate(R.layout.item_blank_card, parent, false);
  }
  
  @Override
  protected VHAdapter.VH createViewHolder(int itemType) {
    return new VHClassification();
  }
  
  public class VHClassification extends VHAdapter.VH {
    public VHClassification() {
      super();
    }
    
    private ImageView mLeftImg;
    private TextView mName;
    
    @Override
    public void setupViewItem(View v, int position) {
      // fillViewItem never touches the image, so it shows whatever the layout defines.
      mLeftImg = (ImageView) v.findViewById(R.id.item_blank_card_img);
      mName = (TextView) v.findViewById(R.id.item_blank_card_txt);
    }
    
    @Override
    public void fillViewItem(Object obj, int position) {
      // Every item must be a String, or the cast throws ClassCastException; a null item leaves the
      // text empty.
      mName.setText((String) obj);
    }
  }
}
