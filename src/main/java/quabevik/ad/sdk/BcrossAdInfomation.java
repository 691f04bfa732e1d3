package quabevik.ad.sdk;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

public class BcrossAdInfomation {

	/** True when the usage-stats app-op is allowed for this app. */
	public static boolean isAccessGranted(Context _context) {
		AppOpsManager appOps = (AppOpsManager) _context.getSystemService(Context.APP_OPS_SERVICE);
		int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), _context.getPackageName());
		// Only MODE_ALLOWED counts; MODE_DEFAULT, which defers to the app's permission, reads as
		// not granted.
		return mode == AppOpsManager.MODE_ALLOWED;
	}
}
