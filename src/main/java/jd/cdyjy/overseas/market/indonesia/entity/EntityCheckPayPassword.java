package jd.cdyjy.overseas.market.indonesia.entity;

public class EntityCheckPayPassword extends EntityBase {
    public Data data;

    public static class Data {
        /** Tries left, shown with code S0040. */
        public int f2;
    }
}
