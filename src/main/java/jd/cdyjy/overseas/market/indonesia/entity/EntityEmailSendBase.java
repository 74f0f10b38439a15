package jd.cdyjy.overseas.market.indonesia.entity;

/** data holds the address the email went to. */
public class EntityEmailSendBase extends EntityBase {
    public String data;
}
