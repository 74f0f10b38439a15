package jd.cdyjy.overseas.market.indonesia.entity;

/** data tells whether the user has a balance account. */
public class EntityQueryPayAccount extends EntityBase {
    public boolean data;
}
