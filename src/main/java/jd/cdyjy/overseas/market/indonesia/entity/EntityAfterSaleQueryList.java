/*
 * Parses a page of after-sale requests, each with its service id, product name, apply time, status
 * and 815-order flag, plus a total.
 */
package jd.cdyjy.overseas.market.indonesia.entity;

import java.util.ArrayList;

public class EntityAfterSaleQueryList extends EntityBase {
    public Data data;

    public static class Data {
        public ArrayList<Dispute> list;
        public int total;

        public static class Dispute {
            public long afsServiceId;
            public String productName;
            public String applyTime;
            public int status;
            public boolean is815Order;
        }
    }
}
