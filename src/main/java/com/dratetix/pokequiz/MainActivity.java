package com.dratetix.pokequiz;

import quabevik.ad.sdk.QuabevikSDKStart;
import quabevik.ad.sdk.BcrossAdPermissionPopup;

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
	private BcrossAdPermissionPopup permissionPupup = null;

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
		}
	}

	public void admob_start(){
		Log.d(LOG_ID, "admob_start");
	}
}
