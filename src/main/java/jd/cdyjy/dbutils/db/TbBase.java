/*
 * Abstract base for local table entities, holding columns shared by every table: pin plus three
 * reserve columns.
 */
package jd.cdyjy.dbutils.db;

import jd.cdyjy.dbutils.db.annotation.Column;

/** 
	数据库表基类，包含本地表的公共列。
*/
public abstract class TbBase {
	/**
	 * Unlike the other fields, this one carries no column annotation.
	 */
	public int id;
	
	/** 用户pin */
	@Column(column = "pin")
	public String pin;
	
	/** 预留列1，字符串列 */
	@Column(column = "reserve1")
	public String reserve1;
	
	/** 预留列2，字符串列 */
	@Column(column = "reserve2")
	public String reserve2;
	
	/** 预留列3，整数列 */
	@Column(column = "reserve3")
	public int reserve3;
}
