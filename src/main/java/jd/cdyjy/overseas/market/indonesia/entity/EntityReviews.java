package jd.cdyjy.overseas.market.indonesia.entity;

import java.util.List;

/**
 * One page of a product's reviews, grouped by sku.
 */
public class EntityReviews extends EntityBase {
    public EntityReviewsInfo reviewsInfo;

    public static class EntityReviewsInfo {
        public int total;//all reviews on the server
        public List<EntitySkuReview> skuReviews;

        public static class EntitySkuReview {
            public String userPin;
            public List<EntityReview> reviews;

            public static class EntityReview {
                public int commentType;//star count
                public long commentDate;//ms
                public String content;
            }
        }
    }
}
