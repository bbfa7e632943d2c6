/*
 * Lets the user replace the calculator passcode stored under the "mpass" key in the default shared
 * preferences, after checking the old passcode and a repeated new one. When the "hideAd"
 * preference allows it and a network is up, each resume loads a banner and an interstitial ad, and
 * the interstitial is shown on back press or destroy once it has loaded. Each pause schedules a
 * one-shot check half a second later. That check closes this screen and the vault screens held in
 * static fields of SettingActivity and FirstMainActivity on an incoming call, when another app is
 * in front, or when the screen is off.
 */
package solrirel.calculator.vault;

import app.vault.media.browser.AppUtils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.Timer;
import java.util.TimerTask;

public class ChangePasscodeActivity extends AppCompatActivity {

    /**
     * Set in onCreate and read again in onResume, which reloads it if it is still null.
     */
    SharedPreferences prefs;
    TelephonyManager tmanager;
    PowerManager manager;
    private NativeExpressAdView adview;
    /**
     * Stays null when ads are hidden or the device is offline, so the back and destroy handlers
     * skip showing it.
     */
    private InterstitialAd iad;

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns false when there is no active network, because the null check short-circuits before
     * isConnectedOrConnecting is called.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
            (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {
        // Shows the interstitial only if it has finished loading; the back press then proceeds
        // normally either way.
        if (iad != null) {
            if (iad.isLoaded()) {
                iad.show();
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_passcode);
        setSupportActionBar((Toolbar) findViewById(R.id.appbar));
        assert getSupportActionBar() != null;
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Change Calculator Password");
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_setting_btn_unpresed);

        manager = (PowerManager) getSystemService(POWER_SERVICE);
        tmanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // One editor is created here and reused by every click on the save button.
        final SharedPreferences.Editor edit = prefs.edit();

        final EditText oldPwd = (EditText) findViewById(R.id.old_pwd);
        final EditText newPwd = (EditText) findViewById(R.id.new_pwd);
        final EditText rptPwd = (EditText) findViewById(R.id.repeat_pwd);
        oldPwd.setTypeface(AppUtils.typeface);
        newPwd.setTypeface(AppUtils.typeface);
        rptPwd.setTypeface(AppUtils.typeface);

        Button saveBtn = (Button) findViewById(R.id.rlSave);
        saveBtn.setTypeface(AppUtils.typeface);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read on each click, so a passcode saved elsewhere since onCreate is used; with
                // no stored passcode a fixed default is compared instead.
                String pass = prefs.getString("mpass", "0");
                String oldPass = oldPwd.getText().toString();
                String newPass = newPwd.getText().toString();
                String repeatPass = rptPwd.getText().toString();
                // Only the first failing check shows a toast. For example, old "1234", new "5678"
                // and repeat "5679" stop at the mismatch message, and nothing is written even if
                // the old passcode is right.
                if (oldPass.length() < 1) {
                    showToast("Please Enter Old Password");
                } else if (newPass.length() < 1) {
                    showToast("Please Enter New Password");
                } else if (repeatPass.length() < 1) {
                    showToast("Please reEnter Password");
                } else if (!repeatPass.equals(newPass)) {
                    showToast("Repeat password did not matched.");
                } else if (pass.equals(oldPass)) {
                    // commit writes synchronously, so the new passcode is stored before the screen
                    // finishes.
                    edit.putString("mpass", newPass);
                    edit.commit();
                    showToast("Password Saved.");
                    finish();
                } else {
                    showToast("Please Enter valid old Password.");
                }

            }
        });
        // Only looked up here; onResume decides whether it is visible and loaded.
        adview = (NativeExpressAdView) findViewById(R.id.adView);
     }

    @Override
    protected void onDestroy() {
        // A loaded interstitial is shown here too, so leaving without the back button still
        // displays it.
        if (iad != null) {
            if (iad.isLoaded()) {
                iad.show();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (tmanager != null) {
            // Close the vault screens on an incoming call, when another app comes to front, or when the screen goes off
            Timer t = new Timer();
            // The task runs once on the Timer's own thread 500 ms after pausing and cancels its
            // timer, so no further runs occur.
            t.schedule(new TimerTask() {
                @Override
                public void run() {
                    t.cancel();

                    try {
                        // An exception in the call-state or foreground-process check is printed
                        // and ignored, and the screen-off check below still runs.
                        if (tmanager.getCallState() == TelephonyManager.CALL_STATE_RINGING ||
                                !AppUtils.getInActivityProcess(getApplicationContext()).equals(getPackageName())) {
                            if (SettingActivity.act != null) SettingActivity.act.finish();
                            if (FirstMainActivity.main != null) FirstMainActivity.main.finish();
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only the screen-off case also starts CalculatorActivity, so the app reopens
                    // on the calculator rather than a vault screen.
                    if (!AppUtils.isScreenOn(manager)) {
                        startActivity(new Intent(getApplicationContext(), CalculatorActivity.class));
                        if (SettingActivity.act != null) SettingActivity.act.finish();
                        if (FirstMainActivity.main != null) FirstMainActivity.main.finish();
                        finish();
                    }

                }
            }, 500);
        }
        overridePendingTransition(android.R.anim.fade_in, R.anim.slidedown);
        super.onPause();
    }

    @Override
    protected void onResume() {
        overridePendingTransition(R.anim.activitychange, android.R.anim.fade_out);
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        }
        // The default is true, so ads stay hidden unless "hideAd" has been stored as false.
        if (!prefs.getBoolean("hideAd", true)) {
            if (isOnline()) {
                adview.setVisibility(View.VISIBLE);
                AdRequest ar = new AdRequest.Builder().build();
                adview.loadAd(ar);
                // A new interstitial is created on every resume and replaces any earlier one.
                iad = new InterstitialAd(getApplicationContext());
                iad.setAdUnitId(getResources().getString(R.string.full));
                AdRequest adrequest = new AdRequest.Builder().build();
                iad.loadAd(adrequest);
            } else {
                // Clearing iad here also drops an ad loaded on an earlier resume, so it is not
                // shown later.
                adview.setVisibility(View.GONE);
                iad = null;
            }
        } else {
            adview.setVisibility(View.GONE);
            iad = null;
        }
        super.onResume();
    }

}
