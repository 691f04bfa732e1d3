package com.dratetix.pokequiz;

import quabevik.ad.sdk.QuabevikSDKStart;
import quabevik.ad.sdk.BcrossAdPermissionPopup;

import android.content.Intent;
import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;

public class MainActivity extends CoronaActivity {

	private String LOG_ID = CoronaApplication.LOG_ID;
	/**
	 * Stops begin() from starting Quabevik more than once on this activity instance. NativeCall
	 * keeps a separate flag of its own.
	 */
	private boolean m_bQuabevikStartCheck = false;
	private BcrossAdPermissionPopup permissionPopup = null;

	public MainActivity() {
		Log.d(LOG_ID, "MainActivity");
		m_bQuabevikStartCheck = false;
	}

	public void begin(){
		Log.d(LOG_ID, "begin");

		// Starts the Quabevik SDK only once.
		if(!m_bQuabevikStartCheck){
			// The application context is passed in place of the activity, so the SDK does not hold
			// on to this activity.
			QuabevikSDKStart.startQuabevikSDK(CoronaEnvironment.getApplicationContext(), true);
			m_bQuabevikStartCheck = true;
			// Only a popup that was shown has buttons for onActivityResult to refresh.
			BcrossAdPermissionPopup popup = new BcrossAdPermissionPopup(this);
			if(popup.DoNotWatchToday()){
				popup.setPopupWindow();
				permissionPopup = popup;
			}
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The popup is shown over the decor view, which needs an attached window.
		begin();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refreshes the buttons after a settings screen, as the popup's comment asks.
		if(permissionPopup != null){
			permissionPopup.setPermissionBtnColor();
		}
	}

	public void admob_start(){
		Log.d(LOG_ID, "admob_start");
	}
}
