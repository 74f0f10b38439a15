/*
 * An answer type that declares no fields beyond those it inherits from EntityBase.
 */
package jd.cdyjy.overseas.market.indonesia.entity;

public class EntityDividedPayCost extends EntityBase {
}
