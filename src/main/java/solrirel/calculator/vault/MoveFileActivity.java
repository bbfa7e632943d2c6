/*
 * Lets the user pick a destination folder inside the vault and moves one or several files there by
 * renaming them. Browsing starts at AppConfig.fileDirs, and each tap on a folder or back press
 * changes currentDirs and reruns LoadDirectoriesTask. That task lists the folder off the main
 * thread into the static list_dirs and then rebuilds the list adapter. The caller passes either a
 * single "filePath" extra or a "filePaths" list, and gets RESULT_OK after a move or
 * RESULT_CANCELED otherwise. While paused, a one-second timer closes the screen on a call, when
 * the app leaves the foreground, or when the screen goes off.
 */
package solrirel.calculator.vault;

import app.vault.media.browser.FileItem;
import app.vault.media.browser.ToastHelper;
import app.vault.media.browser.AppConfig;
import app.vault.media.browser.AppUtils;
import app.vault.media.browser.MediaGridAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class MoveFileActivity extends Activity implements AdapterView.OnItemClickListener{
	ListView lv;
	String currentDirs  = AppConfig.fileDirs;
	String srcPath;
	/**
	 * Files to move in a batch; onCreate replaces this with the "filePaths" extra, or with an
	 * empty list so the Move button falls back to srcPath.
	 */
	ArrayList<String> paths  = new ArrayList<>();
	/**
	 * Static, and written by the background task before onPostExecute hands it to the adapter.
	 */
	public static ArrayList<FileItem> list_dirs = new ArrayList<>();
	TextView tvLoading ;
	private SharedPreferences mSharedPrefs;
	MediaGridAdapter adapter;

	// Name of the vault root folder; going back from it closes the picker
	private String codeWord = "locker1144";
	/**
	 * Loaded in onResume only when ads are enabled; null otherwise.
	 */
	private InterstitialAd iad;
	private String absPath;

	@Override
	public void onBackPressed() {

		// Walks one level up per press, and only a folder whose name equals codeWord (ignoring
		// case and surrounding spaces) ends the picker; for example /x/locker1144/a/b takes three
		// presses: b to a, a to locker1144, then cancel.
		if(currentDirs!=null){
			File file = new File(currentDirs);
			if(file.getName().toString().trim().equalsIgnoreCase(codeWord)){
				setResult(RESULT_CANCELED);
				finish();
			}else {
				currentDirs = file.getParent();
				initLoader();
			}
		}
		else{
			Toast.makeText(getApplicationContext(), "Error. try again", Toast.LENGTH_LONG).show();
			setResult(RESULT_CANCELED);
			finish();

			if (iad != null && iad.isLoaded()) {
				iad.show();
			}
		}
	}

	private void initLoader() {
		// A fresh task is created on each call, since an AsyncTask instance can be executed only
		// once.
		new LoadDirectoriesTask().execute();
	}

	PowerManager manager;
	TelephonyManager tmanager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_move_file);
		findViewById(R.id.rl_header_content).setBackgroundColor(
				getResources().getColor(
						R.color.colorPrimary
				));
		mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		AppUtils.setViewNightMode(findViewById(R.id.viewNightMode));
		// tvLoading must be found before initLoader, because onPreExecute runs at once on this
		// thread; lv may be found later, as onPostExecute is posted to the main thread and cannot
		// run until onCreate returns.
		tvLoading = (TextView) findViewById(R.id.textView2);

		manager = (PowerManager)getSystemService(Context.POWER_SERVICE);
		tmanager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);

		initLoader();
		lv = (ListView) findViewById(R.id.listView1);
		lv.setOnItemClickListener(this);

		findViewById(R.id.rlCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		findViewById(R.id.rlMove).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Batch mode: each file is renamed into currentDirs under its own name, and the
				// result is OK whatever renameTo returns.
				if (paths.size() > 0) {
					for (String p : paths) {
						File fsrc = new File(p);
						File fdest = new File(currentDirs + "/"
								+ fsrc.getName());
						fsrc.renameTo(fdest);
					}
					setResult(RESULT_OK);
					finish();

				} else {

					// Single-file mode: the result is set only when renameTo succeeds, and a false
					// return is reported as source and destination being the same folder.
					File fsrc = new File(srcPath);
					File fdest = new File(currentDirs + "/"
							+ fsrc.getName());

					if (fsrc.renameTo(fdest)) {
						setResult(RESULT_OK);
						finish();
					}else
					ToastHelper.show(MoveFileActivity.this,"Source and Destination is same.Please select another folder.");
				}
			}
		});
		srcPath = getIntent().getStringExtra("filePath");

        paths = getIntent().getStringArrayListExtra("filePaths");
		if(paths == null){
			paths = new ArrayList<String>();
		}

		((TextView)findViewById(R.id.textView1)).setTypeface(AppUtils.typeface);
		((TextView)findViewById(R.id.textView2)).setTypeface(AppUtils.typeface);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FileItem item = (FileItem) parent.getItemAtPosition(position);

		// Only folders can be entered; tapping a file leaves currentDirs unchanged.
		if(item.isFile){
			try {
				Toast.makeText(getApplicationContext(), "Select Directory or Paste here", Toast.LENGTH_LONG).show();
			} catch (Exception e) {
			}

		}else {
			currentDirs = item.path;
			initLoader();
		}
	}
	class LoadDirectoriesTask extends AsyncTask<Void, Void, Void> {

		// Directories first, then files typed by their extension
		private ArrayList<FileItem> getDirList(String dirPath) {

			ArrayList<FileItem> list = new ArrayList<>();

			File f = new File(dirPath);
			File[] files = f.listFiles();

			// Two passes keep all folders ahead of all files, each group in the order listFiles
			// returns.
			for(File file : files) {

				if (file.isDirectory()) {
					absPath = file.getAbsolutePath();
					// The display name is the text after the last slash, e.g. /v/locker1144/trip
					// gives trip.
					list.add(new FileItem(absPath, false, absPath.substring(absPath.lastIndexOf("/") + 1, absPath.length()) ,false ,AppConfig.FILE_TYPE));
				}

			}
			for(File file : files) {
				if (!file.isDirectory()) {
					absPath = file.getAbsolutePath();
					String name = absPath.substring(absPath.lastIndexOf("/")+1,absPath.length());
					// A file whose suffix matches none of the checks below keeps IMAGE_TYPE but is
					// not previewable. The checks are case-sensitive except for the listed
					// upper-case image suffixes, so photo.Jpg falls to that default while clip.mkv
					// becomes a previewable VIDEO_TYPE.
					int type = AppConfig.IMAGE_TYPE;
					boolean isPreviewable = false;
					if(absPath.endsWith("jpg") || absPath.endsWith("jpeg")|| absPath.endsWith("JPG") || absPath.endsWith("JPEG") || absPath.endsWith("PNG") || absPath.endsWith("png") || absPath.endsWith("gif")){
						type = AppConfig.IMAGE_TYPE;
						isPreviewable = true;
					}else if(absPath.endsWith("mp4") || absPath.endsWith("3gp") || absPath.endsWith("avi") || absPath.endsWith("mkv")){
						type = AppConfig.VIDEO_TYPE;
						isPreviewable = true;
					}else if(absPath.endsWith("txt")){
						type = AppConfig.TEXT_TYPE;
					}
					list.add(new FileItem(absPath, true,name,isPreviewable ,type));
				}
			}
			return list;

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// A null path or one of length 0 or 1, such as "/", is replaced by the locker1144
			// folder under the app's private files directory.
			if (currentDirs != null && currentDirs.length() > 1) {
				try {
					list_dirs = getDirList(currentDirs);
				} catch (NullPointerException e) {
					e.printStackTrace();
					finish();
				} catch (Exception e) {
					e.printStackTrace();
					finish();
				}
			} else {
				list_dirs = getDirList(getFilesDir()+"/locker1144");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The static layout is set before the adapter is built so that the adapter uses the
			// list-row layout.
			MediaGridAdapter.layout = R.layout.raw_item_list;
			adapter = new MediaGridAdapter(MoveFileActivity.this,list_dirs,true);
			lv.setVisibility(View.VISIBLE);
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(MoveFileActivity.this);
			tvLoading.setVisibility(View.GONE);
			// An empty folder shows the prompt to move files here instead of a blank list.
			if(adapter.getCount()<1) {
				Log.d("sure","list empty");
				tvLoading.setVisibility(View.VISIBLE);
				tvLoading.setText("Move Here...");
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			tvLoading.setVisibility(View.VISIBLE);
			tvLoading.setText("Loading Directories...");
			super.onPreExecute();
		}



	}
	@Override
	protected void onPause() {
		// The checks are deferred by one second, and run cancels its own timer so that the timer
		// thread ends after this single task.
		if (tmanager != null) {
			// Close the vault on an incoming call, when another app comes up or the screen goes off
			Timer t = new Timer();
			t.schedule(new TimerTask() {
				@Override
				public void run() {
					t.cancel();
					try {

						// Both conditions can hold in one run, and any exception from the checks
						// is swallowed inside the timer thread.
						if (AppUtils.isRinging(tmanager) ||
								!AppUtils.getInActivityProcess(getApplicationContext()).equals(getPackageName())
								) {
							if (FirstMainActivity.main != null) FirstMainActivity.main.finish();
							finish();
						}
						if (!AppUtils.isScreenOn(manager)) {

							// When the screen is off, the calculator screen is started before this
							// screen and the main screen are finished.
							Intent intent = new Intent(getApplicationContext(), CalculatorActivity.class);

							startActivity(intent);
							if (FirstMainActivity.main != null) FirstMainActivity.main.finish();
							finish();
						}

					} catch (Exception e) {
					}
				}
			}, 1000);
		}
		overridePendingTransition(R.anim.slideup, R.anim.slidedown);

		super.onPause();

	}

	@Override
	protected void onResume() {
		overridePendingTransition(R.anim.slideup, R.anim.slidedown);
		if (mSharedPrefs == null) {
			mSharedPrefs = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
		}

		// hideAd defaults to true, so the interstitial loads only after that preference has been
		// stored as false.
		if (!mSharedPrefs.getBoolean(
				"hideAd", true)) {

			// Create the interstitial.
			iad = new InterstitialAd(getApplicationContext());
			iad.setAdUnitId(getResources().getString(R.string.full));

			// Create ad request.
			AdRequest adRequest = new AdRequest.Builder().build();

			// Begin loading your interstitial.
			iad.loadAd(adRequest);

		} else {
			iad = null;
		}
		super.onResume();

	}




	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}


}
