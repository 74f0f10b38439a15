/*
 * Maps one coupon record to a database row: @Table gives the table name, and each @Column binds a
 * public field to the column of the same name.
 */
package jd.cdyjy.overseas.market.indonesia.db.dbtable;

import jd.cdyjy.dbutils.db.TbBase;
import jd.cdyjy.dbutils.db.annotation.Column;
import jd.cdyjy.dbutils.db.annotation.Table;

@Table(name = "shoppping_cart_couponVo")
public class TbGcsCouponVo extends TbBase {
    @Column(column = "f1")
    public String f1; // String f1;优惠券面值，例如满100减40 为"40"
    @Column(column = "f2")
    public boolean f2; // boolean f2;优惠券是否已经领取
    @Column(column = "f3")
    public String f3; // String f3;优惠券id
    @Column(column = "f4")
    public int f4; // int f4;优惠券种类
    @Column(column = "f6")
    public int f6; // int f6;默认为0，0:  可叠加使用
    @Column(column = "f5")
    public String f5; //String f5;优惠券说明文本描述

    /**
     * Builds a one-line summary of f1, f2, f3, f4 and f6; f5 is not included in the text.
     */
    @Override
    public String toString() {
        return "TbGcsCouponVo [f1=" + f1 + ", f2=" + f2 + ", f3=" + f3 + ", f4=" + f4 + ", f6=" + f6 + "]";
    }
}
