package jd.cdyjy.overseas.market.indonesia.entity;

import java.util.List;

/** Orders the user may apply after-sale service for, one page. */
public class EntityAfterSaleOrder extends EntityBase {
    public Data data;

    public static class Data {
        /** Total number of orders. */
        public int f3;
        public List<ApplyAfterSaleOrder> f7;
    }

    public static class ApplyAfterSaleOrder {
        /** Order id, its SKUs, date, status code and whether it was applied for. */
        public long f1;
        public List<SKU> f2;
        public String f3;
        public String f4;
        public boolean f5;
    }

    public static class SKU {
        /** SKU id, quantity still returnable, name, bought quantity, image url. */
        public long f1;
        public int f2;
        public String f3;
        public int f4;
        public String f5;
    }

    public static class Product {
        /** SKU id, description, image url, price. */
        public long f1;
        public String f2;
        public String f3;
        public String f4;
    }
}
