/*
 * Shows a block of up to three clickable carousel images with a title, filled from an
 * EntityCarousels object that arrives through the base class's dispatchData. Image sizes are
 * derived from the screen width in onCreate. onViewCreated binds the views, displayData clears
 * every slot and then puts each carousel entry on its image as a tag, and onClick reads that tag
 * back to open the target through HandleHomeClickUtils. The cache callbacks do nothing, and
 * releaseBitmap clears the loaded images.
 */
package jd.cdyjy.overseas.market.indonesia.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.cache.Cache;
import jd.cdyjy.overseas.market.indonesia.entity.EntityCarousels;
import jd.cdyjy.overseas.market.indonesia.util.HandleHomeClickUtils;
import jd.cdyjy.overseas.market.indonesia.util.ImageLoaderUtils;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;

/**
 * Description: 值得买
 */
public class FragmentWorthBuying extends FragmentWithCacheAndRefreshable<EntityCarousels> implements View.OnClickListener {

    private View mRoot;
    private View mContainer;
    private View mImageContainer;
    private TextView mTitle;
    private ImageView mItem1;
    private ImageView mItem2;
    private ImageView mItem3;
    /**
     * Width-to-height ratio of the image block; a 1080 px wide screen gives a height of 1080 / 1.6
     * = 675.
     */
    private float IMAGE_RATIO = 1.6f;
    private int sIamgeHeight;
    private int sHalfScreen;

    private String mTabModuleInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a 1080 px screen this is 540; every slot loads at 540 px wide, slot 1 at 675 px
        // high and slots 2 and 3 at 337.
        sHalfScreen = getResources().getDisplayMetrics().widthPixels / 2;
        sIamgeHeight = (int) (getResources().getDisplayMetrics().widthPixels / IMAGE_RATIO);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and returned on later calls, so onViewCreated runs again on
        // the same view and rebinds the fields and listeners.
        if (null != mRoot) {
            return mRoot;
        }
        mRoot = inflater.inflate(R.layout.fragment_worth_buying, container, false);
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContainer = view.findViewById(R.id.container);
        mImageContainer = view.findViewById(R.id.imageContainer);
        // The container height is set from the screen width, so the block keeps the 1.6 ratio
        // whatever the layout file says.
        mImageContainer.getLayoutParams().height = sIamgeHeight;

        mItem1 = (ImageView) view.findViewById(R.id.item1);
        mItem1.setOnClickListener(this);
        mItem2 = (ImageView) view.findViewById(R.id.item2);
        mItem2.setOnClickListener(this);
        mItem3 = (ImageView) view.findViewById(R.id.item3);
        mItem3.setOnClickListener(this);

        mTitle = (TextView) view.findViewById(R.id.fragment_worth_buy_title);
    }

    @Override
    public void dispatchData(EntityCarousels carousels) {
        // mContainer is set only in onViewCreated, so data dispatched earlier is dropped; the base
        // class's call from onActivityCreated comes after onViewCreated and passes this check.
        if (mContainer != null && carousels != null) {
            displayData(carousels);
            mTabModuleInfo = carousels.tabmoduleInfo;
        }
    }

    /**
     * {@link View.OnClickListener}
     *
     * @param v view
     */
    @Override
    public void onClick(View v) {
        // Taps do nothing while the network is unavailable.
        if (NetUtils.isNetworkAvailable(v.getContext())) {
            if (v.getId() == R.id.item1 || v.getId() == R.id.item2 || v.getId() == R.id.item3) {
                Context c = v.getContext();
                // The tag is the entry that displayData attached to this slot; a slot cleared
                // without a new entry has a null tag.
                EntityCarousels.EntityCarousel res = (EntityCarousels.EntityCarousel) v.getTag();
                HandleHomeClickUtils.launchActivity(res, c, mTabModuleInfo, 5);
            }
        }
    }

    private void displayData(EntityCarousels response) {
        int size = response.carousels.size();
        Context context = mContainer.getContext();
        // The cases fall through on purpose: 3 or more items fill slots 3, 2 and 1. All slots are
        // cleared first, so a size of 0 leaves them empty and only sets the title.
        clearSlot(mItem1);
        clearSlot(mItem2);
        clearSlot(mItem3);
        // Entries beyond the third are ignored; for example, a size of 2 enters at case 2 and
        // fills slots 2 and 1.
        switch (Math.min(size, 3)) {
            case 3:
                // A null entry leaves its slot cleared, with no image and no tag.
                EntityCarousels.EntityCarousel item3 = response.carousels.get(2);
                if (item3 != null) {
                    mItem3.setTag(item3);
                    ImageLoaderUtils.displayImage(context, item3.image, mItem3, 0, sHalfScreen, sIamgeHeight / 2);
                }
            case 2:
                EntityCarousels.EntityCarousel item2 = response.carousels.get(1);
                if (item2 != null) {
                    mItem2.setTag(item2);
                    ImageLoaderUtils.displayImage(context, item2.image, mItem2, 0, sHalfScreen, sIamgeHeight / 2);
                }
            case 1:
                EntityCarousels.EntityCarousel item1 = response.carousels.get(0);
                if (item1 != null) {
                    mItem1.setTag(item1);
                    // Slot 1 is loaded at the full block height and the other two at half,
                    // matching one large tile beside two stacked ones.
                    ImageLoaderUtils.displayImage(context, item1.image, mItem1, 0, sHalfScreen, sIamgeHeight);
                }
                break;
            default:
                break;
        }

        mTitle.setText(response.title);
    }

    private void clearSlot(ImageView slot) {
        slot.setImageDrawable(null);
        // Clearing through Glide cancels any pending request for this view, so an image from
        // earlier data cannot arrive in the slot after it is reused.
        Glide.clear(slot);
        slot.setTag(null);
    }

    @Override
    public void onCacheLoaded(Cache cache, EntityCarousels carousels) {

    }

    @Override
    public void onCacheSaved(Cache cache, EntityCarousels carousel) {

    }

    @Override
    public void releaseBitmap() {
        super.releaseBitmap();
        // The null checks cover a call made before onViewCreated has bound the image views.
        if(null != mItem1){
            mItem1.setImageDrawable(null);
            Glide.clear(mItem1);
        }
        if(null != mItem2){
            mItem2.setImageDrawable(null);
            Glide.clear(mItem2);
        }
        if(null != mItem3){
            mItem3.setImageDrawable(null);
            Glide.clear(mItem3);
        }
    }
}
