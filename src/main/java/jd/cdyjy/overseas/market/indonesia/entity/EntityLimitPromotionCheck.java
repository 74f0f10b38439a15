package jd.cdyjy.overseas.market.indonesia.entity;

/**
 * Whether a limited-time promotion runs, and in how many seconds its list is shown.
 */
public class EntityLimitPromotionCheck extends EntityBase {
    public EntityLimitPromotion data;

    public static class EntityLimitPromotion {
        public int limitPromotionSwitch;
        public Long id;
        public Long restShowBeginTime;
    }
}
