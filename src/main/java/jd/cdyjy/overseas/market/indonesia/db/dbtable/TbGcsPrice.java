/*
 * Holds one set of nine long price values as a row, each field bound by @Column to the column of
 * the same name. TbGcsShoppingCartItemDetailVo links to such a row through its f16 and fills it in
 * toTbItemDetailVo.
 */
package jd.cdyjy.overseas.market.indonesia.db.dbtable;

import jd.cdyjy.dbutils.db.TbBase;
import jd.cdyjy.dbutils.db.annotation.Column;
import jd.cdyjy.dbutils.db.annotation.Table;

@Table(name = "shopping_cart_price")
public class TbGcsPrice extends TbBase {
    @Column(column = "f1")
    public long f1; // long f1;添加商品时的jd.com的价格，不需要考虑优惠促销
    @Column(column = "f2")
    public long f2; // long f2;活动价格，包含了各种优惠及促销
    @Column(column = "f3")
    public long f3; // long f3;二手价格
    @Column(column = "f4")
    public long f4; // long f4;单价，购物车内店铺商品属性推广类型价格
    @Column(column = "f5")
    public long f5; // long f5;库存状态，购物车内店铺商品属性推广类型库存状态
    @Column(column = "f6")
    public long f6; // long f6;外销价格，添加到购物车时的外销价格（直接购买和购物车中的外销价格）
    @Column(column = "f7")
    public long f7; // long f7;京东价，添加到购物车时的京东价格（直接购买和购物车中的外销价格）
    @Column(column = "f8")
    public long f8; // long f8;多享免税价格（直接购买和购物车中的外销价格）
    @Column(column = "f9")
    public long f9; // long f9;我是卖家时，商品价格（外销的售卖价格）

    /**
     * Lists all nine fields in order; since they are primitives, any value never assigned prints
     * as 0 rather than null.
     */
    @Override
    public String toString() {
        return "TbGcsPrice [f1=" + f1 + ", f2=" + f2 + ", f3=" + f3 + ", f4=" + f4 + ", f5=" + f5 + ", f6=" + f6 + ", f7=" + f7 + ", f8=" + f8 + ", f9=" + f9 + "]";
    }
}
