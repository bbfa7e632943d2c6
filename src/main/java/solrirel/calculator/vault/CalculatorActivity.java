/*
 * Runs a calculator screen that doubles as a lock: the vault screen FirstMainActivity opens when
 * the displayed text equals the stored passcode, or when fingerprint authentication succeeds. A
 * shake can be required before it opens. Arithmetic works on a few shared fields: digits build up
 * in `sum`, the pending operator sits in `press`, and running totals are kept in result,
 * result_mul and result_div. Each operator handler first settles any different pending operator
 * through the equals handler and then writes all three totals, so a chain can go on with any
 * operator. onCreate must run first, because it assigns prefs, the views, soundPool and the
 * passcode that every handler reads. It also sets up billing, which writes the hideAd preference,
 * and interstitial ads whose network is picked from a remote config held in MyApp.
 */
package solrirel.calculator.vault;

import app.vault.media.browser.common.util.DataNode;
import app.vault.media.browser.common.util.DataError;
import app.vault.media.browser.common.util.Database;
import app.vault.media.browser.common.util.ValueListener;
import app.vault.media.browser.common.util.BillingProcessor;
import app.vault.media.browser.common.util.ProductDetails;
import app.vault.media.browser.common.util.PurchaseDetails;
import app.vault.media.browser.common.util.FingerprintHelper;
import app.vault.media.browser.DialogHelper;
import app.vault.media.browser.ShakeDetector;
import app.vault.media.browser.AppConfig;
import app.vault.media.browser.AppUtils;
import app.vault.media.browser.StorageUtils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.fingerprint.FingerprintManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;

import solrirel.calculator.vault.model.CalcVaultAdClass;
import solrirel.calculator.vault.model.MyApp;
import solrirel.calculator.vault.widget.PaperButton;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.text.DecimalFormat;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;

/**
 * Registered as the Facebook interstitial's listener in loadInterstitial; all of those callbacks
 * below are empty, so ad events change no state here.
 */
public class CalculatorActivity extends Activity implements InterstitialAdListener {
    Button buttonEqual;
    PaperButton buttonDivide;
    PaperButton buttonMultiply;
    PaperButton buttonPlus;
    PaperButton buttonMinus;
    PaperButton button0, button1, button2, button3, button4, button5, button6, button7, button8, button9;
    PaperButton buttonDel;
    PaperButton buttonReset;
    EditText editTextResult;
    TextView tvTemp;
    /**
     * Read from the "needEqual" preference; when it is false, the text watcher opens the locker as
     * soon as the display matches the passcode, without waiting for '='.
     */
    boolean needEqual;
    /**
     * Passcode compared with the display text; defaults to "0000" and is replaced by the value
     * returned from the password-setup screen.
     */
    String mPass;
    /**
     * Request code that ties startActivityForResult in onCreate to the branch in onActivityResult.
     */
    int REQ_SET_PASSWORD = 143;
    int versionCode;
    RelativeLayout rlAns;
    String zero, one, two, three, four, five, six, seven, eight, nine;
    float floatEditTextMsg;
    String EditTextMsg;
    /**
     * Set to 1 once subtraction has taken its first operand, so a later zero result is subtracted
     * from instead of being treated as a fresh start.
     */
    Integer countOne = 0;
    /**
     * Running total for addition and subtraction; 0 after reset, so the first added operand
     * becomes the total.
     */
    Float result = 0.0f;
    /**
     * Running total for division; starts at 1 so that the first operand divided by it stays
     * unchanged.
     */
    Float result_div = 1.0f;
    /**
     * Running total for multiplication; starts at 1, the identity, so 1 × first operand gives the
     * operand.
     */
    Float result_mul = 1.0f;
    /**
     * Pending operator: '+', '-', '*' or '/', '=' after equals, ' ' after reset, and the char zero
     * value before any key is pressed.
     */
    char press;
    /**
     * Digits typed for the current operand; operators reset it to the "" literal.
     */
    String sum = "";
    private Sensor accelerometer;

    private SensorManager mSensorManager;
    private ShakeDetector mSensorListener;

    /**
     * 0 until division has taken its first operand, after which division divides the running total
     * by each new operand.
     */
    int countf;
    SoundPool soundPool;
    int soundID;
    boolean vib_flag;
    boolean sound_flag;
    /**
     * Playback volume for the click sound, derived in onCreate from the ring stream.
     */
    float volume;
    boolean loaded;
    Vibrator vibrator;
    String mPassReverse;

    /**
     * Guards the shake callback so that repeated shake events launch the vault only once.
     */
    boolean openLocker = false;

    private static String LICENSE_KEY ;

    private static String MERCHANT_ID ;

    private static String PRODUCT_ID ;

    private BillingProcessor billingProcessor ;

    SharedPreferences.Editor edit;

    /**
     * Application object that holds the shared ad objects and the remote ad config, so they
     * outlive this activity.
     */
    private MyApp myApp = null;

    /**
     * Pushes a default config with every flag true under the "CalcVaultAdClass" node, the same
     * node getFirebaseData reads.
     */
    private void createFireBaseData(){
        CalcVaultAdClass adclass = new CalcVaultAdClass(true,true,true,true,
                true,true,true,true);
        Database.getInstance().getReference().child("CalcVaultAdClass").push().setValue(adclass);
    }

    /**
     * Prepares the first interstitial ahead of showInterstitial, reusing the objects stored on
     * MyApp. Google is used when both isGoogle and isFirst are set; Facebook is used when only
     * isFirst is set; when isFirst is false, nothing is loaded.
     */
    private void loadInterstitial() {

        if (myApp.adClass.isGoogle && myApp.adClass.isFirst) {
            // load google first ad
            if (myApp.mAdRequest == null) {
                myApp.mAdRequest = new AdRequest.Builder().build();
            }
            if (myApp.interstitialAd1 == null) {
                myApp.interstitialAd1 = new com.google.android.gms.ads.InterstitialAd(CalculatorActivity.this);
                myApp.interstitialAd1.setAdUnitId(getResources().getString(R.string.full));
            }
            // Skips a new request while one is in flight or an ad is already waiting, so repeated
            // onResume calls do not stack loads.
            if (!myApp.interstitialAd1.isLoading() && !myApp.interstitialAd1.isLoaded()) {
                myApp.interstitialAd1.loadAd(myApp.mAdRequest);
            }
        } else if (myApp.adClass.isFirst) {
            // load facebook first ad
            if (myApp.finterstitialAd1 == null) {
                myApp.finterstitialAd1 = new com.facebook.ads.InterstitialAd(this, "YOUR_PLACEMENT_ID");
            }
            // Set on every call, so callbacks reach the current activity even when the ad object
            // was created by an earlier one.
            myApp.finterstitialAd1.setAdListener(this);
            if (!myApp.finterstitialAd1.isAdLoaded()) {
                myApp.finterstitialAd1.loadAd();
            }
        }
    }

    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline here.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Opens the vault screen and finishes this one. With the "mustShake" preference set, it only
     * arms a shake listener, and the vault opens on the first shake.
     */
    private void openLocker() {
        if (prefs.getBoolean("mustShake", false)) {

            mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            mSensorListener = new ShakeDetector();

            // On a device without an accelerometer, nothing is registered, so the mustShake path
            // never opens the vault.
            if (accelerometer != null) {
                mSensorListener.setOnShakeListener(new ShakeDetector.OnShakeListener() {

                    @Override
                    public void onShake() {
                        // The shake detector can fire many times while the phone is moving; the
                        // flag makes only the first one start the activity.
                        if (!openLocker) {
                            openLocker = true;
                            startActivity(new Intent(CalculatorActivity.this,
                                    FirstMainActivity.class));
                            overridePendingTransition(R.anim.grow_from_middle,
                                    R.anim.shrink_to_middle);
                            finish();
                            showInterstitial();
                        }
                    }
                });

                // The listener stays registered until onDestroy unregisters it.
                mSensorManager.registerListener(mSensorListener, accelerometer,
                        SensorManager.SENSOR_DELAY_UI);
            }

        } else {
            // Without the shake requirement, the vault opens at once; callers then show the
            // interstitial themselves.
            startActivity(new Intent(CalculatorActivity.this,
                    FirstMainActivity.class));
            overridePendingTransition(R.anim.grow_from_middle,
                    R.anim.shrink_to_middle);
            finish();
        }

    }

    /**
     * Key feedback: a 50 ms vibration if vib_flag is set and the click sample if sound_flag is
     * set; both flags come from preferences in onCreate.
     */
    private void playSound() {
        if (vib_flag)
            vibrator.vibrate(50);

        if (sound_flag)
            soundPool.play(soundID, volume, volume, 1, 0, 1f);
    }

    private void showInterstitial() {
        // show ads using flag and conditions
        if (!prefs.getBoolean("hideAd", true)) {
            if (myApp.adClass.isGoogle && myApp.adClass.isFirst) {
                // google ad
                if (myApp.mAdRequest == null) {
                    myApp.mAdRequest = new AdRequest.Builder().build();
                }
                if (myApp.interstitialAd1 == null) {
                    myApp.interstitialAd1 = new com.google.android.gms.ads.InterstitialAd(this);
                    myApp.interstitialAd1.setAdUnitId(getResources().getString(R.string.full));
                }
                // Only shows an ad that has already finished loading; it never waits for one.
                if (myApp.interstitialAd1.isLoaded()) {
                    myApp.interstitialAd1.show();
                }
            } else if (myApp.adClass.isFirst) {
                //facebook ad
                if (myApp.finterstitialAd1 == null) {
                    myApp.finterstitialAd1 = new com.facebook.ads.InterstitialAd(this,
                            "YOUR_PLACEMENT_ID");
                }
                if (myApp.finterstitialAd1.isAdLoaded()) {
                    myApp.finterstitialAd1.show();
                }
            }
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    /**
     * Callback for a long touch; onCreate sets it on the delete button.
     */
    public interface OnLongTouchListener {
        void onLongTouched();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    // ///////////////////////////// FINGERPRINT
    // ///////////////////////////////
    FingerprintHelper helper;
    SharedPreferences prefs;
    private KeyStore keyStore;
    private Cipher cipher;
    private FingerprintManager.CryptoObject cryptoObject;
    private FingerprintManager fingerprintManager;
    private KeyguardManager keyguardManager;
    /**
     * Alias shared by generateKey, which creates the key, and cipherInit, which reads it back.
     */
    private static final String KEY_NAME = "sample_key";
    private KeyGenerator keyGenerator;

    /**
     * Builds an AES/CBC/PKCS7 cipher from the Android key store key and returns false if that
     * fails. The keyStore field is only assigned in generateKey, so generateKey must run before
     * this method.
     */
    public boolean cipherInit() {

        try {
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException e) {
            // A missing algorithm or padding is raised as a runtime error, unlike key failures,
            // which return false.
            throw new RuntimeException("Failed to get Cipher", e);
        } catch (NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get Cipher", e);
        }

        try {
            keyStore.load(null);
            Key key = keyStore.getKey(KEY_NAME, null);
            // The key was created with user authentication required, so the cipher only becomes
            // usable once FingerprintManager authenticates the CryptoObject that wraps it.
            cipher.init(Cipher.ENCRYPT_MODE,
                    key);
            return true;
        } catch (Exception e) {
            // Any failure while loading the store, fetching the key or initialising the cipher
            // lands here; onCreate then skips fingerprint unlock.
            Toast.makeText(getApplicationContext(), "Failed to init Cipher",
                    Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * API 21+ path: click sounds are tagged as game sonification, with at most 6 sounds playing at
     * once.
     */
    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    protected void createSoundPoolWithBuilder() {
        AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);

        SoundPool.Builder builder = new SoundPool.Builder()
                .setAudioAttributes(attrBuilder.build()).setMaxStreams(6);

        soundPool = builder.build();
    }

    protected void createSoundPoolWithConstructor() {
        // Pre-Lollipop path: up to 10 streams on the music stream.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
    }

    /**
     * Creates the AES key under KEY_NAME in the Android key store for encrypt and decrypt, with
     * CBC and PKCS7 to match cipherInit. onCreate calls it each time fingerprint unlock is
     * enabled.
     */
    @TargetApi(Build.VERSION_CODES.M)
    protected void generateKey() {

        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            keyGenerator = KeyGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            try {
                keyStore.load(null);
                // Requiring user authentication ties every use of this key to a fingerprint match.
                keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes(
                        KeyProperties.BLOCK_MODE_CBC).setUserAuthenticationRequired(
                        true).setEncryptionPaddings(
                        KeyProperties.ENCRYPTION_PADDING_PKCS7).build());

                keyGenerator.generateKey();

            } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException
                    | CertificateException | IOException exc) {
                // Key store and generator setup failures end the app with a runtime error instead
                // of falling back to the passcode.
                throw new RuntimeException(exc);
            }
        } catch (NoSuchAlgorithmException | NoSuchProviderException exc) {
            throw new RuntimeException("Failed to get KeyGenerator instance", exc);
        }

    }

    /**
     * Zero key. After '=', the result is cleared first, so the digit starts a new calculation.
     */
    public void onClickListener0(View v) {
        playSound();

        if (press == '=') {
            onClickListenerReset(buttonReset);
        }
        // Identity check against the "" literal: handlers store that literal, and delete interns
        // its result, so this test sees an empty operand.
        if (sum != "") {
            zero = (String) button0.getTag();
            sum = sum + zero;
            editTextResult.setText(sum);
        } else {
            // With no digits yet, a zero becomes the operand "0" instead of being appended.
            sum = "0";
            editTextResult.setText("0");
        }

    }

    /**
     * Digit keys 1 to 9 append the button's tag text to the operand and show the operand as typed.
     */
    public void onClickListener1(View v) {
        playSound();

        // After '=', the shown result is discarded: reset clears the totals and sets press to ' '.
        if (press == '=') {
            onClickListenerReset(buttonReset);
        }
        one = (String) button1.getTag();
        sum = sum + one;
        editTextResult.setText(sum);
    }

    public void onClickListener2(View v) {
        playSound();

        if (press == '=') {
            onClickListenerReset(buttonReset);
        }

        if (press == '=') {
            onClickListenerEqual(buttonEqual);
        }
        two = (String) button2.getTag();
        sum = sum + two;
        editTextResult.setText(sum);
    }

    public void onClickListener3(View v) {
        playSound();

        if (press == '=') {
            onClickListenerReset(buttonReset);
        }
        three = (String) button3.getTag();
        sum = sum + three;
        editTextResult.setText(sum);
    }

    public void onClickListener4(View v) {
        playSound();

        if (press == '=') {
            onClickListenerReset(buttonReset);
        }
        four = (String) button4.getTag();
        sum = sum + four;
        editTextResult.setText(sum);
    }

    public void onClickListener5(View v) {
        playSound();

        if (press == '=') {
            onClickListenerReset(buttonReset);
        }
        five = (String) button5.getTag();
        sum = sum + five;
        editTextResult.setText(sum);
    }

    public void onClickListener6(View v) {
        playSound();

        if (press == '=') {
            onClickListenerReset(buttonReset);
        }
        six = (String) button6.getTag();
        sum = sum + six;
        editTextResult.setText(sum);
    }

    public void onClickListener7(View v) {
        playSound();

        if (press == '=') {
            onClickListenerReset(buttonReset);
        }
        seven = (String) button7.getTag();
        sum = sum + seven;
        editTextResult.setText(sum);
    }

    public void onClickListener8(View v) {
        playSound();

        if (press == '=') {
            onClickListenerReset(buttonReset);
        }
        eight = (String) button8.getTag();
        sum = sum + eight;
        editTextResult.setText(sum);
    }

    public void onClickListener9(View v) {
        playSound();

        if (press == '=') {
            onClickListenerReset(buttonReset);
        }

        nine = (String) button9.getTag();
        sum = sum + nine;
        editTextResult.setText(sum);
    }

    /**
     * Settles the pending operator by calling its handler with null, which keeps the result on
     * screen instead of the "0" those handlers show when a real view is passed. It then checks the
     * display for the passcode and for the reset code. Example: 8, '/', 2, '=' makes the divide
     * handler compute 8 / 2 and show 4.
     */
    public void onClickListenerEqual(View v) {
        playSound();

        if (press == '+') {
            onClickListenerPlus(null);
        } else if (press == '-') {
            onClickListenerMinus(null);
        } else if (press == '*') {
            onClickListenerMultiply(null);
        } else if (press == '/') {
            onClickListenerDivide(null);
        }

        // A calculated result also unlocks; for example, with passcode 1234, typing 1000 + 234 =
        // shows 1234 and opens the vault.
        if (editTextResult.getText().toString().equals(mPass)) {
            openLocker();
            showInterstitial();
        }

        // This exact display text opens ResetActivity in place of the calculator.
        if (editTextResult.getText().toString().equals("11223344")) {
            startActivity(new Intent(getApplicationContext(),
                    ResetActivity.class));
            finish();
        }

        // Digit keys see '=' and start over; operator keys overwrite it and continue from the
        // result.
        press = '=';

        tvTemp.setText("");
    }

    /**
     * The division key. If another operator is pending, it is settled first through the equals
     * handler. The display is then taken as the divisor, or as the first operand when countf is 0.
     * The quotient is shown with up to four decimals, and the multiply and add totals are set to
     * match.
     */
    public void onClickListenerDivide(View v) {
        playSound();
        // Equals sets press to '=' and clears tvTemp, which this handler then replaces.
        if (press == '+') {
            onClickListenerEqual(buttonPlus);
        } else if (press == '-') {
            onClickListenerEqual(buttonMinus);
        } else if (press == '*') {
            onClickListenerEqual(buttonMultiply);
        }

        press = '/';
        // The operand is read from the display rather than from sum, so after '=' the shown result
        // can be divided further.
        EditTextMsg = editTextResult.getText().toString();
        try {
            tvTemp.setText(editTextResult.getText().toString() + " "
                    + String.valueOf(press));
            floatEditTextMsg = Float.parseFloat(EditTextMsg);
        } catch (Exception e) {
            Toast.makeText(CalculatorActivity.this,
                    "this calculation not possible", Toast.LENGTH_LONG).show();
            floatEditTextMsg = 0.0f;
        }

        // first time
        if (sum != "" && result_div == 1.0f) {
            // Example: 8 then '/' with countf 0 gives result_div = 8 / 1 = 8 and sets countf to 1.
            // A later total of exactly 1.0 also lands in this block, and then divides by the
            // operand.
            if (countf == 0) {
                result_div = floatEditTextMsg / result_div;
                countf++;
            } else if (floatEditTextMsg == 0.0f)
                Toast.makeText(CalculatorActivity.this, "cant divide by zero",
                        Toast.LENGTH_LONG).show();
            else
                result_div = result_div / floatEditTextMsg;
            // The same value goes to all three totals, so the next operator, of any kind,
            // continues from it.
            result = result_div;
            result_mul = result_div;

            DecimalFormat df = new DecimalFormat("#.####");
            editTextResult.setText(df.format(result_div));
            sum = "";

        } else if (sum != "" && result_div != 1.0f) {
            // A zero divisor raises ArithmeticException on purpose, so it shares the toast below
            // and result_div is left unchanged.
            try {
                if (floatEditTextMsg == 0.0f)
                    throw new ArithmeticException();
                result_div = result_div / floatEditTextMsg;
            } catch (Exception e) {
                Toast.makeText(CalculatorActivity.this, "cant divide by zero",
                        Toast.LENGTH_LONG).show();
            }
            result = result_div;
            result_mul = result_div;
            DecimalFormat df = new DecimalFormat("#.####");
            editTextResult.setText(df.format(result_div));
            sum = "";

        } else {
            // With no new digits, such as two operators in a row, the display is restored and no
            // arithmetic runs.
            editTextResult.setText(EditTextMsg);
            sum = "";
        }

        // tvTemp shows the running value and the operator, e.g. "8 /".
        tvTemp.setText(editTextResult.getText().toString() + " "
                + String.valueOf(press));

        // When a button is pressed, the main display goes back to "0" for the next operand; calls
        // from equals pass null and keep the result.
        if (v != null) {
            editTextResult.setText("0");
        }
    }

    /**
     * The multiply key. A pending '/', '+' or '-' is settled through equals first. The display is
     * then multiplied into result_mul.
     */
    public void onClickListenerMultiply(View v) {
        playSound();

        if (press == '/') {
            onClickListenerEqual(buttonDivide);
        } else if (press == '+') {
            onClickListenerEqual(buttonPlus);
        } else if (press == '-') {
            onClickListenerEqual(buttonMinus);
        }

        press = '*';
        EditTextMsg = editTextResult.getText().toString();

        try {
            floatEditTextMsg = Float.parseFloat(EditTextMsg);
        } catch (Exception e) {
            Toast.makeText(CalculatorActivity.this,
                    "this calculation not possible", Toast.LENGTH_LONG).show();
            floatEditTextMsg = 0.0f;
        }
        // Only a newly typed operand is multiplied in, so pressing '*' twice does not square the
        // total.
        if (sum != "") {
            // Example: result_mul 1, type 6, press '*' gives 6; type 7, press '=' gives 42.
            result_mul = result_mul * floatEditTextMsg;
            result = result_mul;
            result_div = result_mul;

            DecimalFormat df = new DecimalFormat("#.####");
            editTextResult.setText(df.format(result_mul));
            sum = "";

        } else {
            editTextResult.setText(EditTextMsg);
            sum = "";

        }
        tvTemp.setText(editTextResult.getText().toString() + " "
                + String.valueOf(press));

        if (v != null) {
            editTextResult.setText("0");
        }
    }

    /**
     * The add key. The display text is added into result, and the multiply and divide totals are
     * set to match.
     */
    public void onClickListenerPlus(View v) {
        playSound();

        if (press == '-') {
            onClickListenerEqual(buttonMinus);
        } else if (press == '*') {
            onClickListenerEqual(buttonMultiply);
        } else if (press == '/') {
            onClickListenerEqual(buttonDivide);
        }

        press = '+';
        if (sum != "") {
            try {
                // The display is parsed, which after digit entry equals sum; a value that cannot
                // be parsed shows a toast and makes the total 0.
                result = result
                        + Float.parseFloat(editTextResult.getText().toString());
            } catch (Exception e) {
                Toast.makeText(CalculatorActivity.this,
                        "this calculation not possible", Toast.LENGTH_LONG)
                        .show();
                result = 0.0f;
            }
            DecimalFormat df = new DecimalFormat("#.####");
            editTextResult.setText(df.format(result));
            result_mul = result;
            result_div = result;
            sum = "";

        } else {
            // With no new operand, the current total is shown again and the other totals are set
            // to it.
            DecimalFormat df = new DecimalFormat("#.####");
            editTextResult.setText(df.format(result));
            result_mul = result;
            result_div = result;
            sum = "";

        }
        tvTemp.setText(editTextResult.getText().toString() + " "
                + String.valueOf(press));

        if (v != null) {
            editTextResult.setText("0");
        }
    }

    /**
     * The subtract key. A leading minus on an empty calculator starts a negative operand;
     * otherwise the first operand becomes the total and each later one is subtracted.
     */
    public void onClickListenerMinus(View v) {
        playSound();
        if (press == '+') {
            onClickListenerEqual(buttonPlus);
        } else if (press == '*') {
            onClickListenerEqual(buttonMultiply);
        } else if (press == '/') {
            onClickListenerEqual(buttonDivide);
        }
        press = '-';
        EditTextMsg = editTextResult.getText().toString();
        try {
            floatEditTextMsg = Float.parseFloat(EditTextMsg);
        } catch (Exception e) {
            Toast.makeText(CalculatorActivity.this,
                    "this calculation not possible", Toast.LENGTH_LONG).show();
            floatEditTextMsg = 0.0f;
        }

        // With no digits and a zero total, '-' is treated as a sign: sum becomes "-", and the next
        // digits form, for example, "-5".
        if (sum == "" && result == 0.0f) {
            countOne = 0;
            sum = sum + "-";
        } else {
            if (sum != "") {
                // The first operand is taken as it is; later ones are subtracted, even from a zero result.
                if (result == 0.0f && countOne == 0) {
                    countOne++;
                    try {
                        // First operand: result = 9 - 0 = 9 for 9 then '-'; countOne marks that
                        // this step is done.
                        result = Float.parseFloat(sum) - result;
                    } catch (Exception e) {
                        Toast.makeText(CalculatorActivity.this,
                                "this calculation not possible",
                                Toast.LENGTH_LONG).show();
                        result = 0.0f;
                    }
                    DecimalFormat df = new DecimalFormat("#.####");
                    editTextResult.setText(df.format(result));
                    result_mul = result;
                    result_div = result;
                    sum = "";
                } else {
                    try {
                        // Later operands: with result 9, typing 4 and pressing '=' gives 9 - 4 =
                        // 5.
                        result = result - Float.parseFloat(sum);
                    } catch (Exception e) {
                        Toast.makeText(CalculatorActivity.this,
                                "this calculation not possible",
                                Toast.LENGTH_LONG).show();
                        result = 0.0f;
                    }
                    DecimalFormat df = new DecimalFormat("#.####");
                    editTextResult.setText(df.format(result));
                    result_mul = result;
                    result_div = result;
                    sum = "";
                }
            }
        }
        tvTemp.setText(editTextResult.getText().toString() + " "
                + String.valueOf(press));

        if (v != null) {
            editTextResult.setText("0");
        }

    }

    /**
     * Removes the last typed character of the operand; with nothing typed, it does a full reset
     * instead.
     */
    public void onClickListener_del(View v) {
        playSound();

        if (!sum.isEmpty()) {
            StringBuilder str = new StringBuilder(80);
            str.append(sum);
            str.deleteCharAt(str.length() - 1);

            // intern() turns an emptied builder into the "" literal, so the identity checks
            // elsewhere see it as empty.
            sum = str.toString().intern();
            editTextResult.setText(sum);
        } else
            onClickListenerReset(null);
    }

    /**
     * Returns every total and counter to its start value, clears the pending operator and tvTemp,
     * and shows 0.
     */
    public void onClickListenerReset(View v) {
        playSound();

        sum = "";
        countOne = 0;
        tvTemp.setText("");
        result = 0f;
        // The multiply and divide totals go back to 1 so that the first operand passes through
        // unchanged.
        result_mul = 1.0f;
        result_div = 1.0f;
        press = ' ';
        countf = 0;

        DecimalFormat df = new DecimalFormat("#.####");
        editTextResult.setText(df.format(result));
    }

    /**
     * Adds a decimal point to the operand only if it has none yet, e.g. "3" becomes "3." while
     * "3.1" stays as it is.
     */
    public void onClickListenerPoint(View v) {
        playSound();

        boolean checkpoint = false;
        if (sum != null) {
            for (int i = 0; i < sum.length(); i++) {
                if (sum.charAt(i) == '.') {
                    checkpoint = true;
                    break;
                }
            }
        }

        if (checkpoint == false) {
            if (sum == null) {
                sum = sum + "0.";
            } else {
                sum = sum + ".";
            }
        }
        editTextResult.setText(sum);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The password-setup screen returned a passcode: first-run mode is turned off, the
        // passcode is used at once, the initial folders are created and touch points are set on
        // the keypad buttons.
        if (requestCode == REQ_SET_PASSWORD && resultCode == Activity.RESULT_OK) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("isFirstTime", false);
            editor.commit();
            mPass = data.getStringExtra("pass");
            Toast.makeText(this, "Enter or Calculate password to open Locker",
                    Toast.LENGTH_LONG).show();
            DialogHelper.createInitialFolders(CalculatorActivity.this);
            // PaperButton's setTouchPoints is called for each keypad button except equals, which
            // is a plain Button.
            button0.setTouchPoints();
            button1.setTouchPoints();
            button2.setTouchPoints();
            button3.setTouchPoints();
            button4.setTouchPoints();
            button5.setTouchPoints();
            button6.setTouchPoints();
            button7.setTouchPoints();
            button8.setTouchPoints();
            button9.setTouchPoints();
            buttonDel.setTouchPoints();
            buttonDivide.setTouchPoints();
            buttonMinus.setTouchPoints();
            buttonMultiply.setTouchPoints();
            buttonPlus.setTouchPoints();
            buttonReset.setTouchPoints();
        } else if (requestCode == REQ_SET_PASSWORD
                && resultCode != Activity.RESULT_OK) {
            // Without a passcode, the app cannot be used, so the calculator closes.
            Toast.makeText(this,
                    "You have to set password to start Application",
                    Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Setup order matters: MyApp comes before getFirebaseData, whose listener writes
     * myApp.adClass; prefs comes before everything that reads it; the views are looked up before
     * the text watcher and the password flow use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myApp = (MyApp) getApplication();
        getFirebaseData();
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        edit = prefs.edit();
        setContentView(R.layout.activity_calc);


        LICENSE_KEY = getResources().getString(R.string.lic_key);
        MERCHANT_ID = getResources().getString(R.string.billing_id);
        PRODUCT_ID = getResources().getString(R.string.prod_id);

        // Billing only exists when the service is available; otherwise hideAd keeps whatever value
        // was stored earlier, or the default true.
        AppConfig.isServiceAvailable = BillingProcessor.isAvailable(this);
        if (AppConfig.isServiceAvailable) {
            billingProcessor = new BillingProcessor(this, LICENSE_KEY, MERCHANT_ID,
                    new BillingProcessor.BillingListener() {
                        @Override
                        public void onProductPurchased(String productId, PurchaseDetails details) {

                        }

                        @Override
                        public void onBillingError(int errorCode, Throwable error) {

                        }

                        @Override
                        public void onBillingInitialized() {
                            // Once billing is ready, the price and the purchase state are saved; a
                            // purchase of PRODUCT_ID sets hideAd true and stops ads.
                            ProductDetails productDetails = billingProcessor.getPurchaseListingDetails(PRODUCT_ID);
                            if (productDetails != null) {
                                boolean isPurchased = billingProcessor.isPurchased(PRODUCT_ID);
                                edit.putString("price", productDetails.price);
                                edit.putBoolean("hideAd", isPurchased);
                                edit.commit();
                            }
                        }

                        @Override
                        public void onPurchaseHistoryRestored() {
                            boolean isPurchased = billingProcessor.isPurchased(PRODUCT_ID);
                            edit.putBoolean("hideAd", isPurchased);
                            edit.commit();
                        }


                    });
        }

        // The shared typeface is loaded from assets and applied to the display below.
        AppUtils.typeface = Typeface.createFromAsset(getAssets(), "tf.ttf");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            createSoundPoolWithBuilder();
        } else {
            createSoundPoolWithConstructor();
        }

        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId,
                                       int status) {
                loaded = true;
            }
        });

        soundID = soundPool.load(CalculatorActivity.this, R.raw.click, 1);

        rlAns = (RelativeLayout) findViewById(R.id.rlAnswer);

        tvTemp = (TextView) findViewById(R.id.tvTempText);

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        float actualVolume = audioManager
                .getStreamVolume(AudioManager.STREAM_RING);
        float maxVolume = audioManager
                .getStreamMaxVolume(AudioManager.STREAM_RING);
        // Example: ring volume 5 of a maximum 7 gives 0.714, halved to about 0.357 for the click.
        volume = actualVolume / maxVolume;
        volume = volume / 2;
        // Paths are set on the AppConfig statics for other screens: a hidden folder under internal
        // files and a folder on external storage named after the app.
        AppConfig.TMP_DIRECTORY = getFilesDir() + "/locker1144";
        AppConfig.fileDirs = AppConfig.TMP_DIRECTORY;
        AppConfig.appDirPath = Environment.getExternalStorageDirectory()
                + "/" + getResources().getString(R.string.app_name) + " Vault";
        AppUtils.setNightMode(getApplicationContext(),
                prefs.getBoolean("isNightMode", false));
        mPass = prefs.getString("mpass", "0000");
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = -1;
        }
        needEqual = prefs.getBoolean("needEqual", false);
        StringBuffer stringBuffer = new StringBuffer(mPass);
        stringBuffer.reverse();
        mPassReverse = stringBuffer.toString();
        sound_flag = prefs.getBoolean("sound_flag", true);
        vib_flag = prefs.getBoolean("vib_flag", false);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        mPass = prefs.getString("mpass", "0000");
        editTextResult = (EditText) findViewById(R.id.ans_edittext);
        editTextResult.setTypeface(AppUtils.typeface);
        button0 = (PaperButton) findViewById(R.id.char0);
        button1 = (PaperButton) findViewById(R.id.char1);
        button2 = (PaperButton) findViewById(R.id.char2);
        button3 = (PaperButton) findViewById(R.id.char3);
        button4 = (PaperButton) findViewById(R.id.char4);
        button5 = (PaperButton) findViewById(R.id.char5);
        button6 = (PaperButton) findViewById(R.id.char6);
        button7 = (PaperButton) findViewById(R.id.char7);
        button8 = (PaperButton) findViewById(R.id.char8);
        button9 = (PaperButton) findViewById(R.id.char9);

        buttonPlus = (PaperButton) findViewById(R.id.plus_btn);
        buttonMinus = (PaperButton) findViewById(R.id.minus_btn);
        buttonMultiply = (PaperButton) findViewById(R.id.multiply_btn);
        buttonDivide = (PaperButton) findViewById(R.id.divide_btn);
        buttonDel = (PaperButton) findViewById(R.id.del_btn);
        buttonReset = (PaperButton) findViewById(R.id.reset_btn);
        buttonEqual = (Button) findViewById(R.id.equal_btn);

        // A long touch on delete removes one more character through the same handler.
        buttonDel.setOnLongTouchListener(new OnLongTouchListener() {

            @Override
            public void onLongTouched() {
                onClickListener_del(null);
            }
        });

        DecimalFormat df = new DecimalFormat("#.####");
        editTextResult.setText(df.format(result));
        editTextResult.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Fires on every display change, including digit entry and calculated results. The
                // case-insensitive match opens the vault without '=' unless needEqual is set.
                if (s.toString().equalsIgnoreCase(mPass) && needEqual == false) {
                    openLocker();
                    showInterstitial();
                }
            }
        });

        // On first run, the password-setup screen is opened; onActivityResult handles what it
        // returns.
        if (prefs.getBoolean("isFirstTime", true))
            startActivityForResult(new Intent(getApplicationContext(),
                            StartSetPasswordActivity.class),
                    REQ_SET_PASSWORD);

        // Fingerprint unlock needs the preference, API 23+, sensor hardware, a secure lock screen
        // with an enrolled finger and the permission; each failed check only shows a toast, and
        // the passcode still works.
        if (prefs.getBoolean("isFinger", false)) {
            keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!fingerprintManager.isHardwareDetected()) {
                    Toast.makeText(getApplicationContext(),
                            "FingerPrint Hardware not found", Toast.LENGTH_LONG).show();
                } else if (!keyguardManager.isKeyguardSecure()
                        || !fingerprintManager.hasEnrolledFingerprints()) {
                    Toast.makeText(this,
                            "Register at least one fingerprint in Settings",
                            Toast.LENGTH_LONG).show();
                } else if (StorageUtils.checkPermission(
                        this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this,
                            "Fingerprint authentication permission not enabled",
                            Toast.LENGTH_LONG).show();
                } else {

                    // A key is made first, because cipherInit needs the keyStore field that
                    // generateKey sets.
                    generateKey();

                    if (cipherInit()) {
                        cryptoObject = new FingerprintManager.CryptoObject(cipher);
                        helper = new FingerprintHelper(this);
                        helper.startAuth(fingerprintManager, cryptoObject,
                                new FingerprintHelper.AuthCallback() {

                                    @Override
                                    public void onAuthSucceed() {
                                        openLocker();
                                        showInterstitial();
                                    }

                                    @Override
                                    public void onAuthFailed() {
                                        // A rejected finger vibrates for 100 ms whether or not key
                                        // vibration is on.
                                        vibrator.vibrate(100);
                                    }

                                });

                        // The fingerprint hint is shown once; the flag is stored so that later
                        // launches skip it.
                        if (prefs.getBoolean("isFirstFinger", true)) {
                            edit.putBoolean("isFirstFinger", false);
                            edit.commit();
                            Toast.makeText(getApplicationContext(),
                                    "Hint: you can also use fingerprint",
                                    Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Releases the sound pool and the shake listener that were created in onCreate and
        // openLocker.
        if (soundPool != null)
            soundPool.release();
        if (mSensorManager != null)
            mSensorManager.unregisterListener(mSensorListener);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sends the "ACTION_CLOSE" broadcast; on API 16+ finishAffinity also closes every activity
        // in this task.
        this.sendBroadcast(new Intent("ACTION_CLOSE"));
        finish();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.finishAffinity();
        }

        overridePendingTransition(R.anim.fade_out, R.anim.fade_in);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads an ad only while hideAd is false; otherwise the shared Google interstitial is
        // dropped, while the Facebook one is kept.
        if (!prefs.getBoolean("hideAd", true)) {
            loadInterstitial();
        } else {
            myApp.interstitialAd1 = null;
        }
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
    }

    /**
     * Only reads the remote ad config when a network is active; offline, myApp.adClass keeps
     * whatever value it already had.
     */
    public void getFirebaseData(){
        if (isOnline()) {
            Database database = Database.getInstance();
            database.getReference().child("CalcVaultAdClass").addValueListener(new ValueListener() {
                @Override
                public void onDataChange(DataNode dataSnapshot) {
                    // Every child is read in turn, so the last child under "CalcVaultAdClass"
                    // becomes the config in use.
                    for (DataNode child : dataSnapshot.getChildren()) {
                        myApp.adClass = child.getValue(CalcVaultAdClass.class);
                    }
                }

                @Override
                public void onCancelled(DataError databaseError) {

                }
            });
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
}
