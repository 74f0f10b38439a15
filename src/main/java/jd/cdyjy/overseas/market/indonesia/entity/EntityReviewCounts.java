/*
 * Review tallies: reviewCount holds the number of good reviews and the number of bad ones.
 */
package jd.cdyjy.overseas.market.indonesia.entity;

public class EntityReviewCounts extends EntityBase {
    public ReviewCount reviewCount;

    public static class ReviewCount {
        public int goodCount;
        public int badCount;
    }
}
