/*
 * Account safety state: the number of cards, the bound phone, and whether a payment password
 * exists.
 */
package jd.cdyjy.overseas.market.indonesia.entity;

public class EntitySafetyCenterInfo extends EntityBase {
    public Data data;

    public static class Data {
        public int cardNum;
        public String bindingPhone;
        public boolean hasPaymentPassword;
    }
}
