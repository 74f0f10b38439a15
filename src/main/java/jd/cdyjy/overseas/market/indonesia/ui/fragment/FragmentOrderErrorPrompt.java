/*
 * Modal list of order problem items, each shown as an image with a text line, plus a title and two
 * buttons. The caller passes items and title through setItems and a listener through
 * setClickListener before the dialog is shown. initView reads those fields once, when the view is
 * created. The inner adapter draws each row from the item's f9 data and recycles rows through
 * ViewHolder tags.
 */
package jd.cdyjy.overseas.market.indonesia.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.entity.EntitySubmitOrder;
import jd.cdyjy.overseas.market.indonesia.util.DensityUtil;
import jd.cdyjy.overseas.market.indonesia.util.ImageLoaderUtils;

public class FragmentOrderErrorPrompt extends DialogFragment implements View.OnClickListener {

    private View.OnClickListener mClickListener;
    private ArrayList<EntitySubmitOrder.TwoF29> mItems;
    /**
     * Empty by default; initView only replaces the layout's title when this is non-empty.
     */
    private String mStrTitle = "";
    private ListView mListView;
    private TextView mTvOK;
    private TextView mTvCancel;
    private TextView mTvTitle;
    private OrderErrorPromptAdapter mAdapter;
    /**
     * 60dp converted to pixels, used as both width and height of every row image request.
     */
    private int mImageWidth;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageWidth = DensityUtil.dip2px(getActivity(), 60);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be requested before the dialog's content is set, which is why it comes ahead of
        // inflation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootview = inflater.inflate(R.layout.fragment_order_error_prompt, container, false);
        initView(rootview);

        return rootview;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    private void initView(View rootView) {
        mTvOK = (TextView) rootView.findViewById(R.id.order_error_prompt_ok);
        mTvCancel = (TextView) rootView.findViewById(R.id.order_error_prompt_cancel);
        mTvTitle = (TextView) rootView.findViewById(R.id.order_error_prompt_title);
        mTvOK.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        mListView = (ListView) rootView.findViewById(R.id.order_error_prompt_content);
        mAdapter = new OrderErrorPromptAdapter(getActivity());
        // Items are copied into the adapter only here, so setItems calls after the view exists do
        // not change the list on screen.
        mAdapter.setItems(mItems);
        mListView.setAdapter(mAdapter);
        if(!TextUtils.isEmpty(mStrTitle)){
            mTvTitle.setText(mStrTitle);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_error_prompt_ok:
            // Both buttons do the same thing: forward the click to the caller's listener, which
            // can tell them apart by v.getId(), then dismiss.
            case R.id.order_error_prompt_cancel:
                if (mClickListener != null) {
                    mClickListener.onClick(v);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Only stores the values; call it before the dialog's view is created for them to appear.
     */
    public void setItems(ArrayList<EntitySubmitOrder.TwoF29> items, String title) {
        mItems = items;
        mStrTitle = title;
    }

    public void setClickListener(View.OnClickListener listener) {
        mClickListener = listener;
    }


    public final class ViewHolder {
        public ImageView img;
        public TextView des;

    }

    public class OrderErrorPromptAdapter extends BaseAdapter {
        /**
         * Starts empty, but setItems can replace it with null, which is why every method checks
         * for null.
         */
        private ArrayList<EntitySubmitOrder.TwoF29> mItems = new ArrayList<EntitySubmitOrder.TwoF29>();
        private Context mContext;

        public OrderErrorPromptAdapter(Activity context) {
            mContext = context;
        }

        public void setItems(ArrayList<EntitySubmitOrder.TwoF29> orders) {
            mItems = orders;
        }

        @Override
        public int getCount() {
            return mItems != null ? mItems.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Positions outside the list give null instead of throwing.
            return mItems != null && position >= 0 && position < mItems.size() ? mItems
                    .get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, so ids are not stable across list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // New rows are inflated once and tagged with their holder; recycled rows reuse the
            // holder from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                // 获取list_item布局文件的视图
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_error_prompt, null);
                holder.img = (ImageView) convertView.findViewById(R.id.item_order_error_prompt_icon);
                holder.des = (TextView) convertView.findViewById(R.id.item_order_error_prompt_des);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Rows whose item or f9 is null show empty text and the default image.
            if (mItems != null && position >= 0 && position < mItems.size()) {
                if (mItems.get(position) != null && mItems.get(position).f9 != null) {
                    holder.des.setText(mItems.get(position).f9.f10);
                    // f9.f10 supplies the row text and f9.f3 is passed as the image source, with
                    // the default image as placeholder.
                    ImageLoaderUtils.displayImage(mContext, mItems.get(position).f9.f3, holder.img, R.drawable.default_image, mImageWidth, mImageWidth);
                } else {
                    holder.des.setText("");
                    // Cancels any load still pending from the row's earlier position, so a late
                    // image cannot land on this row.
                    Glide.clear(holder.img);
                    holder.img.setImageResource(R.drawable.default_image);
                }

            }


            return convertView;
        }

    }

}
