/*
 * Converts brand wall tiles between the server entity and a database row. fillDataByEntity copies
 * the four tile fields and stamps datetime with the current time from DateUtils. convertDataByDb
 * copies those fields back into a new entity and leaves the timestamp behind, because the entity
 * has no field for it.
 */
package jd.cdyjy.overseas.market.indonesia.db.dbtable;

import jd.cdyjy.dbutils.db.TbBase;
import jd.cdyjy.dbutils.db.annotation.Column;
import jd.cdyjy.dbutils.db.annotation.Table;
import jd.cdyjy.overseas.market.indonesia.entity.EntityBrandWalls;
import jd.cdyjy.overseas.market.indonesia.util.DateUtils;

/**
 * Cached brand wall tile. datetime is when it was saved, for the one-day freshness check.
 */
@Table(name = "brand_wall")
public class TbBrandWall extends TbBase {
    @Column(column = "brandId")
    public long brandId;
    @Column(column = "categoryId")
    public String categoryId;
    @Column(column = "keywords")
    public String keywords;
    @Column(column = "image")
    public String image;
    @Column(column = "datetime")
    public String datetime;

    public void fillDataByEntity(EntityBrandWalls.EntityBrandWall entity) {
        brandId = entity.brandId;
        categoryId = entity.categoryId;
        keywords = entity.keywords;
        image = entity.image;
        datetime = DateUtils.getFullDateTimeEN();
    }

    /**
     * Each call builds a fresh entity, so changes to it never reach this row.
     */
    public EntityBrandWalls.EntityBrandWall convertDataByDb() {
        EntityBrandWalls.EntityBrandWall entity = new EntityBrandWalls.EntityBrandWall();
        entity.brandId = brandId;
        entity.categoryId = categoryId;
        entity.keywords = keywords;
        entity.image = image;
        return entity;
    }
}
