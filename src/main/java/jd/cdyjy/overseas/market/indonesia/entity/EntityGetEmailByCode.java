package jd.cdyjy.overseas.market.indonesia.entity;

public class EntityGetEmailByCode extends EntityBase {
    public Data data;

    public static class Data {
        /** 1 when that way of resetting is available. */
        public int phoneStatus;
        public int emailStatus;
        public String email;
        public String phone;
    }
}
