/*
 * Keeps the app's cache directory in a preference store named YuConfig, reached through one lazily
 * made shared instance, and always derives the image folder as the cache path plus img/.
 */
package yu.ji.layout;

import android.os.Environment;

import yu.ji.layout.preference.YuSharePreference;

public class YuConfigPreferen extends YuSharePreference {
	private static final String CACHE="cache";
	private static final String NAME="YuConfig";
	
	private static YuConfigPreferen yu;
	
	public static YuConfigPreferen getInstance(){
		if(yu==null)
			yu=new YuConfigPreferen();
		return yu;
	}
	
	public YuConfigPreferen() {
		super(NAME);
	}
	
	public String getCachePath(){
		// Until a path is stored under the cache key, a Yu folder on external storage is passed as
		// the default.
		return getStringValue(CACHE, Environment.getExternalStorageDirectory()+"/Yu/");
	}
	public String getImagePath(){
		return getCachePath()+"img/";
	}
	public void setCachePath(String path){
		editStringValue(CACHE, path);
	}
	
}
