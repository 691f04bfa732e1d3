// Stand-in for the Quabevik ad SDK's start: no ad server here, so it logs the call and writes no start data.
package quabevik.ad.sdk;

import android.content.Context;
import android.util.Log;

public class QuabevikSDKStart {
	public static void startQuabevikSDK(Context context, boolean start) {
		Log.d("Quabevik", "startQuabevikSDK(" + context.getPackageName() + ", " + start + ")");
	}
}
