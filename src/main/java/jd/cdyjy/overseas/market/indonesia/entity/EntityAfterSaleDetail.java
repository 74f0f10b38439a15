/*
 * Parses the detail answer for one after-sale service: its id, status, booking time and expected
 * handling, and where to ship the goods. It also covers how the service was handled with its
 * suggested refunds, the time each progress node was reached, and the products and images
 * involved. The nested classes mirror the JSON objects and have no behaviour.
 */
package jd.cdyjy.overseas.market.indonesia.entity;

import java.math.BigDecimal;
import java.util.List;

public class EntityAfterSaleDetail extends EntityBase {
    public Data data;

    public static class Data {
        public long afsServiceId;
        public int status;
        public String bookTime;
        /** 1 return, 2 exchange, 3 repair. */
        public int customerExpect;
        public ShippingInfo shippingInfo;
        public DealInfo dealInfo;
        public List<NodeStatus> nodeStatusList;
        public List<Product> products;
        public List<String> images;

        public static class ShippingInfo {
            public String wmsAddr;
            public String wmsContactUser;
            public String wmsContactTel;
        }

        public static class DealInfo {
            public int customerExpect;
            public int processResult;
            public String questionDesc;
            public List<AfsRefund> refundDetailList;
        }

        public static class AfsRefund {
            public int refundType;
            /**
             * BigDecimal keeps the suggested refund amount exact, without binary floating-point
             * rounding.
             */
            public BigDecimal suggestAmount;
        }

        public static class NodeStatus {
            public int nodeCode;
            public String arriveTime;
        }

        public static class Product {
            public String img;
            public String productName;
            public int num;
        }
    }
}
