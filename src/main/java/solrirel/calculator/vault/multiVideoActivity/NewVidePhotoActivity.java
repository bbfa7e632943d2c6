/*
 * Lists the videos of one MediaStore bucket, named by the "albumName" intent extra, in a
 * selectable grid and returns the chosen file paths to the caller. onCreate sets up the toolbar
 * and header and starts LoadVideosTask, which shows a loading title, queries the video store off
 * the UI thread, and then fills in the name, the count, a circular thumbnail of the newest video
 * and a VideoSelectAdapter. Selection counts come back through onItemSelected, and the lock menu
 * item returns the selected paths with RESULT_OK. onResume loads ads unless "hideAd" is true, and
 * onPause schedules a one-second check that can close the vault screens or send the user to
 * CalculatorActivity.
 */
package solrirel.calculator.vault.multiVideoActivity;

import app.vault.media.browser.AppUtils;
import app.vault.media.browser.ItemSelectionListener;
import app.vault.media.browser.MediaItem;
import app.vault.media.browser.VideoSelectAdapter;
import app.vault.media.browser.ImageLoader;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import solrirel.calculator.vault.CalculatorActivity;
import solrirel.calculator.vault.FirstMainActivity;
import solrirel.calculator.vault.ImportActivity;
import solrirel.calculator.vault.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class NewVidePhotoActivity extends AppCompatActivity implements ItemSelectionListener {
    /**
     * Checked by the onPause timer for a ringing call; if it is null, no timer is scheduled.
     */
    TelephonyManager tmanager;
    /**
     * Read by the onPause timer to tell whether the screen is off.
     */
    PowerManager manager;
    boolean isFiles;
    /**
     * Assigned only in LoadVideosTask.onPostExecute, and only when the list is non-empty.
     */
    VideoSelectAdapter adapter;
    TextView tvName, tvCount, tvSelected;
    ImageView ivThumb;
    private GridView mGridView = null;
    /**
     * Fetched eagerly in onCreate; onResume re-fetches it only if it is somehow null.
     */
    private SharedPreferences mSharedPrefs;
    private NativeExpressAdView adview;
    /**
     * Built on each resume while ads are enabled and nulled when they are hidden, which decides
     * whether onBackPressed shows anything.
     */
    private InterstitialAd iad;
    @Override
    public void onBackPressed() {
        // The activity starts finishing before the interstitial shows, and only an ad that has
        // finished loading is shown.
        super.onBackPressed();
        if (iad != null) {
            if (iad.isLoaded()) {
                iad.show();
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this screen is open; onDestroy clears the flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_new_video_images);
        Toolbar toolbar = (Toolbar) findViewById(R.id.appbar);
        this.setSupportActionBar(toolbar);

        assert getSupportActionBar() != null;
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Video Gallery");
        AppUtils.setViewNightMode(findViewById(R.id.viewNightMode));
        manager = (PowerManager) getSystemService(Service.POWER_SERVICE);
        tmanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        mGridView = (GridView) findViewById(R.id.gridview);
        ivThumb = (ImageView) findViewById(R.id.iv_albumThumb);
        DisplayMetrics metrics = new DisplayMetrics();
        // Uses the real current display width, so in landscape the wider side sets the thumbnail
        // size.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The thumbnail is a square one quarter of the width: 720 * 120 / 480 = 180 px.
        // Multiplying first avoids integer truncation (720 / 480 * 120 would give 120).
        ivThumb.setLayoutParams(new RelativeLayout.LayoutParams((width * 120) / 480, (width * 120) / 480));

        tvName = (TextView) findViewById(R.id.tv_albumName);
        tvName.setTypeface(AppUtils.typeface);
        tvCount = (TextView) findViewById(R.id.tv_count);
        tvSelected = (TextView) findViewById(R.id.tv_selected_count);
        tvCount.setTypeface(AppUtils.typeface);
        tvSelected.setTypeface(AppUtils.typeface);
         // Must be found here because onResume sets its visibility on every resume.
         adview=(NativeExpressAdView)findViewById(R.id.adView);

        // The extra is read on the UI thread and handed to the task, which keeps it as its bucket
        // name.
        new LoadVideosTask(getIntent().getStringExtra("albumName")).execute();

    }

    /**
     * Same query as for images but against the video store. Failures yield a partial or empty
     * list.
     */
    private ArrayList<MediaItem> photoListByAlbum(String bucketName) {
        ArrayList<MediaItem> itemList = new ArrayList<MediaItem>();

        try {

            ContentResolver cr = getContentResolver();
            String sortOrder = MediaStore.Video.Media.DATE_TAKEN + " DESC";
            String selection = "bucket_display_name = ?";
            // The name is bound as an argument rather than concatenated into the SQL, so special
            // characters in a bucket name cannot change the query.
            String[] selectionArgs = new String[]{bucketName};
            // A null projection returns all columns; only DATA is read, and rows come newest first
            // by DATE_TAKEN.
            Cursor cur = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs, sortOrder);

            if (cur.getCount() > 0) {
                // Positions the cursor on row 0, because the do-while reads a row before
                // advancing.
                cur.moveToFirst();
                do {
                    String path = cur.getString(cur.getColumnIndex(MediaStore.Video.Media.DATA));
                    File file = new File(path);
                    String name = file.getName();
                    itemList.add(new MediaItem(path, true, name, true));
                } while (cur.moveToNext());
                cur.close();
            } else {
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemList;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater menuInflater = getMenuInflater();
        // Adds the action-bar items that onOptionsItemSelected handles.
        menuInflater.inflate(R.menu.albummenu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Removes the keep-screen-on flag that onCreate added.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    @Override
    public void onItemSelected(int count) {
        // Called by the VideoSelectAdapter whenever the selection count changes.
        tvSelected.setText(count + " items(s) selected");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The framework result, false only for lock with an empty selection.
        boolean b = true;
        int id = item.getItemId();
        switch (id) {
            case R.id.action_lock:
                // adapter is only assigned when at least one video was found; without it lock
                // asks for a pick and select-all does nothing.
                ArrayList<String> aList = adapter == null ? new ArrayList<String>() : adapter.getSelectedModel();
                if (aList.isEmpty()) {
                    Toast.makeText(this, "must select atleast One Video", Toast.LENGTH_LONG).show();
                    b = false;
                } else {
                    Intent i = new Intent();
                    // The selected paths go back to the caller under the "paths" key, with
                    // RESULT_OK, before finish.
                    i.putExtra("paths", aList);
                    setResult(RESULT_OK, i);
                    finish();
                }
                break;
            case R.id.action_selectall:
                if (adapter != null)
                    adapter.setAllSelected();
                break;
            // Home falls through to the default branch, so the superclass handles up-navigation
            // and any other item.
            case android.R.id.home:
            default:
                b = super.onOptionsItemSelected(item);
                break;
        }
        return b;
    }

    @Override
    protected void onPause() {
        // The outer try only guards scheduling the timer; errors inside run() are swallowed by the
        // inner catch. A null static reference is skipped.
        try {
        // While tmanager is null, no timer is scheduled and pausing only plays the exit animation.
        if (tmanager != null) {
            final Timer t = new Timer();
            // The check runs 1000 ms after the pause, on the Timer's thread.
            t.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Cancelling at the start lets the Timer thread end after this single run.
                    t.cancel();
                    try {
                        // The finish calls run on the timer thread.
                        if (AppUtils.isRinging(tmanager) || !AppUtils.getInActivityProcess(getApplicationContext()).equals(getPackageName())) {
                            if (FirstMainActivity.main != null) FirstMainActivity.main.finish();
                            if (NewVideoAlbumActivity.act != null) NewVideoAlbumActivity.act.finish();
                            if (ImportActivity.act != null) ImportActivity.act.finish();
                            finish();
                        }
                        // This is independent of the check above: if the screen is off,
                        // CalculatorActivity is started and the vault screens are finished, even
                        // when they were already finished for a call.
                        if (!AppUtils.isScreenOn(manager)) {
                            startActivity(new Intent(getApplicationContext(), CalculatorActivity.class));
                            if (FirstMainActivity.main != null) FirstMainActivity.main.finish();
                            if (NewVideoAlbumActivity.act != null) NewVideoAlbumActivity.act.finish();
                            if (ImportActivity.act != null) ImportActivity.act.finish();
                            finish();
                        }
                    } catch (Exception e) {

                    }
                }
            }, 1000);
        }
        }
        catch (Exception e){

        }
        // Runs whether or not scheduling succeeded, and before the superclass pause.
        overridePendingTransition(0, R.anim.exit);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.activitychange, android.R.anim.fade_out);
        if (mSharedPrefs == null) {
            mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        }
        // The default is true, so ads load only when the preference has been explicitly stored as
        // false.
        boolean noadd = mSharedPrefs.getBoolean("hideAd", true);
        if (!noadd) {

            if (isOnline()) {
                // A fresh interstitial is created and loaded on every resume while ads are enabled
                // and the device is online.
                iad = new InterstitialAd(getApplicationContext());
                iad.setAdUnitId(getResources().getString(R.string.full));
                AdRequest adR = new AdRequest.Builder().build();
                iad.loadAd(adR);
                adview.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                adview.loadAd(adRequest);

            } else {


                adview.setVisibility(View.GONE);
            }
        }else{
            // With ads hidden, clearing the interstitial means back presses show nothing.
            iad=null;
            adview.setVisibility(View.GONE);

        }
    }
    /**
     * True when an active network is connected or connecting; false when there is no active
     * network.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting());

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Calls run in the order onPreExecute on the UI thread, then doInBackground off it, then
     * onPostExecute on the UI thread with the query result. The bucket name is fixed at
     * construction.
     */
    class LoadVideosTask extends AsyncTask<Void, Void, ArrayList<MediaItem>> {
        private final String bucketName;

        LoadVideosTask(String bucketname) {
            this.bucketName = bucketname;
        }

        @Override
        protected ArrayList<MediaItem> doInBackground(Void... params) {
            // Runs the MediaStore video query away from the UI thread.
            return photoListByAlbum(bucketName);
        }

        @Override
        protected void onPostExecute(ArrayList<MediaItem> videos) {
            tvName.setText(bucketName);
            // With an empty list the header still shows the name and "0 Video(s)", and the grid is
            // left without an adapter.
            tvCount.setText(videos.size() + " Video(s)");
            // get thumbnail
            if (videos.size() > 0) {
                // The first item is the newest by DATE_TAKEN. A failed load shows error_video, and
                // the anonymous target turns a successful bitmap into a circle on ivThumb.
                ImageLoader.with(getApplicationContext()).load(videos.get(0).path).asBitmap().centerCrop().error(R.drawable.error_video).into(new BitmapImageViewTarget(NewVidePhotoActivity.this.ivThumb) {


                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                        roundedBitmapDrawable.setCircular(true);
                        ivThumb.setImageDrawable(roundedBitmapDrawable);
                    }
                });
                // gridview stuff
                adapter = new VideoSelectAdapter(NewVidePhotoActivity.this, videos, NewVidePhotoActivity.this);
                // The adapter must exist before this call, which is why it sits inside the
                // non-empty branch.
                adapter.setVisible(View.VISIBLE);
                // Attaching the adapter is what populates the grid; with this activity as
                // listener, selection changes update the selected-count text.
                mGridView.setAdapter(adapter);
            }
        }

        @Override
        protected void onPreExecute() {
            // A placeholder title until onPostExecute replaces it with the bucket name.
            tvName.setText("Loading Videos");
            super.onPreExecute();
        }

    }
}
