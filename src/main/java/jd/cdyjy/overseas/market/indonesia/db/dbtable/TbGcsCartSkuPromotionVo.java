/*
 * Holds one cart item's promotion as a database row: the promotion number, type and link, other
 * text columns, and an identifier column. Callers fill the public fields directly.
 */
package jd.cdyjy.overseas.market.indonesia.db.dbtable;

import jd.cdyjy.dbutils.db.TbBase;
import jd.cdyjy.dbutils.db.annotation.Column;
import jd.cdyjy.dbutils.db.annotation.Table;

/**
 * Row form of a cart item's promotion (CartSkuPromotionVo); f6 is 0 where the entity has null.
 */
@Table(name = "shopping_cart_sku_promotionvo")
public class TbGcsCartSkuPromotionVo extends TbBase {
    @Column(column = "f1")
    public long f1; // 促销编号
    @Column(column = "f2")
    public int f2; // 促销类型
    @Column(column = "f3")
    public String f3;
    @Column(column = "f4")
    public String f4;
    @Column(column = "f5")
    public String f5;
    /**
     * A long cannot hold null, so a missing value reads back as 0 and cannot be told apart from a
     * real zero.
     */
    @Column(column = "f6")
    public long f6;
    @Column(column = "f7")
    public String f7;
    @Column(column = "f8")
    public String f8;
    @Column(column = "f9")
    public String f9;
    @Column(column = "f10")
    public String f10;
    @Column(column = "f11")
    public String f11;
    @Column(column = "f12")
    public String f12;
    @Column(column = "f13")
    public String f13; // 链接
    @Column(column = "identifier")
    public int identifier;
}
