package jd.cdyjy.overseas.market.indonesia.entity;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Items of one home module. title, moduleId and tabmoduleInfo are filled in by the app.
 */
public class EntityCarousels extends EntityBase {
    public String title;
    public long moduleId;
    public String tabmoduleInfo;
    public ArrayList<EntityCarousel> carousels;

    public static class EntityCarousel {
        public long id;
        public String name;
        public String image;
        public long productId;
        public long skuId;
        public String url;
        public String keywords;
        public String other;//ad picture: height-to-width ratio; countdown picture: seconds left
        public BigDecimal price;
        public BigDecimal originprice;
        public String discountAmount;
    }
}
