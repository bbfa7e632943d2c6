package app.vault.media.browser;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.File;
import java.util.List;

/**
 * Helpers shared by the screens: the app's font, night mode, the checks that close the vault, and
 * the media scanner.
 */
public class AppUtils {
	public static Typeface typeface;
	public static boolean isNightMode;

	/**
	 * Scales by the density over the 160 dpi baseline: 8 dp on a 320 dpi screen gives 16 px.
	 */
	public static float convertDpToPixel(float dp, Context context) {
		return dp * context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;
	}

	/**
	 * Name of the process in the foreground, or an empty string when none is.
	 */
	public static String getInActivityProcess(Context context) {
		// Takes the first process with foreground importance. A null list gives the empty string,
		// which callers comparing with the package name treat as another app in front.
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
					return process.processName;
			}
		}
		return "";
	}

	public static boolean isRinging(TelephonyManager manager) {
		return manager.getCallState() == TelephonyManager.CALL_STATE_RINGING;
	}

	public static boolean isScreenOn(PowerManager manager) {
		return manager.isInteractive();
	}

	/**
	 * Tells the media scanner about a file, so that galleries show it.
	 */
	public static void scanMedia(Context context, File file, String mimeType) {
		MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()},
				new String[]{mimeType}, null);
	}

	/**
	 * Changes only the in-memory flag. The stored "isNightMode" preference that getStaticNightMode
	 * reads stays as it is.
	 */
	public static void setNightMode(Context context, boolean nightMode) {
		isNightMode = nightMode;
	}

	/**
	 * Reloads the flag from the stored preference, off by default, and keeps it for
	 * setViewNightMode.
	 */
	public static boolean getStaticNightMode(Activity activity) {
		isNightMode = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("isNightMode", false);
		return isNightMode;
	}

	/**
	 * Shows the screen's dimming overlay while night mode is on, and hides it otherwise.
	 */
	public static void setViewNightMode(View overlay) {
		// GONE rather than INVISIBLE, so the hidden overlay takes no space.
		overlay.setVisibility(isNightMode ? View.VISIBLE : View.GONE);
	}
}
