/*
 * Shows order-confirmation coupons in a RecyclerView and lets the user pick at most one of them.
 * The list-wide flag isChecked records whether any coupon has used set. setData derives it from
 * the data, and a tap on a coupon's radio toggles that coupon's used flag and isChecked together
 * before refreshing the whole list. Binding then styles each row by coupon type and by
 * isKuponEnabled. In the usable mode, every unselected row turns grey while one is selected; in
 * the unusable mode, rows joinable to the order show an add-on button that opens a web page.
 * getUsedKuponId reports the selected coupon's id back to the caller.
 */
package jd.cdyjy.overseas.market.indonesia.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.entity.EntityBuyNow;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityKupon;
import jd.cdyjy.overseas.market.indonesia.util.SharePreferenceUtil;
import jd.cdyjy.overseas.market.indonesia.util.UIHelper;

public class KuponItemAdapter extends RecyclerView.Adapter<KuponItemAdapter.KuponItemHolder> {
    /**
     * Must be set before rows are created, because each holder registers its click listener once,
     * in its constructor, from this value.
     */
    private boolean isKuponEnabled = true;//是否为可用状态
    /**
     * True while some coupon in mData has used set; rows read it to grey out the others, and the
     * radio click reads it to refuse a second choice.
     */
    private boolean isChecked;
    private ArrayList<EntityBuyNow.OrderConfirmCoupon> mData = new ArrayList<>();

    public void setKuponEnabled(boolean kuponEnabled) {
        this.isKuponEnabled = kuponEnabled;
    }

    @Override
    public KuponItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_kupon_item, parent, false);
        return new KuponItemHolder(root);
    }

    @Override
    public void onBindViewHolder(final KuponItemHolder holder, int position) {
        // Out-of-range positions leave the recycled row unchanged.
        if (position >= 0 && position < mData.size()) {
            EntityBuyNow.OrderConfirmCoupon item = mData.get(position);
            holder.mTxtDate.setText(item.beginTime + " - " + item.endTime);
            holder.mTxtPlatforms.setText(getPlatforms(item.availableChannels));
            holder.mTxtRpCondition.setText(item.couponName);
            holder.mTxtRp.setText(item.discount);
            // The position stored here is what onClick reads to find the tapped coupon.
            holder.mRoot.setTag(position);
            // A positive limitBySkuOrCategory is shown through a formatted string resource; zero
            // or less hides that label.
            if(item.limitBySkuOrCategory > 0){
                holder.mTxtLeftDay.setVisibility(View.VISIBLE);
                holder.mTxtLeftDay.setText(holder.mTxtLeftDay.getContext().
                        getString(R.string.fragment_kupon_left_day,item.limitBySkuOrCategory));
        } else {
            holder.mTxtLeftDay.setVisibility(View.GONE);
        }
            if(TextUtils.isEmpty(item.shopName)){
                holder.mTxtName.setVisibility(View.GONE);
            } else {
                holder.mTxtName.setVisibility(View.VISIBLE);
                holder.mTxtName.setText(item.shopName);
            }
            if(!TextUtils.isEmpty(item.maxDiscountStr)){
                holder.mTxtRpLimit.setText(item.maxDiscountStr);
                holder.mTxtRpLimit.setVisibility(View.VISIBLE);
            } else {
                holder.mTxtRpLimit.setVisibility(View.GONE);
            }

            if (isKuponEnabled) {
                setKuponEnabledLayout(item, holder, position);
            } else {
                setKuponUnenabledLayout(item, holder);
            }
        }
    }

    /**
     * Joins the channel names with '/', e.g. [Android, iOS, PC] gives Android/iOS/PC; a null or
     * empty list gives an empty string.
     */
    private String getPlatforms(List<String> platforms) {
        StringBuilder sb = new StringBuilder();
        if (platforms != null) {
            int len = platforms.size();
            if(len > 0){
                for(int i = 0; i < len - 1; i++){
                    sb.append(platforms.get(i)).append("/");
                }
                sb.append(platforms.get(len - 1));
            }
        }
        return sb.toString();
    }

    /**
     * 查找选中的卡券
     *
     * @return -1 未选中卡券
     */
    private int kuponUsedPosition() {
        // Returns only the first used coupon. Finding one sets isChecked; finding none leaves it
        // as it was, since only dataChanged and setData set it to false.
        int position = -1;
        for (int i = 0, size = mData.size(); i < size; i++) {
            if (mData.get(i).used) {
                isChecked = true;
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Returns the idUsedInFillOrder of the first used coupon, or an empty string when none is
     * used; through kuponUsedPosition it can also set isChecked to true.
     */
    public String getUsedKuponId(){
        String usedkuponId = "";
        int position = kuponUsedPosition();
        if(position > -1){
            usedkuponId = mData.get(position).idUsedInFillOrder;
        }
        return usedkuponId;
    }

    /**
     * Unusable mode: coupons that can join the order keep their coloured style with a disabled
     * radio icon and a visible add-on button, while the others turn grey with the radio hidden;
     * INVISIBLE keeps the radio's space in the layout.
     */
    private void setKuponUnenabledLayout(EntityBuyNow.OrderConfirmCoupon item, KuponItemHolder holder) {
        if (item.joinOrder) {
            holder.mImgRadio.setVisibility(View.VISIBLE);
            holder.mImgRadio.setImageResource(R.drawable.kupon_item_icon_unenabled);
            holder.mAddOnItemBtn.setVisibility(View.VISIBLE);
            if (item.couponType == 1) {//D_KUPON
                dKuponEnabled(holder);
            } else {//J_KUPON
                jKuponEnabled(holder);
            }
        } else {
            holder.mImgRadio.setVisibility(View.INVISIBLE);
            holder.mAddOnItemBtn.setVisibility(View.GONE);
            if (item.couponType == 1) {//D_KUPON
                dKuponUnenabled(holder);
            } else {//J_KUPON
                jKuponUnenabled(holder);
            }
        }
    }

    /**
     * Usable mode: the radio shows pressed or normal from item.used, then setKuponItemEnabled
     * picks the colours.
     */
    private void setKuponEnabledLayout(EntityBuyNow.OrderConfirmCoupon item, KuponItemHolder holder, int paosition) {
        if(item.used){
            holder.mImgRadio.setImageResource(R.drawable.kupon_item_icon_pressed);
        }else{
            holder.mImgRadio.setImageResource(R.drawable.kupon_item_icon_normal);
        }
        setKuponItemEnabled(item, holder);
    }

    /**
     * While another coupon is selected (isChecked and this one not used), the row takes the grey
     * style; otherwise, including when nothing is selected, it keeps the blue D or red J style.
     */
    private void setKuponItemEnabled(EntityBuyNow.OrderConfirmCoupon item, KuponItemHolder holder) {
        if (item.couponType == 1) {//D_KUPON
            if (!item.used && isChecked) {
                dKuponUnenabled(holder);
            } else {
                dKuponEnabled(holder);
            }
        } else {//J_KUPON
            if (!item.used && isChecked) {
                jKuponUnenabled(holder);
            } else {
                jKuponEnabled(holder);
            }
        }
    }

    private void dKuponEnabled(KuponItemHolder holder) {
        holder.mImgIcon.setImageResource(R.drawable.kupon_d_bule);
        holder.mTxtRp.setTextColor(holder.mTxtRp.getContext().getResources().getColor(R.color.fragment_kupon_item_bule));
        holder.mLayoutBottom.setBackgroundResource(R.drawable.kupon_bg_bule);
        holder.mTxtLeftDay.setBackgroundResource(R.drawable.bg_kupon_item_txt_enabled);
    }

    private void dKuponUnenabled(KuponItemHolder holder) {
        holder.mImgIcon.setImageResource(R.drawable.kupon_d_gray);
        kuponUnenabled(holder);
    }

    private void jKuponEnabled(KuponItemHolder holder) {
        holder.mImgIcon.setImageResource(R.drawable.kupon_j_red);
        holder.mTxtRp.setTextColor(holder.mTxtRp.getContext().getResources().getColor(R.color.fragment_kupon_item_red));
        holder.mLayoutBottom.setBackgroundResource(R.drawable.kupon_bg_red);
        holder.mTxtLeftDay.setBackgroundResource(R.drawable.bg_kupon_item_txt_enabled);
    }

    private void jKuponUnenabled(KuponItemHolder holder) {
        holder.mImgIcon.setImageResource(R.drawable.kupon_j_gray);
        kuponUnenabled(holder);
    }

    /**
     * Grey styling shared by both coupon types; each caller sets its type-specific grey icon
     * before calling this.
     */
    private void kuponUnenabled(KuponItemHolder holder) {
        holder.mTxtRp.setTextColor(holder.mTxtRp.getContext().getResources().getColor(R.color.fragment_kupon_item_gray));
        holder.mLayoutBottom.setBackgroundResource(R.drawable.kupon_bg_gray);
        holder.mTxtLeftDay.setBackgroundResource(R.drawable.bg_kupon_item_txt_unenabled);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * A null list is ignored, so data, isChecked and the screen stay as they were. isChecked is
     * recomputed from the new items: if the second coupon arrives with used true, isChecked
     * becomes true and the other usable rows render grey.
     */
    public void setData(ArrayList<EntityBuyNow.OrderConfirmCoupon> data) {
        if (data != null) {
            mData.clear();
            mData.addAll(data);
            isChecked = kuponUsedPosition() > -1;
            notifyDataSetChanged();
        }
    }

    public class KuponItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View mRoot;
        public View mLayoutBottom;
        public TextView mTxtDate;
        public TextView mTxtRp;
        public TextView mTxtRpLimit;
        public TextView mTxtRpCondition;
        public TextView mTxtPlatforms;
        public TextView mTxtLeftDay;
        public TextView mAddOnItemBtn;
        public ImageView mImgIcon;
        public ImageView mImgRadio;
        public TextView mTxtName;


        public KuponItemHolder(View view) {
            super(view);
            mRoot = view;
            mLayoutBottom = view.findViewById(R.id.layout_bottom);
            mTxtPlatforms = (TextView) view.findViewById(R.id.kupon_item_platforms_txt);
            mTxtDate = (TextView) view.findViewById(R.id.kupon_item_date_txt);
            mTxtRp = (TextView) view.findViewById(R.id.kupon_item_rp);
            mTxtRpLimit = (TextView) view.findViewById(R.id.kupon_item_rp_limit);
            mTxtRpCondition = (TextView) view.findViewById(R.id.kupon_item_rp_condition);
            mTxtName = (TextView) view.findViewById(R.id.kupon_item_rp_name);
            mAddOnItemBtn = (TextView) view.findViewById(R.id.kupon_item_add_on_item);
            mTxtLeftDay = (TextView) view.findViewById(R.id.kupon_item_left_day);
            mImgIcon = (ImageView) view.findViewById(R.id.kupon_item_icon);
            mImgRadio = (ImageView) view.findViewById(R.id.kupon_item_radio);

            // Only one of the two targets gets this listener, so in usable mode the add-on button
            // has no handler and in unusable mode the radio has none.
            if (isKuponEnabled) {
                mImgRadio.setOnClickListener(this);
            } else {
                mAddOnItemBtn.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // Reads the position stored at bind time and checks it against the current list size
            // before use.
            int position = (int) mRoot.getTag();
            if (position >= 0 && position < mData.size()) {
                EntityBuyNow.OrderConfirmCoupon item = mData.get(position);
                switch (v.getId()) {
                    case R.id.kupon_item_radio:
                        // Tapping an unselected coupon while another is chosen only shows a toast.
                        // Otherwise the choice toggles: with nothing chosen, the tapped coupon
                        // becomes used and isChecked true; tapping the chosen coupon again clears
                        // both.
                        if (isChecked && !item.used) {
                            Toast.makeText(v.getContext(), v.getContext().getString(R.string.fragment_kupon_item_toast), Toast.LENGTH_LONG).show();
                        } else {
                            dataChanged(item, !isChecked);
                        }
                        break;
                    case R.id.kupon_item_add_on_item:
                        String mURl = item.mUrl;

                        // When the coupon carries no URL, one is built from its couponId.
                        if(TextUtils.isEmpty(mURl)){
                            mURl = "http://m.store.example/coupon/products?couponId=" + item.couponId;
                        }
                        // The flag is written to shared preferences before the web page opens, and
                        // the coupon screen is closed if it hosts this list.
                        SharePreferenceUtil.getInstance().putBoolean("kupon_item_add_on_item",true);
                        UIHelper.showWeb(v.getContext(), mURl, false, false, "");
                        if(v.getContext() instanceof ActivityKupon){
                            ((ActivityKupon)v.getContext()).finish();
                        }

                        break;
                }
            }
        }

        /**
         * 数据改变，刷新列表
         */
        private void dataChanged(EntityBuyNow.OrderConfirmCoupon item, boolean isChecked) {
            // Updates the item in place and the adapter flag, then rebinds every row, because
            // selecting one coupon changes the style of all the others.
            item.used = isChecked;
            KuponItemAdapter.this.isChecked = isChecked;
            notifyDataSetChanged();
        }
    }
}
