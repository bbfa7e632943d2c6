/*
 * Covers the one-off dialogs the vault list shows: the password hint on first open, and the
 * uninstall warning and the rating question after imports. dialogTitles reads the title of every
 * AlertDialog shown so far in the test. Counts therefore add up across all nine imports.
 */
package solrirel.calculator.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The forget-password hint, the uninstall warning and the rating question. */
public class RemindersTest extends VaultTest {

    private List<String> dialogTitles() {
        List<String> titles = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only AlertDialogs have a title this shadow can read, so other dialogs are skipped.
            if (dialog instanceof AlertDialog)
                titles.add(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()));
        }
        return titles;
    }

    /** Adds a folder through the add button, as an import. */
    private void importFolder(FirstMainActivity main, String name) {
        click(main, R.id.add_btn);
        ImportActivity importer = follow(main, ImportActivity.class);
        click(importer, R.id.rlFolder);
        type(dialog(), R.id.editText1, name);
        dialog().findViewById(R.id.rlConfirm).performClick();
        returnResult(importer);
        // Advancing the main looper by one second runs work posted after the import with up to a
        // second's delay.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void firstOpenTellsHowToResetThePassword() {
        passwordSet();
        // Removing showHintt lets the hint appear as if the vault had never been opened, and
        // opening the vault then sets the key to false.
        prefs.edit().remove("showHintt").commit();
        openVault();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(List.of("Forgot your password?"), dialogTitles());
        assertFalse(prefs.getBoolean("showHintt", true));
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        // Answering the hint with its negative button stores forgetHint as true.
        assertTrue(prefs.getBoolean("forgetHint", false));
    }

    @Test
    public void earlyImportsWarnOfUninstallAndTheSixthAndNinthAskForARating() {
        FirstMainActivity main = openVault();
        for (int i = 1; i <= 9; i++) {
            importFolder(main, "folder" + i);
            if (i == 6)
                answerDialog(DialogInterface.BUTTON_NEUTRAL);
        }
        List<String> titles = dialogTitles();
        assertEquals(2, titles.stream().filter("Before you uninstall"::equals).count());
        assertEquals(2, titles.stream().filter("Rate us"::equals).count());

        // The negative button on the last rating dialog stores neverRate.
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(prefs.getBoolean("neverRate", false));
    }
}
