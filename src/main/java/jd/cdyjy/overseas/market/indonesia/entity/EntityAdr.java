package jd.cdyjy.overseas.market.indonesia.entity;

/** The saved or deleted address. */
public class EntityAdr extends EntityBase {
    public EntityAdrs.Data data;
}
