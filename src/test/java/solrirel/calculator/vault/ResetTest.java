/*
 * Tests the password reset path that starts from the calculator. Typing 11223344= opens the reset
 * screen, where the security answer must be right before the new-password fields appear. Three
 * wrong answers reveal a mail option instead. The mail carries the stored password to the stored
 * address.
 */
package solrirel.calculator.vault;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ResetTest extends VaultTest {

    private ResetActivity openReset() {
        // A password is set only when none is stored, so a test that has already set one and then
        // edited prefs keeps its edits.
        if (!prefs.contains("mpass"))
            passwordSet();
        CalculatorActivity calc = launch();
        press(calc, "11223344=");
        return follow(calc, ResetActivity.class);
    }

    private void answer(ResetActivity reset, String answer) {
        type(reset, R.id.et_ans, answer);
        click(reset, R.id.save_btn);
    }

    @Test
    public void rightAnswerThenNewPasswordTwiceSavesIt() {
        ResetActivity reset = openReset();
        answer(reset, "rex");
        assertEquals(View.VISIBLE, reset.findViewById(R.id.llNewPwd).getVisibility());
        type(reset, R.id.new_pwd, "9876");
        type(reset, R.id.repeat_pwd, "9876");
        click(reset, R.id.save_btn);
        assertEquals("9876", prefs.getString("mpass", null));
        // After saving, the reset screen sends the user to the home screen rather than back to the
        // vault.
        assertEquals(Intent.CATEGORY_HOME, shadowOf(reset).getNextStartedActivity().getCategories().iterator().next());
    }

    @Test
    public void emptyAndWrongAnswersAreRefusedAndThreeWrongOfferTheMail() {
        ResetActivity reset = openReset();
        // A blank answer is refused with its own toast and does not count as a wrong answer; the
        // mail block appears only after the third Max.
        answer(reset, " ");
        assertEquals("Please Enter Answer First", ShadowToast.getTextOfLatestToast());
        answer(reset, "Max");
        answer(reset, "Max");
        assertEquals("Incorrect Answer!!!", ShadowToast.getTextOfLatestToast());
        // After two wrong answers the mail option is still hidden.
        assertEquals(View.GONE, reset.findViewById(R.id.llMail).getVisibility());
        answer(reset, "Max");
        assertEquals(View.GONE, reset.findViewById(R.id.llNewPwd).getVisibility());
        assertEquals(View.VISIBLE, reset.findViewById(R.id.llMail).getVisibility());

        click(reset, R.id.send_btn);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        Intent mail = shadowOf(reset).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:me@example.com", mail.getDataString());
        // The mail text holds the current password, which is unchanged because nothing was reset.
        assertEquals("Your calculator password is: " + PASSWORD, mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(PASSWORD, prefs.getString("mpass", null));
    }

    @Test
    public void withNoAnswerSavedNoAnswerIsRight() {
        passwordSet();
        // With seq_answer removed, the answer default is not accepted either, and the new-password
        // fields stay hidden.
        prefs.edit().remove("seq_answer").commit();
        ResetActivity reset = openReset();
        answer(reset, "default");
        assertEquals("Incorrect Answer!!!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, reset.findViewById(R.id.llNewPwd).getVisibility());
    }
}
