package app.vault.media.browser;

import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

/**
 * The notification builder under the name that MyFCMService uses: NotificationCompat.Builder, whose
 * setters here return ci.d so that a chain of them stays one.
 */
public class ci {

	public static class d extends NotificationCompat.Builder {

		public d(Context context) {
			super(context);
		}

		@Override
		public d setSmallIcon(int icon) {
			super.setSmallIcon(icon);
			return this;
		}

		@Override
		public d setContentTitle(CharSequence title) {
			super.setContentTitle(title);
			return this;
		}

		@Override
		public d setContentText(CharSequence text) {
			super.setContentText(text);
			return this;
		}

		@Override
		public d setAutoCancel(boolean autoCancel) {
			super.setAutoCancel(autoCancel);
			return this;
		}

		@Override
		public d setSound(Uri sound) {
			super.setSound(sound);
			return this;
		}

		@Override
		public d setContentIntent(PendingIntent intent) {
			super.setContentIntent(intent);
			return this;
		}
	}
}
