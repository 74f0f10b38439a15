package jd.cdyjy.overseas.market.indonesia.entity;

import java.math.BigDecimal;
import java.util.List;

/**
 * One page of the running limited-time promotion and its state. Times are in seconds.
 */
public class EntitySuperDealList extends EntityBase {
    public SuperDealData data;

    public static class SuperDealData {
        public long actId;
        public int actStatus;//0 not started, 1 running
        public String actBeginTime;
        public long restBeginTime;//seconds until the start
        public long restEndTime;//seconds until the end
        public int totalItem;
        public List<SuperDealGoodInfo> warePromoList;
    }

    public static class SuperDealGoodInfo {
        public long spuId;
        public long skuId;
        public String name;
        public String imgUrl;
        public BigDecimal price;
        public BigDecimal jdPrice;
        public String discountRate;
        public int remain;
        public int promoCount;
        public String saledRate;//share sold, as shown
    }
}
