/*
 * A login answer: data carries the signed-in user's pin and email address.
 */
package jd.cdyjy.overseas.market.indonesia.entity;

public class EntityLogin extends EntityBase {
    public Data data;

    public static class Data {
        public String pin;
        public String email;
    }
}
