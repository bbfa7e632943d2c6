/*
 * Shows the image items of the folder listing in a swipeable pager. It also offers a timed
 * slideshow with optional shuffle, a full-screen toggle, and menu actions to delete the current
 * file or move it back to a visible folder. onCreate copies the image-type entries of
 * FirstMainActivity.list_dirs into list and picks the starting page. From then on, the adapter,
 * page callbacks, buttons and slideshow timer all read and move the shared index field. Delete and
 * restore run as background tasks that tell FirstMainActivity.main about the removed item and then
 * finish this screen. A face-down accelerometer action and a delayed check in onPause can leave or
 * close the screen.
 */
package solrirel.calculator.vault;

import app.vault.media.browser.FileItem;
import app.vault.media.browser.FileUtils;
import app.vault.media.browser.ImageLoader;
import app.vault.media.browser.AppConfig;
import app.vault.media.browser.AppUtils;
import app.vault.media.browser.PathListAdapter;
import app.vault.media.browser.ToastHelper;
import app.vault.media.browser.StorageUtils;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import solrirel.calculator.vault.model.MyApp;
import solrirel.calculator.vault.photoviewvault.TrickyViewPager;
import uk.co.senab.photoview.PhotoView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class ViewImageActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	/**
	 * Static handle to the most recently created instance, assigned in onCreate.
	 */
	public static ViewImageActivity act;
	private final static String ISLOCKED_ARG = "isLocked";
	PowerManager manager;
	/**
	 * Destination of the last restore, set by restore and then handed to the media scan.
	 */
	File to;

	TextView tvName;
	RelativeLayout rlBottom;
	ImagePagerAdapter adapter;

	/**
	 * Image-only items; positions here match pager pages, index and totalSlides.
	 */
	ArrayList<FileItem> list;

	SensorManager sensorManager;
	private Sensor accelerometerSensor;
	FrameLayout btnPause;

	TrickyViewPager TrickViewPager;
	/**
	 * Chooses the face-down action, read from "selectedPos": 0 goes to the home screen, 1 launches
	 * the package stored under "Package_Name", 2 opens the URL stored under "URL_Name".
	 */
	public int newPosition;
	String URLInput;
	/**
	 * timeLapse is added to the slideshow period; it is 2000 while shuffle is on and 0 otherwise.
	 */
	int timeLapse = 0, shufflecount = 0;
	private MyApp myApp = null;
	/**
	 * Registered in onCreate only when the "faceDown" preference is set, and unregistered in
	 * onDestroy.
	 */
	private SensorEventListener accelerometerListener = new SensorEventListener() {

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		@Override
		public void onSensorChanged(SensorEvent event) {

			try {
				// values[2] is the z-axis acceleration in m/s², about +9.8 when the device lies
				// face up and about -9.8 when it lies face down.
				float z = event.values[2];
				// Device lies face down
				if (!(z > 9 && z < 10) && z > -10 && z < -9 && !isOpened) {
					isOpened = true;
					if (newPosition == 1) {
						AppConfig.launchApp(getApplicationContext(), getPackageManager(), mSharedPrefs.getString("Package_Name", null));
					}
					if (newPosition == 2) {
						URLInput = mSharedPrefs.getString("URL_Name", null);
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URLInput));
						startActivity(intent);
					}
					if (newPosition == 0) {
						Intent startMain = new Intent(Intent.ACTION_MAIN);
						startMain.addCategory(Intent.CATEGORY_HOME);
						startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(startMain);
					}

				}

			} catch (Exception e) {
			}
		}
	};
	/**
	 * Computes a BitmapFactory inSampleSize from outWidth and outHeight, which a bounds-only
	 * decode fills in; returns 1 when neither side exceeds the request.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
											int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			// Doubles the sample size while both halves still exceed the target, so the result is
			// a power of two that keeps each side at least the requested size. Example: 4000x3000
			// image, 1000x750 request: halves 2000x1500, 1 doubles to 2, then 2000/2 = 1000 is not
			// > 1000, so it stops at 2, giving a 2000x1500 decode.
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display awake while images are viewed; the flag is cleared again in onDestroy.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_pager);

		setSupportActionBar((Toolbar) findViewById(R.id.appbar));
		assert getSupportActionBar() != null;

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		myApp = (MyApp) getApplication();
		act = this;

		random = new Random();
		mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		// The stored value counts half-seconds: the default 2 gives 1000 ms, and a stored 4 gives
		// 2000 ms.
		interval = (mSharedPrefs.getInt("interval", 2)) * 500;
		AppUtils.setViewNightMode(findViewById(R.id.viewNightMode));

		btnShuffle = (CheckBox) findViewById(R.id.btnShuffle);
		btnShuffle.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				ToastHelper.show(ViewImageActivity.this, "Shuffle Images " + (isChecked ? "ON" : "OFF"));
				isShuufle = isChecked;
				// The period is read only when a slideshow is scheduled, so toggling shuffle
				// mid-slideshow changes the order but not the timing.
				timeLapse = isChecked ? 2000 : 0;

			}
		});

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		manager = (PowerManager) getSystemService(POWER_SERVICE);
		// Used by the delayed check in onPause to tell whether the phone is ringing.
		tmanager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

		Intent i = getIntent();
		final String str_image = i.getStringExtra("name");

		findViewById(R.id.btnNext).setOnClickListener(this);
		findViewById(R.id.btnPrevious).setOnClickListener(this);
		btnSlide = (FrameLayout) findViewById(R.id.btn_slideshow);
		btnSlide.setOnClickListener(this);
		btnPause = (FrameLayout) findViewById(R.id.btn_pause);
		btnPause.setOnClickListener(this);

		// The name check runs for every entry, not only images, so index becomes the position in
		// the filtered list of the last image added at that point. With duplicate names the last
		// match wins, and with no match index keeps FirstMainActivity.index.
		list = new ArrayList<>();
		for (FileItem model : FirstMainActivity.list_dirs) {
			if (model.type == AppConfig.IMAGE_TYPE)
				list.add(model);
			if (model.fileName.equals(str_image))
				index = list.size() - 1;
		}
		// Fixed at creation; the tasks that remove items finish the activity rather than updating
		// this count.
		totalSlides = list.size();

		TrickViewPager = (TrickyViewPager) findViewById(R.id.viewPager);
		TrickViewPager.addOnPageChangeListener(this);
		// Passing true draws pages in reverse order; transformerAlpha fades pages by their offset.
		TrickViewPager.setPageTransformer(true, transformerAlpha);
		adapter = new ImagePagerAdapter(this);
		adapter.notifyDataSetChanged();
		TrickViewPager.setAdapter(adapter);

		// Restores only the pager's lock flag on recreation.
		if (savedInstanceState != null) {
			TrickViewPager.setLocked(savedInstanceState.getBoolean(
					ISLOCKED_ARG, false));
		}

		TrickViewPager.setCurrentItem(index);
		rlBottom = (RelativeLayout) findViewById(R.id.rlBottom);

		// Titles longer than 15 characters are cut, e.g. "summer_holiday_photo.jpg" becomes
		// "summer_holiday_..". An empty list makes get throw, leaving a blank title.
		try {
			String name = list.get(index).fileName;
			if (name.length() > 15)
				name = name.substring(0, 15) + "..";
			getSupportActionBar().setTitle(name.toString());
		} catch (Exception e) {
			getSupportActionBar().setTitle("");
		}
		try {
			// Uses the first accelerometer found; on a device without one, get(0) throws and the
			// feature is skipped silently.
			if (mSharedPrefs.getBoolean("faceDown", false)) {
				newPosition = mSharedPrefs.getInt("selectedPos", 0);
				sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
				accelerometerSensor = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
				sensorManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);

			}
		} catch (Exception e) {
		}

		// Called for every touch event, not only taps. Returning false lets the pager and
		// PhotoView still handle swipes and zoom.
		TrickViewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				toggleFullView();
				return false;
			}
		});
		flShuffle = (FrameLayout) findViewById(R.id.flShuffle);
		flShuffle.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mTimer is created with the field, so this cancel works even if no slideshow ever ran.
		mTimer.cancel();
		if (sensorManager != null)
			sensorManager.unregisterListener(accelerometerListener);
		// Shows an already loaded ad, if any, while the screen is being destroyed.
		showInterstitial();
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_delete) {

			try {
				final Dialog d = new Dialog(this,
						android.R.style.Theme_Translucent_NoTitleBar);
				View view = getLayoutInflater().inflate(
						R.layout.delete_dialog, null);
				d.setContentView(view);
				RippleView rlConfirm = (RippleView) view
						.findViewById(R.id.rlConfirm);
				rlConfirm
						.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
							@Override
							public void onComplete(RippleView rippleView) {
								// Acts on the item at index when the user confirms, not when the
								// dialog opened.
								new DeleteTask(list.get(index)).execute();
								d.dismiss();
							}
						});
				RippleView rlCancel = (RippleView) view
						.findViewById(R.id.rlCancel);
				rlCancel.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
					@Override
					public void onComplete(RippleView rippleView) {
						d.dismiss();
					}
				});
				d.show();

			} catch (NumberFormatException eNFE) {
				eNFE.printStackTrace();
			} catch (NoSuchMethodError eNSME) {
				eNSME.printStackTrace();
			} catch (IllegalArgumentException eIAE) {
				eIAE.printStackTrace();
			} catch (NullPointerException eNPE) {
				eNPE.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return true;
		}
		if (id == R.id.action_restore) {

			// Defaults the visible folder to external storage plus the app name when no folder was
			// chosen yet.
			if (AppConfig.appDirPath == null)
				AppConfig.appDirPath = Environment
						.getExternalStorageDirectory()
						+ "/"
						+ getResources().getString(R.string.app_name);
			ArrayList<String> names = new ArrayList<>();
			final ArrayList<String> paths = new ArrayList<>();
			names.add("Calculator folder (internal memory)");
			paths.add(AppConfig.appDirPath);

			// If dirs[1] has the form <card>/Android/data/<package>/files/Calculator, the replace
			// yields <card>/Calculator. The card entry is offered only when the package name no
			// longer appears in the path.
			File[] dirs = StorageUtils.getExternalFilesDirs(
					getApplicationContext(),
					"Calculator");
			if (dirs != null && dirs.length > 1) {
				String str = new File(dirs[1], "").getAbsolutePath().replace(
						"/Android/data/" + getPackageName() + "/files", "");
				if (str.contains(getPackageName()) == false) {
					names.add("Calculator folder (external sdcard)");
					paths.add(str);
				}
			}
			final Dialog di = new Dialog(this);
			View dv = getLayoutInflater().inflate(
					R.layout.dialog_restore_chooser, null);
			((TextView) dv.findViewById(R.id.textView1))
					.setTypeface(AppUtils.typeface);
			ListView lv = (ListView) dv.findViewById(R.id.lvDirs);
			// names and paths are parallel lists, so the clicked position indexes both.
			lv.setAdapter(new PathListAdapter(names, paths, getApplicationContext()));

			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View v, int pos, long arg3) {
					di.dismiss();

					// The chosen folder becomes the app-wide target that restore reads.
					AppConfig.appDirPath = paths.get(pos);
					if (AppConfig.appDirPath == null)
						AppConfig.appDirPath = Environment
								.getExternalStorageDirectory()
								+ "/"
								+ getResources().getString(R.string.app_name);
					File dir = new File(AppConfig.appDirPath);
					if (dir.exists() == false)
						dir.mkdirs();

					try {
						// Restores the item at the current index into the chosen folder.
						new RestoreTask(list.get(index)).execute();

						return;
					} catch (Exception e) {
					}

				}
			});
			di.setContentView(dv);
			di.show();

			return true;
		}
		if (id == R.id.action_tell) {
			try {
				String str = "Hey Check out the Calc Vault, it will hide your all photos, videos or notes also. https://play.google.com/store/apps/details?id="
						+ getPackageName();
				Intent i = new Intent();
				i.setAction(Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(Intent.EXTRA_TEXT, str);
				startActivity(i);
			} catch (NumberFormatException eNFE) {
				eNFE.printStackTrace();
			} catch (NoSuchMethodError eNSME) {
				eNSME.printStackTrace();
			} catch (IllegalArgumentException eIAE) {
				eIAE.printStackTrace();
			} catch (NullPointerException eNPE) {
				eNPE.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

		if (id == R.id.action_more) {
			try {
				try {
					// Tries the store app's market scheme first and falls back to the web page
					// when no activity handles it.
					Intent i = new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://search?q=pub:Sample+Studio"));
					startActivity(i);
				} catch (android.content.ActivityNotFoundException anfe) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse("http://play.google.com/store/search?q=pub:Sample+Studio"));
					startActivity(intent);
				}
			} catch (NoSuchMethodError eNSME) {
				eNSME.printStackTrace();
			} catch (IllegalArgumentException eIAE) {
				eIAE.printStackTrace();
			} catch (NullPointerException eNPE) {
				eNPE.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

		if (id == R.id.action_rate) {
			try {
				String pName = getPackageName();
				try {
					// Same two-step approach: store app first, then the web page on
					// ActivityNotFoundException.
					Intent i = new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + pName));
					startActivity(i);
				} catch (android.content.ActivityNotFoundException anfe) {
					Intent intent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id="
									+ pName));
					startActivity(intent);
				}
			} catch (NoSuchMethodError eNSME) {
				eNSME.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	/**
	 * Keeps index and the title in step while swiping; pos is the leftmost visible page during a
	 * drag.
	 */
	@Override
	public void onPageScrolled(int pos, float arg1, int pix) {
		index = pos;
		try {
			String name = list.get(index).fileName;
			if (name.length() > 15)
				name = name.substring(0, 15) + "..";
			getSupportActionBar().setTitle(name.toString());
		} catch (Exception e) {
			getSupportActionBar().setTitle("");
		}
	}

	@Override
	public void onPageSelected(int arg0) {
	}

	@Override
	protected void onPause() {

		if (tmanager != null) {
			// One-shot timer that cancels itself after a one-second delay, then runs on a
			// background thread. It closes this screen and the main one if a call is ringing or
			// another process is in front. If the screen is off, it also starts CalculatorActivity
			// first.
			final Timer t = new Timer();
			t.schedule(new TimerTask() {

				@Override
				public void run() {
					t.cancel();

					try {

						if (AppUtils.isRinging(tmanager)
								|| !AppUtils.getInActivityProcess(getApplicationContext()).equals(getPackageName())) {
							if (FirstMainActivity.main != null) FirstMainActivity.main.finish();
							finish();

						}
						// Check if the screen is on or off, if off it will close
						// the application.
						if (!(AppUtils.isScreenOn(manager))) {
							Intent myIntent = new Intent(getApplicationContext(), CalculatorActivity.class);
							startActivity(myIntent);
							if (FirstMainActivity.main != null) FirstMainActivity.main.finish();
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();

					}

				}
			}, 1000);
		}
		overridePendingTransition(0, R.anim.exit);
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (mSharedPrefs == null)
			mSharedPrefs = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
		// "hideAd" defaults to true, so ads load only when the preference is explicitly false;
		// otherwise the shared interstitial is cleared.
		if (!mSharedPrefs.getBoolean("hideAd", true))
			loadInterstitial();
		else
			myApp.interstitialAd4 = null;

		super.onResume();
	}

	/**
	 * Works on ad objects held in MyApp so they survive across activities. It creates them lazily
	 * and requests a load only when one is not already loading or loaded. The network follows
	 * adClass.isGoogle, and nothing happens unless isFourth is set.
	 */
	private void loadInterstitial() {

		if (myApp.adClass.isGoogle) {
			if (myApp.adClass.isFourth) {
				if (myApp.mAdRequest == null)
					myApp.mAdRequest = new AdRequest.Builder().build();
				if (myApp.interstitialAd4 == null) {
					myApp.interstitialAd4 = new InterstitialAd(this);
					myApp.interstitialAd4.setAdUnitId(getResources().getString(R.string.full));
				}
				if (!myApp.interstitialAd4.isLoading() && !myApp.interstitialAd4.isLoaded())
					myApp.interstitialAd4.loadAd(myApp.mAdRequest);
			}
		} else {
			if (myApp.adClass.isFourth) {
				if (myApp.finterstitialAd4 == null)
					myApp.finterstitialAd4 = new com.facebook.ads.InterstitialAd(
							this, "YOUR_FB_PLACEMENT_ID");
				if (!myApp.finterstitialAd4.isAdLoaded())
					myApp.finterstitialAd4.loadAd();
			}
		}

	}

	/**
	 * Never starts a load; it shows an ad only if one finished loading earlier through
	 * loadInterstitial.
	 */
	private void showInterstitial() {
		if (!mSharedPrefs.getBoolean("hideAd", true)) {
			if (myApp.adClass.isGoogle) {
				if (myApp.adClass.isFourth) {
					if (myApp.mAdRequest == null)
						myApp.mAdRequest = new AdRequest.Builder().build();
					if (myApp.interstitialAd4 == null) {
						myApp.interstitialAd4 = new InterstitialAd(this);
						myApp.interstitialAd4.setAdUnitId(getResources()
								.getString(R.string.full));
					}

					if (myApp.interstitialAd4.isLoaded()) {
						myApp.interstitialAd4.show();
					}

				}
			} else if (myApp.adClass.isFourth) {
				if (myApp.finterstitialAd4 == null)
					myApp.finterstitialAd4 = new com.facebook.ads.InterstitialAd(
							this, "YOUR_FB_PLACEMENT_ID");

				if (myApp.finterstitialAd4.isAdLoaded()) {
					myApp.finterstitialAd4.show();
				}

			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		showInterstitial();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Moves the file in the background, then on the UI thread drops it from list, updates the main
	 * screen's adapter and closes this viewer.
	 */
	class RestoreTask extends AsyncTask<Void, Void, Void> {
		FileItem model;

		public RestoreTask(FileItem model) {
			this.model = model;
		}

		@Override
		protected Void doInBackground(Void... params) {

			restore(new File(model.path));

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			list.remove(model);
			FirstMainActivity.main.updateAdapter(model);
			finish();
			super.onPostExecute(result);
		}

	}

	/**
	 * Shows a non-cancelable progress dialog, deletes the file in the background, then updates
	 * list and the main screen and closes this viewer.
	 */
	public class DeleteTask extends AsyncTask<Void, Void, Void> {

		ProgressDialog pd;
		FileItem model;

		public DeleteTask(FileItem model) {
			this.model = model;
		}

		@Override
		protected Void doInBackground(Void... params) {
			File file = new File(model.path);
			file.delete();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				if (pd != null && pd.isShowing())
					pd.dismiss();
			} catch (Exception e) {
			}

			list.remove(model);
			FirstMainActivity.main.updateAdapterDelete(model);
			finish();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(ViewImageActivity.this);
			pd.setTitle("Please wait...");
			pd.setMessage("It takes a time, depending on file size");
			pd.setCancelable(false);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.show();
			super.onPreExecute();
		}
	}

	/**
	 * Pager adapter that shows one image file per page
	 */
	class ImagePagerAdapter extends PagerAdapter {

		/**
		 * The context argument is not kept; pages use the activity and application context
		 * directly.
		 */
		public ImagePagerAdapter(Context ctx) {
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int pos) {
			View imageLayout = null;
			String url = list.get(pos).path;
			// Paths ending in "gif" get a plain ImageView so the animation plays; every other
			// image gets a PhotoView for pinch zoom.
			if (url.endsWith("gif")) {
				imageLayout = new ImageView(getApplicationContext());
				imageLayout.setLayoutParams(new LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
				((ImageView) imageLayout).setScaleType(ImageView.ScaleType.CENTER_INSIDE);

				ImageLoader.with(getApplicationContext())
						.load(url)
						.asGif()
						.placeholder(R.drawable.loading_dots)
						.prepare().into(((ImageView) imageLayout));
				container.addView(imageLayout);
			} else {
				imageLayout = new PhotoView(ViewImageActivity.this);
				ImageLoader.with(getApplicationContext())
						.load(url).into(((ImageView) imageLayout));
				container.addView(imageLayout);
			}
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View v, Object o) {
			// Each page object is the view itself, as returned by instantiateItem.
			return v == o;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((ImageView) object);
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

	}

	/**
	 * Moves a file out of the private store into the visible folder by swapping the fileDirs
	 * prefix for appDirPath. For example, "<files>/locker1144/Album/a.jpg" becomes
	 * "<appDirPath>/Album/a.jpg".
	 */
	private void restore(File from) {
		if (AppConfig.appDirPath == null)
			AppConfig.appDirPath = Environment
					.getExternalStorageDirectory()
					+ "/"
					+ getResources().getString(R.string.app_name);

		File dir = new File(AppConfig.appDirPath);
		if (dir.exists() == false)
			dir.mkdirs();
		if (AppConfig.fileDirs == null)
			AppConfig.fileDirs = getFilesDir().getAbsolutePath()
					+ "/" + "locker1144";
		to = new File(from.getAbsolutePath().replace(
				AppConfig.fileDirs, AppConfig.appDirPath));

		// rename fails across filesystems such as internal storage to an sdcard, so it falls back
		// to a copy, and the source is deleted once copied.
		if (from.renameTo(to) == false)
			try {
				FileUtils.copyFile(from, to);
				from.delete();
			} catch (IOException eIOE) {
			}
		// Registers the restored file with the media scanner so galleries can list it.
		AppUtils.scanMedia(getApplicationContext(), to, "image/*");

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.flShuffle:
				// Toggling the checkbox fires its listener, which updates isShuufle and timeLapse.
				btnShuffle.setChecked(!btnShuffle.isChecked());
				break;

			case R.id.btnPrevious:
				// Back is blocked at the first slide; with shuffle the new index is random in
				// 0..totalSlides-1.
				if (index > 0) {
					if (isShuufle)
						index = random.nextInt(totalSlides);
					else
						index--;
					TrickViewPager.setCurrentItem(index);
				}
				break;

			case R.id.btnNext:
				// Forward is blocked at the last slide, and the move is animated.
				if (index < totalSlides - 1) {
					if (isShuufle)
						index = random.nextInt(totalSlides);
					else
						index++;
					TrickViewPager.setCurrentItem(index, true);
				}
				break;

			case R.id.btn_pause:
				mTask.cancel();
				mTimer.cancel();
				btnSlide.setVisibility(View.VISIBLE);
				btnPause.setVisibility(View.GONE);
				break;

			// Starts a slideshow, first hiding the toolbar and bottom bar if they are showing.
			case R.id.btn_slideshow:

				if (getSupportActionBar().isShowing())
					toggleFullView();

				TrickViewPager.startAnimation(AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.fade_in));

				// A cancelled Timer rejects new tasks, so each start needs a fresh Timer.
				mTimer = new Timer();
				mTask = new TimerTask() {
					@Override
					public void run() {

						// The pager and views must be changed on the main thread, so the timer
						// tick posts its work there.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The post-increment shows the page at index, then advances. With
								// three slides starting at 0, ticks show 0, 1 and 2. When index
								// reaches 3, it steps back to 2, the timer stops and the controls
								// return.
								if (index >= totalSlides) {

									index--;
									mTask.cancel();
									mTimer.cancel();
									if (!getSupportActionBar().isShowing())
										toggleFullView();
									btnSlide.setVisibility(View.VISIBLE);
									btnPause.setVisibility(View.GONE);
								} else if (isShuufle) {
									try {
										index = random
												.nextInt(totalSlides);
										TrickViewPager.setCurrentItem(index,
												true);
									} catch (Exception e) {
									}
								} else
									TrickViewPager.setCurrentItem(index++, true);
							}
						});
					}
				};
				// The first tick comes after interval, then every interval + timeLapse; with
				// interval 1000 and shuffle on, that is every 3000 ms.
				mTimer.scheduleAtFixedRate(mTask, interval, interval
						+ timeLapse);
				btnSlide.setVisibility(View.GONE);
				btnPause.setVisibility(View.VISIBLE);

				break;
		}
	}

	/**
	 * The starting page defaults to FirstMainActivity.index until onCreate finds the named file.
	 */
	int height, width, index = FirstMainActivity.index, interval, totalSlides;

	CheckBox btnShuffle;
	private FrameLayout flShuffle;
	FrameLayout btnSlide;
	TimerTask mTask;
	Timer mTimer = new Timer();
	Random random;

	SharedPreferences mSharedPrefs;
	/**
	 * isShuufle mirrors the shuffle checkbox and is read by the buttons and the slideshow tick.
	 */
	boolean isOpened, isShuufle;
	TelephonyManager tmanager;

	/**
	 * Switches between full view and normal view, decided by whether the toolbar is showing. The
	 * toolbar and bottom bar hide or show only when the fade ends. On Lollipop and later, the
	 * status bar turns black in full view and back to the primary dark color otherwise.
	 */
	public void toggleFullView() {
		Animation animFadeOut = AnimationUtils.loadAnimation(ViewImageActivity.this,
				android.R.anim.fade_out);
		Animation animFadeIn = AnimationUtils.loadAnimation(ViewImageActivity.this,
				android.R.anim.fade_in);

		// fillAfter keeps the faded-out bar transparent after the animation, in addition to
		// marking it GONE.
		animFadeOut.setFillAfter(true);
		animFadeIn.setFillAfter(true);

		animFadeOut.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation paramAnimation) {
			}

			@Override
			public void onAnimationRepeat(Animation paramAnimation) {
			}

			@Override
			public void onAnimationEnd(Animation paramAnimation) {
				getSupportActionBar().hide();
				rlBottom.setVisibility(View.GONE);
			}
		});

		animFadeIn.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation paramAnimation) {
			}

			@Override
			public void onAnimationRepeat(Animation paramAnimation) {
			}

			@Override
			public void onAnimationEnd(Animation paramAnimation) {
				getSupportActionBar().show();
				rlBottom.setVisibility(View.VISIBLE);
			}
		});

		if (getSupportActionBar().isShowing()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(Color.BLACK);
			}
			rlBottom.startAnimation(animFadeOut);

		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
			}
			rlBottom.startAnimation(animFadeIn);

		}
	}

	/**
	 * Pages more than one width away are invisible. Within that range, alpha falls linearly from 1
	 * at the center to 0.3 at an offset of ±1; an offset of 0.5 gives 0.3 + 0.7 × 0.5 = 0.65.
	 */
	ViewPager.PageTransformer transformerAlpha = new ViewPager.PageTransformer() {
		public float MinAlpha = 0.3f;

		@Override
		public void transformPage(View page, float position) {
			if (position < -1 || position > 1) {
				page.setAlpha(0);
			} else {
				page.setAlpha((MinAlpha + (1 - MinAlpha) * (1 - Math.abs(position))));
			}
		}
	};


}
