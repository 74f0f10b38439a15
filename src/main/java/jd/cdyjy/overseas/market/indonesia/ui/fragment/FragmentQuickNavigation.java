/*
 * Shows an overlay of quick-navigation buttons for home, category, my account and share. It slides
 * and fades in when shown and plays exit animations when its view is destroyed. Home, category and
 * my account open the main screen on the matching tab. Share opens the share screen only when the
 * share data is complete, and a tap on share or on the overlay detaches the fragment. Callers
 * provide the share data through setShareData.
 */
package jd.cdyjy.overseas.market.indonesia.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseFragment;
import jd.cdyjy.overseas.market.indonesia.entity.ShareData;
import jd.cdyjy.overseas.market.indonesia.util.UIHelper;

public class FragmentQuickNavigation extends BaseFragment implements View.OnClickListener {

    private ShareData mShareData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quick_navigation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = getActivity();
        // 设置监听
        view.findViewById(R.id.home).setOnClickListener(this);
        view.findViewById(R.id.category).setOnClickListener(this);
        view.findViewById(R.id.my).setOnClickListener(this);
        view.findViewById(R.id.share).setOnClickListener(this);
        // The root view also routes clicks to onClick; they dismiss the overlay only if its id
        // matches R.id.overlay.
        view.setOnClickListener(this);

        //设置动画
        LayoutAnimationController layoutAnimationController = AnimationUtils.loadLayoutAnimation(context, R.anim.slide_down_in_sequence);
        ViewGroup buttonGroups = (ViewGroup) view.findViewById(R.id.buttonGroups);
        buttonGroups.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_down_in));
        buttonGroups.setLayoutAnimation(layoutAnimationController);
        // The buttons drop in one after another through the layout animation, while the group
        // slides and the whole overlay fades in.
        layoutAnimationController.start();
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
    }

    public void setShareData(ShareData shareData) {
        this.mShareData = shareData;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Context context = getActivity();
        // Exit animations are started on the view as it is being torn down.
        getView().findViewById(R.id.buttonGroups).startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_up_out));
        getView().startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home:
                UIHelper.showMain(getActivity(), R.id.acyt_fragment_main_home);
                break;
            case R.id.category:
                UIHelper.showMain(getActivity(), R.id.acyt_fragment_main_classification);
                break;
            case R.id.my:
                UIHelper.showMain(getActivity(), R.id.acyt_fragment_main_me);
                break;
            case R.id.share:
                // Title, URL and description must all be non-empty; otherwise the share screen is
                // skipped.
                if (mShareData != null && !TextUtils.isEmpty(mShareData.mTitle) && !TextUtils.isEmpty(mShareData.mUrl) && !TextUtils.isEmpty(mShareData.mDes)) {
                    UIHelper.showShearActivity(getActivity(), mShareData, false);
                }
            // The share case has no break, so it continues here, and the overlay is detached
            // whether or not sharing started.
            case R.id.overlay:
                // commitAllowingStateLoss lets the detach go through even after the activity state
                // has been saved.
                getFragmentManager().beginTransaction().detach(this).commitAllowingStateLoss();
                break;
            default:
                break;
        }
    }
}
