/*
 * Stores a third-level category as a row, grouped under its second level by groupId and groupName.
 * The caller passes both of these in, because the child entity does not hold them. This table has
 * no timestamp column.
 */
package jd.cdyjy.overseas.market.indonesia.db.dbtable;

import jd.cdyjy.dbutils.db.TbBase;
import jd.cdyjy.dbutils.db.annotation.Column;
import jd.cdyjy.dbutils.db.annotation.Table;
import jd.cdyjy.overseas.market.indonesia.entity.EntityCategorySecond;

/**
 * Third-level category, keyed by the id (groupId) and name of its second level.
 */
@Table(name = "category_third")
public class TbCategoryThird extends TbBase {
    @Column(column = "groupId")
    public long groupId;
    @Column(column = "groupName")
    public String groupName;
    @Column(column = "f1")
    public long f1;
    @Column(column = "f4")
    public String f4;
    @Column(column = "f7")
    public long f7;
    @Column(column = "f12")
    public int f12;

    /**
     * Rows are read back by EntityCategorySecond.Data.fillChildByDb, which ignores the group
     * columns.
     */
    public void fillDataByChild(long groupId, String groupName, EntityCategorySecond.Data child) {
        this.groupId = groupId;
        this.groupName = groupName;
        f1 = child.f1;
        f4 = child.f4;
        f7 = child.f7;
        f12 = child.f12;
    }
}
