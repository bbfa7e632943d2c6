/*
 * Tests browsing the main vault screen: list and grid views, the sort popup and the settings it
 * saves, entering and leaving folders, and the two back presses that return to the calculator.
 * Each test fills locker1144 with put, putPicture and mkdirs before openVault, reads the shown
 * names through shown(), and checks the views as well as the values written to prefs.
 */
package solrirel.calculator.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.vault.media.browser.AppUtils;


public class BrowseTest extends VaultTest {

    /**
     * Idles the main looper for one second after the back press, so work it posts has run before
     * the list is checked.
     */
    private void back(FirstMainActivity main) {
        main.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void foldersAndFilesAreListedSwitchedSortedEnteredAndLeft() throws Exception {
        // Two folders (Trips, Empty) and two files make four rows at the top level.
        put("Trips/beach.jpg");
        putPicture("a.jpg");
        put("notes.txt");
        new File(app.getFilesDir(), "locker1144/Empty").mkdirs();
        FirstMainActivity main = openVault();
        assertEquals(View.VISIBLE, main.lv.getVisibility());
        assertEquals(4, main.lv.getAdapter().getCount());
        // By default folders come first, Empty before Trips.
        assertEquals(List.of("Empty", "Trips"), shown().subList(0, 2));

        click(main, R.id.grid_style);
        assertEquals(View.VISIBLE, main.gv.getVisibility());
        assertEquals(View.GONE, main.lv.getVisibility());
        // The grid choice is saved, so it persists across openings.
        assertTrue(prefs.getBoolean("isGrid", false));
        // thumbnails are the picture cut to a size taken from the screen, and names use the calculator's font
        View row = main.gv.getChildAt(shown().indexOf("a.jpg"));
        ImageView thumbnail = (ImageView) row.findViewById(R.id.imageButton1);
        int side = thumbnail.getLayoutParams().width;
        assertTrue(side > 0);
        Drawable picture = drawn(thumbnail);
        // The thumbnail is a square with the tile's own side, whatever the picture's size.
        assertEquals(List.of(side, side), List.of(picture.getIntrinsicWidth(), picture.getIntrinsicHeight()));
        assertNotNull(AppUtils.typeface);
        assertSame(AppUtils.typeface, ((TextView) row.findViewById(R.id.textView1)).getTypeface());

        click(main, R.id.rlSort);
        main.window.getContentView().findViewById(R.id.radioFiles).performClick();
        // Files first moves the two folders to positions 2 and 3.
        assertEquals(List.of("Empty", "Trips"), shown().subList(2, 4));
        assertEquals(false, prefs.getBoolean("foldersFirst", true));

        tapItem(main, "Trips");
        assertEquals(List.of("beach.jpg"), shown());
        back(main);
        // Going back restores the four top-level rows.
        assertEquals(4, shown().size());

        tapItem(main, "Empty");
        TextView hint = (TextView) main.findViewById(R.id.textView2);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(main.getString(R.string.add_files_string), hint.getText().toString());
        back(main);

        // At the top level the first back only shows a toast; the second starts the calculator.
        main.onBackPressed();
        assertEquals("back twice to open Calculator", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        follow(main, CalculatorActivity.class);
    }

    @Test
    public void sortPopupReversesEachGroupAndPutsFoldersOrFilesFirst() throws IOException {
        put("A/x.jpg");
        put("B/y.jpg");
        put("c.jpg");
        put("d.jpg");
        FirstMainActivity main = openVault();
        List<String> folders = shown().subList(0, 2);
        List<String> files = shown().subList(2, 4);
        // Newest first reverses each group but keeps folders ahead: a default A, B, c, d becomes
        // B, A, d, c.
        List<String> reversed = new ArrayList<>(List.of(folders.get(1), folders.get(0), files.get(1), files.get(0)));

        click(main, R.id.rlSort);
        main.window.getContentView().findViewById(R.id.radioNew).performClick();
        assertEquals(reversed, shown());
        assertTrue(prefs.getBoolean("isNewFirst", false));

        click(main, R.id.rlSort);
        main.window.getContentView().findViewById(R.id.radioFiles).performClick();
        // Switching to files first swaps the groups and keeps each one reversed: d, c, B, A.
        assertEquals(reversed.subList(2, 4), shown().subList(0, 2));
        assertEquals(reversed.subList(0, 2), shown().subList(2, 4));

        // the saved sort holds when the vault is listed again
        List<String> sorted = new ArrayList<>(shown());
        // A fresh listing is built from the saved prefs.
        openVault();
        assertEquals(sorted, shown());
    }
}
