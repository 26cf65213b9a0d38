/*
 * Opens the local SQLite database info.db and creates its single info table the first time the
 * database is created.
 */
package com.brirovo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {
	private static String DB_NAME = "info.db"; // 数据库名称
	private static int DB_VERSION = 1; // 数据库版本

	public DataBaseHelper(Context context) {
		// A null cursor factory selects the default cursors, and DB_VERSION decides whether
		// onCreate or onUpgrade runs when the database is opened.
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id is the autoincrementing row key and is separate from the id column; the point, width
		// and height columns are integers, while lat and lon are stored as text.
		String sql = "CREATE TABLE IF NOT EXISTS info (_id integer primary key autoincrement,id integer,temp text,tempType text,thumb text,img text,imgOpt text,imagOptScale text,imgOptX text,imgOptY text,maskImg text,isChoice integer,"
				+ "imgPoint1X integer,imgPoint1Y integer,imgPoint2X integer,imgPoint2Y integer,titleDirection text,addressid integer,address text, lat text, lon text, addressPointX integer,addressPointY integer,"
				+ "time text,timePointX integer,timePointY integer,tag text,tagPointX integer,tagPointY integer,textDirection text,isVertical integer,text1 text,text1PointX integer,"
				+ "text1PointY integer,text2 text,text2PointX integer,text2PointY integer,tipsPointX integer,tipsPointY integer,content text,contentPointW integer,"
				+ "contentPointH integer,contentPointX integer,contentPointY integer,headImg text,headImgPointW integer,headImgPointH integer,headImgPointX integer,headImgPointY integer,"
				+ "headName text,headNamePointX integer,headNamePointY integer,html text)";
		db.execSQL(sql);
	}

	/**
	 * Because this method is empty, raising DB_VERSION leaves the existing info table and its rows
	 * unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
