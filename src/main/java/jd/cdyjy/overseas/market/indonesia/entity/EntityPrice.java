package jd.cdyjy.overseas.market.indonesia.entity;

import java.math.BigDecimal;

import jd.cdyjy.overseas.market.indonesia.util.PriceUtils;

/**
 * Current price of one sku: price is the original, discountPrice the one to pay.
 */
public class EntityPrice {
    public long skuId;
    public BigDecimal price;
    public BigDecimal discountPrice;

    /**
     * Percent off as a whole number, e.g. "20" for 100000 down to 80000; "" when there is none.
     */
    public String getDiscountAmount() {
        return PriceUtils.computePriceAmount(price, discountPrice, "%.0f");
    }
}
