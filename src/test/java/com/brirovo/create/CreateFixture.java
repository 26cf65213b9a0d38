package com.brirovo.create;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirovo.LocalServer;
import com.brirovo.bean.PhotoItem;
import com.brirovo.utils.Common;
import com.brirovo.utils.HttpConfig;
import com.brirovo.utils.UserSharePrefer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the create tests share: photos on the device, the device's MediaStore, a signed-in user, a draft. */
final class CreateFixture {
	/** The server replacement's address, without "/api". */
	static final String SITE = HttpConfig.HTTP.replace("/api", "");

	private CreateFixture() {
	}

	/** A small JPEG in a folder named like its album, under the app's cache folder. */
	static File photo(String album, String name, int rgb) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/" + album + "/" + name + ".jpg");
		f.getParentFile().mkdirs();
		BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = img.getGraphics();
		g.setColor(new Color(rgb));
		g.fillRect(0, 0, 64, 48);
		ImageIO.write(img, "jpg", f);
		return f;
	}

	/** The device's MediaStore images: rows (path, id, album, date added), oldest first as the app sorts them. */
	public static class Media extends ContentProvider {
		static final List<Object[]> rows = new ArrayList<Object[]>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(new String[] { "_data", "_id", "bucket_display_name", "date_added" });
			for (Object[] row : rows)
				c.addRow(row);
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Puts photos on the device: each album's photos, the last of all being the newest. */
	static void media(String[][] albums) throws Exception {
		Media.rows.clear();
		int id = 1;
		for (String[] album : albums)
			for (int i = 1; i < album.length; i++, id++)
				Media.rows.add(new Object[] { photo(album[0], album[i], 0x203040 * id).getPath(), id, album[0],
						1500000000 + id });
		Robolectric.buildContentProvider(Media.class).create("media");
	}

	/** The travel being made starts empty. */
	static void reset() {
		Common.photos.clear();
		Common.selected.clear();
		Common.sorted.clear();
		Common.coverPos = 0;
		Common.travelMaxSize = 20;
	}

	/** Signs a new user in on the server replacement (as a third-party account) and in the app. */
	static void signIn() throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(HttpConfig.HTTP + "/user/otherregister").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("type=1&key=create-" + System.nanoTime()).getBytes(StandardCharsets.UTF_8));
		}
		JSONObject res = new JSONObject(read(c.getInputStream())).getJSONObject("res");
		UserSharePrefer.getInstance().setUid(res.getInt("uid"));
		UserSharePrefer.getInstance().setUuid(res.getString("uuid"));
		UserSharePrefer.getInstance().setIs_Login(true);
	}

	static String read(InputStream in) throws Exception {
		try (InputStream i = in) {
			return new String(i.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** A draft of n photos made as the app makes it: sorted photos, then the template screen's next step (group 清新). */
	static void draft(int n) throws Exception {
		Common.sorted.clear();
		for (int i = 0; i < n; i++)
			Common.sorted.add(new PhotoItem(i, photo("Draft", "d" + i, 0x405060 * (i + 1)).getPath(), "1500000000"));
		Common.coverPos = 0;
		final SelectTemplateActivity t = Robolectric.buildActivity(SelectTemplateActivity.class).setup().get();
		click(t, "下一步");
		LocalServer.waitFor(() -> shadowOf(t).peekNextStartedActivity() != null);
		shadowOf(t).getNextStartedActivity();
	}

	/** Clicks the shown view whose text this is. */
	static void click(Activity a, String text) {
		View v = find(a.getWindow().getDecorView(), text);
		if (v == null)
			throw new AssertionError("no view shows " + text);
		v.performClick();
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown())
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}
}
