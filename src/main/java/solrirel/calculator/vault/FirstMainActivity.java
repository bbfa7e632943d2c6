/*
 * A calculator-disguised file vault's main screen: it lists the current vault folder, opens files
 * in viewers, moves into and out of subfolders, and lets the user select items to delete, move or
 * restore to public storage. Each listing runs in an AsyncTask whose result replaces the static
 * list_dirs, which a MediaGridAdapter shows in a GridView or ListView according to the saved
 * isGrid preference. Later edits change that same list and then notify the adapter. The current
 * folder lives in the shared static AppConfig.TMP_DIRECTORY, which folder clicks and back presses
 * change before each reload. Delete and restore tasks work on disk in the background and prune
 * list_dirs in onPostExecute on the UI thread.
 */
package solrirel.calculator.vault;

import app.vault.media.browser.AppConfig;
import app.vault.media.browser.AppUtils;
import app.vault.media.browser.DialogHelper;
import app.vault.media.browser.FileItem;
import app.vault.media.browser.FileUtils;
import app.vault.media.browser.MediaGridAdapter;
import app.vault.media.browser.PathListAdapter;
import app.vault.media.browser.StorageUtils;
import app.vault.media.browser.ToastHelper;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import solrirel.calculator.vault.model.MyApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity that acts as its own click, item-click and long-click listener, so every header button
 * and both the grid and list views route through onClick, onItemClick and onItemLongClick below.
 */
public class FirstMainActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Static reference set in onCreate; animations and dialogs in this class use it as their
     * Context.
     */
    public static FirstMainActivity main;
    /**
     * Position of the last file opened through onItemClick; this class only writes it.
     */
    static int index;
    /**
     * Static backing list of the adapter; getListFilesForCurrent replaces it, and the sort
     * listener, delete and restore tasks change it in place.
     */
    public static ArrayList<FileItem> list_dirs = new ArrayList<>();
    MediaGridAdapter adapter;
    FloatingActionButton add, applock;
    GridView gv;
    boolean isGrid;
    ListView lv;
    SharedPreferences.Editor mEdit;
    SharedPreferences mSharedPrefs;
    PowerManager manager;
    RelativeLayout rlAdView, rlAdd;
    View vNightMode;
    /**
     * selecting is true while the selection header is shown; a back press then only leaves
     * selection mode.
     */
    boolean isBackPresed, doubleBackToExitPressedOnce, selecting;
    TelephonyManager tmanager;
    RelativeLayout rl_header, rl_header_edit;
    TextView tvLoading;
    /**
     * isNewFirst and foldersFirst hold the saved sort order; isListSelected is true after entering
     * a folder, so the freshly loaded view animates in.
     */
    boolean isNewFirst, foldersFirst, isListSelected;
    PopupWindow window;
    /**
     * Copy of list_dirs refilled after each load and cleared together with it when a result
     * arrives.
     */
    ArrayList<FileItem> f_list = new ArrayList<>();
    private FrameLayout gridStyle, listStyle;
    // Name of the vault's root folder; going back from it leaves the vault
    private String codeWord = "locker1144";
    int appUse;
    private MyApp myApp = null;
    private NativeExpressAdView adview;

    /**
     * Shows the add-files hint when the adapter is empty; it never hides the hint, since
     * onPostExecute of the listing does that.
     */
    @SuppressLint("NewApi")
    private void checkListSize() {
        if (adapter.getCount() < 1) {
            tvLoading.setVisibility(View.VISIBLE);
            tvLoading.setText(getResources().getString(R.string.add_files_string));

        }

    }

    /**
     * Empties a folder depth first: a subfolder's contents go before the subfolder, because
     * File.delete fails on a non-empty directory. The caller deletes the top folder itself.
     */
    private void deleteFilesIfExists(File file) {

        for (File file1 : file.listFiles()) {
            if (file1.isDirectory()) {
                deleteFilesIfExists(file1);
                file1.delete();
            } else {
                file1.delete();
            }
        }
    }

    /**
     * Loads the current folder off the UI thread: onPreExecute shows a loading text,
     * doInBackground builds the sorted list, and onPostExecute attaches a new adapter to whichever
     * view is active.
     */
    private void getListFilesForCurrent() {
        new AsyncTask<Void, Void, Void>() {

            // Builds the listing in the saved sort: each group in listFiles order, or reversed
            // for newest first, with folders or files first. The sort popup later changes it.
            private ArrayList<FileItem> getDirList(String dir_path) {
                ArrayList<FileItem> list = new ArrayList<FileItem>();
                File dir = new File(dir_path);
                File[] files = dir.listFiles();
                Log.d("sure", "list: " + list + " files: " + files + " dir_path: ");
                for (File fi : files) {
                    if (fi.isDirectory()) {
                        String fPath = fi.getAbsolutePath();
                        // The name is the text after the last slash; for an absolute path this
                        // equals File.getName.
                        list.add(new FileItem(fPath, false, fPath.substring(fPath.lastIndexOf("/") + 1, fPath.length()),
                                false, AppConfig.FILE_TYPE));
                    }
                }
                // Number of folders at the head of the list, which marks where the file group
                // starts for the sort steps below.
                int folders = list.size();
                for (File fi : files) {
                    if (!fi.isDirectory()) {
                        String fPath = fi.getAbsolutePath();
                        String fName = fi.getName();
                        boolean isMedia = false;
                        // Default type before matching; only extension matches below change it.
                        int type = AppConfig.IMAGE_TYPE;
                        // The type is matched against the end of the path, the extension. Any file
                        // that matches nothing stays IMAGE_TYPE with isMedia false.
                        if (fPath.endsWith("jpg") || fPath.endsWith("jpeg") || fPath.endsWith("JPG") || fPath.endsWith("JPEG")
                                || fPath.endsWith("PNG") || fPath.endsWith("png") || fPath.endsWith("gif")) {
                            isMedia = true;
                            type = AppConfig.IMAGE_TYPE;
                        } else if (fPath.endsWith("mp4") || fPath.endsWith("3gp") || fPath.endsWith("avi") || fPath.endsWith("wmv")
                                || fPath.endsWith("mkv")) {
                            isMedia = true;
                            type = AppConfig.VIDEO_TYPE;
                        } else if (fPath.endsWith("txt"))
                            type = AppConfig.TEXT_TYPE;
                        list.add(new FileItem(fPath, true, fName, isMedia, type));
                    }
                }
                // Each group is reversed on its own, so folders and files stay in separate blocks
                // when newest first is chosen.
                if (isNewFirst) {
                    Collections.reverse(list.subList(0, folders));
                    Collections.reverse(list.subList(folders, list.size()));
                }
                // Rotating by the file count moves the files in front. Example: [F1, F2, a, b, c]
                // with 2 folders and size 5 rotates by 3 to [a, b, c, F1, F2].
                if (!foldersFirst)
                    Collections.rotate(list, list.size() - folders);
                return list;
            }

            // Runs on a worker thread; any previous list stays with the old adapter until
            // onPostExecute swaps it out.
            @Override
            protected Void doInBackground(Void... params) {
                // A null or very short path counts as unset and falls back to the default root
                // folder under getFilesDir().
                if (AppConfig.TMP_DIRECTORY == null || AppConfig.TMP_DIRECTORY.length() < 5)
                    AppConfig.TMP_DIRECTORY = getFilesDir() + "/locker1144";
                // list_dirs gets a new list object here, so an adapter built earlier would still
                // point at the old one; that is why onPostExecute always builds a new adapter.
                list_dirs = getDirList(AppConfig.TMP_DIRECTORY);
                f_list.clear();
                for (FileItem fItem : list_dirs)
                    f_list.add(fItem);

                return null;
            }

            // Runs on the UI thread once the list is built, and the grid and list branches differ
            // only in layout and target view.
            @Override
            protected void onPostExecute(Void result) {
                if (isGrid) {
                    // MediaGridAdapter.layout is static, so it is set to the row layout matching
                    // the view before the new adapter is attached.
                    MediaGridAdapter.layout = R.layout.raw_item_grid;
                    adapter = new MediaGridAdapter(FirstMainActivity.this, list_dirs, false);
                    gv.setVisibility(View.VISIBLE);
                    gv.setAdapter(adapter);
                    gv.setOnItemClickListener(FirstMainActivity.this);
                    gv.setOnItemLongClickListener(FirstMainActivity.this);
                    // Only forward navigation into a folder animates the view; onBackPressed
                    // clears the flag and runs its own exit animation.
                    if (isListSelected)
                        gv.startAnimation(AnimationUtils.loadAnimation(main, R.anim.activitychange));
                } else {
                    MediaGridAdapter.layout = R.layout.raw_item_list;
                    adapter = new MediaGridAdapter(FirstMainActivity.this, list_dirs, false);
                    lv.setVisibility(View.VISIBLE);
                    lv.setAdapter(adapter);
                    lv.setOnItemClickListener(FirstMainActivity.this);
                    lv.setOnItemLongClickListener(FirstMainActivity.this);
                    if (isListSelected)
                        lv.startAnimation(AnimationUtils.loadAnimation(main, R.anim.activitychange));
                }
                // The loading text becomes the add-files hint when the folder is empty and is
                // hidden otherwise.
                if (list_dirs.size() > 0)
                    tvLoading.setVisibility(View.GONE);
                else {
                    tvLoading.setVisibility(View.VISIBLE);
                    tvLoading.setText(getResources().getString(R.string.add_files_string));
                }
                super.onPostExecute(result);
            }

            // Shows the loading text before the background work starts; onPostExecute replaces or
            // hides it.
            @Override
            protected void onPreExecute() {
                tvLoading.setVisibility(View.VISIBLE);
                tvLoading.setText("Loading data...");
                tvLoading.setTypeface(AppUtils.typeface);
                super.onPreExecute();
            }
        }.execute();

    }

    /**
     * Leaves selection mode: it restores the status bar color on Lollipop and later, clears the
     * adapter's checkboxes and selection, and swaps the edit header back for the normal header and
     * add button.
     */
    private void hideHeaderEditView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        selecting = false;
        // setVisible and clearSelection only change adapter state; notifyDataSetChanged redraws
        // rows without checkboxes.
        adapter.setVisible(View.GONE);
        adapter.clearSelection();
        adapter.notifyDataSetChanged();
        rlAdd.setVisibility(View.VISIBLE);
        add.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_scaledown_and_go));
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.header_animation);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The edit header is hidden only when its animation ends, so it stays visible
                // while sliding out.
                rl_header_edit.setVisibility(View.GONE);
            }
        });
        rl_header_edit.startAnimation(anim);
        rl_header.setVisibility(View.VISIBLE);
        rl_header.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.header_edit_animation));


    }

    /**
     * Preloads the shared interstitial kept on MyApp so it outlives this activity. The Google ad
     * is used when adClass.isGoogle and isSecond are both true, the other network when only
     * isSecond is true, and nothing loads when isSecond is false.
     */
    private void loadInterstitial() {
        if (myApp.adClass.isGoogle && myApp.adClass.isSecond) {
            if (myApp.mAdRequest == null)
                myApp.mAdRequest = new AdRequest.Builder().build();
            if (myApp.interstitialAd2 == null) {
                myApp.interstitialAd2 = new InterstitialAd(FirstMainActivity.this);
                myApp.interstitialAd2.setAdUnitId(getResources().getString(R.string.full));
            }
            // A new load starts only when none is in flight or ready, so repeated resumes do not
            // stack requests.
            if (!myApp.interstitialAd2.isLoading() && !myApp.interstitialAd2.isLoaded()) {
                myApp.interstitialAd2.loadAd(myApp.mAdRequest);
            }
        } else if (myApp.adClass.isSecond) {
            if (myApp.finterstitialAd2 == null)
                myApp.finterstitialAd2 = new com.facebook.ads.InterstitialAd(FirstMainActivity.this, "FACEBOOK_PLACEMENT_ID_1");
            // Same guard for the other network: loadAd runs only while no ad is loaded.
            if (!myApp.finterstitialAd2.isAdLoaded()) {
                myApp.finterstitialAd2.loadAd();
            }
        }

    }

    // Open Calculator after Exit
    private void showExitDialog() {
        // A second press while the flag is still set leaves the activity; super.onBackPressed is
        // called directly because this class's onBackPressed routes back here.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            startActivity(new Intent(FirstMainActivity.this, CalculatorActivity.class));
            overridePendingTransition(R.anim.grow_from_middle, R.anim.shrink_to_middle);
            return;
        }
        // First press only arms the flag; the Handler clears it after 500 ms, so the two presses
        // must fall within that window.
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "back twice to open Calculator", Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 500);
    }

    /**
     * Enters selection mode; index is the long-pressed position to preselect, or -1 from the edit
     * button to select nothing. Any exception, such as a null adapter before the first load
     * finishes, is caught and only shows a toast.
     */
    @SuppressLint("NewApi")
    private void showHeaderEditView(final int index) {
        try {

            // Context.getColor(int) exists from API 23, which is why this branch checks M rather
            // than Lollipop.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
// finally change the color
                window.setStatusBarColor(getColor(R.color.colorPrimaryDark1));
            }
            // The edit header is made visible before its enter animation; the normal header and
            // add button are hidden only when their exit animation ends.
            rl_header_edit.setVisibility(View.VISIBLE);
            add.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_scaleup_and_come));
            Animation headerAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rev_header_animation);
            headerAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rl_header.setVisibility(View.GONE);
                    rlAdd.setVisibility(View.GONE);
                }
            });
            rl_header.startAnimation(headerAnim);
            rl_header_edit.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rev_header_edit_animation));
            adapter.setVisible(View.VISIBLE);
            // Negative indexes skip preselection, so the edit button opens an empty selection.
            if (index >= 0)
                adapter.setItemSelected(index);
            adapter.notifyDataSetChanged();
            selecting = true;
        } catch (NullPointerException ne) {
            Toast.makeText(getApplicationContext(), "Open Photo or Video and unhie it..", Toast.LENGTH_LONG).show();
        } catch (IllegalStateException ie) {
            Toast.makeText(getApplicationContext(), "Open Photo or Video and unhie it..", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Open Photo or Video and unhie it..", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows an interstitial only if one is already loaded; it never starts a load, which
     * loadInterstitial does from onResume.
     */
    private void showInterstitial() {
        // hideAd defaults to true, so no ad shows unless the preference was saved as false.
        if (!mSharedPrefs.getBoolean("hideAd", true)) {
            if (myApp.adClass.isGoogle && myApp.adClass.isSecond) {
                if (myApp.mAdRequest == null)
                    myApp.mAdRequest = new AdRequest.Builder().build();
                if (myApp.interstitialAd2 == null) {
                    myApp.interstitialAd2 = new InterstitialAd(FirstMainActivity.this);
                    myApp.interstitialAd2.setAdUnitId(getResources().getString(R.string.full));
                }
                if (myApp.interstitialAd2.isLoaded()) {
                    myApp.interstitialAd2.show();
                }
            } else if (myApp.adClass.isSecond) {
                if (myApp.finterstitialAd2 == null)
                    myApp.finterstitialAd2 = new com.facebook.ads.InterstitialAd(FirstMainActivity.this, "FACEBOOK_PLACEMENT_ID_2");
                if (myApp.finterstitialAd2.isAdLoaded()) {
                    myApp.finterstitialAd2.show();
                }
            }
        }
    }

    /**
     * Builds the sort popup each time, checked to match the current flags; choosing an option
     * reorders the list through checkListener and closes the popup.
     */
    @SuppressLint("InflateParams")
    private void showPopup() {
        window = new PopupWindow(this);
        View v = getLayoutInflater().inflate(R.layout.sort_popup, null);
        RadioButton rbNew = (RadioButton) v.findViewById(R.id.radioNew);
        RadioButton rbOld = (RadioButton) v.findViewById(R.id.radioOld);
        RadioButton rbF = (RadioButton) v.findViewById(R.id.radioFolders);
        RadioButton rbFiles = (RadioButton) v.findViewById(R.id.radioFiles);
        // Buttons are checked before the listeners are attached, so these setChecked calls do not
        // fire checkListener and reorder the list.
        if (isNewFirst)
            rbNew.setChecked(true);
        else
            rbOld.setChecked(true);
        if (foldersFirst)
            rbF.setChecked(true);
        else
            rbFiles.setChecked(true);
        RadioGroup radioGroup2 = (RadioGroup) v.findViewById(R.id.radioGroup2);
        RadioGroup radioGroup = (RadioGroup) v.findViewById(R.id.radioGroup1);
        radioGroup.setOnCheckedChangeListener(checkListener);
        radioGroup2.setOnCheckedChangeListener(checkListener);
        window.setContentView(v);
        window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A background drawable is set because PopupWindow on older platforms needs one for
        // outside touches to dismiss it.
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        int width = (int) AppUtils.convertDpToPixel(150, this);
        window.setWidth(width);
        int xOffset = (int) AppUtils.convertDpToPixel(50, this);
        // Drops the popup below the sort button, shifted 10 px right and 50 dp up so it overlaps
        // the button.
        window.showAsDropDown(findViewById(R.id.rlSort), 10, -xOffset);
    }

    /**
     * position indexes list_dirs, the list the adapter shows; the task restores that item to the
     * public folder.
     */
    public void RestoreSingleFileMethod(int position) {
        new RestoreSingleFileTask(list_dirs.get(position)).execute();
    }

    /**
     * Posts the toast one second later through a Handler on the calling thread, so it must be
     * called from a thread with a Looper, such as the UI thread.
     */
    public void ToastMessage(final String msg) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(FirstMainActivity.this, msg, Toast.LENGTH_LONG).show();
            }
        }, 1000);

    }

    /**
     * position indexes list_dirs; the task deletes the item on disk and then removes it from the
     * list.
     */
    public void deleteSingleFileMethod(int position) {
        new DeleteSingleFileTask(list_dirs.get(position)).execute();
    }

    /**
     * True when an active network is connected or connecting, false when there is no active
     * network.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Only RESULT_OK is handled: 9 comes from ImportActivity (add button), 5 from MoveFileActivity
     * and 4 from ViewNoteActivity. Each reloads the current folder from disk.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 9) {
                // addCount is only read here; while it stays below 2 every successful import
                // queues the uninstall dialog.
                if (mSharedPrefs.getInt("addCount", 0) < 2)
                    showUninstallDialog();
                // rateCount is checked before its increment, so the rating prompt can appear on
                // the 6th and 9th successful imports, unless neverRate is set.
                if (mSharedPrefs.getInt("rateCount", 0) == 5
                        || mSharedPrefs.getInt("rateCount", 0) == 8) {
                    if (!mSharedPrefs.getBoolean("neverRate", false)) {
                        DialogHelper.showRatingDialog(main,mSharedPrefs);
                    }
                }
                mEdit.putInt("rateCount", mSharedPrefs.getInt("rateCount", 0) + 1);
                mEdit.commit();
                // Both lists are cleared before the reload so the old entries do not linger while
                // the new listing runs.
                list_dirs.clear();
                f_list.clear();
                ToastMessage("File Added");
                getListFilesForCurrent();
                showInterstitial();

            } else if (requestCode == 5) {
                hideHeaderEditView();
                list_dirs.clear();
                f_list.clear();
                ToastMessage("File(s) Moved");
                getListFilesForCurrent();
                showInterstitial();
            } else if (requestCode == 4) {
                list_dirs.clear();
                f_list.clear();
                getListFilesForCurrent();
            }

        }
    }

    /**
     * In selection mode a back press only leaves selection. At the vault root, whose name matches
     * codeWord regardless of case, it goes to the double-press exit. Elsewhere it moves
     * TMP_DIRECTORY to the parent folder and reloads.
     */
    @Override
    public void onBackPressed() {
        if (selecting) {
            hideHeaderEditView();
        } else {
            File current = new File(AppConfig.TMP_DIRECTORY);
            String name = current.getName().toString().trim();
            if (name.equalsIgnoreCase(codeWord)) {
                showExitDialog();
            } else {
                // The parent is stored before the reload, since getListFilesForCurrent lists
                // whatever TMP_DIRECTORY holds when it runs.
                AppConfig.TMP_DIRECTORY = current.getParent();
                isListSelected = false;
                isBackPresed = true;
                Animation anim = AnimationUtils.loadAnimation(main, R.anim.exit);
                anim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        getListFilesForCurrent();
                    }
                });
                // An empty list has nothing to animate out, so the reload starts at once;
                // otherwise it starts when the exit animation ends.
                if (list_dirs.size() <= 0)
                    getListFilesForCurrent();
                else if (isGrid)
                    gv.startAnimation(anim);
                else
                    lv.startAnimation(anim);
            }
        }
    }

    /**
     * Dispatches every header and button click by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlCalc:
                startActivity(new Intent(main, CalculatorActivity.class));
                overridePendingTransition(R.anim.shrink_to_middle, R.anim.grow_from_middle);
                break;
            case R.id.rlEdit:
                showHeaderEditView(-1);
                break;
            case R.id.rlSort:
                showPopup();
                break;
            case R.id.grid_style:
                // Switching style reuses the current list_dirs in a new adapter and does not
                // reread the disk; the two style buttons always show the mode not in use.
                isGrid = true;
                mEdit.putBoolean("isGrid", isGrid);
                mEdit.commit();
                MediaGridAdapter.layout = R.layout.raw_item_grid;
                MediaGridAdapter.isFilledView = false;
                listStyle.setVisibility(View.VISIBLE);
                gridStyle.setVisibility(View.GONE);
                adapter = new MediaGridAdapter(FirstMainActivity.this, list_dirs, false);
                gv.setAdapter(adapter);
                gv.setVisibility(View.VISIBLE);
                lv.setVisibility(View.GONE);
                break;
            case R.id.list_style:
                isGrid = false;
                mEdit.putBoolean("isGrid", isGrid);
                mEdit.commit();
                MediaGridAdapter.layout = R.layout.raw_item_list;
                MediaGridAdapter.isFilledView = false;
                listStyle.setVisibility(View.GONE);
                gridStyle.setVisibility(View.VISIBLE);
                adapter = new MediaGridAdapter(FirstMainActivity.this, list_dirs, false);
                lv.setAdapter(adapter);
                lv.setVisibility(View.VISIBLE);
                gv.setVisibility(View.GONE);
                break;
            case R.id.rlInfo:
                DialogHelper.showUninstallDialog(this, mEdit);
                break;
            case R.id.rlSetting:
                startActivity(new Intent(getApplicationContext(), SettingActivity.class));
                // Opening settings finishes this activity, so returning from settings must start
                // it again.
                finish();
                overridePendingTransition(R.anim.activitychange, android.R.anim.fade_out);
                break;
            case R.id.rlCancel:
                hideHeaderEditView();
                break;
            case R.id.rlRestore:
                // Defaults the restore target to a folder named after the app at the root of
                // external storage.
                if (AppConfig.appDirPath == null)
                    AppConfig.appDirPath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name);
                final ArrayList<String> names = new ArrayList<>();
                final ArrayList<String> paths = new ArrayList<>();
                names.add("Calculator folder (internal memory)");
                paths.add(AppConfig.appDirPath);
                File[] sDir = StorageUtils.getExternalFilesDirs(getApplicationContext(), "Calculator");
                if (sDir != null && sDir.length > 1) {
                    // Strips the app-specific part from the second returned directory to reach the
                    // card's root. Example:
                    // "/storage/ABCD-1234/Android/data/<package>/files/Calculator" becomes
                    // "/storage/ABCD-1234/Calculator".
                    final String path = new File(sDir[1], "").getAbsolutePath().replace("/Android/data/" + getPackageName() + "/files", "");
                    // The card entry is offered only if the package name is gone, meaning the
                    // strip succeeded.
                    if (!path.contains(getPackageName())) {
                        names.add("Calculator folder (external sdcard)");
                        paths.add(path);
                    }
                }
                final Dialog di = new Dialog(this);
                View v = getLayoutInflater().inflate(R.layout.dialog_restore_chooser, null);
                TextView tvTitle = (TextView) v.findViewById(R.id.textView1);
                tvTitle.setTypeface(AppUtils.typeface);
                ListView lv = (ListView) v.findViewById(R.id.lvDirs);
                lv.setAdapter(new PathListAdapter(names, paths, getApplicationContext()));
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        di.dismiss();
                        // The chosen root replaces the current folder's path prefix in restore();
                        // the task resets it to the default afterwards.
                        AppConfig.appDirPath = paths.get(position);
                        // The selection is read when a target is picked, not when the dialog
                        // opened.
                        ArrayList<FileItem> list = adapter.getSelectedModel();
                        if (list.size() < 1) {
                            ToastHelper.show(FirstMainActivity.this, "No items selected to restore");
                        } else {
                            if (AppConfig.appDirPath == null)
                                AppConfig.appDirPath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name);
                            File dir = new File(AppConfig.appDirPath);
                            if (!dir.exists())
                                dir.mkdirs();
                            new RestoreSelectedTask(list).execute();
                        }
                    }
                });
                di.setContentView(v);
                di.show();
                break;
            case R.id.rlMove:
                // Selected paths go to MoveFileActivity; result code 5 then leaves selection mode
                // and reloads the list.
                ArrayList<String> filePaths = adapter.getSelectedPaths();
                if (filePaths.size() > 0) {
                    Intent moveIntent = new Intent(getApplicationContext(), MoveFileActivity.class);
                    moveIntent.putExtra("filePaths", filePaths);
                    startActivityForResult(moveIntent, 5);
                } else
                    ToastMessage("Select atleast one item");

                break;
            case R.id.rlDelete:
                final Dialog d = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
                View v1 = getLayoutInflater().inflate(R.layout.delete_dialog, null);
                TextView tvTitle1 = (TextView) v1.findViewById(R.id.textView1);
                tvTitle1.setTypeface(AppUtils.typeface);
                TextView tvMessage = (TextView) v1.findViewById(R.id.tv_dialogText);
                tvMessage.setTypeface(AppUtils.typeface);
                d.setContentView(v1);
                RippleView rlConfirm = (RippleView) v1.findViewById(R.id.rlConfirm);
                rlConfirm.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                    @Override
                    public void onComplete(RippleView rippleView) {
                        // The selection is read at confirm time; an empty one only shows a toast
                        // and deletes nothing.
                        ArrayList<FileItem> deleteList = adapter.getSelectedModel();
                        d.dismiss();
                        if (deleteList.size() < 1)
                            ToastHelper.show(FirstMainActivity.this, "No items selected to delete");
                        else {
                            new DeleteSelectedTask(deleteList).execute();
                        }
                    }
                });
                RippleView rlCancel = (RippleView) v1.findViewById(R.id.rlCancel);
                rlCancel.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                    @Override
                    public void onComplete(RippleView rippleView) {
                        d.dismiss();
                    }
                });
                d.show();
                break;
            case R.id.add_btn:
                // Result code 9 makes onActivityResult count the import, maybe prompt, and reload
                // the list.
                startActivityForResult(new Intent(getApplicationContext(), ImportActivity.class), 9);
                showInterstitial();
                break;

            default:
                break;
        }

    }

    /**
     * Reads saved display and sort preferences, binds views and listeners, makes sure the vault
     * folder exists, then starts the first listing.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);
        myApp = (MyApp) getApplication();
        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(FirstMainActivity.this);
        // Defaults: list view, oldest first, folders first.
        isGrid = mSharedPrefs.getBoolean("isGrid", false);
        isNewFirst = mSharedPrefs.getBoolean("isNewFirst", false);
        foldersFirst = mSharedPrefs.getBoolean("foldersFirst", true);
        mEdit = mSharedPrefs.edit();
        main = this;
        gridStyle = (FrameLayout) findViewById(R.id.grid_style);
        gridStyle.setOnClickListener(this);
        listStyle = (FrameLayout) findViewById(R.id.list_style);
        listStyle.setOnClickListener(this);
        adview = (NativeExpressAdView) findViewById(R.id.adView);
        vNightMode = findViewById(R.id.viewNightMode);
        AppUtils.setViewNightMode(vNightMode);
        tvLoading = (TextView) findViewById(R.id.textView2);
        tvLoading.setVisibility(View.VISIBLE);
        TextView tvSort = (TextView) findViewById(R.id.textView1);
        tvSort.setTypeface(AppUtils.typeface);
        TextView tvGuide = (TextView) findViewById(R.id.textView3);
        tvGuide.setTypeface(AppUtils.typeface);
        appUse = mSharedPrefs.getInt("appUse", 0);
        // The hint shows while showHintt is unset or true, or once when appUse reaches exactly 10
        // and forgetHint is still false; onDestroy increments appUse.
        if (mSharedPrefs.getBoolean("showHintt", true) || (!mSharedPrefs.getBoolean("forgetHint", false) && appUse == 10)) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    DialogHelper.showForgetDialog(main, mEdit);
                }
            }, 1000);
        }
        manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        tmanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        MediaGridAdapter.isFilledView = false;
        DisplayMetrics display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display);
        // Full screen size is stored in AppConfig, where other code reads it.
        AppConfig.imageHeight = display.heightPixels;
        AppConfig.imageWidth = display.widthPixels;
        rl_header = (RelativeLayout) findViewById(R.id.header);
        rl_header.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        rlAdd = (RelativeLayout) findViewById(R.id.rl_addBtn);
        rl_header_edit = (RelativeLayout) findViewById(R.id.header_edit);
        Log.d("sure", "TMP DIR: " + AppConfig.TMP_DIRECTORY);
        // TMP_DIRECTORY is static, so a non-null folder left from earlier is kept and the listing
        // resumes there.
        if (AppConfig.TMP_DIRECTORY == null)
            AppConfig.TMP_DIRECTORY = getFilesDir() + "/locker1144";

        // mkdirs creates the vault root and any missing parents on first run.
        File dir = new File(AppConfig.TMP_DIRECTORY);
        if (!dir.exists())
            dir.mkdirs();
        add = (FloatingActionButton) findViewById(R.id.add_btn);
        add.setOnClickListener(this);
        findViewById(R.id.rlSort).setOnClickListener(this);
        findViewById(R.id.rlCalc).setOnClickListener(this);
        findViewById(R.id.rlSetting).setOnClickListener(this);
        findViewById(R.id.rlEdit).setOnClickListener(this);
        findViewById(R.id.rlCancel).setOnClickListener(this);
        findViewById(R.id.rlRestore).setOnClickListener(this);
        findViewById(R.id.rlMove).setOnClickListener(this);
        findViewById(R.id.rlDelete).setOnClickListener(this);
        findViewById(R.id.rlInfo).setOnClickListener(this);
        lv = (ListView) findViewById(R.id.listView1);
        lv.setOnItemClickListener(this);
        lv.setOnItemLongClickListener(this);
        gv = (GridView) findViewById(R.id.gridView1);
        gv.setOnItemClickListener(this);
        gv.setOnItemLongClickListener(this);

        // The visible toggle button is the mode that is not in use.
        if (isGrid) {
            listStyle.setVisibility(View.VISIBLE);
            gridStyle.setVisibility(View.GONE);
        } else {
            gridStyle.setVisibility(View.VISIBLE);
            listStyle.setVisibility(View.GONE);
        }
        getListFilesForCurrent();
    }

    /**
     * Counts each destruction of this activity in appUse, which onCreate checks for the hint
     * dialog.
     */
    @Override
    protected void onDestroy() {
        if (mEdit != null) {
            mEdit.putInt("appUse", appUse + 1);
            mEdit.commit();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();

    }

    /**
     * Files open by type; folders become the new current folder. Any exception, such as a stale
     * position, is swallowed.
     */
    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        try {
            FileItem model = list_dirs.get(position);
            // Only files record index; unrecognized files, whose type stays IMAGE_TYPE, also go to
            // the image viewer.
            if (model.isFile) {
                index = position;
                int type = model.type;
                if (type == AppConfig.TEXT_TYPE) {
                    Intent txt = new Intent(getApplicationContext(), ViewNoteActivity.class);
                    txt.putExtra("filePath", model.path);
                    startActivityForResult(txt, 4);
                } else if (type == AppConfig.IMAGE_TYPE) {
                    Intent img = new Intent(getApplicationContext(), ViewImageActivity.class);
                    // The image viewer gets only the file name, not the path.
                    img.putExtra("name", model.fileName);

                    startActivity(img);

                    showInterstitial();
                } else if (type == AppConfig.VIDEO_TYPE) {
                    Intent vid = new Intent(getApplicationContext(), VideoViewNEWActivity.class);
                    vid.putExtra("videoPath", model.path);
                    startActivity(vid);
                    showInterstitial();
                }
            } else {
                // The list is cleared and TMP_DIRECTORY set before the reload, which lists the new
                // folder and animates it in because isListSelected is true.
                MediaGridAdapter.isFilledView = false;
                list_dirs.clear();
                AppConfig.TMP_DIRECTORY = model.path;
                isBackPresed = false;
                isListSelected = true;
                getListFilesForCurrent();
            }

        } catch (Exception e) {
        }
    }

    /**
     * Returns true to consume the long press, so onItemClick does not also fire for the same
     * touch.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        showHeaderEditView(position);
        return true;
    }

    /**
     * Checks one second after pausing, on a Timer thread, whether to leave: any exception during
     * the check is swallowed.
     */
    @Override
    protected void onPause() {
        if (tmanager != null) {
            // Leave the vault when a call rings, another app comes to the front or the screen goes off
            final Timer t = new Timer();
            t.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The timer cancels itself first, so the task runs once and the timer thread
                    // ends.
                    t.cancel();
                    try {
                        // finish is called when a call rings or another package is in front.
                        if (AppUtils.isRinging(tmanager) || !AppUtils.getInActivityProcess(getApplicationContext()).equals(getPackageName())) {
                            finish();
                        }
                        // Screen off also brings up the calculator, so unlocking shows it instead
                        // of the vault.
                        if (!AppUtils.isScreenOn(manager)) {
                            finish();
                            startActivity(new Intent(getApplicationContext(), CalculatorActivity.class));
                        }

                    } catch (Exception e) {
                    }
                }
            }, 1000);
        }
        super.onPause();
    }

    /**
     * Refreshes the night-mode overlay and, only when online with hideAd false, shows and loads
     * the banner and preloads an interstitial.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (vNightMode != null)
            AppUtils.setViewNightMode(vNightMode);
        if (mSharedPrefs == null)
            mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if (isOnline()) {
            if (!mSharedPrefs.getBoolean("hideAd", true)) {
                adview.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder().build();
                adview.loadAd(adRequest);
                try {
                    loadInterstitial();
                } catch (IllegalStateException e) {
                }
            } else {
                // With ads hidden the shared interstitialAd1 is dropped and the banner hidden.
                myApp.interstitialAd1 = null;
                adview.setVisibility(View.GONE);
            }
        } else {
            adview.setVisibility(View.GONE);
        }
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
     * Posts the uninstall dialog 200 ms later on the UI thread.
     */
    void showUninstallDialog() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                DialogHelper.showUninstallDialog(FirstMainActivity.this,mEdit);
            }
        }, 200);
    }

    /**
     * Removes the item from list_dirs by equals, redraws, and shows a delayed toast; it must run
     * on the UI thread.
     */
    public void updateAdapter(FileItem fItem) {
        list_dirs.remove(fItem);
        adapter.notifyDataSetChanged();
        ToastMessage("File Exported");
    }

    /**
     * Same as updateAdapter but with a deletion toast.
     */
    public void updateAdapterDelete(FileItem item) {
        list_dirs.remove(item);
        adapter.notifyDataSetChanged();
        ToastMessage("File Deleted");
    }

    /**
     * Shared by both radio groups: it updates a sort flag, reorders list_dirs in memory without
     * rereading the disk, saves both flags and closes the popup.
     */
    RadioGroup.OnCheckedChangeListener checkListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            switch (checkedId) {
                case R.id.radioNew:
                    isNewFirst = true;
                    break;
                case R.id.radioOld:
                    isNewFirst = false;
                    break;
                case R.id.radioFolders:
                    foldersFirst = true;
                    break;
                case R.id.radioFiles:
                    foldersFirst = false;
                    break;
            }
            ArrayList<FileItem> list_folders = new ArrayList<>();
            ArrayList<FileItem> list_files = new ArrayList<>();
            // Splits the list into folders and files, keeping each group's current order.
            for (FileItem item : list_dirs) {
                if (item.isFile) {
                    list_files.add(item);
                } else
                    list_folders.add(item);
            }
            // A RadioGroup fires only when its checked button changes, so a new/old event is
            // always a real switch and reversing each group flips the order. A folders/files
            // change only regroups.
            if (checkedId == R.id.radioNew || checkedId == R.id.radioOld) {
                if (!list_folders.isEmpty())
                    Collections.reverse(list_folders);
                if (!list_files.isEmpty())
                    Collections.reverse(list_files);
            }
            list_dirs.clear();
            // Example: folders [A, B] and files [x, y] become [x, y, A, B] after choosing files
            // first.
            if (foldersFirst) {
                list_dirs.addAll(list_folders);
                list_dirs.addAll(list_files);
            } else {
                list_dirs.addAll(list_files);
                list_dirs.addAll(list_folders);
            }
            if (isGrid)
                gv.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
            else
                lv.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
            adapter.notifyDataSetChanged();
            mEdit.putBoolean("isNewFirst", isNewFirst);
            mEdit.putBoolean("foldersFirst", foldersFirst);
            mEdit.commit();
            // The popup closes after any single choice.
            window.dismiss();
        }
    };

    /**
     * Deletes the selected items in the background with a progress dialog that counts items, then
     * leaves selection mode and removes them from the list.
     */
    class DeleteSelectedTask extends AsyncTask<Void, Integer, Void> {
        ArrayList<FileItem> listModels;
        ProgressDialog pd;

        public DeleteSelectedTask(ArrayList<FileItem> listModels) {
            this.listModels = listModels;
        }

        @Override
        protected Void doInBackground(Void... params) {
            int count = 0;
            // Folders are emptied first because File.delete fails on a non-empty directory.
            for (FileItem model : listModels) {

                File file = new File(model.path);
                if (!file.isDirectory()) {
                    file.delete();
                } else {
                    deleteFilesIfExists(file);
                    file.delete();
                }
                count++;
                // Progress counts top-level items, so a folder with many files moves the bar by
                // one.
                publishProgress(count);
            }

            return null;
        }

        /**
         * Runs on the UI thread, so list_dirs is changed here and not in doInBackground.
         */
        @Override
        protected void onPostExecute(Void result) {
            try {

                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e) {
            }
            // Selection mode ends before the list is pruned, clearing the adapter's selection
            // state.
            hideHeaderEditView();
            // list_dirs changes on the UI thread, just before the adapter is notified.
            list_dirs.removeAll(listModels);
            adapter.notifyDataSetChanged();
            checkListSize();

            super.onPostExecute(result);
        }

        /**
         * The max is the number of selected items, matching the per-item count published in
         * doInBackground.
         */
        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(FirstMainActivity.this);
            pd.setTitle("Please wait...");
            pd.setMessage("It takes a while, depending on file size");
            pd.setCancelable(false);
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.show();
            pd.setMax(listModels.size());
            super.onPreExecute();
        }

        /**
         * Receives the running item count published per item.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            pd.setProgress(values[0]);
            super.onProgressUpdate(values);
        }
    }

    /**
     * Deletes one item, recursing into folders, behind a progress dialog that gets no updates,
     * then removes it from list_dirs.
     */
    public class DeleteSingleFileTask extends AsyncTask<Void, Void, Void> {

        FileItem model;
        ProgressDialog pd;

        public DeleteSingleFileTask(FileItem model) {
            this.model = model;
        }

        @Override
        protected Void doInBackground(Void... params) {
            File file = new File(model.path);
            if (file.isDirectory()) {
                deleteFilesIfExists(file);
                file.delete();
            } else {
                file.delete();
            }
            return null;
        }

        /**
         * On the UI thread: closes the dialog, removes the item and shows the hint if the list is
         * now empty.
         */
        @Override
        protected void onPostExecute(Void result) {
            try {
                if (pd != null && pd.isShowing())
                    pd.dismiss();
            } catch (Exception e) {
            }
            list_dirs.remove(model);
            adapter.notifyDataSetChanged();
            checkListSize();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(FirstMainActivity.this);
            pd.setTitle("Please wait...");
            pd.setMessage("It takes a while, depending on file size");
            pd.setCancelable(false);
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.show();
            super.onPreExecute();
        }
    }

    /**
     * Moves one vault item to AppConfig.appDirPath, keeping its path relative to the current
     * folder, then removes it from the list and triggers a media scan.
     */
    class RestoreSingleFileTask extends AsyncTask<Void, String, File> {
        ProgressDialog pd;
        FileItem model;
        /**
         * Holds the type of the last restored file, which onPostExecute passes to the media scan.
         */
        String fileType;
        int totalFilesCount;

        /**
         * The count runs on the calling thread before the task starts.
         */
        public RestoreSingleFileTask(FileItem model) {
            this.model = model;
            File dir = new File(model.path);
            getFilesCount(dir);
        }

        /**
         * Counts every entry below the folder, subfolders included. Example: two files and a
         * subfolder holding one file give 4.
         */
        private void getFilesCount(File file) {
            File[] fArray = file.listFiles();
            if (fArray != null) {
                for (int i = 0; i < fArray.length; i++) {
                    totalFilesCount++;
                    if (fArray[i].isDirectory())
                        getFilesCount(fArray[i]);
                }
            }
        }

        /**
         * Moves one file out of the vault. Extension is the lowercase text after the last dot, or
         * the whole name when there is no dot.
         */
        private void restore(File file) {
            String filePath = file.getAbsolutePath();
            String fileName = file.getName().toLowerCase();
            String extension = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
            // Text and unknown files get an empty fileType and are not passed to the media scanner.
            if (extension.equals("jpg") || extension.equals("jpeg") || extension.equals("png") || extension.equals("gif"))
                fileType = "image/*";
            else if (extension.equals("mp4") || extension.equals("3gp") || extension.equals("avi") || extension.equals("mkv") || extension.equals("wmv"))
                fileType = "video/*";
            else
                fileType = "";
            // Maps the vault path onto the restore root. Example: current folder "<root>/Trips",
            // file "<root>/Trips/Beach/a.jpg" and appDirPath "/sdcard/Calc" give
            // "/sdcard/Calc/Beach/a.jpg".
            filePath = filePath.replace(AppConfig.TMP_DIRECTORY, AppConfig.appDirPath);
            File f = new File(filePath);
            if (!f.getParentFile().exists())
                f.getParentFile().mkdirs();
            // renameTo is a fast move but fails across file systems, such as from internal storage
            // to external; the stream copy handles that case.
            boolean isCopySuccess = file.renameTo(f);
            if (!isCopySuccess) {
                try {
                    InputStream in = new FileInputStream(file);
                    OutputStream out = new FileOutputStream(f);
                    byte[] buf = new byte[1024];
                    long copied = 0;
                    int len;
                    // in.available() serves as the file size for the percentage.
                    int size = in.available();
                    while ((len = in.read(buf)) != -1) {
                        copied = copied + len;
                        // Percent of bytes copied so far. Example: size 4096, first 1024-byte read
                        // gives 25.
                        int progstatus = (int) ((copied * 100) / size);
                        publishProgress(String.valueOf(progstatus));
                        out.write(buf, 0, len);
                    }
                    out.flush();
                    out.close();
                    in.close();
                    // The source is removed only after the copy finishes; FileUtils.deleteFile is
                    // the fallback when File.delete fails.
                    if (!file.delete())
                        FileUtils.deleteFile(file);
                    // An empty fileType marks text and unknown files, which are not passed to the
                    // media scanner.
                    if (fileType.length() > 2)
                        AppUtils.scanMedia(getApplicationContext(), f, fileType);
                } catch (Exception e) {
                    try {
                        // Second attempt if the stream copy throws; this path copies without
                        // deleting the source.
                        FileUtils.copyFile(file, f);
                        if (fileType.length() > 2)
                            AppUtils.scanMedia(getApplicationContext(), f, fileType);
                    } catch (IOException e1) {

                        // The failure toast is posted to the UI thread because this runs in
                        // doInBackground.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "Exception,File Export failed..", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }

        }

        /**
         * Restores a folder's files depth first and deletes each subfolder afterwards, which
         * succeeds only if everything in it was moved out.
         */
        private void restoreFilesIfExists(File file) {

            for (File file1 : file.listFiles()) {
                if (file1.isDirectory()) {
                    restoreFilesIfExists(file1);
                    file1.delete();
                } else {
                    restore(file1);
                }
            }
        }

        /**
         * Returns the vault-side File so onPostExecute can pass it to the media scan.
         */
        @Override
        protected File doInBackground(Void... params) {
            File file = new File(model.path);
            if (!file.isDirectory()) {
                restore(file);
            } else {
                if (file.list().length > 0) {
                    restoreFilesIfExists(file);
                    file.delete();
                } else {
                    file.delete();
                }
            }
            return file;
        }

        /**
         * Runs on the UI thread once the move is done.
         */
        @Override
        protected void onPostExecute(File file) {
            try {
                // Resets the restore root to the default external folder, so a card chosen for
                // this restore does not carry over.
                AppConfig.appDirPath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name);
                if (pd != null && pd.isShowing())
                    pd.dismiss();
            } catch (Exception e) {
            }
            // Removes the restored item from the shown list and shows the hint if nothing is left.
            list_dirs.remove(model);
            adapter.notifyDataSetChanged();
            checkListSize();
            AppUtils.scanMedia(getApplicationContext(), file, fileType);
            Toast.makeText(FirstMainActivity.this, "File restored", Toast.LENGTH_LONG).show();
            super.onPostExecute(file);
        }

        /**
         * Uses the Material dialog theme on Lollipop and later; the bar then fills from the string
         * percentages published by restore.
         */
        @SuppressWarnings("deprecation")
        @SuppressLint("NewApi")
        @Override
        protected void onPreExecute() {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                pd = new ProgressDialog(FirstMainActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                pd = new ProgressDialog(FirstMainActivity.this);
            }
            pd.setCancelable(false);
            pd.setTitle("Restoring ...");
            pd.setMessage("please do not press home button or Lock the screen.");
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.show();
            super.onPreExecute();
        }

        /**
         * restore() publishes percentages as strings, so they are parsed back here;
         * ProgressDialog's default max of 100 matches them.
         */
        @Override
        protected void onProgressUpdate(String... values) {
            int prog = Integer.parseInt(values[0]);
            pd.setProgress(prog);
            super.onProgressUpdate(values);
        }
    }

    /**
     * Restores all selected items with a custom dialog showing the item count and a per-file
     * percentage bar, then leaves selection mode and removes them from the list.
     */
    public class RestoreSelectedTask extends AsyncTask<Void, Integer, Void> {
        ArrayList<FileItem> models;
        ProgressDialog pd;
        String fileType;
        long sizeInMb;
        /**
         * count is the 1-based position of the item being restored; total is set in onPreExecute.
         */
        int total, count = 1;
        NumberProgressBar pb;
        TextView tvCount;
        /**
         * Last percentage drawn; -1 means a new file has started.
         */
        int lastProg = -1;

        public RestoreSelectedTask(ArrayList<FileItem> models) {
            this.models = models;
        }

        /**
         * Same move-then-copy logic as RestoreSingleFileTask.restore, with the percentage
         * published as an int.
         */
        private void restore(File file) {
            String filePath = file.getAbsolutePath();
            String fileName = file.getName().toLowerCase();
            String extension = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
            if (extension.equals("jpg") || extension.equals("jpeg") || extension.equals("png") || extension.equals("gif"))
                fileType = "image/*";
            else if (extension.equals("mp4") || extension.equals("3gp") || extension.equals("avi") || extension.equals("mkv") || extension.equals("wmv"))
                fileType = "video/*";
            else
                fileType = "";
            // The current folder's prefix is swapped for the chosen restore root, keeping
            // subfolder structure.
            filePath = filePath.replace(AppConfig.TMP_DIRECTORY, AppConfig.appDirPath);
            File f = new File(filePath);
            if (!f.getParentFile().exists())
                f.getParentFile().mkdirs();
            // renameTo fails across file systems, so the stream copy handles moves from internal
            // to external storage.
            boolean isCopySuccess = file.renameTo(f);
            if (!isCopySuccess) {
                try {
                    InputStream in = new FileInputStream(file);
                    OutputStream out = new FileOutputStream(f);
                    byte[] buf = new byte[1024];
                    long copied = 0;
                    int len;
                    int size = in.available();
                    while ((len = in.read(buf)) != -1) {
                        copied = copied + len;
                        int progstatus = (int) ((copied * 100) / size);
                        publishProgress(progstatus);
                        out.write(buf, 0, len);
                    }
                    out.flush();
                    out.close();
                    in.close();
                    if (!file.delete())
                        FileUtils.deleteFile(file);
                    if (fileType.length() > 2)
                        AppUtils.scanMedia(getApplicationContext(), f, fileType);
                } catch (Exception e) {
                    try {
                        FileUtils.copyFile(file, f);
                        if (fileType.length() > 2)
                            AppUtils.scanMedia(getApplicationContext(), f, fileType);
                    } catch (IOException e1) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "Exception,File Export Failed..", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        }

        /**
         * Walks a folder depth first, restoring files and deleting each subfolder once emptied.
         */
        private void restoreFilesIfExists(File file) {

            for (File file1 : file.listFiles()) {
                if (file1.isDirectory()) {
                    restoreFilesIfExists(file1);
                    file1.delete();
                } else {
                    // Resetting lastProg lets the 0 below through, so the bar restarts for each
                    // file.
                    lastProg = -1;
                    publishProgress(0);
                    restore(file1);
                }
            }
        }

        /**
         * Processes each selected model in order on a worker thread; files and folders go through
         * restore or the recursive walk.
         */
        @Override
        protected Void doInBackground(Void... params) {
            for (FileItem model : models) {
                final File file = new File(model.path);
                // The count label is a view, so it is set on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (file.isDirectory())
                            tvCount.setText(count + "/" + total + "\n" + "(directory)");
                        else
                            tvCount.setText(count + "/" + total);
                    }
                });
                if (!file.isDirectory()) {
                    restore(file);
                } else {
                    // An empty folder is only deleted; a non-empty one is emptied first so its own
                    // delete can succeed.
                    if (file.list().length > 0) {
                        restoreFilesIfExists(file);
                        file.delete();
                    } else {
                        file.delete();
                    }
                }
                // Resets the bar to 0 after each item before moving to the next count.
                lastProg = -1;
                publishProgress(0);
                count++;
            }
            return null;
        }

        /**
         * Resets the restore root, prunes the list, then leaves selection mode through
         * onBackPressed.
         */
        @SuppressLint("LongLogTag")
        @Override
        protected void onPostExecute(Void result) {
            try {
                // The default external folder becomes the restore root again so a card chosen this
                // time does not carry over.
                AppConfig.appDirPath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name);
                try {
                    if (pd != null && pd.isShowing())
                        pd.dismiss();
                } catch (NullPointerException ne) {
                    Log.d("AlertDialod Dissmis Error", ne.toString());
                }
            } catch (Exception e) {
                Log.d("AlertDialod Dissmis Error", e.toString());
            }
            list_dirs.removeAll(models);
            adapter.notifyDataSetChanged();
            checkListSize();
            // Restore starts from selection mode and selecting is still true, so this back press
            // only runs hideHeaderEditView.
            onBackPressed();
            Toast.makeText(FirstMainActivity.this, "Files are restored", Toast.LENGTH_LONG).show();
            showInterstitial();
            super.onPostExecute(result);
        }

        @SuppressWarnings("deprecation")
        @SuppressLint("NewApi")
        @Override
        protected void onPreExecute() {
            // The dialog is shown before setContentView, because showing an AlertDialog-based
            // dialog installs its own layout, which would replace a view set earlier.
            pd = new ProgressDialog(FirstMainActivity.this);
            View v = getLayoutInflater().inflate(R.layout.progress_dialog, null);
            pd.show();
            pd.setContentView(v);
            pd.setCancelable(false);
            pb = (NumberProgressBar) v.findViewById(R.id.progressBar1);
            TextView tvSlide = (TextView) v.findViewById(R.id.textView2);
            TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
            tvTitle.setText("Unhiding..");
            tvCount = (TextView) v.findViewById(R.id.tvCount);
            // total is fixed here from the selection size, and the label starts at 1 of total.
            total = models.size();
            tvCount.setText("1" + "/" + total);
            tvCount.setTypeface(AppUtils.typeface);
            tvSlide.setTypeface(AppUtils.typeface);
            tvSlide.startAnimation(AnimationUtils.loadAnimation(FirstMainActivity.this, R.anim.textslidedown));
            super.onPreExecute();
        }

        /**
         * Draws the per-file percentage from restore and the 0 resets between files.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            // Because lastProg is -1 after a reset, publishing 0 gives 0 - (-1) = 1, which passes
            // the check and moves the bar back to 0.
            int prog = values[0];
            // Only move the bar forward
            if (prog - lastProg > 0) {
                pb.setProgress(prog);
                lastProg = prog;
            }

            super.onProgressUpdate(values);
        }
    }
}
