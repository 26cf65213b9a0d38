/*
 * Base helper for a single table in the shared database file my.db at version 1. Every select,
 * insert, update, delete and drop uses the table name given to the constructor, and subclasses
 * create the table in onSQliteCreate. The table-name constructor opens a writable database and
 * calls onSQliteCreate at once, before subclass field initializers run. Because of this, the
 * create statement runs on every construction and must tolerate an existing table. onCreate does
 * nothing, and an upgrade only drops this helper's table.
 */
package yu.ji.layout.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Iterator;
import java.util.Map;

import yu.ji.layout.Yu;

public abstract class YuSqlite extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 1;// 当前数据库的版本
	private static final String DATABASE_NAME = "my.db";// 数据库名称 ，
														// SQLiteOpenHelper的子类至少需要的两个方法
														// onCreate()创建数据库的时候被调用
														// onUpgrade()在数据库需要升级
														// 的时候被调用
	private String TABLE_NAME = "";// 操作的表

	private Context context;

	@Deprecated
	public YuSqlite(Context context, String TABLE_NAME) {// 构造方法需要context参数
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
		this.TABLE_NAME = TABLE_NAME;
		onSQliteCreate(this.getSQLdatabase());
	}

	/**
	 * This constructor leaves the table name empty and the context null, and it never calls
	 * onSQliteCreate.
	 */
	public YuSqlite(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	public static int getDatabaseVersion() {
		return DATABASE_VERSION;
	}

	/**
	 * Uses the app-wide context held by Yu.
	 */
	public YuSqlite(String TABLE_NAME) {
		this(Yu.getContext(), TABLE_NAME);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}
	
	public Context getContext() {
		return context;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = " DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql);
	}

	public SQLiteDatabase getSQLdatabase() {
		return this.getWritableDatabase();
	}

	public Cursor select(String what) {

		// The what argument is raw SQL placed after where, so "id=3" gives select * from T where
		// id=3; null or empty returns every row, and the caller must close the cursor.
		String sql = "select * from " + TABLE_NAME;
		if (what != null && what.length() > 0) {
			sql += " where " + what;
		}
		SQLiteDatabase db = getSQLdatabase();
		return db.rawQuery(sql, null);
	}

	public Cursor select(String sql, String[] param) {
		SQLiteDatabase db = getSQLdatabase();
		return db.rawQuery(sql, param);
	}

	public long insert(Map Args) {
		Iterator iter = Args.entrySet().iterator();
		ContentValues cv = new ContentValues();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			// Keys become column names and every value is stored as its toString text; a null key
			// or value throws NullPointerException.
			cv.put(entry.getKey().toString(), entry.getValue().toString());
		}
		SQLiteDatabase db = getSQLdatabase();
		return db.insert(TABLE_NAME, null, cv);
	}

	public long delete(String whereClause, String[] whereValue) {
		SQLiteDatabase db = getSQLdatabase();
		return db.delete(TABLE_NAME, whereClause, whereValue);
	}

	public long update(Map Args, String whereClause, String[] whereValue) {
		Iterator iter = Args.entrySet().iterator();
		ContentValues cv = new ContentValues();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			cv.put(entry.getKey().toString(), entry.getValue().toString());
		}
		SQLiteDatabase db = getSQLdatabase();
		return db.update(TABLE_NAME, cv, whereClause, whereValue);
	}

	public abstract void onSQliteCreate(SQLiteDatabase db);
	
	/**
	 * 清空表 ，并重新创建表
	 */
	public void clearTable(){
		String sql = "DELETE FROM " + TABLE_NAME;
		String sql2="DROP TABLE IF EXISTS "+TABLE_NAME;
		// Rows are deleted, the table is dropped and then rebuilt by onSQliteCreate, so the new
		// schema comes only from the subclass.
		getSQLdatabase().execSQL(sql);
		getSQLdatabase().execSQL(sql2);
		onSQliteCreate(getSQLdatabase());
	}

	public void doclose() {
		this.close();
	}
}
