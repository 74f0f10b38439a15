/*
 * Collects the parts of a SELECT on one entity's table, and toSqlInfo renders them. The WHERE
 * arguments come first, then the limit and offset as bind arguments, matching the placeholder
 * order. Each setter changes this object and returns it, so calls chain and a limit set by
 * findFirst stays on the instance. Conditions added with where or and are joined with AND, while
 * select, groupBy and orderBy are inserted as raw SQL.
 */
package jd.cdyjy.dbutils.db.sqlite;

import android.text.TextUtils;

import jd.cdyjy.dbutils.db.table.TableUtils;

/**
 * A SELECT over the table of one entity class.
 */
public class Selector {

	private final Class<?> entityType;
	private final WhereBuilder where = WhereBuilder.b();
	private String columns = "*";
	private String groupBy;
	private String orderBy;
	/**
	 * -1 means no limit. toSqlInfo adds LIMIT only for a limit of 0 or more, or for any positive
	 * offset.
	 */
	private int limit = -1;
	private int offset;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	public Selector select(String... columnExpressions) {
		columns = TextUtils.join(",", columnExpressions);
		return this;
	}

	public Selector where(WhereBuilder whereBuilder) {
		where.append("AND", whereBuilder);
		return this;
	}

	public Selector where(String columnName, String op, Object value) {
		where.and(columnName, op, value);
		return this;
	}

	public Selector and(WhereBuilder whereBuilder) {
		return where(whereBuilder);
	}

	/** Raw SQL after the conditions, e.g. "type = 1 order by datetime desc". */
	public Selector expr(String expr) {
		where.expr(expr);
		return this;
	}

	public Selector groupBy(String columnName) {
		groupBy = columnName;
		return this;
	}

	public Selector orderBy(String columnName) {
		orderBy = columnName;
		return this;
	}

	public Selector limit(int limit) {
		this.limit = limit;
		return this;
	}

	public Selector offset(int offset) {
		this.offset = offset;
		return this;
	}

	public SqlInfo toSqlInfo() {
		SqlInfo info = new SqlInfo();
		// Uses only the table name, so toSqlInfo creates no table; DbUtils does that before
		// running it.
		StringBuilder sql = new StringBuilder("SELECT ").append(columns).append(" FROM \"")
				.append(TableUtils.getTableName(entityType)).append('"');
		if (where.toString().length() > 0) {
			sql.append(" WHERE ").append(where);
			for (Object arg : where.getArgs()) {
				info.addBindArg(arg);
			}
		}
		if (groupBy != null) {
			sql.append(" GROUP BY ").append(groupBy);
		}
		if (orderBy != null) {
			sql.append(" ORDER BY ").append(orderBy);
		}
		// For example, offset(20) alone binds LIMIT -1 OFFSET 20, which skips 20 rows and returns
		// all the rest.
		if (limit >= 0 || offset > 0) {
			// A negative limit means no limit to SQLite.
			sql.append(" LIMIT ? OFFSET ?");
			info.addBindArg(limit);
			info.addBindArg(offset);
		}
		info.setSql(sql.toString());
		return info;
	}
}
