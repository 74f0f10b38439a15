package jd.cdyjy.overseas.market.indonesia.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A shopping cart (global-common-service): its sellers in f10, each holding groups of items, and
 * the totals. Fields without a JSON counterpart are marked "client".
 */
public class EntityGcs extends EntityBase {
    public Gcs data;

    public static class Gcs {
        public int f3; // pieces in the cart
        public List<ShoppingCartItemCategoryVo> f10; // sellers
        public boolean f13; // every item is checked
        public int pieceCount; // checked pieces
        public Summary summary;

        public static class Summary {
            public Long subtotal;
            public Long shippingCost;
            public Long total;
        }

        /**
         * Prices of one item.
         */
        public static class GcsPrice {
            public Long f1; // price when added, before promotions
            public Long f2; // price with promotions
            public Long f3;
            public Long f4; // unit price to pay
            public Long f5; // stock state
            public Long f6, f7, f8, f9;
        }

        /**
         * One seller and its groups.
         */
        public static class ShoppingCartItemCategoryVo {
            public long f6; // seller id
            public String f7; // seller name
            public int f14; // 1: sold by the shop itself
            public List<CartProductGroup> f16;
            public boolean isCheck; // client: all of its items are checked
            public boolean isDelete; // client: ticked for deletion

            /**
             * f1 tells which field holds the group: 0 and 1 the product f2, 2 the suit f4, 3 and
             * 4 the promotion f3.
             */
            public static class CartProductGroup {
                public int f1;
                public ShoppingCartItemDetailVo f2;
                public CartCombinationPromotion f3;
                public SuitPromotion f4;
            }

            /**
             * A promotion (f3) over the items in f1.
             */
            public static class CartCombinationPromotion {
                public List<ShoppingCartItemDetailVo> f1;
                public boolean f2; // the promotion applies
                public ShoppingCartItemDetailVo.CartSkuPromotionVo f3;
            }

            /**
             * One product in the cart.
             */
            public static class ShoppingCartItemDetailVo {
                public long f1; // suit id, 0 for a single product
                public long f2;
                public int f3; // count
                public int f4; // 2: checked
                public int f5;
                public int f6;
                public long f7;
                public String f8;
                public CartSkuInfoVo f9;
                public boolean f10;
                public CartSkuPromotionVo f11; // limit promotion
                public int f12;
                public CartSkuLogistics f13;
                public String f14;
                public String f15;
                public GcsPrice f16;
                public boolean f17;
                public CartSkuPromotionVo f18; // add-on purchase
                public String identifier;
                public int parentId;
                // client
                public long sellerId;
                public int showLine;
                public boolean cartChecked;
                public boolean deleteChecked;
                public boolean showLimitdes;

                public static class CartSkuInfoVo {
                    public long f1; // product id
                    public long f2; // sku id
                    public String f3; // image url
                    public int f4; // stock
                    public String f5, f6, f7, f8, f9;
                    public String f10; // name
                    public String f11; // specification
                    public String f12, f13, f14, f15, f16, f17, f18, f19, f20;
                }

                public static class CartSkuPromotionVo {
                    public long f1; // promotion id
                    public int f2; // type; for a limit promotion non-zero means limited
                    public String f3, f4, f5;
                    public Long f6;
                    public String f7, f8, f9, f10, f11, f12;
                    public String f13; // page url
                    public String f17; // description
                    public String f18; // second description
                    public int identifier;
                }

                /**
                 * Logistics and tax of the item.
                 */
                public static class CartSkuLogistics {
                    public String f1, f2, f3, f4, f5, f6, f7;
                }
            }
        }

        /**
         * An item of a cart request: product f2 or suit f9, count f3, check state f4 (2 checked),
         * and for a suit item whether it is mandatory (f10, 1 or 0).
         */
        public static class ShoppingCartItemRequest {
            public long f2;
            public int f3;
            public int f4;
            public long f9;
            public int f10;
        }

        /**
         * A suit: products sold together at one price.
         */
        public static class SuitPromotion implements Serializable {
            public long p1; // suit id
            public String p2; // name
            public List<SuitItem> p3;
            public Long p4; // original price
            public int p5; // 1: valid
            public Long p6; // price
            public int p7; // count of suits
            public boolean p8; // checked, or selected among offers
            public Long p9; // discount
            // client
            public long sellerId;
            public boolean isDelete;
        }

        /**
         * Client row closing a suit in the cart list: its prices and the count control.
         */
        public static class SubSuitPromotion {
            public long p1;
            public Long p4;
            public int p5;
            public Long p6;
            public int p7;
            public Long p9;
        }

        public static class SuitItem implements Serializable {
            public long p1; // sku id
            public long p2; // product id
            public String p3; // name
            public Long p4; // discount
            public Long p5; // original price
            public Long p6; // price
            public boolean p7; // mandatory: cannot be unchecked or removed
            public String p8; // image url
            public int p9; // stock
            public boolean p11; // checked
            public String p12; // specification
            // client
            public int count;
            public long sellerId;
            public long suitId;
            public int showLine;
            public boolean isDelete;
        }
    }
}
