/*
 * Wraps an EntitySuperDeals answer in the superDeals field.
 */
package jd.cdyjy.overseas.market.indonesia.entity;

public class EntitySuperDealsWrapper extends EntityBase {
    public EntitySuperDeals superDeals;
}
