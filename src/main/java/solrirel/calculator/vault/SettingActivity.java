/*
 * Hosts the settings screen of the calculator vault: restores stored switch states from default
 * SharedPreferences, writes each change back, and opens the password, unlock and interval screens
 * or dialogs. Row clicks in onClick toggle the matching switch, so every preference write goes
 * through onCheckedChanged. The optional BillingProcessor reports the ad-free purchase through the
 * listener callbacks, which store "hideAd"; onResume, onBackPressed and the interstitial helpers
 * read it back. A face-down accelerometer listener is registered and unregistered in step with
 * isFaceOn. onPause and onStop each schedule a one-second check that closes the vault when a call
 * rings, another app is in front, or the screen is off.
 */
package solrirel.calculator.vault;

import app.vault.media.browser.AppConfig;
import app.vault.media.browser.AppUtils;
import app.vault.media.browser.common.util.BillingProcessor;
import app.vault.media.browser.common.util.BillingProcessor.BillingListener;
import app.vault.media.browser.DialogHelper;
import app.vault.media.browser.common.util.ProductDetails;
import app.vault.media.browser.common.util.PurchaseDetails;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;

import solrirel.calculator.vault.model.MyApp;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SettingActivity extends AppCompatActivity implements BillingListener, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * Filled from string resources in onCreate before the BillingProcessor is built, so billing
     * calls made before onCreate would see these initial values.
     */
    private static String LICENSE_KEY = "";
    private static String MERCHANT_ID = null;
    private static String PRODUCT_ID = null;
    /**
     * Static handle to the most recently created instance, set in onCreate and passed to AppUtils
     * and DialogHelper where an activity is needed.
     */
    public static SettingActivity act;
    public int Oldposition;
    /**
     * Chooses what the face-down gesture does: 1 launches the stored package, 2 opens the stored
     * URL, 0 (the default) goes to the home screen.
     */
    public int newPosition;
    PowerManager manager;
    TelephonyManager tmanager;
    SharedPreferences prefs;
    SwitchCompat faceBtn, fingerBtn, equalBtn, vib, sound, nightBtn;
    View vNightMode;
    TextView tvIntervalTime;
    boolean value = false;
    /**
     * isFaceOn mirrors the face-down switch and decides whether the accelerometer listener is
     * registered; isOpened latches to true after the first face-down action, so within one
     * instance the gesture acts once.
     */
    boolean isFaceOn, isOpened;
    String UrlName, URLInput;
    int appUse;
    ActivityManager amanager;
    SensorManager sensorManager;
    boolean accelerometerPresent;
    /**
     * Single editor shared by every handler; each write is followed by commit so values reach
     * storage at once.
     */
    SharedPreferences.Editor edit;
    View.OnClickListener fingerNotSupportClickListener;
    int index;
    /**
     * Null when AppConfig.isServiceAvailable was false at creation, which purchaseAdFree and
     * onActivityResult check for.
     */
    private BillingProcessor billingProcessor;
    private FrameLayout rlAdFree;
    private String PackageName;
    private MyApp myApp = null;
    //finger
    private KeyguardManager keyguardManager;
    private FingerprintManager fingerprintManager;
    private Sensor accelerometerSensor;
    private SensorEventListener accelerometerListener;

    /**
     * Preloads the interstitial kept on MyApp so showInterstitial can display it later, creating
     * the ad object lazily on first use.
     */
    private void loadInterstitial() {
        // The Google branch needs both flags; with isSeven alone the Facebook interstitial is
        // used, and with isSeven false nothing loads.
        if (myApp.adClass.isGoogle && myApp.adClass.isSeven) {
            /*admob fullscreenad*/
            if (myApp.mAdRequest == null) {
                myApp.mAdRequest = new AdRequest.Builder().build();
            }
            if (myApp.interstitialAd7 == null) {
                myApp.interstitialAd7 = new com.google.android.gms.ads.InterstitialAd(this);
                myApp.interstitialAd7.setAdUnitId(getResources().getString(R.string.full));
            }
            // Skips a new request while one is in flight or an ad is already waiting, so repeated
            // onResume calls don't stack loads.
            if (!myApp.interstitialAd7.isLoading() && !myApp.interstitialAd7.isLoaded()) {
                myApp.interstitialAd7.loadAd(myApp.mAdRequest);
            }
        } else if (myApp.adClass.isSeven) {

            // The Facebook interstitial is built once and reused from MyApp across activity
            // instances.
            if (myApp.finterstitialAd7 == null) {
                myApp.finterstitialAd7 = new com.facebook.ads.InterstitialAd(this, "YOUR_FACEBOOK_PLACEMENT_ID");

            }
            if (!myApp.finterstitialAd7.isAdLoaded()) {
                myApp.finterstitialAd7.loadAd();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void openIntervalChooser() {
        // Labels and seconds are parallel arrays, so the tapped index picks both; choosing "1 min"
        // stores 60, which onCreate later shows as "60 sec".
        final CharSequence options[] = new CharSequence[]{"1 sec", "2 sec", "4 sec", "8 sec", "20 sec", "40 sec", "1 min"};
        final int timeInSecs[] = new int[]{1, 2, 4, 8, 20, 40, 60};
        AlertDialog.Builder builder;
        // The Material alert theme exists only from Lollipop on; older devices get the default
        // dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle("Select Slideshow Interval");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                tvIntervalTime.setText(options[which]);
                // The interval is stored in seconds and read back in onCreate with a default of 2.
                edit.putInt("interval", timeInSecs[which]);
                edit.commit();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showInterstitial() {
        // A missing "hideAd" counts as ad-free, so ads appear only after false has been stored,
        // for example by onBillingInitialized with no purchase.
        if (!prefs.getBoolean("hideAd", true)) {
            if (myApp.adClass.isGoogle && myApp.adClass.isSeven) {
                if (myApp.mAdRequest == null) {
                    myApp.mAdRequest = new AdRequest.Builder().build();
                }
                if (myApp.interstitialAd7 == null) {
                    myApp.interstitialAd7 = new com.google.android.gms.ads.InterstitialAd(this);
                    myApp.interstitialAd7.setAdUnitId(getResources().getString(R.string.full));
                }
                // Only an already loaded ad is shown; an unloaded one is skipped rather than
                // waited for.
                if (myApp.interstitialAd7.isLoaded()) {
                    myApp.interstitialAd7.show();
                }
            } else if (myApp.adClass.isSeven) {

                if (myApp.finterstitialAd7 == null) {
                    myApp.finterstitialAd7 = new com.facebook.ads.InterstitialAd(this, "YOUR_FACEBOOK_PLACEMENT_ID");
                }
                if (myApp.finterstitialAd7.isAdLoaded()) {
                    myApp.finterstitialAd7.show();
                }
            }
        }
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Request code 654 carries the pattern reset result, reported as a toast for RESULT_OK or
        // any other code.
        if (requestCode == 654) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(getApplicationContext(), "Pattern has been Reset",
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "Unsuccessful",
                        Toast.LENGTH_LONG).show();
            }
        }

        // The billing processor sees the result first when it exists; super.onActivityResult runs
        // whether or not it handled it.
        if (billingProcessor != null && billingProcessor.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
        else super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the main screen is started again with the custom
        // transition.
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(), FirstMainActivity.class));
        overridePendingTransition(R.anim.activitychange, 0);
        // showInterstitial repeats this check, so the ad also depends on a loaded interstitial.
        if (!prefs.getBoolean("hideAd", true)) {
            showInterstitial();
        }
    }

    @Override
    public void onBillingError(int arg0, Throwable throwable) {
    }

    @Override
    public void onBillingInitialized() {
        // Purchase details are looked up only after the processor reports it is ready; a null
        // listing leaves stored price and "hideAd" untouched.
        ProductDetails purchaseListingDetails = billingProcessor.getPurchaseListingDetails(PRODUCT_ID);
        if (purchaseListingDetails != null) {
            Log.d("main", purchaseListingDetails.price);
            boolean isPurchased = billingProcessor.isPurchased(PRODUCT_ID);
            edit.putString("price", purchaseListingDetails.price);
            // Ties ad hiding to purchase status, so a stored "hideAd" of true is reset to false
            // when the product is not owned.
            edit.putBoolean("hideAd", isPurchased);
            edit.commit();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each case stages its preference on the shared editor; the commit after the switch saves
        // it, and the face case also commits inside.
        switch (buttonView.getId()) {
            case R.id.night_btn:
                AppUtils.isNightMode = isChecked;
                edit.putBoolean("isNightMode", isChecked);
                // Turning night mode off only fades the overlay to alpha 0, while turning it on
                // makes it visible first so the fade-in can be seen.
                if (!isChecked) {
                    vNightMode.animate().alpha(0f);
                } else {
                    vNightMode.setVisibility(View.VISIBLE);
                    vNightMode.animate().alpha(1f);
                }
                break;
            case R.id.equal_btn:
                edit.putBoolean("needEqual", isChecked);
                if (isChecked) {
                    Toast.makeText(getApplicationContext(), "Remember to press = button after enter correct password into calculator", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.finger_btn:
                edit.putBoolean("isFinger", isChecked);
                if (!isChecked) {
                    Toast.makeText(getApplicationContext(), "Fingerprint Disabled", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Fingerprint enabled for calculator and App lock", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.face_btn:
                if (isChecked) {
                    // Without an accelerometer the switch is forced back off; that
                    // setChecked(false) re-enters this method through the else branch, which
                    // stores "faceDown" false and unregisters the listener.
                    if (!accelerometerPresent) {
                        Toast.makeText(getApplicationContext(), "Accelerometer sensor is not preset to avail this function.", Toast.LENGTH_LONG).show();
                        faceBtn.setChecked(false);
                        break;
                    } else {
                        edit.putBoolean("faceDown", true);
                        edit.commit();
                        // isFaceOn follows the switch, so onStop and onResume match this registration.
                        isFaceOn = true;
                        sensorManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
                    }
                } else {
                    // Turning face-down off stores the flag and stops the listener at once.
                    edit.putBoolean("faceDown", false);
                    edit.commit();
                    isFaceOn = false;
                    sensorManager.unregisterListener(accelerometerListener);
                }
                break;
            case R.id.sound_btn:
                edit.putBoolean("sound_flag", isChecked);
                break;
            case R.id.vib_btn:
                edit.putBoolean("vib_flag", isChecked);
                break;
        }
        // One commit covers every case, including the sound and vibration flags that only stage a
        // value.
        edit.commit();
    }

    @Override
    public void onClick(View v) {
        // Row clicks flip the switch inside the row, which calls onCheckedChanged, so a row tap
        // and a direct switch tap store the same value.
        switch (v.getId()) {
            case R.id.rlSound:
                sound.setChecked(sound.isChecked() ? false : true);
                break;
            case R.id.rlVib:
                vib.setChecked(vib.isChecked() ? false : true);
                break;
            case R.id.rlFaceDown:
                faceBtn.setChecked(faceBtn.isChecked() ? false : true);
                break;
            case R.id.rlEqual:
                equalBtn.setChecked(equalBtn.isChecked() ? false : true);
                break;
            case R.id.rlNightMode:
                nightBtn.setChecked(nightBtn.isChecked() ? false : true);
                break;
            case R.id.rlFingerMode:
                // rlFingerMode reaches this handler only when onCreate found fingerprint hardware,
                // a secure lock screen and enrolled fingerprints.
                fingerBtn.setChecked(fingerBtn.isChecked() ? false : true);
                break;
            case R.id.rl_changePassword:
                startActivity(new Intent(getApplicationContext(), ChangePasscodeActivity.class));
                overridePendingTransition(R.anim.activitychange, 0);
                break;
            case R.id.rl_interval:
                openIntervalChooser();
                break;
            case R.id.rl_unlockSetting:
                startActivity(new Intent(getApplicationContext(), UnlockSettingActivity.class));
                break;
            case R.id.rl_readApp:
                // The shared editor is handed to the dialog, which can write preferences through
                // it.
                DialogHelper.showUninstallDialog(this, edit);
                break;
            case R.id.rl_rateApp:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                break;
            case R.id.rlAdFree:
                purchaseAdFree();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById below, and the toolbar set as action
        // bar before getSupportActionBar is used.
        setContentView(R.layout.activity_setting);
        Toolbar toolbar = (Toolbar) findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        assert (getSupportActionBar() != null);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Settings");
        myApp = (MyApp) getApplication();

        // Resource strings fill the billing constants before BillingProcessor is created with
        // them.
        LICENSE_KEY = getResources().getString(R.string.lic_key);
        MERCHANT_ID = getResources().getString(R.string.billing_id);
        PRODUCT_ID = getResources().getString(R.string.prod_id);
        if (AppConfig.isServiceAvailable) {
            billingProcessor = new BillingProcessor(this, LICENSE_KEY, MERCHANT_ID, this);
        }
        // Shared by rows whose feature is unavailable; each row stores its own message as the view
        // tag, and this listener toasts that tag.
        fingerNotSupportClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*If device was not support finger*/
                String message = (String) v.getTag();
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        };
        // Reads only the z axis of gravity; the action runs only when z is strictly between -10
        // and -9, which is the reading for a phone lying screen down.
        accelerometerListener = new SensorEventListener() {

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }

            @Override
            public void onSensorChanged(SensorEvent event) {
                float z = event.values[2];
                // Worked case: z = -9.5 passes both tests and reaches the action; z = 9.8 or z =
                // -8.0 returns without doing anything.
                if (!(z > 9.0f && z < 10.0f)) {
                    // only acts when the phone lies face down
                    if (z <= -10.0f || z >= -9.0f) {
                        return;
                    }
                    // Setting isOpened first keeps later sensor events from repeating the launch
                    // while the phone stays face down.
                    if (!isOpened) {
                        isOpened = true;
                        if (newPosition == 1) {
                            // The target package comes from the "Package_Name" preference;
                            // AppConfig.launchApp receives null when none was stored.
                            AppConfig.launchApp(getApplicationContext(), getPackageManager(), prefs.getString("Package_Name", null));
                        }
                        if (newPosition == 2) {
                            URLInput = prefs.getString("URL_Name", null);
                            // The URL stored under "URL_Name" is opened in whatever app handles
                            // ACTION_VIEW for it.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URLInput)));
                            value = true;
                            newPosition = 2;
                        }
                        if (newPosition == 0) {
                            // A HOME intent with FLAG_ACTIVITY_NEW_TASK sends the user to the
                            // launcher, hiding the vault.
                            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                            homeIntent.addCategory(Intent.CATEGORY_HOME);
                            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(homeIntent);
                        }
                    }
                }
            }
        };
        act = this;
        amanager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        tmanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        edit = prefs.edit();
        // Use count read here and written back incremented in onDestroy, one step per activity
        // instance.
        appUse = prefs.getInt("appUse", 0);
        vNightMode = findViewById(R.id.viewNightMode);
        findViewById(R.id.rl_changePassword).setOnClickListener(this);
        findViewById(R.id.rl_unlockSetting).setOnClickListener(this);
        findViewById(R.id.rlNightMode).setOnClickListener(this);
        findViewById(R.id.rlSound).setOnClickListener(this);
        findViewById(R.id.rlVib).setOnClickListener(this);
        fingerBtn = ((SwitchCompat) findViewById(R.id.finger_btn));
        faceBtn = ((SwitchCompat) findViewById(R.id.face_btn));
        // Each switch gets its stored state before its listener is attached, so restoring values
        // doesn't fire onCheckedChanged and its toasts or writes.
        isFaceOn = prefs.getBoolean("faceDown", false);
        faceBtn.setChecked(isFaceOn);
        faceBtn.setOnCheckedChangeListener(this);
        equalBtn = (SwitchCompat) findViewById(R.id.equal_btn);
        equalBtn.setChecked(prefs.getBoolean("needEqual", false));
        equalBtn.setOnCheckedChangeListener(this);
        findViewById(R.id.rl_rateApp).setOnClickListener(this);
        findViewById(R.id.rl_readApp).setOnClickListener(this);
        sound = (SwitchCompat) findViewById(R.id.sound_btn);
        vib = (SwitchCompat) findViewById(R.id.vib_btn);
        nightBtn = (SwitchCompat) findViewById(R.id.night_btn);
        // Loads the stored night mode into AppUtils.isNightMode, which the night switch then
        // reflects.
        AppUtils.getStaticNightMode(act);
        nightBtn.setChecked(AppUtils.isNightMode);
        // The overlay starts hidden and is handed to AppUtils, which manages its night mode
        // display.
        vNightMode.setVisibility(View.GONE);
        AppUtils.setViewNightMode(vNightMode);
        sound.setChecked(prefs.getBoolean("sound_flag", true));
        vib.setChecked(prefs.getBoolean("vib_flag", false));
        nightBtn.setOnCheckedChangeListener(this);
        sound.setOnCheckedChangeListener(this);
        vib.setOnCheckedChangeListener(this);
        ((TextView) findViewById(R.id.tvNightMode)).setTypeface(AppUtils.typeface);
        ((TextView) findViewById(R.id.tvProtect)).setTypeface(AppUtils.typeface);
        ((TextView) findViewById(R.id.textView2)).setTypeface(AppUtils.typeface);
        ((TextView) findViewById(R.id.textView3)).setTypeface(AppUtils.typeface);
        ((TextView) findViewById(R.id.textView6)).setTypeface(AppUtils.typeface);
        ((TextView) findViewById(R.id.textView7)).setTypeface(AppUtils.typeface);
        ((TextView) findViewById(R.id.textView8)).setTypeface(AppUtils.typeface);
        ((TextView) findViewById(R.id.textView9)).setTypeface(AppUtils.typeface);
        ((TextView) findViewById(R.id.textView10)).setTypeface(AppUtils.typeface);
        ((TextView) findViewById(R.id.textView11)).setTypeface(AppUtils.typeface);
        ((TextView) findViewById(R.id.tvAns)).setText(prefs.getString("seq_answer", "default"));
        ((TextView) findViewById(R.id.textView47)).setTypeface(AppUtils.typeface);

        ((TextView) findViewById(R.id.textView72)).setTypeface(AppUtils.typeface);
        ((TextView) findViewById(R.id.textView73)).setTypeface(AppUtils.typeface);
        ((TextView) findViewById(R.id.textView161)).setTypeface(AppUtils.typeface);
        ((TextView) findViewById(R.id.tvQue)).setTypeface(AppUtils.typeface);
        ((TextView) findViewById(R.id.tvAns)).setTypeface(AppUtils.typeface);
        ((TextView) findViewById(R.id.tvQue)).setText(prefs.getString("seq_question", "Doesn't save any question yet."));
        rlAdFree = (FrameLayout) findViewById(R.id.rlAdFree);
        rlAdFree.setOnClickListener(this);
        // The ad-free row is hidden when ads are already off (including the unset default) or
        // billing is unavailable.
        if (prefs.getBoolean("hideAd", true) || !AppConfig.isServiceAvailable)
            rlAdFree.setVisibility(View.GONE);
        findViewById(R.id.rlFaceDown).setOnClickListener(this);
        findViewById(R.id.rl_interval).setOnClickListener(this);
        findViewById(R.id.rlEqual).setOnClickListener(this);
        View rlFingerMode = findViewById(R.id.rlFingerMode);
        // FingerprintManager exists only from Android M on; earlier versions go to the else branch
        // and get the unsupported message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);

            // Each failed check disables the switch and routes row taps to the message toast, so
            // the "isFinger" preference can't be changed.
            if (!fingerprintManager.isHardwareDetected()) {
                fingerBtn.setClickable(false);
                fingerBtn.setEnabled(false);
                rlFingerMode.setTag("Suitable FingerPrint hardware not detected in your phone");
                rlFingerMode.setOnClickListener(fingerNotSupportClickListener);
            } else {
                // Checks whether lock screen security is enabled or not
                if (!keyguardManager.isKeyguardSecure()) {
                    rlFingerMode.setTag("Please set atLeast one fingerprint on your phone");
                    rlFingerMode.setOnClickListener(fingerNotSupportClickListener);
                    fingerBtn.setClickable(false);
                    fingerBtn.setEnabled(false);

                } else if (!fingerprintManager.hasEnrolledFingerprints()) {
                    // This happens when no fingerprints are registered.
                    rlFingerMode.setTag("Please set atLeast one fingerprint on your phone");
                    rlFingerMode.setOnClickListener(fingerNotSupportClickListener);
                    fingerBtn.setClickable(false);
                    fingerBtn.setEnabled(false);
                } else {
                    // Only in this branch does the row toggle the switch and the switch store
                    // "isFinger".
                    rlFingerMode.setOnClickListener(this);
                    fingerBtn.setChecked(prefs.getBoolean("isFinger", false));
                    fingerBtn.setOnCheckedChangeListener(this);
                }
            }

        } else {
            fingerBtn.setClickable(false);
            fingerBtn.setEnabled(false);
            rlFingerMode.setTag("Suitable FingerPrint hardware not detected in your phone");
            rlFingerMode.setOnClickListener(fingerNotSupportClickListener);
        }
        tvIntervalTime = (TextView) findViewById(R.id.tvIntervalTime);
        tvIntervalTime.setTypeface(AppUtils.typeface);
        // Shows the stored interval with a default of 2, for example "2 sec" before any choice is
        // made.
        tvIntervalTime.setText(prefs.getInt("interval", 2) + " sec");
        try {
            // The first accelerometer in the list is used; with none, accelerometerPresent stays
            // false and the face-down switch refuses to turn on.
            sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
            List<Sensor> sensorslist = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
            if (sensorslist.size() > 0) {
                accelerometerPresent = true;
                accelerometerSensor = sensorslist.get(0);
            } else {
                accelerometerPresent = false;
            }
        } catch (Exception e) {
        }
        // Restores the face-down listener for a switch that was stored on.
        if (isFaceOn) {
            sensorManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.settingmenu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Counts the visit on destroy; edit is null only if onCreate never reached its assignment.
        if (edit != null) {
            edit.putInt("appUse", appUse + 1);
            edit.commit();
        }
        // Clears a keep-screen-on flag so it doesn't carry past this window.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean back = true;
        int id = item.getItemId();
        // The hint item opens the settings hint dialog; other items, such as home/up, fall to the
        // default handling.
        if (id == R.id.action_hint) {
            DialogHelper.showSettingHintDialog(act);
        } else {
            back = super.onOptionsItemSelected(item);
        }
        return back;
    }

    @Override
    protected void onPause() {
        // tmanager is set in onCreate; the check runs one second after pausing so a normal switch
        // to another screen of the app can finish first.
        if (tmanager != null) {
            Timer t = new Timer();
            t.schedule(new TimerTask() {
                public void run() {
                    // The Timer holds a single task, so cancelling it inside run ends its
                    // background thread once this check is done.
                    t.cancel();
                    try {
                        // A ringing phone or another package in front closes this screen and the
                        // main screen, if that static reference is set.
                        if (AppUtils.isRinging(tmanager) || !AppUtils.getInActivityProcess(getApplicationContext()).equals(getPackageName())) {
                            // FirstMainActivity.main is a static reference; when it is null only
                            // this screen finishes.
                            if (FirstMainActivity.main != null) FirstMainActivity.main.finish();
                            finish();
                        }
                        // With the screen off, the calculator is started and the vault screens
                        // finish, so waking the device shows the calculator.
                        if (!AppUtils.isScreenOn(manager)) {
                            startActivity(new Intent(getApplicationContext(), CalculatorActivity.class));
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
    public void onProductPurchased(String productId, PurchaseDetails purchaseDetails) {
        // Marks ads off right away and hides the purchase row without waiting for another billing
        // query.
        showToast("Now Its a Full Version there will be no advert shown to you: " + productId);
        edit.putBoolean("hideAd", true);
        edit.commit();
        rlAdFree.setVisibility(View.GONE);
    }

    @Override
    public void onPurchaseHistoryRestored() {
        // Restored ownership decides both the stored flag and whether the purchase row stays
        // visible.
        boolean isPurchased = billingProcessor.isPurchased(PRODUCT_ID);
        edit.putBoolean("hideAd", isPurchased);
        edit.commit();
        if (isPurchased) {
            rlAdFree.setVisibility(View.GONE);
        } else {
            rlAdFree.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Gets preferences again if they are null, since the checks below read from them.
        if (prefs == null) {
            prefs = PreferenceManager
                    .getDefaultSharedPreferences(getApplicationContext());
        }
        // Registers the face-down listener again after onStop removed it, while the switch is
        // still on.
        if (isFaceOn)
            sensorManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
        // Not ad-free: preload an interstitial for the next back press.
        if (!prefs.getBoolean("hideAd", true)) {
            loadInterstitial();
        } else {
            // Ad-free: drops the shared Google interstitial so it is neither kept nor shown.
            myApp.interstitialAd7 = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // Unregistering only when isFaceOn is true matches the registrations in onCreate, onResume
        // and onCheckedChanged.
        super.onStop();
        // The unregister depends on isFaceOn, which follows the switch, matching the onResume
        // registration.
        if (isFaceOn)
            sensorManager.unregisterListener(accelerometerListener);
        // Same delayed close-on-call, leave or screen-off check as onPause, scheduled again when
        // the activity stops.
        if (tmanager != null) {
            Timer t = new Timer();
            t.schedule(new TimerTask() {
                public void run() {
                    t.cancel();
                    try {
                        if (AppUtils.isRinging(tmanager) || !AppUtils.getInActivityProcess(getApplicationContext()).equals(getPackageName())) {
                            if (FirstMainActivity.main != null) FirstMainActivity.main.finish();
                            finish();
                        }
                        if (!AppUtils.isScreenOn(manager)) {
                            startActivity(new Intent(getApplicationContext(), CalculatorActivity.class));
                            if (FirstMainActivity.main != null) FirstMainActivity.main.finish();
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);
        }
    }

    /**
     * Starts the purchase flow when billing was set up; the result arrives through
     * onProductPurchased or onBillingError.
     */
    public void purchaseAdFree() {
        if (billingProcessor != null) {
            billingProcessor.purchase(this, PRODUCT_ID);
        } else
            showToast("sorry, Billing Processor not available.");
    }
}
