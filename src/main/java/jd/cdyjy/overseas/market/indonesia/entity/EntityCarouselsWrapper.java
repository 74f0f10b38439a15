/*
 * Declares no fields beyond the common answer fields of EntityBase.
 */
package jd.cdyjy.overseas.market.indonesia.entity;

public class EntityCarouselsWrapper extends EntityBase {
}
