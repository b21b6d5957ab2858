/*
 * Stores routes in one SQLite table and converts between Route objects and rows. getInstance
 * lazily builds the singleton and opens one writable database into the static mDb. Every public
 * instance method then uses mDb while holding the instance lock. Writes turn a Route into
 * ContentValues through infoToContentValue, and the route's target list is stored as a single
 * string. Reads walk a cursor and rebuild each Route through fillRecordInfo, which reads columns
 * by fixed position. SQLite errors are logged by reportException and reach callers as false, an
 * empty list or null.
 */
package com.prilenix.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.prilenix.common.utils.Utils;
import com.prilenix.ui.application.PrileNixApplication;
import com.prilenix.ui.entity.Route;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RouteDB extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "route_db";

	public static  final String TABLE_NAME = "route_table";

	/** record id*/
	public static final String FILED_RECORDID = "recordid";
	/**路线名称 */
	public static final String FILED_NAME = "name";
	/**目标点数量 */
	public static final String FILED_TOTAL = "total";
	/**目标点数据集合 */
	public static final String FILED_VALUE = "value";

	/**
	 * Zero-based positions of the columns in the order onCreate declares them. fillRecordInfo
	 * reads by these positions, so they hold only for queries that fetch all columns, as the shown
	 * queries do by passing a null column list.
	 */
	public static final int COLUMNINDEX_RECORDID = 0;
	public static final int COLUMNINDEX_NAME = 1;
	public static final int COLUMNINDEX_TOTAL = 2;
	public static final int COLUMNINDEX_VALUE = 3;

	private final boolean debug = false;
	
	private static final int DATABASE_VERSION = 1;

	/**
	 * Both are shared by all callers and set once by getInstance. The public methods use mDb
	 * directly, so it stays null if the application context was not yet available when getInstance
	 * ran.
	 */
	private static RouteDB Instance = null;
	private static  SQLiteDatabase mDb = null;

	private RouteDB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Returns null while PrileNixApplication.getContext() is null, and a later call tries again.
	 * The first successful call also opens the writable database, which runs onCreate when the
	 * database file is new.
	 */
	public static synchronized RouteDB getInstance() {
		if (Instance == null) {
			synchronized (RouteDB.class) {
				if (Instance == null) {
					Context context = PrileNixApplication.getContext();
					if (context != null) {
						Instance = new RouteDB(context);
						if (mDb == null) {
							mDb = Instance.getWritableDatabase();
						}
					}
				}
			}
		}
		return Instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// recordid is an INTEGER primary key, so SQLite rejects a second row with the same id.
			// On failure the error is logged and the given database is closed.
			db.execSQL("create table " + TABLE_NAME + "(" + FILED_RECORDID
					+ " INTEGER primary key," + FILED_NAME + " varchar(50),"
					+ FILED_TOTAL + " INTEGER," + FILED_VALUE + " varchar)");
		} catch (SQLiteException e) {
			reportException(e);
			db.close();
		}
	}

	private long getLastInsertId() {
		long index = 0;
		Cursor cursor = mDb.query("sqlite_sequence", new String[]{"seq"},
				"name = ?", new String[]{TABLE_NAME}, null, null, null, null);

		if(cursor.moveToFirst()){
			index = cursor.getLong(cursor.getColumnIndex("seq"));
		}

		cursor.close();
		return index;
	}

	/**
	 * All inserts run in one transaction, so nothing is committed if a SQLiteException escapes the
	 * loop. A duplicate recordid makes insert return -1 rather than throw, so that route is
	 * skipped while the others are still committed and true is returned.
	 */
	public synchronized boolean addRecordInfo(List<Route> list) {
		if (Utils.isEmpty(list)){
			return false;
		}
		try {
			if (mDb != null) {
				mDb.beginTransaction();
				for (Route info : list){
					ContentValues cv = infoToContentValue(info);
					if (cv != null) {
						mDb.insert(TABLE_NAME, null, cv);
					}
				}
				mDb.setTransactionSuccessful();
			}
			return true;
		} catch (SQLiteException e) {
			reportException(e);
			return false;
		} finally {
			mDb.endTransaction();
		}
	}

	/**
	 * Returns false for a null route, for an insert that returns -1 (for example a recordid
	 * already present), or for a SQLiteException.
	 */
	public synchronized boolean addRecordInfo(Route info) {
		
		if (info == null){
			return false;
		}
		boolean result = false;
		try {
			if (mDb != null) {
				ContentValues cv = infoToContentValue(info);
				long id = -1;
				if (cv != null){
					id = mDb.insert(TABLE_NAME, null, cv);
				}	
	
				if (id == -1){
					return result;
				}
			}
			result = true;
		} catch (SQLiteException e) {
			reportException(e);
		}
		return result;
	}

	/**
	 * Overwrites every column of the row whose recordid equals info's id. Returns true even when
	 * no row matches, because the count from update is not checked.
	 */
	public synchronized boolean refreshRecordInfo(Route info) {
		if (info == null){
			return false;
		}
		boolean result = false;
		try{
			if (mDb != null) {
				ContentValues cv = infoToContentValue(info);
				if (cv != null)
					mDb.update(TABLE_NAME, cv, FILED_RECORDID + "=?", new String[]{"" + info.getRecordID()});
			}
			result = true;
		}catch (SQLiteException e) {
			reportException(e);
		}
		return result;
	}

	/**
	 * Collects the record ids and hands them to removeRecordInfos(long[]). A null or empty list
	 * returns false without touching the database.
	 */
	public synchronized boolean removeRecordInfos(List<Route> list){
		if (list != null && list.size() > 0){
			long[] ids = new long[list.size()];
			for (int i = 0; i < list.size(); i++){
				ids[i] = list.get(i).getRecordID();
			}
			return removeRecordInfos(ids);
		}
		return false;
	}

	/**
	 * Deletes the row with info's recordid, and a missing row still gives true. info must not be
	 * null, because its id is read before any check.
	 */
	public synchronized boolean removeRecordInfo(Route info) {
		boolean result = false;
		try {
			if (mDb != null) {
				String[] args = new String[] { "" + info.getRecordID() };
				mDb.delete(TABLE_NAME, FILED_RECORDID + "=?", args );
			}
			result = true;
		} catch (SQLiteException e) {
			reportException(e);
		}
		return result;
	}

	public synchronized boolean removeRecordInfos(long[] ids){
		boolean result = false;
		if (ids != null && ids.length > 0) {
			try {
				if (mDb != null) {

					StringBuilder builder = new StringBuilder();
					for (int i = 0; i < ids.length; i++) {
						if (i != 0) builder.append(",");
						builder.append("" + ids[i]);
					}
					// For ids {3, 7, 12} this builds DELETE FROM route_table WHERE recordid IN
					// (3,7,12); the values are longs, so the list holds only digits, minus signs
					// and commas.
					String sql = String.format("DELETE FROM %s WHERE %s IN (%s);", TABLE_NAME, FILED_RECORDID, builder.toString());
					mDb.execSQL(sql);
				}
				result = true;
			} catch (SQLiteException e) {
				reportException(e);
			}
			return result;
		}
		return false;
	}

	/**
	 * Removes all rows but keeps the table. Returns false only when the delete throws.
	 */
	public synchronized boolean clear() {
		boolean result = true;
		try {
			if (mDb != null) {
				mDb.execSQL("DELETE  FROM " + TABLE_NAME);
			}
		} catch (SQLiteException e) {
			reportException(e);
			result = false;
		}
		return result;
	}

	/**
	 * Writes the route's own recordid, so a stored row keeps the caller's id. Returns null for a
	 * null route, which callers treat as nothing to write.
	 */
	private ContentValues infoToContentValue(Route info){
		ContentValues cv = null;
		if (info != null) {
			cv = new ContentValues();
			cv.put(FILED_RECORDID, info.getRecordID());
			cv.put(FILED_NAME, info.getName());
			cv.put(FILED_TOTAL, info.getTotal());
			cv.put(FILED_VALUE, info.getTargetListString());
		}
		return cv;
	}


	/**
	 * The list is created before the query, so it is never null. After a SQLiteException it holds
	 * only the rows read before the failure.
	 */
	public synchronized ArrayList<Route> getAllRecordInfo() {
		ArrayList<Route> list = null;
		Cursor cursor = null;
		try {
			list = new ArrayList<Route>();
			cursor = mDb.query(TABLE_NAME, null, null, null,
                    null, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					Route info = fillRecordInfo(cursor);
					if (info != null){
						list.add(info);
					}
					cursor.moveToNext();
				}
			}
		} catch (SQLiteException e) {
			reportException(e);
		}finally {
			if (cursor != null){
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Returns null when no row matches or the query throws. Because recordid is the primary key,
	 * at most one row can match.
	 */
	public synchronized Route getRecordInfo(long recordid) {
		Route result = null;
		Cursor cursor = null;
		try {
			cursor = mDb.query(TABLE_NAME, null, FILED_RECORDID + "=?",
					new String[]{"" + recordid}, null, null, null, null);
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				result = fillRecordInfo(cursor);
			}
		} catch (SQLiteException e) {
			reportException(e);
		}finally {
			if (cursor != null){
				cursor.close();
			}
		}

		return result;
	}

	private Route fillRecordInfo(Cursor cursor) {
		Route info = null;
		if (cursor != null) {
			info = new Route();
			info.setRecordID(cursor.getInt(COLUMNINDEX_RECORDID));
			info.setName(cursor.getString(COLUMNINDEX_NAME));
			info.setTotal(cursor.getInt(COLUMNINDEX_TOTAL));
			info.setTargetListByString(cursor.getString(COLUMNINDEX_VALUE));
		}
		return info;
	}

	/**
	 * Logs the stack trace, whether it mentions a missing table, and whether a file named
	 * TABLE_NAME exists in the app's database directory. Any exception raised while doing so is
	 * swallowed, so this method never throws.
	 */
	private void reportException(Exception e){
		try {
			String exception = Log.getStackTraceString(e);
			boolean isHaveTable = true;
			if (!Utils.isEmpty(exception) && exception.contains("no such table")){
				isHaveTable = false;
			}

			Context context = PrileNixApplication.getContext();
			boolean isDBFileExist = false;
			File file = context.getDatabasePath(TABLE_NAME);
			if (file != null && file.exists()){
				isDBFileExist = true;
			}

			Log.e(DATABASE_NAME, "isHaveTable = " + isHaveTable + " isDBFileExist + " + isDBFileExist + " exception = " + exception);
		} catch (Exception e1) {
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
	}

}
