/*
 * Runs the price section of a filter panel: a collapsible list of preset price entries plus a pair
 * of low and high price fields that act as one extra choice. The adapter's selection index holds
 * the chosen state: a list position, -1 for nothing, or EDIT_LINE_SEL when a price field is
 * focused. Preset items come from the FragmentFilterFirst found by its class-name tag, which this
 * fragment also notifies after a tap. getParam turns the current choice into a PriceVo, or null,
 * and a reset broadcast puts everything back to "all".
 */
package jd.cdyjy.overseas.market.indonesia.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseFragment;
import jd.cdyjy.overseas.market.indonesia.entity.EntitySearchResult;
import jd.cdyjy.overseas.market.indonesia.ui.adapter.FilterPriceAdapter;
import jd.cdyjy.overseas.market.indonesia.util.PriceUtils;

public class FragmentFilterPrice extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener, View.OnFocusChangeListener {
    private View mRootView;
    private View mClickView;
    private TextView mPriceName;
    private TextView mPriceType;
    private ListView mListView;
    private FilterPriceAdapter mAdapter;
    private EditText mLowPriceEdt;
    private EditText mHighPriceEdt;
    private ImageView mSelectImg;
    private ImageView mArrowImg;
    /**
     * Selection index meaning the typed price fields are chosen; -2 keeps it apart from list
     * positions and from -1, the "nothing selected" value used by reset and getParam.
     */
    private final int EDIT_LINE_SEL = -2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and returned on later calls, so the fields and selection
        // survive the view being recreated.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.layout_filter_price_item, container, false);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mClickView = view.findViewById(R.id.layout_filter_first_line);
        mClickView.setOnClickListener(this);
        mPriceName = (TextView) view.findViewById(R.id.item_filter_name);
        mPriceType = (TextView) view.findViewById(R.id.item_filter_classification);
        mPriceName.setText(getResources().getString(R.string.filter_price));

        mListView = (ListView) view.findViewById(R.id.fragment_filter_first_list);
        // The adapter is created only once; later passes keep the existing selection and header
        // text instead of resetting them to "all".
        if (mAdapter == null) {
            mAdapter = new FilterPriceAdapter(getActivity());
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(this);
            mPriceType.setText(getResources().getString(R.string.filter_all));
        }

        mLowPriceEdt = (EditText) view.findViewById(R.id.fragment_filter_price_edt_low);
        mHighPriceEdt = (EditText) view.findViewById(R.id.fragment_filter_price_edt_high);
        // Removing before adding keeps each watcher attached only once when this method runs again
        // on the cached view.
        mLowPriceEdt.removeTextChangedListener(mLowWatcher);
        mHighPriceEdt.removeTextChangedListener(mHeightWatcher);
        mLowPriceEdt.addTextChangedListener(mLowWatcher);
        mHighPriceEdt.addTextChangedListener(mHeightWatcher);
        mLowPriceEdt.setOnFocusChangeListener(this);
        mHighPriceEdt.setOnFocusChangeListener(this);


        mSelectImg = (ImageView) view.findViewById(R.id.fragment_filter_price_select_img);
        mArrowImg = (ImageView) view.findViewById(R.id.item_filter_arrow);

        // The check mark is shown only while the typed fields are the active choice.
        if (EDIT_LINE_SEL != mAdapter.getSelIndex()) {
            mSelectImg.setVisibility(View.GONE);
        }

        // Type 3 is the same key InitData uses to ask for price data; when the panel opens on that
        // type, the list starts expanded.
        if (getArguments() != null && getArguments().getInt("type") == 3) {
            mListView.setVisibility(View.VISIBLE);
            mArrowImg.setImageResource(R.drawable.ic_up_indicator);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        InitData();
    }

    /**
     * Needs FragmentFilterFirst to be added under its class-name tag before this runs, because its
     * result is cast and used without a null check.
     */
    private void InitData() {
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(FragmentFilterFirst.class.getName());
        ArrayList<Object> objects = ((FragmentFilterFirst) fragment).getDataByType(3);
        mAdapter.setItems(objects);
    }

    /**
     * Does nothing until onViewCreated has built the adapter.
     */
    public void UpdateData(ArrayList<Object> objects) {
        if (mAdapter != null) {
            mAdapter.setItems(objects);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_filter_first_line:
                // Toggles the list and turns the arrow to match, dropdown when collapsed and up
                // indicator when expanded.
                if (mListView.getVisibility() == View.VISIBLE) {
                    mListView.setVisibility(View.GONE);
                    mArrowImg.setImageResource(R.drawable.ic_dropdown);
                } else {
                    mListView.setVisibility(View.VISIBLE);
                    mArrowImg.setImageResource(R.drawable.ic_up_indicator);
                }
                break;
        }
    }

    @Override
    public void onLocalLightweightNotify(Intent intent) {
        super.onLocalLightweightNotify(intent);
        // Clearing the fields and hiding the check mark together with setting the index to -1
        // means getParam returns null after a reset.
        if (intent.getStringExtra("key").equals("notify_filter_reset")) {
            mPriceType.setText(getResources().getString(R.string.filter_all));
            // 重置UI
            mAdapter.setSelIndex(-1);
            mAdapter.notifyDataSetChanged();

            mHighPriceEdt.setText("");
            mLowPriceEdt.setText("");

            if (null != mSelectImg) {
                mSelectImg.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header text depends on which of f1 and f2 are set. For example, f1 "100" with f2
        // "100" shows one price, f1 "100" with f2 "0" shows the price followed by the "above"
        // string, and f1 "100" with f2 "500" shows both formatted prices joined by " - ".
        EntitySearchResult.Data.F3.PriceVo priceVo = (EntitySearchResult.Data.F3.PriceVo) mAdapter.items().get(position);

        if (!TextUtils.isEmpty(priceVo.f1) && !TextUtils.isEmpty(priceVo.f2)) { // 选择价格区间
            // Both values must parse as BigDecimal, otherwise the constructor throws.
            if (priceVo.f1.equals(priceVo.f2)) {
                mPriceType.setText(PriceUtils.formatPrice(new BigDecimal(priceVo.f1)));
            } else {
                if ("0".equals(PriceUtils.formatPrice(new BigDecimal(priceVo.f2)))) { // 大于xx
                    mPriceType.setText(PriceUtils.formatPrice(new BigDecimal(priceVo.f1)) + " - " + getResources().getString(R.string.filter_above));
                } else {
                    mPriceType.setText(PriceUtils.formatPrice(new BigDecimal(priceVo.f1)) + " - " + PriceUtils.formatPrice(new BigDecimal(priceVo.f2)));
                }
            }
        } else if (!TextUtils.isEmpty(priceVo.f1)) { // 选择大于
            mPriceType.setText(PriceUtils.formatPrice(new BigDecimal(priceVo.f1)));
        } else if (!TextUtils.isEmpty(priceVo.f2)) { // 选择小于
            mPriceType.setText(PriceUtils.formatPrice(new BigDecimal(priceVo.f2)));
        } else {
            mPriceType.setText(getResources().getString(R.string.filter_all));
        }
        // A list choice replaces the typed-field choice, so the check mark is hidden.
        mAdapter.setSelIndex(position);
        mSelectImg.setVisibility(View.GONE);
        // Moving focus to the list takes it off the price fields, so tapping a field again fires
        // onFocusChange with hasFocus true and switches back to the typed choice.
        mListView.requestFocus();

        // 让第一个Fragment处理发生改变的情况
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(FragmentFilterFirst.class.getName());
        if (null != fragment) {
            ((FragmentFilterFirst) fragment).checkIsChange();
        }
    }


    private TextWatcher mLowWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            getActivity().getSupportFragmentManager().findFragmentByTag(FragmentFilterFirst.class.getName());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private TextWatcher mHeightWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Returns a PriceVo or null: a new one built from the fields when EDIT_LINE_SEL is active, the
     * adapter item at the selected position otherwise, and null when nothing is chosen.
     */
    public Object getParam() {
        Object value = null;
        if (null != mAdapter) {
            if (EDIT_LINE_SEL == mAdapter.getSelIndex()) {
                // The emptiness check uses untrimmed text but the fallback below uses trimmed
                // text, so a field holding only spaces gets past this check and is then replaced
                // by "0".
                if (!TextUtils.isEmpty(mLowPriceEdt.getText().toString()) || !TextUtils.isEmpty(mHighPriceEdt.getText().toString())) {
                    EntitySearchResult.Data.F3.PriceVo priceVo = new EntitySearchResult.Data.F3.PriceVo();
                    value = priceVo;
                    if (TextUtils.isEmpty(mLowPriceEdt.getText().toString().trim())) {
                        // A blank side becomes "0"; low "" and high "50000" give f1 "0", f2
                        // "50000" and f6 "0-50000", which is also shown in the header.
                        priceVo.f1 = "0";
                    } else {
                        priceVo.f1 = mLowPriceEdt.getText().toString();
                    }

                    if (TextUtils.isEmpty(mHighPriceEdt.getText().toString().trim())) {
                        priceVo.f2 = "0";
                    } else {
                        priceVo.f2 = mHighPriceEdt.getText().toString();
                    }
                    priceVo.f6 = priceVo.f1 + "-" + priceVo.f2;
                    priceVo.f7 = 100;

                    mPriceType.setText(priceVo.f6);
                } else {
                    // Both fields empty while the typed choice is active gives null and puts the
                    // header back to "all".
                    mPriceType.setText(getResources().getString(R.string.filter_all));
                }
            } else if (-1 != mAdapter.getSelIndex()) {
                value = mAdapter.items().get(mAdapter.getSelIndex());
            }
        }
        return value;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus changes the selection; losing it leaves the current index alone.
        if (null != mAdapter) {
            if (hasFocus) {
                mAdapter.setSelIndex(EDIT_LINE_SEL);
                mSelectImg.setVisibility(View.VISIBLE);
            }
        }
    }
}
