/*
 * Wraps one lazily created DbUtils database in a process-wide singleton and exposes static helpers
 * for user, search, cache, category and cart rows. Every helper reaches the database through db(),
 * which goes through getInstance() and so opens the database on first use with the application
 * context. Most helpers catch their own exceptions and return false, null or an empty list instead
 * of throwing, so callers must check results rather than rely on exceptions. clear() must run
 * close() before dropping the instance, and the upgrade listener set in the constructor discards
 * the cart tables when an older schema is opened.
 */
package jd.cdyjy.overseas.market.indonesia.db;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jd.cdyjy.dbutils.db.DbUtils;
import jd.cdyjy.dbutils.db.exception.DbException;
import jd.cdyjy.dbutils.db.sqlite.Selector;
import jd.cdyjy.dbutils.db.sqlite.SqlInfo;
import jd.cdyjy.dbutils.db.sqlite.WhereBuilder;
import jd.cdyjy.dbutils.db.table.DbModel;
import jd.cdyjy.dbutils.db.table.TableUtils;
import jd.cdyjy.overseas.market.indonesia.App;
import jd.cdyjy.overseas.market.indonesia.db.dbtable.TbBrandWall;
import jd.cdyjy.overseas.market.indonesia.db.dbtable.TbCache;
import jd.cdyjy.overseas.market.indonesia.db.dbtable.TbCategoryFirst;
import jd.cdyjy.overseas.market.indonesia.db.dbtable.TbCategorySecond;
import jd.cdyjy.overseas.market.indonesia.db.dbtable.TbCategoryThird;
import jd.cdyjy.overseas.market.indonesia.db.dbtable.TbGcs;
import jd.cdyjy.overseas.market.indonesia.db.dbtable.TbGcsCartCombinationPromotion;
import jd.cdyjy.overseas.market.indonesia.db.dbtable.TbGcsCartSkuInfoVo;
import jd.cdyjy.overseas.market.indonesia.db.dbtable.TbGcsCartSkuLogistics;
import jd.cdyjy.overseas.market.indonesia.db.dbtable.TbGcsCartSkuPromotionVo;
import jd.cdyjy.overseas.market.indonesia.db.dbtable.TbGcsCouponVo;
import jd.cdyjy.overseas.market.indonesia.db.dbtable.TbGcsPrice;
import jd.cdyjy.overseas.market.indonesia.db.dbtable.TbGcsProductInfo;
import jd.cdyjy.overseas.market.indonesia.db.dbtable.TbGcsShoppingCartItemCategoryVo;
import jd.cdyjy.overseas.market.indonesia.db.dbtable.TbGcsShoppingCartItemDetailVo;
import jd.cdyjy.overseas.market.indonesia.db.dbtable.TbSearch;
import jd.cdyjy.overseas.market.indonesia.db.dbtable.TbUser;
import jd.cdyjy.overseas.market.indonesia.util.LogUtils;

public final class DbHelper {

    private static final String TAG = DbHelper.class.getSimpleName();

    /**
     * Used only to build the on-disk path in copyDBToSDcrad, so it has to match the application id
     * under which the database file is stored.
     */
    public static final String PACKAGE_NAME = "jd.cdyjy.overseas.market.indonesia";
    public static final String NAME = "dbutls-indonesia.db";
    /**
     * Raising this triggers the upgrade listener on devices holding an older file; the listener
     * only acts when the old version is 1, 2 or 3.
     */
    public static final int VERSION = 4;

    /**
     * Shared by every static helper; it is null before the first create() and again after clear().
     */
    private static DbHelper instance;

    /**
     * Synchronized so that two threads racing on first use build only one DbHelper; the context
     * from the first successful call is kept and later contexts are ignored.
     */
    public static synchronized DbHelper create(Context context) {
        LogUtils.d(TAG, "create()------>");
        if (instance == null) {
            instance = new DbHelper(context);
        }
        return instance;
    }

    /**
     * Ends the current database session so the next getInstance() builds a fresh DbHelper and
     * DbUtils.
     */
    public static void clear() {
        LogUtils.d(TAG, "clear()------>");
        // Must come before nulling instance: close() reaches the database through getInstance(),
        // so with instance already null it would open a new database only to close that one,
        // leaving the old one open.
        close();
        instance = null;
    }

    /**
     * Falls back to the application object's context when nothing has called create() yet, which
     * lets static helpers work without explicit setup.
     */
    public static synchronized DbHelper getInstance() {
        return instance == null ? create(App.getInst()) : instance;
    }

    Context context;

    /**
     * Configures name, version and upgrade listener before DbUtils.create, because the listener
     * has to be registered before the database is opened for an upgrade to reach it.
     */
    public DbHelper(Context context) {
        LogUtils.d(TAG, "DbHelper()------>");
        this.context = context;
        DbUtils.DaoConfig config = new DbUtils.DaoConfig(context);
        config.setDbName(NAME);
        config.setDbVersion(VERSION);

        DbUtils.DbUpgradeListener dbUpgradeListener = new DbUtils.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
                // Any file older than version 4 loses the ten cart-related tables; user, search,
                // cache and category tables are left untouched.
                if (oldVersion == 1 || oldVersion == 2 || oldVersion == 3) {
                    // One try block covers all ten drops, so a throw from one drop skips every
                    // drop after it, and the exception is swallowed so opening the database still
                    // succeeds.
                    try {
                        db.dropTable(TbGcsShoppingCartItemDetailVo.class);
                        db.dropTable(TbGcsShoppingCartItemCategoryVo.class);
                        db.dropTable(TbGcsCartSkuPromotionVo.class);
                        db.dropTable(TbGcsCartCombinationPromotion.class);
                        db.dropTable(TbGcsCartSkuInfoVo.class);
                        db.dropTable(TbGcsCartSkuLogistics.class);
                        db.dropTable(TbGcsCouponVo.class);
                        db.dropTable(TbGcsPrice.class);
                        db.dropTable(TbGcs.class);
                        db.dropTable(TbGcsProductInfo.class);
                    }catch (Exception e){}
                }
            }
        };
        config.setDbUpgradeListener(dbUpgradeListener);

        // The resulting instance is what getDb() and the static db() hand out to every helper
        // below.
        db = DbUtils.create(config);
        db.configDebug(true);
        db.configAllowTransaction(true);
    }

    private void updateDb(DbUtils db) {
        LogUtils.d(TAG, "updateDb()------>");
    }

    /**
     * Short form used by every static helper; calling it before create() builds the singleton on
     * demand.
     */
    public static DbUtils db() {
        return DbHelper.getInstance().getDb();
    }


    public static void close() {
        LogUtils.d(TAG, "close()------>");
        db().close();
    }

    /**
     * Treats only positive ids as real rows: 5 is valid, while 0 and -1 are not.
     */
    public static boolean idIsValid(int id) {
        return id > 0;
    }

    private DbUtils db;

    public DbUtils getDb() {
        return db;
    }


    /**
     * Uses the same file name as NAME and copies the live database file to the root of external
     * storage, overwriting any earlier copy there.
     */
    public static void copyDBToSDcrad() {
        String DATABASE_NAME = "dbutls-indonesia.db";
        String oldPath = "data/data/" + DbHelper.PACKAGE_NAME + "/databases/" + DATABASE_NAME;
        String newPath = Environment.getExternalStorageDirectory() + File.separator + DATABASE_NAME;
        copyFile(oldPath, newPath);
    }

    /**
     * Failures are logged and swallowed, so the caller gets no signal whether the copy happened.
     */
    public static void copyFile(String oldPath, String newPath) {
        LogUtils.d(TAG, "copyFile()------>");
        LogUtils.d(TAG, "oldPath:" + oldPath);
        LogUtils.d(TAG, "newPath:" + newPath);
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(oldPath);
            File newfile = new File(newPath);
            // The target file is created before the source is checked, so a missing source still
            // leaves an empty target file behind.
            if (!newfile.exists()) {
                newfile.createNewFile();
            }
            // The copy loop writes exactly the byteread bytes each read returned, so the last,
            // partly filled buffer is not padded.
            if (oldfile.exists()) { //文件存在时
                InputStream inStream = new FileInputStream(oldPath); //读入原文件
                FileOutputStream fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1444];
                while ((byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread; //字节数 文件大小
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
                fs.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "copyFile: ", e);
        }
    }


    /**
     * Returns true when the table exists afterwards, whether it was created now or was already
     * there.
     */
    public static boolean createTabTbUser() {
        LogUtils.d(TAG, "createTabTbUser()------>");
        boolean result = false;
        try {
            db().createTableIfNotExist(TbUser.class);
            result = true;
        } catch (DbException e) {
            Log.e(TAG, "createTabTbUser: ", e);
        }
        return result;
    }

    /**
     * Drops the whole user table, not just its rows; later user queries fail until createTabTbUser
     * runs again.
     */
    public static boolean deleteTabTbUser() {
        LogUtils.d(TAG, "deleteTabTbUser()------>");
        boolean result = false;
        try {
            db().dropTable(TbUser.class);
            result = true;
        } catch (DbException e) {
            Log.e(TAG, "deleteTabTbUser: ", e);
        }
        return result;
    }


    /**
     * Removes every row whose pin equals tbUser.pin, not only the row with this object's id; a
     * null tbUser throws inside the try and the method returns false.
     */
    public static boolean deleteTbTbUser(TbUser tbUser) {
        LogUtils.d(TAG, "deleteTbTbUser()------>");
        boolean ret = false;
        try {
            WhereBuilder where = WhereBuilder.b("pin", "=", tbUser.pin);
            db().delete(TbUser.class, where);
            ret = true;
        } catch (Exception e) {
            Log.e(TAG, "deleteTbTbUser: ", e);
        }
        return ret;
    }

    /**
     * A failure part way through is logged and swallowed, so the caller cannot tell how many users
     * were stored.
     */
    public static void saveTbUsers(ArrayList<TbUser> tbUsers) {
        LogUtils.d(TAG, "saveTbUsers()------>");
        try {
            db().saveBindingIdAll(tbUsers);
        } catch (Exception e) {
            Log.e(TAG, "saveTbUsers: ", e);
        }
    }

    /**
     * A null tbUser is only skipped for logging; it still reaches saveBindingId, and any resulting
     * exception is logged and swallowed.
     */
    public static void saveTbUser(TbUser tbUser) {
        LogUtils.d(TAG, "saveTbUser()------>");
        if (tbUser != null) {
            LogUtils.d(TAG, "TbUser:" + tbUser);
        }
        try {
            db().saveBindingId(tbUser);
        } catch (Exception e) {
            Log.e(TAG, "saveTbUser: ", e);
        }
    }

    /**
     * Updates the row matched by the object's own id, writing all of its columns.
     */
    public static void updateTbUser(TbUser tbUser) {
        LogUtils.d(TAG, "updateTbUser()------>");
        try {
            db().update(tbUser);
        } catch (Exception e) {
            Log.e(TAG, "updateTbUser: ", e);
        }
    }


    /**
     * Looks the user up by pin first, so an unknown pin does nothing; failures are printed and
     * swallowed.
     */
    public static void updateToken(String pin, String token) {
        TbUser tbUser = findUserByPin(pin);
        if (tbUser != null) {
            tbUser.token = token;
            try {
                // Restricting the update to the token column keeps the other stored fields of that
                // row unchanged.
                db().update(tbUser, "token");
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns users sorted by pin; because the list starts empty, a failed query yields an empty
     * list rather than null.
     */
    public static List<TbUser> findAllTbTbUsers() {
        LogUtils.d(TAG, "findAllTbTbUsers()------>");
        List<TbUser> list = new ArrayList<TbUser>();
        try {
            list = db().findAll(Selector.from(TbUser.class).orderBy("pin"));
        } catch (Exception e) {
            Log.e(TAG, "findAllTbTbUsers: ", e);
        }
        return list;
    }

    /**
     * Returns the first row with the given pin, or null when none matches or the query fails.
     */
    public static TbUser findUserByPin(String pin) {

        TbUser tbUser = null;
        try {
            tbUser = db().findFirst(Selector.from(TbUser.class).where(WhereBuilder.b("pin", "=", pin)));
        } catch (DbException e) {
            e.printStackTrace();
        }

        return tbUser;
    }

    /**
     * A null tbUser passes the logging guard but throws on tbUser.pin inside the try, so the
     * result is null.
     */
    public static TbUser findFirstTbTbUser(TbUser tbUser) {
        LogUtils.d(TAG, "findFirstTbTbUser()------>");
        if (tbUser != null) {
            LogUtils.d(TAG, "TbUser:" + tbUser);
        }
        TbUser resultTbUser = null;
        try {
            WhereBuilder where = WhereBuilder.b("pin", "=", tbUser.pin);
            resultTbUser = db().findFirst(Selector.from(TbUser.class).where(where).orderBy("pin"));
        } catch (Exception e) {
            Log.e(TAG, "findFirstTbTbUser: ", e);
        }
        return resultTbUser;
    }

    /**
     * Returns -1 when the lookup throws, including when tbUser is null; otherwise the value find
     * produces for the pin match.
     */
    public static int findTbTbUser(TbUser tbUser) {
        LogUtils.d(TAG, "findTbTbUser()------>");
        if (tbUser != null) {
            LogUtils.d(TAG, "TbUser:" + tbUser);
        }
        int id = -1;
        try {
            WhereBuilder where = WhereBuilder.b("pin", "=", tbUser.pin);
            id = db().find(Selector.from(TbUser.class).where(where));
        } catch (Exception e) {
            Log.e(TAG, "findTbTbUser: ", e);
        }
        return id;
    }

    /**
     * Looks up by tbUser.id, so only the id needs to be filled in; null input returns null without
     * touching the database.
     */
    public static TbUser findObjectById(TbUser tbUser) {
        LogUtils.d(TAG, "findObjectById()------>");
        TbUser user = null;
        if (tbUser == null) {
            return user;
        }
        try {
            user = db().findById(TbUser.class, tbUser.id);
        } catch (DbException e) {
            Log.e(TAG, "findObjectById: ", e);
        }
        return user;
    }

    /**
     * Unlike findAllTbTbUsers, rows come back without an explicit order and a failed query returns
     * null.
     */
    public static List<TbUser> findAllTbTbUsersGeneral() {
        LogUtils.d(TAG, "findAllTbTbUsersGeneral()------>");
        List<TbUser> list = null;
        try {
            list = db().findAll(TbUser.class);
        } catch (Exception e) {
            Log.e(TAG, "findAllTbTbUsersGeneral: ", e);
        }
        return list;
    }

    /**
     * Same pin lookup as findUserByPin but taking a TbUser, and returning null early for null
     * input.
     */
    public static TbUser findByCondition(TbUser tbUser) {
        LogUtils.d(TAG, "findByCondition()------>");
        TbUser user = null;
        if (tbUser == null) {
            return user;
        }
        try {
            user = db().findFirst(Selector.from(TbUser.class).where("pin", "=", tbUser.pin));
        } catch (DbException e) {
            Log.e(TAG, "findByCondition: ", e);
        }
        return user;
    }

    /**
     * Pages through users with id below 54 and age between 20 and 30 exclusive, ordered by id.
     */
    public static List<TbUser> findAllCondition(int pageSize, int pageIndex) {
        LogUtils.d(TAG, "findAllCondition(" + pageSize + "," + pageIndex + ")------>");
        List<TbUser> tbUsers = null;
        try {
            // The offset is pageSize times pageIndex, so pageSize 10 and pageIndex 2 skips 20 rows
            // and returns rows 21 to 30 of the filtered set; pageIndex counts from 0.
            tbUsers = db().findAll(Selector.from(TbUser.class)
                            .where("id", "<", 54)
                            .and(WhereBuilder.b("age", ">", 20).and("age", " < ", 30))
                            .orderBy("id")
                            .limit(pageSize).offset(pageSize * pageIndex));//OFFSET : 偏移量(读取下一页的时候有用)
        } catch (Exception e) {
            Log.e(TAG, "findAllCondition: ", e);
        }
        return tbUsers;
    }


    /**
     * The argument only gates on null; the query itself always asks for the first user whose id is
     * 1, 2 or 3.
     */
    public static TbUser findFirstIN(TbUser tbUser) {
        LogUtils.d(TAG, "findFirstIN()------>");
        TbUser resultTbUser = null;
        if (tbUser == null) {
            return resultTbUser;
        }
        try {
            resultTbUser = db().findFirst(Selector.from(TbUser.class).where("id", "in", new int[]{1, 2, 3}));
        } catch (DbException e) {
            Log.e(TAG, "findFirstIN: ", e);
        }
        return resultTbUser;
    }

    /**
     * SQL BETWEEN is inclusive, so ids 1 and 5 both qualify; the bounds are passed as strings.
     */
    public static TbUser findFirstBetween(TbUser tbUser) {
        LogUtils.d(TAG, "findFirstBetween()------>");
        TbUser resultTbUser = null;
        if (tbUser == null) {
            return resultTbUser;
        }

        try {
            resultTbUser = db().findFirst(Selector.from(TbUser.class).where("id", "between", new String[]{"1", "5"}));
        } catch (DbException e) {
            Log.e(TAG, "findFirstBetween: ", e);
        }
        return resultTbUser;
    }

    /**
     * Reads only the username column of the first user row into a DbModel rather than a TbUser.
     */
    public static DbModel findFirstDbModel(TbUser tbUser) {
        LogUtils.d(TAG, "findFirstDbModel()------>");
        DbModel tbUserModel = null;
        if (tbUser == null) {
            return tbUserModel;
        }
        try {

            tbUserModel = db().findDbModelFirst(Selector.from(TbUser.class).select("username"));
        } catch (DbException e) {
            Log.e(TAG, "findFirstDbModel: ", e);
        }
        return tbUserModel;
    }

    /**
     * Groups users by pin, giving one DbModel per distinct pin with that pin and how many rows
     * share it; two rows with the same pin give one model with count 2.
     */
    public static List<DbModel> findDbModelAllGroupSelectCount(TbUser tbUser) {
        LogUtils.d(TAG, "findDbModelAllGroupSelectCount()------>");
        List<DbModel> tbUserModels = null;
        if (tbUser == null) {
            return tbUserModels;
        }
        try {
            tbUserModels = db().findDbModelAll(Selector.from(TbUser.class).groupBy("pin").select("pin", "count(pin)"));
        } catch (DbException e) {
            Log.e(TAG, "findDbModelAllGroupSelectCount: ", e);
        }
        return tbUserModels;
    }

    /**
     * Runs hand-written SQL against the account_info table, returning generic DbModel rows instead
     * of mapped objects.
     */
    public static List<DbModel> selfCustomSQLQueryDbMode(TbUser tbUser) {
        LogUtils.d(TAG, "selfCustomSQLQueryDbMode()------>");
        List<DbModel> tbUserModels = null;
        if (tbUser == null) {
            return tbUserModels;
        }
        SqlInfo sql = new SqlInfo();
        // The pin goes in as a bind argument rather than being spliced into the SQL text, so
        // quotes inside a pin cannot change the statement.
        sql.setSql("select * from account_info where pin = ?");
        sql.addBindArg(tbUser.pin);
        try {
            tbUserModels = db().findDbModelAll(sql);
        } catch (DbException e) {
            Log.e(TAG, "selfCustomSQLQueryDbMode: ", e);
        }
        return tbUserModels;
    }

    public static void selfCustomSQL(TbUser tbUser) {
        LogUtils.d(TAG, "selfCustomSQL()------>");
        if (tbUser == null) {
            return;
        }
        String sql = "";
        try {
            db().execNonQuery(sql);
        } catch (DbException e) {
            Log.e(TAG, "selfCustomSQL: ", e);
        }
    }



    /**
     * Reads search rows whose type is 2, newest datetime first.
     */
    public static List<TbSearch> getHotSearch() {
        List<TbSearch> list = null;
        TableUtils.getTableName(TbSearch.class);
        // Formats to "type = 2 order by datetime desc"; the ordering lives inside the raw
        // expression because it is passed to expr rather than orderBy.
        String sql = String.format("type = %d order by datetime desc", 2);
        try {
            list = db().findAll(Selector.from(TbSearch.class).expr(sql));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Same as getHotSearch but for type 1 rows, which deleteAllRecentSearch also targets.
     */
    public static List<TbSearch> getRecentSearch() {
        List<TbSearch> list = null;
        TableUtils.getTableName(TbSearch.class);
        String sql = String.format("type = %d order by datetime desc", 1);
        try {
            list = db().findAll(Selector.from(TbSearch.class).expr(sql));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Every save here inserts a new row; nothing checks for an existing entry with the same text.
     */
    public static void saveSearch(TbSearch search) {
        try {
            db().saveBindingId(search);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * columnNames limits which columns are written, leaving the row's other stored values as they
     * are.
     */
    public static void updateSearch(TbSearch search, String columnNames) {
        try {
            db().update(search, columnNames);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves all rows inside one transaction, with endTransaction in finally so the transaction is
     * closed even if the loop throws.
     */
    public static void saveSearchs(ArrayList<TbSearch> searchs) {
        try {
            db().beginTransaction();
            for (TbSearch search : searchs) {
                // A failing row is swallowed here so the loop continues and
                // setTransactionSuccessful is still reached for the remaining rows.
                try {
                    db().save(search);
                } catch (Exception e) {
                    e.toString();
                }
            }
            db().setTransactionSuccessful();
        } finally {
            db().endTransaction();
        }
    }

    /**
     * Deletes the row matching the given object; failures are printed and swallowed.
     */
    public static void deleteSearch(TbSearch search) {

        try {
            db().delete(search);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every type 1 search row and leaves type 2 rows in place.
     */
    public static void deleteAllRecentSearch() {
        try {
            db().delete(TbSearch.class, WhereBuilder.b("type", "=", 1));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counterpart of deleteAllRecentSearch for type 2 rows.
     */
    public static void deleteAllHotSearch() {
        try {
            db().delete(TbSearch.class, WhereBuilder.b("type", "=", 2));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts as an insert-or-update keyed on cache.key and returns true only when neither step
     * throws.
     */
    public static boolean saveCache(TbCache cache) {
        boolean bret = false;
        try {
            // The existence check runs first so that a key is never saved twice; an existing row
            // is overwritten in place by key instead.
            if (queryCacheByKey(cache.key) == null) {
                db().save(cache);
            } else {
                db().update(cache, WhereBuilder.b("key", "=", cache.key));
            }
            bret = true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return bret;
    }

    /**
     * Returns null both when no row has the key and when the query fails.
     */
    public static TbCache queryCacheByKey(String key) {
        TbCache cache = null;
        try {
            cache = db().findFirst(Selector.from(TbCache.class).where("key", "=", key));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return cache;
    }

    /**
     * Clears every cached entry regardless of key.
     */
    public static void clearCache() {
        try {
            db().deleteAll(TbCache.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the brand wall table and all three category levels; if one delete throws, the later
     * tables are left as they were.
     */
    public static void deleteAllCategory() {
        try {
            db().deleteAll(TbBrandWall.class);
            db().deleteAll(TbCategoryFirst.class);
            db().deleteAll(TbCategorySecond.class);
            db().deleteAll(TbCategoryThird.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the whole brand wall table; exceptions are swallowed without logging.
     */
    public static void saveBrandWall(ArrayList<TbBrandWall> brandWalls) {
        try {
            db().deleteAll(TbBrandWall.class);
            db().saveAll(brandWalls);
        } catch (Exception e) {

        }
    }

    /**
     * Replaces all first-level categories with the given list.
     */
    public static void saveFirstCategory(ArrayList<TbCategoryFirst> firsts) {
        try {
            db().deleteAll(TbCategoryFirst.class);
            db().saveAll(firsts);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes only the second-level rows under parentId before saving, so other parents' children
     * stay; if saveAll throws after the delete, that parent is left with no rows.
     */
    public static void saveSecondCategory(long parentId, ArrayList<TbCategorySecond> seconds) {
        try {
            db().delete(TbCategorySecond.class, WhereBuilder.b("parentId", "=", parentId));
            db().saveAll(seconds);
        } catch (Exception e) {
        }
    }

    /**
     * The parentId argument is matched against the groupId column, the same column
     * getCategoryThirds filters on.
     */
    public static void saveThirdCategory(long parentId, ArrayList<TbCategoryThird> thirds) {
        try {
            db().delete(TbCategoryThird.class, WhereBuilder.b("groupId", "=", parentId));
            db().saveAll(thirds);
        } catch (Exception e) {
        }
    }


    /**
     * Returns null on failure, with the exception discarded.
     */
    public static List<TbBrandWall> getBrandWalls() {
        List<TbBrandWall> list = null;
        try {
            list = db().findAll(TbBrandWall.class);
        } catch (DbException e) {
        }
        return list;
    }


    public static List<TbCategoryFirst> getCategoryFirsts() {
        List<TbCategoryFirst> list = null;
        try {
            list = db().findAll(TbCategoryFirst.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Returns only second-level rows stored under parentId by saveSecondCategory.
     */
    public static List<TbCategorySecond> getCategorySeconds(long parentId) {
        List<TbCategorySecond> list = null;
        try {
            list = db().findAll(Selector.from(TbCategorySecond.class).where(WhereBuilder.b("parentId", "=", parentId)));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Filters with a formatted expression: groupId 7 becomes "groupId = 7".
     */
    public static List<TbCategoryThird> getCategoryThirds(long groupId) {
        List<TbCategoryThird> list = null;
        String sql = String.format("groupId = %d", groupId);
        try {
            list = db().findAll(Selector.from(TbCategoryThird.class).expr(sql));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }


    // 购物车
    public static List<TbGcsProductInfo> findAllTbGcsShoppingCartItemDetailVoNotLogined() {
        // Returns every stored cart product row; the list starts empty, so a failed query yields
        // an empty list rather than null.
        List<TbGcsProductInfo> list = new ArrayList<>();
        try {
            list = db().findAll(TbGcsProductInfo.class);
        } catch (Exception e) {
        }
        return list;
    }


    /**
     * Sums f3 over all stored cart rows: rows with f3 of 2 and 3 give 5; no rows or a failed read
     * give 0.
     */
    public static int countAllTbGcsShoppingCartItemDetailVo() {
        int count = 0;
        List<TbGcsProductInfo> datas = findAllTbGcsShoppingCartItemDetailVoNotLogined();
        if (datas != null) {
            for (TbGcsProductInfo data: datas) {
                count += data.f3;
            }
        }
        return count;
    }

    /**
     * Loads every row and scans in memory; with no break, the last row with matching f2 and f1
     * wins.
     */
    public static TbGcsProductInfo findTbGcsShoppingCartItemDetailVoBySkuId(long skuid, long suitid) {
        TbGcsProductInfo tbGcsProductInfo = null;
        try {
            List<TbGcsProductInfo> list = findAllTbGcsShoppingCartItemDetailVoNotLogined();
            if (list != null) {
                for (TbGcsProductInfo item: list) {
                    // skuid is compared with f2 and suitid with f1, the same pairing
                    // findTbGcsShoppingCartItemDetailVoByItemId uses in SQL.
                    if (item.f2 == skuid && item.f1 == suitid) {
                        tbGcsProductInfo = item;
                    }
                }
            }
        } catch (Exception e) {
        }
        return tbGcsProductInfo;
    }

    /**
     * Returns the value saveBindingId reports, or false when it throws.
     */
    public static boolean saveBindingIdTbGcsShoppingCartItemDetailVo(TbGcsProductInfo tbGcsProductInfo) {
        boolean result = false;
        try {
            result = db().saveBindingId(tbGcsProductInfo);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Writes back by the row's id, so the object should come from one of the lookups here rather
     * than being built fresh.
     */
    public static void updateTbGcsShoppingCartItemDetailVo(TbGcsProductInfo tbGcsProductInfo) {
        try {
            db().update(tbGcsProductInfo);
        } catch (Exception e) {
        }
    }

    /**
     * Database-side version of the skuid and suitid lookup, returning the first match or null.
     */
    public static TbGcsProductInfo findTbGcsShoppingCartItemDetailVoByItemId(long skuId, long suitid) {
        TbGcsProductInfo result = null;
        try {
            WhereBuilder where = WhereBuilder.b("f2", "=", skuId)
                    .and("f1", "=", suitid);
            result = db().findFirst(Selector.from(TbGcsProductInfo.class).where(where));
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns every row sharing f1 equal to suitid; the list starts empty, so a failed query
     * yields an empty list.
     */
    public static List<TbGcsProductInfo> findTbGcsProductInfoBySuitId(long suitid) {
        List<TbGcsProductInfo> list = new ArrayList<TbGcsProductInfo>();
        try {
            WhereBuilder where = WhereBuilder.b("f1", "=", suitid);
            list = db().findAll(Selector.from(TbGcsProductInfo.class).where(where));
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Removes all rows with this f2, whatever their f1; returns true unless the delete throws.
     */
    public static boolean deleteTbGcsProductInfoBySkuid(long skuid) {
        boolean ret = false;
        try {
            WhereBuilder where = WhereBuilder.b("f2", "=", skuid);
            db().delete(TbGcsProductInfo.class, where);
            ret = true;
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Removes all rows with this f1, whatever their f2.
     */
    public static boolean deleteTbGcsProductInfoBySuitid(long suitid) {
        boolean ret = false;
        try {
            WhereBuilder where = WhereBuilder.b("f1", "=", suitid);
            db().delete(TbGcsProductInfo.class, where);
            ret = true;
        } catch (Exception e) {
        }
        return ret;
    }




    /**
     * Despite its name, this clears the TbGcsProductInfo table.
     */
    public static void deleteTbGcsShoppingCartItemDetailVo() {
        try {
            db().deleteAll(TbGcsProductInfo.class);
        } catch (DbException e) {
        }
    }
    /**
     * Each table-clearing helper swallows its own exception so deleteShoppingCartAll can continue
     * with the next table.
     */
    private static void deleteTbGcsCartSkuPromotionVo() {
        try {
            db().deleteAll(TbGcsCartSkuPromotionVo.class);
        } catch (DbException e) {
        }
    }
    private static void deleteTbGcsCartCombinationPromotion() {
        try {
            db().deleteAll(TbGcsCartCombinationPromotion.class);
        } catch (DbException e) {
        }
    }
    private static void deleteTbGcsCartSkuInfoVo() {
        try {
            db().deleteAll(TbGcsCartSkuInfoVo.class);
        } catch (DbException e) {
        }
    }
    private static void deleteTbGcsCartSkuLogistics() {
        try {
            db().deleteAll(TbGcsCartSkuLogistics.class);
        } catch (DbException e) {
        }
    }
    private static void deleteTbGcsCouponVo() {
        try {
            db().deleteAll(TbGcsCouponVo.class);
        } catch (DbException e) {
        }
    }
    private static void deleteTbGcsPrice() {
        try {
            db().deleteAll(TbGcsPrice.class);
        } catch (DbException e) {
        }
    }
    private static void deleteTbGcsShoppingCartItemCategory() {
        try {
            db().deleteAll(TbGcsShoppingCartItemCategoryVo.class);
        } catch (DbException e) {
        }
    }
    private static void deleteTbGcs() {
        try {
            db().deleteAll(TbGcs.class);
        } catch (DbException e) {
        }
    }
    /**
     * Clears nine cart tables one by one; a failure on one table does not stop the rest, and
     * TbGcsShoppingCartItemDetailVo is not among them.
     */
    public static void deleteShoppingCartAll() {
        deleteTbGcsShoppingCartItemDetailVo();
        deleteTbGcsShoppingCartItemCategory();
        deleteTbGcsCartSkuPromotionVo();
        deleteTbGcsCartCombinationPromotion();
        deleteTbGcsCartSkuInfoVo();
        deleteTbGcsCartSkuLogistics();
        deleteTbGcsCouponVo();
        deleteTbGcsPrice();
        deleteTbGcs();
    }
}
