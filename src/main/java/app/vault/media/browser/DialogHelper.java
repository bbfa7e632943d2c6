package app.vault.media.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.io.File;

/**
 * The vault's first folders and its reminder dialogs. Each dialog keeps its answer in the
 * preferences that the vault screens read.
 */
public class DialogHelper {
	/**
	 * Made under the vault root "locker1144" in the app's internal files folder.
	 */
	private static final String[] INITIAL_FOLDERS = {"Photos", "Videos", "Notes"};

	public static void createInitialFolders(Context context) {
		// mkdirs also creates the root. Folders that already exist are left as they are, so
		// running this again changes nothing.
		File root = new File(context.getFilesDir(), "locker1144");
		for (String folder : INITIAL_FOLDERS)
			new File(root, folder).mkdirs();
	}

	/**
	 * Asks for a rating. Rating now or "Never" stop the question for good through "neverRate".
	 */
	public static void showRatingDialog(final Activity activity, final SharedPreferences prefs) {
		// One listener for RATE NOW and NEVER. Both set "neverRate", and only the positive button
		// opens the store page. LATER has no listener, so the question can come back.
		DialogInterface.OnClickListener neverAgain = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// commit writes synchronously, so the flag is stored before the store page opens.
				prefs.edit().putBoolean("neverRate", true).commit();
				if (which == DialogInterface.BUTTON_POSITIVE)
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
							"https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
			}
		};
		new AlertDialog.Builder(activity)
				.setTitle("Rate us")
				.setMessage("Do you like the calculator vault? Please rate it.")
				.setPositiveButton("RATE NOW", neverAgain)
				.setNeutralButton("LATER", null)
				.setNegativeButton("NEVER", neverAgain)
				.show();
	}

	/**
	 * Warns that the hidden files go with the app; "addCount" counts how often it was shown.
	 */
	public static void showUninstallDialog(Activity activity, SharedPreferences.Editor edit) {
		// Reads the count from the default preferences but writes it through the caller's editor.
		// That editor must belong to the same preferences, or the count starts from 1 each time.
		int shown = PreferenceManager.getDefaultSharedPreferences(activity).getInt("addCount", 0);
		edit.putInt("addCount", shown + 1).commit();
		new AlertDialog.Builder(activity)
				.setTitle("Before you uninstall")
				.setMessage("Your hidden files are kept inside this app. Uninstalling it deletes them: restore them first.")
				.setPositiveButton("OK", null)
				.show();
	}

	/**
	 * Tells how to reset a forgotten password. It stops showing on the first open ("showHintt"),
	 * and "DON'T SHOW AGAIN" also stops its later reminder ("forgetHint").
	 */
	public static void showForgetDialog(Activity activity, final SharedPreferences.Editor edit) {
		// Cleared as soon as the dialog shows, whichever button is then pressed.
		edit.putBoolean("showHintt", false).commit();
		new AlertDialog.Builder(activity)
				.setTitle("Forgot your password?")
				.setMessage("Type 11223344 in the calculator and press = to reset it with your security answer.")
				.setPositiveButton("OK", null)
				.setNegativeButton("DON'T SHOW AGAIN", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only this button sets "forgetHint". OK leaves it as it was.
						edit.putBoolean("forgetHint", true).commit();
					}
				})
				.show();
	}

	public static void showSettingHintDialog(Activity activity) {
		new AlertDialog.Builder(activity)
				.setTitle("Hints")
				.setMessage("Press = after the password: the vault opens only after the = key.\n"
						+ "Face down: turning the phone over while viewing photos leaves the vault.\n"
						+ "Unlock settings: shake to open, and what face down opens.")
				.setPositiveButton("OK", null)
				.show();
	}

	/**
	 * Asks, then writes a mail holding the password to the registered address.
	 */
	public static void showSendMailDialog(final Activity activity, final String email, final String pass) {
		new AlertDialog.Builder(activity)
				.setTitle("Send password")
				.setMessage("Send your password to " + email + "?")
				.setPositiveButton("SEND", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// SENDTO with a mailto: address offers only apps that handle mail. The
						// address and the password travel in the intent.
						Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
						mail.putExtra(Intent.EXTRA_SUBJECT, "Your calculator password");
						mail.putExtra(Intent.EXTRA_TEXT, "Your calculator password is: " + pass);
						activity.startActivity(Intent.createChooser(mail, "Send mail"));
					}
				})
				.setNegativeButton("CANCEL", null)
				.show();
	}
}
