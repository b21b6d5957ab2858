/*
 * Stores user-defined coordinate systems in one SQLite table, with one row per
 * CustomCoordinateSystem keyed by its string id. getInstance lazily creates a singleton and opens
 * the writable database into the static mDb. Every other data method uses that handle, so
 * getInstance must have returned a non-null instance before they are called. infoToContentValue
 * writes rows: it joins dimension names with ';' and stores the algorithm parameters as their
 * parcel string. fillRecordInfo reads rows back by fixed column position. The public data methods
 * are synchronized and pass any SQLiteException they catch to reportException before returning
 * false, null or a partial list.
 */
package com.prilenix.common.coordinate.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.prilenix.common.coordinate.algorithm.param.BaseParamGroup;
import com.prilenix.common.coordinate.system.CustomCoordinateSystem;
import com.prilenix.common.utils.Utils;
import com.prilenix.ui.application.PrileNixApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户自定义坐标系的数据库
 */
public class CoordinateSystemDB extends SQLiteOpenHelper {

    /**
     * When this is raised, SQLiteOpenHelper calls onUpgrade with the version stored in the
     * existing file.
     */
    private static final int DATABASE_VERSION = 2;
    public static final String DATABASE_NAME = "coordinate_db";
    public static final String TAB_COORDINATE_NAME = "coordinate_tab";
    public static final String FILED_ID = "id";//id
    public static final String FILED_DESCRIPTION = "coordinate_description";//描述
    public static final String FILED_NAME = "name";//名称
    public static final String FILED_CREATE_TIME = "create_time";//坐标系添加的时间
    public static final String FILED_DIMEN_UNIT = "dimen_unit";//维度单位
    public static final String FILED_DIMEN_NAME_LIST = "dimen_name_list";//维度名称列表
    public static final String FILED_PARAM = "param";//算法参数的String
    public static final String FILED_DECIMAL_DIGIT = "decimal_digit";//处理精度
    public static final String FILED_IS_DEFAULT = "is_default";//是否默认选中
    public static final String FILED_INT_EXT1 = "intext1";//备用1
    public static final String FILED_INT_EXT2 = "intext2";//备用2
    public static final String FILED_STRING_EXT1 = "stringext1";//备用3
    public static final String FILED_STRING_EXT2 = "stringext2";//备用4

    /**
     * These positions follow the column order of the create statement in onCreate. fillRecordInfo
     * depends on them through queries with a null projection, so reordering the columns means
     * renumbering these.
     */
    public static final int COLUMNINDEX_ID = 0;//id
    public static final int COLUMNINDEX_DESCRIPTION = 1;//描述
    public static final int COLUMNINDEX_NAME = 2;//名称
    public static final int COLUMNINDEX_CREATE_TIME = 3;//坐标系添加的时间
    public static final int COLUMNINDEX_DIMEN_UNIT = 4;//维度单位
    public static final int COLUMNINDEX_DIMEN_NAME_LIST = 5;//维度名称列表
    public static final int COLUMNINDEX_PARAM = 6;//算法参数的String
    public static final int COLUMNINDEX_DECIMAL_DIGIT = 7;//处理精度
    public static final int COLUMNINDEX_IS_DEFAULT = 8;//是否默认选中
    public static final int COLUMNINDEX_INT_EXT1 = 9;//备用1
    public static final int COLUMNINDEX_INT_EXT2 = 10;//备用2
    public static final int COLUMNINDEX_STRING_EXT1 = 11;//备用3
    public static final int COLUMNINDEX_STRING_EXT2 = 12;//备用4

    private final boolean debug = false;

    /**
     * Static and shared by all callers; it is opened in getInstance and stays null until then.
     */
    private static SQLiteDatabase mDb;

    /**
     * Returns null while the application context is unavailable, and mDb stays null in that case
     * too. The first getWritableDatabase call triggers onCreate or onUpgrade.
     */
    public synchronized static CoordinateSystemDB getInstance() {
        if (Instance == null) {
            Context ctx = PrileNixApplication.getContext();
            if (ctx != null) {
                Instance = new CoordinateSystemDB(ctx);
            }
        }
        if (mDb == null && Instance != null) {
            mDb = Instance.getWritableDatabase();
        }

        return Instance;
    }

    private static CoordinateSystemDB Instance;
    private CoordinateSystemDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the database file is first created. id is a varchar primary key, so the table
     * rejects a second row with the same id.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL("create table " + TAB_COORDINATE_NAME + "("
                    + FILED_ID + " " + "varchar(50) primary key" + ","
                    + FILED_DESCRIPTION + " " + "varchar(50)" + ","
                    + FILED_NAME + " " + "varchar(50)" + ","
                    + FILED_CREATE_TIME + " " + "INTEGER DEFAULT 0" + ","
                    + FILED_DIMEN_UNIT + " " + "varchar(50)" + ","
                    + FILED_DIMEN_NAME_LIST + " " + "varchar(200)" + ","
                    + FILED_PARAM + " " + "varchar(255)" + ","
                    + FILED_DECIMAL_DIGIT + " " + "INTEGER DEFAULT 0" + ","
                    + FILED_IS_DEFAULT + " " + "INTEGER DEFAULT 0" + ","
                    + FILED_INT_EXT1 + " " + "INTEGER DEFAULT 0" + ","
                    + FILED_INT_EXT2 + " " + "INTEGER DEFAULT 0" + ","
                    + FILED_STRING_EXT1 + " " + "varchar(50)" + ","
                    + FILED_STRING_EXT2 + " " + "varchar(50)"
                    + ")");
        } catch (SQLiteException ex) {
            reportException(ex);
            db.close();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a stored version of 1 triggers a migration step; any other old version leaves the
        // table as it is.
        if (oldVersion == 1) {
            updateFromV1ToV2(db);
        }
    }

    private void updateFromV1ToV2(SQLiteDatabase db) {

    }

    /**
     * Inserts the whole list inside one transaction. If an SQLiteException escapes, endTransaction
     * rolls the batch back and false is returned. A list that Utils.isEmpty rejects returns false
     * without touching the database.
     */
    public synchronized boolean add(List<CustomCoordinateSystem> microBlogs) {
        //数据写入数据库
        boolean result = false;
        if (Utils.isEmpty(microBlogs)) {
            return result;
        }

        try {
            if (mDb != null) {
                mDb.beginTransaction();
                for (CustomCoordinateSystem ms : microBlogs) {
                    ContentValues values = infoToContentValue(ms);
                    if (values != null) {
                        mDb.insert(TAB_COORDINATE_NAME, null, values);
                    }
                }
                // Without this mark, endTransaction in the finally block would roll back every
                // insert made above.
                mDb.setTransactionSuccessful();
            }

        } catch (SQLiteException ex) {
            reportException(ex);
            return result;
        } finally {
            // Runs on both the success path and the exception path, closing the transaction opened
            // above.
            mDb.endTransaction();
        }
        result = true;

        return result;
    }

    /**
     * Performs a single insert without a transaction. It returns true unless an SQLiteException is
     * thrown, which includes the case where mDb is null and nothing is written.
     */
    public synchronized boolean add(CustomCoordinateSystem item) {
        boolean result = false;
        if (item == null) {
            return result;
        }

        result = true;

        try {
            if (mDb != null) {
                ContentValues values = infoToContentValue(item);
                if (values != null) {
                    mDb.insert(TAB_COORDINATE_NAME, null, values);
                }
            }
        } catch (SQLiteException ex) {
            reportException(ex);
            result = false;
        }

        return result;
    }

    /**
     * Matches the row by id and rewrites every column that infoToContentValue sets. If no row has
     * that id, nothing changes and true is still returned.
     */
    public synchronized boolean update(CustomCoordinateSystem item) {
        boolean result = false;
        if (item == null) {
            return result;
        }

        try {
            if (mDb != null) {
                ContentValues values = infoToContentValue(item);
                if (values != null) {
                    mDb.update(TAB_COORDINATE_NAME, values, FILED_ID + "=?", new String[]{String.valueOf(item.getId())});
                }
            }
            result = true;
        } catch (SQLiteException ex) {
            reportException(ex);
        }

        return result;
    }

    /**
     * Deletes every row but keeps the table, so later inserts need no schema work.
     */
    public synchronized boolean removeAll() {
        boolean result = false;

        try {
            if (mDb != null) {
                mDb.delete(TAB_COORDINATE_NAME, null, null);
            }
            result = true;
        } catch (SQLiteException ex) {
            reportException(ex);
            result = false;
        }

        return result;
    }

    /**
     * Builds one DELETE with an IN list holding one argument per item id; for example, three items
     * give "id IN (?,?,?)" with their three ids bound in order. Ids with no matching row are
     * ignored.
     */
    public synchronized boolean remove(List<CustomCoordinateSystem> ids) {
        boolean result = false;
        if (ids == null || ids.size() <= 0) {
            return result;
        }

        try {
            if (mDb != null) {
                String[] args = new String[ids.size()];
                for (int i = 0; i < ids.size(); i++) {
                    args[i] = String.valueOf(ids.get(i).getId());
                }
                mDb.delete(TAB_COORDINATE_NAME, FILED_ID + " IN (" + placeholders(args.length) + ")", args);
            }
            result = true;
        } catch (SQLiteException ex) {
            reportException(ex);
        }

        return result;
    }

    public synchronized boolean remove(String id) {
        boolean result = false;
        if (Utils.isEmpty(id)) {
            return result;
        }

        try {
            if (mDb != null) {
                mDb.delete(TAB_COORDINATE_NAME, FILED_ID + "=?", new String[]{id});
            }
            result = true;
        } catch (SQLiteException ex) {
            reportException(ex);
        }
        return result;
    }

    /**
     * Passes the ids straight through as bound arguments, so a two-element array deletes with "id
     * IN (?,?)".
     */
    public synchronized boolean remove(String[] id) {
        boolean result = false;
        if (id == null || id.length <= 0) {
            return result;
        }

        try {
            if (mDb != null) {
                mDb.delete(TAB_COORDINATE_NAME, FILED_ID + " IN (" + placeholders(id.length) + ")", id);
            }
            result = true;
        } catch (SQLiteException ex) {
            reportException(ex);
        }
        return result;
    }

    // 为 IN 子句生成 count 个 "?" 占位符
    private static String placeholders(int count) {
        // For example, a count of 3 gives "?,?,?" and a count of 0 gives an empty string.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // A comma goes only before the second and later marks, so the result has no trailing
            // comma.
            if (i > 0) {
                sb.append(',');
            }
            sb.append('?');
        }
        return sb.toString();
    }

    /**
     * An empty table gives an empty list rather than null. After an SQLiteException, the list
     * holds the rows read before the failure.
     */
    public synchronized ArrayList<CustomCoordinateSystem> getAll() {
        ArrayList<CustomCoordinateSystem> result = null;
        Cursor cur = null;
        try {
            result = new ArrayList<CustomCoordinateSystem>();
            // A null projection returns all columns in table order, which the COLUMNINDEX
            // constants rely on.
            cur = mDb.query(TAB_COORDINATE_NAME, null, null, null, null, null, null, null);
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                while (!cur.isAfterLast()) {
                    final CustomCoordinateSystem item = fillRecordInfo(cur);
                    if (item != null) {
                        result.add(item);
                    }
                    cur.moveToNext();
                }
            }
        } catch (SQLiteException ex) {
            reportException(ex);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return result;
    }

    /**
     * Returns null for an empty id, when no row matches, or after an SQLiteException.
     */
    public synchronized CustomCoordinateSystem get(String id) {
        if (Utils.isEmpty(id)) {
            return null;
        }

        Cursor cur = null;
        CustomCoordinateSystem result = null;
        try {

            cur = mDb.query(TAB_COORDINATE_NAME, null,
                    FILED_ID + "=?",
                    new String[]{id},
                    null,
                    null,
                    null,
                    null);

            // On an empty result, isAfterLast reports true, so the check below leaves result as
            // null.
            cur.moveToFirst();
            if (!cur.isAfterLast()) {
                result = fillRecordInfo(cur);
            }
        } catch (SQLiteException ex) {
            reportException(ex);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return result;
    }

    /**
     * Description and the four spare columns are never set. Inserted rows keep 0 or NULL there,
     * and updates leave those columns unchanged.
     */
    private ContentValues infoToContentValue(CustomCoordinateSystem item) {
        ContentValues result = null;

        if (item != null) {
            result = new ContentValues();
            result.put(FILED_ID, item.getId());
            result.put(FILED_NAME, item.getName());
            result.put(FILED_CREATE_TIME, item.getCreateTime());
            result.put(FILED_DIMEN_UNIT, item.getDimenUnit());
            // For example, ["N","E","H"] is stored as "N;E;H", and an empty list is stored as an
            // empty string.
            result.put(FILED_DIMEN_NAME_LIST, ListToString(item.getDimenNameList()));
            result.put(FILED_DECIMAL_DIGIT, item.getDecimalDigit());
            // Needs a non-null parameter group; BaseParamGroup.create turns this parcel string
            // back into an object in fillRecordInfo.
            result.put(FILED_PARAM, item.getConvertAlgorithmParam().getParcelString());
            // The boolean is stored as 1 or 0, because the column is an INTEGER.
            result.put(FILED_IS_DEFAULT, item.isDefault() ? 1 : 0);
        }

        return result;
    }

    private CustomCoordinateSystem fillRecordInfo(Cursor cursor) {
        CustomCoordinateSystem customCoordinateSystem = null;

        if (cursor != null) {
            String id = cursor.getString(COLUMNINDEX_ID);
            String name = cursor.getString(COLUMNINDEX_NAME);
            long createTime = cursor.getLong(COLUMNINDEX_CREATE_TIME);
            String dimenUnit = cursor.getString(COLUMNINDEX_DIMEN_UNIT);
            List<String> dimenNameList = StringToList(cursor.getString(COLUMNINDEX_DIMEN_NAME_LIST));
            int decimalDigit = cursor.getInt(COLUMNINDEX_DECIMAL_DIGIT);
            BaseParamGroup convertAlgorithmParam = BaseParamGroup.create(cursor.getString(COLUMNINDEX_PARAM));
            // Any stored value other than 1 reads back as false.
            boolean isDefault = cursor.getInt(COLUMNINDEX_IS_DEFAULT) == 1;
            customCoordinateSystem = new CustomCoordinateSystem(id, name, dimenUnit, dimenNameList, convertAlgorithmParam, decimalDigit, createTime, isDefault);
        }

        return customCoordinateSystem;

    }

    /**
     * Puts ';' between elements only, never after the last one; a single name is stored without
     * any separator.
     */
    private String ListToString(List<String> list) {
        StringBuffer s = new StringBuffer();
        if (!Utils.isEmpty(list)) {
            int size = list.size();
            s.append(list.get(0));
            for (int i = 1; i < size; i++) {
                s.append(";" + list.get(i));
            }
        }
        return s.toString();
    }

    /**
     * Reverses ListToString, so "N;E;H" gives three names. String.split drops trailing empty
     * pieces, so "N;E;" gives two. A name containing ';' reads back as two names, and a value that
     * Utils.isEmpty rejects gives null instead of a list.
     */
    private List<String> StringToList(String s) {
        List<String> stringList = null;
        if (!Utils.isEmpty(s)) {
            stringList = new ArrayList<>();
            String[] strings = s.split(";");
            if (strings != null && strings.length > 0) {
                for (int i=0; i<strings.length; i++) {
                    stringList.add(strings[i]);
                }
            }
        }
        return stringList;
    }

    /**
     * Works out whether the stack trace mentions a missing table and whether the database file
     * exists. Any exception raised while doing so is swallowed, so reporting never throws into the
     * caller.
     */
    private void reportException(Exception ex) {
        try {
            String e = Log.getStackTraceString(ex);
            boolean isHaveTable = true;
            if (!Utils.isEmpty(e) && e.contains("no such table"))
                isHaveTable = false;
            File file = PrileNixApplication.getContext().getDatabasePath(DATABASE_NAME);
            boolean isDBFileExist = file != null && file.exists();
            String str = "isHaveTable = " + isHaveTable + " isDBFileExist + " + isDBFileExist + " exception = " + e;
        } catch (Exception e) {

        }
    }
}
