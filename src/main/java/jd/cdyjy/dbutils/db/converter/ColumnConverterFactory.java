/*
 * Holds one shared converter instance per supported field type, registered once in a static block;
 * the primitive and boxed forms of a type share the same instance.
 */
package jd.cdyjy.dbutils.db.converter;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Picks the converter for a field type; null for a type that is not stored as a plain column.
 */
public final class ColumnConverterFactory {

	/**
	 * Keys are exact classes. A subclass of Date, such as java.sql.Timestamp, or any type not
	 * listed gets null, and TableUtils then leaves that field unmapped.
	 */
	private static final Map<Class<?>, ColumnConverter<?>> CONVERTERS = new HashMap<Class<?>, ColumnConverter<?>>();

	static {
		put(new StringColumnConverter(), String.class);
		put(new IntegerColumnConverter(), int.class, Integer.class);
		put(new LongColumnConverter(), long.class, Long.class);
		put(new BooleanColumnConverter(), boolean.class, Boolean.class);
		put(new DoubleColumnConverter(), double.class, Double.class);
		put(new FloatColumnConverter(), float.class, Float.class);
		put(new CharColumnConverter(), char.class, Character.class);
		put(new DateColumnConverter(), Date.class);
		put(new ByteArrayColumnConverter(), byte[].class);
	}

	private static void put(ColumnConverter<?> converter, Class<?>... types) {
		for (Class<?> type : types) {
			CONVERTERS.put(type, converter);
		}
	}

	public static ColumnConverter getColumnConverter(Class<?> type) {
		return CONVERTERS.get(type);
	}

	private ColumnConverterFactory() {
	}
}
