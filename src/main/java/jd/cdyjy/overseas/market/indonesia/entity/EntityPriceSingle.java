package jd.cdyjy.overseas.market.indonesia.entity;

/**
 * Answer of PriceRequest: the price of one sku.
 */
public class EntityPriceSingle extends EntityBase {
    public EntityPrice data;
}
