package jd.cdyjy.overseas.market.indonesia.entity;

import java.math.BigDecimal;
import java.util.List;

/**
 * One page of the user's wish list.
 */
public class EntityWishList extends EntityBase {
    public Data data;

    public static class Data {
        public int totalCount;
        public List<WishData> wishItems;
    }

    public static class WishData {
        public F2 f2;//product
        public F3 f3;//price range
        public boolean ischeck;//ticked in edit mode, never sent

        public static class F2 {
            public long f1;//product id
            public long f2;//sku id
            public String f8;//name
            public String f17;//image
        }

        public static class F3 {
            public BigDecimal f2;//lowest
            public BigDecimal f3;//highest
        }
    }
}
