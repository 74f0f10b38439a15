/*
 * Fragment that fetches a product by id and lists its specifications as rows of text. load sends
 * the single ProductRequest through HttpUtils, tagged with this class's name. The result comes
 * back to onResponse or onErrorResponse, because the fragment is both listener and error listener
 * of that request. onDestroy cancels what is still pending under the same tag.
 */
package jd.cdyjy.overseas.market.indonesia.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseFragment;
import jd.cdyjy.overseas.market.indonesia.entity.EntityProduct;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.http.request.ProductRequest;

/**
 * 商品规格: one "name: value" row per specification of the product.
 */
public class FragmentProductSpecification extends BaseFragment implements RequestListener<EntityProduct>,
        ErrorRequestListener<Exception> {

    private LinearLayout mList;
    /**
     * One request object is reused for every load; only its productId changes between calls.
     */
    private ProductRequest mRequest = new ProductRequest(this, this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_product_specification, container, false);
        mList = (LinearLayout) root.findViewById(R.id.fragment_product_specification_list);
        return root;
    }

    public void load(long productId) {
        mRequest.productId = productId;
        HttpUtils.getInstance().StringRequestGet(mRequest, false, FragmentProductSpecification.class.getName());
    }

    @Override
    public void onResponse(EntityProduct response) {
        // Only code "1" with data counts as success; a null response, any other code or missing
        // data shows the server error message.
        if (response == null || !"1".equals(response.code) || response.data == null) {
            showMessage(false, R.string.server_response_code_error);
        } else if (mList != null && response.data.specs != null) {
            // Earlier rows are cleared, so a second load replaces the list instead of appending to
            // it.
            mList.removeAllViews();
            for (EntityProduct.Spec spec : response.data.specs) {
                TextView row = new TextView(getActivity());
                row.setText(spec.name + ": " + spec.value);
                mList.addView(row);
            }
        }
    }

    @Override
    public void onErrorResponse(Exception error) {
        showMessage(false, R.string.volley_error_connection_fail);
    }

    @Override
    public void onDestroy() {
        // Cancels the requests carrying the class-name tag that load used, before the fragment is
        // torn down.
        HttpUtils.getInstance().cancelRequest(FragmentProductSpecification.class.getName());
        super.onDestroy();
    }
}
