/*
 * Lists coupons passed in the hosting activity's intent and returns the chosen one. onViewCreated
 * binds the views, creates the adapter and a one-column layout manager once, then calls setData,
 * which a subclass can override to load a different list. The button sends the adapter's chosen
 * coupon id back as "couponid" with RESULT_OK and finishes the activity.
 */
package jd.cdyjy.overseas.market.indonesia.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.entity.EntityBuyNow;
import jd.cdyjy.overseas.market.indonesia.ui.adapter.KuponItemAdapter;

public class FragmentKuponEnabled extends Fragment implements View.OnClickListener {
    /**
     * Protected so a subclass can hide the button or swap the container and background views after
     * this class binds them.
     */
    protected View mContainer;
    protected Button mButton;
    protected TextView mBackground;
    private View mRoot;
    private RecyclerView mRecyclerView;
    protected KuponItemAdapter mKuponItemAdapter;
    private GridLayoutManager mGridLayoutManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRoot != null) {
            return mRoot;
        }
        mRoot = inflater.inflate(R.layout.fragment_kupon, container, false);
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mButton = (Button) view.findViewById(R.id.button);
        mContainer = view.findViewById(R.id.fragment_kupon_container);
        mBackground = (TextView) view.findViewById(R.id.fragment_kupon_bg);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        if (mKuponItemAdapter == null) {
            mKuponItemAdapter = new KuponItemAdapter();
        }
        if (mGridLayoutManager == null) {
            // A span count of 1 with vertical orientation lays the coupons out as a single-column
            // list.
            mGridLayoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
        }
        mButton.setOnClickListener(this);
        mRecyclerView.setAdapter(mKuponItemAdapter);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        // setData runs last, so an override can rely on the button, container, background and
        // adapter being bound already.
        setData();
    }

    protected void setData() {
        ArrayList<EntityBuyNow.OrderConfirmCoupon> validCoupon = (ArrayList) getActivity().getIntent().getSerializableExtra("validCoupon");
        // A null or empty "validCoupon" extra hides the list container and shows the background
        // text instead.
        if ((validCoupon == null || validCoupon.size() == 0)) {
            mContainer.setVisibility(View.GONE);
            mBackground.setVisibility(View.VISIBLE);
        } else {
            mKuponItemAdapter.setData(validCoupon);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button) {
            setResultActivity(mKuponItemAdapter.getUsedKuponId());
        }
    }


    private void setResultActivity(String result) {
        Intent intent = new Intent();
        // The chosen coupon id goes back under "couponid", and the activity closes right after
        // setting the result.
        intent.putExtra("couponid", result);
        getActivity().setResult(getActivity().RESULT_OK, intent);
        getActivity().finish();
    }
}
