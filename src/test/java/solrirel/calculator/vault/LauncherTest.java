/*
 * Runs the first launch from the calculator screen. With no password stored, the calculator hands
 * over to the set-password screen. Saving there stores the password, the security question, the
 * answer and the email in shared preferences, and creates the vault's Photos folder. The second
 * test checks the save button's two refusals, after which no password is stored.
 */
package solrirel.calculator.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Starts the app as its launcher does; `mvn test -Dtest=LauncherTest` is the README's start
 * command, and prints what the first screen shows.
 */
public class LauncherTest extends VaultTest {

    @Test
    public void firstRunSetsThePasswordAndMakesTheVault() {
        CalculatorActivity calc = launch();
        StartSetPasswordActivity setPassword = follow(calc, StartSetPasswordActivity.class);
        // Printing the visible screen gives a plain-text view of the first screen when this test
        // is run from the command line.
        System.out.println("The screen shows: " + screen(setPassword.getWindow().getDecorView()));

        type(setPassword, R.id.new_pwd, "2580");
        type(setPassword, R.id.repeat_pwd, "2580");
        type(setPassword, R.id.et_que, "First school?");
        type(setPassword, R.id.et_ans, "Elm");
        type(setPassword, R.id.et_email, "me@example.com");
        click(setPassword, R.id.save_btn);
        returnResult(setPassword);

        assertEquals("2580", prefs.getString("mpass", null));
        assertEquals("First school?", prefs.getString("seq_question", null));
        assertEquals("Elm", prefs.getString("seq_answer", null));
        assertEquals("me@example.com", prefs.getString("regEmail", null));
        assertEquals("Enter or Calculate password to open Locker", ShadowToast.getTextOfLatestToast());
        // The first save creates the vault root with a Photos folder inside it.
        assertTrue(new File(app.getFilesDir(), "locker1144/Photos").isDirectory());
        // the new password opens the vault
        press(calc, "2580");
        assertEquals(FirstMainActivity.class.getName(),
                shadowOf(calc).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void passwordScreenRefusesEmptyAndUnequalPasswords() {
        StartSetPasswordActivity setPassword = follow(launch(), StartSetPasswordActivity.class);
        type(setPassword, R.id.et_que, "First school?");
        type(setPassword, R.id.et_ans, "Elm");
        click(setPassword, R.id.save_btn);
        // With both password fields empty the save is refused, even though the question and answer
        // are filled.
        assertEquals("Please Enter Password", ShadowToast.getTextOfLatestToast());
        type(setPassword, R.id.new_pwd, "2580");
        type(setPassword, R.id.repeat_pwd, "2581");
        click(setPassword, R.id.save_btn);
        // 2580 and 2581 differ only in the last digit, and that is enough for a refusal.
        assertEquals("Both passwords did not match.", ShadowToast.getTextOfLatestToast());
        // Neither refusal writes mpass, so the key is still absent.
        assertNull(prefs.getString("mpass", null));
    }
}
