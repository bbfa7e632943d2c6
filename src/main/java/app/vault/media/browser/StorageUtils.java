package app.vault.media.browser;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import java.io.File;

/**
 * Permission checks and the app's folders on each storage volume.
 */
public class StorageUtils {

	/**
	 * PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
	 */
	public static int checkPermission(Context context, String permission) {
		return ContextCompat.checkSelfPermission(context, permission);
	}

	/**
	 * The app's external files folder of the given type on each volume; the first is on the
	 * primary storage, a second one on a removable card.
	 */
	public static File[] getExternalFilesDirs(Context context, String type) {
		// An entry is null for a volume that is not available at the moment.
		return ContextCompat.getExternalFilesDirs(context, type);
	}
}
