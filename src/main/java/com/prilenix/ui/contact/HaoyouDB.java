/*
 * Keeps the friend list in a local SQLite table named haoyou, with one row per friend holding a
 * name, the owner's code, the friend's code and a note. SQLiteOpenHelper creates the table on
 * first open. Every query and write method then gets a database from the helper, does one
 * operation and closes it before returning, so no connection is held between calls. Rows become
 * HaoyouModel objects through three near-identical cursor loops. Update and both deletes find rows
 * by the haoyouhuhao column, which the schema does not make unique.
 */
package com.prilenix.ui.contact;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class HaoyouDB extends SQLiteOpenHelper {

    private Context context;
    public static final String TAG = "com.prilenix.ui.contact.HaoyouDB";

    public HaoyouDB(Context context, String name,
                    int version) {
        super(context, name, null, version);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created. SQLite treats the varchar lengths as
        // type affinity only, so longer strings are still stored, and the id column is never read
        // back by the query methods.
        String sql = "create table haoyou(id INTEGER primary key AUTOINCREMENT,name varchar(50),wodehuhao varchar(50),haoyouhuhao varchar(50),beizhu varchar(1024))";
        db.execSQL(sql);
        // Alongside table creation, writes 4 under max_id in the private db_pref preferences;
        // commit writes synchronously, and nothing else in this class reads the value.
        SharedPreferences dbPreferences = context.getSharedPreferences("db_pref", Context.MODE_PRIVATE);
        dbPreferences.edit().putInt("max_id", 4).commit();
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onDowngrade(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    //查询所有的记录
    public List<HaoyouModel> queryAll() {
        // Reads every row sorted by name ascending and copies each into a new HaoyouModel; an
        // empty table gives an empty list, never null.
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.query("haoyou", null, null, null, null, null, "name", null);
        List<HaoyouModel> list = new ArrayList<HaoyouModel>();
        while (cursor.moveToNext()) {
            // Column indices are looked up again for every row; they come out the same each time
            // because the query selects all columns.
            int wodehuhaoid = cursor.getColumnIndex("wodehuhao");
            int haoyouhuhaoid = cursor.getColumnIndex("haoyouhuhao");
            int nameid = cursor.getColumnIndex("name");
            int beizhuid = cursor.getColumnIndex("beizhu");
            String wodehuhao = cursor.getString(wodehuhaoid);
            String haoyouhuhao = cursor.getString(haoyouhuhaoid);
            String name = cursor.getString(nameid);
            String beizhu = cursor.getString(beizhuid);
            HaoyouModel model = new HaoyouModel();
            model.setName(name);
            model.setWodehuhao(wodehuhao);
            model.setHaoyouhuhao(haoyouhuhao);
            model.setBeizhu(beizhu);
            list.add(model);
        }
        cursor.close();
        // Closing here is why each call fetches the database afresh: the helper reopens it on the
        // next getReadableDatabase or getWritableDatabase.
        sqLiteDatabase.close();//关闭连接
        return list;
    }

    //根据户号查询
    public List<HaoyouModel> queryByHuhao(String huhao) {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        // Exact match on the friend's code, with no ordering. The "" + huhao concatenation turns a
        // null argument into the text null, so it matches only a row storing that literal.
        Cursor cursor = sqLiteDatabase.query("haoyou", null, "haoyouhuhao = ?", new String[]{"" + huhao}, null, null, null);
        List<HaoyouModel> list = new ArrayList<HaoyouModel>();
        while (cursor.moveToNext()) {
            int wodehuhaoid = cursor.getColumnIndex("wodehuhao");
            int haoyouhuhaoid = cursor.getColumnIndex("haoyouhuhao");
            int nameid = cursor.getColumnIndex("name");
            int beizhuid = cursor.getColumnIndex("beizhu");
            String wodehuhao = cursor.getString(wodehuhaoid);
            String haoyouhuhao = cursor.getString(haoyouhuhaoid);
            String name = cursor.getString(nameid);
            String beizhu = cursor.getString(beizhuid);
            HaoyouModel model = new HaoyouModel();
            model.setName(name);
            model.setWodehuhao(wodehuhao);
            model.setHaoyouhuhao(haoyouhuhao);
            model.setBeizhu(beizhu);
            list.add(model);
        }
        cursor.close();
        sqLiteDatabase.close();//关闭连接
        return list;
    }

    //插入一条记录
    public void insert(HaoyouModel haoyouModel) {
        // 取得数据库操作实例
        SQLiteDatabase db = this.getWritableDatabase();
        // 生成ContentValues对象  key:列名，value:想插入的值
        ContentValues cv = new ContentValues();
        // 往ContentValues对象存放数据，键-值对模式
        cv.put("haoyouhuhao", haoyouModel.haoyouhuhao);
        // The id column is left out so AUTOINCREMENT assigns it. Nothing here checks for an
        // existing row with the same code; callers such as the add-friend dialog query first.
        cv.put("wodehuhao", haoyouModel.wodehuhao);
        cv.put("name", haoyouModel.name);
        cv.put("beizhu", haoyouModel.beizhu);

        // 调用insert方法，就可以将数据插入到数据库当中
        db.insert("haoyou", null, cv);

        // 插入完成后，记得把数据库连接关闭
        db.close();
    }

    //更新一条记录
    public void update(HaoyouModel haoyouModel) {
        // 取得数据库操作实例
        SQLiteDatabase db = this.getWritableDatabase();
        // 调用query方法，参数沿用SQL语句格式
        Cursor cursor = db.query("haoyou", null, "haoyouhuhao=?", new String[]{"" + haoyouModel.haoyouhuhao}, null, null, null);
        // The query only confirms that a row with this code exists; when none does, nothing is
        // written and only a debug log records it.
        if (cursor != null && cursor.moveToNext()) {
            // 生成ContentValues对象
            ContentValues cv = new ContentValues();
            // 往ContentValues对象存放数据，键-值对模式
            cv.put("haoyouhuhao", haoyouModel.haoyouhuhao);
            // All four columns are overwritten, including haoyouhuhao with the same value it was
            // matched on. If several rows share the code, every one of them is changed.
            cv.put("wodehuhao", haoyouModel.wodehuhao);
            cv.put("name", haoyouModel.name);
            cv.put("beizhu", haoyouModel.beizhu);
            // 调用update方法,参数沿用SQL语句格式
            db.update("haoyou", cv, "haoyouhuhao=?", new String[]{"" + haoyouModel.haoyouhuhao});
            // The cursor is closed in both branches, before the database itself is closed below.
            cursor.close();
        } else {
            //cursor为空 没有找到要更新的记录
            Log.d(TAG, "没有找到要更新的记录");
            // 释放游标占用的内存
            if (null != cursor) {
                cursor.close();
            }
        }
        // 更新完成后，记得把数据库连接关闭
        db.close();
    }

    //删除一条记录
    public void delete(HaoyouModel haoyouModel) {
        // 取得数据库操作实例
        SQLiteDatabase db = this.getWritableDatabase();
        // 直接删除 不用判断是否存在了
        // 参数沿用SQL语句的形式 类似定义“参数过滤条件”
        db.delete("haoyou", "haoyouhuhao=?", new String[]{"" + haoyouModel.haoyouhuhao});
        db.close();//连接关闭
    }

    /**
     * Same as the model overload but takes the code directly. Every row whose haoyouhuhao equals
     * huhao is removed, and when there is no match nothing is deleted.
     */
    public void delete(String huhao) {
        // 取得数据库操作实例
        SQLiteDatabase db = this.getWritableDatabase();
        // 直接删除 不用判断是否存在了
        // 参数沿用SQL语句的形式 类似定义“参数过滤条件”
        db.delete("haoyou", "haoyouhuhao=?", new String[]{"" + huhao});
        db.close();//连接关闭
    }

    //根据姓名、户号或备注模糊查询
    public List queryByName(String name) {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        String sql = "name LIKE ? or haoyouhuhao LIKE ? or beizhu LIKE ?";
        // Substring search over three columns. For the input li the pattern is %li%, which matches
        // a name such as Oliver or any code or note containing li. A % or _ in the input also acts
        // as a wildcard, and results are sorted by name descending, the reverse of queryAll.
        String pattern = "%" + name + "%";
        Cursor cursor = sqLiteDatabase.query("haoyou", null, sql, new String[]{pattern, pattern, pattern}, null, null, "name desc");
        // Built as a List<HaoyouModel> but returned through a raw List, so callers must cast the
        // elements.
        List<HaoyouModel> list = new ArrayList<HaoyouModel>();
        while (cursor.moveToNext()) {
            int wodehuhaoid = cursor.getColumnIndex("wodehuhao");
            int haoyouhuhaoid = cursor.getColumnIndex("haoyouhuhao");
            int nameid = cursor.getColumnIndex("name");
            int beizhuid = cursor.getColumnIndex("beizhu");
            String wodehuhao = cursor.getString(wodehuhaoid);
            String haoyouhuhao = cursor.getString(haoyouhuhaoid);
            String nameString = cursor.getString(nameid);
            String beizhu = cursor.getString(beizhuid);
            HaoyouModel model = new HaoyouModel();
            model.setName(nameString);
            model.setWodehuhao(wodehuhao);
            model.setHaoyouhuhao(haoyouhuhao);
            model.setBeizhu(beizhu);
            list.add(model);
        }
        cursor.close();
        sqLiteDatabase.close();//关闭连接
        return list;
    }

    //清除所有好友信息
    public void deleteall() {
        // 取得数据库操作实例
        SQLiteDatabase db = this.getWritableDatabase();
        // 直接删除 不用判断是否存在了
        // 参数沿用SQL语句的形式 类似定义“参数过滤条件”
        db.delete("haoyou", null, null);
        // A null where clause deletes every row; the table itself and the max_id preference are
        // left as they are.
        db.close();//连接关闭
    }
}
