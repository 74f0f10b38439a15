/*
 * A balance answer: data holds the amount as an exact BigDecimal and f5 holds the note shown under
 * it.
 */
package jd.cdyjy.overseas.market.indonesia.entity;

import java.math.BigDecimal;

public class EntityGetBalance extends EntityBase {
    public Data data;

    public static class Data {
        public BigDecimal amount;
        /** Note shown under the balance. */
        public String f5;
    }
}
