/*
 * Flattens a list of sellers passed in the intent into one mixed list of rows and shows it in a
 * ListView through OrderGoodListAdapter. onCreate reads the extras, then initialItems fills mItems
 * in display order, and then initView copies mItems into the adapter. For each seller the order is
 * the seller object, then its product rows by group type, then an optional ShipperIconData row.
 * Tapping a TwoF4 or SuitItem row opens product detail, but only while the network is up.
 * onNetworkChanged adds a tip view below the navigation bar the first time the network drops and
 * afterwards only toggles its visibility.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.entity.EntityBuyNow;
import jd.cdyjy.overseas.market.indonesia.entity.EntityGcs;
import jd.cdyjy.overseas.market.indonesia.entity.ShipperIconData;
import jd.cdyjy.overseas.market.indonesia.ui.adapter.OrderGoodListAdapter;
import jd.cdyjy.overseas.market.indonesia.ui.widget.NonetworkTopTips;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;
import jd.cdyjy.overseas.market.indonesia.util.UIHelper;

import me.evvedor.navigationbar.NavigationBar;

public class ActivityOrderGoodsList extends BaseActivity {

  public static final String PROMOTION_ZHIJIANG = "zhijiang";

  private OrderGoodListAdapter mAdapter;
  private ListView mListView;
  private ArrayList<EntityBuyNow.OneF10> mProductList;
  /**
   * Rows in display order, mixing objects of several types; the click handler tells them apart
   * with instanceof.
   */
  private ArrayList<Object> mItems = new ArrayList<Object>();
  /**
   * Read from the "isexpend" extra, false when absent, and copied into every ShipperIconData row.
   */
  private boolean mIsExpend = false;
  private RelativeLayout mNoNetworkLayout;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.acty_order_good_list);
    NavigationBar navigationBar = getNavigationBar();
    navigationBar.setTitle(R.string.order_good_list_acty_title);
    navigationBar.setDisplayOptions(navigationBar.getDisplayOptions() | 1);
    mIsExpend = getIntent().getBooleanExtra("isexpend", false);
    // Null when the extra is absent, in which case initialItems adds nothing and the list shows
    // empty.
    mProductList = (ArrayList<EntityBuyNow.OneF10>) getIntent().getSerializableExtra(EntityBuyNow.class.getName());
    initialItems();
    initView();
  
  }

  /**
   * A null or empty product list leaves mItems empty, and null sellers and null groups are
   * skipped. Each seller's f6 is stamped into the sellerId of the product rows it owns, so a row
   * still knows its seller after flattening.
   */
  private void initialItems() {
    if (mProductList != null && mProductList.size() > 0) {
      for (EntityBuyNow.OneF10 seller : mProductList) {
        if (seller != null) {
          mItems.add(seller);
          // 加商品信息列表，根据不同类型加载不同的子项目
          if (seller.f16 != null && seller.f16.size() > 0) {
            for (EntityBuyNow.CartProductGroup cartProductGroup : seller.f16) {
              if (cartProductGroup != null) {
                // Types 0 and 1 add a single f2 row with showLine 0. Type 2 adds a suit header and
                // then its items, and types 3 and 4 add a group header and then its items. Any
                // other type adds nothing.
                switch (cartProductGroup.f1) {
                  case 0:
                    if (cartProductGroup.f2 != null) {
                      cartProductGroup.f2.showLine = 0;
                      cartProductGroup.f2.sellerId = seller.f6;
                      mItems.add(cartProductGroup.f2);
                    }
                    break;
                  case 1:
                    if (cartProductGroup.f2 != null) {
                      cartProductGroup.f2.sellerId = seller.f6;
                      cartProductGroup.f2.showLine = 0;
                      mItems.add(cartProductGroup.f2);
                    }
                    break;
                  // 组合套装
                  case 2:
                    if (cartProductGroup.f4 != null) {
                      mItems.add(cartProductGroup.f4);
                      // Each suit item copies the suit's p1, p7 and p8 into its own fields so the
                      // row carries them without its parent.
                      if (cartProductGroup.f4.p3 != null && cartProductGroup.f4.p3.size() > 0) {
                        for (int i = 0; i < cartProductGroup.f4.p3.size(); i++) {
                          EntityGcs.Gcs.SuitItem suitItem = cartProductGroup.f4.p3.get(i);
                          suitItem.sellerId = seller.f6;
                          suitItem.suitId = cartProductGroup.f4.p1;
                          suitItem.count = cartProductGroup.f4.p7;
                          suitItem.p11 = cartProductGroup.f4.p8;
                          // The last item of the suit gets showLine 1 and the others get 3; for
                          // example, a three-item suit yields 3, 3, 1.
                          if (i == cartProductGroup.f4.p3.size() - 1) {
                            suitItem.showLine = 1;
                          } else {
                            suitItem.showLine = 3;
                          }
                          mItems.add(suitItem);
                        }
                      }
                    }
                    break;
                  case 3:
                  case 4:
                    if (cartProductGroup.f3 != null) {
                      mItems.add(cartProductGroup.f3);
                      if (cartProductGroup.f3.f1 != null
                          && cartProductGroup.f3.f1.size() > 0) {
                        for (int i = 0; i < cartProductGroup.f3.f1.size(); i++) {
                          EntityBuyNow.TwoF4 shoppingCartItemDetailVo = cartProductGroup.f3.f1.get(i);
                          if (shoppingCartItemDetailVo != null) {
                            shoppingCartItemDetailVo.sellerId = seller.f6;
                            // Same marking as for suits: in a group of two, the first item gets 3
                            // and the second gets 1.
                            if (i == cartProductGroup.f3.f1.size() - 1) {
                              shoppingCartItemDetailVo.showLine = 1;
                            } else {
                              shoppingCartItemDetailVo.showLine = 3;
                            }
                            mItems.add(shoppingCartItemDetailVo);
                          }
                        }
                      }
                    }
                    break;
                  default:
                    break;
                }
              }
            }
          }
          // The shipper row comes last for the seller, and only when f17 is non-empty.
          if (seller.f17 != null && seller.f17.size() > 0) {
            ShipperIconData shipperIconData = new ShipperIconData();
            shipperIconData.f17 = seller.f17;
            shipperIconData.mIsExpend = mIsExpend;
            mItems.add(shipperIconData);
          }
        }
      }
    }
  }

  private void initView() {
    mListView = (ListView) findViewById(R.id.acty_order_goods_list);
    mAdapter = new OrderGoodListAdapter(this);
    if (mItems != null) {
      for (int i = 0; i < mItems.size(); i++) {
        mAdapter.add(mItems.get(i));
      }
    }
    mListView.setAdapter(mAdapter);
    mAdapter.notifyDataSetChanged();
    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The network check comes before the bounds and null checks, so an offline tap only shows
        // the tip, whatever row was hit.
        if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
          showMessage(R.string.no_network_tips);
          return;
        }
        if (position < 0 || position >= mAdapter.getCount()) {
          return;
        }
        if (mAdapter.getItem(position) == null) {
          return;
        }
        // Only TwoF4 and SuitItem rows respond; a TwoF4 whose f9 is null and every other row type
        // do nothing.
        if (mAdapter.getItem(position) instanceof EntityBuyNow.TwoF4) {
          final EntityBuyNow.TwoF4 googinfo = (EntityBuyNow.TwoF4) mAdapter.getItem(position);
          if (googinfo.f9 != null) {
            UIHelper.showProductDetail(ActivityOrderGoodsList.this, googinfo.f9.wareId, googinfo.f9.skuId);
          }
        }
        if (mAdapter.getItem(position) instanceof EntityGcs.Gcs.SuitItem) {
          final EntityGcs.Gcs.SuitItem googinfo = (EntityGcs.Gcs.SuitItem) mAdapter.getItem(position);
          // SuitItem passes p2 then p1 in the argument slots that TwoF4 fills with wareId and
          // skuId.
          UIHelper.showProductDetail(ActivityOrderGoodsList.this, googinfo.p2,
              googinfo.p1);
        }

      }
    });

  }
  
  @Override
  public void onNetworkChanged() {
    // The first offline call creates NonetworkTopTips and adds it over the content, offset by the
    // navigation bar height. Later calls only switch its visibility, so the view is added at most
    // once.
    if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
      if (mNoNetworkLayout == null) {
        mNoNetworkLayout = new NonetworkTopTips(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = getNavigationBarHeight();
        ActivityOrderGoodsList.this.addContentView(mNoNetworkLayout, params);
      } else {
        mNoNetworkLayout.setVisibility(View.VISIBLE);
      }
    } else {
      if (mNoNetworkLayout != null) {
        mNoNetworkLayout.setVisibility(View.GONE);
      }
    }
  }
}
