/*
 * Adapts one mixed list of objects into the rows of a home-page RecyclerView. Each item's runtime
 * class picks its row kind. A String names a fragment class and becomes a fragment-backed module
 * row. An EntityCarousels becomes an ad picture, an ArrayList becomes a title, and anything else
 * is drawn as a product cell. getItemViewType picks the kind, onCreateViewHolder inflates a layout
 * or creates or reattaches a fragment through the FragmentManager, and onBindViewHolder fills
 * product and picture views and reports bound fragment rows to the listener. setData must be
 * called before any rows appear, and onAttachedToRecyclerView lets product cells share a grid row
 * while every other row spans the full width.
 */
package jd.cdyjy.overseas.market.indonesia.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.entity.EntityCarousels;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentAnnouncement;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentBestSelling;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentBrandWall;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentCarousel;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentDiscover;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentHomeCategories;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentLimitPromotion;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentMoreColunmImage;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentNewArrived;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentPicture;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentTodayRecommend;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentWithCacheAndRefreshable;
import jd.cdyjy.overseas.market.indonesia.ui.fragment.FragmentWorthBuying;
import jd.cdyjy.overseas.market.indonesia.util.HandleHomeClickUtils;
import jd.cdyjy.overseas.market.indonesia.util.ImageLoaderUtils;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;
import jd.cdyjy.overseas.market.indonesia.util.PriceUtils;

/**
 * 主页recyclerview的adapter
 * <p>
 * 1、本类中维护了各个模块，相对不能存储模块fragment的需要进行缓存，以防止OOM
 * 2、{@link #TYPE_CAROUSEL}...{@link #TYPE_PICTURE}为模块，{@link #TYPE_NORMAL}为商品，{@link #TYPE_TITLE}为title
 * 3、由于每个模块是fragment，因此存在一些生命周期回调问题，本类通过{@link FragmentHolder}中的{@link FragmentHolder#fragment}优化了这一点
 */
public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The view-type values are not contiguous; getItemViewType returns -1 for items it cannot
     * classify, so no constant uses -1.
     */
    private static final int TYPE_CAROUSEL = 0;              // 轮播图
    private static final int TYPE_CATEGORIES = 1;            // 图标分类
    private static final int TYPE_NEW_ARRIVED = 3;           // 新品上市
    private static final int TYPE_WORTH_BUYING = 4;          // 物超所值
    private static final int TYPE_BRAND_WALL = 5;            // 品牌墙
    private static final int TYPE_LIMIT_PROMOTION = 7;       // 限时促销
    private static final int TYPE_PICTURE = 8;               // 广告图
    private static final int TYPE_ANNOUNCEMENT = 9;          // "公告"
    private static final int TYPE_TWO_PRODUCT = 10;          // "“商品 广告图”"
    private static final int TYPE_NORMAL = 11;               // "商品"
    private static final int TYPE_MORE_COLUMN = 12;          // "更多栏目"
    private static final int TYPE_TODAY_RECOMENDL = 13;      // "今日推荐"
    private static final int TYPE_BEST_SELLING = 14;         // "热销排行"
    private static final int TYPE_TITLE = 15;                // 标题
    private static final int TYPE_TIME = 16;                 // 定时广告栏

    /**
     * Maps fragment class names to view types so getItemViewType can classify String items; the
     * title, product and picture types are absent because those rows are chosen by item class
     * instead.
     */
    private HashMap<String, Integer> mMap = new HashMap<String, Integer>() {
        {
            put(FragmentCarousel.class.getName(), TYPE_CAROUSEL);
            put(FragmentHomeCategories.class.getName(), TYPE_CATEGORIES);
            put(FragmentNewArrived.class.getName(), TYPE_NEW_ARRIVED);
            put(FragmentWorthBuying.class.getName(), TYPE_WORTH_BUYING);
            put(FragmentBrandWall.class.getName(), TYPE_BRAND_WALL);
            put(FragmentLimitPromotion.class.getName(), TYPE_LIMIT_PROMOTION);
            put(FragmentAnnouncement.class.getName(), TYPE_ANNOUNCEMENT);
            put(FragmentDiscover.class.getName(), TYPE_TWO_PRODUCT);
            put(FragmentMoreColunmImage.class.getName(), TYPE_MORE_COLUMN);
            put(FragmentTodayRecommend.class.getName(), TYPE_TODAY_RECOMENDL);
            put(FragmentBestSelling.class.getName(), TYPE_BEST_SELLING);
            // FragmentPicture maps to TYPE_TIME, not TYPE_PICTURE; TYPE_PICTURE rows come from
            // EntityCarousels items and are drawn by PictureHolder without a fragment.
            put(FragmentPicture.class.getName(), TYPE_TIME);
        }
    };

    /**
     * onBindViewHolder calls this each time a fragment row is bound, not only when its fragment is
     * first created.
     */
    public interface OnFragmentItemChangedListener {
        // 以fragment的形式创建模块后，调用此方法通知外部
        void onFragmentItemCreated(Fragment fragment, int position);
    }

    private Activity mContext;
    private FragmentManager mFragmentManager;
    private ArrayList<Object> mDatas;
    private int mScreenWidth;        // 屏幕宽度
    /**
     * Static, so the most recently constructed adapter sets it for every Holder; it is both the
     * product thumbnail height and the requested image size.
     */
    private static int sImageWidth;  // 商品项的图片宽度
    /**
     * Key is a fragment class name, value is how many instances createFragment has made so far;
     * the value becomes the tag suffix of the next instance.
     */
    private HashMap<String, Integer> mCreatedCount = new HashMap<>();   // 记录{@link fragmentManager}中onCreateViewHolder的数量
    private OnFragmentItemChangedListener mListener;                    // fragment监听
    private String mTabModuleInfo;                                      // 打点

    /**
     * Screen width is read once here; rotation or a later size change does not update it.
     */
    public HomeAdapter(Activity context, FragmentManager fm, OnFragmentItemChangedListener listener) {
        mContext = context;
        mListener = listener;
        mFragmentManager = fm;
        mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // With a 1080 px wide screen, product images are 360 px, so three product cells fit in a
        // grid row of three spans.
        sImageWidth = mScreenWidth / 3;
    }

    /**
     * Stores the caller's list reference and does not notify the RecyclerView; the caller must
     * trigger a refresh itself.
     */
    public void setData(ArrayList<Object> datas) {
        mDatas = datas;
    }

    /**
     * Resetting the counts makes the next createFragment calls start again from the bare class
     * name tag, so findFragmentByTag returns the fragments made earlier instead of adding new
     * ones.
     */
    public void cleaer() {
        mCreatedCount.clear();
    }

    public void setTabModuleInfo(String tabinfo) {
        mTabModuleInfo = tabinfo;
    }

    @Override
    public int getItemCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;

        final Context context = parent.getContext();

        if (viewType == TYPE_NORMAL) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discover_more_product, parent, false);
            // Passing false wires the thumbnail, name and price views and the click listener for a
            // product cell.
            holder = new Holder(v, false);
        } else if (viewType == TYPE_TITLE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_discover_title, parent, false);
            // Title holders keep only the root view and get no click handling.
            holder = new Holder(v, true);
        } else if (viewType == TYPE_PICTURE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_picture, parent, false);
            holder = new PictureHolder(v);
        } else {
            String fragmentName;
            switch (viewType) {
                case TYPE_CAROUSEL:
                    fragmentName = FragmentCarousel.class.getName();
                    break;
                case TYPE_CATEGORIES:
                    fragmentName = FragmentHomeCategories.class.getName();
                    break;
                case TYPE_NEW_ARRIVED:
                    fragmentName = FragmentNewArrived.class.getName();
                    break;
                case TYPE_WORTH_BUYING:
                    fragmentName = FragmentWorthBuying.class.getName();
                    break;
                case TYPE_BRAND_WALL:
                    fragmentName = FragmentBrandWall.class.getName();
                    break;
                case TYPE_LIMIT_PROMOTION:
                    fragmentName = FragmentLimitPromotion.class.getName();
                    break;
                case TYPE_ANNOUNCEMENT:
                    fragmentName = FragmentAnnouncement.class.getName();
                    break;
                case TYPE_TWO_PRODUCT:
                    fragmentName = FragmentDiscover.class.getName();
                    break;
                case TYPE_MORE_COLUMN:
                    fragmentName = FragmentMoreColunmImage.class.getName();
                    break;
                case TYPE_TODAY_RECOMENDL:
                    fragmentName = FragmentTodayRecommend.class.getName();
                    break;
                case TYPE_BEST_SELLING:
                    fragmentName = FragmentBestSelling.class.getName();
                    break;
                case TYPE_TIME:
                    fragmentName = FragmentPicture.class.getName();
                    break;
                // Unknown types, including -1 from getItemViewType, get an empty placeholder holder.
                default:
                    return new RecyclerView.ViewHolder(new View(context)) {
                    };
            }
            // Each fragment-backed row gets its own fragment instance, even for repeated modules
            // of the same class.
            Fragment fragment = createFragment(context, fragmentName);
            // The fragment's view already exists here because createFragment runs the pending
            // transaction before returning.
            holder = new FragmentHolder(fragment.getView(), fragment);
        }
        return holder;
    }

    /**
     * Builds a per-instance tag from the class name plus the running count. Example for
     * FragmentCarousel: the first call uses the bare name and sets the count to 1, the second uses
     * name + "1", and the third uses name + "2". An existing fragment with that tag is attached
     * again rather than recreated.
     */
    private Fragment createFragment(Context context, String fragmentName) {
        // 1.创建fragment
        String fragmentTag = fragmentName;
        if (mCreatedCount.containsKey(fragmentName)) {
            fragmentTag += String.valueOf(mCreatedCount.get(fragmentName));
        }
        Fragment fragment = mFragmentManager.findFragmentByTag(fragmentTag);
        if (fragment == null) {
            fragment = Fragment.instantiate(context, fragmentName);
            // commitAllowingStateLoss lets the transaction be committed even after the host has
            // saved its state.
            mFragmentManager.beginTransaction().add(fragment, fragmentTag).commitAllowingStateLoss();
        } else {
            mFragmentManager.beginTransaction().attach(fragment).commitAllowingStateLoss();
        }
        // Runs the add or attach now, so the fragment has created its view before the caller reads
        // getView().
        mFragmentManager.executePendingTransactions();
        // 2.标记已创建过一个该类型的fragment
        if (mCreatedCount.containsKey(fragmentName)) {
            mCreatedCount.put(fragmentName, mCreatedCount.get(fragmentName) + 1);
        } else {
            mCreatedCount.put(fragmentName, 1);
        }
        return fragment;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder == null) {
            return;
        }

        // A title item is an ArrayList<String> whose element at index 1 is the text; a missing
        // element, a wrong element type or a missing view is swallowed, leaving the previous text
        // on screen.
        if (getItemViewType(position) == TYPE_TITLE) {  // "分类推荐"标题
            try {
                TextView tvTitle = (TextView) ((Holder) holder).root
                        .findViewById(R.id.layout_discover_titlebar_name);
                tvTitle.setText(
                        ((ArrayList<String>) mDatas.get(position)).get(1));
            } catch (Exception e) {
                // ignore.
            }
        } else if (getItemViewType(position) == TYPE_PICTURE) {
            if (holder instanceof PictureHolder) {
                PictureHolder pictureHolder = (PictureHolder) holder;
                if (mDatas.get(position) != null) {
                    pictureHolder.showPicture(mDatas.get(position));
                }
            }

        } else if (getItemViewType(position) == TYPE_NORMAL) {
            // An item that is not an EntityCarousel leaves discover null, and the row keeps
            // whatever it showed before.
            EntityCarousels.EntityCarousel discover = null;
            try {
                discover = (EntityCarousels.EntityCarousel) mDatas.get(position);
            } catch (Exception e) {
            }
            if (discover != null && holder instanceof Holder) {
                ((Holder) holder).root.setTag(discover);
                ImageLoaderUtils.displayImage(((Holder) holder).thumbnail.getContext(),
                        discover.image, ((Holder) holder).thumbnail, R.drawable.default_image,
                        sImageWidth, sImageWidth);
                ((Holder) holder).price.setText(discover.price != null
                        ? mContext.getString(R.string.label_price,
                        PriceUtils.formatLongPrice(discover.price)) : null);
                ((Holder) holder).name.setText(discover.name);

                // The original price is shown struck through only when present and different from
                // the price; INVISIBLE rather than GONE keeps its space so cells stay aligned.
                if (discover.originprice != null
                        && !discover.originprice.equals(discover.price)) {
                    ((Holder) holder).originprice.setText(discover.originprice != null
                            ? mContext.getString(R.string.label_price,
                            PriceUtils.formatLongPrice(discover.originprice)) : null);
                    ((Holder) holder).originprice.setVisibility(View.VISIBLE);
                } else {
                    ((Holder) holder).originprice.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            if (holder instanceof FragmentHolder) {
                FragmentHolder fragmentHolder = (FragmentHolder) holder;
                if (fragmentHolder.fragment != null) {
                    // Only the limited-promotion module is reattached when found detached; other
                    // fragment rows are passed on unchanged.
                    if (fragmentHolder.fragment instanceof FragmentLimitPromotion
                            && mFragmentManager != null
                            && fragmentHolder.fragment.isDetached()) {
                        // 限时促销已被detach时重新attach
                        mFragmentManager.beginTransaction().attach(fragmentHolder.fragment).commitAllowingStateLoss();
                        mFragmentManager.executePendingTransactions();
                    }
                    if (mListener != null) {
                        // The position reported is the adapter position at bind time.
                        mListener.onFragmentItemCreated(fragmentHolder.fragment, position);
                    }
                }
            }
        }
    }

    /**
     * @return 模块对应的TYPE_*值，-1表示无效
     */
    @Override
    public int getItemViewType(int position) {

        int itemType = -1;

        // Out-of-range positions, a missing list and null items all yield -1, which
        // onCreateViewHolder turns into an empty placeholder row.
        if (mDatas != null && position >= 0 && position < mDatas.size()) {
            if (mDatas.get(position) != null) {

                Object obj = mDatas.get(position);

                if (obj instanceof String) {
                    // String items are looked up by their exact text, which must equal a fully
                    // qualified fragment class name present in mMap.
                    itemType = mMap.get(obj.toString());
                } else if (obj instanceof EntityCarousels) {
                    // 广告
                    itemType = TYPE_PICTURE;
                } else if (obj instanceof ArrayList) {
                    // 标题
                    itemType = TYPE_TITLE;
                } else {
                    // 商品类
                    itemType = TYPE_NORMAL;
                }
            }
        }

        return itemType;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        // Clearing the drawable and calling Glide.clear cancels any pending load, so a recycled
        // thumbnail does not briefly show the previous product's image.
        if (holder instanceof Holder && ((Holder) holder).thumbnail != null) {
            ((Holder) holder).thumbnail.setImageDrawable(null);
            Glide.clear(((Holder) holder).thumbnail);
        }

        if (holder instanceof PictureHolder && ((PictureHolder) holder).imageView != null) {
            ((PictureHolder) holder).imageView.setImageDrawable(null);
            Glide.clear(((PictureHolder) holder).imageView);
        }

        // Fragment rows are cast to FragmentWithCacheAndRefreshable and asked to release their
        // bitmaps when the row leaves the screen.
        if (holder instanceof FragmentHolder && ((FragmentHolder) holder).fragment != null) {
            ((FragmentWithCacheAndRefreshable) ((FragmentHolder) holder).fragment).releaseBitmap();
        }
    }

    /**
     * 作用：设置gridlayoutmanager对item的跨度策略
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            // Example with a span count of 3: a product row takes 1 span, so three sit side by
            // side, while titles, pictures, modules and invalid rows take all 3.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (getItemViewType(position) != TYPE_NORMAL) ?
                            gridManager.getSpanCount() :
                            1;
                }
            });
        }
    }

    /**
     * fragment的holder
     */
    class FragmentHolder extends RecyclerView.ViewHolder {
        // 存放fragment, 优化缓存
        public Fragment fragment;

        public FragmentHolder(View itemView, Fragment fragment) {
            super(itemView);
            this.fragment = fragment;
        }
    }

    /**
     * 商品项的holder
     */
    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View root;
        public ImageView thumbnail;
        public TextView name;
        public TextView price;
        public TextView originprice;

        /**
         * For titles only root is set; the other view fields stay null, which onViewRecycled
         * tolerates by checking thumbnail.
         */
        public Holder(View itemView, boolean isTitle) {
            super(itemView);
            root = itemView;
            if (!isTitle) {
                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                name = (TextView) itemView.findViewById(R.id.name);
                price = (TextView) itemView.findViewById(R.id.price);
                originprice = (TextView) itemView.findViewById(R.id.origin_price);

                ViewGroup.LayoutParams lpIcon = thumbnail.getLayoutParams();
                if (lpIcon != null) {
                    // Sets only the height to sImageWidth so the thumbnail is square, matching the
                    // one-third-width grid cell.
                    lpIcon.height = sImageWidth;
                }

                Paint p = originprice.getPaint();
                if (p != null) {
                    // Adds the strike-through flag to the existing paint flags so the original
                    // price reads as crossed out.
                    p.setFlags(p.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
                itemView.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored while the network is unavailable.
            if (!NetUtils.isNetworkAvailable(v.getContext())) {
                return;
            }

            // The tag was set in onBindViewHolder; the adapter-wide mTabModuleInfo is passed along
            // with it.
            EntityCarousels.EntityCarousel item = (EntityCarousels.EntityCarousel) v.getTag();
            Context context = v.getContext();
            HandleHomeClickUtils.launchActivity(item, context, mTabModuleInfo, 7);

        }
    }

    /**
     * 广告图的holder
     */
    class PictureHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imageView;
        /**
         * Default height-to-width ratio of the picture; on a 1080 px wide screen this gives 334
         * px.
         */
        private float mRate = 0.31f;
        /**
         * This field hides the adapter's mTabModuleInfo, so picture clicks report the
         * tabmoduleInfo of the bound EntityCarousels rather than the adapter-wide value.
         */
        private String mTabModuleInfo = "";
        /**
         * Current image height, kept so showPicture changes the layout height only when the ratio
         * of new data differs.
         */
        private int mIvHeight;

        public PictureHolder(View itemView) {
            super(itemView);
            mIvHeight = (int) (mScreenWidth * mRate);
            imageView = (ImageView) itemView.findViewById(R.id.fragment_picture_icon);
            imageView.setOnClickListener(this);
            // 动态更改高度
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            if (lp != null) {
                lp.height = mIvHeight;
            }
        }

        /**
         * Clears the click item and module info first, so a recycled holder bound to data without
         * carousels keeps no stale click target; only the first carousel entry is shown.
         */
        public void showPicture(Object object) {
            mTabModuleInfo = "";
            imageView.setTag(R.id.tag_second, null);
            EntityCarousels data = null;
            if (object != null && object instanceof EntityCarousels) {
                data = (EntityCarousels) object;
                mTabModuleInfo = data.tabmoduleInfo;
            }
            if (null != data && null != data.carousels && data.carousels.size() > 0 && data.carousels.get(0) != null) {
                EntityCarousels.EntityCarousel entityCarousel = data.carousels.get(0);
                int iHeight = 0;
                // other holds a height-to-width ratio: "0.5" on a 1080 px screen gives 540 px. An
                // unparseable value leaves iHeight at 0, so the current height is kept.
                if (!TextUtils.isEmpty(entityCarousel.other)) {
                    try {
                        iHeight = (int) (mScreenWidth * Float.valueOf(entityCarousel.other));
                    } catch (Exception e) {
                    }
                } else {
                    iHeight = (int) (mScreenWidth * mRate);
                }
                // The layout height is updated only for a positive height that differs from the
                // current one, and mIvHeight is updated with it so the image request matches the
                // view.
                if (iHeight > 0 && mIvHeight != iHeight) {
                    ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                    if (lp != null) {
                        mIvHeight = iHeight;
                        lp.height = iHeight;
                    }
                }
                imageView.setTag(R.id.tag_second, entityCarousel);
                // Requests the image at full screen width by the current height.
                ImageLoaderUtils.displayImage(imageView.getContext(), entityCarousel.image, imageView, R.drawable.default_image, mScreenWidth, mIvHeight);
            }
        }

        @Override
        public void onClick(View v) {
            if (NetUtils.isNetworkAvailable(v.getContext())) {
                // The item comes from the tag_second tag set in showPicture and is null when the
                // bound data had no usable carousel.
                EntityCarousels.EntityCarousel item = (EntityCarousels.EntityCarousel) v.getTag(R.id.tag_second);
                Context context = v.getContext();
                HandleHomeClickUtils.launchActivity(item, context, mTabModuleInfo, 22);
            }
        }
    }

}
