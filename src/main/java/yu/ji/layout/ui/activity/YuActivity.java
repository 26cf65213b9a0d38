/*
 * Gives subclass activities a one-call short toast through showToast.
 */
package yu.ji.layout.ui.activity;

import android.app.Activity;
import android.widget.Toast;

/**
 * The library's base Activity.
 */
public class YuActivity extends Activity {

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
