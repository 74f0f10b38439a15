package jd.cdyjy.overseas.market.indonesia.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

/** One order with its products. */
public class EntityOrderInfo extends EntityBase {
    public Data data;

    public static class Data {
        /** Order id. */
        public long f1;
        /** Order type/status code, pay status, lock (2 = locked). */
        public int f3;
        public int f4;
        public int f5;
        /** Consignee name and address. */
        public String f7;
        public String f8;
        /** Shipper name and shipment number. */
        public String f9;
        public String f10;
        /** Payable, goods amount, shipping cost, discount. */
        public BigDecimal f15;
        public BigDecimal f17;
        public BigDecimal f19;
        public BigDecimal f26;
        public BigDecimal couponDisSell;
        public BigDecimal usedBalance;
        /** Payment type: 1, 2 or other. */
        public int f36;
        public int invoceType;
        /** Consignee phone. */
        public String f46;
        public ArrayList<ProductData> f48;
        /** Order date and pay url. */
        public String f54;
        public String f56;
        /** Pending and processed flags; the cancel bar hides when f57 && !f58. */
        public boolean f57;
        public boolean f58;
        /** True when no return may be applied for. */
        public boolean f59;
        /** Delivery type and status (3 and 2: cash on delivery, awaiting receipt). */
        public int f60;
        public int f61;
        /** Instalment amount. */
        public BigDecimal f62;
    }

    public static class ProductData implements Serializable {
        private static final long serialVersionUID = 1L;
        /** SKU id, product id, description, image url. */
        public long f1;
        public long f2;
        public String f3;
        public String f4;
        /** Quantity. */
        public int f8;
        /** Price. */
        public BigDecimal f11;
        /** Colour/spec text. */
        public String f19;
        /** Already evaluated. */
        public boolean f24;
        /** Units still open to an after-sale application. */
        public int canDisputeNums;
    }
}
