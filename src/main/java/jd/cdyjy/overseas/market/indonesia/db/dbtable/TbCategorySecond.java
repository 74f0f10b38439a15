/*
 * Stores a second-level category as a row under the id of its first-level parent.
 * fillDataBySecondChild copies the id, name, f7 and f12 from the entity. It takes datetime from
 * the entity rather than stamping the current time, so the row keeps whatever cache time the
 * entity holds.
 */
package jd.cdyjy.overseas.market.indonesia.db.dbtable;

import jd.cdyjy.dbutils.db.TbBase;
import jd.cdyjy.dbutils.db.annotation.Column;
import jd.cdyjy.dbutils.db.annotation.Table;
import jd.cdyjy.overseas.market.indonesia.entity.EntityCategorySecond;

@Table(name = "category_second")
public class TbCategorySecond extends TbBase {
    @Column(column = "parentId")
    public long parentId;
    @Column(column = "f1")
    public long f1;
    @Column(column = "f4")
    public String f4;
    @Column(column = "f7")
    public long f7;
    @Column(column = "f12")
    public int f12;
    @Column(column = "datetime")
    public String datetime;

    public void fillDataBySecondChild(long parentId, EntityCategorySecond.Data data) {
        this.parentId = parentId;
        f1 = data.f1;
        f4 = data.f4;
        f7 = data.f7;
        f12 = data.f12;
        datetime = data.datetime;
    }
}
