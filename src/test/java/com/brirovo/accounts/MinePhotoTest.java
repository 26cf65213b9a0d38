package com.brirovo.accounts;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.brirovo.R;
import com.brirovo.ServerTest;
import com.brirovo.main.MinePhotoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job 9: the profile rows screen opens with its action bar; each row and the bar's right button answers with a toast. */
public class MinePhotoTest extends ServerTest {

	@Test
	public void opensWithItsActionBarAndRows() {
		MinePhotoActivity screen = Robolectric.buildActivity(MinePhotoActivity.class).setup().get();
		View bar = screen.getActionBar().getCustomView();
		assertEquals("我的资料", ((TextView) bar.findViewById(R.id.middle)).getText().toString());
		assertEquals(View.GONE, bar.findViewById(R.id.left).getVisibility());
		bar.findViewById(R.id.right).performClick();
		for (int id : new int[] { R.id.set_photo, R.id.set_name, R.id.set_sex, R.id.set_address })
			screen.findViewById(id).performClick();
		assertEquals(5, ShadowToast.shownToastCount());
	}
}
