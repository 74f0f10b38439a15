/*
 * Parses an answer that carries only the common result fields.
 */
package jd.cdyjy.overseas.market.indonesia.entity;

public class EntityBatchCoupon extends EntityBase {
}
