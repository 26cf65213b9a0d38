package com.brirovo.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Helpers the screens share: times (server and media times are whole seconds), file sizes, the
 * cache, the app's version, the template scale and the photos' EXIF data.
 */
public class CommonUtil {
	/** The width, in pixels, the templates are drawn for. */
	private static final float TEMPLATE_WIDTH = 640f;

	/** Deletes everything inside the folder; the folder itself stays. */
	public static void cleanCache(File dir) {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			if (f.isDirectory())
				cleanCache(f);
			f.delete();
		}
	}

	/** Whether a network is connected. */
	public static boolean detect(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Now, as a file name stem. */
	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
	}

	/** Seconds to "yyyy-MM-dd HH:mm"; the part before the space is the day. */
	public static String getDate(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
	}

	/** Seconds to "MM-dd HH:mm". */
	public static String getTime(long seconds) {
		return new SimpleDateFormat("MM-dd HH:mm").format(new Date(seconds * 1000));
	}

	/** The day of a "yyyy-MM-dd..." text; today when the text holds no day. */
	public static Date getDate2(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(date);
		} catch (ParseException e) {
			return new Date();
		}
	}

	/** The day the photo was taken, "yyyy-MM-dd", from its EXIF; "" when it has none. */
	public static String getExifDate(String path) {
		try {
			String date = new ExifInterface(path).getAttribute(ExifInterface.TAG_DATETIME);
			if (date != null && date.length() >= 10)
				return date.substring(0, 10).replace(':', '-');
		} catch (IOException e) {
		}
		return "";
	}

	/** The photo's geotag: latitude and longitude, and the GPS time; all 0 when it has none. */
	public static Location readGeoTagImage(String path) {
		Location loc = new Location("");
		try {
			ExifInterface exif = new ExifInterface(path);
			float[] latLong = new float[2];
			if (exif.getLatLong(latLong)) {
				loc.setLatitude(latLong[0]);
				loc.setLongitude(latLong[1]);
			}
			String day = exif.getAttribute(ExifInterface.TAG_GPS_DATESTAMP);
			String time = exif.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP);
			if (day != null && time != null) {
				SimpleDateFormat format = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
				format.setTimeZone(TimeZone.getTimeZone("UTC"));
				loc.setTime(format.parse(day + " " + time).getTime());
			}
		} catch (IOException e) {
		} catch (ParseException e) {
		}
		return loc;
	}

	/** The name after the address's last "/", without its query. */
	public static String getFileNameFromUrl(String url) {
		String name = url.substring(url.lastIndexOf('/') + 1);
		int query = name.indexOf('?');
		return query < 0 ? name : name.substring(0, query);
	}

	/** Bytes in the file, or in everything under the folder. */
	public static long getFileSize(File file) throws Exception {
		if (!file.isDirectory())
			return file.length();
		long size = 0;
		File[] files = file.listFiles();
		if (files != null)
			for (File f : files)
				size += getFileSize(f);
		return size;
	}

	/** Bytes as "0B", "512B", "1.50KB", "2.00MB" or "1.00GB". */
	public static String FormetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024)
			return size + "B";
		if (size < 1024 * 1024)
			return df.format(size / 1024.0) + "KB";
		if (size < 1024 * 1024 * 1024)
			return df.format(size / (1024.0 * 1024)) + "MB";
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	/** The app's versionName. */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** Screen width over the templates' width. */
	public static float getScale(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels / TEMPLATE_WIDTH;
	}

	/** A length in template pixels, in screen pixels. */
	public static float getScaleWidth(Context context, int value) {
		return value * getScale(context);
	}

	/** Pixels to sp. */
	public static int px2sp(Context context, float px) {
		return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}
}
