/*
 * Lists the device's video folders and lets the user open one to pick videos. onCreate queries
 * MediaStore on an AsyncTask, filling arrayListAlbums with one entry per folder, and onPostExecute
 * binds that list to the ListView or shows "No Videos". Tapping a folder opens
 * NewVidePhotoActivity for a result, and a successful result is handed back to this screen's
 * caller. onResume uses the "hideAd" preference and connectivity to decide whether ads load.
 * onPause schedules a one-second check that closes the vault screens if a call rings, another app
 * comes to the front, or the screen turns off.
 */
package solrirel.calculator.vault.multiVideoActivity;

import app.vault.media.browser.AlbumVideoAdapter;
import app.vault.media.browser.AppUtils;
import app.vault.media.browser.MediaItem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore.Video;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import solrirel.calculator.vault.CalculatorActivity;
import solrirel.calculator.vault.FirstMainActivity;
import solrirel.calculator.vault.ImportActivity;
import solrirel.calculator.vault.R;
import solrirel.calculator.vault.model.MyApp;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class NewVideoAlbumActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * Static handle to the running instance, set in onCreate; the delayed loading-text animation
     * uses it as its context.
     */
    public static Activity act;
    AlbumVideoAdapter adapter;
    SharedPreferences mSharedPrefs;
    PowerManager manager;
    TelephonyManager tmanager;
    TextView tvLoading;
    boolean isFiles;
    /**
     * Request code sent with the album intent; onActivityResult never compares it, so any OK
     * result that carries data is forwarded.
     */
    int REQ_VIDEOS = 800;

    private ListView mListView = null;
    private ArrayList<MediaItem> arrayListAlbums;
    private MyApp myApp = null;
    private NativeExpressAdView adview;

    private void getPhotoList() {
        // DATA gives a sample file path whose parent folder becomes the album, and
        // BUCKET_DISPLAY_NAME is used to drop unnamed buckets.
        String[] projection = new String[]{Video.Media.BUCKET_ID, Video.Media.BUCKET_DISPLAY_NAME, "datetaken", Video.Media.DATA};
        // The selection closes the WHERE clause early so the query groups videos by bucket
        Cursor cursor = getContentResolver().query(Video.Media.EXTERNAL_CONTENT_URI, projection, "1) GROUP BY 1,(2", null, "MAX(datetaken) DESC");
        // An empty cursor skips the loop and leaves the list empty, so onPostExecute shows "No
        // Videos".
        if (cursor.moveToFirst()) {
            int nameColumn = cursor.getColumnIndex(Video.Media.BUCKET_DISPLAY_NAME);
            int pathColumn = cursor.getColumnIndex(Video.Media.DATA);
            do {
                String bucketName = cursor.getString(nameColumn);
                String path = cursor.getString(pathColumn);
                // Rows with a null or empty bucket name are skipped. For example, a row with path
                // /sdcard/Movies/a.mp4 adds an item built from "/sdcard/Movies" and the folder
                // name "Movies".
                if (bucketName != null && bucketName.length() > 0) {
                    File file = new File(path);
                    arrayListAlbums.add(new MediaItem(file.getParent(), false, file.getParentFile().getName(), false));
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Preloads the interstitial that MyApp shares across screens, so showInterstitial can later
     * display it. Nothing happens unless isSixth is set; isGoogle picks the Google ad and
     * otherwise the Facebook one is used. Each ad object is created only once and then reused.
     */
    private void loadInterstitial() {
        if (myApp.adClass.isGoogle && (myApp.adClass.isSixth)) {
            if (myApp.mAdRequest == null) {
                myApp.mAdRequest = new AdRequest.Builder().build();
            }
            if (myApp.interstitialAd6 == null) {
                myApp.interstitialAd6 = new InterstitialAd(this);
                myApp.interstitialAd6.setAdUnitId(getResources().getString(R.string.full));
            }

            // Skipping while an ad is loading or already loaded avoids sending a second request
            // for the same ad.
            if (!myApp.interstitialAd6.isLoading() && !myApp.interstitialAd6.isLoaded()) {
                myApp.interstitialAd6.loadAd(myApp.mAdRequest);
            }
        } else if (myApp.adClass.isSixth) {
            if (myApp.finterstitialAd6 == null) {
                myApp.finterstitialAd6 = new com.facebook.ads.InterstitialAd(this, "YOUR_PLACEMENT_ID");
            }
            if (!myApp.finterstitialAd6.isAdLoaded()) {
                myApp.finterstitialAd6.loadAd();
            }
        }
    }

    /**
     * Shows an ad only when "hideAd" is stored as false, because a missing key defaults to true,
     * and only if the ad has already loaded. This method never starts a load itself.
     */
    private void showInterstitial() {
        if (!mSharedPrefs.getBoolean("hideAd", true)) {
            if (myApp.adClass.isGoogle && myApp.adClass.isSixth) {
                if (myApp.mAdRequest == null) {
                    myApp.mAdRequest = new AdRequest.Builder().build();
                }
                if (myApp.interstitialAd6 == null) {
                    myApp.interstitialAd6 = new InterstitialAd(this);
                    myApp.interstitialAd6.setAdUnitId(getResources().getString(R.string.full));
                }
                if (myApp.interstitialAd6.isLoaded()) {
                    myApp.interstitialAd6.show();
                }
            } else if (myApp.adClass.isSixth) {
                if (myApp.finterstitialAd6 == null) {
                    myApp.finterstitialAd6 = new com.facebook.ads.InterstitialAd(this, "YOUR_PLACEMENT_ID");
                }

                if (myApp.finterstitialAd6.isAdLoaded()) {
                    myApp.finterstitialAd6.show();
                }
            }
        }
    }

    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Counts a connection that is still being set up as online.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful pick in the album screen is forwarded unchanged to whoever started this
        // screen, and this screen closes.
        if (resultCode == RESULT_OK && data != null) {
            // setResult has to come before finish so the caller receives the picked data.
            setResult(RESULT_OK, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed has already finished this screen, and ImportActivity is then started
        // explicitly instead of relying on the back stack.
        startActivity(new Intent(getApplicationContext(), ImportActivity.class));
        showInterstitial();
        overridePendingTransition(R.anim.activitychange, android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on while this screen is visible; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_new_video_album);
        AppUtils.setViewNightMode(findViewById(R.id.viewNightMode));
        setSupportActionBar((Toolbar) findViewById(R.id.appbar));
        assert getSupportActionBar() != null;
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Video Albums");
        // Assigned before the AsyncTask starts so the five-second handler can use it as a context.
        act = this;

        myApp = (MyApp) getApplication();
        adview = (NativeExpressAdView) findViewById(R.id.adView);
        tvLoading = (TextView) findViewById(R.id.textView2);
        tvLoading.setTypeface(AppUtils.typeface);
        manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        tmanager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        mListView = (ListView) findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);
        arrayListAlbums = new ArrayList<>();
        // The query runs off the main thread; on failure the toast is posted through runOnUiThread
        // because doInBackground cannot touch views.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    getPhotoList();
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Error getting video albums,try again later", Toast.LENGTH_LONG).show();
                        }
                    });
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // This branch is also reached when getPhotoList threw, since the list is then
                // empty or only partly filled.
                if (arrayListAlbums.size() < 1) {
                    tvLoading.setText("No Videos");
                } else {
                    adapter = new AlbumVideoAdapter(NewVideoAlbumActivity.this, arrayListAlbums);
                    mListView.setAdapter(adapter);
                    tvLoading.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onPreExecute() {
                tvLoading.setVisibility(View.VISIBLE);
                tvLoading.setText("Loading gallery...");
                // onPostExecute hides the text once albums exist. So after 5000 ms the message
                // changes only if items have already been added but the query is still running.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (arrayListAlbums.size() > 0 && tvLoading.getVisibility() == View.VISIBLE) {
                            tvLoading.startAnimation(AnimationUtils.loadAnimation(NewVideoAlbumActivity.act, R.anim.fade_in));
                            tvLoading.setText("just few moments more..");
                        }
                    }
                }, 5000);
                super.onPreExecute();
            }
        }.execute();
    }

    @Override
    protected void onDestroy() {
        // Clears the keep-screen-on flag that onCreate set.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(getApplicationContext(), NewVidePhotoActivity.class);
        // The position indexes arrayListAlbums directly, which matches the rows because the
        // adapter was built from that same list.
        intent.putExtra("albumName", arrayListAlbums.get(position).fileName);
        startActivityForResult(intent, REQ_VIDEOS);
        showInterstitial();
    }

    @Override
    protected void onPause() {
        if (tmanager != null) {
            // The check waits 1000 ms so it sees the state after the pause has settled. The task
            // cancels its own timer, so it runs only once.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    try {
                        // A ringing phone, or a foreground process other than this package, closes
                        // ImportActivity, FirstMainActivity and this screen.
                        if (AppUtils.isRinging(tmanager) || !AppUtils.getInActivityProcess(getApplicationContext()).equals(getPackageName())) {
                            if (ImportActivity.act != null) ImportActivity.act.finish();
                            if (FirstMainActivity.main != null) FirstMainActivity.main.finish();
                            finish();
                        }
                        // When the screen is off, CalculatorActivity is started before the other
                        // screens close, so the app reopens on the calculator. Any exception in
                        // these checks is swallowed.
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

    @Override
    protected void onResume() {
        // Preferences are loaded here instead of in onCreate. onResume runs before any tap or back
        // press, so showInterstitial always finds mSharedPrefs set.
        if (mSharedPrefs == null) {
            mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        }
        if (!mSharedPrefs.getBoolean("hideAd", true)) {
            if (isOnline()) {
                loadInterstitial();
                adview.setVisibility(View.VISIBLE);
                adview.loadAd(new AdRequest.Builder().build());
            } else {
                // Dropping the Google interstitial makes loadInterstitial build a new one the next
                // time ads are allowed; the Facebook ad object is kept.
                myApp.interstitialAd6 = null;
                adview.setVisibility(View.GONE);
            }
        } else {
            myApp.interstitialAd6 = null;
            adview.setVisibility(View.GONE);
        }
        super.onResume();
    }
}
