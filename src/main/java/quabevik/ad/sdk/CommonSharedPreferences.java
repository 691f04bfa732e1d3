/*
 * Static helpers that read and write one string or boolean value in a named SharedPreferences file
 * opened in private mode, looking the file up again on every call.
 */
package quabevik.ad.sdk;

import android.content.Context;

public class CommonSharedPreferences {

	/**
	 * A missing key reads as the empty string, so callers cannot tell it apart from a saved empty
	 * value.
	 */
	public static String getPreferencesStringData(Context _context, String _name, String _key) {
		return _context.getSharedPreferences(_name, Context.MODE_PRIVATE).getString(_key, "");
	}

	public static void savePreferencesStringData(Context _context, String _name, String _key, String _value) {
		// apply makes the new value visible to later reads at once but writes it to disk in the
		// background.
		_context.getSharedPreferences(_name, Context.MODE_PRIVATE).edit().putString(_key, _value).apply();
	}

	public static boolean getPreferencesBooleanData(Context _context, String _name, String _key) {
		// A missing key reads as false.
		return _context.getSharedPreferences(_name, Context.MODE_PRIVATE).getBoolean(_key, false);
	}

	public static void savePreferencesBooleanData(Context _context, String _name, String _key, boolean _value) {
		_context.getSharedPreferences(_name, Context.MODE_PRIVATE).edit().putBoolean(_key, _value).apply();
	}
}
