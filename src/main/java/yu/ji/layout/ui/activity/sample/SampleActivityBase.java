/*
 * Base for sample screens whose views are found by string keys. Subclasses supply a
 * key-to-layout-id map in initWidgetMap, and onCreate stores it and sets the layout under
 * id_content_view. If that key is missing, unboxing the null id throws. Hints show as a toast by
 * default or as an alert whose title is the message.
 */
package yu.ji.layout.ui.activity.sample;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import java.util.Map;

import yu.ji.layout.ui.activity.YuActivity;

public abstract class SampleActivityBase extends YuActivity {
	private Map<String, Integer> mWidgetMap;
	private ActivitySampleConfig.HintType mHintType=ActivitySampleConfig.HintType.Toast;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setWidgetMap(initWidgetMap());
		
		setContentView(getWidgetMap().get("id_content_view"));
	}
	
	public void setWidgetMap(Map<String, Integer> mWidgetMap) {
		this.mWidgetMap = mWidgetMap;
	}
	
	public Map<String, Integer> getWidgetMap() {
		return mWidgetMap;
	}
	
	public void setHintType(ActivitySampleConfig.HintType hintType) {
		this.mHintType = hintType;
	}
	
	public ActivitySampleConfig.HintType getHintType() {
		return mHintType;
	}
	
	public void showHint(String msg) {
		switch (getHintType()) {
		case Alert:
			new AlertDialog.Builder(this).setTitle(msg).create().show();
			break;
		case Toast:
			showToast(msg);
			break;
		default:
			break;
		}
	}
	
	public View getWidgetMapView(String key) {
		// Returns null for an unknown key instead of throwing.
		return getWidgetMap().containsKey(key)?findViewById(getWidgetMap().get(key)):null;
	}
	
	public void onBack() {
		finish();
	}
	
	public abstract Map<String, Integer> initWidgetMap();
}
