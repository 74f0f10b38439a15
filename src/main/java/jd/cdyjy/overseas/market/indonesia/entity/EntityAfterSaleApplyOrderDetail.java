package jd.cdyjy.overseas.market.indonesia.entity;

import java.util.List;

/** What may be applied for on one SKU of an order. */
public class EntityAfterSaleApplyOrderDetail extends EntityBase {
    public Data data;

    public static class Data {
        /** Order id, SKU id, count that may still be applied for. */
        public long f1;
        public long f2;
        public int f3;
        /** Allowed service types (1 return, 2 exchange, 3 repair) and refund types. */
        public List<Integer> f4;
        public List<Integer> f5;
        /** Has a balance account. */
        public boolean f6;
        /** Order time and status. */
        public String f7;
        public String f8;
        public List<EntityAfterSaleOrder.Product> f10;
        public Address f11;
        /** Bought count. */
        public int f12;
        /** 815 order flag. */
        public boolean f13;
    }

    /** The order's address; fields as in EntityAdrs.Data. */
    public static class Address {
        public String f3;
        public String f4;
        public String f5;
        public String f6;
        public int f7;
        public int f8;
        public int f9;
        public int f10;
        public String f12;
        public String f16;
        public String f17;
        public String f18;
        public String f19;
    }
}
