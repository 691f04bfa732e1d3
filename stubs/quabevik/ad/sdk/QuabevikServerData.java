// Stand-in for the Quabevik ad server's log request: no ad server here, so it logs what it was asked.
package quabevik.ad.sdk;

import android.content.Context;
import android.util.Log;

public class QuabevikServerData {
	public static void requestQuabevikServerLogData(Context context, String key, String value) {
		Log.d("Quabevik", "requestQuabevikServerLogData(" + key + ", " + value + ")");
	}
}
