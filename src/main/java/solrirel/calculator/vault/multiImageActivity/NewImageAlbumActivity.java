/*
 * Builds the list of image folders from the device's media store in a background task, shows it in
 * a ListView, and opens NewImagePhotoActivity for the folder tapped. getPhotoList fills
 * arrayListAlbums off the main thread, and onPostExecute then gives the list to AlbumImageAdapter
 * on the main thread. A result coming back from the album screen with RESULT_OK and data is passed
 * straight to this screen's own caller. The static fields expose this instance and the screen
 * shape to other classes, and onPause runs the same delayed vault-closing check as the other
 * screens.
 */
package solrirel.calculator.vault.multiImageActivity;

import app.vault.media.browser.AlbumImageAdapter;
import app.vault.media.browser.AppUtils;
import app.vault.media.browser.MediaItem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.MediaStore.Images;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import solrirel.calculator.vault.CalculatorActivity;
import solrirel.calculator.vault.FirstMainActivity;
import solrirel.calculator.vault.ImportActivity;
import solrirel.calculator.vault.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Lists the gallery's image folders so the user can pick one to import from; a chosen album's
 * result is passed back to the caller. The image twin of NewVideoAlbumActivity.
 */
public class NewImageAlbumActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * Set to this instance in onCreate and never cleared here, so other screens can finish it from
     * their own pause checks.
     */
    public static Activity act;
    // Read by the image adapters to size their tiles.
    public static boolean isLandscape, isTab;
    /**
     * Request code for the album screen; onActivityResult forwards any OK result with data
     * whatever its request code.
     */
    int REQ_IMAGES = 700;
    TextView tvLoading;
    private ListView mListView;
    PowerManager manager;
    TelephonyManager tmanager;
    /**
     * Written only by getPhotoList on the background thread and read after onPostExecute, which
     * AsyncTask runs after doInBackground returns.
     */
    private ArrayList<MediaItem> arrayListAlbums = new ArrayList<>();

    /**
     * Runs on a background thread. Adds one entry per folder, in the order of each folder's newest
     * image.
     */
    private void getPhotoList() {
        // Only the file path column is read, sorted newest first by DATE_TAKEN; a null cursor
        // makes moveToNext throw, which doInBackground catches.
        Cursor cursor = getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{Images.Media.DATA}, null, null, Images.Media.DATE_TAKEN + " DESC");
        // Holds the folder paths already listed; add returns false for a repeat. Rows DCIM/b.jpg,
        // Pictures/x.jpg, DCIM/a.jpg give DCIM and then Pictures.
        Set<String> folders = new HashSet<>();
        while (cursor.moveToNext()) {
            File folder = new File(cursor.getString(0)).getParentFile();
            if (folders.add(folder.getPath()))
                arrayListAlbums.add(new MediaItem(folder.getPath(), false, folder.getName(), false));
        }
        cursor.close();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_video_album);
        AppUtils.setViewNightMode(findViewById(R.id.viewNightMode));
        setSupportActionBar((Toolbar) findViewById(R.id.appbar));
        getSupportActionBar().setTitle("Image Albums");
        act = this;
        manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        tmanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        Configuration config = getResources().getConfiguration();
        // Recomputed each time onCreate runs, from the configuration current at that moment.
        isLandscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // A smallest width of 600 dp or more counts as a tablet: a 360 dp phone gives false and an
        // 800 dp tablet gives true.
        isTab = config.smallestScreenWidthDp >= 600;
        tvLoading = (TextView) findViewById(R.id.textView2);
        tvLoading.setTypeface(AppUtils.typeface);
        tvLoading.setText("Loading gallery...");
        mListView = (ListView) findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);
        // doInBackground runs off the main thread, and onPostExecute touches the views back on the
        // main thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // A refused query leaves the list empty, which shows "No Images".
                try {
                    getPhotoList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // An empty result leaves the list without an adapter and keeps the loading text
                // visible, now reading "No Images".
                if (arrayListAlbums.isEmpty()) {
                    tvLoading.setText("No Images");
                } else {
                    mListView.setAdapter(new AlbumImageAdapter(NewImageAlbumActivity.this, arrayListAlbums, true));
                    tvLoading.setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(getApplicationContext(), NewImagePhotoActivity.class);
        // The entry's fileName field travels as the album name extra; position indexes
        // arrayListAlbums in the same order the adapter shows it.
        intent.putExtra("albumName", arrayListAlbums.get(position).fileName);
        startActivityForResult(intent, REQ_IMAGES);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A pick in the album is forwarded to whoever started this screen, and this screen closes.
        if (resultCode == RESULT_OK && data != null) {
            // The album screen's data is handed on unchanged.
            setResult(RESULT_OK, data);
            finish();
        }
        // A cancel, or an OK without data, leaves this screen open for another pick.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        if (tmanager != null) {
            // One second after pausing, closes the vault if a call rings or another app is in
            // front; if the screen is off, it also brings back the calculator.
            final Timer t = new Timer();
            t.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Stopping the timer inside its task makes this a one-shot check.
                    t.cancel();
                    try {
                        if (AppUtils.isRinging(tmanager) || !AppUtils.getInActivityProcess(getApplicationContext()).equals(getPackageName())) {
                            // Here the import screen is finished before the main vault screen and
                            // this one.
                            if (ImportActivity.act != null) ImportActivity.act.finish();
                            if (FirstMainActivity.main != null) FirstMainActivity.main.finish();
                            finish();
                        }
                        // Runs whether or not the first branch fired, so a silent screen-off still
                        // returns to the calculator.
                        if (!AppUtils.isScreenOn(manager)) {
                            startActivity(new Intent(getApplicationContext(), CalculatorActivity.class));
                            if (ImportActivity.act != null) ImportActivity.act.finish();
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
