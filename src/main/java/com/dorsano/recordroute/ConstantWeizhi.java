/*
 * Holds the names and SQL that WeizhiDB uses: the preference file and the key it writes when the
 * table is created, the database name and version, and the wodeweizhi table, which has an
 * autoincrement id and four varchar(50) columns.
 */
package com.dorsano.recordroute;

public class ConstantWeizhi {

	/**
	 * WeizhiDB writes MAX_ID to this preference file only inside onCreate.
	 */
	public static final String PREF_NAME = "db_pref_weizhi";
	public static final String MAX_ID = "max_id";
	public static final String DB_NAME = "weizhi_db";
	//版本号
	public static final int VERSION = 1;
	public static final String TABLE_NAME = "wodeweizhi";
	/**
	 * These strings are both the column names in CREATE_TABLE_SQL_V1 and the keys that WeizhiDB
	 * passes to ContentValues and getColumnIndex, so renaming one changes the schema and every
	 * lookup together.
	 */
	public static final String huhao = "huhao";
	public static final String weidu = "weidu";
	public static final String jingdu = "jingdu";
	public static final String time = "time";
	
	//创建表的sql语句
	public static final String CREATE_TABLE_SQL_V1 = "create table " +
			TABLE_NAME +"(" +
			"id"+" INTEGER primary key AUTOINCREMENT," +
			huhao + " varchar(50),"+
			weidu +" varchar(50),"+
			jingdu + " varchar(50)," +
			time + " varchar(50)"+		
			")";
	
	//创建表的sql语句
		public static final String CREATE_TABLE_SQL_V2 = "create table if not exists student" +
				"(_id integer primary key," +
				"name text , "+
				"age int"+	
				");";
		public static final String DROP_TABLE_SQL = "drop table if exists " +
				"student";


}
