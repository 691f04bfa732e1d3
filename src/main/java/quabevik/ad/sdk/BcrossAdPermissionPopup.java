/*
 * Shows a full-screen popup over the given Activity that asks the user to grant usage access and
 * draw-over-other-apps permissions, with one button per permission that opens the matching system
 * settings screen. setPopupWindow builds and shows the window, and it must run before
 * onPopupWindowDismiss, which dismisses that same PopupWindow. setPermissionBtnColor greys out and
 * disables each button once its permission is granted. The exit button and the close-for-today
 * checkbox both log an event and then call setContentLimitOfUsage, which reads and updates
 * quabevik_startdata preferences to decide whether closing is allowed. DoNotWatchToday compares
 * the stored MMdd close date with today's date.
 */
package quabevik.ad.sdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BcrossAdPermissionPopup {

	/**
	 * Request codes passed to startActivityForResult, so the hosting Activity's onActivityResult
	 * can tell which settings screen has returned.
	 */
	public static final int ACTIVITY_REQUEST_CODE_ACCESS = 0;
	public static final int ACTIVITY_REQUEST_CODE_OVERLAY = 1;
	private PopupWindow mPopupWindow;
	private FrameLayout mMainLayout;
	private TextView mtvExplanation;
	private Button mbtnExit;
	private Button mbtnAccess;
	private Button mbtnOverlay;
	private CheckBox mchTodayClose;
	private Activity mActivity;
	private Context mContext;
	/**
	 * The grey "on" colour marks a permission that is already granted, with its button disabled;
	 * the blue "off" colour marks a permission that is still needed.
	 */
	private int nBackGroundOnColor = Color.rgb(128,128,128);
	private int nBackGroundOffColor = Color.rgb(24,143,252);

	public BcrossAdPermissionPopup(Activity _activity) {
		mActivity = _activity;
		// The application context serves preferences, package info, toasts and permission checks;
		// the Activity itself is kept for the inflater, the decor view and startActivityForResult.
		mContext = mActivity.getApplicationContext();
	}

	@SuppressLint("NewApi")
	public void setPopupWindow() {

		// set custom popup
		LayoutInflater layoutInflater = mActivity.getLayoutInflater();
		// Inflated with a null parent because the PopupWindow created below supplies the size.
		View popupWindowView = layoutInflater.inflate(
				R.layout.popup_bcrosspermission, null);
		mMainLayout = popupWindowView
				.findViewById(R.id.main_layout);
		mbtnExit = popupWindowView.findViewById(R.id.btn_exit);
		mbtnExit.setOnClickListener(btnListener);
		mtvExplanation = popupWindowView.findViewById(R.id.tv_explanation);
		String pTextString = "<font color=#000000>다시보기의 원활한 사용을 위하여 엑세스 권한을 설정해주세요. 해당권한은 안드로이드 설정에서 언제든 해제 할 수 있습니다.</font>";
		// If this package's own info cannot be found, the app-label line is skipped and only the
		// explanation text is shown.
		try {
		    PackageManager pm = mContext.getPackageManager();
		    ApplicationInfo ai = pm.getApplicationInfo( mContext.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
		    String appLabel = pm.getApplicationLabel(ai).toString();
		    
		    String appLine = "<font color=#000000>▶ 권한 설정 앱 : </font>";
		    appLine += "<u><font color=#DC143C>"+appLabel+"</font></u>";
		    pTextString += "<br></br><br></br>";
		    pTextString += appLine;
		    
		} catch (NameNotFoundException e) {

		}
		mtvExplanation.setText(Html.fromHtml(pTextString));
		mbtnAccess = popupWindowView.findViewById(R.id.btn_access);
		mbtnAccess.setOnClickListener(btnListener);
		mbtnOverlay = popupWindowView.findViewById(R.id.btn_overlay);
		mbtnOverlay.setOnClickListener(btnListener);
		
		// Must come after both permission buttons are looked up, since it dereferences them.
		setPermissionBtnColor();

		mchTodayClose = popupWindowView
				.findViewById(R.id.ch_todaycolse);
		mchTodayClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View _v) {
				CheckBox ck = (CheckBox) _v;

				// Only checking the box reacts; unchecking it does nothing.
				if (ck.isChecked() == true) {
					QuabevikServerData.requestQuabevikServerLogData(mContext, "nused", "3");
					// When the limit check returns true, the box is reset and a message is shown
					// while the popup stays open; otherwise today's MMdd, for example "0315", is
					// stored and the popup closes.
					if(setContentLimitOfUsage() == true)
					{
						ck.setChecked(false);
						Toast.makeText(mContext, mContext.getResources().getText(R.string.bcrossad_limitofusage_msg), Toast.LENGTH_LONG).show();
					}
					else
					{
						SimpleDateFormat sf = new SimpleDateFormat("MMdd");
					    String mmdd = sf.format(new Date(System.currentTimeMillis()));
						CommonSharedPreferences.savePreferencesStringData(mContext,
								"bcrossad", "bcrossad_pop_todayclose_time", mmdd);
						onPopupWindowDismiss();
					}
				}

			}
		});

		// Covers the whole screen and is shown centred on the Activity's decor view, with
		// animation style 0.
		mPopupWindow = new PopupWindow(popupWindowView,
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		mPopupWindow
				.setAnimationStyle(0);
		mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(),
				Gravity.CENTER, 0, 0);
		
	}

	/**
	 * Returns false only when the stored MMdd equals today's and true when none is stored: with
	 * "0315" stored, the 15th of March gives false and the 16th gives true. Because the year is
	 * ignored, the same month and day a year later also gives false.
	 */
	public boolean DoNotWatchToday() {
		SimpleDateFormat sf = new SimpleDateFormat("MMdd");
		int currentTodayMD = Integer.parseInt(sf.format(new Date(System
				.currentTimeMillis())));

		String closedDay = CommonSharedPreferences
				.getPreferencesStringData(mContext, "bcrossad",
						"bcrossad_pop_todayclose_time");

		if (closedDay.isEmpty() == true) {
			return true;
		} else {
			int preTodayMD = Integer.parseInt(closedDay);
			if (currentTodayMD == preTodayMD) {
				return false;
			} else { /* day is over*/
				return true;
				
			}
		}
	}

	public void onPopupWindowDismiss() {
		mPopupWindow.dismiss();

	}
	
	/**
	 * Each block runs only from the API level where its check exists, N for usage access and M for
	 * overlays; on older versions the buttons keep their layout styling.
	 */
	public void setPermissionBtnColor() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			if(BcrossAdInfomation.isAccessGranted(mContext) == true)
			{
				mbtnAccess.setBackgroundColor(nBackGroundOnColor);
				mbtnAccess.setEnabled(false);
			}
			else
			{
				mbtnAccess.setBackgroundColor(nBackGroundOffColor);
				mbtnAccess.setEnabled(true);
			}
		}
	
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (Settings.canDrawOverlays(mContext) == true) {
				mbtnOverlay.setBackgroundColor(nBackGroundOnColor);
				mbtnOverlay.setEnabled(false);
			}
			else
			{
				mbtnOverlay.setBackgroundColor(nBackGroundOffColor);
				mbtnOverlay.setEnabled(true);
			}
		}
	}

	public OnClickListener btnListener = new OnClickListener() {
		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		@SuppressLint("NewApi")
		@Override
		public void onClick(View _v) {
			// Each permission branch opens settings only while its permission is missing, so a
			// granted permission leads to no action.
			if (_v.getId() == R.id.btn_access) {

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					if (BcrossAdInfomation.isAccessGranted(mActivity) == false) {
						Intent intent = new Intent(
								Settings.ACTION_USAGE_ACCESS_SETTINGS);
						mActivity.startActivityForResult(intent,
								ACTIVITY_REQUEST_CODE_ACCESS);
					}
				}
			}
			else if (_v.getId() == R.id.btn_overlay) {

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (Settings.canDrawOverlays(mActivity) == false) {
						// The package URI makes the overlay settings screen open on this app's own
						// entry.
						Uri uri = Uri.fromParts("package",
								mActivity.getPackageName(), null);
						Intent intent = new Intent(
								Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
						mActivity.startActivityForResult(intent,
								ACTIVITY_REQUEST_CODE_OVERLAY);
					}
				}
			}
			else if (_v.getId() == R.id.btn_exit) {
				QuabevikServerData.requestQuabevikServerLogData(mContext, "nused", "3");
				if(setContentLimitOfUsage() == true)
				{
					Toast.makeText(mContext, mContext.getResources().getText(R.string.bcrossad_limitofusage_msg), Toast.LENGTH_LONG).show();
				}
				else
				{
					onPopupWindowDismiss();
				}
				
				
			}
		}

	};
	
	/**
	 * Returns true to keep the popup open and false to let it close, and always false unless
	 * auth_on_off is "true". An auth_time_stamp at or after now allows closing. Otherwise an
	 * already set auth_time_ok, or an empty or zero auth_time, blocks closing. Otherwise a new
	 * period starts: with now at 1000 and auth_time at 60, it stores 1060, sets auth_time_ok and
	 * returns false.
	 */
	public boolean setContentLimitOfUsage()
	{
		if( CommonSharedPreferences.getPreferencesStringData(mContext, "quabevik_startdata", "auth_on_off").equals("true") )
		{
			// Seconds since the epoch, so auth_time_stamp and auth_time are compared and added in
			// seconds.
			Long timestamp = System.currentTimeMillis()/1000;
			String time = timestamp.toString();
			
			String quabevik_auth_time_stamp = CommonSharedPreferences.getPreferencesStringData(mContext, "quabevik_startdata", "auth_time_stamp");
			if(quabevik_auth_time_stamp.isEmpty() == false)
			{
				int auth_time = Integer.parseInt(quabevik_auth_time_stamp);
				int cur_time = Integer.parseInt(time);
				// A stamp equal to the current second still counts as inside the period.
				if( auth_time >= cur_time )
				{
					// still within the usage period
					return false;
				}
			}

			// time check
			if( CommonSharedPreferences.getPreferencesBooleanData(mContext, "quabevik_startdata", "auth_time_ok") == true )
			{
				return true;
			}
			
			// Reached only when no period is active and none has been started before; auth_time is
			// the period length in seconds.
			String sdk_auth_time = CommonSharedPreferences.getPreferencesStringData(mContext, "quabevik_startdata", "auth_time");
			if(sdk_auth_time.isEmpty() == true)
			{
				return true;
			}
			int auth_time = Integer.parseInt(sdk_auth_time);
			if( auth_time == 0)
			{
				// count check
				return true;
			}
			else
			{
				// Later calls return false until this stamp passes, and after that auth_time_ok
				// makes them return true.
				String timestampNew = String.valueOf(Integer.parseInt(time) + auth_time);
				CommonSharedPreferences.savePreferencesStringData(mContext, "quabevik_startdata",
						"auth_time_stamp", timestampNew);
				CommonSharedPreferences.savePreferencesBooleanData(mContext, "quabevik_startdata",
						"auth_time_ok", true);

			}
		}

		return false;
	}

}
