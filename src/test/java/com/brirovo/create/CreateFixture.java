package com.brirovo.create;

import static com.brirovo.Screens.click;
import static com.brirovo.Screens.photo;
import static org.robolectric.Shadows.shadowOf;

import com.brirovo.LocalServer;
import com.brirovo.Screens;
import com.brirovo.bean.PhotoItem;
import com.brirovo.utils.Common;
import com.brirovo.utils.HttpConfig;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** What the create tests share: photos on the device, a draft. */
final class CreateFixture {
	/** The server replacement's address, without "/api". */
	static final String SITE = HttpConfig.HTTP.replace("/api", "");

	private CreateFixture() {
	}

	/** Puts photos on the device: each album's photos ({album, name, ...}), the last of all being the newest. */
	static void media(String[][] albums) throws Exception {
		List<File> photos = new ArrayList<File>();
		for (String[] album : albums)
			for (int i = 1; i < album.length; i++)
				photos.add(photo(album[0], album[i] + ".jpg"));
		Screens.media(photos);
	}

	/** The travel being made starts empty. */
	static void reset() {
		Common.photos.clear();
		Common.selected.clear();
		Common.sorted.clear();
		Common.coverPos = 0;
		Common.travelMaxSize = 20;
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
			Common.sorted.add(new PhotoItem(i, photo("Draft", "d" + i + ".jpg").getPath(), "1500000000"));
		Common.coverPos = 0;
		final SelectTemplateActivity t = Robolectric.buildActivity(SelectTemplateActivity.class).setup().get();
		click(t, "下一步");
		LocalServer.waitFor(() -> shadowOf(t).peekNextStartedActivity() != null);
		shadowOf(t).getNextStartedActivity();
	}
}
