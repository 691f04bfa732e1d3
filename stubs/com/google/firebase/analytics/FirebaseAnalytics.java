// Stand-in for Firebase Analytics: no analytics server here.
package com.google.firebase.analytics;

import android.content.Context;
import android.util.Log;

public class FirebaseAnalytics {
	public static FirebaseAnalytics getInstance(Context context) {
		Log.d("FirebaseAnalytics", "instance for " + context.getPackageName());
		// A new object each call; Firebase's getInstance returns one shared instance.
		return new FirebaseAnalytics();
	}
}
