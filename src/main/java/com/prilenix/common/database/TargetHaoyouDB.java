/*
 * Stores Target records in one SQLite table and reads them back through a singleton that opens a
 * single writable database on first use and shares it in the static mDb. Writes pass through
 * infoToContentValue and reads through fillRecordInfo, which pair each column with a Target field
 * by name and by position. So the column order in onCreate, the COLUMNINDEX constants and both
 * converters must change together. Each public operation logs a SQLiteException through
 * reportException and returns false, an empty list or null instead of throwing.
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

/**
 * 文件描述：指标好友信息管理类
 */
public class TargetHaoyouDB extends SQLiteOpenHelper {

	private final boolean debug = false;

	/**
	 * 指标好友信息数据库的名称
	 */
	public static final String DATABASE_NAME = "targethaoyou_db";

	/**
	 * 指标好友信息数据库版本号
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * 指标好友信息表的名称
	 */
	public static final String TABLE_NAME = "targethaoyou_table";

	/**
	 * 指标好友信息表--行信息
	 */
	@SuppressWarnings("unused")
	public static final int 	COLUMNINDEX_RECORDID = 0,
			COLUMNINDEX_NAME = 1,
			COLUMNINDEX_TYPE = 2,         //用户好友号
			COLUMNINDEX_DESC = 3,
			COLUMNINDEX_VALUE = 4,
			COLUMNINDEX_TIME = 5,
			COLUMNINDEX_CALL = 6;



	/**
	 * 指标好友信息表--列名
	 **/
	public static final String FILED_RECORDID = "recordid";
	public static final String FILED_NAME = "name";
	public static final String FILED_TYPE = "type";
	public static final String FILED_DESC = "description";
	public static final String FILED_VALUE = "value";
	public static final String FILED_TIME = "time";
	public static final String FILED_CALL = "call";

	private static TargetHaoyouDB Instance = null;

	private static SQLiteDatabase mDb = null;

	private TargetHaoyouDB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Creates the helper from the application context and opens the database at once, so onCreate
	 * runs on the first caller's thread when the file is new. If getContext returns null, nothing
	 * is built and null is returned, and a later call tries again.
	 */
	public static synchronized TargetHaoyouDB getInstance() {
		if (Instance == null) {
			synchronized (TargetHaoyouDB.class) {
				if (Instance == null) {
					Context context = PrileNixApplication.getContext();
					if (context != null) {
						Instance = new TargetHaoyouDB(context);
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
			// recordid is the INTEGER primary key, so a second row with an existing id is
			// rejected. type is the column that the call, xingzhi and huhao lookups filter on.
			db.execSQL("create table " + TABLE_NAME + "("
					+ FILED_RECORDID + " INTEGER primary key,"
					+ FILED_NAME + " varchar(50),"
					+ FILED_TYPE + " varchar(50),"
					+ FILED_DESC + " varchar(200),"
					+ FILED_VALUE + " varchar(1024),"
					+ FILED_TIME + " INTEGER,"
					+ FILED_CALL + " varchar(50))");

		} catch (SQLiteException e) {
			reportException(e);
			db.close();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {

	}

	private long getLastInsertId() {
		long lastInsertId = 0;
		Cursor c = mDb.query("sqlite_sequence", new String[] { "seq" },
				"name = ?",
				new String[] { TABLE_NAME }, null, null, null,
				null);
		if (c.moveToFirst()) {
			lastInsertId = c
					.getLong(c.getColumnIndex("seq"));
		}
		c.close();
		return lastInsertId;
	}

	/**
	 * 
	 * 方法描述：指标好友信息表--------插入指标好友信息的集合
	 */
	public synchronized boolean addRecordInfo(List<Target> record) {
		// Inserts the whole list in one transaction. insert returns -1 for a rejected row, such as
		// a duplicate recordid, without throwing, and that value is not checked. So the other rows
		// still commit and the result stays true. A list that Utils.isEmpty treats as empty
		// returns false.
		if (Utils.isEmpty(record)) {
			return false;
		}
		boolean result = true;
		try {
			if (mDb != null) {
				mDb.beginTransaction();
				for (Target info : record) {
					ContentValues values = infoToContentValue(info);
					if (null != values) {
						mDb.insert(TABLE_NAME, null, values);
					}
				}
				// Success is marked only after the loop, so if any insert throws, endTransaction
				// in finally rolls back every row of this call.
				mDb.setTransactionSuccessful();
			}
		} catch (SQLiteException e) {
			reportException(e);
			result = false;
		} finally {
			mDb.endTransaction();
		}
		return result;
	}

	/**
	 * 
	 * 方法描述：指标好友信息表--------插入一条指标好友信息
	 */
	public synchronized boolean addRecordInfo(Target record) {
		// False for null or when insert returns -1, for example on an existing recordid. If mDb is
		// null, nothing is written and true is returned.
		if (record == null) {
			return false;
		}
		boolean result = false;
		try {
			if (mDb != null) {
				ContentValues values = infoToContentValue(record);
				long ret = -1;
				if (null != values) {
					ret = mDb.insert(TABLE_NAME, null, values);
				}
				if (ret == -1) {
					return false;
				}
			}
			result = true;
		} catch (SQLiteException e) {
			reportException(e);
			result = false;
		}
		return result;
	}

	/**
	 * 
	 * 方法描述：指标好友信息表--------更新一条指标好友信息
	 */
	public synchronized boolean refreshRecordInfo(Target record) {
		// Overwrites all columns of the row whose recordid matches. The count of updated rows is
		// ignored, so a record with no row still gives true.
		if (record == null) {
			return false;
		}

		boolean result = false;
		try {
			if (mDb != null) {
				ContentValues values = infoToContentValue(record);
				if (null != values) {
					mDb.update(TABLE_NAME, values, FILED_RECORDID + "=?",
							new String[] { "" + record.getRecordID() });
				}
			}
			result = true;
		} catch (SQLiteException e) {
			reportException(e);
		}
		return result;
	}

	//清空表
	public synchronized boolean clear() {
		boolean result = false;
		try {
			String delSql = "DELETE FROM " + TABLE_NAME;
			if (mDb != null) {
				mDb.execSQL(delSql);
			}
			result = true;
		} catch (SQLiteException e) {
			reportException(e);
			result = false;
		}
		return result;
	}


	/**
	 * 
	 * 方法描述：指标好友信息表--------删除一条指标好友信息
	 */
	public synchronized boolean removeRecordInfo(Target record) {
		// Only the recordid of the passed Target is used; deleting an id that has no row still
		// returns true.
		if (record == null) {
			return false;
		}
		boolean result = false;
		try {
			if (mDb != null) {
				String whereClause = FILED_RECORDID + "=?";
				String[] whereArgs = new String[] { "" + record.getRecordID() };
				mDb.delete(TABLE_NAME, whereClause, whereArgs);
			}
			result = true;
		} catch (SQLiteException e) {
			reportException(e);
			result = false;
		}
		return result;
	}

	/**
	 * 重载
	 */
	public synchronized boolean removeRecordInfos(List<Target> recordList) {
		if (recordList != null && recordList.size() > 0) {
			long[] Ids = new long[recordList.size()];
			for (int i = 0; i < recordList.size(); i++) {
				Ids[i] = recordList.get(i).getRecordID();
			}
			return removeRecordInfos(Ids);
		}
		return false;
	}

	public synchronized boolean removeRecordInfos(long[] ids) {
		// Deletes all ids with one IN statement, with the longs appended as decimal text. For
		// example, ids {3, 7, 9} give DELETE FROM targethaoyou_table WHERE recordid IN (3,7,9);
		// and ids with no row are simply not matched.
		if (ids != null && ids.length > 0) {
			boolean result = false;
			try {
				if (mDb != null) {
					StringBuilder builder = new StringBuilder();
					for (int i = 0; i < ids.length; i++) {
						if (i != 0) {
							builder.append(",");
						}
						builder.append(ids[i] + "");
					}
					String deleteSql = String.format("DELETE FROM " + TABLE_NAME + " WHERE " + FILED_RECORDID + " IN (%s);", builder.toString());
					mDb.execSQL(deleteSql);
				}
				result = true;
			} catch (SQLiteException e) {
				reportException(e);
				result = false;
			}
			return result;
		}
		return false;
	}

	/**
	 * 方法描述：指标好友对象的属性赋值给ContentValues对象
	 */
	private ContentValues infoToContentValue(Target record) {
		// The points are stored as one string from getPointString in the value column and restored
		// by setPointByString in fillRecordInfo. A null record gives null, which callers treat as
		// nothing to write.
		ContentValues values = null;
		if (record != null) {
			values = new ContentValues();
			values.put(FILED_RECORDID, record.getRecordID());
			values.put(FILED_NAME, record.name);
			values.put(FILED_TYPE, record.type);
			values.put(FILED_DESC, record.desc);
			String value = record.getPointString();
			values.put(FILED_VALUE, value);
			values.put(FILED_TIME, record.getTime());
			values.put(FILED_CALL, record.call);
		}
		return values;
	}

	/**
	 * 
	 * 方法描述：得到所有指标好友信息表的行对象
	 */
	public synchronized ArrayList<Target> getAllRecordInfo() {
		// The list is created before the query, so the result is never null. It is empty when
		// there are no rows, or holds the rows read so far if a SQLiteException interrupts the
		// loop.
		ArrayList<Target> recordList = null;
		Cursor cursor = null;
		try {
			recordList = new ArrayList<Target>();
			cursor = mDb.query(TABLE_NAME, null, null, null, null, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					Target tmpRecord = fillRecordInfo(cursor);
					if (tmpRecord != null) {
						recordList.add(tmpRecord);
					}
					cursor.moveToNext();
				}
			}
		} catch (SQLiteException e) {
			reportException(e);
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return recordList;
	}

	public synchronized ArrayList<Target> getRecordInfobyxingzhi(String xingzhi) {
		ArrayList<Target> recordList = null;
		Cursor cursor = null;
		try {
			recordList = new ArrayList<Target>();
			String selection = FILED_TYPE + " LIKE ?";
			// Matches any type containing the argument: ab becomes %ab% and matches xaby. SQLite's
			// LIKE ignores ASCII case by default, % and _ in the argument act as wildcards, and
			// null becomes the text %null%.
			String [] selectionArgs={"%"+ xingzhi +"%"};
			cursor = mDb.query(TABLE_NAME, null, selection, selectionArgs, null, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					Target tmpRecord = fillRecordInfo(cursor);
					if (tmpRecord != null) {
						recordList.add(tmpRecord);
					}
					cursor.moveToNext();
				}
			}
		} catch (SQLiteException e) {
			reportException(e);
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return recordList;
	}

	/*
		根据用户好友号获取信息
	*/
	public synchronized ArrayList<Target> getRecordInfobycall(String call) {
		ArrayList<Target> recordList = null;
		Cursor cursor = null;
		try {
			recordList = new ArrayList<Target>();
			// Exact match on the type column, not the call column; a null argument is compared as
			// the text null.
			String selection = FILED_TYPE + "=?";
			String				selectionArgs[] = new String[] { call + ""};
			cursor = mDb.query(TABLE_NAME, null, selection, selectionArgs, null, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					Target tmpRecord = fillRecordInfo(cursor);
					if (tmpRecord != null) {
						recordList.add(tmpRecord);
					}
					cursor.moveToNext();
				}
			}
		} catch (SQLiteException e) {
			reportException(e);
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return recordList;
	}

	/**
	 *
	 * 方法描述：取得指标好友信息表的一条数据信息
	 */
	public synchronized Target getRecordInfo(long recordID) {
		Target tmpRecord = null;
		Cursor cursor = null;
		try {
			// With no matching row, moveToFirst fails and isAfterLast is true, so null is
			// returned; a SQLiteException also gives null.
			cursor = mDb.query(TABLE_NAME, null, FILED_RECORDID + "=?",
							new String[] { "" + recordID }, null, null, null, null);
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				tmpRecord = fillRecordInfo(cursor);
			}
		} catch (SQLiteException e) {
			reportException(e);
		} finally {
			if (null != cursor)
				cursor.close();
		}
		return tmpRecord;
	}

	/**
	 * 方法描述：将	Cursor信息添加到指标好友信息中
	 */
	private Target fillRecordInfo(Cursor cursor) {
		Target record = null;
		if (cursor != null) {
			record = new Target();
			// Reads by fixed position, so it works only for cursors that select all columns in
			// table order, which the null column list in every query here does.
			record.setRecordID(cursor.getInt(COLUMNINDEX_RECORDID));
			record.name = cursor.getString(COLUMNINDEX_NAME);
			record.type = cursor.getString(COLUMNINDEX_TYPE);
			record.desc = cursor.getString(COLUMNINDEX_DESC);
			String value = cursor.getString(COLUMNINDEX_VALUE);
			record.setPointByString(value);
			record.setTime(cursor.getLong(COLUMNINDEX_TIME));
			record.setCall(cursor.getString(COLUMNINDEX_CALL));
		}
		return record;
	}

	/**
	 * 
	 * 方法描述：异常上报
	 */
	private void reportException(Exception e) {
		try {
			// Only logs. It flags whether the trace contains SQLite's no such table message and
			// whether a file exists at the database path resolved for TABLE_NAME. Any exception
			// raised while doing so is swallowed, so reporting never reaches the caller.
			String logs = Log.getStackTraceString(e);
			boolean isHaveTable = true;
			if (!Utils.isEmpty(logs) && logs.contains("no such table")) {
				isHaveTable = false;
			}
			boolean isDBFileExist = false;
			File fitesDir = PrileNixApplication.getContext()
					.getDatabasePath(TABLE_NAME);
			if (fitesDir != null && fitesDir.exists()) {
				isDBFileExist = true;
			}
			Log.e(DATABASE_NAME, "isHaveTable = " + isHaveTable
					+ " isDBFileExist + " + isDBFileExist + " exception = "
					+ logs);
		} catch (Exception e2) {
		}
	}

	public boolean clearbyhuhao(String huhao) {
		boolean result = false;
		try {
			// Deletes every row whose type equals the argument exactly; null is compared as the
			// text null.
			String whereClause = FILED_TYPE + "=?";
			String[] whereArgs = new String[] { (huhao + "") };
			if (mDb != null) {
				mDb.delete(TABLE_NAME, whereClause, whereArgs);
			}
			result = true;
		} catch (SQLiteException e) {
			reportException(e);
			result = false;
		}
		return result;
	}
}
