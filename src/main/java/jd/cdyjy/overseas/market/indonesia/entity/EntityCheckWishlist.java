package jd.cdyjy.overseas.market.indonesia.entity;

public class EntityCheckWishlist extends EntityBase {
    public boolean data;//the product is in the wish list
}
