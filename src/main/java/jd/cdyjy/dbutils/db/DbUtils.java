/*
 * Maps entity objects to rows of one SQLite database opened from a DaoConfig, and creates each
 * entity's table the first time any operation touches that class. Reads and writes build SQL with
 * '?' placeholders: TableUtils supplies the columns and converters, WhereBuilder and Selector
 * supply the conditions, and SqlInfo carries each statement with its bind arguments to
 * execNonQuery or query. The created set is shared state that records which classes already have a
 * table, so later calls skip the sqlite_master lookup. The public transaction methods act only
 * after configAllowTransaction(true), while createTableIfNotExist always opens its own
 * transaction.
 */
package jd.cdyjy.dbutils.db;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import jd.cdyjy.dbutils.db.annotation.Check;
import jd.cdyjy.dbutils.db.annotation.NotNull;
import jd.cdyjy.dbutils.db.annotation.Table;
import jd.cdyjy.dbutils.db.annotation.Unique;
import jd.cdyjy.dbutils.db.exception.DbException;
import jd.cdyjy.dbutils.db.sqlite.Selector;
import jd.cdyjy.dbutils.db.sqlite.SqlInfo;
import jd.cdyjy.dbutils.db.sqlite.WhereBuilder;
import jd.cdyjy.dbutils.db.table.DbModel;
import jd.cdyjy.dbutils.db.table.TableUtils;
import jd.cdyjy.dbutils.db.table.TableUtils.Col;

/**
 * A small ORM over one SQLite database. Tables are created on first use of their entity class.
 */
public class DbUtils {

	private static final String TAG = "DbUtils";

	private final SQLiteDatabase database;
	/**
	 * Classes whose table is known to exist. It is a concurrent set because it is read outside any
	 * lock. dropTable removes entries so that the next use recreates the table.
	 */
	private final Set<Class<?>> created = Collections.newSetFromMap(new ConcurrentHashMap<Class<?>, Boolean>());
	private boolean debug;
	/**
	 * When false, the three transaction methods do nothing, so saveAll and saveBindingIdAll commit
	 * each insert on its own.
	 */
	private boolean allowTransaction;

	private DbUtils(DaoConfig config) {
		// getVersion reads SQLite's user_version, which is 0 for a newly created file.
		database = config.context.openOrCreateDatabase(config.dbName, Context.MODE_PRIVATE, null);
		int oldVersion = database.getVersion();
		// The listener runs before setVersion, so the old version is still stored while it works.
		// For example, stored 2 and configured 3 calls onUpgrade(this, 2, 3) and then stores 3. A
		// configured version lower than the stored one also calls the listener.
		if (oldVersion != config.dbVersion) {
			// A new database (version 0) has nothing to upgrade.
			if (oldVersion != 0 && config.dbUpgradeListener != null) {
				config.dbUpgradeListener.onUpgrade(this, oldVersion, config.dbVersion);
			}
			database.setVersion(config.dbVersion);
		}
	}

	public static DbUtils create(DaoConfig config) {
		return new DbUtils(config);
	}

	public DbUtils configDebug(boolean debug) {
		this.debug = debug;
		return this;
	}

	public DbUtils configAllowTransaction(boolean allowTransaction) {
		this.allowTransaction = allowTransaction;
		return this;
	}

	public void close() {
		database.close();
	}

	public void beginTransaction() {
		// Pair with endTransaction in a finally block, as saveAll does.
		if (allowTransaction) {
			database.beginTransaction();
		}
	}

	public void setTransactionSuccessful() {
		if (allowTransaction) {
			database.setTransactionSuccessful();
		}
	}

	public void endTransaction() {
		if (allowTransaction) {
			database.endTransaction();
		}
	}

	public void createTableIfNotExist(Class<?> entityType) throws DbException {
		// This fast path does not touch the database. A class is added only after its transaction
		// commits, so a failed create is tried again on the next call.
		if (created.contains(entityType)) {
			return;
		}
		// The check and the create run in one transaction, which holds the connection: a second thread
		// waits for it here, and no thread waits for it while holding a lock that the first one needs.
		database.beginTransaction();
		try {
			String table = TableUtils.getTableName(entityType);
			long count;
			try {
				count = DatabaseUtils.longForQuery(database,
						"SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
			} catch (Exception e) {
				throw new DbException(e);
			}
			// The table may survive from an earlier run that this instance never saw; CREATE runs
			// only when sqlite_master has no such table.
			if (count == 0) {
				StringBuilder sql = new StringBuilder("CREATE TABLE \"").append(table).append("\" (");
				for (Col col : TableUtils.getColumns(entityType)) {
					// @Finder fields read another column and own none, so they get no DDL.
					if (col.isFinder) {
						continue;
					}
					// The enum's name is the SQL type. For example, an auto-increment long field
					// id emits "id" INTEGER PRIMARY KEY AUTOINCREMENT followed by a comma.
					sql.append('"').append(col.name).append("\" ").append(col.converter.getColumnDbType());
					if (col.isId) {
						sql.append(col.autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
					}
					if (col.field.isAnnotationPresent(Unique.class)) {
						sql.append(" UNIQUE");
					}
					if (col.field.isAnnotationPresent(NotNull.class)) {
						sql.append(" NOT NULL");
					}
					Check check = col.field.getAnnotation(Check.class);
					if (check != null) {
						sql.append(" CHECK(").append(check.value()).append(')');
					}
					if (!col.defaultValue.isEmpty()) {
						// Quotes are doubled, so a default of it's becomes 'it''s' inside the SQL
						// literal.
						sql.append(" DEFAULT '").append(col.defaultValue.replace("'", "''")).append('\'');
					}
					sql.append(',');
				}
				// Every column ended with a comma; the last one becomes the closing parenthesis.
				sql.setCharAt(sql.length() - 1, ')');
				execNonQuery(sql.toString());
				// Runs inside the same transaction, and only when this call created the table, for
				// example to add an index.
				Table annotation = entityType.getAnnotation(Table.class);
				if (annotation != null && !annotation.execAfterTableCreated().isEmpty()) {
					execNonQuery(annotation.execAfterTableCreated());
				}
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		created.add(entityType);
	}

	public void dropTable(Class<?> entityType) throws DbException {
		execNonQuery("DROP TABLE IF EXISTS \"" + TableUtils.getTableName(entityType) + '"');
		// Forgetting the class makes the next operation on it recreate the table.
		created.remove(entityType);
	}

	public void save(Object entity) throws DbException {
		insert(entity);
	}

	/**
	 * All inserts share one transaction only when transactions are allowed. If an insert throws,
	 * the loop stops and setTransactionSuccessful is skipped, so endTransaction rolls the batch
	 * back.
	 */
	public void saveAll(List<?> entities) throws DbException {
		try {
			beginTransaction();
			for (Object entity : entities) {
				insert(entity);
			}
			setTransactionSuccessful();
		} finally {
			endTransaction();
		}
	}

	/** Inserts the entity and sets the generated id back on it. */
	@SuppressWarnings("unchecked")
	public boolean saveBindingId(Object entity) throws DbException {
		// Looked up before the insert, so an entity without an id fails with DbException before
		// any row is written.
		Col id = TableUtils.getId(entity.getClass());
		long rowId = insert(entity);
		// SQLiteStatement.executeInsert returns -1 when no row was inserted.
		if (rowId == -1) {
			return false;
		}
		if (id.autoIncrement) {
			try {
				// The row id goes through its text form so the id's converter yields the boxed
				// type the field needs. For example, rowId 42 becomes Integer 42 for an int id.
				id.field.set(entity, id.converter.getFieldValue(String.valueOf(rowId)));
			} catch (IllegalAccessException e) {
				throw new DbException(e);
			}
		}
		return true;
	}

	public void saveBindingIdAll(List<?> entities) throws DbException {
		try {
			beginTransaction();
			for (Object entity : entities) {
				saveBindingId(entity);
			}
			setTransactionSuccessful();
		} finally {
			endTransaction();
		}
	}

	/** Updates the row with the entity's id: the named columns, or all but the id when none are named. */
	public void update(Object entity, String... columnNames) throws DbException {
		Col id = TableUtils.getId(entity.getClass());
		// Matches on the entity's current id value; a null id turns into IS NULL.
		update(entity, WhereBuilder.b(id.name, "=", id.getColumnValue(entity)), columnNames);
	}

	public void update(Object entity, WhereBuilder whereBuilder, String... columnNames) throws DbException {
		Class<?> type = entity.getClass();
		List<String> only = Arrays.asList(columnNames);
		SqlInfo info = new SqlInfo();
		StringBuilder sql = new StringBuilder();
		for (Col col : TableUtils.getColumns(type)) {
			// Names are compared with column names, not field names. The id is never set, and an
			// empty list updates every other column.
			if (!col.isFinder && !col.isId && (only.isEmpty() || only.contains(col.name))) {
				sql.append(",\"").append(col.name).append("\" = ?");
				info.addBindArg(col.getColumnValue(entity));
			}
		}
		// Each column was written with a leading comma, so replacing the first character turns
		// ,"a" = ?,"b" = ? into UPDATE "T" SET "a" = ?,"b" = ?.
		sql.replace(0, 1, "UPDATE \"" + table(type) + "\" SET ");
		// The WHERE arguments are added after the SET arguments, matching the order of the
		// placeholders.
		appendWhere(sql, info, whereBuilder);
		execNonQuery(info);
	}

	public void delete(Object entity) throws DbException {
		Col id = TableUtils.getId(entity.getClass());
		delete(entity.getClass(), WhereBuilder.b(id.name, "=", id.getColumnValue(entity)));
	}

	public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
		SqlInfo info = new SqlInfo();
		// table() creates the table first, so a DELETE on a fresh database does not fail on a
		// missing table.
		StringBuilder sql = new StringBuilder("DELETE FROM \"").append(table(entityType)).append('"');
		appendWhere(sql, info, whereBuilder);
		execNonQuery(info);
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		// A null condition adds no WHERE clause, so every row is removed.
		delete(entityType, null);
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return findAll(Selector.from(entityType));
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		Class<?> type = selector.getEntityType();
		// Called only to create the table before the SELECT runs.
		table(type);
		List<T> list = new ArrayList<T>();
		Cursor cursor = query(selector.toSqlInfo());
		try {
			while (cursor.moveToNext()) {
				list.add((T) toEntity(type, cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public <T> T findFirst(Selector selector) throws DbException {
		// limit(1) changes the caller's Selector too, because it returns the same object.
		List<T> list = findAll(selector.limit(1));
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
		return findFirst(Selector.from(entityType).where(TableUtils.getId(entityType).name, "=", idValue));
	}

	/** The id of the first matching row, 0 when none matches. */
	public int find(Selector selector) throws DbException {
		Object entity = findFirst(selector);
		if (entity == null) {
			return 0;
		}
		Object id = TableUtils.getId(selector.getEntityType()).getColumnValue(entity);
		// An id that is not a Number, such as a String, also yields 0. intValue keeps only the low
		// 32 bits of a long id.
		return id instanceof Number ? ((Number) id).intValue() : 0;
	}

	public DbModel findDbModelFirst(Selector selector) throws DbException {
		List<DbModel> list = findDbModelAll(selector.limit(1));
		return list.isEmpty() ? null : list.get(0);
	}

	public List<DbModel> findDbModelAll(Selector selector) throws DbException {
		table(selector.getEntityType());
		return findDbModelAll(selector.toSqlInfo());
	}

	/**
	 * Runs the SqlInfo as given and creates no table, so it can hold a hand-written query.
	 */
	public List<DbModel> findDbModelAll(SqlInfo sqlInfo) throws DbException {
		List<DbModel> list = new ArrayList<DbModel>();
		Cursor cursor = query(sqlInfo);
		try {
			while (cursor.moveToNext()) {
				list.add(new DbModel(cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public void execNonQuery(String sql) throws DbException {
		SqlInfo info = new SqlInfo();
		info.setSql(sql);
		execNonQuery(info);
	}

	public void execNonQuery(SqlInfo sqlInfo) throws DbException {
		log(sqlInfo.getSql());
		try {
			// execSQL binds each argument by its Java type.
			database.execSQL(sqlInfo.getSql(), sqlInfo.getBindArgs());
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private String table(Class<?> entityType) throws DbException {
		createTableIfNotExist(entityType);
		return TableUtils.getTableName(entityType);
	}

	private static void appendWhere(StringBuilder sql, SqlInfo info, WhereBuilder whereBuilder) {
		// An empty builder adds no clause. The condition's arguments go after any already in info.
		if (whereBuilder != null && whereBuilder.toString().length() > 0) {
			sql.append(" WHERE ").append(whereBuilder);
			for (Object arg : whereBuilder.getArgs()) {
				info.addBindArg(arg);
			}
		}
		info.setSql(sql.toString());
	}

	/** Inserts one row, leaving an auto-increment id to SQLite; returns the new row id. */
	private long insert(Object entity) throws DbException {
		Class<?> type = entity.getClass();
		StringBuilder columns = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		List<Object> args = new ArrayList<Object>();
		for (Col col : TableUtils.getColumns(type)) {
			// Auto-increment ids and finder fields are left out, so SQLite assigns the id. For
			// example, fields id (auto), name and age give INSERT INTO "T" ("name","age") VALUES
			// (?,?).
			if (!col.isFinder && !col.autoIncrement) {
				columns.append(",\"").append(col.name).append('"');
				marks.append(",?");
				args.add(col.getColumnValue(entity));
			}
		}
		// substring(1) drops the leading comma of each list.
		String sql = "INSERT INTO \"" + table(type) + "\" (" + columns.substring(1) + ") VALUES (" + marks.substring(1) + ")";
		log(sql);
		try {
			SQLiteStatement statement = database.compileStatement(sql);
			try {
				for (int i = 0; i < args.size(); i++) {
					// bindObjectToProgram picks the bind call from the value's type. Bind indexes
					// start at 1.
					DatabaseUtils.bindObjectToProgram(statement, i + 1, args.get(i));
				}
				return statement.executeInsert();
			} finally {
				statement.close();
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** Runs a query with typed bind arguments (rawQuery would bind them all as text). */
	private Cursor query(SqlInfo sqlInfo) throws DbException {
		final Object[] args = sqlInfo.getBindArgs();
		log(sqlInfo.getSql());
		try {
			return database.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
				@Override
				public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
					for (int i = 0; i < args.length; i++) {
						DatabaseUtils.bindObjectToProgram(query, i + 1, args[i]);
					}
					return new SQLiteCursor(driver, editTable, query);
				}
			}, sqlInfo.getSql(), null, null);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** Reads a row into a new entity; @Foreign / @Finder fields are loaded from their linked table. */
	private Object toEntity(Class<?> entityType, Cursor cursor) throws DbException {
		Object entity;
		try {
			// Entities need a declared no-argument constructor.
			entity = entityType.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new DbException(e);
		}
		for (Col col : TableUtils.getColumns(entityType)) {
			// A column missing from the result, for example after Selector.select picked a subset,
			// leaves the field at its constructor value.
			int index = cursor.getColumnIndex(col.name);
			if (index < 0) {
				continue;
			}
			if (col.linkType == null) {
				col.setValue(entity, cursor, index);
			} else if (!cursor.isNull(index)) {
				// The cell is matched as text against linkColumn. A List field gets every matching
				// row and any other field gets the first match. Each link is a further query that
				// runs while this cursor is still open.
				Selector selector = Selector.from(col.linkType).where(col.linkColumn, "=", cursor.getString(index));
				try {
					col.field.set(entity, List.class.isAssignableFrom(col.field.getType())
							? findAll(selector) : findFirst(selector));
				} catch (IllegalAccessException e) {
					throw new DbException(e);
				}
			}
		}
		return entity;
	}

	private void log(String sql) {
		if (debug) {
			Log.d(TAG, sql);
		}
	}

	public static class DaoConfig {
		private final Context context;
		private String dbName;
		/**
		 * Defaults to 1, so a database created without setDbVersion is stamped with version 1.
		 */
		private int dbVersion = 1;
		private DbUpgradeListener dbUpgradeListener;

		public DaoConfig(Context context) {
			this.context = context;
		}

		public void setDbName(String dbName) {
			this.dbName = dbName;
		}

		public void setDbVersion(int dbVersion) {
			this.dbVersion = dbVersion;
		}

		public void setDbUpgradeListener(DbUpgradeListener dbUpgradeListener) {
			this.dbUpgradeListener = dbUpgradeListener;
		}
	}

	public interface DbUpgradeListener {
		/**
		 * Called from the constructor. The DbUtils already holds the open database, so the
		 * listener can run SQL through it, but its table cache is still empty.
		 */
		void onUpgrade(DbUtils db, int oldVersion, int newVersion);
	}
}
