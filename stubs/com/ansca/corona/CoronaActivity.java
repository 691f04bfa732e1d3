// Stand-in for the Corona engine's activity (no engine or renderer here): it loads a runtime with a
// new Lua state, tells the runtime listeners of its life cycle, and shows a plain placeholder screen.
package com.ansca.corona;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.naef.jnlua.LuaState;

public class CoronaActivity extends Activity {
	private CoronaRuntime runtime;
	private boolean suspended = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CoronaEnvironment.activity = this;
		CoronaEnvironment.applicationContext = getApplicationContext();
		View screen = new View(this);
		screen.setBackgroundColor(Color.DKGRAY);
		setContentView(screen);
		runtime = new CoronaRuntime(new LuaState());
		Log.d("Corona", "runtime loaded");
		for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) listener.onLoaded(runtime);
		for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) listener.onStarted(runtime);
	}

	@Override
	protected void onPause() {
		super.onPause();
		suspended = true;
		for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) listener.onSuspended(runtime);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (suspended) {
			suspended = false;
			for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) listener.onResumed(runtime);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) listener.onExiting(runtime);
	}
}
