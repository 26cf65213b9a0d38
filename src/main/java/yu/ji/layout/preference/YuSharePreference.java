/*
 * Each call fetches the named preferences through Yu.getContext(), so Yu.init must have run first.
 */
package yu.ji.layout.preference;

import android.content.Context;
import android.content.SharedPreferences;

import yu.ji.layout.Yu;

/**
 * String settings kept in the SharedPreferences of the given name.
 */
public class YuSharePreference {
	private final String name;

	public YuSharePreference(String name) {
		this.name = name;
	}

	private SharedPreferences getPreferences() {
		return Yu.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getStringValue(String key, String defValue) {
		return getPreferences().getString(key, defValue);
	}

	public void editStringValue(String key, String value) {
		// commit writes the value before returning.
		getPreferences().edit().putString(key, value).commit();
	}
}
