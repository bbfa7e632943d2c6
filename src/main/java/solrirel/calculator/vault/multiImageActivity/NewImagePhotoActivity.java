/*
 * Shows the images of one MediaStore bucket, named by the "albumName" intent extra, in a
 * selectable grid and hands the chosen file paths back to the caller. onCreate sets up the toolbar
 * and header, then a background task runs the bucket query and, on the UI thread, fills in the
 * album name, the picture count and a circular thumbnail, and attaches an ImageSelectAdapter. The
 * adapter reports selection counts through onItemSelected, and the lock menu item reads the
 * selected paths from it and finishes with RESULT_OK. onResume loads ads unless the "hideAd"
 * preference is true, and onPause schedules a check one second later that may close this and the
 * other vault screens.
 */
package solrirel.calculator.vault.multiImageActivity;

import app.vault.media.browser.AppConfig;
import app.vault.media.browser.AppUtils;
import app.vault.media.browser.ItemSelectionListener;
import app.vault.media.browser.MediaItem;
import app.vault.media.browser.ImageSelectAdapter;
import app.vault.media.browser.ImageLoader;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

public class NewImagePhotoActivity extends AppCompatActivity implements ItemSelectionListener {
    /**
     * Read by the one-second timer in onPause to see whether a call is ringing; while it is null,
     * no timer is scheduled.
     */
    TelephonyManager tmanager;
    /**
     * Read by the onPause timer to tell whether the screen has been turned off.
     */
    PowerManager manager;
    boolean isFiles;
    /**
     * Stays null until the background query returns at least one image, so every use must check
     * for null.
     */
    ImageSelectAdapter adapter;
    TextView tvName, tvCount, tvSelected;
    ImageView ivThumb;
    private GridView mGridView = null;
    /**
     * Fetched lazily in onCreate, and again in onResume if it is still null; only onResume reads
     * from it.
     */
    private SharedPreferences mSharedPrefs;
    /**
     * Shown and loaded only when ads are enabled and a network is available; otherwise set to
     * GONE.
     */
    NativeExpressAdView adview;
    /**
     * Recreated on each resume while ads are enabled, and set to null when they are hidden, so
     * onBackPressed shows nothing in that case.
     */
    private InterstitialAd iad;

    @Override
    public void onBackPressed() {
        // super runs first, so the activity is already finishing when the interstitial is shown;
        // it appears only if loading completed before the back press.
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
        // Keeps the display on while the grid is open; onDestroy clears the same flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_new_video_images);
        Toolbar toolbar = (Toolbar) findViewById(R.id.appbar);
        this.setSupportActionBar(toolbar);

        assert getSupportActionBar() != null;
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Image Gallery");
        AppUtils.setViewNightMode(findViewById(R.id.viewNightMode));
        manager = (PowerManager) getSystemService(Service.POWER_SERVICE);
        tmanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        mGridView = (GridView) findViewById(R.id.gridview);
        ivThumb = (ImageView) findViewById(R.id.iv_albumThumb);
        int width = AppConfig.imageWidth;
        int height = AppConfig.imageHeight;
        // The thumbnail is a square one quarter of a screen dimension (120/480). Multiplying
        // before dividing keeps integer precision: 1080 * 120 / 480 = 270, whereas 1080 / 480 *
        // 120 would give 240. In landscape or on a tablet the height is used instead of the width.
        if (NewImageAlbumActivity.isLandscape || NewImageAlbumActivity.isTab) {
            ivThumb.setLayoutParams(new RelativeLayout.LayoutParams((height * 120) / 480, (height * 120) / 480));
        } else {
            ivThumb.setLayoutParams(new RelativeLayout.LayoutParams((width * 120) / 480, (width * 120) / 480));
        }

        tvName = (TextView) findViewById(R.id.tv_albumName);
        tvCount = (TextView) findViewById(R.id.tv_count);
        tvSelected = (TextView) findViewById(R.id.tv_selected_count);

        tvName.setTypeface(AppUtils.typeface);
        tvCount.setTypeface(AppUtils.typeface);
        tvSelected.setTypeface(AppUtils.typeface);
        adview = (NativeExpressAdView) findViewById(R.id.adView);
        // On a fresh create this is always null, so the default preferences are fetched here.
        if (mSharedPrefs == null) {
            mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        }
        new AsyncTask<Void, Void, ArrayList<MediaItem>>() {
            // Read from the intent when the task is built on the UI thread; the same value serves
            // as the query's bucket name and as the header text.
            String dirName = getIntent().getStringExtra("albumName");

            @Override
            protected ArrayList<MediaItem> doInBackground(Void... voids) {
                // The MediaStore query runs off the UI thread; the result comes back to
                // onPostExecute.
                return photoListByAlbum(dirName);
            }

            @Override
            protected void onPostExecute(ArrayList<MediaItem> data) {
                tvName.setText(dirName);
                tvCount.setText(data.size() + " Picture(s)");
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // get thumbnail
                if (data.size() < 1) {
                    // With no images, the header and grid are hidden and the empty message is
                    // shown. The adapter is left null, so lock and select-all fall back to their
                    // no-adapter paths.
                    findViewById(R.id.tvNoImage).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_header).setVisibility(View.GONE);
                    mGridView.setVisibility(View.GONE);
                } else {


                    // The list is sorted by DATE_TAKEN descending, so item 0 is the most recently
                    // taken image. A failed load shows error_image, and RoundedThumbTarget turns a
                    // successful bitmap into a circle.
                    ImageLoader.with(getApplicationContext()).load(data.get(0).path).asBitmap().centerCrop().error(R.drawable.error_image).into(new RoundedThumbTarget(ivThumb));
                    // gridview stuff
                    adapter = new ImageSelectAdapter(NewImagePhotoActivity.this, data, false, NewImagePhotoActivity.this);
                    // setVisible and setAllSelected go through this adapter; before it exists, lock
                    // asks for a pick and select-all does nothing.
                    adapter.setVisible(View.VISIBLE);
                    // Passing this activity as the ItemSelectionListener makes the adapter's
                    // selection changes reach onItemSelected.
                    mGridView.setAdapter(adapter);
                }

            }
        }.execute();

    }

    /**
     * Glide target that wraps each decoded bitmap in a circular RoundedBitmapDrawable before
     * placing it on ivThumb, instead of setting the square bitmap directly.
     */
    class RoundedThumbTarget extends BitmapImageViewTarget {
        RoundedThumbTarget(ImageView view) {
            super(view);
        }

        @Override
        protected void setResource(Bitmap resource) {
            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
            roundedBitmapDrawable.setCircular(true);
            ivThumb.setImageDrawable(roundedBitmapDrawable);
        }
    }

    /**
     * Collects the DATA path of every image row in the bucket, newest first, as a MediaItem
     * carrying the file's base name. Any exception is printed and the items gathered so far are
     * returned, so a failure gives a partial or empty list rather than a crash.
     */
    private ArrayList<MediaItem> photoListByAlbum(String bucketName) {
        ArrayList<MediaItem> itemList = new ArrayList<MediaItem>();

        try {

            ContentResolver cr = getContentResolver();
            String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC";
            String selection = "bucket_display_name = ?";
            // The bucket name is bound as a selection argument and not spliced into the SQL, so
            // quotes or other special characters in an album name cannot change the query.
            String[] selectionArgs = new String[]{bucketName};
            // A null projection asks for every column; only DATA is read below.
            Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs, sortOrder);

            if (cur.getCount() > 0) {
                // moveToFirst is needed because the do-while reads the current row before calling
                // moveToNext.
                cur.moveToFirst();
                do {
                    String path = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DATA));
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
        // Undoes the keep-screen-on flag that onCreate added.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    @Override
    public void onItemSelected(int count) {
        // Called by the adapter with the current number of selected items, e.g. 3 gives "3
        // items(s) selected".
        tvSelected.setText(count + " items(s) selected");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returned to the framework. It is false only when lock is pressed with nothing selected.
        boolean b = true;
        int id = item.getItemId();
        switch (id) {
            case R.id.action_lock:
                ArrayList<String> aList = adapter == null ? new ArrayList<String>() : adapter.getSelectedModel();
                if (aList.isEmpty()) {
                    Toast.makeText(this, "must select atleast One Iamge", Toast.LENGTH_LONG).show();
                    b = false;
                } else {
                    Intent i = new Intent();
                    // The selected paths go back to the caller under the "paths" key, together
                    // with RESULT_OK, just before finish.
                    i.putExtra("paths", aList);
                    setResult(RESULT_OK, i);
                    finish();
                }
                break;
            case R.id.action_selectall:
                if (adapter != null)
                    adapter.setAllSelected();
                break;
            // Home falls through to the default branch, so up-navigation and any unlisted item are
            // left to the superclass.
            case android.R.id.home:
            default:
                b = super.onOptionsItemSelected(item);
                break;
        }
        return b;
    }

    @Override
    protected void onPause() {
        if (tmanager != null) {
            // One second after pausing, finishes this and the other vault screens if a call is
            // ringing or another package is in front. If the screen is off, it also starts
            // CalculatorActivity. The static activity references may be null, and are then skipped.
            final Timer t = new Timer();
            // The check runs 1000 ms after the pause, on the Timer's own thread.
            t.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Cancelling first means the Timer thread ends after this single run; no other
                    // task is ever queued on it.
                    t.cancel();
                    try {
                        if (AppUtils.isRinging(tmanager) || !AppUtils.getInActivityProcess(getApplicationContext()).equals(getPackageName())) {
                            if (FirstMainActivity.main != null) FirstMainActivity.main.finish();
                            if (NewImageAlbumActivity.act != null) NewImageAlbumActivity.act.finish();
                            if (ImportActivity.act != null) ImportActivity.act.finish();
                            finish();
                        }
                        // This is checked independently of the ringing check above, so both blocks
                        // can run in the same pass and finish will then be called twice.
                        if (!AppUtils.isScreenOn(manager)) {
                            startActivity(new Intent(getApplicationContext(), CalculatorActivity.class));
                            if (FirstMainActivity.main != null) FirstMainActivity.main.finish();
                            if (NewImageAlbumActivity.act != null) NewImageAlbumActivity.act.finish();
                            if (ImportActivity.act != null) ImportActivity.act.finish();
                            finish();
                        }
                    } catch (Exception e) {

                    }
                }
            }, 1000);
        }
        // Sets the exit animation for this transition before the superclass pause.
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
        // The default is true, so ads stay off unless the preference has been stored as false.
        boolean noadd = mSharedPrefs.getBoolean("hideAd", true);
        if (!noadd) {

            if (isOnline()) {
                // A new interstitial is built and loaded on every resume, replacing the one from
                // the previous resume.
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
        } else {
            // Clearing it makes onBackPressed skip the interstitial while ads are hidden.
            iad = null;
            adview.setVisibility(View.GONE);

        }
    }

    /**
     * True when there is an active network that is connected or connecting. getActiveNetworkInfo
     * is called twice, and the null test guards only the first result.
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
}
