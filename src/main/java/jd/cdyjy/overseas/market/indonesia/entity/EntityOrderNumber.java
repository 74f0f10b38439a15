/*
 * Everything sits inside data: order counts by state, plus disputes, collections and coupons as
 * ints, with the balance as a BigDecimal.
 */
package jd.cdyjy.overseas.market.indonesia.entity;

import java.math.BigDecimal;

/** Badge counts on the "mine" page. */
public class EntityOrderNumber extends EntityBase {
    public Data data;

    public static class Data {
        public int waitPayNum;
        public int cancelNum;
        public int waitEvaluateNum;
        public int disputeNums;
        public int collectionNum;
        /**
         * The balance is money, so it is a BigDecimal that keeps exact decimal digits, unlike the
         * int counts beside it.
         */
        public BigDecimal balance;
        public int couponNum;
    }
}
