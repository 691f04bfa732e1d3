package com.dratetix.pokequiz;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.PopupWindow;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.naef.jnlua.LuaState;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as its host does: Robolectric plays Android, the app's log goes to standard
 * output, and each argument runs as a Lua chunk in the runtime's Lua state, as the game's Lua would.
 * Finishing the activity ends the process through the runtime's onExiting.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	static CoronaRuntime runtime;

	public static void main(String[] args) {
		System.setProperty("robolectric.logging", "stdout");
		// A system property carries the chunks into the test that JUnitCore builds; NUL separates
		// them because a chunk may hold spaces or newlines.
		System.setProperty("start.chunks", String.join("\0", args));
		for (Failure failure : JUnitCore.runClasses(Start.class).getFailures()) System.out.println(failure.getTrace());
		// A run that ends the process through onExiting never gets here, so this exit reports
		// failure.
		System.exit(1);
	}

	static LuaState luaState() {
		return runtime.getLuaState();
	}

	/** Adds a listener that keeps the runtime, as the app's own does, and builds MainActivity. */
	static ActivityController<MainActivity> launch() {
		// Listeners are never removed, so each launch adds one more; the latest onLoaded sets
		// runtime.
		CoronaEnvironment.addRuntimeListener(new CoronaRuntimeListener() {
			public void onLoaded(CoronaRuntime loaded) { runtime = loaded; }
			public void onStarted(CoronaRuntime loaded) {}
			public void onSuspended(CoronaRuntime loaded) {}
			public void onResumed(CoronaRuntime loaded) {}
			public void onExiting(CoronaRuntime loaded) {}
		});
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		return controller;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs a Lua chunk, idles the looper, and returns the chunk's first result as a string. */
	static String lua(String chunk) {
		luaState().load(chunk, "=chunk");
		// Asks for one result; a chunk returning none leaves nil, which reads back as null.
		luaState().call(0, 1);
		String result = luaState().toString(-1);
		luaState().pop(1);
		idle();
		return result;
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void run() {
		ActivityController<MainActivity> controller = launch();
		System.out.println("screen: " + (popup() != null && popup().isShowing() ? "permission popup showing" : "no popup"));
		String chunks = System.getProperty("start.chunks");
		// Splitting "" would give one empty chunk, so no arguments means no chunks.
		for (String chunk : chunks.isEmpty() ? new String[0] : chunks.split("\0")) {
			System.out.println("lua> " + chunk);
			lua(chunk);
		}
		controller.pause().stop().destroy();
	}
}
