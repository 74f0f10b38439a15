package jd.cdyjy.overseas.market.indonesia.entity;

import java.util.ArrayList;
import java.util.List;

/** Result of submitting an order. */
public class EntitySubmitOrder extends EntityBase {
    public Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /** Submitted. */
        public boolean f2;
        /** New order ids. */
        public List<Long> f3;
        /** Why it failed, with code "-1". */
        public OneF4 f4;
        /** Pay url, and whether to open it. */
        public String f5;
        public boolean f7;
        /** Error code with code "-1". */
        public int f8;
    }

    /** The items that stopped the order, by error. */
    public static class OneF4 {
        public ArrayList<TwoF29> f28;
        public ArrayList<TwoF29> f29;
        public ArrayList<TwoF29> f37;
    }

    public static class TwoF29 {
        public ThreeF9 f9;
    }

    public static class ThreeF9 {
        /** Image url and name. */
        public String f3;
        public String f10;
    }
}
