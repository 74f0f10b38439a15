/*
 * Keeps seven columns, f1 to f7, for a cart SKU. Callers set the public fields directly, since the
 * class has no conversion methods.
 */
package jd.cdyjy.overseas.market.indonesia.db.dbtable;

import jd.cdyjy.dbutils.db.TbBase;
import jd.cdyjy.dbutils.db.annotation.Column;
import jd.cdyjy.dbutils.db.annotation.Table;

// 物流及关税
@Table(name = "shopping_cart_sku_logistics")
public class TbGcsCartSkuLogistics extends TbBase {
    /**
     * All seven columns are strings, so any numeric amount is stored as text.
     */
    @Column(column = "f1")
    public String f1;
    @Column(column = "f2")
    public String f2;
    @Column(column = "f3")
    public String f3;
    @Column(column = "f4")
    public String f4;
    @Column(column = "f5")
    public String f5;
    @Column(column = "f6")
    public String f6;
    @Column(column = "f7")
    public String f7;
}
