// Stand-in for OneSignal push notifications: no push server here; init logs its settings.
package com.onesignal;

import android.content.Context;
import android.util.Log;

public class OneSignal {
	public enum OSInFocusDisplayOption { Notification }

	public static Builder startInit(Context context) {
		return new Builder();
	}

	public static class Builder {
		private OSInFocusDisplayOption displayOption;
		private boolean unsubscribe;

		public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
			this.displayOption = displayOption;
			return this;
		}

		public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
			this.unsubscribe = unsubscribe;
			return this;
		}

		/**
		 * This only logs; OneSignal's real init starts the SDK and registers for push.
		 */
		public void init() {
			Log.d("OneSignal", "init: inFocusDisplaying=" + displayOption + ", unsubscribeWhenNotificationsAreDisabled=" + unsubscribe);
		}
	}
}
