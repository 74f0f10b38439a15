package jd.cdyjy.dbutils.db.sqlite;

/**
 * SQLite storage classes of a column.
 */
public enum ColumnDbType {
	INTEGER, REAL, TEXT, BLOB
}
