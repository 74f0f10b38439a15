/*
 * Hosts one fragment per filter section inside a RecyclerView, driven by a list of integer type
 * codes. getItemViewType maps each code to a view type. onCreateViewHolder then picks the matching
 * fragment class, reuses the fragment or adds it under its class-name tag, and uses the view from
 * its onCreateView as the row. The first list entry decides which fragment receives its own type
 * in its arguments, while the others get -1. The attach and detach callbacks keep each fragment's
 * state in the manager in step with whether its row is on screen.
 */
package jd.cdyjy.overseas.market.indonesia.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentFilterBrand;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentFilterCategory;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentFilterCountry;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentFilterExpand;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentFilterPrice;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentFilterTransport;

public class FilterFirstAdapter extends RecyclerView.Adapter<FilterFirstAdapter.FragmentViewHolder> {

    private FragmentManager mFragmentManager;
    /**
     * Elements must be Integers holding TYPE_ codes, because entries are unboxed with an int cast
     * and any other element type throws ClassCastException.
     */
    private ArrayList<Object> mData;

    public static final int TYPE_COUNTRY = 0;
    public static final int TYPE_TRANSPORT = 1;
    public static final int TYPE_CATEGORY = 2;
    public static final int TYPE_PRICE = 3;
    public static final int TYPE_EXPAND = 4;
    public static final int TYPE_BRAND = 5;

    public FilterFirstAdapter(FragmentManager fm, ArrayList<Object> array){
        mFragmentManager = fm;
        mData = array;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public void onBindViewHolder(FilterFirstAdapter.FragmentViewHolder holder, int position) {

    }

    @Override
    public FragmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        String fragmentName = "";
        switch (viewType){
            case TYPE_COUNTRY:
            // Unknown view types fall through to the country fragment, which matches
            // getItemViewType's default of 0.
            default:
                fragmentName = FragmentFilterCountry.class.getName();
                break;
            case TYPE_TRANSPORT:
                fragmentName = FragmentFilterTransport.class.getName();
                break;
            case TYPE_CATEGORY:
                fragmentName = FragmentFilterCategory.class.getName();
                break;
            case TYPE_PRICE:
                fragmentName = FragmentFilterPrice.class.getName();
                break;
            case TYPE_EXPAND:
                fragmentName = FragmentFilterExpand.class.getName();
                break;
            case TYPE_BRAND:
                fragmentName = FragmentFilterBrand.class.getName();
                break;
        }
        // The tag is the fragment's class name, so an existing fragment of that class is reused
        // before a new one is added.
        Fragment fragment = mFragmentManager.findFragmentByTag(fragmentName);
        if (fragment == null) {
            fragment = Fragment.instantiate(context, fragmentName);
            // The fragment is added without a container, so the manager does not place its view in
            // the layout. commitAllowingStateLoss lets the add go ahead even after the activity's
            // state has been saved.
            mFragmentManager.beginTransaction().add(fragment, fragmentName).commitAllowingStateLoss();
        }
        // onCreateView is called directly with no saved state, so the row view is built here, and
        // every new holder gets a freshly inflated view.
        View fragmentView = fragment.onCreateView(LayoutInflater.from(context), parent, null);
        // Arguments are set only once per fragment, so a reused fragment keeps the "type" value
        // from its first holder.
        if (fragment.getArguments() == null){
            Bundle bundle = new Bundle();
            bundle.putInt("type",SetFirstType(viewType));
            fragment.setArguments(bundle);
        }
        FragmentViewHolder holder = new FragmentViewHolder(fragment, fragmentView);
        return holder;
    }

    private int SetFirstType(int type) {
        // Reads element 0, which must exist. For example, with data [2, 5] the category fragment
        // gets type 2 and the brand fragment gets -1.
        if ((int)mData.get(0) == type){
            return type;
        }
        return -1;
    }

    @Override
    public void onViewDetachedFromWindow(FilterFirstAdapter.FragmentViewHolder holder){
        super.onViewDetachedFromWindow(holder);
        // The fragment is moved to the detached state while its row is off screen, and
        // onViewAttachedToWindow attaches it again.
        mFragmentManager.beginTransaction().detach(holder.fragment).commitAllowingStateLoss();
    }

    @Override
    public void onViewAttachedToWindow(FilterFirstAdapter.FragmentViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        mFragmentManager.beginTransaction().attach(holder.fragment).commitAllowingStateLoss();
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        // A null list yields type 0, the country type.
        if (mData == null){
            return type;
        }
        // Codes 0 to 5 map to themselves, and any other value keeps the default 0.
        switch ((int)mData.get(position)){
            case TYPE_COUNTRY:
                type = TYPE_COUNTRY;
                break;
            case TYPE_TRANSPORT:
                type = TYPE_TRANSPORT;
                break;
            case TYPE_CATEGORY:
                type = TYPE_CATEGORY;
                break;
            case TYPE_PRICE:
                type = TYPE_PRICE;
                break;
            case TYPE_EXPAND:
                type = TYPE_EXPAND;
                break;
            case TYPE_BRAND:
                type = TYPE_BRAND;
                break;
            default:
                break;
        }
        return type;
    }

    public class FragmentViewHolder extends RecyclerView.ViewHolder {
        public Fragment fragment;
        public FragmentViewHolder(Fragment fragment,View itemView) {
            super(itemView);
            this.fragment = fragment;
        }
    }
}
