/*
 * Tests the vault's add menu: making a folder through a dialog, and writing and then re-editing a
 * note. Each test opens the vault, follows the add button to ImportActivity, and drives the
 * screens with the shared click, type, follow and returnResult steps. It then checks both the
 * files under locker1144 in the app's files directory and the number of rows in the main list.
 */
package solrirel.calculator.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class AddTest extends VaultTest {

    /**
     * Taps the add button and returns the import screen it started.
     */
    private ImportActivity openImport(FirstMainActivity main) {
        click(main, R.id.add_btn);
        return follow(main, ImportActivity.class);
    }

    @Test
    public void newFolderIsMadeAndEmptyOrTakenNamesAreRefused() {
        // Made before the vault opens, so the taken-name check has something to hit and Old is one
        // of the two rows counted at the end.
        new File(app.getFilesDir(), "locker1144/Old").mkdirs();
        FirstMainActivity main = openVault();
        ImportActivity importer = openImport(main);
        click(importer, R.id.rlFolder);
        View dialog = dialog();
        // Confirming with the name field still blank must be refused.
        dialog.findViewById(R.id.rlConfirm).performClick();
        assertEquals("Enter Some name first.", ShadowToast.getTextOfLatestToast());
        type(dialog, R.id.editText1, "Old");
        dialog.findViewById(R.id.rlConfirm).performClick();
        assertEquals("Name already exists. try another name..!", ShadowToast.getTextOfLatestToast());
        type(dialog, R.id.editText1, "Trips");
        dialog.findViewById(R.id.rlConfirm).performClick();
        // Once the import screen's result reaches the main screen, the list holds Old and Trips:
        // two rows.
        returnResult(importer);
        assertTrue(new File(app.getFilesDir(), "locker1144/Trips").isDirectory());
        assertEquals(2, main.lv.getAdapter().getCount());
    }

    @Test
    public void noteIsWrittenShownAgainEditedAndSaved() throws IOException {
        FirstMainActivity main = openVault();
        ImportActivity importer = openImport(main);
        click(importer, R.id.rlNote);
        ViewNoteActivity note = follow(importer, ViewNoteActivity.class);
        type(note, R.id.et_title, "plan");
        type(note, R.id.et_note, "buy milk");
        click(note, R.id.save_btn);
        // Results go back in reverse order of opening: first the note to the import screen, then
        // the import screen to the main one.
        returnResult(note);
        returnResult(importer);
        // The title plan is saved with .txt appended.
        File saved = new File(app.getFilesDir(), "locker1144/plan.txt");
        assertEquals("buy milk", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));

        // Tapping the row reopens the note by its path, so the title field is hidden this time.
        main.lv.performItemClick(null, 0, 0);
        note = follow(main, ViewNoteActivity.class);
        assertEquals("buy milk", screenText(note, R.id.et_note));
        type(note, R.id.et_note, "buy bread");
        click(note, R.id.save_btn);
        returnResult(note);
        // The second save overwrites the same file without asking for a name.
        assertEquals("buy bread", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
    }
}
