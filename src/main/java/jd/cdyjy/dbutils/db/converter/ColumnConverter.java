/*
 * Two-way conversion for field type T: reads from a Cursor or string, writes a column value, names
 * its ColumnDbType.
 */
package jd.cdyjy.dbutils.db.converter;

import android.database.Cursor;

import jd.cdyjy.dbutils.db.sqlite.ColumnDbType;

public interface ColumnConverter<T> {

	public T getFieldValue(final Cursor cursor, int index);

	public T getFieldValue(final String fieldStringValue);

	public Object fieldValue2ColumnValue(T fieldValue);

	public ColumnDbType getColumnDbType();

}
