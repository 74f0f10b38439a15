/*
 * Parses a list of coupons; each serializable item carries a coupon id, grant id and name.
 */
package jd.cdyjy.overseas.market.indonesia.entity;

import java.io.Serializable;
import java.util.List;

public class EntityCouponList extends EntityBase {
    public List<EntityCoupon> data;

    public static class EntityCoupon implements Serializable {
        public long couponId;
        public long grantId;
        public String couponName;
    }
}
