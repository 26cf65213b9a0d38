/*
 * Checks the rules a page edit depends on, using Robolectric with no user signed in.
 * filtersChangeThePixels runs each IImageFilter through apply on a 64x64 picture, red on the left
 * and blue on the right, and compares channels with r, g and b. originalUndoesAFilter stores a
 * page with EditFixture and switches filters on EditTravelActivity. textLimits opens
 * EditTcontentActivity through open and types into it through type, one character at a time.
 */
package com.brirovo.edit;

import static com.brirovo.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirovo.LocalServer;
import com.brirovo.R;
import com.brirovo.create.EditTcontentActivity;
import com.brirovo.create.EditTravelActivity;
import com.brirovo.filters.BlackWhiteFilter;
import com.brirovo.filters.ConvolutionFilter;
import com.brirovo.filters.FilmFilter;
import com.brirovo.filters.IImageFilter;
import com.brirovo.filters.Image;
import com.brirovo.filters.LensFlareFilter;
import com.brirovo.filters.LomoFilter;
import com.brirovo.filters.SaturationModifyFilter;
import com.brirovo.filters.VideoFilter;
import com.brirovo.filters.VignetteFilter;
import com.brirovo.utils.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The rules a page edit rests on: what the filters do to the pixels, and the text limits. */
@RunWith(RobolectricTestRunner.class)
public class PageRulesTest {
	/**
	 * These are the colours of EditFixture's photo. RED has channels r 0xD0 (208), g 0x30 (48), b
	 * 0x20 (32); BLUE has r 0x20, g 0x50, b 0xD0.
	 */
	private static final int RED = 0xFFD03020, BLUE = 0xFF2050D0;

	/** Each filter of the page screen changes a red and blue picture the way its name says. */
	@Test
	public void filtersChangeThePixels() {
		// Each filter must change pixel (31, 20), the last red column before the blue half. A
		// filter that leaves it RED fails, and the message names that filter's class.
		IImageFilter[] all = { new LomoFilter(), new BlackWhiteFilter(), new VideoFilter(3), new FilmFilter(80),
				new VignetteFilter(), new ConvolutionFilter(), new SaturationModifyFilter(), new LensFlareFilter() };
		for (IImageFilter filter : all) {
			Bitmap out = apply(filter);
			assertNotEquals(filter.getClass().getSimpleName(), RED, out.getPixel(31, 20));
		}
		int grey = apply(new BlackWhiteFilter()).getPixel(10, 30);
		assertTrue(r(grey) == g(grey) && g(grey) == b(grey));
		Bitmap vignette = apply(new VignetteFilter());
		// The vignette corner (0, 0) must have less than half the red channel of (31, 32), the red
		// pixel nearest the centre.
		assertTrue("corners darker", r(vignette.getPixel(0, 0)) < r(vignette.getPixel(31, 32)) / 2);
		int edge = apply(new ConvolutionFilter()).getPixel(31, 30);
		// (31, 30) is red and touches the blue half. A blur pulls its blue above RED's 32 and its
		// red below RED's 208.
		assertTrue("blurred across the edge", b(edge) > b(RED) && r(edge) < r(RED));
		int soft = apply(new SaturationModifyFilter()).getPixel(10, 30);
		// RED's red-minus-blue gap is 208 − 32 = 176. A less saturated pixel must have a smaller
		// gap.
		assertTrue("less saturated", r(soft) - b(soft) < r(RED) - b(RED));
		// Rows 30 and 31 are both in the red half. With VideoFilter(3), row 30 (3 × 10) must come
		// out darker than row 31 below it.
		int scanLine = apply(new VideoFilter(3)).getPixel(10, 30), line = apply(new VideoFilter(3)).getPixel(10, 31);
		assertTrue("dark scan line every third row", r(scanLine) < r(line));
		// At (21, 21) the green channel must exceed RED's 48 + 100 = 148.
		assertTrue("flare brightens", g(apply(new LensFlareFilter()).getPixel(21, 21)) > g(RED) + 100);
	}

	/** "原图" after a filter brings back the photo as taken. */
	@Test
	public void originalUndoesAFilter() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Latitude and longitude are "0". This test sets no place, so it needs no server place.
		EditFixture.storePage(app, "a01p1", "0", "0");
		EditTravelActivity edit = Robolectric.buildActivity(EditTravelActivity.class,
				new Intent(app, EditTravelActivity.class).putExtra("currentPos", "1")).setup().get();
		edit.findViewById(R.id.edit_select).performClick();
		click(edit, "滤镜");
		ShadowLooper.idleMainLooper();
		RecyclerView filters = (RecyclerView) edit.findViewById(R.id.rv_filter);
		final ImageView photo = (ImageView) edit.findViewById(R.id.mImage);
		// The unfiltered drawable is kept so the wait below can notice the filtered one replacing
		// it.
		final Object taken = photo.getDrawable();
		filters.findViewHolderForAdapterPosition(2).itemView.performClick();
		LocalServer.waitFor(() -> photo.getDrawable() != taken);
		final Object grey = photo.getDrawable();
		// Position 0 of the filter list is "原图". After it, the shown drawable must change again,
		// away from the grey one.
		filters.findViewHolderForAdapterPosition(0).itemView.performClick();
		LocalServer.waitFor(() -> photo.getDrawable() != grey);
		int left = ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(4, 40);
		// Red must lead blue by more than 100 at (4, 40), a pixel of the left half. This leaves
		// room for JPEG drift from the original gap of 176.
		assertTrue("red again", r(left) > b(left) + 100);
	}

	/** Content holds Common.tMaxLen characters, titles Common.titeMaxLen; the counter shows the limit that holds. */
	@Test
	public void textLimits() {
		EditTcontentActivity content = open("tinfo", "一段已有的内容");
		TextView count = (TextView) content.findViewById(R.id.input_count);
		// "一段已有的内容" is 7 characters, so the counter starts at 7 of the content limit.
		assertEquals("7/" + Common.tMaxLen, count.getText().toString());
		type(content, Common.tMaxLen - 7);
		assertEquals(Common.tMaxLen + "/" + Common.tMaxLen, count.getText().toString());
		// Typing one character past the limit shows the toast. The text stays at the limit and the
		// counter stays at limit/limit.
		type(content, 1);
		assertEquals("你输入的字符数已经超过了限制！", ShadowToast.getTextOfLatestToast());
		assertEquals(Common.tMaxLen, ((EditText) content.findViewById(R.id.input_content)).length());
		assertEquals(Common.tMaxLen + "/" + Common.tMaxLen, count.getText().toString());
		// a longer text pasted over all of it: the limit's first characters stay
		EditText input = (EditText) content.findViewById(R.id.input_content);
		input.setSelection(0, input.length());
		// A text one character longer than the limit replaces everything. It is cut back to
		// exactly the limit, keeping its first characters.
		input.getText().replace(0, input.length(), "新" + input.getText());
		assertEquals(Common.tMaxLen, input.length());

		EditTcontentActivity title = open("maintitle", "请填写标题");
		// For a title, the text "请填写标题" counts as 0. That text is not taken as content.
		assertEquals("0/" + Common.titeMaxLen, ((TextView) title.findViewById(R.id.input_count)).getText().toString());
		// One character more than titeMaxLen is typed, and the title stops at titeMaxLen.
		type(title, Common.titeMaxLen + 1);
		assertEquals(Common.titeMaxLen, ((EditText) title.findViewById(R.id.input_content)).length());
	}

	/**
	 * The "T" extra carries the starting text. The "type" extra, "tinfo" or "maintitle", chooses
	 * which limit the screen applies.
	 */
	private static EditTcontentActivity open(String type, String text) {
		Context app = RuntimeEnvironment.getApplication();
		return Robolectric.buildActivity(EditTcontentActivity.class, new Intent(app, EditTcontentActivity.class)
				.putExtra("T", text).putExtra("type", type)).setup().get();
	}

	/** Types characters one at a time at the cursor, as the keyboard does. */
	private static void type(EditTcontentActivity screen, int n) {
		EditText input = (EditText) screen.findViewById(R.id.input_content);
		// The cursor is moved to the end so that each insert adds a character after the existing
		// text, as typing at the end of a line would.
		input.setSelection(input.length());
		for (int i = 0; i < n; i++)
			input.getText().insert(input.getSelectionEnd(), "字");
	}

	/** A 64x64 picture, left half red and right half blue, through the filter. */
	private static Bitmap apply(IImageFilter filter) {
		Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		picture.eraseColor(BLUE);
		for (int y = 0; y < 64; y++)
			for (int x = 0; x < 32; x++)
				picture.setPixel(x, y, RED);
		// copyPixelsFromBuffer is called before getImage, so the bitmap returned carries the
		// filter's output.
		Image image = filter.process(new Image(picture));
		image.copyPixelsFromBuffer();
		return image.getImage();
	}

	/**
	 * Bits 16 to 23 of an ARGB colour hold red; for RED this gives 0xD0 = 208. g and b take bits 8
	 * to 15 and 0 to 7 in the same way.
	 */
	private static int r(int c) {
		return (c >> 16) & 0xff;
	}

	private static int g(int c) {
		return (c >> 8) & 0xff;
	}

	private static int b(int c) {
		return c & 0xff;
	}
}
