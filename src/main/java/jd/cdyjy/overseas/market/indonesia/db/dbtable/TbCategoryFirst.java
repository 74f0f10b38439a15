/*
 * Stores a first-level category (id f1, name f4) as a row and converts it back. Filling the row
 * stamps datetime with the current time, while convertFirstData returns only the id and name and
 * leaves the stamp in the row.
 */
package jd.cdyjy.overseas.market.indonesia.db.dbtable;

import jd.cdyjy.dbutils.db.TbBase;
import jd.cdyjy.dbutils.db.annotation.Column;
import jd.cdyjy.dbutils.db.annotation.Table;
import jd.cdyjy.overseas.market.indonesia.entity.EntityCategoryFirst;
import jd.cdyjy.overseas.market.indonesia.util.DateUtils;

@Table(name = "category_first")
public class TbCategoryFirst extends TbBase {
    @Column(column = "f1")
    public long f1;
    @Column(column = "f4")
    public String f4;
    /**
     * Text time from DateUtils.getFullDateTimeEN, set only by fillDataByFirstChild.
     */
    @Column(column = "datetime")
    public String datetime;

    /**
     * Also stamps datetime with the current time.
     */
    public void fillDataByFirstChild(EntityCategoryFirst.Data data) {
        f1 = data.f1;
        f4 = data.f4;
        datetime = DateUtils.getFullDateTimeEN();
    }

    public EntityCategoryFirst.Data convertFirstData() {
        EntityCategoryFirst.Data data = new EntityCategoryFirst.Data();
        data.f1 = f1;
        data.f4 = f4;
        return data;
    }
}
