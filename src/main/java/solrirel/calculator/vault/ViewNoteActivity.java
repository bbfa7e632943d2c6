/*
 * Opens a text note for editing, or composes a new one, and writes it back as UTF-8 when the save
 * button is pressed. onCreate picks the mode from whether a path extra arrived, and it sets the
 * file field only for an existing note. save() then reads a null file as a new note: it checks the
 * title and makes a new file in AppConfig.TMP_DIRECTORY. A good write returns RESULT_OK to the
 * caller and closes the screen. As in the other vault screens, onPause schedules a delayed check
 * that can close the vault.
 */
package solrirel.calculator.vault;

import app.vault.media.browser.AppConfig;
import app.vault.media.browser.AppUtils;
import app.vault.media.browser.ToastHelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows the note at the "filePath" extra and saves its edit. Without the extra it writes a new note,
 * named by its title, into the vault folder being shown.
 */
public class ViewNoteActivity extends AppCompatActivity {
    /**
     * Null means the note has no file yet; save() assigns it once a free name is chosen, and later
     * writes go to that same file.
     */
    File file;
    /**
     * The title field is hidden for an existing note, whose file name therefore cannot be changed
     * here.
     */
    EditText etTitle, etNote;
    PowerManager manager;
    TelephonyManager tmanager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_note);
        setSupportActionBar((Toolbar) findViewById(R.id.appbar));
        etTitle = (EditText) findViewById(R.id.et_title);
        etNote = (EditText) findViewById(R.id.et_note);
        manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        tmanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String filePath = getIntent().getStringExtra("filePath");
        if (filePath == null) {
            getSupportActionBar().setTitle("New note");
        } else {
            file = new File(filePath);
            getSupportActionBar().setTitle(file.getName());
            etTitle.setVisibility(View.GONE);
            try {
                // The buffer is sized from the file's length at this moment; readFully throws
                // EOFException, an IOException, if fewer bytes can be read, which ends in the
                // toast below.
                byte[] text = new byte[(int) file.length()];
                DataInputStream in = new DataInputStream(new FileInputStream(file));
                try {
                    in.readFully(text);
                } finally {
                    in.close();
                }
                // Decoded as UTF-8 to match the encoding save() writes.
                etNote.setText(new String(text, "UTF-8"));
            } catch (IOException e) {
                // The screen stays open with an empty note field.
                ToastHelper.show(this, "Could not open the note");
            }
        }
        findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // A failed write after the name was accepted leaves file set, so a retry writes to that
        // same file without checking the name again.
        if (file == null) {
            // Spaces around the title are trimmed, so a title of only spaces counts as empty; "
            // plan " becomes the file plan.txt.
            String title = etTitle.getText().toString().trim();
            if (title.length() < 1) {
                ToastHelper.show(this, "Enter Some name first.");
                return;
            }
            File note = new File(AppConfig.TMP_DIRECTORY, title + ".txt");
            // An existing file of that name is refused rather than overwritten.
            if (note.exists()) {
                ToastHelper.show(this, "Name already exists. try another name..!");
                return;
            }
            file = note;
        }
        try {
            // FileOutputStream truncates an existing file, so the saved text replaces the whole
            // note.
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(etNote.getText().toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
            // Reached only when both the write and the close succeeded; the caller sees RESULT_OK
            // only for a saved note.
            setResult(RESULT_OK);
            finish();
        } catch (IOException e) {
            // The screen stays open, so the typed text is kept for another try.
            ToastHelper.show(this, "Could not save the note");
        }
    }

    @Override
    protected void onPause() {
        if (tmanager != null) {
            // One second after pausing, closes the vault if a call rings or another app is in
            // front; if the screen is off, it also brings back the calculator. The add screen is
            // below only for a new note, so it goes last.
            final Timer t = new Timer();
            t.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Stopping the timer inside its own task makes this a single run with no
                    // thread left over.
                    t.cancel();
                    try {
                        if (AppUtils.isRinging(tmanager) || !AppUtils.getInActivityProcess(getApplicationContext()).equals(getPackageName())) {
                            if (FirstMainActivity.main != null) FirstMainActivity.main.finish();
                            finish();
                            // The import screen is closed after this one, and only if it is still
                            // referenced.
                            if (ImportActivity.act != null) ImportActivity.act.finish();
                        }
                        if (!AppUtils.isScreenOn(manager)) {
                            startActivity(new Intent(getApplicationContext(), CalculatorActivity.class));
                            if (FirstMainActivity.main != null) FirstMainActivity.main.finish();
                            finish();
                            if (ImportActivity.act != null) ImportActivity.act.finish();
                        }
                    } catch (Exception e) {
                    }
                }
            }, 1000);
        }
        super.onPause();
    }
}
