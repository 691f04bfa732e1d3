package com.dratetix.pokequiz;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.onesignal.OneSignal;

public class CoronaApplication extends Application {
	private FirebaseAnalytics mFirebaseAnalytics;
	public static String LOG_ID = "CoronaTest";

	@Override
	public void onCreate() {
		super.onCreate();
		// The listener is added before any Corona runtime loads, so onLoaded can register the
		// "native" table before the Lua script runs.
		CoronaEnvironment.addRuntimeListener(new CoronaRuntimeEventHandler());
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.getApplicationContext());


		OneSignal.startInit(this.getApplicationContext())
				.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
				.unsubscribeWhenNotificationsAreDisabled(true)
				.init();
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);

		// MultiDex has to be installed here, before onCreate runs, so that classes in the
		// secondary dex files can be found when onCreate first touches them.
		MultiDex.install(this);
	}

	// -------------------------------------------------------------------------

	/** Private class that receives the Corona runtime's lifecycle events. */
	private class CoronaRuntimeEventHandler implements CoronaRuntimeListener {
		private String LOG_ID = CoronaApplication.LOG_ID; // A tag that identifies log entries printed by this class.

		@Override
		public void onLoaded(CoronaRuntime runtime) {
			// This method is called when the Corona runtime has been loaded into memory
			// and the Lua state is initialized, but not yet started.
			// Registers the native "call" Lua function in a Lua "native" table.
			LuaState luaState = runtime.getLuaState();

			luaState.register("native", new NamedJavaFunction[] {
					new NativeCall()
			});
			// register() leaves the new "native" table on the Lua stack, and this pop removes it
			// so the stack is back to where it was.
			luaState.pop(1); // Clears the Lua stack.
		}

		@Override
		public void onStarted(CoronaRuntime runtime) {
			// Corona runtime has been started.
			Log.d(LOG_ID, "onStarted");
		}

		@Override
		public void onSuspended(CoronaRuntime runtime) {
			// Corona runtime has been suspended.
			// This code would do nothing.
		}

		@Override
		public void onResumed(CoronaRuntime runtime) {
			// Corona runtime has been returned to its running state after being suspended.
			// This code would do nothing.
		}

		// -------------------------------------------------------------------------

		@Override
		public void onExiting(CoronaRuntime runtime) {
			// Closes the activity and terminates the process.
			Log.d(LOG_ID, "onExiting");
			// The activity is finished, and then its whole task affinity, before the process ends,
			// so no activity is left on the back stack.
			CoronaEnvironment.getCoronaActivity().finish();
			ActivityCompat.finishAffinity(CoronaEnvironment.getCoronaActivity());

			System.runFinalization();
			// Exit code 0 ends the process on purpose. The app never stays alive after the Corona
			// runtime exits.
			System.exit(0);
		}

		// -------------------------------------------------------------------------
	}

}
