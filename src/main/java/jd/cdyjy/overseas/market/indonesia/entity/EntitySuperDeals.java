package jd.cdyjy.overseas.market.indonesia.entity;

import java.math.BigDecimal;
import java.util.List;

/**
 * The super deal of one day. code "2" means there are no products, so the floor is hidden.
 */
public class EntitySuperDeals extends EntityBase {
    public EntitySuperDeal superDeal;

    public static class EntitySuperDeal {
        public String beginDate;//in timeZoneId, as STANDARD_FULL_DATE_FORMATTER writes it
        public String timeZoneId;
        public long serverTime;//ms
        public List<EntitySku> skus;

        public static class EntitySku {
            public long productId;
            public long skuId;
            public String name;
            public String image;
            public BigDecimal price;
            public BigDecimal originalPrice;
            public String discountAmount;
        }
    }
}
