package app.vault.media.browser;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Values shared by the vault's screens: the folder being shown, the restore target, the item types
 * and the screen and thumbnail sizes.
 */
public class AppConfig {
	// The vault folder the browser shows; it starts at the vault root and follows the user into
	// sub folders.
	public static String TMP_DIRECTORY;
	// The vault root, which a restored file's path is taken relative to.
	public static String fileDirs;
	// Where restored files go, outside the vault.
	public static String appDirPath;
	/**
	 * Not read or written in the code shown here.
	 */
	public static boolean isServiceAvailable;

	/**
	 * Item types stored in FileItem.type. FILE_TYPE marks a folder.
	 */
	public static final int IMAGE_TYPE = 1;
	public static final int VIDEO_TYPE = 2;
	public static final int TEXT_TYPE = 3;
	public static final int FILE_TYPE = 4;

	// Screen size in pixels, set by the vault browser.
	public static int imageWidth, imageHeight;
	// Thumbnail sides for the list and the grid, set by MediaGridAdapter.
	public static int targetSize, targetSizeGrid;

	/**
	 * Starts the launcher activity of the given package; nothing happens when it has none.
	 */
	public static void launchApp(Context context, PackageManager packageManager, String packageName) {
		// Null when the package has no launcher activity, so nothing is started then.
		Intent intent = packageManager.getLaunchIntentForPackage(packageName);
		if (intent != null) {
			// Lets a context that is not an activity, such as the application context, start the
			// activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
