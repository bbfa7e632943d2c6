/*
 * Offers four ways to add to the vault folder held in AppConfig.TMP_DIRECTORY: images or videos
 * picked in album screens, a new folder, and a note. The pickers return a "paths" list, which
 * HideFilesTask moves into the folder off the main thread, removing each file's gallery row.
 * Folder and note results finish the screen straight away. onPause schedules a check one second
 * later that closes this screen and the main vault screen once the user has left.
 */
package solrirel.calculator.vault;

import app.vault.media.browser.AppConfig;
import app.vault.media.browser.AppUtils;
import app.vault.media.browser.FileUtils;
import app.vault.media.browser.ToastHelper;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.andexert.library.RippleView;

import solrirel.calculator.vault.multiImageActivity.NewImageAlbumActivity;
import solrirel.calculator.vault.multiVideoActivity.NewVideoAlbumActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * What the vault's add button offers: images or videos picked from the gallery, a new folder or a
 * new note, each put into the vault folder being shown. Anything added returns RESULT_OK.
 */
public class ImportActivity extends AppCompatActivity implements View.OnClickListener {
    public static Activity act;
    /**
     * Request codes that onActivityResult uses to tell which screen answered. Any code other than
     * REQ_NOTE is treated as media: REQ_IMAGES selects the image store, and any other code the
     * video store.
     */
    int REQ_IMAGES = 700, REQ_VIDEOS = 800, REQ_NOTE = 900;
    PowerManager manager;
    TelephonyManager tmanager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import);
        setSupportActionBar((Toolbar) findViewById(R.id.appbar));
        getSupportActionBar().setTitle("Add to vault");
        act = this;
        // Both services are read by the delayed check in onPause.
        manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        tmanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        findViewById(R.id.rlImages).setOnClickListener(this);
        findViewById(R.id.rlVideos).setOnClickListener(this);
        findViewById(R.id.rlFolder).setOnClickListener(this);
        findViewById(R.id.rlNote).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlImages:
                startActivityForResult(new Intent(this, NewImageAlbumActivity.class), REQ_IMAGES);
                break;
            case R.id.rlVideos:
                startActivityForResult(new Intent(this, NewVideoAlbumActivity.class), REQ_VIDEOS);
                break;
            case R.id.rlFolder:
                showNewFolderDialog();
                break;
            case R.id.rlNote:
                startActivityForResult(new Intent(this, ViewNoteActivity.class), REQ_NOTE);
                break;
        }
    }

    private void showNewFolderDialog() {
        final Dialog di = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        View view = getLayoutInflater().inflate(R.layout.custom_dialog, null);
        ((TextView) view.findViewById(R.id.textView1)).setTypeface(AppUtils.typeface);
        final EditText name = (EditText) view.findViewById(R.id.editText1);
        view.findViewById(R.id.rlConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so a name of only spaces counts as empty.
                String folderName = name.getText().toString().trim();
                File folder = new File(AppConfig.TMP_DIRECTORY, folderName);
                if (folderName.length() < 1) {
                    ToastHelper.show(ImportActivity.this, "Enter Some name first.");
                } else if (folder.exists()) {
                    ToastHelper.show(ImportActivity.this, "Name already exists. try another name..!");
                } else if (folder.mkdirs()) {
                    di.dismiss();
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        ((RippleView) view.findViewById(R.id.rlCancel)).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                di.dismiss();
            }
        });
        di.setContentView(view);
        di.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or note screen leaves this screen open.
        if (resultCode != RESULT_OK)
            return;
        // A note result just closes this screen with RESULT_OK.
        if (requestCode == REQ_NOTE) {
            setResult(RESULT_OK);
            finish();
        } else if (data != null && data.getStringArrayListExtra("paths") != null) {
            // The request code picks the media-store table whose rows are removed for the moved
            // files.
            new HideFilesTask(data.getStringArrayListExtra("paths"), requestCode == REQ_IMAGES
                    ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI).execute();
        }
    }

    /**
     * Moves the picked files into the vault folder and takes them out of the gallery's media
     * store.
     */
    class HideFilesTask extends AsyncTask<Void, Void, Void> {
        ArrayList<String> paths;
        Uri gallery;
        ProgressDialog pd;

        HideFilesTask(ArrayList<String> paths, Uri gallery) {
            this.paths = paths;
            this.gallery = gallery;
        }

        @Override
        protected void onPreExecute() {
            // A non-cancellable dialog stays up while the files move and is dismissed in
            // onPostExecute.
            pd = new ProgressDialog(ImportActivity.this);
            pd.setMessage("Hiding files...");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            for (String path : paths) {
                File from = new File(path);
                // The target keeps the source's name, e.g. /sdcard/DCIM/a.jpg becomes a.jpg inside
                // the vault folder.
                File to = new File(AppConfig.TMP_DIRECTORY, from.getName());
                // A rename fails across volumes; the file is then copied and the original removed.
                if (!from.renameTo(to)) {
                    try {
                        FileUtils.copyFile(from, to);
                        from.delete();
                    } catch (IOException e) {
                        // A failed copy skips to the next file, so that file's gallery row is
                        // kept.
                        continue;
                    }
                }
                // Queries by the original path, which the media store keeps in its DATA column, so
                // the rows found belong to the file just moved.
                Cursor rows = getContentResolver().query(gallery, new String[]{MediaStore.MediaColumns._ID},
                        MediaStore.MediaColumns.DATA + " = ?", new String[]{path}, null);
                // Several rows can share a path, so every one found is deleted by its id.
                while (rows.moveToNext())
                    getContentResolver().delete(ContentUris.withAppendedId(gallery, rows.getLong(0)), null, null);
                rows.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs after every path has been handled, skipped ones included, so RESULT_OK is
            // returned even when some files were not moved.
            pd.dismiss();
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onPause() {
        if (tmanager != null) {
            // One second after pausing, closes the vault if a call rings or another app is in
            // front; if the screen is off, it also brings back the calculator.
            final Timer t = new Timer();
            // Waits a second, so that the check sees whichever app has come to the front.
            t.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The task runs once, so the timer is cancelled to end its thread.
                    t.cancel();
                    try {
                        // An empty name from getInActivityProcess, meaning no process is in front,
                        // also counts as leaving.
                        if (AppUtils.isRinging(tmanager) || !AppUtils.getInActivityProcess(getApplicationContext()).equals(getPackageName())) {
                            if (FirstMainActivity.main != null) FirstMainActivity.main.finish();
                            finish();
                        }
                        // Checked even after the first branch has finished the screens, so with
                        // the screen off the calculator still comes back.
                        if (!AppUtils.isScreenOn(manager)) {
                            startActivity(new Intent(getApplicationContext(), CalculatorActivity.class));
                            if (FirstMainActivity.main != null) FirstMainActivity.main.finish();
                            finish();
                        }
                    } catch (Exception e) {
                    }
                }
            }, 1000);
        }
        super.onPause();
    }
}
