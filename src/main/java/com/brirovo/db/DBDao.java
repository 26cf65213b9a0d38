/*
 * Stores and reads page templates in the SQLite table info through one writable database handle,
 * opened in the constructor and shared by every method until close is called. Writes flatten a
 * TemplateBean, with its nested MainPoint and ContentPoint positions, into one column per value
 * and store booleans as 1 or 0. Reads rebuild the full bean from those same columns, or copy a
 * subset of them into JsonBean or Createbean. None of the reads pass a selection to SQLite, so
 * each one walks every row, and query(int) filters by id in Java. Because close ends the shared
 * handle, it belongs after the last other call on an instance.
 */
package com.brirovo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brirovo.bean.ContentPoint;
import com.brirovo.bean.Createbean;
import com.brirovo.bean.JsonBean;
import com.brirovo.bean.MainPoint;
import com.brirovo.bean.TemplateBean;

import java.util.ArrayList;

public class DBDao {
	/**
	 * Holds the result of the most recent query(int) call. That method sets it to null on entry,
	 * so a lookup that finds nothing returns null rather than an earlier result.
	 */
	private TemplateBean itemData;
	private Context mContext;
	/**
	 * Every method uses this single handle, so after close() it can no longer serve reads or
	 * writes.
	 */
	private SQLiteDatabase db;
	public DBDao(Context context){
		mContext = context;
		DataBaseHelper helper = new DataBaseHelper(mContext);
		// The handle is opened once, here, and kept for the object's lifetime. Nothing else in
		// this class opens or reopens a database.
		db = helper.getWritableDatabase();
	}
	/**
	 * 获取数据表条数
	 */
	public int queryCount(){
		// Rows are counted by stepping the cursor rather than asking SQLite for COUNT(*). For
		// example, three stored rows give three moveToNext successes and a count of 3, and an
		// empty table gives 0.
		int count = 0;
		Cursor cursor = db.query("info",new String[]{"id"}, null, null, null, null, null);
		while(cursor.moveToNext()){
			count += 1;
		}
		// The cursor is closed before returning so its native resources are not held until garbage
		// collection.
		cursor.close();
		return count;
	}
	
	/**
	 * Copies every field of the bean into one row. The id comes from the bean itself rather than
	 * being generated here, so the caller decides which id the row gets.
	 */
	public void insert(TemplateBean domain){
		ContentValues values = new ContentValues();
		values.put("id", domain.getId());
		values.put("temp", domain.getTemp());
		values.put("tempType", domain.getTempType());
		values.put("thumb", domain.getThumb());
		values.put("img", domain.getImg());
		values.put("imgOpt", domain.getImgOpt());
		values.put("imagOptScale", domain.getImagOptScale());
		values.put("imgOptX", domain.getImgOptX());
		values.put("imgOptY", domain.getImgOptY());
		values.put("maskImg", domain.getMaskImg());
		// Booleans are stored as the integers 1 and 0. The read methods turn only the value 1 back
		// into true.
		values.put("isChoice", domain.isChoice()?1:0);
		// Each nested point is dereferenced without a null check, so a bean whose point getters
		// return null throws NullPointerException here before any row is written.
		values.put("imgPoint1X", domain.getImgPoint1().getX());
		values.put("imgPoint1Y", domain.getImgPoint1().getY());
		values.put("imgPoint2X", domain.getImgPoint2().getX());
		values.put("imgPoint2Y", domain.getImgPoint2().getY());	
		values.put("titleDirection", domain.getTitleDirection());
		values.put("addressid", domain.getAddressid());
		values.put("address", domain.getAddress());
		values.put("lat", domain.getLat());
		values.put("lon", domain.getLon());
		values.put("addressPointX", domain.getAddressPoint().getX());
		values.put("addressPointY", domain.getAddressPoint().getY());
		values.put("time", domain.getTime());
		values.put("timePointX", domain.getTimePoint().getX());
		values.put("timePointY", domain.getTimePoint().getY());
		values.put("tag", domain.getTag());
		values.put("tagPointX", domain.getTagPoint().getX());
		values.put("tagPointY", domain.getTagPoint().getY());
		values.put("textDirection", domain.getTextDirection());
		values.put("isVertical", 
				domain.isVertical()?1:0);
		values.put("text1", domain.getText1());
		values.put("text1PointX", domain.getText1Point().getX());
		values.put("text1PointY", domain.getText1Point().getY());
		values.put("text2", domain.getText2());
		values.put("text2PointX", domain.getText2Point().getX());
		values.put("text2PointY", domain.getText2Point().getY());
		values.put("tipsPointX", domain.getTipsPoint().getX());
		values.put("tipsPointY", domain.getTipsPoint().getY());
		values.put("content", domain.getContent());
		// A ContentPoint fills four columns: width, height, x and y. The read methods pass them
		// back to the ContentPoint constructor in that same order.
		values.put("contentPointW", domain.getContentPoint().getW());
		values.put("contentPointH", domain.getContentPoint().getH());
		values.put("contentPointX", domain.getContentPoint().getX());
		values.put("contentPointY", domain.getContentPoint().getY());
		values.put("headImg", domain.getHeadImg());
		values.put("headImgPointW", domain.getHeadImgPoint().getW());
		values.put("headImgPointH", domain.getHeadImgPoint().getH());
		values.put("headImgPointX", domain.getHeadImgPoint().getX());
		values.put("headImgPointY", domain.getHeadImgPoint().getY());
		values.put("headName", domain.getHeadName());
		values.put("headNamePointX", domain.getHeadNamePoint().getX());
		values.put("headNamePointY", domain.getHeadNamePoint().getY());
		values.put("html", domain.getHtml());
		// The row id that insert returns is discarded. Android's SQLiteDatabase.insert signals
		// failure by returning -1 rather than by throwing, so a failed insert goes unnoticed here.
		db.insert("info", null, values);
		// Only the local map is emptied. The row has already been handed to SQLite.
		values.clear();
	}
	
	/**
	 * Returns the row whose id equals the given id. All rows are scanned and compared here instead
	 * of filtering in SQL, so if several rows share the id, the last one read wins. If no row
	 * matches, the result is null.
	 */
	public TemplateBean query(int id){
		// Reset first, so the shared field never carries over a match from a previous call.
		itemData = null;
		// No selection arguments are passed, so the cursor holds every row of the table. Matching
		// on id happens in the loop below.
		Cursor cursor = db.query("info", new String[]{
			"id", "temp", "tempType", "thumb",
			"img", "imgOpt", "imagOptScale", "imgOptX",
			"imgOptY", "maskImg", "isChoice", "imgPoint1X",
			"imgPoint1Y", "imgPoint2X", "imgPoint2Y", "titleDirection",
			"addressid", "address", 
			"lat", "lon", "addressPointX", "addressPointY ",
			"time", "timePointX", "timePointY ",
			"tag", "tagPointX", "tagPointY ",
			"textDirection ", "isVertical", "text1", "text1PointX", "text1PointY ",
			"text2", "text2PointX", "text2PointY ",
			"tipsPointX", "tipsPointY ","content ",
			"contentPointW", "contentPointH", "contentPointX", "contentPointY ","headImg",
			"headImgPointW", "headImgPointH", "headImgPointX", "headImgPointY","headName",
			"headNamePointX", "headNamePointY","html"}, 
			null, null, null, null, null);
		while(cursor.moveToNext()){
			int table_id = cursor.getInt(cursor.getColumnIndex("id"));
			// When several rows share the same id, each match overwrites itemData. The bean built
			// from the last matching row read is the one returned.
			if(id == table_id){
				String temp = cursor.getString(cursor.getColumnIndex("temp"));
				String tempType = cursor.getString(cursor.getColumnIndex("tempType"));
				String thumb = cursor.getString(cursor.getColumnIndex("thumb"));
				String img = cursor.getString(cursor.getColumnIndex("img"));
				String imgOpt = cursor.getString(cursor.getColumnIndex("imgOpt"));
				String imagOptScale = cursor.getString(cursor.getColumnIndex("imagOptScale"));
				String imgOptX = cursor.getString(cursor.getColumnIndex("imgOptX"));
				String imgOptY = cursor.getString(cursor.getColumnIndex("imgOptY"));
				String maskImg = cursor.getString(cursor.getColumnIndex("maskImg"));
				// Flags are read as raw integers here and converted to booleans only when the bean
				// is built.
				int isChoice = cursor.getInt(cursor.getColumnIndex("isChoice"));
				int imgPoint1X = cursor.getInt(cursor.getColumnIndex("imgPoint1X"));
				int imgPoint1Y = cursor.getInt(cursor.getColumnIndex("imgPoint1Y"));
				int imgPoint2X = cursor.getInt(cursor.getColumnIndex("imgPoint2X"));
				int imgPoint2Y = cursor.getInt(cursor.getColumnIndex("imgPoint2Y"));
				String titleDirection = cursor.getString(cursor.getColumnIndex("titleDirection"));
				int addressid = cursor.getInt(cursor.getColumnIndex("addressid"));
				String address = cursor.getString(cursor.getColumnIndex("address"));
				String lat = cursor.getString(cursor.getColumnIndex("lat"));
				String lon = cursor.getString(cursor.getColumnIndex("lon"));
				int addressPointX = cursor.getInt(cursor.getColumnIndex("addressPointX"));
				int addressPointY = cursor.getInt(cursor.getColumnIndex("addressPointY"));
				String time = cursor.getString(cursor.getColumnIndex("time"));
				int timePointX = cursor.getInt(cursor.getColumnIndex("timePointX"));
				int timePointY = cursor.getInt(cursor.getColumnIndex("timePointY"));
				String tag = cursor.getString(cursor.getColumnIndex("tag"));
				int tagPointX = cursor.getInt(cursor.getColumnIndex("tagPointX"));
				int tagPointY = cursor.getInt(cursor.getColumnIndex("tagPointY"));
				String textDirection = cursor.getString(cursor.getColumnIndex("textDirection"));
				int isVertical = cursor.getInt(cursor.getColumnIndex("isVertical"));
				String text1 = cursor.getString(cursor.getColumnIndex("text1"));
				int text1PointX = cursor.getInt(cursor.getColumnIndex("text1PointX"));
				int text1PointY = cursor.getInt(cursor.getColumnIndex("text1PointY"));
				String text2 = cursor.getString(cursor.getColumnIndex("text2"));
				int text2PointX = cursor.getInt(cursor.getColumnIndex("text2PointX"));
				int text2PointY  = cursor.getInt(cursor.getColumnIndex("text2PointY"));
				int tipsPointX = cursor.getInt(cursor.getColumnIndex("tipsPointX"));
				int tipsPointY = cursor.getInt(cursor.getColumnIndex("tipsPointY"));
				String content = cursor.getString(cursor.getColumnIndex("content"));
				int contentPointW = cursor.getInt(cursor.getColumnIndex("contentPointW"));
				int contentPointH = cursor.getInt(cursor.getColumnIndex("contentPointH"));
				int contentPointX = cursor.getInt(cursor.getColumnIndex("contentPointX"));
				int contentPointY = cursor.getInt(cursor.getColumnIndex("contentPointY"));
				String headImg = cursor.getString(cursor.getColumnIndex("headImg"));
				int headImgPointW = cursor.getInt(cursor.getColumnIndex("headImgPointW"));
				int headImgPointH = cursor.getInt(cursor.getColumnIndex("headImgPointH"));
				int headImgPointX = cursor.getInt(cursor.getColumnIndex("headImgPointX"));
				int headImgPointY = cursor.getInt(cursor.getColumnIndex("headImgPointY"));
				String headName = cursor.getString(cursor.getColumnIndex("headName"));
				int headNamePointX = cursor.getInt(cursor.getColumnIndex("headNamePointX"));
				int headNamePointY = cursor.getInt(cursor.getColumnIndex("headNamePointY"));
				String html = cursor.getString(cursor.getColumnIndex("html"));
				// Arguments must follow the TemplateBean constructor's parameter order exactly.
				// Each X/Y column pair becomes a MainPoint, and each W/H/X/Y group becomes a
				// ContentPoint. A stored flag of 1 gives true; 0, or any other value such as 2,
				// gives false.
				itemData = new TemplateBean(table_id, temp, tempType, thumb, img, imgOpt, imagOptScale, 
						imgOptX, imgOptY, maskImg, isChoice == 1?true:false, 
						new MainPoint(imgPoint1X, imgPoint1Y), 
						new MainPoint(imgPoint2X, imgPoint2Y), 
						titleDirection, addressid, address, lat, lon, new MainPoint(
						addressPointX, addressPointY), time, new MainPoint(timePointX, timePointY), 
						tag, new MainPoint(tagPointX, tagPointY), textDirection, isVertical == 1?true:false,
						text1, new MainPoint(text1PointX, text1PointY), text2, new MainPoint(text2PointX, text2PointY),
						new MainPoint(tipsPointX, tipsPointY), content, new ContentPoint(contentPointW, contentPointH, 
						contentPointX, contentPointY), headImg, new ContentPoint(headImgPointW, headImgPointH, headImgPointX, headImgPointY), headName, new MainPoint(headNamePointX, headNamePointY), html);
			}
		}
		// The cursor is closed only after the full scan, whether or not a match was found.
		cursor.close();
		return itemData;
	}
	
	/**
	 * Builds one TemplateBean for every row, in the order the cursor returns them. An empty table
	 * yields an empty list, never null.
	 */
	public ArrayList<TemplateBean> query(){
		ArrayList<TemplateBean> results = new ArrayList<TemplateBean>();
		Cursor cursor = db.query("info", new String[]{
				"id", "temp", "tempType", "thumb",
				"img", "imgOpt", "imagOptScale", "imgOptX",
				"imgOptY", "maskImg", "isChoice", "imgPoint1X",
				"imgPoint1Y", "imgPoint2X", "imgPoint2Y", "titleDirection",
				"addressid", "address", 
				"lat", "lon", "addressPointX", "addressPointY ",
				"time", "timePointX", "timePointY ",
				"tag", "tagPointX", "tagPointY ",
				"textDirection ", "isVertical", "text1", "text1PointX", "text1PointY ",
				"text2", "text2PointX", "text2PointY ",
				"tipsPointX", "tipsPointY ","content ",
				"contentPointW", "contentPointH", "contentPointX", "contentPointY ","headImg",
				"headImgPointW", "headImgPointH", "headImgPointX", "headImgPointY","headName",
				"headNamePointX", "headNamePointY","html"},
				null, null, null, null, null);
		// Each column is looked up by name, so these reads do not depend on the column order in
		// the projection above.
		while(cursor.moveToNext()){
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			String temp = cursor.getString(cursor.getColumnIndex("temp"));
			String tempType = cursor.getString(cursor.getColumnIndex("tempType"));
			String thumb = cursor.getString(cursor.getColumnIndex("thumb"));
			String img = cursor.getString(cursor.getColumnIndex("img"));
			String imgOpt = cursor.getString(cursor.getColumnIndex("imgOpt"));
			String imagOptScale = cursor.getString(cursor.getColumnIndex("imagOptScale"));
			String imgOptX = cursor.getString(cursor.getColumnIndex("imgOptX"));
			String imgOptY = cursor.getString(cursor.getColumnIndex("imgOptY"));
			String maskImg = cursor.getString(cursor.getColumnIndex("maskImg"));
			int isChoice = cursor.getInt(cursor.getColumnIndex("isChoice"));
			int imgPoint1X = cursor.getInt(cursor.getColumnIndex("imgPoint1X"));
			int imgPoint1Y = cursor.getInt(cursor.getColumnIndex("imgPoint1Y"));
			int imgPoint2X = cursor.getInt(cursor.getColumnIndex("imgPoint2X"));
			int imgPoint2Y = cursor.getInt(cursor.getColumnIndex("imgPoint2Y"));
			String titleDirection = cursor.getString(cursor.getColumnIndex("titleDirection"));
			int addressid = cursor.getInt(cursor.getColumnIndex("addressid"));
			String address = cursor.getString(cursor.getColumnIndex("address"));
			String lat = cursor.getString(cursor.getColumnIndex("lat"));
			String lon = cursor.getString(cursor.getColumnIndex("lon"));
			int addressPointX = cursor.getInt(cursor.getColumnIndex("addressPointX"));
			int addressPointY = cursor.getInt(cursor.getColumnIndex("addressPointY"));
			String time = cursor.getString(cursor.getColumnIndex("time"));
			int timePointX = cursor.getInt(cursor.getColumnIndex("timePointX"));
			int timePointY = cursor.getInt(cursor.getColumnIndex("timePointY"));
			String tag = cursor.getString(cursor.getColumnIndex("tag"));
			int tagPointX = cursor.getInt(cursor.getColumnIndex("tagPointX"));
			int tagPointY = cursor.getInt(cursor.getColumnIndex("tagPointY"));
			String textDirection = cursor.getString(cursor.getColumnIndex("textDirection"));
			int isVertical = cursor.getInt(cursor.getColumnIndex("isVertical"));
			String text1 = cursor.getString(cursor.getColumnIndex("text1"));
			int text1PointX = cursor.getInt(cursor.getColumnIndex("text1PointX"));
			int text1PointY = cursor.getInt(cursor.getColumnIndex("text1PointY"));
			String text2 = cursor.getString(cursor.getColumnIndex("text2"));
			int text2PointX = cursor.getInt(cursor.getColumnIndex("text2PointX"));
			int text2PointY  = cursor.getInt(cursor.getColumnIndex("text2PointY"));
			int tipsPointX = cursor.getInt(cursor.getColumnIndex("tipsPointX"));
			int tipsPointY = cursor.getInt(cursor.getColumnIndex("tipsPointY"));
			String content = cursor.getString(cursor.getColumnIndex("content"));
			int contentPointW = cursor.getInt(cursor.getColumnIndex("contentPointW"));
			int contentPointH = cursor.getInt(cursor.getColumnIndex("contentPointH"));
			int contentPointX = cursor.getInt(cursor.getColumnIndex("contentPointX"));
			int contentPointY = cursor.getInt(cursor.getColumnIndex("contentPointY"));
			String headImg = cursor.getString(cursor.getColumnIndex("headImg"));
			int headImgPointW = cursor.getInt(cursor.getColumnIndex("headImgPointW"));
			int headImgPointH = cursor.getInt(cursor.getColumnIndex("headImgPointH"));
			int headImgPointX = cursor.getInt(cursor.getColumnIndex("headImgPointX"));
			int headImgPointY = cursor.getInt(cursor.getColumnIndex("headImgPointY"));
			String headName = cursor.getString(cursor.getColumnIndex("headName"));
			int headNamePointX = cursor.getInt(cursor.getColumnIndex("headNamePointX"));
			int headNamePointY = cursor.getInt(cursor.getColumnIndex("headNamePointY"));
			String html = cursor.getString(cursor.getColumnIndex("html"));
			// This local variable shadows the field of the same name, so building the list leaves
			// the field set by query(int) unchanged.
			TemplateBean itemData = new TemplateBean(id, temp, tempType, thumb, img, imgOpt, imagOptScale, 
					imgOptX, imgOptY, maskImg, isChoice == 1?true:false, 
					new MainPoint(imgPoint1X, imgPoint1Y), 
					new MainPoint(imgPoint2X, imgPoint2Y), 
					titleDirection, addressid, address, lat, lon, new MainPoint(
					addressPointX, addressPointY), time, new MainPoint(timePointX, timePointY), 
					tag, new MainPoint(tagPointX, tagPointY), textDirection, isVertical == 1?true:false,
					text1, new MainPoint(text1PointX, text1PointY), text2, new MainPoint(text2PointX, text2PointY),
					new MainPoint(tipsPointX, tipsPointY), content, new ContentPoint(contentPointW, contentPointH, 
					contentPointX, contentPointY), headImg, new ContentPoint(headImgPointW, headImgPointH, headImgPointX, headImgPointY), headName, new MainPoint(headNamePointX, headNamePointY), html);
			// Beans are appended in cursor order, so list positions follow the order in which the
			// table returned its rows.
			results.add(itemData);
		}
		cursor.close();
		return results;
	}
	/**
	 * 获取文件 返回信息
	 * @return ArrayList<JsonBean>
	 */
	public ArrayList<JsonBean> queryInfo(){
		// Returns one JsonBean per row, holding only the text and image values, without any
		// positions. An empty table gives an empty list.
		ArrayList<JsonBean> results = new ArrayList<JsonBean>();
		Cursor cursor = db.query("info", new String[]{
				"id", "temp", "tempType", "thumb",
				"img", "imgOpt", "imagOptScale", "imgOptX",
				"imgOptY", "maskImg", "isChoice", "imgPoint1X",
				"imgPoint1Y", "imgPoint2X", "imgPoint2Y", "titleDirection",
				"addressid", "address", 
				"lat", "lon", "addressPointX", "addressPointY ",
				"time", "timePointX", "timePointY ",
				"tag", "tagPointX", "tagPointY ",
				"textDirection ", "isVertical", "text1", "text1PointX", "text1PointY ",
				"text2", "text2PointX", "text2PointY ",
				"tipsPointX", "tipsPointY ","content ",
				"contentPointW", "contentPointH", "contentPointX", "contentPointY ","headImg",
				"headImgPointW", "headImgPointH", "headImgPointX", "headImgPointY","headName",
				"headNamePointX", "headNamePointY","html"}, 
				null, null, null, null, null);
		while(cursor.moveToNext()){
			String temp = cursor.getString(cursor.getColumnIndex("temp"));
			// The image handed to JsonBean is read from the imgOpt column, not from img.
			String img = cursor.getString(cursor.getColumnIndex("imgOpt"));
			String address = cursor.getString(cursor.getColumnIndex("address"));
			cursor.getString(cursor.getColumnIndex("lat"));
			cursor.getString(cursor.getColumnIndex("lon"));
			String time = cursor.getString(cursor.getColumnIndex("time"));
			String tag = cursor.getString(cursor.getColumnIndex("tag"));
			String text1 = cursor.getString(cursor.getColumnIndex("text1"));
			String text2 = cursor.getString(cursor.getColumnIndex("text2"));
			String content = cursor.getString(cursor.getColumnIndex("content"));
			String headImg = cursor.getString(cursor.getColumnIndex("headImg"));
			String headName = cursor.getString(cursor.getColumnIndex("headName"));
			// The template value is prefixed with the literal temp, so a stored value of 3 becomes
			// "temp3". Java string concatenation turns a null column into "tempnull".
			JsonBean jsonBean = new JsonBean("temp"+temp, img, address, time, tag, text1, text2, content, headImg, headName);
			results.add(jsonBean);
		}
		cursor.close();
		return results;
	}
	/**
	 * Returns one Createbean per row, carrying the id, template, image, location, time, tag and
	 * text fields. An empty table gives an empty list.
	 */
	public ArrayList<Createbean> queryCreate(){
		ArrayList<Createbean> results = new ArrayList<Createbean>();
		Cursor cursor = db.query("info", new String[]{
				"id", "temp", "tempType", "thumb",
				"img", "imgOpt", "imagOptScale", "imgOptX",
				"imgOptY", "maskImg", "isChoice", "imgPoint1X",
				"imgPoint1Y", "imgPoint2X", "imgPoint2Y", "titleDirection",
				"addressid", "address", 
				"lat", "lon", "addressPointX", "addressPointY ",
				"time", "timePointX", "timePointY ",
				"tag", "tagPointX", "tagPointY ",
				"textDirection ", "isVertical", "text1", "text1PointX", "text1PointY ",
				"text2", "text2PointX", "text2PointY ",
				"tipsPointX", "tipsPointY ","content ",
				"contentPointW", "contentPointH", "contentPointX", "contentPointY ","headImg",
				"headImgPointW", "headImgPointH", "headImgPointX", "headImgPointY","headName",
				"headNamePointX", "headNamePointY","html"}, 
				null, null, null, null, null);
		while(cursor.moveToNext()){
			String img = cursor.getString(cursor.getColumnIndex("img"));
			int addressid = cursor.getInt(cursor.getColumnIndex("addressid"));
			String tag = cursor.getString(cursor.getColumnIndex("tag"));
			String text1 = cursor.getString(cursor.getColumnIndex("text1"));
			String text2 = cursor.getString(cursor.getColumnIndex("text2"));
			String lat = cursor.getString(cursor.getColumnIndex("lat"));
			String lon = cursor.getString(cursor.getColumnIndex("lon"));
			String content = cursor.getString(cursor.getColumnIndex("content"));
			// Reading id partway through the row is harmless, because every value is fetched by
			// column name rather than by position.
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			String temp = cursor.getString(cursor.getColumnIndex("temp"));
			String time = cursor.getString(cursor.getColumnIndex("time"));
			// The argument order here (img, addressid, tag, text1, text2, content, id, temp, lat,
			// lon, time) must match the Createbean constructor, not the order of the reads above.
			Createbean createbean = new Createbean(img, addressid, tag, text1, text2,
					content, id, temp, lat, lon, time);
			results.add(createbean);
		}
		cursor.close();
		return results;
	}

	/**
	 * Overwrites every column of the rows whose id matches the given string, using the values from
	 * domain. The id inside domain is ignored; the parameter is used both as the stored id and as
	 * the filter.
	 */
	public void update(String id, TemplateBean domain){
		ContentValues values = new ContentValues();
		// Writing the id column again keeps it equal to the filter value, so the updated row is
		// still found under the same id afterwards.
		values.put("id", id);
		values.put("temp", domain.getTemp());
		values.put("tempType", domain.getTempType());
		values.put("thumb", domain.getThumb());
		values.put("img", domain.getImg());
		values.put("imgOpt", domain.getImgOpt());
		values.put("imagOptScale", domain.getImagOptScale());
		values.put("imgOptX", domain.getImgOptX());
		values.put("imgOptY", domain.getImgOptY());
		values.put("maskImg", domain.getMaskImg());
		// The 1/0 encoding matches insert, so query(int) and query() read an updated row the same
		// way as a newly inserted one.
		values.put("isChoice", domain.isChoice()?1:0);
		// As in insert, each nested point must be non-null, or a NullPointerException is thrown
		// before the update runs.
		values.put("imgPoint1X", domain.getImgPoint1().getX());
		values.put("imgPoint1Y", domain.getImgPoint1().getY());
		values.put("imgPoint2X", domain.getImgPoint2().getX());
		values.put("imgPoint2Y", domain.getImgPoint2().getY());	
		values.put("titleDirection", domain.getTitleDirection());
		values.put("addressid", domain.getAddressid());
		values.put("address", domain.getAddress());
		values.put("lat", domain.getLat());
		values.put("lon", domain.getLon());
		values.put("addressPointX", domain.getAddressPoint().getX());
		values.put("addressPointY", domain.getAddressPoint().getY());
		values.put("time", domain.getTime());
		values.put("timePointX", domain.getTimePoint().getX());
		values.put("timePointY", domain.getTimePoint().getY());
		values.put("tag", domain.getTag());
		values.put("tagPointX", domain.getTagPoint().getX());
		values.put("tagPointY", domain.getTagPoint().getY());
		values.put("textDirection", domain.getTextDirection());
		values.put("isVertical", 
				domain.isVertical()?1:0);
		values.put("text1", domain.getText1());
		values.put("text1PointX", domain.getText1Point().getX());
		values.put("text1PointY", domain.getText1Point().getY());
		values.put("text2", domain.getText2());
		values.put("text2PointX", domain.getText2Point().getX());
		values.put("text2PointY", domain.getText2Point().getY());
		values.put("tipsPointX", domain.getTipsPoint().getX());
		values.put("tipsPointY", domain.getTipsPoint().getY());
		values.put("content", domain.getContent());
		values.put("contentPointW", domain.getContentPoint().getW());
		values.put("contentPointH", domain.getContentPoint().getH());
		values.put("contentPointX", domain.getContentPoint().getX());
		values.put("contentPointY", domain.getContentPoint().getY());
		values.put("headImg", domain.getHeadImg());
		values.put("headImgPointW", domain.getHeadImgPoint().getW());
		values.put("headImgPointH", domain.getHeadImgPoint().getH());
		values.put("headImgPointX", domain.getHeadImgPoint().getX());
		values.put("headImgPointY", domain.getHeadImgPoint().getY());
		values.put("headName", domain.getHeadName());
		values.put("headNamePointX", domain.getHeadNamePoint().getX());
		values.put("headNamePointY", domain.getHeadNamePoint().getY());
		values.put("html", domain.getHtml());
		// The id is bound as a parameter rather than concatenated into the clause. The
		// affected-row count is discarded; if no row has this id, SQLite changes nothing and the
		// method still returns normally.
		db.update("info", values, "id=?",new String[]{id});
		// Only the local map is emptied once the update has run.
		values.clear();
	}
	/**
	 * Removes the rows whose id equals the given string.
	 */
	public void delete(String id){
		// The cursor is used only to repeat the delete once per row read. An empty table means no
		// delete statement runs at all.
		Cursor cursor = db.query("info", new String[]{"id"}, null, null, null, null, null);
		while(cursor.moveToNext()){
			// The first pass removes every row with this id. Later passes issue the same
			// statement, which then matches no rows.
			db.delete("info", "id=?", new String[]{id});
		}
		// The cursor was opened before the deletes ran and is closed once the loop ends.
		cursor.close();
	}
	/**
	 * 关闭资源
	 */
	public void close(){
		// Closes the shared handle. Calls made afterwards on this instance act on a closed
		// SQLiteDatabase.
		db.close();
	}
	/**
	 *清空数据表
	 */
	public void clear(){
		// Deletes every row but keeps the table itself, so insert works immediately afterwards and
		// queryCount returns 0.
		String sql = "DELETE FROM info";
		db.execSQL(sql);
	}
}
