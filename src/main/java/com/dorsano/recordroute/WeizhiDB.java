/*
 * Stores location records in SQLite, each holding huhao, weidu, jingdu and time as text. The time
 * column serves as the key: update and both delete methods match it exactly, and queryBytime
 * matches it as a substring. Each public method opens the database and closes it before returning,
 * so no connection is held between calls. When the database file is first created, onCreate builds
 * the table and writes MAX_ID into shared preferences.
 */
package com.dorsano.recordroute;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class WeizhiDB extends SQLiteOpenHelper{
	
	private Context context;
	public static final String TAG = WeizhiDB.class.getName();
	/**
	 * The context is kept because onCreate needs it to reach shared preferences.
	 */
	public WeizhiDB(Context context, String name, int version) {
		super(context, name, null, version);
		this.context = context;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper calls onCreate only when the database file does not yet exist, so
		// MAX_ID is written once and later opens never reset it.
		db.execSQL(ConstantWeizhi.CREATE_TABLE_SQL_V1);
		SharedPreferences pref = context.getSharedPreferences(
				ConstantWeizhi.PREF_NAME, Context.MODE_PRIVATE);
		// commit writes synchronously, so the value is on disk before the database finishes
		// opening.
		pref.edit().putInt(ConstantWeizhi.MAX_ID,4).commit();
	}
	
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}
	
	/**
	 * The base implementation throws when the stored version is higher than the requested one, so
	 * opening with a lower version fails.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onDowngrade(db, oldVersion, newVersion);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	/**
	 * 查询所有的记录
	 */
	public List<WeizhiModel> queryAll(){
		SQLiteDatabase db = getReadableDatabase();
		// No where or order clause, so every row is returned in whatever order SQLite yields it.
		Cursor cursor = db.query(ConstantWeizhi.TABLE_NAME, null, null, null, null, null, null, null);
		List<WeizhiModel> models = new ArrayList<WeizhiModel>();
		while (cursor.moveToNext()){
			int huhaoIndex = cursor.getColumnIndex(ConstantWeizhi.huhao);
			int weiduIndex = cursor.getColumnIndex(ConstantWeizhi.weidu);
			int jingduIndex = cursor.getColumnIndex(ConstantWeizhi.jingdu);
			int timeIndex = cursor.getColumnIndex(ConstantWeizhi.time);
			String huhao = cursor.getString(huhaoIndex);
			String weidu = cursor.getString(weiduIndex);
			String jingdu = cursor.getString(jingduIndex);
			String time = cursor.getString(timeIndex);
			WeizhiModel model = new WeizhiModel();
			model.setHuhao(huhao);
			model.setWeidu(weidu);
			model.setJingdu(jingdu);
			model.setTime(time);
			models.add(model);
		}
		// The cursor is closed before the database, and the model list stays usable after both are
		// closed.
		cursor.close();
		db.close();
		return models;
	}
	
	/**
	 * 通过时间查询记录
	 */
	public List<WeizhiModel> queryBytime(String shijian){
		SQLiteDatabase db = getReadableDatabase();
		// The argument is wrapped in % wildcards, so "10" matches any time containing "10". An
		// empty string matches every row, % or _ inside the argument act as wildcards, and a null
		// argument becomes the text "%null%".
		Cursor cursor = db.query(ConstantWeizhi.TABLE_NAME, null, ConstantWeizhi.time + " LIKE ?", new String[] { "%" + shijian + "%" }, null, null, null);
		List<WeizhiModel> models = new ArrayList<WeizhiModel>();
		while (cursor.moveToNext()){
			int huhaoIndex = cursor.getColumnIndex(ConstantWeizhi.huhao);
			int weiduIndex = cursor.getColumnIndex(ConstantWeizhi.weidu);
			int jingduIndex = cursor.getColumnIndex(ConstantWeizhi.jingdu);
			int timeIndex = cursor.getColumnIndex(ConstantWeizhi.time);
			String huhao = cursor.getString(huhaoIndex);
			String weidu = cursor.getString(weiduIndex);
			String jingdu = cursor.getString(jingduIndex);
			String time = cursor.getString(timeIndex);
			WeizhiModel model = new WeizhiModel();
			model.setHuhao(huhao);
			model.setWeidu(weidu);
			model.setJingdu(jingdu);
			model.setTime(time);
			models.add(model);
		}
		cursor.close();
		db.close();
		return models;
	}
	
	/**
	 * 插入新的记录
	 * @param model
	 */
	public void insert(WeizhiModel model){
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(ConstantWeizhi.huhao, model.huhao);
		values.put(ConstantWeizhi.weidu, model.weidu);
		values.put(ConstantWeizhi.jingdu, model.jingdu);
		values.put(ConstantWeizhi.time, model.time);
		//第二个参数为在未指定插入数据的字段时，可以设置这个字段为空，默认传null即可
		db.insert(ConstantWeizhi.TABLE_NAME, null, values);
		db.close();
	}
	
	/**
	 * 跟新记录
	 * @param model
	 */
	public void update(WeizhiModel model){
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = null;
		// Concatenating with "" turns a null time into the text "null", so only rows whose time is
		// literally "null" match.
		Cursor cursor = db.query(ConstantWeizhi.TABLE_NAME, null, ConstantWeizhi.time + "=?",
				new String[] { "" + model.time}, null, null, null);
		// The lookup only decides whether to write; when no row has this time, the method logs and
		// changes nothing, so update never inserts.
		if(cursor != null && cursor.moveToNext()){
			values = new ContentValues();
			values.put(ConstantWeizhi.huhao, model.huhao);
			values.put(ConstantWeizhi.weidu, model.weidu);
			values.put(ConstantWeizhi.jingdu, model.jingdu);
			values.put(ConstantWeizhi.time, model.time);
			// Every row sharing this time is overwritten, not just the first one found.
			db.update(ConstantWeizhi.TABLE_NAME, values, ConstantWeizhi.time + "=?",
					new String[] { "" + model.time});
			cursor.close();
			db.close();
		} else {
			Log.d(TAG, "没有找到要更新的记录");
			if (cursor != null) cursor.close();
			db.close();
		}
		
	}

	//根据对象中的时间进行删除
	/**
	 * 删除记录
	 * 
	 * @param model
	 */
	public void delete(WeizhiModel model) {
		// Removes every row whose time equals the model's; with no match, nothing is deleted and
		// no error is raised.
		SQLiteDatabase db = getWritableDatabase();
		db.delete(ConstantWeizhi.TABLE_NAME, ConstantWeizhi.time + "=?",
				new String[] { "" + model.time});
		db.close();
	}
	
	//根据时间进行删除
		/**
		 * 删除记录
		 * 
		 * @param time
		 */
		public void delete(String time) {
			SQLiteDatabase db = getWritableDatabase();
			db.delete(ConstantWeizhi.TABLE_NAME, ConstantWeizhi.time + "=?",
					new String[] { "" + time});
			db.close();
		}
		
		/**
		 * 删除所有记录
		 */
		public void deleteAll() {
			// A null where clause deletes all rows, but AUTOINCREMENT keeps its counter, so new
			// ids continue above the old highest id.
			SQLiteDatabase db = getWritableDatabase();
			db.delete(ConstantWeizhi.TABLE_NAME, null,
					null);
			db.close();
		}

	
}
