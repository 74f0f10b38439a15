package jd.cdyjy.overseas.market.indonesia.entity;

/**
 * Answer of adding to the cart; count is the cart's new piece count, 0 when not given.
 */
public class EntityAddToShoppingCart extends EntityBase {
    public int count;
}
