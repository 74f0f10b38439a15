/*
 * Drives a search-result filter panel that handles six filter kinds (country, transport, category,
 * price, expand, brand) under type codes 0 to 5. setFilterData keeps the non-empty lists and shows
 * their codes in a RecyclerView through FilterFirstAdapter, which is given this fragment's child
 * fragment manager. Each row's selection is read back by finding its child fragment under its
 * class name as tag. Apply gathers the selections of present, attached rows into a new
 * ActivityGoodsList.FilterContent and broadcasts it through BCLocaLightweight; close and reset are
 * broadcast the same way. The reset button's enabled state follows whether a price, expand or
 * brand choice is made.
 */
package jd.cdyjy.overseas.market.indonesia.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BCLocaLightweight;
import jd.cdyjy.overseas.market.indonesia.base.BaseFragment;
import jd.cdyjy.overseas.market.indonesia.entity.EntitySearchResult;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityGoodsList;
import jd.cdyjy.overseas.market.indonesia.ui.adapter.FilterFirstAdapter;

public class FragmentFilterFirst extends BaseFragment implements View.OnClickListener
{
    /**
     * Inflated once and kept across view re-creations; onCreateView hands back the same view
     * instead of inflating a new one.
     */
    private View mRoot;
    private RecyclerView mRecyclerView;
    private TextView mFilterTitle;
    private Button mApplyBtn;
    private Button mResetBtn;
    private ImageView mDelImgBtn;

    private FilterFirstAdapter mAdapter;
    /**
     * Type codes, as boxed Integers, of the kinds present in the last setFilterData call; always
     * ascending because they are appended in code order. The same list object is cleared and
     * refilled rather than replaced, and its values index ROWS in Apply.
     */
    private ArrayList<Object> mTypes;
    /** The row fragment of each type code. */
    private static final Class<?>[] ROWS = {FragmentFilterCountry.class, FragmentFilterTransport.class,
            FragmentFilterCategory.class, FragmentFilterPrice.class, FragmentFilterExpand.class, FragmentFilterBrand.class};

    /**
     * 数据
     */
    private ArrayList<EntitySearchResult.Data.F3.CountryVo> mCountrys;
    /**
     * Each list holds the last non-empty input of its kind, or is emptied when that kind comes
     * back null or empty; getDataByType hands out copies of these lists.
     */
    private ArrayList<EntitySearchResult.Data.F3.TransportVo> mTransportVos;
    private ArrayList<EntitySearchResult.Data.F3.CategoryVo> mCategoryVos;
    private ArrayList<EntitySearchResult.Data.F3.PriceVo> mPrices;
    private ArrayList<EntitySearchResult.Data.F3.ExpandParameterVo> mExpandlist;
    private ArrayList<EntitySearchResult.Data.F3.BrandVo> mBrands;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        if (mRoot == null)
        {
            mRoot = inflater.inflate(R.layout.fragment_filter_first, container, false);
        }
        return mRoot;
    }

    @Override
    public void onDestroyView()
    {
        // Detaches the cached root from its container so the next onCreateView can give the same
        // view to a new container; a view that still has a parent cannot be added to another one.
        super.onDestroyView();
        ((ViewGroup) mRoot.getParent()).removeView(mRoot);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.fragment_filter_first_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mFilterTitle = (TextView) view.findViewById(R.id.fragment_filter_first_title);
        mDelImgBtn = (ImageView) view.findViewById(R.id.fragment_filter_first_del);
        mResetBtn = (Button) view.findViewById(R.id.fragment_filter_first_reset);
        mApplyBtn = (Button) view.findViewById(R.id.fragment_filter_first_apply);

        mDelImgBtn.setOnClickListener(this);
        mResetBtn.setOnClickListener(this);
        mApplyBtn.setOnClickListener(this);
        // When no row fragments are attached, every lookup in checkIsChange finds nothing, so
        // reset starts disabled.
        checkIsChange();
    }

    private void InitData()
    {

    }

    /**
     * Must run after onViewCreated, since it uses mRecyclerView and, when every list is null, both
     * buttons. Example: an empty country list, three prices and two brands give mTypes [3, 5],
     * clear the old country list and store the given price and brand lists.
     */
    public void setFilterData(ArrayList<EntitySearchResult.Data.F3.CountryVo> countrys, ArrayList<
            EntitySearchResult.Data.F3.TransportVo> transportVos
            , ArrayList<EntitySearchResult.Data.F3.CategoryVo> categoryVos, ArrayList<EntitySearchResult.Data.F3
            .PriceVo> prices
            , ArrayList<EntitySearchResult.Data.F3.ExpandParameterVo> expandlist, ArrayList<EntitySearchResult.Data
            .F3.BrandVo> brands)
    {
        // The buttons are disabled only when all six lists are null; empty but non-null lists do
        // not trigger this, and nothing in this method enables them again.
        if (countrys == null && categoryVos == null && transportVos == null && prices == null && expandlist == null
                && brands == null)
        {
            setBtnEnabled(false);
        }
        if (mTypes == null)
        {
            mTypes = new ArrayList<>();
        }
        else
        {
            mTypes.clear();
        }
        // Each kind follows the same rule: a non-empty list is stored and its code appended;
        // otherwise the previously stored list of that kind is cleared. The stored list is the
        // caller's own earlier object, so clearing it empties that list as well.
        if (countrys != null && countrys.size() > 0)
        {
            mCountrys = countrys;
            mTypes.add(0);
        }
        else if (mCountrys != null)
        {
            mCountrys.clear();
        }

        if (transportVos != null && transportVos.size() > 0)
        {
            mTransportVos = transportVos;
            mTypes.add(1);
        }
        else if (mTransportVos != null)
        {
            mTransportVos.clear();
        }

        if (categoryVos != null && categoryVos.size() > 0)
        {
            mCategoryVos = categoryVos;
            mTypes.add(2);
        }
        else if (mCategoryVos != null)
        {
            mCategoryVos.clear();
        }

        if (prices != null && prices.size() > 0)
        {
            mPrices = prices;
            mTypes.add(3);
        }
        else if (mPrices != null)
        {
            mPrices.clear();
        }

        if (expandlist != null && expandlist.size() > 0)
        {
            mExpandlist = expandlist;
            mTypes.add(4);
            // Only the expand kind pushes new data straight into an attached row; if that row is
            // not attached yet, UpdateDateByType does nothing.
            UpdateDateByType(4);
        }
        else if (mExpandlist != null)
        {
            mExpandlist.clear();
        }

        if (brands != null && brands.size() > 0)
        {
            mBrands = brands;
            mTypes.add(5);
        }
        else if (mBrands != null)
        {
            mBrands.clear();
        }

        // The adapter is created on the first call only; later calls reuse it with the refilled
        // mTypes and signal a full data change.
        if (mAdapter == null)
        {
            mAdapter = new FilterFirstAdapter(getChildFragmentManager(), mTypes);
            mRecyclerView.setAdapter(mAdapter);
        }
        else
        {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setBtnEnabled(boolean bool)
    {
        mResetBtn.setEnabled(bool);
        mApplyBtn.setEnabled(bool);
    }

    public ArrayList<Object> getDataByType(int type)
    {
        // Returns a fresh list copied from the stored list of the given code, empty when that kind
        // has no data. Code 0 and any code outside 1 to 5 reach the default branch and yield the
        // countries.
        ArrayList<Object> arrayList = new ArrayList<>();
        switch (type)
        {
            case 1:
                if (mTransportVos != null)
                {
                    arrayList.addAll(mTransportVos);
                }
                break;
            case 2:
                if (mCategoryVos != null)
                {
                    arrayList.addAll(mCategoryVos);
                }
                break;
            case 3:
                if (mPrices != null)
                {
                    arrayList.addAll(mPrices);
                }
                break;
            case 4:
                if (mExpandlist != null)
                {
                    arrayList.addAll(mExpandlist);
                }
                break;
            case 5:
                if (mBrands != null)
                {
                    arrayList.addAll(mBrands);
                }
                break;
            default:
                if (mCountrys != null)
                {
                    arrayList.addAll(mCountrys);
                }
                break;
        }
        return arrayList;
    }

    private void UpdateDateByType(int type)
    {
        // Finds the row fragment of the given code by its class-name tag and, if attached, hands
        // it a copy of the stored list; a missing row is skipped. Code 0 and unknown codes go to
        // the country row.
        ArrayList<Object> arrayList = new ArrayList<>();
        switch (type)
        {
            case 1:
                final Fragment fragmentTransport = getChildFragmentManager().findFragmentByTag
                        (FragmentFilterTransport.class
                                .getName());
                if (fragmentTransport != null)
                {
                    arrayList.addAll(mTransportVos);
                    ((FragmentFilterTransport) fragmentTransport).UpdateData(arrayList);
                }
                break;
            case 2:
                Fragment fragmentCategory = getChildFragmentManager().findFragmentByTag(FragmentFilterCategory.class
                        .getName());
                if (fragmentCategory != null)
                {
                    arrayList.addAll(mCategoryVos);
                    ((FragmentFilterCategory) fragmentCategory).UpdateData(arrayList);
                }
                break;
            case 3:
                Fragment fragmentPrice = getChildFragmentManager().findFragmentByTag(FragmentFilterPrice.class
                        .getName());
                if (fragmentPrice != null)
                {
                    arrayList.addAll(mPrices);
                    ((FragmentFilterPrice) fragmentPrice).UpdateData(arrayList);
                }
                break;
            case 4:
                Fragment fragment = getChildFragmentManager().findFragmentByTag(FragmentFilterExpand.class.getName());
                if (fragment != null)
                {
                    arrayList.addAll(mExpandlist);
                    ((FragmentFilterExpand) fragment).UpdateData(arrayList);
                }
                break;
            case 5:
                Fragment fragmentBrand = getChildFragmentManager().findFragmentByTag(FragmentFilterBrand.class
                        .getName());
                if (fragmentBrand != null)
                {
                    arrayList.addAll(mBrands);
                    ((FragmentFilterBrand) fragmentBrand).UpdateData(arrayList);
                }
                break;
            default:
                Fragment fragmentCountry = getChildFragmentManager().findFragmentByTag(FragmentFilterCountry.class
                        .getName());
                if (fragmentCountry != null)
                {
                    arrayList.addAll(mCountrys);
                    ((FragmentFilterCountry) fragmentCountry).UpdateData(arrayList);
                }
                break;
        }
    }

    public void updateItem(int index, String child)
    {

    }

    @Override
    public void onClick(View v)
    {
        // Close and reset only broadcast through BCLocaLightweight with the hosting activity;
        // apply is the one that builds a filter here.
        switch (v.getId())
        {
            case R.id.fragment_filter_first_del:
                BCLocaLightweight.notifyFilterClose(getActivity());
                break;
            case R.id.fragment_filter_first_reset:
                BCLocaLightweight.notifyFilterReset(getActivity());
                break;
            case R.id.fragment_filter_first_apply:
                Apply();
                break;
        }
    }

    private void Apply()
    {
        // Before any setFilterData call nothing is broadcast.
        if (mTypes != null)
        {
            // Built fresh on every apply; apart from sortType, nothing of the activity's current
            // filter is carried over.
            ActivityGoodsList.FilterContent filter = new ActivityGoodsList.FilterContent();
            if (getActivity() instanceof ActivityGoodsList)
                //保留sort项
            {
                ActivityGoodsList.FilterContent tmpFilter = ((ActivityGoodsList) getActivity()).getFilterContent();
                if (tmpFilter != null)
                {
                    filter.sortType = tmpFilter.sortType;
                }
            }
            // Only kinds in mTypes are written, so a kind absent from the last result leaves its
            // field as the new FilterContent sets it. So does a row never bound, which has no
            // fragment and so no choice.
            for (Object object : mTypes)
            {
                if (getChildFragmentManager().findFragmentByTag(ROWS[(Integer) object].getName()) != null)
                    SetFilterByType((Integer) object, filter);
            }
            // Broadcast even when no row wrote a value.
            BCLocaLightweight.notifyFilterApply(getActivity(), filter);
        }
    }

    private void SetFilterByType(int type, ActivityGoodsList.FilterContent object)
    {
        // Codes outside 0 to 5 leave the filter untouched.
        switch (type)//0:国家;1:包邮;2:分类;3:价格;4:拓展;5:品牌
        {
            case 0:
                SetCountryData(object);
                break;
            case 1:
                SetTransportData(object);
                break;
            case 2:
                SetCategoryData(object);
                break;
            case 3:
                SetPriceData(object);
                break;
            case 4:
                SetExpandData(object);
                break;
            case 5:
                SetBrandData(object);
                break;
        }
    }

    private void SetCountryData(ActivityGoodsList.FilterContent object)
    {
        // Like the other setters, this needs the child attached under its class-name tag, which
        // Apply checks.
        EntitySearchResult.Data.F3.CountryVo param = (EntitySearchResult.Data.F3.CountryVo) ((FragmentFilterCountry)
                getChildFragmentManager()
                .findFragmentByTag(FragmentFilterCountry.class.getName())).getParam();
        // An unselected row, with a null param, writes an empty string.
        object.country = param == null ? "" : param.f2;
    }

    private void SetTransportData(ActivityGoodsList.FilterContent object)
    {
        EntitySearchResult.Data.F3.TransportVo param = (EntitySearchResult.Data.F3.TransportVo) ((FragmentFilterTransport) getChildFragmentManager()
                .findFragmentByTag(FragmentFilterTransport.class.getName())).getParam();
        // Same pattern as the country row: the selection is cast to TransportVo and its f2, or an
        // empty string, is written.
        object.transport = param == null ? "" : param.f2;
    }

    private void SetCategoryData(ActivityGoodsList.FilterContent object)
    {
        EntitySearchResult.Data.F3.CategoryVo categoryVo = (EntitySearchResult.Data.F3.CategoryVo) ((FragmentFilterCategory) getChildFragmentManager()
                .findFragmentByTag(FragmentFilterCategory.class
                        .getName())).getParam();
        // No selection clears both the id and the display name; otherwise the id is f2 turned into
        // text and the name is f1.
        if (categoryVo == null)
        {
            object.category = "";
            object.categoryName = "";
        }
        else
        {
            object.category = String.valueOf(categoryVo.f2);
            object.categoryName = categoryVo.f1;
        }
    }

    private void SetPriceData(ActivityGoodsList.FilterContent object)
    {
        EntitySearchResult.Data.F3.PriceVo priceVo = (EntitySearchResult.Data.F3.PriceVo) ((FragmentFilterPrice) getChildFragmentManager().findFragmentByTag(FragmentFilterPrice.class.getName()))
                .getParam();
        if (priceVo == null)
        {
            object.price = "";
            object.priceType = "";
        }
        else
        {
            // f6 is turned into text, commas are dropped and hyphens become underscores, so the
            // text 10,000-50,000 becomes 10000_50000; priceType is f7 as text.
            object.price = priceVo.f6.toString().replace(",", "").replace("-", "_");
            object.priceType = String.valueOf(priceVo.f7);
        }
    }

    private void SetExpandData(ActivityGoodsList.FilterContent object)
    {
        String param = (String) ((FragmentFilterExpand) getChildFragmentManager().findFragmentByTag(FragmentFilterExpand.class.getName()))
                .getParam();
        // The expand row's selection is already a string and is used as is; null becomes an empty
        // string.
        if (param == null)
        {
            object.expand = "";
        }
        else
        {
            object.expand = param;
        }
    }

    private void SetBrandData(ActivityGoodsList.FilterContent object)
    {
        EntitySearchResult.Data.F3.BrandVo brandVo = (EntitySearchResult.Data.F3.BrandVo) ((FragmentFilterBrand) getChildFragmentManager()
                .findFragmentByTag(FragmentFilterBrand.class.getName())).getParam();
        if (brandVo == null)
        {
            object.brandId = "";
        }
        else
        {
            // Only f3 of the chosen brand goes into the filter, as brandId.
            object.brandId = brandVo.f3;
        }
    }

    public void setFilterSecondData(String id, String name, int type)
    {
        // Code 4 routes the second-level choice to the expand row and every other code to the
        // category row. That row must already be attached under its class-name tag, since the
        // lookup result is cast and called without a check.
        if (4 == type)
        {
            final Fragment fragment = getChildFragmentManager().findFragmentByTag(FragmentFilterExpand.class.getName());
            ((FragmentFilterExpand) fragment).updateData(id, name);
        } else
        {
            final Fragment fragment = getChildFragmentManager().findFragmentByTag(FragmentFilterCategory.class.getName());
            ((FragmentFilterCategory) fragment).updateData(id, name);
        }
        // Rechecks after the update so the reset button reflects the new choice.
        checkIsChange();
    }

    public boolean checkIsChange()
    {
        // Rows that are not attached count as no selection. Only price, expand and brand are
        // checked, so a country, transport or category choice alone leaves reset disabled.
        EntitySearchResult.Data.F3.PriceVo priceVo = null;
        if (((FragmentFilterPrice) getChildFragmentManager().findFragmentByTag(FragmentFilterPrice.class.getName())) != null)
        {
            priceVo = (EntitySearchResult.Data.F3.PriceVo) ((FragmentFilterPrice) getChildFragmentManager().findFragmentByTag(FragmentFilterPrice.class.getName()))
                    .getParam();
        }
        String param =null;
        if (getChildFragmentManager().findFragmentByTag(FragmentFilterExpand.class.getName())!=null){
            param =(String) ((FragmentFilterExpand) getChildFragmentManager().findFragmentByTag(FragmentFilterExpand.class.getName()))
                    .getParam();
        }
        EntitySearchResult.Data.F3.BrandVo brandVo = null;
        if(getChildFragmentManager().findFragmentByTag(FragmentFilterBrand.class.getName()) != null){
            brandVo = (EntitySearchResult.Data.F3.BrandVo) ((FragmentFilterBrand) getChildFragmentManager()
                    .findFragmentByTag(FragmentFilterBrand.class.getName())).getParam();
        }

        // Example: no price or brand chosen and an empty expand string give false and disable
        // reset; a chosen brand alone gives true.
        if (priceVo == null && TextUtils.isEmpty(param) && brandVo == null)
        {
            mResetBtn.setEnabled(false);
            return false;
        }else{
            mResetBtn.setEnabled(true);
            return true;
        }

    }

    public void setIsChange(boolean isChange){
        // Reset ends up disabled only when the caller's flag is false and checkIsChange also finds
        // no selection. checkIsChange sets the button itself first, and this branch then decides
        // the final state.
        if (!checkIsChange()&&!isChange){
            mResetBtn.setEnabled(false);
        }else{
            mResetBtn.setEnabled(true);
        }
    }

    @Override
    public void onLocalLightweightNotify(Intent intent)
    {
        super.onLocalLightweightNotify(intent);
        // Only the key extra is read; a reset notice disables the reset button, and other keys get
        // only the base class handling.
        String key = intent.getStringExtra("key");
        if (key.equals("notify_filter_reset"))
        {
            mResetBtn.setEnabled(false);
        }
    }
}
