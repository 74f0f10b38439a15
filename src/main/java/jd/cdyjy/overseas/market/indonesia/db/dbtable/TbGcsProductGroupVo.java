/*
 * Describes one row whose f1 is an int column and whose f2 and f3 refer, through @Foreign on id,
 * to a TbGcsShoppingCartItemDetailVo row and a TbGcsCartCombinationPromotion row;
 * TbGcsShoppingCartItemCategoryVo keeps a list of these in its f16.
 */
package jd.cdyjy.overseas.market.indonesia.db.dbtable;

import jd.cdyjy.dbutils.db.TbBase;
import jd.cdyjy.dbutils.db.annotation.Column;
import jd.cdyjy.dbutils.db.annotation.Foreign;
import jd.cdyjy.dbutils.db.annotation.Table;

@Table(name = "shoppping_cart_product_groupvo")
public class TbGcsProductGroupVo extends TbBase {
    @Column(column = "f1")
    public int f1; // int f1;赠送的数量
    @Foreign (column = "f2", foreign = "id")
    public TbGcsShoppingCartItemDetailVo f2; //TbGcsShoppingCartItemDetailVo f2;赠送的商品
    @Foreign (column = "f3", foreign = "id")
    public TbGcsCartCombinationPromotion f3; //TbGcsCartCombinationPromotion f3;赠送商品的信息

    // 所属商品的domain id
    @Column(column = "parentId")
    public int parentId;

    @Column(column = "identifier")
    public int identifier;

    /**
     * Prints f1 and the linked rows' own string forms for f2 and f3, or null where a link is
     * unset; parentId and identifier are left out.
     */
    @Override
    public String toString() {
        return "TbGcsShoppingCartItemDetailVo [" +
                "f1=" + f1 +
                ",f2=" + f2 +
                ", f3=" + f3 + "]";
    }
}
