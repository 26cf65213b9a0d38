package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Replacement for the AMap POI search server (it can't be had): searches the small list of
 * places in pois.json beside this file. A place matches when its title or address holds the
 * keyword, its type names hold one of the query's "|"-separated types, and it lies within the
 * bound's radius (haversine distance from the centre; without a bound, its city or province must
 * match the query's city). Matches are sorted by distance if the bound asks, then cut into pages
 * (page numbers from 0). The answer comes on the main thread with rCode 0. No caller limits
 * a query to discount or group-buy offers, so those two settings are taken and ignored.
 */
public class PoiSearch {
	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}

	public static class Query {
		final String keyword, type, city;
		int pageSize = 20, pageNum;

		public Query(String keyword, String type, String city) {
			this.keyword = keyword;
			this.type = type;
			this.city = city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}

		public void setLimitDiscount(boolean limitDiscount) {
		}

		public void setLimitGroupbuy(boolean limitGroupbuy) {
		}
	}

	public static class SearchBound {
		final LatLonPoint center;
		final int radius;
		final boolean distanceSort;

		public SearchBound(LatLonPoint center, int radius, boolean distanceSort) {
			this.center = center;
			this.radius = radius;
			this.distanceSort = distanceSort;
		}
	}

	private static final String[] DIRECTIONS = { "北", "东北", "东", "东南", "南", "西南", "西", "西北" };
	private static JSONArray places;
	private final Query query;
	private SearchBound bound;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		final PoiResult result = search();
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null)
				listener.onPoiSearched(result, 0);
		});
	}

	private PoiResult search() {
		ArrayList<PoiItem> found = new ArrayList<PoiItem>();
		JSONArray all = places();
		for (int i = 0; i < all.length(); i++) {
			JSONObject p = all.optJSONObject(i);
			String title = p.optString("title"), address = p.optString("address"), type = p.optString("type");
			String city = p.optString("city"), province = p.optString("province");
			if (!empty(query.keyword) && !title.contains(query.keyword) && !address.contains(query.keyword))
				continue;
			if (!empty(query.type) && !typeMatches(type))
				continue;
			LatLonPoint point = new LatLonPoint(p.optDouble("lat"), p.optDouble("lon"));
			int distance = -1;
			String direction = "";
			if (bound != null) {
				distance = (int) Math.round(haversine(bound.center, point));
				if (distance > bound.radius)
					continue;
				direction = direction(bound.center, point);
			} else if (!empty(query.city) && !near(city, query.city) && !near(province, query.city)) {
				continue;
			}
			found.add(new PoiItem(title, address, point, type, city, p.optString("district"), distance, direction));
		}
		if (bound != null && bound.distanceSort)
			Collections.sort(found, Comparator.comparingInt(PoiItem::getDistance));
		int from = Math.min(found.size(), Math.max(0, query.pageNum) * query.pageSize);
		int to = Math.min(found.size(), from + query.pageSize);
		return new PoiResult(query, new ArrayList<PoiItem>(found.subList(from, to)));
	}

	private boolean typeMatches(String type) {
		for (String part : query.type.split("\\|"))
			if (!part.isEmpty() && type.contains(part))
				return true;
		return false;
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	/** "北京" matches "北京市" and the other way round. */
	private static boolean near(String a, String b) {
		return !a.isEmpty() && (a.contains(b) || b.contains(a));
	}

	private static double haversine(LatLonPoint a, LatLonPoint b) {
		double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
		double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(a.getLatitude())) * Math.cos(Math.toRadians(b.getLatitude())) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	private static String direction(LatLonPoint from, LatLonPoint to) {
		double dx = (to.getLongitude() - from.getLongitude()) * Math.cos(Math.toRadians(from.getLatitude()));
		double dy = to.getLatitude() - from.getLatitude();
		double degrees = (Math.toDegrees(Math.atan2(dx, dy)) + 360) % 360;
		return DIRECTIONS[(int) Math.round(degrees / 45) % 8];
	}

	private static synchronized JSONArray places() {
		if (places == null) {
			try (InputStream in = PoiSearch.class.getResourceAsStream("pois.json")) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;)
					out.write(buffer, 0, n);
				places = new JSONObject(out.toString("UTF-8")).getJSONArray("places");
			} catch (Exception e) {
				throw new IllegalStateException("pois.json of the POI search replacement can't be read", e);
			}
		}
		return places;
	}
}
