package jd.cdyjy.overseas.market.indonesia.db.dbtable;

import jd.cdyjy.dbutils.db.TbBase;
import jd.cdyjy.dbutils.db.annotation.Column;
import jd.cdyjy.dbutils.db.annotation.Table;

// 前缀为global-common-service
@Table(name = "shopping_cart_product_info")
public class TbGcsProductInfo extends TbBase {
    /**
     * This row has no toString override, so logging it shows only the default Object text. f3 is a
     * count, and f5 and f6 are int codes.
     */
    @Column(column = "f1")
    public long f1; //long f1;商品属性编号
    @Column(column = "f2")
    public long f2; // long f2;商品编号
    @Column(column = "f3")
    public int f3; // int f3;商品数量
    @Column(column = "f4")
    public long f4; // long f4;商品属性编号
    @Column(column = "f5")
    public int f5; // int f5;商品是否有库存
    @Column(column = "f6")
    public int f6; // int f6;商品上下架，条目多样
}
