package jd.cdyjy.overseas.market.indonesia.entity;

import java.util.Map;

/**
 * Current sale counts, keyed by sku id.
 */
public class EntityRefreshSaleRate extends EntityBase {
    public Map<String, SaleRateInfo> data;

    public static class SaleRateInfo {
        public int remain;
        public int promoCount;
        public String saledRate;
    }
}
