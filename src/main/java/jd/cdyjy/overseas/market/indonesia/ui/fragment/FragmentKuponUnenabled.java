/*
 * Reuses the coupon list screen for coupons that cannot be used: the confirm button is hidden, and
 * the list comes from the "invalidCoupon" extra with the adapter set to disabled.
 */
package jd.cdyjy.overseas.market.indonesia.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import java.util.ArrayList;

import jd.cdyjy.overseas.market.indonesia.entity.EntityBuyNow;

public class FragmentKuponUnenabled extends FragmentKuponEnabled {
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mButton.setVisibility(View.GONE);
    }

    @Override
    protected void setData() {
        // The adapter is switched to disabled mode before any data reaches it. This method runs
        // from inside super.onViewCreated, before the button is hidden.
        mKuponItemAdapter.setKuponEnabled(false);
        ArrayList<EntityBuyNow.OrderConfirmCoupon> invalidCoupon = (ArrayList) getActivity().getIntent().getSerializableExtra("invalidCoupon");
        if ((invalidCoupon == null || invalidCoupon.size() <= 0)) {
            mContainer.setVisibility(View.GONE);
            mBackground.setVisibility(View.VISIBLE);
        } else {
            mKuponItemAdapter.setData(invalidCoupon);
        }
    }
}
