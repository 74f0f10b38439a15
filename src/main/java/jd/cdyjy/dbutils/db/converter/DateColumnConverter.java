/*
 * Stores Date fields as INTEGER milliseconds since the epoch via getTime and rebuilds them with
 * new Date(long). For example, a stored 0 reads back as the epoch, not as null.
 */
package jd.cdyjy.dbutils.db.converter;

import android.database.Cursor;
import android.text.TextUtils;

import java.util.Date;

import jd.cdyjy.dbutils.db.sqlite.ColumnDbType;

public class DateColumnConverter implements ColumnConverter<Date> {

	@Override
	public Date getFieldValue(final Cursor cursor, int index) {
		return cursor.isNull(index) ? null : new Date(cursor.getLong(index));
	}

	@Override
	public Date getFieldValue(final String fieldStringValue) {
		// A text default must be a millisecond count; any other text makes Long.valueOf throw
		// NumberFormatException.
		return TextUtils.isEmpty(fieldStringValue) ? null : new Date(Long.valueOf(fieldStringValue));
	}

	@Override
	public Object fieldValue2ColumnValue(Date fieldValue) {
		return fieldValue == null ? null : fieldValue.getTime();
	}

	@Override
	public ColumnDbType getColumnDbType() {
		return ColumnDbType.INTEGER;
	}

}
