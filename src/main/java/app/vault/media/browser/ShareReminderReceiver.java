package app.vault.media.browser;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;

/**
 * Started by an alarm five minutes after a share: removes the copies that sharing left outside the
 * vault, in the app's .noMedia folder.
 */
public class ShareReminderReceiver extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Only the contents are removed, and the .noMedia folder stays. When the folder is
		// missing, listFiles is null and nothing is deleted.
		File[] shared = new File(Environment.getExternalStorageDirectory()
				+ "/Android/data/" + getPackageName() + "/.noMedia").listFiles();
		if (shared != null) {
			for (File file : shared)
				FileUtils.deleteFile(file);
		}
		stopSelf(startId);
		// Not restarted if the process is killed. Only a new start runs the cleanup again.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
