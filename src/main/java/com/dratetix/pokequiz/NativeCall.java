package com.dratetix.pokequiz;

import quabevik.ad.sdk.QuabevikSDKStart;

import com.ansca.corona.CoronaEnvironment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

import java.util.HashMap;

class NativeCall implements NamedJavaFunction {
    public static InterstitialAd interstitial;
	public static AdRequest adRequest_Big;
	private boolean m_bQuabevikStartCheck = false;
	private String LOG_ID = CoronaApplication.LOG_ID;
	/**
	 * Gets the name of the Lua function as it would appear in the Lua script.
	 * @return Returns the name of the custom Lua function.
	 */
	@Override
	public String getName() {
		return "call";
	}

	/**
	 * This method is called when the Lua function is called.
	 * <p>
	 * Warning! This method is not called on the main UI thread.
	 * @param luaState Reference to the Lua state.
	 *                 Needed to retrieve the Lua function's parameters and to return values back to Lua.
	 * @return Returns the number of values to be returned by the Lua function.
	 */
	@Override
	public int invoke(LuaState luaState) {
		try
		{
			// Argument 1 must be a string. When it is missing, checkString throws, and the catch
			// below logs the error and returns no values to Lua.
			String command = luaState.checkString(1);
			if(command.equals("ADMOB"))
			{
				// invoke does not run on the UI thread, so the ad objects are created and loaded
				// on the UI thread instead.
				CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Each "ADMOB" call replaces the static request and ad, so only the most
						// recent ad keeps its listener.
						adRequest_Big = new AdRequest.Builder().build();
						interstitial = new InterstitialAd(CoronaEnvironment.getApplicationContext());
						// Insert the Ad Unit ID
						interstitial.setAdUnitId(CoronaEnvironment.getApplicationContext().getResources().getString(R.string.popup_ad_unit_id));

						interstitial.setAdListener(new AdListener() {
							public void onAdLoaded() {
								// 광고가 로드되면 호출된다
								if(interstitial.isLoaded())
								{interstitial.show();}
							}
							public void onAdFailedToLoad(int errorCode) {
								// 광고 로드가 실패하면 호출된다
							}
							public void onAdClosed() {
								// 광고가 표시되었다가 닫히면 호출된다
							}
						});

						// interstitialAd Load
						interstitial.loadAd(adRequest_Big);
					}
				});
			}
			else if(command.equals("QUABEVIK"))
			{
				CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(!m_bQuabevikStartCheck){
							QuabevikSDKStart.startQuabevikSDK(CoronaEnvironment.getApplicationContext(), true);
							m_bQuabevikStartCheck = true;
						}
					}
				});
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		// Zero results are returned to Lua for every command, including ones that are not
		// recognised.
		return 0;
	}

	private HashMap<String, String> getLuaTable(LuaState L, int index) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Pushing nil as the first key starts the table walk. Each next() call leaves the key at
		// -2 and the value at -1.
		L.pushNil();
		// A negative index would move once nil is pushed, so callers should pass an absolute stack
		// index.
		while (L.next(index)) {
			String key = null;
			switch (L.type(-2)) {
				case STRING:
					key = L.toString(-2);
					break;
				case NUMBER:
					// Numeric keys are cut down to integers, so a key of 1.5 is stored as "1".
					key = Integer.toString(L.toInteger(-2));
					break;
				default:
					break;
			}
			if (key != null) {
				String value = null;
				LuaType type = L.type(-1);
				switch (type) {
					case STRING:
						value = L.toString(-1);
						break;

					case NUMBER:
						value = Double.toString(L.toNumber(-1));
						break;
					case BOOLEAN:
						value = Boolean.toString(L.toBoolean(-1));
						break;
					default:
						value = type.displayText();
						break;
				}
				if (value == null) {
					value = "";
				}
				map.put(key, value);
			}
			// Only the value is popped. The key stays on the stack for the next call to next().
			L.pop(1);
		}
		return map;
	}
}
