/*
 * Holds one shopping cart SKU as a database row, field for field with the cart entity. It stores
 * the product number, SKU number, image, stock, name and specification, plus other text columns.
 * Its fields are public and filled directly by callers, since the class has no conversion methods.
 */
package jd.cdyjy.overseas.market.indonesia.db.dbtable;

import jd.cdyjy.dbutils.db.TbBase;
import jd.cdyjy.dbutils.db.annotation.Column;
import jd.cdyjy.dbutils.db.annotation.Table;

/**
 * Row form of EntityGcs...ShoppingCartItemDetailVo.CartSkuInfoVo, column for column.
 */
@Table(name = "shopping_cart_sku_infovo")
public class TbGcsCartSkuInfoVo extends TbBase {
    /**
     * Product and SKU numbers are longs; every other column except the stock count f4 is text.
     */
    @Column(column = "f1")
    public long f1; // 商品编号
    @Column(column = "f2")
    public long f2; // sku编号
    @Column(column = "f3")
    public String f3; // 图片
    @Column(column = "f4")
    public int f4; // 库存
    @Column(column = "f5")
    public String f5;
    @Column(column = "f6")
    public String f6;
    @Column(column = "f7")
    public String f7;
    @Column(column = "f8")
    public String f8;
    @Column(column = "f9")
    public String f9;
    @Column(column = "f10")
    public String f10; // 名称
    @Column(column = "f11")
    public String f11; // 规格
    @Column(column = "f12")
    public String f12;
    @Column(column = "f13")
    public String f13;
    @Column(column = "f14")
    public String f14;
    @Column(column = "f15")
    public String f15;
    @Column(column = "f16")
    public String f16;
    @Column(column = "f17")
    public String f17;
    @Column(column = "f18")
    public String f18;
    @Column(column = "f19")
    public String f19;
    @Column(column = "f20")
    public String f20;
}
