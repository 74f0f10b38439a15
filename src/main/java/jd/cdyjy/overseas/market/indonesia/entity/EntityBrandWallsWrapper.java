/*
 * Wraps the brand wall list with the common answer fields.
 */
package jd.cdyjy.overseas.market.indonesia.entity;

public class EntityBrandWallsWrapper extends EntityBase {
    public EntityBrandWalls brandWalls;
}
