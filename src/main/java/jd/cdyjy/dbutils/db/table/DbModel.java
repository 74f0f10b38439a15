package jd.cdyjy.dbutils.db.table;

import android.database.Cursor;

import java.util.HashMap;

/**
 * One result row as text values keyed by column name (or by the select expression, e.g. "count(pin)").
 */
public class DbModel {

	private final HashMap<String, String> values = new HashMap<String, String>();

	public DbModel(Cursor cursor) {
		for (int i = 0; i < cursor.getColumnCount(); i++) {
			values.put(cursor.getColumnName(i), cursor.getString(i));
		}
	}

	public String getString(String column) {
		return values.get(column);
	}
}
