/*
 * Tests bulk actions on a selection in the vault list. select long-presses the first name to start
 * selection mode. It then ticks the toggle of each further name on a row built from the adapter,
 * and idles so the screen catches up. The single test restores, moves and deletes three selections
 * in turn, checking the disk and the shown list after each.
 */
package solrirel.calculator.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AbsListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.vault.media.browser.AppConfig;

/** Long press or Edit, select, then restore, move or delete the selection. */
public class SelectionTest extends VaultTest {

    private void select(FirstMainActivity main, String... names) {
        // The long press uses the first name's position in the shown list, so that item both
        // starts selection mode and is part of the selection.
        main.onItemLongClick(main.lv, null, shown().indexOf(names[0]), 0);
        for (int i = 1; i < names.length; i++) {
            int position = shown().indexOf(names[i]);
            main.lv.getAdapter().getView(position, null, main.lv).findViewById(R.id.toggleButton1).performClick();
        }
        idle();
    }

    @Test
    public void selectionIsRestoredMovedAndDeleted() throws IOException {
        put("Album/inner.jpg");
        put("one.jpg");
        put("two.mp4");
        put("three.jpg");
        put("four.txt");
        new File(app.getFilesDir(), "locker1144/Box").mkdirs();
        FirstMainActivity main = openVault();

        select(main, "one.jpg", "Album");
        assertEquals(View.VISIBLE, main.findViewById(R.id.header_edit).getVisibility());
        click(main, R.id.rlRestore);
        // The restore target is read before the first destination is chosen. The restored folder
        // keeps its contents under the same name inside the target.
        String target = AppConfig.appDirPath;
        ((AbsListView) dialog().findViewById(R.id.lvDirs)).performItemClick(null, 0, 0);
        idle();
        assertTrue(new File(target, "one.jpg").exists());
        assertTrue(new File(target, "Album/inner.jpg").exists());
        assertFalse(shown().contains("one.jpg"));
        // The restored folder is removed from the vault entirely, not just emptied.
        assertFalse(new File(app.getFilesDir(), "locker1144/Album").exists());

        select(main, "two.mp4", "three.jpg");
        click(main, R.id.rlMove);
        MoveFileActivity mover = follow(main, MoveFileActivity.class);
        ((AbsListView) mover.findViewById(R.id.listView1)).performItemClick(null, 0, 0);
        idle();
        click(mover, R.id.rlMove);
        returnResult(mover);
        // Advancing the looper by a second lets pending work after the move run before the toast
        // is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("File(s) Moved", ShadowToast.getTextOfLatestToast());
        // Both files end up in Box, the only folder left once Album has been restored.
        assertEquals(Set.of("two.mp4", "three.jpg"), Set.of(new File(app.getFilesDir(), "locker1144/Box").list()));

        select(main, "four.txt");
        click(main, R.id.rlDelete);
        tapRipple(dialog().findViewById(R.id.rlConfirm));
        assertFalse(new File(app.getFilesDir(), "locker1144/four.txt").exists());
        // After all three actions only Box remains in the list.
        assertEquals(List.of("Box"), shown());
    }
}
