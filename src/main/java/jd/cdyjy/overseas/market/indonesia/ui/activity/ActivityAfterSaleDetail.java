/*
 * Shows the after-sale detail screen for one ordered item and hosts the return, exchange and
 * repair form fragments under a three-tab header. onCreate reads the order, item, refund options
 * and address from the launching intent, hides the tabs the item does not allow, adds one product
 * row, and then shows the fragment chosen from those flags. The fragments read and write this
 * activity's public fields and call its helpers for input checks, address text, uploaded picture
 * URLs and dialogs. Pictures arrive through a local notify intent into the shared list, which
 * holds at most five, and each after-sale fragment is then told to refresh. A camera permission
 * result starts the camera in the current fragment's picture child.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.entity.EntityAdrs;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentAfterSaleExchange;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentAfterSaleRepair;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentAfterSaleReturn;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentUploadPictures;
import jd.cdyjy.overseas.market.indonesia.ui.widget.NonetworkTopTips;
import jd.cdyjy.overseas.market.indonesia.ui.widget.ThreeTabLayout;
import jd.cdyjy.overseas.market.indonesia.util.DialogFactory;
import jd.cdyjy.overseas.market.indonesia.util.HttpUploadUtils;
import jd.cdyjy.overseas.market.indonesia.util.ImageLoaderUtils;
import jd.cdyjy.overseas.market.indonesia.util.LogUtils;
import jd.cdyjy.overseas.market.indonesia.util.ManifestUtil;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;
import jd.cdyjy.overseas.market.indonesia.util.album.Image;

import me.evvedor.navigationbar.NavigationBarItem;

/**
 * The public fields are the state shared with the tab fragments. Most are filled once in initData,
 * and they keep their defaults of -1, 0, false or null when the intent lacks the matching extra.
 */
public class ActivityAfterSaleDetail extends BaseActivity
{
    private final String TAG = ActivityAfterSaleDetail.class.getSimpleName();

    private LinearLayout mProductsLine;

    private TextView    mServiceTypeTv;

    /** 是否是重新申请 */
    public boolean mIsReApply;
    /** 三个tab容器类 */
    private ThreeTabLayout mThreeTabLayout;

    /**
     * These tab frames are hidden in initData when their flag does not allow that tab. They are
     * also the view ids that the tab click listener switches on.
     */
    private FrameLayout lefttab_layout, middletab_layout, righttab_layout;
    /** 退货金额 */
    public int mReturnBlance = -1;
    /** 退卡号 */
    public int mReturnCard = -1;
    /** 退卡余额 */
    public int mReturnCardBalance = -1;
    /** 退礼品卡 */
    public int mReturnAuto = -1;
    /** 是否有余额账户 */
    public boolean bHasBlanceAccount;
    /** 是否第一次进入界面 */
    public boolean bIsFirstEntry = true;
    /** 订单ID */
    public long mOrderId;
    /** 订单状态 */
    public String mOrderStatus;
    /** 订单状态描述 */
    public String[] mStatusNames;
    /** 订单时间 */
    public String mOderTime;
    /** 订单状态值集合 */
    public ArrayList<Integer> mStatus = new ArrayList<>(Arrays.asList(
            1,
            10,
            11,
            20,
            26,
            30,
            100,
            200,
            210,
            220,
            -1
    ));
    /** 商品ID */
    public long mSkuId;
    /** 可申请数量 */
    public int mCanApplyCount;
    /** 购买数量 */
    public int mPurchaseCount;
    /** The count chosen on the return, exchange or repair tab, kept across tab switches. */
    public int countSKUNumber;
    /** 价格 */
    public String mPrice;
    /** 照片 */
    public String mImage;
    /** 描述 */
    public String mDescription;
    /** 是否是815订单 */
    public boolean bIs815Order;
    /** 问题描述 */
    public String mProblemDescription;
    /** 用作退货表单时参数 退换 */
    public int mRenew;
    /** 用作退货表单时参数 退货 */
    public int mReturn;
    /** 用作退货表单时参数 保修 */
    public int mRepair;
    /** 上次退货时间 */
    public long mOlderDispute;
    /** 上传图片（最多5张） */
    public List<Image> list = new ArrayList<>();

    /**
     * Assigned in onCreate after initData, so nothing may call switchFragment before that point.
     */
    public FragmentManager mFragmentManager;
    /**
     * The fragment currently attached in fragment_content. switchFragment keeps it in step with
     * every transaction it commits.
     */
    private Fragment mFragment;
    /**
     * Holds the class name of the fragment to show first. Each fragment is added under its own
     * class name as its tag.
     */
    public String mFragmentTag;
    /** 联系人名称 */
    public String mContactName;
    /** 联系人手机 */
    public String mContactPhone;

    /** 格式化 */
    private DecimalFormat df;
    /** 地址 */
    public EntityAdrs.Data adr;
    /** 无网络状态提示 */
    private RelativeLayout mNoNetworkLayout;

    /** TAB切换点击事件监听 */
    private View.OnClickListener mTabLayoutClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Each case marks its tab as selected and switches to the fragment whose class name is
            // also its tag. Going back to a tab reattaches the same fragment instance instead of
            // creating a new one.
            switch (v.getId()){
                case R.id.lefttab_layout:
                    mThreeTabLayout.setLeftTab(R.id.lefttab_layout, true);
                    switchFragment(FragmentAfterSaleReturn.class.getName());
                    break;
                case R.id.middletab_layout:
                    mThreeTabLayout.setLeftTab(R.id.middletab_layout, true);
                    switchFragment(FragmentAfterSaleExchange.class.getName());
                    break;
                case R.id.righttab_layout:
                    mThreeTabLayout.setLeftTab(R.id.righttab_layout, true);
                    switchFragment(FragmentAfterSaleRepair.class.getName());
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogUtils.d(TAG, "------ onCreate() ------>");

        // The layout has to be set before initView looks up its views.
        setContentView(R.layout.acty_after_sale_detail);

        NavigationBarItem leftTitleItem = getNavigationBar().newNavigationBarItem(0, "", R.drawable.ic_back, 3);
        leftTitleItem.getView().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        getNavigationBar().getPrimaryNavigationBarItemGroup().addNavigationBarItem(leftTitleItem);
        getNavigationBar().setTitle(getString(R.string.ec_purchase_acty_detail_title));
        // Groups thousands with commas and drops the fraction. For example, 1234567.8 rounds
        // half-even and formats as 1,234,568.
        df = new DecimalFormat("###,###,##0");
        mStatusNames = getResources().getStringArray(R.array.disputeStatus);
        // initView has to run before initData, because initData hides tab frames and colors tab
        // lines through the views found here. initData also sets mFragmentTag, which is needed
        // before the first switchFragment.
        initView();
        initData();
        mFragmentManager = getSupportFragmentManager();
        // After the activity is recreated, the restored fragment is found here. If its tag matches
        // the one switched to below, switchFragment leaves it in place; otherwise it is detached.
        mFragment = mFragmentManager.findFragmentById(R.id.fragment_content);
        // initData always assigns mFragmentTag, so the else branch is the one taken on a normal
        // start.
        if(TextUtils.isEmpty(mFragmentTag)){
            switchFragment(FragmentAfterSaleReturn.class.getName());
        } else {
            switchFragment(mFragmentTag);
        }

        LogUtils.d(TAG, "<------ onCreate() ------");
    }

    private void initView(){
        mProductsLine = (LinearLayout) findViewById(R.id.acty_exchange_deltail_products);
        mServiceTypeTv = (TextView) findViewById(R.id.after_sale_service_type_tv);
        mThreeTabLayout = (ThreeTabLayout) findViewById(R.id.toptab_layout);
        // The listener is given to the tab container, and its switch expects the three tab frame
        // ids.
        mThreeTabLayout.setOnClickListener(mTabLayoutClickListener);
        lefttab_layout = (FrameLayout) findViewById(R.id.lefttab_layout);
        middletab_layout = (FrameLayout) findViewById(R.id.middletab_layout);
        righttab_layout = (FrameLayout) findViewById(R.id.righttab_layout);
    }

    /**
     * 初始化数据*/
    private void initData(){
        Intent intent = getIntent();
        // Missing ids default to -1 and missing counts default to 0.
        mOrderId = intent.getLongExtra("orderid", -1);
        mOrderStatus = intent.getStringExtra("orderStatus");
        mOderTime = intent.getStringExtra("orderTime");
        mSkuId = intent.getLongExtra("skuId", -1);
        mCanApplyCount = intent.getIntExtra("can_apply_count", 0);
        mPurchaseCount = intent.getIntExtra("purchase_count", 0);
        mPrice = intent.getStringExtra("price");
        mImage = intent.getStringExtra("image");
        mDescription = intent.getStringExtra("description");
        mReturn = intent.getIntExtra("return", -1);
        mRenew = intent.getIntExtra("renew", -1);
        mRepair = intent.getIntExtra("repair", -1);
        bIs815Order = intent.getBooleanExtra("815order_flag", false);

        // The return fragment is the default. When mReturn is not 1, the left tab is hidden and
        // the start moves to another tab. For example, return=0, renew=2, repair=3 hides the left
        // tab, colors the middle line, starts on the exchange fragment, and keeps the right tab
        // because repair is 3.
        mFragmentTag = FragmentAfterSaleReturn.class.getName();
        if(1 != mReturn){//非退货
            lefttab_layout.setVisibility(View.GONE);
            if(2 == mRenew){//换货
                mThreeTabLayout.setMiddleTabLineBackgroundColor();
                mFragmentTag = FragmentAfterSaleExchange.class.getName();
            } else {//保修
                mThreeTabLayout.setRightTabLineBackgroundColor();
                mFragmentTag = FragmentAfterSaleRepair.class.getName();
            }
        }
        if(2 != mRenew){
            middletab_layout.setVisibility(View.GONE);
        }
        if(3 != mRepair){
            righttab_layout.setVisibility(View.GONE);
        }
        // Each refund option stays at -1 when the caller did not pass it.
        mReturnBlance = intent.getIntExtra("return_blance", -1);
        mReturnCard = intent.getIntExtra("return_card", -1);
        mReturnCardBalance = intent.getIntExtra("return_card_balance", -1);  //退卡余额
        mReturnAuto = intent.getIntExtra("return_auto", -1);
        bHasBlanceAccount = intent.getBooleanExtra("has_blance_acount", false);
        // The address may be absent, and then mContactName and mContactPhone stay null.
        adr = (EntityAdrs.Data) intent.getSerializableExtra("order_address");
        if(null != adr){
            // The contact name is f4 followed directly by f3 with no separator. It is set only if
            // at least one of them is non-empty.
            StringBuilder sb = new StringBuilder();
            if(!TextUtils.isEmpty(adr.f4)){
                sb.append(adr.f4);
            }
            if(!TextUtils.isEmpty(adr.f3)){
                sb.append(adr.f3);
            }
            if(!TextUtils.isEmpty(sb)){
                mContactName = sb.toString();
            }
            if(!TextUtils.isEmpty(adr.f12)){
                mContactPhone = adr.f12;
            }
        }
        // Runs last because the product row uses mDescription, mPrice, mImage and mPurchaseCount
        // loaded above, along with df from onCreate.
        addProduct();
    }

    private void addProduct()
    {
        // Inflating with attachToRoot false applies mProductsLine's layout params, and the row is
        // appended at the end of the method.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_return_product, mProductsLine, false);

        ImageView icon = (ImageView) view.findViewById(R.id.layout_return_product_icon);

        TextView description = (TextView) view.findViewById(R.id.layout_return_product_description);
        description.setText(mDescription);

        TextView price = (TextView) view.findViewById(R.id.layout_return_product_price);
        // mPrice is parsed as a BigDecimal, so "150000.00" is shown as 150,000 inside the price
        // string. A null or non-numeric price throws here, and the price view is left unset.
        try{
            price.setText(getString(R.string.ec_purchase_detail_price, df.format(new BigDecimal(mPrice))));
        }catch (Exception e){}

        TextView amount = (TextView) view.findViewById(R.id.layout_return_product_amount);
        // Shows the purchased quantity, not mCanApplyCount.
        amount.setText(getString(R.string.ec_purchase_detail_good_amount, mPurchaseCount));

        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }
        });

        // default_image is passed as the fallback drawable when the image is loaded into the icon.
        ImageLoaderUtils.displayImage(this, mImage, icon, R.drawable.default_image);

        mProductsLine.addView(view);
    }

    @Override
    protected void onResume()
    {
        LogUtils.d(TAG, "------ onResume() ------>");
        super.onResume();
        LogUtils.d(TAG, "<------ onResume() ------");
    }

    @Override
    protected void onDestroy()
    {
        LogUtils.d(TAG, "------ onDestroy() ------>");
        super.onDestroy();
        // The submit request is cancelled by its tag "submitreturninfo", and the upload helper's
        // cancelAll is called when the screen is destroyed.
        HttpUtils.getInstance().cancelRequest("submitreturninfo");
        HttpUploadUtils.getInstance().cancelAll();
        LogUtils.d(TAG, "<------ onDestroy() ------");
    }
    
    @Override
    public void onBackPressed()
    {
        LogUtils.d(TAG, "------ onBackPressed() ------>");
        super.onBackPressed();
        LogUtils.d(TAG, "<------ onBackPressed() ------");
    }

    @Override
    public void onProgressDialogCancel()
    {
        super.onProgressDialogCancel();
        // Cancelling the progress dialog and dismissing it both cancel the same tagged submit
        // request.
        HttpUtils.getInstance().cancelRequest("submitreturninfo");
    }

    @Override
    public void onProgressDialogDismiss()
    {
        super.onProgressDialogDismiss();
        HttpUtils.getInstance().cancelRequest("submitreturninfo");
    }

    /**
     * 切换Fragment
     * @param tag
     */
    private void switchFragment(String tag){
        // Because tags are class names, the manager holds at most one fragment per tab. Nothing
        // happens when the target is already current. Otherwise the current fragment is detached,
        // which keeps it in the manager. The target is then attached if it exists, or created from
        // its class name and added under that tag.
        Fragment fragment = mFragmentManager.findFragmentByTag(tag);
        if (mFragment == null || mFragment != fragment) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            if (mFragment != null) {
                transaction.detach(mFragment);
            }
            if (fragment == null) {
                fragment = Fragment.instantiate(this, tag);
                transaction.add(R.id.fragment_content, fragment, tag);
            } else {
                transaction.attach(fragment);
            }
            // commitAllowingStateLoss lets the switch go through even after state has been saved,
            // but the change may be lost if the activity is then recreated.
            transaction.commitAllowingStateLoss();
            // mFragment is updated right away, even though the transaction runs later, so the next
            // switch compares against the new target.
            mFragment = fragment;
        }
    }

    @Override
    public void onNetworkChanged(){
        // The first time the network is lost, a banner is created and added with a top margin
        // equal to the navigation bar height. Later changes only toggle its visibility.
        if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
            if (mNoNetworkLayout == null) {
                // 请检查您的网络设置
                mNoNetworkLayout = new NonetworkTopTips(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = getNavigationBarHeight();
                addContentView(mNoNetworkLayout, layoutParams);
            } else {
                mNoNetworkLayout.setVisibility(View.VISIBLE);
            }
        }else{
            if(null != mNoNetworkLayout){
                mNoNetworkLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void handlePictures(){
        // getFragments can contain null slots, which is why each entry is null-checked.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if(null != fragments){
            // Reaches every return, exchange or repair fragment the manager holds, including
            // detached ones, so each one sees the updated shared picture list.
            for(Fragment f : fragments){
                if(null != f){
                    if(f instanceof FragmentAfterSaleReturn){
                        ((FragmentAfterSaleReturn)f).handlePictures();
                    } else if(f instanceof FragmentAfterSaleExchange){
                        ((FragmentAfterSaleExchange)f).handlePictures();
                    } else if(f instanceof FragmentAfterSaleRepair){
                        ((FragmentAfterSaleRepair)f).handlePictures();
                    }
                }
            }
        }
    }

    @Override
    public void onLocalLightweightNotify(Intent intent)
    {
        String key = intent.getStringExtra("key");
        // Only the "notify_after_sale_pictures" key is handled, and every other local notification
        // is ignored.
        if (!TextUtils.isEmpty(key) && key.equals("notify_after_sale_pictures"))
        {
            LogUtils.d(TAG, "======EVENT_NOTIFY_AFTER_SALE_PICTURES======");
            // The cast assumes the "value" extra is an ArrayList of Image. A null extra skips both
            // the add loop and the refresh.
            ArrayList<Image> l = (ArrayList<Image>) intent.getSerializableExtra("value");
            if (l != null)
            {
                for (Image i : l)
                {
                    LogUtils.d(TAG, "====== image.thumbnailPath: ======" + i.thumbnailPath);
                    LogUtils.d(TAG, "====== image.path: ======" + i.path);
                    LogUtils.d(TAG, "====== image.size: ======" + i.size);
                    i.status = -1;
                    // Images beyond the fifth are dropped. For example, if the list holds 3 and
                    // the notification brings 4, only the first 2 are added and the size becomes
                    // 5.
                    if(list.size() < 5){
                        list.add(i);
                    }
                }
                LogUtils.d(TAG, "====== 广播.size: ======" + list.size());
                // Called even when no image was added because the list was already full.
                handlePictures();
            }
        }
    }

    /**
     * 将上传成功的图片URL集合成字符串*/
    public String getUploadPictureUrls(){
        // Joins the non-empty upload URLs with "|" and strips the trailing separator. For example,
        // "a", an empty entry and "b" give "a|b". The result is null when no image has a URL.
        String urls = null;
        StringBuilder sb = new StringBuilder();
        for(Image i : list){
            if(!TextUtils.isEmpty(i.url)){
                sb.append(i.url).append("|");
            }
        }
        if(!TextUtils.isEmpty(sb.toString())){
            urls = sb.substring(0, sb.length() -1);
        }
        return urls;
    }

    /**
     * 创建地址对象
     * @return EntityAdrs.Data*/
    public EntityAdrs.Data createAddressObj(){
        EntityAdrs.Data newAddr = null;
        return newAddr;
    }

    /**
     * 获取用户地址：省，市，地区
     * @return*/
    public String getAddressProvinceCityDistrict(){
       // Returns null when there is no address. Otherwise the three numeric fields are joined when
       // non-zero, each followed by "|", then f5, then "," and f6. For example, f10=12, f9=34,
       // f8=0, f5="X", f6="Y" gives "12|34|X,Y". An address with all fields zero or empty gives
       // "".
       String province_city_district = null;
        if(null != adr){
            StringBuilder sb = new StringBuilder();
            if(0 != adr.f10){
                sb.append(adr.f10).append("|");
            }
            if(0 != adr.f9){
                sb.append(adr.f9).append("|");
            }
            if(0 != adr.f8){
                sb.append(adr.f8).append("|");
            }
            if(!TextUtils.isEmpty(adr.f5)){
                sb.append(adr.f5);
            }
            if(!TextUtils.isEmpty(adr.f6)){
                sb.append(",").append(adr.f6);
            }
            province_city_district = sb.toString();
        }
        return province_city_district;
    }

    /**
     * 显示提交成功弹出框
     * @param confirmBackListener
     * @return*/
    public Dialog showSubmitSuccessDialog(final String dispute_id, final String dispute_top, final String dispute_type, final View.OnClickListener confirmBackListener){
        // This method and the two dialog helpers below build their dialogs through DialogFactory
        // with this activity as the context, and return the dialog to the calling fragment.
        return DialogFactory.showAfterSaleSubmitSuccessDialog(this, dispute_id, dispute_top, dispute_type, confirmBackListener);
    }

    /**
     * 显示提交失败弹出框
     * @param ok_Listener
     * @param cancel_Listener
     * @return*/
    public Dialog showSubmitFailDialog(final String tips, final View.OnClickListener ok_Listener, final View.OnClickListener cancel_Listener){
        return DialogFactory.showAfterSaleSubmitFailDialog(this, tips, ok_Listener, cancel_Listener);
    }

    public Dialog showUploadPictureTips(final String title, final String message, final View.OnClickListener ok_Listener,
                                             final String position_ok, final View.OnClickListener no_Listener, final String position_no){
        return DialogFactory.showNormalDialog(this, title, message, ok_Listener, position_ok, no_Listener, position_no);
    }

    /**
     * 卡号校验
     * @return*/
    public boolean checkCardNumber(String edittext){
       // The pattern is used with matches(), so the whole string must be digits. "0123" passes,
       // while "12 34" and "12a" fail. Null or empty input returns false.
       boolean ok;
        if(TextUtils.isEmpty(edittext)){
            ok = false;
        } else {
            String regEx = "[0-9]+$";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(edittext);
            ok = m.matches();
        }
        return  ok;
    }

    /**
     * 手机证判
     * @param EditText
     * @return*/
    public boolean checkMobile(String EditText){
        // Allows only digits, plus, minus and parentheses. "+62(21)555-01" passes, but "0812 345"
        // fails because of the space. Null or empty input returns false.
        boolean ok;
        if(TextUtils.isEmpty(EditText)){
            ok = false;
        } else {
            String regEx = "^[0-9\\+\\-()]+$";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(EditText);
            ok = m.matches();
        }
        return ok;
    }

    /**
     * 姓名校验
     * @param EditText
     * @return*/
    public boolean checkName(String EditText){
        boolean ok;
        if (TextUtils.isEmpty(EditText)) {
            ok = true;
        } else {
            String regEx="[`~!@#$^&*()=|{}':;',\\[\\].<>/?~！@#￥……&*（）——|{}【】‘；：”“'。，、？]";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(EditText);
            ok = m.find();
        }
        return ok;
    }

    /**
     * 问题描述校验  10-500
     * @param EditText
     * @return*/
    public boolean checkProblemDecription(String EditText){
        // The length is counted in UTF-16 chars, with both bounds inclusive. 9 chars fails, 10 and
        // 500 pass, and 501 fails. Null or empty input returns false.
        boolean ok = false;
        if (!TextUtils.isEmpty(EditText)) {
            int length = EditText.length();
            if(10 <= length && length <= 500){
                ok = true;
            }
        }
        return ok;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // The camera starts only when no result is denied. An empty grantResults array leaves
        // isAllGranted false, so the camera does not start.
        if (requestCode == 101)
        {
            boolean isAllGranted = grantResults.length > 0;

            for (int i = 0; i < grantResults.length; i++)
            {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                {
                    isAllGranted = false;
                    break;
                }
            }

            if (isAllGranted)
            {
                startCamera();
            } else
            {
                // On any denial, an explanation dialog is shown instead of starting the camera.
                ManifestUtil.showPermissionDialog(this, getString(R.string.permission_msg_carmer));
            }
        }
        // super is called for every request code, including 101.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Looks for the picture control in the current tab fragment's child manager. It does nothing
     * if no fragment is current or the child is not a FragmentUploadPictures.
     */
    private void startCamera(){
        if(null != mFragment){
            Fragment fragment = mFragment.getChildFragmentManager().findFragmentById(R.id.picturesControl);
            if(null != fragment){
                if(fragment instanceof FragmentUploadPictures){
                    ((FragmentUploadPictures)fragment).startCameraAction();
                }
            }
        }
    }
}
