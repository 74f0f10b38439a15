package jd.cdyjy.overseas.market.indonesia.entity;

/**
 * One page of a discover module's products, in carousels.carousels.
 */
public class EntityDiscoversWrapper extends EntityBase {
    public EntityCarousels carousels;
}
