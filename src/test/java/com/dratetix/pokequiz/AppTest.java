/*
 * Robolectric tests that launch MainActivity through Start.launch, drive the Lua binding with
 * native.call chunks, and judge the results by stub log lines, the latest popup window and toast,
 * and activities started for a result. The state these tests share with the app is the bcrossad
 * and quabevik_startdata preferences and the usage-stats app-op. A value needed at launch is
 * written before launch; a value needed for a later click is written after it.
 */
package com.dratetix.pokequiz;

import static com.dratetix.pokequiz.Start.launch;
import static com.dratetix.pokequiz.Start.lua;
import static com.dratetix.pokequiz.Start.luaState;
import static com.dratetix.pokequiz.Start.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Process;
import android.provider.Settings;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.naef.jnlua.LuaType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import quabevik.ad.sdk.BcrossAdPermissionPopup;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	/**
	 * These are the expected button backgrounds. A permission button is BLUE and enabled while its
	 * permission is missing, and GREY and disabled once the permission is granted.
	 */
	static final int GREY = Color.rgb(128, 128, 128), BLUE = Color.rgb(24, 143, 252);
	final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Callers must commit the returned editor, which stores the values synchronously before the
	 * next step.
	 */
	SharedPreferences.Editor prefs(String name) {
		return app.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
	}

	static boolean logged(String tag, String message) {
		// The whole message must match, so a log line that only starts with it does not count.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(message));
	}

	static long sdkStarts() {
		// Counts the lines the Quabevik stub logs for each startQuabevikSDK call; a bare launch
		// gives one.
		return ShadowLog.getLogsForTag("Quabevik").stream().filter(log -> log.msg.startsWith("startQuabevikSDK")).count();
	}

	void usageAccess(int mode) {
		// Sets, for this app's uid and package, the same app-op that
		// BcrossAdInfomation.isAccessGranted reads; only MODE_ALLOWED counts as granted.
		app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
	}

	static <T> T view(int id) {
		// The cast is unchecked, so a wrong type at the call site fails at the assignment; with no
		// popup, popup() is null and this throws.
		return (T) popup().getContentView().findViewById(id);
	}

	static int color(Button button) {
		return ((ColorDrawable) button.getBackground()).getColor();
	}

	void usageLimit(String authTime) {
		// auth_on_off "true" turns the usage limit on. Of the auth_time values used here, "" and
		// "0" keep it limited, and "600" opens a window of 600 seconds.
		prefs("quabevik_startdata").putString("auth_on_off", "true").putString("auth_time", authTime).commit();
	}

	@Test
	public void appStartInstallsMultiDexAndStartsServices() {
		assertTrue(logged("MultiDex", "Installing application"));
		assertTrue(logged("FirebaseAnalytics", "instance for com.dratetix.pokequiz"));
		assertTrue(logged("OneSignal", "init: inFocusDisplaying=Notification, unsubscribeWhenNotificationsAreDisabled=true"));
	}

	@Test
	public void runtimeLoadedRegistersNativeCallAndLeavesTheStack() {
		launch();
		// Expects no value to be left on top of the stack after launch, such as the module table
		// that register pushes.
		assertEquals(LuaType.NIL, luaState().type(-1));
		assertEquals("function", lua("return type(native.call)"));
		assertTrue(logged(CoronaApplication.LOG_ID, "onStarted"));
	}

	@Test
	public void admobShowsTheLoadedInterstitial() {
		launch();
		lua("native.call('ADMOB')");
		assertTrue(logged("Ads", "interstitial shown: " + app.getString(R.string.popup_ad_unit_id)));
	}

	@Test
	public void quabevikCallStartsTheSdkOnce() {
		launch();
		lua("native.call('QUABEVIK')");
		lua("native.call('QUABEVIK')");
		// Launch already logs one start, so the two calls together add only one start.
		assertEquals(2, sdkStarts());
	}

	@Test
	public void callWithoutOrWithUnknownCommandReturnsNothing() {
		launch();
		// select('#', ...) counts results, so "0" means native.call returned none, not even nil.
		assertEquals("0", lua("return select('#', native.call())"));
		assertEquals("0", lua("return select('#', native.call('NOPE'))"));
		assertEquals(1, sdkStarts());
		assertTrue(ShadowLog.getLogsForTag("Ads").isEmpty());
	}

	@Test
	public void beginStartsTheSdkOnceAndShowsThePopup() {
		MainActivity activity = launch().get();
		activity.begin();
		assertEquals(1, sdkStarts());
		assertTrue(popup().isShowing());
	}

	@Test
	public void popupIsNotShownWhenClosedForToday() {
		prefs("bcrossad").putString("bcrossad_pop_todayclose_time", new SimpleDateFormat("MMdd").format(new Date())).commit();
		launch();
		assertEquals(null, popup());
		assertEquals(1, sdkStarts());
	}

	@Test
	public void popupShowsExplanationAndPermissionButtons() {
		usageAccess(AppOpsManager.MODE_IGNORED);
		launch();
		assertTrue(((TextView) view(R.id.tv_explanation)).getText().toString().contains("권한 설정 앱 : " + app.getString(R.string.app_name)));
		Button access = view(R.id.btn_access), overlay = view(R.id.btn_overlay);
		assertEquals(BLUE, color(access));
		assertTrue(access.isEnabled());
		assertEquals(BLUE, color(overlay));
		assertTrue(overlay.isEnabled());
	}

	@Test
	public void permissionButtonsOpenSettingsAndRefreshOnResult() {
		usageAccess(AppOpsManager.MODE_IGNORED);
		ShadowActivity activity = shadowOf(launch().get());
		Button access = view(R.id.btn_access), overlay = view(R.id.btn_overlay);
		access.performClick();
		ShadowActivity.IntentForResult started = activity.getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, started.intent.getAction());
		assertEquals(BcrossAdPermissionPopup.ACTIVITY_REQUEST_CODE_ACCESS, started.requestCode);
		overlay.performClick();
		started = activity.getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, started.intent.getAction());
		assertEquals("package:com.dratetix.pokequiz", started.intent.getDataString());
		assertEquals(BcrossAdPermissionPopup.ACTIVITY_REQUEST_CODE_OVERLAY, started.requestCode);

		usageAccess(AppOpsManager.MODE_ALLOWED);
		ShadowSettings.setCanDrawOverlays(true);
		// Delivers a result with result code 0 for the overlay request. Both buttons are then
		// expected to re-read their permissions.
		activity.receiveResult(started.intent, 0, null);
		assertEquals(GREY, color(access));
		assertFalse(access.isEnabled());
		assertEquals(GREY, color(overlay));
		assertFalse(overlay.isEnabled());
		access.performClick();
		overlay.performClick();
		assertEquals(null, activity.getNextStartedActivityForResult());
	}

	@Test
	public void exitButtonClosesThePopupUnlessTheUsageLimitApplies() {
		launch();
		// This is written after launch, so it governs the click, not whether the popup is shown.
		usageLimit("0");
		((Button) view(R.id.btn_exit)).performClick();
		assertTrue(popup().isShowing());
		assertEquals(app.getString(R.string.bcrossad_limitofusage_msg), ShadowToast.getTextOfLatestToast());
		// A blocked exit also sends the key nused with the value 3 through the server-log stub.
		assertTrue(logged("Quabevik", "requestQuabevikServerLogData(nused, 3)"));
		prefs("quabevik_startdata").putString("auth_on_off", "false").commit();
		((Button) view(R.id.btn_exit)).performClick();
		assertFalse(popup().isShowing());
	}

	@Test
	public void todayCloseSavesTheDayUnlessTheUsageLimitApplies() {
		// This second instance is only used to query the rules; the clicks go to the popup shown
		// at launch.
		BcrossAdPermissionPopup rules = new BcrossAdPermissionPopup(launch().get());
		usageLimit("");
		CheckBox todayClose = view(R.id.ch_todaycolse);
		todayClose.performClick();
		assertFalse(todayClose.isChecked());
		assertTrue(popup().isShowing());
		assertEquals(app.getString(R.string.bcrossad_limitofusage_msg), ShadowToast.getTextOfLatestToast());
		// true means today is not the saved close day, so the blocked click saved nothing.
		assertTrue(rules.DoNotWatchToday());
		usageLimit("600");
		todayClose.performClick();
		assertFalse(popup().isShowing());
		assertFalse(rules.DoNotWatchToday());
	}

	@Test
	public void doNotWatchTodayIsFalseOnlyOnTheSavedDay() {
		BcrossAdPermissionPopup rules = new BcrossAdPermissionPopup(launch().get());
		assertTrue(rules.DoNotWatchToday());
		String today = new SimpleDateFormat("MMdd").format(new Date());
		prefs("bcrossad").putString("bcrossad_pop_todayclose_time", today).commit();
		assertFalse(rules.DoNotWatchToday());
		prefs("bcrossad").putString("bcrossad_pop_todayclose_time", today.equals("0101") ? "0102" : "0101").commit();
		assertTrue(rules.DoNotWatchToday());
	}

	@Test
	public void usageLimitOpensOneWindowThenBlocks() {
		BcrossAdPermissionPopup rules = new BcrossAdPermissionPopup(launch().get());
		SharedPreferences data = app.getSharedPreferences("quabevik_startdata", Context.MODE_PRIVATE);
		assertFalse(rules.setContentLimitOfUsage());
		usageLimit("");
		assertTrue(rules.setContentLimitOfUsage());
		usageLimit("0");
		assertTrue(rules.setContentLimitOfUsage());
		usageLimit("600");
		long now = System.currentTimeMillis() / 1000;
		// The first call with "600" opens the window. It stores auth_time_ok and a stamp of now
		// plus 600 seconds, allowing one second of drift, and returns false.
		assertFalse(rules.setContentLimitOfUsage());
		assertTrue(data.getBoolean("auth_time_ok", false));
		long stamp = Long.parseLong(data.getString("auth_time_stamp", ""));
		assertTrue(stamp >= now + 600 && stamp <= now + 601);
		assertFalse(rules.setContentLimitOfUsage());
		// Moving the stamp one second into the past ends the window, so the limit applies again.
		prefs("quabevik_startdata").putString("auth_time_stamp", String.valueOf(now - 1)).commit();
		assertTrue(rules.setContentLimitOfUsage());
	}
}
