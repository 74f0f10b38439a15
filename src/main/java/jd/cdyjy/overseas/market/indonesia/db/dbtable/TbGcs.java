package jd.cdyjy.overseas.market.indonesia.db.dbtable;

import jd.cdyjy.dbutils.db.TbBase;
import jd.cdyjy.dbutils.db.annotation.Table;

// 前缀为global-common-service
@Table(name = "shopping_cart_gcs")
public class TbGcs extends TbBase {
}
