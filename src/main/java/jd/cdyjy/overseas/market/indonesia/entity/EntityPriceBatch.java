/*
 * A batch price answer: data.prices holds EntityPrice entries, each carrying its own skuId.
 */
package jd.cdyjy.overseas.market.indonesia.entity;

import java.util.List;

public class EntityPriceBatch extends EntityBase {
    public Data data;

    public static class Data {
        public List<EntityPrice> prices;
    }
}
