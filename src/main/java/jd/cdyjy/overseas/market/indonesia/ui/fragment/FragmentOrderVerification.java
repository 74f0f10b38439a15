/*
 * Verification dialog that shows a code image fetched from the order verification address and
 * collects the code the user types. Building the view loads the image, and tapping the image loads
 * it again. The progress bar is visible from the start of each load until Glide reports success or
 * failure. OK with a non-empty code puts the code on the clicked view's tag, notifies the caller's
 * listener and dismisses. An empty code shows an inline error instead, and Cancel just dismisses.
 */
package jd.cdyjy.overseas.market.indonesia.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import jd.cdyjy.overseas.market.indonesia.AppConfig;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.http.HttpUrls;
import jd.cdyjy.overseas.market.indonesia.util.ImageLoaderUtils;

public class FragmentOrderVerification extends DialogFragment implements View.OnClickListener {

    private View.OnClickListener mClickListener;
    private TextView mTvOK;
    private TextView mTvCancel;
    private EditText mEditText;
    private ImageView mCodeImg;
    private TextView mTvError;
    private ProgressBar mImagePb;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be requested before the dialog's content is set, so it comes ahead of inflation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootview = inflater.inflate(R.layout.fragment_order_verfication_prompt, container, false);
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
        mTvOK = (TextView) rootView.findViewById(R.id.order_verification_prompt_ok);
        mTvCancel = (TextView) rootView.findViewById(R.id.order_verification_prompt_cancel);
        mTvError = (TextView) rootView.findViewById(R.id.order_verification_error_prompt);
        mEditText = (EditText) rootView.findViewById(R.id.order_verification_prompt_content);
        mCodeImg = (ImageView) rootView.findViewById(R.id.order_verification_code_img);
        mImagePb = (ProgressBar) rootView.findViewById(R.id.order_verification_code_img_pb);
        mTvOK.setOnClickListener(this);
        mCodeImg.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);

        // Loads the first image as soon as the views are wired.
        ShowImageCode();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_verification_code_img:
                ShowImageCode();
                break;
            case R.id.order_verification_prompt_cancel:
                dismiss();
                break;

            case R.id.order_verification_prompt_ok:
                // Both the null-text branch and the empty-text branch show the same "code
                // required" message, and the dialog stays open.
                if (mEditText.getText() != null) {
                    String code = mEditText.getText().toString();
                    if (!TextUtils.isEmpty(code)) {
                        if (mClickListener != null) {
                            // The code travels to the listener as the tag of the OK view, so the
                            // listener reads it with v.getTag().
                            v.setTag(code);
                            mClickListener.onClick(v);
                        }
                        // Dismisses even when no listener is set, so the entered code is then
                        // discarded.
                        dismiss();
                    }else{
                        showErrorPrompt(R.string.verifycode_null);
                    }
                } else {
                    showErrorPrompt(R.string.verifycode_null);
                }


                break;
            default:
                break;
        }
    }

    public void setClickListener(View.OnClickListener listener) {
        mClickListener = listener;
    }

    /**
     * Nothing in this dialog hides the message again once it is shown, even after a later valid
     * entry.
     */
    private void showErrorPrompt(int errorInfo) {
        mTvError.setText(getString(errorInfo));
        mTvError.setVisibility(View.VISIBLE);
    }

    private void ShowImageCode() {
        mImagePb.setVisibility(View.VISIBLE);

        ImageLoaderUtils.displayImage(getActivity(), getImageUrl(), mCodeImg, 0, false, new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                mImagePb.setVisibility(View.GONE);
                // Returning false in both callbacks lets Glide carry on with its normal handling
                // of the result; the progress bar is only hidden here.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                mImagePb.setVisibility(View.GONE);
                return false;
            }
        });
    }

    private String getImageUrl() {
        // Appends the user's token and then "&p2=" plus the pin to the base address. With no user
        // info the base address is used unchanged.
        StringBuilder builder = new StringBuilder(HttpUrls.ORDER_VERIFY_CODE);
        if (AppConfig.getInst().getUserInfo() != null) {
            builder.append(AppConfig.getInst().getUserInfo().token);
            builder.append("&p2=");
            builder.append(AppConfig.getInst().getUserInfo().pin);
        }
        return builder.toString();
    }

}
