/*
 * Drives the account ("mine") tab: it shows a login prompt or the user's name, avatar and gender,
 * badge counts for orders, wish list, balance and coupons, and a menu of account actions. The
 * lifecycle chain is onCreate (navigation item and drawables), onViewCreated (view binding), then
 * onActivityCreated (login panel, profile, one user-info request), with onResume refetching counts
 * every time the tab returns. Three network requests (order counts, email-binding check, user
 * info) are queued under their class names as tags, so the progress-dialog callbacks and onDestroy
 * can cancel them. The singleton AppConfig holds the shared login state, and local broadcast
 * events pushed into onLocalLightweightNotify update the UI after login, profile edits and
 * sign-out.
 */
package jd.cdyjy.overseas.market.indonesia.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.math.BigDecimal;

import jd.cdyjy.overseas.market.indonesia.AppConfig;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseNavigationFragment;
import jd.cdyjy.overseas.market.indonesia.db.DbHelper;
import jd.cdyjy.overseas.market.indonesia.db.dbtable.TbUser;
import jd.cdyjy.overseas.market.indonesia.entity.EntityCheckBindEmail;
import jd.cdyjy.overseas.market.indonesia.entity.EntityOrderNumber;
import jd.cdyjy.overseas.market.indonesia.entity.UserInfo;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.request.CheckBindEmail;
import jd.cdyjy.overseas.market.indonesia.http.request.RequestOrderNumber;
import jd.cdyjy.overseas.market.indonesia.http.request.RequestUserInfo;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityAddressManager;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityAfterSale;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityFeedback;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityLanguage;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityMyAccount;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivitySetPassword;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivitySetting;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityWishList;
import jd.cdyjy.overseas.market.indonesia.ui.widget.CircleImageView;
import jd.cdyjy.overseas.market.indonesia.util.GoogleAnalyticsUtils;
import jd.cdyjy.overseas.market.indonesia.util.ImageLoaderUtils;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;
import jd.cdyjy.overseas.market.indonesia.util.PriceUtils;
import jd.cdyjy.overseas.market.indonesia.util.SharePreferenceUtil;
import jd.cdyjy.overseas.market.indonesia.util.UIHelper;

import me.evvedor.navigationbar.NavigationBar;
import me.evvedor.navigationbar.NavigationBarItem;

/**
 * Fragment for the account tab; it is its own click listener, and every row routes through the
 * single switch in onClick.
 */
public class FragmentMine extends BaseNavigationFragment implements View.OnClickListener {
    /**
     * Response code that marks success; all three response handlers compare response.code against
     * it before reading any data.
     */
    public static final String CODE_SUCCESS = "1";

    /**
     * Inflated once and reused, so a second onCreateView call returns the same view tree instead
     * of inflating again.
     */
    private View mRoot;

    private RelativeLayout mRlLogin;
    private CircleImageView mIvHeadIcon;
    private TextView mTvSex;
    private TextView mTvUserName;
    private RelativeLayout mMyAccount;
    private RelativeLayout mMyOrder;

    private FrameLayout mMyPayOrder;
    private FrameLayout mMyConfirmOrder;
    private FrameLayout mExchengPurchase;
    private FrameLayout mEvaluationOrder;

    private RelativeLayout mKupon;
    private RelativeLayout mRlMyBalance;
    private RelativeLayout mRlWishList;
    private RelativeLayout mRlChangeLanguage;
    /**
     * My Order
     */
    private TextView mTvPayOrderNum;
    private TextView mTvConfirmOrderNum;
    private TextView mTvExchangeOrderNum;
    private TextView mTvEvaluationOrderNum;
    private TextView mTvWishListNum;
    private TextView mTvMyBalanceNum;
    private TextView mTvChangeLanguage;
    private TextView mTvKupon;
    private TextView mTvAddress;
    private TextView mTvChangePassword;
    private TextView mTvChangeEmail;
    private TextView mTvSafetyCenter;
    private TextView mTvCustomerService;
    private TextView mTvFeedback;

    private NavigationBarItem mEditItem;
    /**
     * Set only when the account row is clicked, to hand the current user to the account screen.
     */
    private UserInfo user;
    /**
     * Bundle key under which the UserInfo is passed to the account screen.
     */
    private String USER_TAG = "userinfo";
    /**
     * Loaded in onCreate and reused on the language row, so onCreate must run before onViewCreated
     * reads these.
     */
    private Drawable mNextIcon;
    private Drawable mLanguageIdIcon;
    private Drawable mLanguageZhIcon;
    /**
     * Guards the user-info request in onActivityCreated so it is sent at most once per fragment
     * instance; the login-success notification path sends its own request without checking this
     * flag.
     */
    private boolean mIsRequestUser = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, ViewGroup navigationBar, Bundle savedInstanceState) {
        // Inflate only on the first call; later calls return the cached root.
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.fragment_mine, container, false);
        }
        return mRoot;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NavigationBar navigationBar = getNavigationBar();
        // set title
        navigationBar.setTitle(R.string.mine_frag_title);
        // The item id is the one matched in onNavigationItemClick to open the settings screen.
        mEditItem = navigationBar.newNavigationBarItem(R.id.frag_mine_setting, "", R.drawable.mine_setting, 5);
        navigationBar.getSecondaryNavigationBarItemGroup().addNavigationBarItem(mEditItem);

        // Fetched here, before the view exists, because onViewCreated uses them to decorate the
        // language row.
        mNextIcon = getResources().getDrawable(R.drawable.ic_next_indicator);
        mLanguageIdIcon = getResources().getDrawable(R.drawable.mine_language_id);
        mLanguageZhIcon = getResources().getDrawable(R.drawable.mine_language_zh);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each clickable row gets this fragment as its listener; onClick tells them apart by view
        // id.
        mRlLogin = (RelativeLayout) view.findViewById(R.id.frag_mine_login);
        mRlLogin.setOnClickListener(this);
        mIvHeadIcon = (CircleImageView) view.findViewById(R.id.frag_mine_header_icon);
        mTvSex = (TextView) view.findViewById(R.id.frag_mine_user_grade);
        mTvUserName = (TextView) view.findViewById(R.id.frag_mine_user_name);
        mMyAccount = (RelativeLayout) view.findViewById(R.id.frag_mine_account);
        mMyAccount.setOnClickListener(this);
        mMyOrder = (RelativeLayout) view.findViewById(R.id.frag_mine_my_order_rl);
        mMyOrder.setOnClickListener(this);

        mMyPayOrder = (FrameLayout) view.findViewById(R.id.frag_mine_pay_fl);
        mMyPayOrder.setOnClickListener(this);
        mMyConfirmOrder = (FrameLayout) view.findViewById(R.id.frag_mine_confirm_fl);
        mMyConfirmOrder.setOnClickListener(this);
        mExchengPurchase = (FrameLayout) view.findViewById(R.id.frag_mine_repair_or_exchenge_fl);
        mExchengPurchase.setOnClickListener(this);
        mEvaluationOrder = (FrameLayout) view.findViewById(R.id.frag_mine_evaluate_fl);
        mEvaluationOrder.setOnClickListener(this);

        mRlWishList = (RelativeLayout) view.findViewById(R.id.frag_mine_wifh_list_rl);
        mRlWishList.setOnClickListener(this);
        mRlChangeLanguage = (RelativeLayout) view.findViewById(R.id.frag_mine_change_language_rl);
        mRlChangeLanguage.setOnClickListener(this);
        mKupon = (RelativeLayout) view.findViewById(R.id.frag_mine_my_kupon);
        mKupon.setOnClickListener(this);
        mRlMyBalance = (RelativeLayout) view.findViewById(R.id.frag_mine_my_balance_rl);
        mRlMyBalance.setOnClickListener(this);

        mTvPayOrderNum = (TextView) view.findViewById(R.id.frag_mine_pay_number);
        mTvConfirmOrderNum = (TextView) view.findViewById(R.id.frag_mine_confirm_number);
        mTvExchangeOrderNum = (TextView) view.findViewById(R.id.frag_mine_repair_or_exchenge_number);
        mTvEvaluationOrderNum = (TextView) view.findViewById(R.id.frag_mine_evaluate_number);
        mTvWishListNum = (TextView) view.findViewById(R.id.frag_mine_wifh_list);
        mTvMyBalanceNum = (TextView) view.findViewById(R.id.frag_mine_my_balance);
        mTvChangeLanguage = (TextView) view.findViewById(R.id.frag_mine_change_language);
        mTvKupon = (TextView) view.findViewById(R.id.frag_mine_my_kupon_txt);

        mTvAddress = (TextView) view.findViewById(R.id.frag_mine_address);
        mTvAddress.setOnClickListener(this);
        mTvChangePassword = (TextView) view.findViewById(R.id.frag_mine_change_password);
        mTvChangePassword.setOnClickListener(this);
        mTvChangeEmail = (TextView) view.findViewById(R.id.frag_mine_change_email);
        mTvChangeEmail.setOnClickListener(this);
        mTvSafetyCenter = (TextView) view.findViewById(R.id.frag_mine_safety_center);
        mTvSafetyCenter.setOnClickListener(this);
        mTvCustomerService = (TextView) view.findViewById(R.id.frag_mine_customer_service);
        mTvCustomerService.setOnClickListener(this);
        mTvFeedback = (TextView) view.findViewById(R.id.frag_mine_feedback);
        mTvFeedback.setOnClickListener(this);

        // A stored "zh" selects the Chinese label and icon; any other value, including a missing
        // one, falls through to the other label. The left drawable is the language icon and the
        // right one is the shared next-indicator.
        if ("zh".equals(SharePreferenceUtil.getInstance().getString("Language"))) {
            mTvChangeLanguage.setText(R.string.language_zh);
            mTvChangeLanguage.setCompoundDrawablesWithIntrinsicBounds(mLanguageZhIcon, null, mNextIcon, null);
        } else {
            mTvChangeLanguage.setText(R.string.language_id);
            mTvChangeLanguage.setCompoundDrawablesWithIntrinsicBounds(mLanguageIdIcon, null, mNextIcon, null);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so the views used by initData and SetUserData are already
        // bound.
        initData();
        /**
         * 设置数据
         */
        SetUserData();
        /**
         * 策略是一般只在初始化的时候请求一次
         */
        if (AppConfig.getInst().isLogin() && !mIsRequestUser) {
            mIsRequestUser = true;
            requestUserInfo(AppConfig.getInst().getUserInfo().systoken, AppConfig.getInst().getUserInfo().token, AppConfig.getInst().getUserInfo().pin);
        }
    }

    @Override
    public void onNavigationItemClick(NavigationBarItem item) {
        super.onNavigationItemClick(item);
        switch (item.getId()) {
            case R.id.frag_mine_setting:
                getActivity().startActivity(new Intent(getActivity(), ActivitySetting.class));
                break;
        }
    }

    private void initData() {
        // The null check keeps this a no-op if it is called before views are bound. It toggles the
        // same two panels as SetUserData, without touching the profile fields.
        if (mRlLogin != null && mMyAccount != null) {
            if (AppConfig.getInst().isLogin()) {
                mRlLogin.setVisibility(View.GONE);
                mMyAccount.setVisibility(View.VISIBLE);
            } else {
                mRlLogin.setVisibility(View.VISIBLE);
                mMyAccount.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Most entries first pass checkLogin, which either opens the login screen or returns false
        // silently when there is no network. The language row alone skips that check.
        switch (v.getId()) {
            case R.id.frag_mine_login:
                // With no network, tapping the login panel does nothing and shows no message.
                if (NetUtils.isNetworkAvailable(mHostActivity)) {
                    UIHelper.showLogin(getActivity(), "");
                }
                break;
            case R.id.frag_mine_account:
                if (checkLogin()) {
                    user = AppConfig.getInst().getUserInfo();
                    // The account screen opens only when profile data has been loaded; a logged-in
                    // user whose data is still null gets no response to the tap.
                    if (user != null && user.data != null) {
                        Bundle bundleNick = new Bundle();
                        bundleNick.putSerializable(USER_TAG, user);
                        openActivity(ActivityMyAccount.class, bundleNick);
                    }
                }
                break;
            case R.id.frag_mine_my_order_rl:
                if (checkLogin())
                    UIHelper.showOrderList(getActivity(), -1, getString(R.string.my_order_acty_title));
                break;
            case R.id.frag_mine_pay_fl:
                if (checkLogin())
                    UIHelper.showOrderList(getActivity(), 1, getString(R.string.mine_frag_pay));
                break;
            case R.id.frag_mine_evaluate_fl:
                if (checkLogin())
                    UIHelper.showOrderList(getActivity(), 3, getString(R.string.mine_frag_evaluate));
                break;
            case R.id.frag_mine_confirm_fl:
                if (checkLogin())
                    UIHelper.showOrderList(getActivity(), 2, getString(R.string.mine_frag_cancel));
                break;
            case R.id.frag_mine_repair_or_exchenge_fl:
                if (checkLogin())
                    getActivity().startActivity(new Intent(getActivity(), ActivityAfterSale.class));
                break;
            case R.id.frag_mine_my_kupon:
                // Coupon, balance and safety-center rows open web pages through UIHelper.showWeb,
                // each with its own pair of boolean flags.
                if (checkLogin())
                    UIHelper.showWeb(getActivity(), "https://m.shop.example/user/coupon/manager", true, false, "");
                break;
            case R.id.frag_mine_my_balance_rl:
                if (checkLogin())
                    UIHelper.showWeb(getActivity(), "https://sc.shop.example/balance/index_h5.html", false, false, "");
                break;
            case R.id.frag_mine_wifh_list_rl:
                if (checkLogin()) getActivity().startActivity(new Intent(getActivity(), ActivityWishList.class));
                break;
            case R.id.frag_mine_change_language_rl:
                startActivity(new Intent(getActivity(), ActivityLanguage.class));
                break;
            case R.id.frag_mine_address:
                if (checkLogin()) {
                    Bundle bundle = new Bundle();
                    // Passes entry_mode 1 so the address manager knows which entry point opened
                    // it.
                    bundle.putInt("entry_mode", 1);
                    openActivity(ActivityAddressManager.class,bundle);
                }
                break;
            case R.id.frag_mine_change_email:
                // When the email-check flag is off, this row does nothing; SetUserData hides the
                // row in that case.
                if (checkLogin() && AppConfig.getInst().mOpenEmailCheck) {
                        checkBindEmail(2);
                }
                break;
            case R.id.frag_mine_change_password:
                if (checkLogin()) {
                    // With the email check on, the set-password screen is reached only after the
                    // server check in checkBindEmail(1); with it off, it opens directly.
                    if (AppConfig.getInst().mOpenEmailCheck) {
                        checkBindEmail(1);
                    } else {
                        getActivity().startActivity(new Intent(getActivity(), ActivitySetPassword.class));
                    }
                }
                break;
            case R.id.frag_mine_safety_center:
                if (checkLogin())
                    UIHelper.showWeb(getActivity(), "https://sc.shop.example/index_h5.html", false, false, "");
                break;
            case R.id.frag_mine_feedback:
                if (checkLogin())
                    getActivity().startActivity(new Intent(getActivity(), ActivityFeedback.class));
                break;
            case R.id.frag_mine_customer_service:
                if (checkLogin()) {
                    // An analytics event is sent before the page opens; the user's token is
                    // formatted into the page's query string.
                    GoogleAnalyticsUtils.getInstance().SendEvent("My", "Click", "JDService", (long) 0);
                    UIHelper.showWeb(getActivity(), String.format("https://m.dd.shop.example/after/category.action?lt=%s&entry=m_me", AppConfig.getInst().getUserInfo().token), true, false, null);
                }
                break;
        }
    }

    /**
     * 显示用户信息
     */
    private void SetUserData() {
        // Using mMyAccount as a proxy for "views are bound" makes this safe to call from early
        // lifecycle points or network callbacks.
        if (mMyAccount != null) {
            if (!AppConfig.getInst().isLogin()) {
                mRlLogin.setVisibility(View.VISIBLE);
                mMyAccount.setVisibility(View.GONE);
            } else {
                mRlLogin.setVisibility(View.GONE);
                mMyAccount.setVisibility(View.VISIBLE);
                /**
                 * 刷新用户头像
                 */
                if (AppConfig.getInst().getUserInfo() != null && AppConfig.getInst().getUserInfo().data != null) {
                    // Shows the first name when present, else the pin; for example an empty
                    // firstName with pin "abc" shows "abc".
                    if (TextUtils.isEmpty(AppConfig.getInst().getUserInfo().data.firstName)) {
                        mTvUserName.setText(AppConfig.getInst().getUserInfo().pin);
                    } else {
                        mTvUserName.setText(AppConfig.getInst().getUserInfo().data.firstName);
                    }
                    if (TextUtils.isEmpty(AppConfig.getInst().getUserInfo().data.avatarImg)) {
                        mIvHeadIcon.setImageResource(R.drawable.icon_head_no_login);
                    } else {
                        // The no-login icon doubles as the placeholder while the avatar loads.
                        // Both listener callbacks return false, so Glide's default handling still
                        // runs; on success the drawable is also handed to the target directly.
                        ImageLoaderUtils.displayImage(mIvHeadIcon.getContext(), AppConfig.getInst().getUserInfo().data.avatarImg, mIvHeadIcon, R.drawable.icon_head_no_login, true, new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target,
                                                       boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model,
                                                           Target<GlideDrawable> target, boolean isFromMemoryCache,
                                                           boolean isFirstResource) {
                                if (target != null && resource != null) {
                                    target.onResourceReady(resource, null);
                                }
                                return false;
                            }
                        });
                    }
                    /**
                     * 刷新性别
                     */
                    if (AppConfig.getInst().getUserInfo().data.gender == 1) {
                        mTvSex.setVisibility(View.VISIBLE);
                        changeSexIcon(R.drawable.mine_male_icon);
                    } else if (AppConfig.getInst().getUserInfo().data.gender == 2) {
                        mTvSex.setVisibility(View.VISIBLE);
                        changeSexIcon(R.drawable.mine_famale_icon);
                    } else {
                        mTvSex.setVisibility(View.GONE);
                    }
                } else {
                    mTvUserName.setText(AppConfig.getInst().getUserInfo().pin);
                    mIvHeadIcon.setImageResource(R.drawable.icon_head_no_login);
                    changeSexIcon(R.drawable.mine_sex_icon);
                }
            }
            // The email row's visibility follows the email-check flag whether or not the user is
            // logged in.
            if (AppConfig.getInst().mOpenEmailCheck) {
                mTvChangeEmail.setVisibility(View.VISIBLE);
            } else {
                mTvChangeEmail.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts are refetched on every resume while logged in. When logged out, all badges are
        // reset to zero so stale counts from a previous session disappear.
        if (AppConfig.getInst().isLogin()) {
            getOrderNum();
        } else {
            updateOrderNum(0, 0, 0, 0, 0, new BigDecimal(0), 0);
        }

        // Refreshes the login/account panels, which covers a return from the login screen or a
        // sign-out elsewhere.
        initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 检查是否登录
     *
     * @return true
     */
    private boolean checkLogin() {
        // Three outcomes: no network returns false with no prompt; network without a user opens
        // the login screen and returns false; otherwise it returns true. It tests getUserInfo for
        // null, not isLogin.
        if (NetUtils.isNetworkAvailable(mHostActivity)) {
            if (AppConfig.getInst().getUserInfo() == null) {
                UIHelper.showLogin(getActivity(), "");
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 更新订单数量
     */
    private void updateOrderNum(int pay, int cancel, int evaluation, int exchang, int wish, BigDecimal balance, int couponNum) {
        // Only the pay view is checked for null; it stands in for all badge views, which are bound
        // together in onViewCreated.
        if (mTvPayOrderNum != null) {
            // Badges follow one rule: 0 or below hides the badge, 1 to 99 shows the number on the
            // normal background, and above 99 clears the text and uses the "more" background. For
            // example 7 shows "7", and 150 shows an empty badge on count_more_background.
            if (pay > 0) {
                if (pay > 99) {
                    mTvPayOrderNum.setText("");
                    mTvPayOrderNum.setBackgroundResource(R.drawable.count_more_background);
                } else {
                    mTvPayOrderNum.setText(String.valueOf(pay));
                    mTvPayOrderNum.setBackgroundResource(R.drawable.count_background);
                }
                mTvPayOrderNum.setVisibility(View.VISIBLE);
            } else {
                mTvPayOrderNum.setVisibility(View.GONE);
            }
            if (cancel > 0) {
                if (cancel > 99) {
                    mTvConfirmOrderNum.setText("");
                    mTvConfirmOrderNum.setBackgroundResource(R.drawable.count_more_background);
                } else {
                    mTvConfirmOrderNum.setText(String.valueOf(cancel));
                    mTvConfirmOrderNum.setBackgroundResource(R.drawable.count_background);
                }
                mTvConfirmOrderNum.setVisibility(View.VISIBLE);
            } else {
                mTvConfirmOrderNum.setVisibility(View.GONE);
            }
            if (evaluation > 0) {
                if (evaluation > 99) {
                    mTvEvaluationOrderNum.setText("");
                    mTvEvaluationOrderNum.setBackgroundResource(R.drawable.count_more_background);
                } else {
                    mTvEvaluationOrderNum.setText(String.valueOf(evaluation));
                    mTvEvaluationOrderNum.setBackgroundResource(R.drawable.count_background);
                }
                mTvEvaluationOrderNum.setVisibility(View.VISIBLE);
            } else {
                mTvEvaluationOrderNum.setVisibility(View.GONE);
            }
            if (exchang > 0) {
                if (exchang > 99) {
                    mTvExchangeOrderNum.setText("");
                    mTvExchangeOrderNum.setBackgroundResource(R.drawable.count_more_background);
                } else {
                    mTvExchangeOrderNum.setText(String.valueOf(exchang));
                    mTvExchangeOrderNum.setBackgroundResource(R.drawable.count_background);
                }
                mTvExchangeOrderNum.setVisibility(View.VISIBLE);
            } else {
                mTvExchangeOrderNum.setVisibility(View.GONE);
            }
            // The wish-list count has no overflow cap; a non-positive count only clears the text
            // and leaves visibility as it was.
            if (wish > 0) {
                mTvWishListNum.setText(String.valueOf(wish));
                mTvWishListNum.setVisibility(View.VISIBLE);
            } else {
                mTvWishListNum.setText("");
            }
            // compareTo is used rather than equals so zero with any scale counts as zero; for
            // example 0.00 compares equal to ZERO, although equals would treat them as different.
            // A zero balance shows blank text, and any other balance is formatted by PriceUtils.
            if(balance.compareTo(BigDecimal.ZERO) == 0){
                mTvMyBalanceNum.setText("");
            }else {
                mTvMyBalanceNum.setText(PriceUtils.formatPrice(balance));
            }

            // The coupon count follows the same rule as the wish list: positive shows the number,
            // otherwise the text is cleared.
            if(couponNum > 0){
                mTvKupon.setText(String.valueOf(couponNum));
                mTvKupon.setVisibility(View.VISIBLE);
            }else {
                mTvKupon.setText("");
            }

        }
    }

    /**
     * 获取订单数量数据
     */
    private void getOrderNum() {
        // Maps the response fields to badges: waitPayNum to pay, cancelNum to the confirm badge,
        // waitEvaluateNum to evaluate, disputeNums to exchange, collectionNum to the wish list,
        // plus balance and couponNum. A non-success code or null data leaves the badges unchanged.
        RequestOrderNumber requestOrderNumber = new RequestOrderNumber(new jd.cdyjy.overseas.market.indonesia.http.RequestListener<EntityOrderNumber>() {
            @Override
            public void onResponse(EntityOrderNumber response) {
                if (CODE_SUCCESS.equals(response.code)) {
                    if (response.data != null) {
                        updateOrderNum(response.data.waitPayNum, response.data.cancelNum, response.data.waitEvaluateNum, response.data.disputeNums, response.data.collectionNum, response.data.balance, response.data.couponNum);
                    }
                }
            }
        }, new ErrorRequestListener<Exception>() {
            @Override
            public void onErrorResponse(Exception error) {
            }
        });
        // With no in-memory user, no request is sent at all.
        if (AppConfig.getInst().getUserInfo() != null) {
            requestOrderNumber.putParams(AppConfig.getInst().getUserInfo().token, AppConfig.getInst().getUserInfo().pin);
            // The class-name tag is what onDestroy uses to cancel this request.
            HttpUtils.getInstance().StringRequestGet(requestOrderNumber, false, RequestOrderNumber.class.getName());
        }
    }

    /**
     * type 1:set password 2:set email
     *
     * @param type
     */
    private void checkBindEmail(int type) {
        // The error path closes the progress dialog and shows a connection-failure message;
        // success is handled by CheckBindEmailListener, which carries the type through.
        CheckBindEmail checkBindEmail = new CheckBindEmail(new CheckBindEmailListener(type), new ErrorRequestListener<Exception>() {
            @Override
            public void onErrorResponse(Exception error) {
                dismissProgressDialog();
                showMessage(false, R.string.volley_error_connection_fail);
            }
        });
        if (AppConfig.getInst().getUserInfo() != null) {
            // The dialog opens only when a request is actually sent, so every shown dialog has a
            // callback to dismiss it. The pin is passed as both the second and third parameter.
            showProgressDialog(true);
            checkBindEmail.putParams(AppConfig.getInst().getUserInfo().token, AppConfig.getInst().getUserInfo().pin, AppConfig.getInst().getUserInfo().pin);
            HttpUtils.getInstance().StringRequestGet(checkBindEmail, false, CheckBindEmail.class.getName());
        }
    }

    /**
     * Handles the email-binding check for the two flows: type 1 (set password) and type 2 (set
     * email).
     */
    private class CheckBindEmailListener implements jd.cdyjy.overseas.market.indonesia.http.RequestListener<EntityCheckBindEmail> {
        /**
         * Defaults to 1 and is overwritten by the constructor, so the type given to checkBindEmail
         * decides the branch.
         */
        private int mType = 1;

        public CheckBindEmailListener(int type) {
            this.mType = type;
        }

        @Override
        public void onResponse(EntityCheckBindEmail response) {
            // The dialog is closed first, on every outcome.
            dismissProgressDialog();
            if (CODE_SUCCESS.equals(response.code)) {
                // A non-empty data string is passed to the send-email screen for both types,
                // differing only in title and the final flag. An empty string sends type 1
                // straight to the set-password screen, and type 2 to the send-email screen with an
                // empty value.
                if (!TextUtils.isEmpty(response.data)) {
                    if (mType == 1) {
                        UIHelper.showSendEmail(getActivity(), getActivity().getString(R.string.set_password_acty_title), AppConfig.getInst().getUserInfo().pin, response.data, false);
                    } else if (mType == 2) {
                        UIHelper.showSendEmail(getActivity(), getActivity().getString(R.string.set_email_acty_title), AppConfig.getInst().getUserInfo().pin, response.data, true);
                    }
                } else {
                    if (mType == 1) {
                        getActivity().startActivity(new Intent(getActivity(), ActivitySetPassword.class));
                    } else if (mType == 2) {
                        UIHelper.showSendEmail(getActivity(), getActivity().getString(R.string.set_email_acty_title), AppConfig.getInst().getUserInfo().pin, "", true);
                    }
                }
            } else {
                // Any code other than CODE_SUCCESS shows a generic server-code error and opens
                // nothing.
                showMessage(R.string.server_response_code_error);
            }
        }
    }

    @Override
    public void onProgressDialogCancel() {
        super.onProgressDialogCancel();
        // Cancelling or dismissing the progress dialog cancels the pending email check by its tag.
        HttpUtils.getInstance().cancelRequest(CheckBindEmail.class.getName());
    }

    @Override
    public void onProgressDialogDismiss() {
        super.onProgressDialogDismiss();
        HttpUtils.getInstance().cancelRequest(CheckBindEmail.class.getName());
    }

    /**
     * 请求用户信息
     */
    private void requestUserInfo(String systemToken, String userToken, String pin) {
        RequestUserInfo requestUserInfo = new RequestUserInfo(new jd.cdyjy.overseas.market.indonesia.http.RequestListener<UserInfo>() {
            @Override
            public void onResponse(UserInfo response) {
                // Only a success response updates the stored user; whatever the code, SetUserData
                // below still refreshes the screen.
                if (CODE_SUCCESS.equals(response.code)) {
                    if (response.data == null) {
                        /**
                         * 避免data为空
                         */
                        response.data = new UserInfo.Data();
                    }
                    // The fresh data is first stored in the in-memory user, then persisted: the
                    // table row with the same pin is updated, or a new row is created with token,
                    // pin and the copied profile fields.
                    if (AppConfig.getInst().getUserInfo() != null) {
                        AppConfig.getInst().getUserInfo().data = response.data;
                        TbUser tmp = DbHelper.findUserByPin(AppConfig.getInst().getUserInfo().pin);

                        if (tmp == null) {
                            TbUser user = new TbUser();
                            user.token = AppConfig.getInst().getUserInfo().token;
                            user.pin = AppConfig.getInst().getUserInfo().pin;
                            user.fillDataByUserData(AppConfig.getInst().getUserInfo().data);
                            DbHelper.saveTbUser(user);
                        } else {
                            tmp.token = AppConfig.getInst().getUserInfo().token;
                            tmp.pin = AppConfig.getInst().getUserInfo().pin;
                            tmp.fillDataByUserData(AppConfig.getInst().getUserInfo().data);
                            DbHelper.updateTbUser(tmp);
                        }
                    }
                }
                SetUserData();
            }
        }, new ErrorRequestListener<Exception>() {

            @Override
            public void onErrorResponse(Exception error) {
            }
        });

        // The credentials come from the caller: the stored user in onActivityCreated, or the user
        // carried by the login-success notification.
        requestUserInfo.setArgs(systemToken, userToken, pin);
        HttpUtils.getInstance().StringRequestGet(requestUserInfo, false, RequestUserInfo.class.getName());
    }


    /**
     * 改斷sex的圖標
     *
     * @param id 圖標資源ID
     */
    private void changeSexIcon(int id) {
        Drawable drawable = getResources().getDrawable(id);
        // 這一步必須要做,否則不會顯示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTvSex.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    public void onLocalLightweightNotify(Intent intent) {
        super.onLocalLightweightNotify(intent);
        // The event name comes in the "key" extra, and the payload, when there is one, in
        // "value2". The checks below are separate ifs, but the names differ, so at most one
        // matches.
        String event = intent.getStringExtra("key");
        if (!TextUtils.isEmpty(event)) {
            if (event.equals("notify_login_success")) {
                // The UI is refreshed at once from the stored state, then a full profile request
                // uses the credentials carried in the notification.
                SetUserData();
                UserInfo userInfo = (UserInfo) intent.getSerializableExtra("value2");
                requestUserInfo(userInfo.systoken, userInfo.token, userInfo.pin);
            }

            if (event.equals("my_profile_nick_modify_result")) {
                UserInfo.Data user = (UserInfo.Data) intent.getSerializableExtra("value2");
                if (user != null && mTvUserName != null) {
                    // Same naming rule as SetUserData, but the fallback pin comes from the edited
                    // data object itself.
                    if (!TextUtils.isEmpty(user.firstName)) {
                        mTvUserName.setText(user.firstName);
                    } else {
                        mTvUserName.setText(user.pin);
                    }
                }
            }

            if (event.equals("my_profile_gender_modify_result")) {
                UserInfo.Data user = (UserInfo.Data) intent.getSerializableExtra("value2");
                if (user != null && mTvSex != null) {
                    // Mirrors the gender mapping in SetUserData: 1 male, 2 female, anything else
                    // hides the view.
                    if (user.gender == 1) {
                        mTvSex.setVisibility(View.VISIBLE);
                        changeSexIcon(R.drawable.mine_male_icon);
                    } else if (user.gender == 2) {
                        mTvSex.setVisibility(View.VISIBLE);
                        changeSexIcon(R.drawable.mine_famale_icon);
                    } else {
                        mTvSex.setVisibility(View.GONE);
                    }
                }
            }

            if (event.equals("notify_sign_out")) {
                // On sign-out all badges go back to zero, matching what onResume shows for a
                // logged-out user.
                updateOrderNum(0, 0, 0, 0, 0, new BigDecimal(0), 0);
            }
        }

    }

    @Override
    public void onDestroy() {
        // Cancels all three request tags before the base class tears down, so pending requests are
        // cancelled before the fragment is gone.
        HttpUtils.getInstance().cancelRequest(RequestOrderNumber.class.getName());
        HttpUtils.getInstance().cancelRequest(CheckBindEmail.class.getName());
        HttpUtils.getInstance().cancelRequest(RequestUserInfo.class.getName());
        super.onDestroy();
    }
}
