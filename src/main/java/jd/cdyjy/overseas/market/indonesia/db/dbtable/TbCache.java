package jd.cdyjy.overseas.market.indonesia.db.dbtable;

import jd.cdyjy.dbutils.db.TbBase;
import jd.cdyjy.dbutils.db.annotation.Column;
import jd.cdyjy.dbutils.db.annotation.Table;

/**
 * A cached answer under its key; times are epoch milliseconds.
 */
@Table(name = "cache")
public class TbCache extends TbBase {
    @Column(column = "key")
    public String key;
    @Column(column = "content")
    public String content;
    @Column(column = "createdAt")
    public long createdAt;
    @Column(column = "expireAt")
    public long expireAt;
}
