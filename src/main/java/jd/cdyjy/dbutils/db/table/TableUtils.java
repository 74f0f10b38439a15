/*
 * Reflects over an entity class and its superclasses to build, once per class, the ordered list of
 * Col descriptors that DbUtils uses for DDL, inserts, updates and reading rows. getColumns caches
 * each result in COLUMNS under the class lock. While a class is being built it is marked in
 * PENDING, so a @Foreign field that points back at that class finds its key column by a direct
 * field scan instead of recursing. Col converts between field values and column values in both
 * directions and follows @Foreign links to store the linked entity's key.
 */
package jd.cdyjy.dbutils.db.table;

import android.database.Cursor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jd.cdyjy.dbutils.db.annotation.Column;
import jd.cdyjy.dbutils.db.annotation.Finder;
import jd.cdyjy.dbutils.db.annotation.Foreign;
import jd.cdyjy.dbutils.db.annotation.Id;
import jd.cdyjy.dbutils.db.annotation.NoAutoIncrement;
import jd.cdyjy.dbutils.db.annotation.Table;
import jd.cdyjy.dbutils.db.annotation.Transient;
import jd.cdyjy.dbutils.db.converter.ColumnConverter;
import jd.cdyjy.dbutils.db.converter.ColumnConverterFactory;
import jd.cdyjy.dbutils.db.exception.DbException;

/**
 * Maps an entity class to its table by reflection over its fields and those of its superclasses.
 */
public final class TableUtils {

	/**
	 * One mapped field: a plain column, or a link to rows of linkType whose linkColumn equals the
	 * value of column name (@Foreign stores that value; @Finder reads it from another column).
	 */
	public static final class Col {
		public final Field field;
		public final String name;
		public final ColumnConverter converter;
		public final boolean isId;
		public final boolean autoIncrement;
		/**
		 * A finder reads the column called name (its valueColumn) from the row and owns no column
		 * in DDL, inserts or updates.
		 */
		public final boolean isFinder;
		public final Class<?> linkType;
		public final String linkColumn;
		/**
		 * An empty string means no default.
		 */
		public final String defaultValue;

		private Col(Field field, String name, ColumnConverter converter, boolean isId, boolean isFinder,
				Class<?> linkType, String linkColumn) {
			Class<?> type = field.getType();
			Column column = field.getAnnotation(Column.class);
			this.field = field;
			this.name = name;
			this.converter = converter;
			this.isId = isId;
			this.autoIncrement = isId && !field.isAnnotationPresent(NoAutoIncrement.class)
					&& (type == int.class || type == Integer.class || type == long.class || type == Long.class);
			this.isFinder = isFinder;
			this.linkType = linkType;
			this.linkColumn = linkColumn;
			this.defaultValue = column == null ? "" : column.defaultValue();
		}

		/** The value to store: converted field value, or for @Foreign the linked row's (first row's) linkColumn value. */
		@SuppressWarnings("unchecked")
		public Object getColumnValue(Object entity) throws DbException {
			try {
				Object value = field.get(entity);
				if (linkType != null) {
					if (value instanceof List) {
						// A List-valued @Foreign field stores only its first element's key; an
						// empty list stores null.
						value = ((List<?>) value).isEmpty() ? null : ((List<?>) value).get(0);
					}
					// Delegates to the linked class's key column, so the stored value is that key
					// in its own converted form.
					return value == null ? null : getColumn(linkType, linkColumn).getColumnValue(value);
				}
				return value == null ? null : converter.fieldValue2ColumnValue(value);
			} catch (IllegalAccessException e) {
				throw new DbException(e);
			}
		}

		/** Sets the field from the cursor; a NULL cell takes the column's default value, if any. */
		public void setValue(Object entity, Cursor cursor, int index) throws DbException {
			// For example, a NULL cell in an int column with default "5" sets 5 via
			// converter.getFieldValue("5").
			Object value = !cursor.isNull(index) ? converter.getFieldValue(cursor, index)
					: defaultValue.isEmpty() ? null : converter.getFieldValue(defaultValue);
			try {
				// Field.set would throw on null for a primitive field, so such a field keeps its
				// current value.
				if (value != null || !field.getType().isPrimitive()) {
					field.set(entity, value);
				}
			} catch (IllegalAccessException e) {
				throw new DbException(e);
			}
		}
	}

	/**
	 * Both maps are read and written only inside getColumns and the helpers it calls while holding
	 * the class lock.
	 */
	private static final Map<Class<?>, List<Col>> COLUMNS = new HashMap<Class<?>, List<Col>>();
	/**
	 * Classes whose columns are being built right now. toCol checks this set so it does not
	 * re-enter getColumns for a class that links back to a class still being mapped.
	 */
	private static final Set<Class<?>> PENDING = new HashSet<Class<?>>();

	public static String getTableName(Class<?> entityType) {
		Table table = entityType.getAnnotation(Table.class);
		// An empty @Table name falls back to the simple class name, so com.x.User maps to table
		// User.
		return table != null && table.name().length() > 0 ? table.name() : entityType.getSimpleName();
	}

	/**
	 * The mapped fields, superclass fields first. Static, final, @Transient fields and fields of
	 * types without a converter are skipped; a subclass field replaces an inherited one of the same column.
	 */
	public static synchronized List<Col> getColumns(Class<?> entityType) {
		List<Col> cols = COLUMNS.get(entityType);
		if (cols != null) {
			return cols;
		}
		List<Class<?>> chain = new ArrayList<Class<?>>();
		// Each class is inserted at the front, so the chain runs from the root down and superclass
		// fields come first in the column order.
		for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
			chain.add(0, c);
		}
		Field idField = null;
		// The last @Id found, which is the one lowest in the chain, wins.
		for (Class<?> c : chain) {
			for (Field f : c.getDeclaredFields()) {
				if (f.isAnnotationPresent(Id.class)) {
					idField = f;
				}
			}
		}
		Map<String, Col> map = new LinkedHashMap<String, Col>();
		// Marked before any toCol call, because toCol may look up other classes' columns.
		PENDING.add(entityType);
		for (Class<?> c : chain) {
			for (Field f : c.getDeclaredFields()) {
				if (isSkipped(f)) {
					continue;
				}
				// Without @Id, a field named id or _id is the primary key.
				boolean isId = idField != null ? f == idField : "id".equals(f.getName()) || "_id".equals(f.getName());
				Col col = toCol(f, isId);
				if (col != null) {
					// Finder entries are keyed by '@' plus the field name so they never replace a
					// real column. A subclass field with an inherited column name replaces that
					// entry but keeps its first position in the LinkedHashMap.
					map.put(col.isFinder ? "@" + f.getName() : col.name, col);
				}
			}
		}
		PENDING.remove(entityType);
		cols = new ArrayList<Col>(map.values());
		COLUMNS.put(entityType, cols);
		return cols;
	}

	public static Col getColumn(Class<?> entityType, String columnName) {
		for (Col col : getColumns(entityType)) {
			// Finders are skipped because their name belongs to another column.
			if (!col.isFinder && col.name.equals(columnName)) {
				return col;
			}
		}
		return null;
	}

	public static Col getId(Class<?> entityType) throws DbException {
		for (Col col : getColumns(entityType)) {
			if (col.isId) {
				return col;
			}
		}
		throw new DbException("no id in " + entityType.getName());
	}

	private static Col toCol(Field field, boolean isId) {
		// Lets Col read and write private fields.
		field.setAccessible(true);
		Foreign foreign = field.getAnnotation(Foreign.class);
		Finder finder = field.getAnnotation(Finder.class);
		if (foreign != null || finder != null) {
			Class<?> linkType = field.getType();
			if (List.class.isAssignableFrom(linkType)) {
				// For List<X> the element type X is the linked class.
				linkType = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
			}
			if (finder != null) {
				// A finder is named by its valueColumn and has no converter.
				return new Col(field, finder.valueColumn(), null, false, true, linkType, finder.targetColumn());
			}
			// A class still being mapped, as with a self-reference, has no cached columns yet, so
			// its key column is found by scanning its fields directly.
			Col target = PENDING.contains(linkType) ? plainColumn(linkType, foreign.foreign())
					: getColumn(linkType, foreign.foreign());
			// If no key column matches, the field is left out of the mapping. The column name
			// defaults to the field name.
			return target == null ? null : new Col(field, foreign.column().isEmpty() ? field.getName() : foreign.column(),
					target.converter, false, false, linkType, foreign.foreign());
		}
		ColumnConverter converter = ColumnConverterFactory.getColumnConverter(field.getType());
		// A field type with no converter, for example a nested object without @Foreign, maps to no
		// column.
		if (converter == null) {
			return null;
		}
		Id id = field.getAnnotation(Id.class);
		Column column = field.getAnnotation(Column.class);
		// The column name comes from @Id's column, then @Column's column, then the field name.
		String name = id != null && !id.column().isEmpty() ? id.column()
				: column != null && !column.column().isEmpty() ? column.column() : field.getName();
		return new Col(field, name, converter, isId, false, null, null);
	}

	private static Col plainColumn(Class<?> type, String columnName) {
		// Unlike getColumns, this walks from the subclass up and returns the first field whose
		// column name matches. Link fields are skipped, so this never recurses into another class.
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (isSkipped(f) || f.isAnnotationPresent(Foreign.class) || f.isAnnotationPresent(Finder.class)) {
					continue;
				}
				Col col = toCol(f, false);
				if (col != null && col.name.equals(columnName)) {
					return col;
				}
			}
		}
		return null;
	}

	/** Static, final, synthetic and @Transient fields map to no column. */
	private static boolean isSkipped(Field f) {
		int modifiers = f.getModifiers();
		return Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || f.isSynthetic()
				|| f.isAnnotationPresent(Transient.class);
	}

	private TableUtils() {
	}
}
