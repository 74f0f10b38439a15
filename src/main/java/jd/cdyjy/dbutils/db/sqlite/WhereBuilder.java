/*
 * Accumulates a condition string and its argument list side by side. Each condition method appends
 * a '?' and its argument together, so the i-th placeholder pairs with the i-th argument. Values
 * are converted with the same ColumnConverterFactory mapping used for storage, so a Date compares
 * as its millisecond count.
 */
package jd.cdyjy.dbutils.db.sqlite;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jd.cdyjy.dbutils.db.converter.ColumnConverter;
import jd.cdyjy.dbutils.db.converter.ColumnConverterFactory;

/**
 * Builds a WHERE condition; every value goes in as a '?' bind argument.
 * Operators "in" / "not in" take an array or Iterable, "between" / "not between" two values;
 * "=" / "!=" with null become IS NULL / IS NOT NULL.
 */
public class WhereBuilder {

	private final StringBuilder sql = new StringBuilder();
	private final List<Object> args = new ArrayList<Object>();

	public static WhereBuilder b() {
		return new WhereBuilder();
	}

	public static WhereBuilder b(String columnName, String op, Object value) {
		return b().and(columnName, op, value);
	}

	public WhereBuilder and(String columnName, String op, Object value) {
		return append("AND", columnName, op, value);
	}

	public WhereBuilder or(String columnName, String op, Object value) {
		return append("OR", columnName, op, value);
	}

	/** Appends raw SQL as it is (no AND/OR before it). */
	public WhereBuilder expr(String expr) {
		sql.append(' ').append(expr);
		return this;
	}

	/** Appends another condition in parentheses. */
	WhereBuilder append(String joiner, WhereBuilder where) {
		// An empty nested builder adds nothing, not even the joiner or empty parentheses.
		if (where.sql.length() == 0) {
			return this;
		}
		join(joiner).append('(').append(where.sql).append(')');
		args.addAll(where.args);
		return this;
	}

	public List<Object> getArgs() {
		return args;
	}

	@Override
	public String toString() {
		return sql.toString();
	}

	private StringBuilder join(String joiner) {
		// The first condition gets no joiner. For example, and(a) then or(b) gives a = ? OR b = ?.
		return sql.length() > 0 ? sql.append(' ').append(joiner).append(' ') : sql;
	}

	private WhereBuilder append(String joiner, String columnName, String op, Object value) {
		op = op.trim();
		String lower = op.toLowerCase(Locale.US);
		join(joiner).append(columnName).append(' ');
		// Only =, != and <> with null become IS NULL or IS NOT NULL; other operators bind null as
		// an ordinary argument.
		if (value == null && ("=".equals(op) || "!=".equals(op) || "<>".equals(op))) {
			sql.append("=".equals(op) ? "IS NULL" : "IS NOT NULL");
		} else if (lower.endsWith("in") || lower.endsWith("between")) {
			List<Object> items = new ArrayList<Object>();
			if (value instanceof Iterable) {
				for (Object item : (Iterable<?>) value) {
					items.add(item);
				}
			} else if (value != null && value.getClass().isArray()) {
				for (int i = 0; i < Array.getLength(value); i++) {
					items.add(Array.get(value, i));
				}
			} else {
				items.add(value);
			}
			// IN lists are parenthesised and comma-separated, and BETWEEN values are joined with
			// AND. For example, ("id", "in", Arrays.asList(1, 2, 3)) gives id in (?,?,?), and
			// ("age", "between", new int[]{18, 30}) gives age between ? AND ?.
			sql.append(op).append(lower.endsWith("in") ? " (" : " ");
			for (int i = 0; i < items.size(); i++) {
				sql.append(i == 0 ? "?" : lower.endsWith("in") ? ",?" : " AND ?");
				args.add(columnValue(items.get(i)));
			}
			if (lower.endsWith("in")) {
				sql.append(')');
			}
		} else {
			sql.append(op).append(" ?");
			args.add(columnValue(value));
		}
		return this;
	}

	@SuppressWarnings("unchecked")
	private static Object columnValue(Object value) {
		// null and values of types with no converter are bound unchanged.
		ColumnConverter converter = value == null ? null : ColumnConverterFactory.getColumnConverter(value.getClass());
		return converter == null ? value : converter.fieldValue2ColumnValue(value);
	}
}
