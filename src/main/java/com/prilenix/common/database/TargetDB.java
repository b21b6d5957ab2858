/*
 * Stores targets in one SQLite table and maps them to and from Target objects. Each target has a
 * name, type, description, point string and time. getInstance lazily builds the singleton and
 * opens the writable database into the static mDb, which every public instance method shares under
 * the instance lock. Writes go through infoToContentValue, and reads go through fillRecordInfo,
 * whose fixed column positions must match the column order in onCreate. Besides lookup by id and a
 * full listing, getRecordInfobyxingzhi does a substring search over type, name and description.
 * SQLite failures are logged by reportException and surface as false, an empty list or null.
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
import com.prilenix.ui.entity.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TargetDB extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "target_db";

	public static  final String TABLE_NAME = "target_table";

	/** record id*/
	public static final String FILED_RECORDID = "recordid";
	/**目标点名称 */
	public static final String FILED_NAME = "name";
	/**目标点类型 */
	public static final String FILED_TYPE = "type";
	/**目标点描述 */
	public static final String FILED_DESC = "description";
	/**目标点坐标 */
	public static final String FILED_VALUE = "value";
	/**目标点时间 */
	public static final String FILED_TIME = "time";

	/**
	 * These positions follow the column order of the create statement. If that order changes
	 * without updating these, fillRecordInfo reads the wrong columns.
	 */
	public static final int COLUMNINDEX_RECORDID = 0;
	public static final int COLUMNINDEX_NAME = 1;
	public static final int COLUMNINDEX_TYPE = 2;
	public static final int COLUMNINDEX_DESC = 3;
	public static final int COLUMNINDEX_VALUE = 4;
	public static final int COLUMNINDEX_TIME = 5;

	private final boolean debug = false;
	
	private static final int DATABASE_VERSION = 1;

	/**
	 * Set once by getInstance and used directly by every query and write. mDb stays null if the
	 * application context was missing when the first call ran.
	 */
	private static TargetDB Instance = null;
	private static  SQLiteDatabase mDb = null;

	private TargetDB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Returns null until PrileNixApplication.getContext() gives a context. The first successful
	 * call opens the writable database, which creates the table on a fresh install.
	 */
	public static synchronized TargetDB getInstance() {
		if (Instance == null) {
			synchronized (TargetDB.class) {
				if (Instance == null) {
					Context context = PrileNixApplication.getContext();
					if (context != null) {
						Instance = new TargetDB(context);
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
			// SQLite does not enforce varchar lengths, so longer names or point strings are still
			// stored. time is kept as an INTEGER and read back with getLong.
			db.execSQL("create table " + TABLE_NAME + "(" + FILED_RECORDID
					+ " INTEGER primary key," + FILED_NAME + " varchar(50),"
					+ FILED_TYPE + " varchar(50)," + FILED_DESC
					+ " varchar(200)," + FILED_VALUE +" varchar(1024)," + FILED_TIME +" INTEGER)");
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
	 * Inserts every target inside one transaction, so a thrown SQLiteException commits none of
	 * them. A duplicate recordid makes insert return -1 without throwing, so that one target is
	 * skipped and the rest are committed.
	 */
	public synchronized boolean addRecordInfo(List<Target> list) {
		if (Utils.isEmpty(list)){
			return false;
		}
		try {
			if (mDb != null) {
				mDb.beginTransaction();
				for (Target info : list){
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
	 * Gives false for a null target, for an insert result of -1 such as a recordid already in the
	 * table, or for a SQLiteException.
	 */
	public synchronized boolean addRecordInfo(Target info) {
		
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
	 * Rewrites all columns of the row matching info's recordid. The update count is ignored, so an
	 * id with no row still returns true.
	 */
	public synchronized boolean refreshRecordInfo(Target info) {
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
	 * Deletes every row but leaves the table in place, so later inserts need no onCreate. Returns
	 * false only if the statement throws.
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
	 * Unlike the list and id variants, a null target is rejected here with false. A recordid with
	 * no matching row still gives true.
	 */
	public synchronized boolean removeRecordInfo(Target info) {
		if (info == null){
			return false;
		}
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

	/**
	 * Copies each target's recordid into an array and deletes them with one statement. A null or
	 * empty list gives false.
	 */
	public synchronized boolean removeRecordInfos(List<Target> list){
		if (list != null && list.size() > 0){
			long[] ids = new long[list.size()];
			for (int i = 0; i < list.size(); i++){
				ids[i] = list.get(i).getRecordID();
			}
			return removeRecordInfos(ids);
		}
		return false;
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
					// For ids {5, 9} the statement is DELETE FROM target_table WHERE recordid IN
					// (5,9); each id is a long, so the text holds only digits, minus signs and
					// commas.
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
	 * name, type and desc are read as fields, while point and time come through getters. The point
	 * is stored as the string from getPointString, and the target's own recordid is kept rather
	 * than one chosen by SQLite.
	 */
	private ContentValues infoToContentValue(Target info){
		ContentValues cv = null;
		if (info != null) {
			cv = new ContentValues();
			cv.put(FILED_RECORDID, info.getRecordID());
			cv.put(FILED_NAME, info.name);
			cv.put(FILED_TYPE, info.type);
			cv.put(FILED_DESC, info.desc);
			cv.put(FILED_VALUE, info.getPointString());
			cv.put(FILED_TIME, info.getTime());
		}
		return cv;
	}


	/**
	 * Never returns null, because the list exists before the query runs. If a SQLiteException
	 * occurs mid-read, only the targets read before it are returned.
	 */
	public synchronized ArrayList<Target> getAllRecordInfo() {
		ArrayList<Target> list = null;
		Cursor cursor = null;
		try {
			list = new ArrayList<Target>();
			cursor = mDb.query(TABLE_NAME, null, null, null,
                    null, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					Target info = fillRecordInfo(cursor);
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
	 * Returns targets whose type, name or description contains sid, compared with LIKE, which in
	 * SQLite ignores case for ASCII letters by default.
	 */
	public synchronized ArrayList<Target> getRecordInfobyxingzhi(String sid) {
		ArrayList<Target> list = null;
		Cursor cursor = null;
		try {
			list = new ArrayList<Target>();
			// For sid "park" the pattern is %park% and matches "Car park" or "parking". A % or _
			// inside sid acts as a wildcard, and an empty sid gives %%, which matches every row
			// with at least one of the three columns not null.
			String pattern = "%" + sid + "%";
			cursor = mDb.query(TABLE_NAME, null, "type LIKE ? or name LIKE ? or description LIKE ?", new String[]{pattern, pattern, pattern}, null, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					Target info = fillRecordInfo(cursor);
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
	 * At most one row can match because recordid is the primary key. Returns null when none
	 * matches or the query throws.
	 */
	public synchronized Target getRecordInfo(long recordid) {
		Target result = null;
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

	/**
	 * Fills a new Target from the cursor's current row by fixed column position. The value string
	 * goes to setPointByString, and time is read with getLong so values beyond the int range are
	 * kept.
	 */
	private Target fillRecordInfo(Cursor cursor) {
		Target info = null;
		if (cursor != null) {
			info = new Target();
			info.setRecordID(cursor.getInt(COLUMNINDEX_RECORDID));
			info.name = cursor.getString(COLUMNINDEX_NAME);
			info.type = cursor.getString(COLUMNINDEX_TYPE);
			info.desc = cursor.getString(COLUMNINDEX_DESC);
			info.setPointByString(cursor.getString(COLUMNINDEX_VALUE));
			info.setTime(cursor.getLong(COLUMNINDEX_TIME));
		}
		return info;
	}

	/**
	 * Logs the stack trace, whether it names a missing table, and whether a file named TABLE_NAME
	 * exists in the app's database directory. Any exception raised here is swallowed, so this
	 * method never throws.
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
