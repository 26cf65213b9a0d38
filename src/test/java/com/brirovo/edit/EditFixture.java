package com.brirovo.edit;

import static com.brirovo.Screens.post;

import android.content.Context;
import android.graphics.Bitmap;

import com.brirovo.bean.TemplateBean;
import com.brirovo.db.DBDao;
import com.brirovo.utils.UserSharePrefer;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/** What the edit tests share: a place on the server and a stored page. */
final class EditFixture {

	/** A place someone else put on the server; its id. */
	static String addPlace(String name, String lat, String lon) throws Exception {
		return post("/location/add", "uid", String.valueOf(UserSharePrefer.getInstance().getUid()), "uuid",
				UserSharePrefer.getInstance().getUuid(), "type", "1", "address", name + "路", "name", name, "lat", lat, "lon", lon)
				.getString("res");
	}

	/**
	 * Stores page 1 as the template screen leaves it: template key of the app's tempJson, a photo
	 * (left half red, right half blue), its place and day. Returns the photo's path.
	 */
	static String storePage(Context context, String key, String lat, String lon) throws Exception {
		Bitmap photo = Bitmap.createBitmap(64, 96, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xFF2050D0);
		for (int y = 0; y < 96; y++)
			for (int x = 0; x < 32; x++)
				photo.setPixel(x, y, 0xFFD03020);
		File file = new File(context.getExternalFilesDir(null), "page1.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		File json = new File(context.getExternalFilesDir(null), "json/tempJson.js");
		String temps = new String(java.nio.file.Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8);
		TemplateBean bean = new Gson().fromJson(new JSONObject(temps).getJSONObject(key).toString(), TemplateBean.class);
		bean.setId(1);
		bean.setImg(file.getPath());
		bean.setImgOpt(file.getPath());
		bean.setImagOptScale("1");
		bean.setImgOptX("0");
		bean.setImgOptY("0");
		bean.setLat(lat);
		bean.setLon(lon);
		bean.setAddress("");
		bean.setTime("2016-03-01");
		bean.setTag("无标签");
		bean.setContent("请编辑内容");
		DBDao dao = new DBDao(context);
		dao.insert(bean);
		dao.close();
		return file.getPath();
	}
}
