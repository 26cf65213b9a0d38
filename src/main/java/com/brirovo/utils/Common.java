package com.brirovo.utils;

import android.os.Environment;

import com.brirovo.bean.MyIntegerBean;
import com.brirovo.bean.Photo;
import com.brirovo.bean.PhotoAibum;
import com.brirovo.bean.PhotoItem;
import com.brirovo.bean.TemplateBean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The app's shared state: its folders under external storage, its limits, and the lists and flags
 * one screen leaves for the next. Folder paths end with a separator.
 */
public class Common {
	public static String rootPath = Environment.getExternalStorageDirectory() + "/qitu/";
	/** Emptied from the settings, and at start once larger than cachesize MB. */
	public static String cachePath = rootPath + "cache/";
	/** The photos of the travel being made (the draft); emptied when it is published or dropped. */
	public static String shotPhotosPath = cachePath + "shotPhotos/";
	public static String savePhotosFilePath = rootPath + "photos/";
	public static String saveTravelFilePath = rootPath + "travels/";
	public static double cachesize = 100;

	/** 1 while plans are still being made: the plan entries open DevelopingActivity. */
	public static int version = 1;
	public static boolean isGuideUpdated = false;
	public static List<String> adUrlList = new ArrayList<String>();
	/** The tab the discover list opens on: 0 travels, 1 photos, 2 plans. */
	public static int listType = 0;
	/** 0 保密, 1 男, 2 女. */
	public static int saveSex = 0;

	public static int travelMaxSize = 20;
	/** Content (200, as the layouts' "0/200" counter says) and title/tag lengths. */
	public static int tMaxLen = 200;
	public static int titeMaxLen = 20;

	// The travel being made: albums, the chosen photos by path in the order chosen, their order.
	public static ArrayList<PhotoAibum> photos = new ArrayList<PhotoAibum>();
	public static Map<String, PhotoItem> selected = new LinkedHashMap<String, PhotoItem>();
	public static ArrayList<PhotoItem> sorted = new ArrayList<PhotoItem>();
	public static int coverPos = 0;
	/** Template pages by style name, in the order the style tabs show. */
	public static Map<String, ArrayList<TemplateBean>> mudelInfos = new LinkedHashMap<String, ArrayList<TemplateBean>>();

	// The plan being made.
	public static String planName = "";
	public static int planDays = 1;
	public static String startPos = "";
	public static Date startTime = new Date();
	public static String dateBegin;
	public static String dateEnd;
	public static String planCoverImg;
	public static ArrayList<PhotoItem> planSorted = new ArrayList<PhotoItem>();
	public static List<Photo> planPhotoOptionsList = new ArrayList<Photo>();
	public static List<ArrayList<Photo>> planDaysList = new ArrayList<ArrayList<Photo>>();
	public static List<MyIntegerBean> planListViewHeightList = new ArrayList<MyIntegerBean>();
	public static int curPlanDay;
	public static int curPlanPhoto;

	static {
		new File(shotPhotosPath).mkdirs();
		new File(savePhotosFilePath).mkdirs();
		new File(saveTravelFilePath).mkdirs();
	}

	/** The date of the plan's day n (0 is the departure day), as "2016-04-05". */
	public static String planDate(int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(startTime);
		calendar.add(Calendar.DAY_OF_MONTH, day);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
	}

	/** Starts a new plan: every plan field back to its first value. */
	public static void planClear() {
		planName = "";
		planDays = 1;
		startPos = "";
		startTime = new Date();
		dateBegin = null;
		dateEnd = null;
		planCoverImg = null;
		planSorted.clear();
		planPhotoOptionsList.clear();
		planDaysList.clear();
		planListViewHeightList.clear();
		curPlanDay = 0;
		curPlanPhoto = 0;
	}
}
