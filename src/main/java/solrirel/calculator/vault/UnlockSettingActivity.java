/*
 * Loads the shake switch, the face-down choice, the chosen package and the web address from the
 * default shared preferences, and writes them back only through save(). The app is picked from a
 * dialog of launcher activities and held in a field until it is saved. save() refuses an app
 * choice with no app and a web choice with no address, and also hands the new choice to the open
 * settings screen. onPause schedules the same one-second leave check as the other vault screens.
 */
package solrirel.calculator.vault;

import app.vault.media.browser.AppUtils;
import app.vault.media.browser.ToastHelper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * How the vault opens and what leaves it: shake to open ("mustShake"), and what turning the phone
 * face down opens ("selectedPos": 0 the home screen, 1 the app "Package_Name", 2 the web address
 * "URL_Name").
 */
public class UnlockSettingActivity extends AppCompatActivity {
    SharedPreferences prefs;
    SwitchCompat shakeBtn;
    RadioGroup rgFaceDown;
    EditText etUrl;
    String packageName;
    PowerManager manager;
    TelephonyManager tmanager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock_setting);
        setSupportActionBar((Toolbar) findViewById(R.id.appbar));
        getSupportActionBar().setTitle("Unlock settings");
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        tmanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        shakeBtn = (SwitchCompat) findViewById(R.id.shake_btn);
        shakeBtn.setChecked(prefs.getBoolean("mustShake", false));
        rgFaceDown = (RadioGroup) findViewById(R.id.rgFaceDown);
        ((RadioButton) rgFaceDown.getChildAt(prefs.getInt("selectedPos", 0))).setChecked(true);
        // Null until an app has been saved or chosen; save() tests for that null.
        packageName = prefs.getString("Package_Name", null);
        etUrl = (EditText) findViewById(R.id.et_url);
        etUrl.setText(prefs.getString("URL_Name", ""));
        // Tapping the app option always opens the chooser, even when an app is already set.
        findViewById(R.id.radioApp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseApp();
            }
        });
        findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void chooseApp() {
        final PackageManager pm = getPackageManager();
        // Lists every activity that answers the launcher intent, so an app with several launcher
        // entries appears more than once under the same package.
        final List<ResolveInfo> apps = pm.queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
        CharSequence[] names = new CharSequence[apps.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = apps.get(i).loadLabel(pm);
        new AlertDialog.Builder(this)
                .setTitle("Choose an app")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the field changes here, and nothing is stored until save().
                        // Dismissing the dialog keeps the earlier package.
                        packageName = apps.get(which).activityInfo.packageName;
                    }
                })
                .show();
    }

    private void save() {
        // The position of the checked button among the group's children, the same index that
        // onCreate checks from "selectedPos".
        int selectedPos = rgFaceDown.indexOfChild(findViewById(rgFaceDown.getCheckedRadioButtonId()));
        String url = etUrl.getText().toString().trim();
        // Example: choosing option 1 without ever picking an app shows a toast and saves nothing.
        if (selectedPos == 1 && packageName == null) {
            ToastHelper.show(this, "Choose an app first");
        } else if (selectedPos == 2 && url.length() < 1) {
            ToastHelper.show(this, "Enter a web address first");
        } else {
            // The package and the address are saved whatever the choice, so switching back later
            // finds the earlier app and address.
            prefs.edit()
                    .putBoolean("mustShake", shakeBtn.isChecked())
                    .putInt("selectedPos", selectedPos)
                    .putString("Package_Name", packageName)
                    .putString("URL_Name", url)
                    .commit();
            // The settings screen below acts on face down with this choice too.
            if (SettingActivity.act != null)
                SettingActivity.act.newPosition = selectedPos;
            ToastHelper.show(this, "Saved");
            finish();
        }
    }

    @Override
    protected void onPause() {
        if (tmanager != null) {
            // One second after pausing, closes the vault if a call rings or another app is in
            // front; if the screen is off, it also brings back the calculator.
            final Timer t = new Timer();
            // Waits a second, so that the check sees whichever app has come to the front.
            t.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The task runs once, so the timer is cancelled to end its thread.
                    t.cancel();
                    try {
                        // An empty name from getInActivityProcess, meaning no process is in front,
                        // also counts as leaving.
                        if (AppUtils.isRinging(tmanager) || !AppUtils.getInActivityProcess(getApplicationContext()).equals(getPackageName())) {
                            // Finishes the settings screen and the main vault screen along with
                            // this one, whenever they are set.
                            if (SettingActivity.act != null) SettingActivity.act.finish();
                            if (FirstMainActivity.main != null) FirstMainActivity.main.finish();
                            finish();
                        }
                        // Checked even after the first branch has finished the screens, so with
                        // the screen off the calculator still comes back.
                        if (!AppUtils.isScreenOn(manager)) {
                            startActivity(new Intent(getApplicationContext(), CalculatorActivity.class));
                            if (SettingActivity.act != null) SettingActivity.act.finish();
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
