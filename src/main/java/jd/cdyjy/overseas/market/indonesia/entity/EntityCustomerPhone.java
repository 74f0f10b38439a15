package jd.cdyjy.overseas.market.indonesia.entity;

/** data holds the customer service phone number. */
public class EntityCustomerPhone extends EntityBase {
    public String data;
}
