/*
 * Drives the popup menu of a single vault item through Robolectric, with one menu action per test.
 * popup turns an item's name into its list position, builds that row through the adapter and
 * clicks its popup icon. choose then clicks one menu entry and lets pending work run. Each test
 * checks the result on disk, in started intents, in scheduled alarms, dialogs or toasts, or in the
 * shown list.
 */
package solrirel.calculator.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

import app.vault.media.browser.AppConfig;
import app.vault.media.browser.ShareReminderReceiver;

/** The popup menu of one vault item: share, rename, move, delete, restore. */
public class ItemTest extends VaultTest {

    private View popup(FirstMainActivity main, String name) {
        // The position comes from the names currently shown, so the name must already be listed
        // when this is called.
        int position = shown().indexOf(name);
        View row = main.lv.getAdapter().getView(position, null, main.lv);
        row.findViewById(R.id.iv_popup).performClick();
        // The row is built apart from the list, so the menu is found as the application's latest
        // popup window rather than through the row.
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    private void choose(View popup, int item) {
        popup.findViewById(item).performClick();
        // Idling after the click lets the posted work of the menu entry finish before the caller
        // checks its results.
        idle();
    }

    @Test
    public void sharedCopyIsOfferedAndRemovedFiveMinutesLater() throws IOException {
        put("sun.jpg");
        FirstMainActivity main = openVault();
        choose(popup(main, "sun.jpg"), R.id.item_share);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // The shared copy is expected outside the vault directory, in a .noMedia folder under the
        // app's own external data folder.
        File copy = new File(Environment.getExternalStorageDirectory(),
                "Android/data/" + app.getPackageName() + "/.noMedia/sun.jpg");
        assertTrue(copy.exists());
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent as its EXTRA_INTENT, and that intent's stream URI
        // must point at the copy.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(copy.getPath(), share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm reminder = alarms.getNextScheduledAlarm();
        // 4 * 60 * 1000 is 240000 ms, so the alarm must fire more than four minutes from now. A
        // five-minute delay meets that with room for the time the test itself takes.
        assertTrue(reminder.triggerAtTime - System.currentTimeMillis() > 4 * 60 * 1000);
        // The alarm's pending intent is opened to find the component it starts, and that component
        // is then run by hand, since ShadowAlarmManager only records alarms.
        Intent service = shadowOf(reminder.operation).getSavedIntent();
        assertEquals(ShareReminderReceiver.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(ShareReminderReceiver.class, service).create().startCommand(0, 1);
        assertFalse(copy.exists());
    }

    @Test
    public void fileOver200MegabytesIsNotShared() throws IOException {
        RandomAccessFile big = new RandomAccessFile(put("big.mp4"), "rw");
        // 201 * 1024 * 1024 is 210763776 bytes, just over 200 MiB (209715200), so the file crosses
        // the limit without any data being written.
        big.setLength(201L * 1024 * 1024);
        big.close();
        FirstMainActivity main = openVault();
        choose(popup(main, "big.mp4"), R.id.item_share);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Size Limit!!!!", ((TextView) dialog().findViewById(R.id.textView1)).getText().toString());
        // No chooser is started when the size limit is hit.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void itemIsRenamedMovedDeletedAndRestored() throws IOException {
        put("a.jpg");
        put("taken.jpg");
        put("c.txt");
        put("d.jpg");
        // Box is the only folder, and the move below picks the first entry of the move list and
        // expects the file to land there.
        new File(app.getFilesDir(), "locker1144/Box").mkdirs();
        FirstMainActivity main = openVault();

        choose(popup(main, "a.jpg"), R.id.item_rename);
        // Typing the name of an existing item is refused with a toast, and the dialog stays open
        // for the second try.
        type(dialog(), R.id.editText1, "taken");
        dialog().findViewById(R.id.rlConfirm).performClick();
        assertEquals("Name already exists. try another name..!", ShadowToast.getTextOfLatestToast());
        type(dialog(), R.id.editText1, "b");
        dialog().findViewById(R.id.rlConfirm).performClick();
        // Only the base name is typed, and the extension of a.jpg is kept, giving b.jpg.
        assertTrue(new File(app.getFilesDir(), "locker1144/b.jpg").exists());
        assertTrue(shown().contains("b.jpg"));

        choose(popup(main, "b.jpg"), R.id.item_move);
        MoveFileActivity mover = follow(main, MoveFileActivity.class);
        ((AbsListView) mover.findViewById(R.id.listView1)).performItemClick(null, 0, 0);
        idle();
        click(mover, R.id.rlMove);
        returnResult(mover);
        assertTrue(new File(app.getFilesDir(), "locker1144/Box/b.jpg").exists());

        choose(popup(main, "c.txt"), R.id.item_delete);
        tapRipple(dialog().findViewById(R.id.rlConfirm));
        assertFalse(new File(app.getFilesDir(), "locker1144/c.txt").exists());

        choose(popup(main, "d.jpg"), R.id.item_restore);
        ((AbsListView) dialog().findViewById(R.id.lvDirs)).performItemClick(null, 0, 0);
        idle();
        assertFalse(new File(app.getFilesDir(), "locker1144/d.jpg").exists());
        // Restoring to the first listed destination takes the file out of the vault and puts it in
        // a Calculator Vault folder on external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Calculator Vault/d.jpg").exists());
        // b.jpg went to Box, c.txt was deleted and d.jpg was restored, which leaves only the
        // folder and taken.jpg.
        assertEquals(List.of("Box", "taken.jpg"), shown());
    }

    @Test
    public void itemRestoredFromAFolderLandsInTheChosenFolder() throws IOException {
        put("Trips/beach.jpg");
        FirstMainActivity main = openVault();
        // Opening the folder first means the popup and the shown list refer to the folder's
        // contents.
        tapItem(main, "Trips");
        // AppConfig.appDirPath is read once the folder is open. The restored file is expected
        // directly inside that path, not in a Trips subfolder.
        String target = AppConfig.appDirPath;
        choose(popup(main, "beach.jpg"), R.id.item_restore);
        ((AbsListView) dialog().findViewById(R.id.lvDirs)).performItemClick(null, 0, 0);
        idle();
        assertTrue(new File(target, "beach.jpg").exists());
        assertFalse(new File(app.getFilesDir(), "locker1144/Trips/beach.jpg").exists());
    }
}
