/*
 * Holds one discover product: its name, image, price and original price, both prices as
 * BigDecimal.
 */
package jd.cdyjy.overseas.market.indonesia.entity;

import java.math.BigDecimal;

public class EntityDiscovers {

    public static class EntityDiscover {
        public String name;
        public String image;
        public BigDecimal price;
        public BigDecimal originprice;
    }
}
