package jd.cdyjy.overseas.market.indonesia.entity;

/**
 * Number of pieces in the signed-in user's cart.
 */
public class EntityShoppingCartCount extends EntityBase {
    public int count;
}
