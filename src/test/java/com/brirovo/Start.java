/*
 * Boots the app the way a device would: it asks the package manager for the launcher intent,
 * builds that activity, idles the main looper, then follows each activity the screen starts, for
 * up to five screens. The last screen reached is reported by class name, with every visible
 * non-empty text in tree order, and as a PNG drawn from its decor view.
 */
package com.brirovo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start: the server replacement, then the app from its manifest's launcher; lets the splash pass,
 * prints the screen that shows and its visible texts, and writes its picture to target/start.png.
 * Run with: mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false -Dredirect=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends ServerTest {
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity current = null;
		// A screen that starts no other ends the loop, and the five-screen bound stops a chain
		// that keeps forwarding.
		for (int screens = 0; next != null && screens < 5; screens++) {
			current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
			// Runs the main-looper work due in the next three seconds, so delayed posts such as a
			// splash timer fire before the next started intent is read.
			ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
			// Takes the intent this screen started from the shadow's queue; null ends the walk.
			next = shadowOf(current).getNextStartedActivity();
		}
		View decor = current.getWindow().getDecorView();
		System.out.println("Showing: " + current.getClass().getName());
		printTexts(decor);
		// The bitmap takes the decor's laid-out size, and native graphics mode makes draw put real
		// pixels into it.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: target/start.png");
	}

	/**
	 * Walks depth first; a hidden view's whole subtree is skipped because isShown already fails
	 * for it, and TextViews with empty text print nothing.
	 */
	private static void printTexts(View view) {
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
