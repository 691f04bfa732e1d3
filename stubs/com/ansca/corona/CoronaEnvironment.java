// Stand-in for the Corona engine's environment: the runtime listeners, the activity and the app context.
package com.ansca.corona;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class CoronaEnvironment {
	static final List<CoronaRuntimeListener> listeners = new ArrayList<>();
	static CoronaActivity activity;
	static Context applicationContext;

	public static void addRuntimeListener(CoronaRuntimeListener listener) {
		listeners.add(listener);
	}

	public static CoronaActivity getCoronaActivity() {
		return activity;
	}

	public static Context getApplicationContext() {
		return applicationContext;
	}
}
