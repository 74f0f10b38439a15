package jd.cdyjy.overseas.market.indonesia.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** One page of the user's orders. */
public class EntityOrderList extends EntityBase {
    public Data data;

    public static class Data {
        /** Total number of orders. */
        public int f3;
        public List<OrderData> f7;
    }

    public static class OrderData {
        /** Order id and type/status code. */
        public long f2;
        public int f3;
        public ArrayList<ProductData> f44;
        /** Pay status and pay url. */
        public int f48;
        public String f50;
        /** 1 while a finished order still has products to evaluate, else 0. */
        public int hasComment;
        /** 2 = locked. */
        public int locked;
        public BigDecimal payTotalBuy;
        public boolean isPending;
        public boolean isProcessed;
        public int deliveryType;
        public int deliveryStatus;
    }

    public static class ProductData implements Serializable {
        private static final long serialVersionUID = 1L;
        /** SKU id, product id, name, image url, quantity. */
        public long f1;
        public long f2;
        public String f3;
        public String f4;
        public int f8;
        public BigDecimal jdPriceBuy;
        /** Colour/spec text. */
        public String sales;
    }
}
