/*
 * Stores a Character field as its integer code in an INTEGER column, with null kept as null.
 */
package jd.cdyjy.dbutils.db.converter;

import android.database.Cursor;
import android.text.TextUtils;

import jd.cdyjy.dbutils.db.sqlite.ColumnDbType;

public class CharColumnConverter implements ColumnConverter<Character> {

	@Override
	public Character getFieldValue(final Cursor cursor, int index) {
		// Reads the stored code back as a char, so 'A' written as 65 returns as 'A'.
		return cursor.isNull(index) ? null : (char) cursor.getInt(index);
	}

	@Override
	public Character getFieldValue(final String fieldStringValue) {
		// Only the first character is kept, so "ab" yields 'a'.
		return TextUtils.isEmpty(fieldStringValue) ? null : fieldStringValue
				.charAt(0);
	}

	@Override
	public Object fieldValue2ColumnValue(Character fieldValue) {
		return fieldValue == null ? null : (int) fieldValue;
	}

	@Override
	public ColumnDbType getColumnDbType() {
		return ColumnDbType.INTEGER;
	}

}
