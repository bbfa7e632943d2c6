package solrirel.calculator.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.vault.media.browser.FileItem;

public class BrowseTest extends VaultTest {

    private File vault() {
        return new File(app.getFilesDir(), "locker1144");
    }

    protected File put(String path) throws IOException {
        File file = new File(vault(), path);
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    private List<String> shown(FirstMainActivity main) {
        List<String> names = new ArrayList<>();
        for (FileItem item : FirstMainActivity.list_dirs)
            names.add(item.fileName);
        return names;
    }

    private void open(FirstMainActivity main, String name) {
        AbsListView list = main.isGrid ? main.gv : main.lv;
        int position = shown(main).indexOf(name);
        list.performItemClick(null, position, position);
        idle();
    }

    private void back(FirstMainActivity main) {
        main.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void foldersAndFilesAreListedSwitchedSortedEnteredAndLeft() throws IOException {
        put("Trips/beach.jpg");
        put("a.jpg");
        put("notes.txt");
        new File(vault(), "Empty").mkdirs();
        FirstMainActivity main = openVault();
        assertEquals(View.VISIBLE, main.lv.getVisibility());
        assertEquals(4, main.lv.getAdapter().getCount());
        assertEquals(List.of("Empty", "Trips"), shown(main).subList(0, 2));

        click(main, R.id.grid_style);
        assertEquals(View.VISIBLE, main.gv.getVisibility());
        assertEquals(View.GONE, main.lv.getVisibility());
        assertTrue(prefs.getBoolean("isGrid", false));

        click(main, R.id.rlSort);
        main.window.getContentView().findViewById(R.id.radioFiles).performClick();
        assertEquals(List.of("Empty", "Trips"), shown(main).subList(2, 4));
        assertEquals(false, prefs.getBoolean("foldersFirst", true));

        open(main, "Trips");
        assertEquals(List.of("beach.jpg"), shown(main));
        back(main);
        assertEquals(4, shown(main).size());

        open(main, "Empty");
        TextView hint = (TextView) main.findViewById(R.id.textView2);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(main.getString(R.string.add_files_string), hint.getText().toString());
        back(main);

        main.onBackPressed();
        assertEquals("back twice to open Calculator", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        follow(main, CalculatorActivity.class);
    }
}
