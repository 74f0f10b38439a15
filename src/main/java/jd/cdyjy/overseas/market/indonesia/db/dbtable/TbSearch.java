/*
 * Maps one search history entry to the table named by @Table, with an int type, the keyword, and a
 * datetime held as plain text.
 */
package jd.cdyjy.overseas.market.indonesia.db.dbtable;

import jd.cdyjy.dbutils.db.TbBase;
import jd.cdyjy.dbutils.db.annotation.Column;
import jd.cdyjy.dbutils.db.annotation.Table;

/**
 * Description:TbSearch
 */
@Table(name = "search")
public class TbSearch extends TbBase {

    /**
     * Two int constants, 1 and 2, are declared beside type; nothing in this class checks type
     * against them.
     */
    public static final int SEARCH_RECENT=1;
    public static final int SEARCH_HOT =2;

    /**
     * type
     */
    @Column(column = "type")
    public int type;

    /**
     * keyword
     */
    @Column(column = "keyword")
    public String keyword;

    /**
     * datetime
     */
    @Column(column = "datetime")
    public String datetime;

    /**
     * emptyColumn
     */
    @Column(column = "f1")
    public int f1 = 0;

}
