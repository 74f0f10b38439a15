/*
 * Stores one cart category entry as a row, with scalar columns plus two foreign links: f16 to a
 * list of TbGcsProductGroupVo rows and f15 to a TbGcsPrice row. String columns such as f7 and f9
 * are kept exactly as given, with no parsing in this class.
 */
package jd.cdyjy.overseas.market.indonesia.db.dbtable;

import java.util.List;

import jd.cdyjy.dbutils.db.TbBase;
import jd.cdyjy.dbutils.db.annotation.Column;
import jd.cdyjy.dbutils.db.annotation.Foreign;
import jd.cdyjy.dbutils.db.annotation.Table;

@Table(name = "shoppping_cart_shoppingcart_item_categoryvo")
public class TbGcsShoppingCartItemCategoryVo extends TbBase {
    @Column(column = "f2")
    public String f2; // String f2;购物车子分类名称
    @Foreign (column = "f16", foreign = "id")
    public List<TbGcsProductGroupVo> f16; // List<ProductGroupVo> f16;促销赠送商品列表
    @Column(column = "f6")
    public long f6; // long f6;购物车子分类编号
    @Column(column = "f7")
    public String f7; // String f7;可使用的优惠券IDs
    @Column(column = "f8")
    public String f8;
    @Column(column = "f9")
    public String f9; // String f9;不可用的优惠券IDs
    @Column(column = "f10")
    public String f10; // String f10;促销活动ID
    @Column(column = "f11")
    public String f11; // String f11;是否平邮上品,Y任意一件商品TG上网选择平邮，N任意一件商品TG上网选择非平邮
    @Column(column = "f12")
    public String f12; // String f12;是否缺货。Y 部商品缺货 或 全部商品缺货，N全部商品有货
    @Column(column = "f13")
    public int f13; // int f13;1-条目层级  2-促销  3-商品  4-赠品  5-费用
    @Column(column = "f14")
    public int f14; // int f14;防止重复的id。
    @Foreign (column = "f15", foreign = "id")
    public TbGcsPrice f15; // GcsPrice f15;
    @Column(column = "identifier")
    public int identifier;


    /**
     * Concatenates every field except identifier; f16 prints through the list's own toString, so
     * each contained TbGcsProductGroupVo appears in its bracketed form, and a null f16 or f15
     * prints as null.
     */
    @Override
    public String toString() {
        return "TbGcsShoppingCartItemCategoryVo [f2=" + f2 + ", f16=" + f16 + ", f6=" + f6 + ", f7=" + f7 + ", f8=" + f8 + ", f9=" + f9 + " , f10=" + f10 + ", f11=" + f11 + ", f12=" + f12 + ", f13=" + f13 + ", f14=" + f14 + ", f15=" + f15 + "]";
    }
}
