/*
 * Stores byte[] fields as BLOB columns and passes the array through unchanged in both directions;
 * a NULL cell reads as null. A text default cannot fill a blob field, because the string form
 * always gives null.
 */
package jd.cdyjy.dbutils.db.converter;

import android.database.Cursor;

import jd.cdyjy.dbutils.db.sqlite.ColumnDbType;

public class ByteArrayColumnConverter implements ColumnConverter<byte[]> {

	@Override
	public byte[] getFieldValue(final Cursor cursor, int index) {
		return cursor.isNull(index) ? null : cursor.getBlob(index);
	}

	@Override
	public byte[] getFieldValue(final String fieldStringValue) {
		// A blob has no text form.
		return null;
	}

	@Override
	public Object fieldValue2ColumnValue(byte[] fieldValue) {
		return fieldValue;
	}

	@Override
	public ColumnDbType getColumnDbType() {
		return ColumnDbType.BLOB;
	}

}
