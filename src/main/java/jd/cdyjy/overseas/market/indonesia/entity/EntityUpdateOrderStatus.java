package jd.cdyjy.overseas.market.indonesia.entity;

/** data is 1 when the status was changed. */
public class EntityUpdateOrderStatus extends EntityBase {
    public int data;
}
