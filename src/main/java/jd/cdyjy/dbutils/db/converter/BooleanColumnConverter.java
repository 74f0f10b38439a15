/*
 * Maps a Boolean field to an INTEGER column, storing true as 1 and false as 0, and passing null
 * through.
 */
package jd.cdyjy.dbutils.db.converter;

import android.database.Cursor;
import android.text.TextUtils;

import jd.cdyjy.dbutils.db.sqlite.ColumnDbType;

public class BooleanColumnConverter implements ColumnConverter<Boolean> {

	@Override
	public Boolean getFieldValue(final Cursor cursor, int index) {
		return cursor.isNull(index) ? null : cursor.getInt(index) == 1;
	}

	@Override
	public Boolean getFieldValue(final String fieldStringValue) {
		// A single-character string is true only if it is "1"; longer text goes to
		// Boolean.valueOf, so "true" gives true and "yes" gives false.
		return TextUtils.isEmpty(fieldStringValue) ? null : (fieldStringValue
				.length() == 1 ? "1".equals(fieldStringValue) : Boolean
				.valueOf(fieldStringValue));
	}

	@Override
	public Object fieldValue2ColumnValue(Boolean fieldValue) {
		return fieldValue == null ? null : (fieldValue ? 1 : 0);
	}

	@Override
	public ColumnDbType getColumnDbType() {
		return ColumnDbType.INTEGER;
	}

}
