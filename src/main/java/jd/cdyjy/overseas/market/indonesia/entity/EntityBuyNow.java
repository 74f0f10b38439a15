package jd.cdyjy.overseas.market.indonesia.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * An order being filled in: its items by delivery group, prices, payment options and coupons.
 */
public class EntityBuyNow extends EntityBase {
    public Data data;

    public static class Data implements Serializable {
        public Summary f4;
        public CouponCheck f9;
        public boolean f17; // cash on delivery offered
        public OneF10 f31; // items shipped by the shop
        public List<OneF10> f32, f33; // other delivery groups
        public List<String> f34, f35; // bank icons: online payment, cash on delivery
        public BigDecimal freight;
        public BigDecimal balancePay;
        public BigDecimal couponAmount;
        public BigDecimal actualPay;
        public int payType; // 1: online
        public int cartItemType;
        public String verifyCode;
        public String deliverySwitch; // "1": shipper icons start expanded
        public String onlineDes;
        public String codDes;
        public String onLinkBankSwitch; // "1": show banks
        public String codBankSwitch;
        public ArrayList<OrderConfirmCoupon> validCoupon;
        public ArrayList<OrderConfirmCoupon> invalidCoupon;
    }

    public static class Summary implements Serializable {
        public BigDecimal f1; // subtotal
        public BigDecimal f6; // discount
    }

    public static class CouponCheck implements Serializable {
        public boolean f2; // the coupon code is valid
    }

    /**
     * A seller or delivery group.
     */
    public static class OneF10 implements Serializable {
        public long f6; // seller id
        public String f7; // name
        public String f10; // shipping cost as shown
        public int f14; // 1: sold by the shop itself
        public List<CartProductGroup> f16;
        public ArrayList<Object> f17; // shipper icon urls
    }

    /**
     * f1 tells which field holds the group: 0 and 1 the product f2, 2 the suit f4, 3 and 4 the
     * promotion f3.
     */
    public static class CartProductGroup implements Serializable {
        public int f1;
        public TwoF4 f2;
        public TwoF5 f3;
        public EntityGcs.Gcs.SuitPromotion f4;
    }

    /**
     * One product of the order.
     */
    public static class TwoF4 implements Serializable {
        public int f3; // count
        public Product f9;
        public Promotion f11;
        public Promotion f18; // add-on purchase
        // client
        public long sellerId;
        public int showLine;
    }

    public static class Product implements Serializable {
        public long wareId;
        public long skuId;
        public String wareName;
        public String imgUrl;
        public String zjPriceStr; // price to pay
        public String jdPriceStr; // original price
        public String sales; // specification
        public boolean hasStock;
    }

    public static class Promotion implements Serializable {
        public int f2; // 1 shows f17, 2 and 3 show f18
        public String f17;
        public String f18;
    }

    /**
     * A promotion (f3) over the products in f1.
     */
    public static class TwoF5 implements Serializable {
        public List<TwoF4> f1;
        public boolean f2; // the promotion applies
        public Promotion f3;
    }

    public static class OrderConfirmCoupon implements Serializable {
        public String couponId;
        public String idUsedInFillOrder; // value sent when this coupon is used
        public String couponName;
        public int couponType; // 1: discount coupon
        public String discount;
        public String maxDiscountStr;
        public String beginTime;
        public String endTime;
        public List<String> availableChannels;
        public int limitBySkuOrCategory; // days left
        public String shopName;
        public String mUrl; // page of the products it applies to
        public boolean joinOrder;
        public boolean used;
    }
}
