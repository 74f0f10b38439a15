package jd.cdyjy.dbutils.db.exception;

/**
 * Raised for every failed database operation.
 */
public class DbException extends Exception {

	public DbException(String message) {
		super(message);
	}

	public DbException(Throwable cause) {
		super(cause);
	}
}
