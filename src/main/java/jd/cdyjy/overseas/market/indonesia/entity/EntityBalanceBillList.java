package jd.cdyjy.overseas.market.indonesia.entity;

import java.util.List;

public class EntityBalanceBillList extends EntityBase {
    public Data data;

    public static class Data {
        /** Current balance. */
        public int f1;
        public List<BillData> f2;
        /** Total number of bills. */
        public int f3;
    }

    public static class BillData {
        public String payno;
        public String transactionTime;
        public String transactionAmount;
        public String unit;
        /** "0" is an expense, anything else an income. */
        public String type;
    }
}
