package jd.cdyjy.overseas.market.indonesia.entity;

/** data holds the bound email, empty when none is bound. */
public class EntityCheckBindEmail extends EntityBase {
    public String data;
}
