/*
 * Keeps chat messages as serialized strings in one SQLite table. insert serializes a message with
 * AppSPUtils.writeChatMsg, queryAll reads every row back through readChatMsg, and deleteall
 * empties the table. Each method opens the database itself and closes it before returning. When
 * the database file is first created, onCreate also writes the MAX_ID preference.
 */
package com.prilenix.common.im;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prilenix.common.utils.AppSPUtils;

import java.util.ArrayList;
import java.util.List;

public class MsgDB extends SQLiteOpenHelper {
    public static final String TAG = MsgDB.class.getName();
    private Context context;

    public MsgDB(Context context, String name, int version) {
        super(context, name, null, version);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(Constant.CREATE_TABLE_SQL_V1);
        SharedPreferences sp = context.getSharedPreferences(Constant.PREF_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously. This runs only when the database file is created, not when
        // an existing database is opened.
        sp.edit().putInt(Constant.MAX_ID, 4).commit();
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    /**
     * A version bump leaves the existing table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onDowngrade(db, oldVersion, newVersion);
    }


    public List<ChatMsg> queryAll() {
        SQLiteDatabase db = getReadableDatabase();
        // No ORDER BY is given, so rows come back in whatever order SQLite returns them.
        Cursor cursor = db.query(Constant.TABLE_NAME, null, null, null, null, null, null, null);
        List<ChatMsg> chat_msg_list = new ArrayList<>();
        while (cursor.moveToNext()) {
            String msg = cursor.getString(cursor.getColumnIndex(Constant.chatmsg));
            ChatMsg chat_msg = AppSPUtils.readChatMsg(msg);
            chat_msg_list.add(chat_msg);
        }
        cursor.close();
        // The database is closed after each call, so every call reopens it.
        db.close();
        return chat_msg_list;
    }

    public void insert(ChatMsg chat_msg) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(Constant.chatmsg, AppSPUtils.writeChatMsg(chat_msg));
        db.insert(Constant.TABLE_NAME, null, values);
        db.close();
    }

    public void deleteall() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(Constant.TABLE_NAME, null, null);
        db.close();
    }
}
