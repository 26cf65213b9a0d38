package com.brirovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirovo.utils.HttpConfig;
import com.brirovo.utils.UserSharePrefer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/**
 * What the screen tests share: clicking a view by its text, following the screen an activity started, users made
 * and requests posted on the server replacement, and photos in the device's MediaStore.
 */
public final class Screens {
	private static final AtomicLong keys = new AtomicLong(System.nanoTime());

	private Screens() {
	}

	/** The shown text view below root whose text is exactly this, or null. */
	public static View withText(View root, String text) {
		return find(root, text, false);
	}

	/** Clicks the first shown view with this text that is clickable itself or through a parent (a row that holds it). */
	public static void click(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text, true);
		assertNotNull("no clickable view shows '" + text + "'", view);
		view.performClick();
	}

	private static View find(View view, String text, boolean clickable) {
		if (!view.isShown())
			return null;
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null)
				if (!clickable || v.isClickable())
					return v;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text, clickable);
			if (found != null)
				return found;
		}
		return null;
	}

	/** The view with that id in the activity's action bar (BaseActivity.initActionBar1). */
	public static View bar(Activity activity, int id) {
		return activity.getActionBar().getCustomView().findViewById(id);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The class name of the screen started last (taking it off the list), or null. */
	public static String started(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/** The screen started last (for a result or not), which must be of this class, started from its intent. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(type.getSimpleName() + " not started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands the result of a screen started for a result back to the screen that asked for it. */
	public static void answer(Activity caller, Activity screen) {
		shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** POSTs form parameters (name, value, ...) to an API path of the server replacement; its answer. */
	public static JSONObject post(String path, String... keyValues) throws Exception {
		StringBuilder body = new StringBuilder("version=1");
		for (int i = 0; i < keyValues.length; i += 2)
			body.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
		HttpURLConnection connection = (HttpURLConnection) new URL(HttpConfig.HTTP + path).openConnection();
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = connection.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** A new account on the server (signed up through a third-party key): its res, {uid, uuid}. */
	public static JSONObject newUser() throws Exception {
		JSONObject json = post("/user/otherregister", "type", "1", "key", "user" + keys.incrementAndGet());
		assertEquals("200", json.getString("code"));
		return json.getJSONObject("res");
	}

	/** The app signed in as the user ({uid, uuid}), as the sign-in screen leaves it; the user. */
	public static JSONObject signIn(JSONObject user) throws Exception {
		UserSharePrefer.getInstance().setUid(Integer.parseInt(user.getString("uid")));
		UserSharePrefer.getInstance().setUuid(user.getString("uuid"));
		UserSharePrefer.getInstance().setIs_Login(true);
		return user;
	}

	/** A 100x100 JPEG in a folder named like its album, under external storage. */
	public static File photo(String album, String name) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + album + "/" + name);
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/** Puts these photos in the device's MediaStore, the last the newest. */
	public static void media(List<File> photos) {
		Media.files.clear();
		Media.files.addAll(photos);
		Robolectric.setupContentProvider(Media.class, "media");
	}

	/** The device's MediaStore: the photos media() put there (album = folder name), and the scan the platform asks of it. */
	public static class Media extends ContentProvider {
		static final List<File> files = new ArrayList<File>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID,
					MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED,
					MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.MIME_TYPE });
			for (int i = 0; i < files.size(); i++)
				cursor.addRow(new Object[] { files.get(i).getPath(), i + 1, files.get(i).getParentFile().getName(),
						1500000000 + i, 1500000000 + i, "image/jpeg" });
			return cursor;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			files.add(new File(arg));
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + files.size()));
			return out;
		}

		/** A scanned photo's file, as the camera writes its shot to it. */
		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(files.get(Integer.parseInt(uri.getLastPathSegment()) - 1),
					ParcelFileDescriptor.parseMode(mode));
		}

		@Override
		public boolean onCreate() {
			return true;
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
}
