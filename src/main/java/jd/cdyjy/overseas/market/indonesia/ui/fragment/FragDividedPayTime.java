/*
 * Dialog that lists integer choices and shows the one whose string form matches the current value
 * in red, with every other row in dark grey. The data list, the current value and the item-click
 * listener are only read when the view is created, so the setters must be called before the dialog
 * is shown. Row clicks go straight to the caller's listener and do not dismiss the dialog. Only
 * the cancel view dismisses it.
 */
package jd.cdyjy.overseas.market.indonesia.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jd.cdyjy.overseas.market.indonesia.R;

public class FragDividedPayTime extends DialogFragment implements View.OnClickListener {

    private TextView            mTvOK;
    private ListView            mListView;
    private DividedPayAdapter   mAdapter;
    private ArrayList<Integer>  mItems;
    private OnItemClickListener mItemClickListener;
    private String              mOriginStr;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootview = inflater.inflate(R.layout.frag_divides_pay_time, container, false);
        initView(rootview);
        return rootview;
    }

    private void initView(View rootView) {
        // The field is bound to the cancel view, and clicking it dismisses the dialog through
        // onClick.
        mTvOK = (TextView) rootView.findViewById(R.id.divided_pay_cancel);
        mTvOK.setOnClickListener(this);

        mListView = (ListView) rootView.findViewById(R.id.divided_pay_content);
        // The listener is captured here once, so it stays null unless setItemClickListener ran
        // before the view was created.
        mListView.setOnItemClickListener(mItemClickListener);

        mAdapter = new DividedPayAdapter(getActivity());
        // The adapter keeps the same list reference and current string that the setters stored on
        // the fragment.
        mAdapter.setItems(mItems, mOriginStr);

        mListView.setAdapter(mAdapter);
    }

    public void setDataList(ArrayList<Integer> items) {
        mItems = items;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setCurrentTime(String originStr) {
        mOriginStr = originStr;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.divided_pay_cancel:
                dismiss();
                break;
        }
    }

    public class DividedPayAdapter extends BaseAdapter {

        private Context             mContext;
        private ArrayList<Integer>  mItems;

        private String              mOriginStr;

        public DividedPayAdapter(Activity context) {
            mContext = context;
        }

        public void setItems(ArrayList<Integer> items, String originStr) {
            mItems = items;
            mOriginStr = originStr;
        }

        @Override
        public int getCount() {
            return mItems != null ? mItems.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null when there is no list or the position is out of range, rather than
            // throwing.
            return (mItems != null && position >= 0 && position < mItems.size()) ? mItems.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflating with no parent means the item layout root's layout attributes are not
                // applied as layout params.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_divided_pay_time, null);
            }

            // Rows are filled only when the item layout root is a TextView. Otherwise the view is
            // returned unchanged.
            if (convertView instanceof TextView && mItems != null && position >= 0 && position < mItems.size()) {
                Integer item = mItems.get(position);
                TextView tv  = (TextView)convertView;
                // A null element shows as "null", because String.valueOf on a null object yields
                // that text.
                tv.setText(String.valueOf(item));

                // Both branches set a colour because recycled views keep their old colour. With
                // items [3, 6, 12] and current "6", only the row for 6 turns red (238, 84, 86).
                if (item != null && (String.valueOf(item).equals(mOriginStr)) ){
                    tv.setTextColor(Color.rgb(238, 84, 86));
                } else {
                    tv.setTextColor(Color.rgb(51, 51, 51));
                }
            }

            return convertView;
        }
    }


}
