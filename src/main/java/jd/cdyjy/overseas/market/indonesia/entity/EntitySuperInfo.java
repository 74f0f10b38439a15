package jd.cdyjy.overseas.market.indonesia.entity;

/** Answer of GetSuperInfo: the super deal of a sku; no data when the sku is in none. */
public class EntitySuperInfo extends EntityBase {
    public Data data;

    public static class Data {
        public long price;
    }
}
