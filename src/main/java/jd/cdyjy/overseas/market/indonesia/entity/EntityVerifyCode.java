package jd.cdyjy.overseas.market.indonesia.entity;

/** tokne is the buy token handed to the order page. */
public class EntityVerifyCode extends EntityBase {
    public String tokne;
}
