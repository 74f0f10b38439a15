package jd.cdyjy.dbutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * A SQL statement with its '?' bind arguments, in order.
 */
public class SqlInfo {

	private String sql;
	private final List<Object> bindArgs = new ArrayList<Object>();

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public void addBindArg(Object arg) {
		bindArgs.add(arg);
	}

	public Object[] getBindArgs() {
		return bindArgs.toArray();
	}
}
