package jd.cdyjy.overseas.market.indonesia.entity;

public class EntityCheckWishlist extends EntityBase {
}
