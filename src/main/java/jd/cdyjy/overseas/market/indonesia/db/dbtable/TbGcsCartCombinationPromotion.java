/*
 * Maps a cart combination promotion table and adds no columns of its own.
 */
package jd.cdyjy.overseas.market.indonesia.db.dbtable;

import jd.cdyjy.dbutils.db.TbBase;
import jd.cdyjy.dbutils.db.annotation.Table;

@Table(name = "shopping_cart_combination_promotion")
public class TbGcsCartCombinationPromotion extends TbBase {
}
