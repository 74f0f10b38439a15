package jd.cdyjy.overseas.market.indonesia.entity;

import java.util.List;

/**
 * Suits offered with a product.
 */
public class EntitySuitPromotions extends EntityBase {
    public List<EntityGcs.Gcs.SuitPromotion> data;
}
