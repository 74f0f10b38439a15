/*
 * Represents one cart item as a row and converts an entity item into that row. Besides scalar
 * columns, the row has five foreign links (f9, f11, f13, f16 and f18) to their own row types, plus
 * cart-state columns such as cartChecked and sellerId. toTbItemDetailVo walks the entity field by
 * field, building a fresh nested row for each linked object the entity has and leaving the link
 * null when it has none. The result therefore shares no nested objects with the entity. Nothing in
 * this class writes to a database itself.
 */
package jd.cdyjy.overseas.market.indonesia.db.dbtable;

import jd.cdyjy.dbutils.db.TbBase;
import jd.cdyjy.dbutils.db.annotation.Column;
import jd.cdyjy.dbutils.db.annotation.Foreign;
import jd.cdyjy.dbutils.db.annotation.Table;
import jd.cdyjy.overseas.market.indonesia.entity.EntityGcs;

@Table(name = "shoppping_cart_shoppingcart_item_detailvo")
public class TbGcsShoppingCartItemDetailVo extends TbBase {
    @Column(column = "f1")
    public long f1; // long f1;套装编号，编号为0：表示不是套装商品
    @Column(column = "f2")
    public long f2; // long f2;套装所属类型
    @Column(column = "f3")
    // 商品的基本信息
    public int f3; // int f3;商品数量
    @Column(column = "f4")
    public int f4; // int f4;商品在库状态 0：无货 17：有货 40：配货
    @Column(column = "f5")
    public int f5; // int f5;该商品已被管理员删除 1: 商品已被删除 0: 商品未被删除
    @Column(column = "f6")
    public int f6; // int f6;商品国内上下架状态 1：商品已下架支持移除 0：商品上架中
    @Column(column = "f7")
    public long f7;
    @Column(column = "f8")
    public String f8; // String f8;商品属性颜色
    /**
     * Linked row that toTbItemDetailVo builds from the entity's f9, or null when the entity has
     * none.
     */
    @Foreign (column = "f9", foreign = "id")
    public TbGcsCartSkuInfoVo f9; // CartSkuInfoVo f9; 商品的详细信息
    @Column(column = "f10")
    public boolean f10; // boolean f10;是否可以上网选择
    @Foreign (column = "f11", foreign = "id")
    public TbGcsCartSkuPromotionVo f11; // TbGcsCartSkuPromotionVo f11;促销条目
    @Column(column = "f12")
    public int f12; // int f12;标识商品来源。1：商品 2：预约 3：套装 4：赠品
    @Foreign (column = "f13", foreign = "id")
    public TbGcsCartSkuLogistics f13; // TbGcsCartSkuLogistics f13;物流及关税
    @Column(column = "f14")
    public String f14; // String f14;暂为空
    @Column(column = "f15")
    public String f15; // String f15;商品条目编号

    /**
     * Price row; each of its nine longs stays 0 for any entity price value that was null at
     * conversion.
     */
    @Foreign (column = "f16", foreign = "id")
    public TbGcsPrice f16; // TbGcsPrice f16;
    @Column(column = "f17")
    public boolean f17; // boolean f17;是否可使用优惠券
    @Foreign (column = "f18", foreign = "id")
    public TbGcsCartSkuPromotionVo f18; // TbGcsCartSkuPromotionVo f18;加价购条目


    /**
     * cartChecked, deleteChecked, identifier and parentId are copied from the entity by
     * toTbItemDetailVo; sellerId is not set there.
     */
    @Column(column = "cartChecked")
    public boolean cartChecked;
    @Column(column = "deleteChecked")
    public boolean deleteChecked;
    /**
     * Stored as text here, unlike the int identifier column of TbGcsProductGroupVo and
     * TbGcsShoppingCartItemCategoryVo.
     */
    @Column(column = "identifier")
    public String identifier;
    // 所属商品的domain id
    @Column(column = "parentId")
    public int parentId;
    @Column(column = "sellerId")
    public long sellerId;

    /**
     * Lists all 23 fields in declaration order; linked rows print through their own toString, and
     * null links print as null.
     */
    @Override
    public String toString() {
        return "TbGcsShoppingCartItemDetailVo [" +
                "f1=" + f1 +
                ",f2=" + f2 +
                ", f3=" + f3 +
                ",f4=" + f4 +
                ",f5=" + f5 +
                ",f6=" + f6 +
                ",f7=" + f7 +
                ",f8=" + f8 +
                ",f9=" + f9 +
                ", f10=" + f10 +
                ", f11=" + f11 +
                ", f12=" + f12 +
                ", f13=" + f13 +
                ", f14=" + f14 +
                ", f15=" + f15 +
                ", f16=" + f16 +
                ", f17=" + f17 +
                ", f18=" + f18 +
                ", cartChecked=" + cartChecked +
                ", deleteChecked=" + deleteChecked +
                ", identifier=" + identifier +
                ", parentId=" + parentId +
                ", sellerId=" + sellerId +
                "]";
    }

    /**
     * Returns null for a null entity; otherwise it returns a new row whose scalar fields equal the
     * entity's and whose linked rows are freshly built copies. Example: an entity with f9 set and
     * f11 null yields a row with a new TbGcsCartSkuInfoVo in f9 and f11 left null.
     */
    public static TbGcsShoppingCartItemDetailVo toTbItemDetailVo(EntityGcs.Gcs.ShoppingCartItemCategoryVo.ShoppingCartItemDetailVo itemDetail){
        // Starts as null, so a null entity skips the whole copy and falls straight through to the
        // return.
        TbGcsShoppingCartItemDetailVo tmpTbGcsShoppingCartItemDetailVo = null;
        if (null != itemDetail) {
            tmpTbGcsShoppingCartItemDetailVo = new TbGcsShoppingCartItemDetailVo();
            // f1 to f8 are plain values copied one to one, before any nested object is handled.
            tmpTbGcsShoppingCartItemDetailVo.f1 = itemDetail.f1;
            tmpTbGcsShoppingCartItemDetailVo.f2 = itemDetail.f2;
            tmpTbGcsShoppingCartItemDetailVo.f3 = itemDetail.f3;
            tmpTbGcsShoppingCartItemDetailVo.f4 = itemDetail.f4;
            tmpTbGcsShoppingCartItemDetailVo.f5 = itemDetail.f5;
            tmpTbGcsShoppingCartItemDetailVo.f6 = itemDetail.f6;
            tmpTbGcsShoppingCartItemDetailVo.f7 = itemDetail.f7;
            tmpTbGcsShoppingCartItemDetailVo.f8 = itemDetail.f8;

            // 设置f9
            if (null != itemDetail.f9) {
                // Nested objects are copied only when present; a new TbGcsCartSkuInfoVo receives
                // the twenty fields f1 to f20, so the row never shares the entity's object.
                tmpTbGcsShoppingCartItemDetailVo.f9 = new TbGcsCartSkuInfoVo();
                tmpTbGcsShoppingCartItemDetailVo.f9.f1 = itemDetail.f9.f1;
                tmpTbGcsShoppingCartItemDetailVo.f9.f2 = itemDetail.f9.f2;
                tmpTbGcsShoppingCartItemDetailVo.f9.f3 = itemDetail.f9.f3;
                tmpTbGcsShoppingCartItemDetailVo.f9.f4 = itemDetail.f9.f4;
                tmpTbGcsShoppingCartItemDetailVo.f9.f5 = itemDetail.f9.f5;
                tmpTbGcsShoppingCartItemDetailVo.f9.f6 = itemDetail.f9.f6;
                tmpTbGcsShoppingCartItemDetailVo.f9.f7 = itemDetail.f9.f7;
                tmpTbGcsShoppingCartItemDetailVo.f9.f8 = itemDetail.f9.f8;
                tmpTbGcsShoppingCartItemDetailVo.f9.f9 = itemDetail.f9.f9;
                tmpTbGcsShoppingCartItemDetailVo.f9.f10 = itemDetail.f9.f10;
                tmpTbGcsShoppingCartItemDetailVo.f9.f11 = itemDetail.f9.f11;
                tmpTbGcsShoppingCartItemDetailVo.f9.f12 = itemDetail.f9.f12;
                tmpTbGcsShoppingCartItemDetailVo.f9.f13 = itemDetail.f9.f13;
                tmpTbGcsShoppingCartItemDetailVo.f9.f14 = itemDetail.f9.f14;
                tmpTbGcsShoppingCartItemDetailVo.f9.f15 = itemDetail.f9.f15;
                tmpTbGcsShoppingCartItemDetailVo.f9.f16 = itemDetail.f9.f16;
                tmpTbGcsShoppingCartItemDetailVo.f9.f17 = itemDetail.f9.f17;
                tmpTbGcsShoppingCartItemDetailVo.f9.f18 = itemDetail.f9.f18;
                tmpTbGcsShoppingCartItemDetailVo.f9.f19 = itemDetail.f9.f19;
                tmpTbGcsShoppingCartItemDetailVo.f9.f20 = itemDetail.f9.f20;
            }

            tmpTbGcsShoppingCartItemDetailVo.f10 = itemDetail.f10;

            // The promotion link follows the same pattern: a new TbGcsCartSkuPromotionVo receives
            // f1 to f13 and identifier from the entity's f11.
            if (null != itemDetail.f11) {
                tmpTbGcsShoppingCartItemDetailVo.f11 = new TbGcsCartSkuPromotionVo();
                tmpTbGcsShoppingCartItemDetailVo.f11.f1 = itemDetail.f11.f1;
                tmpTbGcsShoppingCartItemDetailVo.f11.f2 = itemDetail.f11.f2;
                tmpTbGcsShoppingCartItemDetailVo.f11.f3 = itemDetail.f11.f3;
                tmpTbGcsShoppingCartItemDetailVo.f11.f4 = itemDetail.f11.f4;
                tmpTbGcsShoppingCartItemDetailVo.f11.f5 = itemDetail.f11.f5;
                // The source f6 is an object read through longValue(), so it is checked for null
                // first; when it is null, the row's f6 keeps the value a new
                // TbGcsCartSkuPromotionVo starts with, and no exception is thrown.
                if (null != itemDetail.f11.f6) {
                    tmpTbGcsShoppingCartItemDetailVo.f11.f6 = itemDetail.f11.f6.longValue();
                }
                tmpTbGcsShoppingCartItemDetailVo.f11.f7 = itemDetail.f11.f7;

                tmpTbGcsShoppingCartItemDetailVo.f11.f8 = itemDetail.f11.f8;
                tmpTbGcsShoppingCartItemDetailVo.f11.f9 = itemDetail.f11.f9;
                tmpTbGcsShoppingCartItemDetailVo.f11.f10 = itemDetail.f11.f10;
                tmpTbGcsShoppingCartItemDetailVo.f11.f11 = itemDetail.f11.f11;
                tmpTbGcsShoppingCartItemDetailVo.f11.f12 = itemDetail.f11.f12;
                tmpTbGcsShoppingCartItemDetailVo.f11.f13 = itemDetail.f11.f13;

                tmpTbGcsShoppingCartItemDetailVo.f11.identifier = itemDetail.f11.identifier;
            }

            tmpTbGcsShoppingCartItemDetailVo.f12 = itemDetail.f12;


            // Logistics link: a new TbGcsCartSkuLogistics receives f1 to f7, or f13 stays null
            // when the entity has none.
            if (null != itemDetail.f13) {
                tmpTbGcsShoppingCartItemDetailVo.f13 = new TbGcsCartSkuLogistics();
                tmpTbGcsShoppingCartItemDetailVo.f13.f1 = itemDetail.f13.f1;
                tmpTbGcsShoppingCartItemDetailVo.f13.f2 = itemDetail.f13.f2;
                tmpTbGcsShoppingCartItemDetailVo.f13.f3 = itemDetail.f13.f3;
                tmpTbGcsShoppingCartItemDetailVo.f13.f4 = itemDetail.f13.f4;
                tmpTbGcsShoppingCartItemDetailVo.f13.f5 = itemDetail.f13.f5;
                tmpTbGcsShoppingCartItemDetailVo.f13.f6 = itemDetail.f13.f6;
                tmpTbGcsShoppingCartItemDetailVo.f13.f7 = itemDetail.f13.f7;
            }

            // f14 and f15 are copied as they are, null included.
            tmpTbGcsShoppingCartItemDetailVo.f14 = itemDetail.f14;

            tmpTbGcsShoppingCartItemDetailVo.f15 = itemDetail.f15;

            // Each of the nine source price values is an object that is checked for null before
            // longValue(), because TbGcsPrice stores primitive longs. Example: source f1 = 12000
            // and f2 = null give a row price with f1 = 12000 and f2 = 0. After conversion, a
            // stored 0 cannot be told apart from a missing value.
            if (null != itemDetail.f16) {

                tmpTbGcsShoppingCartItemDetailVo.f16 = new TbGcsPrice();
                if (null != itemDetail.f16.f1) {
                    tmpTbGcsShoppingCartItemDetailVo.f16.f1 = itemDetail.f16.f1.longValue();
                }
                if (null != itemDetail.f16.f2) {
                    tmpTbGcsShoppingCartItemDetailVo.f16.f2 = itemDetail.f16.f2.longValue();
                }
                if (null != itemDetail.f16.f3) {
                    tmpTbGcsShoppingCartItemDetailVo.f16.f3 = itemDetail.f16.f3.longValue();
                }
                if (null != itemDetail.f16.f4) {
                    tmpTbGcsShoppingCartItemDetailVo.f16.f4 = itemDetail.f16.f4.longValue();
                }
                if (null != itemDetail.f16.f5) {
                    tmpTbGcsShoppingCartItemDetailVo.f16.f5 = itemDetail.f16.f5.longValue();
                }
                if (null != itemDetail.f16.f6) {
                    tmpTbGcsShoppingCartItemDetailVo.f16.f6 = itemDetail.f16.f6.longValue();
                }
                if (null != itemDetail.f16.f7) {
                    tmpTbGcsShoppingCartItemDetailVo.f16.f7 = itemDetail.f16.f7.longValue();
                }
                if (null != itemDetail.f16.f8) {
                    tmpTbGcsShoppingCartItemDetailVo.f16.f8 = itemDetail.f16.f8.longValue();
                }
                if (null != itemDetail.f16.f9) {
                    tmpTbGcsShoppingCartItemDetailVo.f16.f9 = itemDetail.f16.f9.longValue();
                }
            }


            tmpTbGcsShoppingCartItemDetailVo.f17 = itemDetail.f17;

            // The add-on promotion link is converted exactly like f11 above, including the null
            // check on f6. The two links always get separate TbGcsCartSkuPromotionVo objects, even
            // when they hold the same values.
            if (null != itemDetail.f18) {
                tmpTbGcsShoppingCartItemDetailVo.f18 = new TbGcsCartSkuPromotionVo();
                tmpTbGcsShoppingCartItemDetailVo.f18.f1 = itemDetail.f18.f1;
                tmpTbGcsShoppingCartItemDetailVo.f18.f2 = itemDetail.f18.f2;
                tmpTbGcsShoppingCartItemDetailVo.f18.f3 = itemDetail.f18.f3;
                tmpTbGcsShoppingCartItemDetailVo.f18.f4 = itemDetail.f18.f4;
                tmpTbGcsShoppingCartItemDetailVo.f18.f5 = itemDetail.f18.f5;
                if (null != itemDetail.f18.f6) {
                    tmpTbGcsShoppingCartItemDetailVo.f18.f6 = itemDetail.f18.f6.longValue();
                }
                tmpTbGcsShoppingCartItemDetailVo.f18.f7 = itemDetail.f18.f7;

                tmpTbGcsShoppingCartItemDetailVo.f18.f8 = itemDetail.f18.f8;
                tmpTbGcsShoppingCartItemDetailVo.f18.f9 = itemDetail.f18.f9;
                tmpTbGcsShoppingCartItemDetailVo.f18.f10 = itemDetail.f18.f10;
                tmpTbGcsShoppingCartItemDetailVo.f18.f11 = itemDetail.f18.f11;
                tmpTbGcsShoppingCartItemDetailVo.f18.f12 = itemDetail.f18.f12;
                tmpTbGcsShoppingCartItemDetailVo.f18.f13 = itemDetail.f18.f13;

                tmpTbGcsShoppingCartItemDetailVo.f18.identifier = itemDetail.f18.identifier;
            }
            // The cart-state fields end the copy; sellerId is not among them, so the returned
            // row's sellerId is always 0.
            tmpTbGcsShoppingCartItemDetailVo.cartChecked = itemDetail.cartChecked;
            tmpTbGcsShoppingCartItemDetailVo.deleteChecked = itemDetail.deleteChecked;
            tmpTbGcsShoppingCartItemDetailVo.identifier = itemDetail.identifier;
            tmpTbGcsShoppingCartItemDetailVo.parentId = itemDetail.parentId;
        }
        // Returns either null, for null input, or the fully populated row; the method keeps no
        // reference to it.
        return tmpTbGcsShoppingCartItemDetailVo;
    }
}
