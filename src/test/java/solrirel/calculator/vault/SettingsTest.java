/*
 * Exercises the settings screen and the features it controls. withAccelerometer installs a shadow
 * accelerometer in the field that faceDown and the shake reading send events from, so any test
 * that tilts the phone calls it first. Tests flip switches, check shared preferences and reopen
 * settings to see the stored values shown again. Others change the password, choose what face down
 * opens, check when face down stops working, refuse the ad-free purchase and follow night mode
 * across other screens.
 */
package solrirel.calculator.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import app.vault.media.browser.common.util.BillingProcessor;
import solrirel.calculator.vault.multiVideoActivity.NewVideoAlbumActivity;

import java.io.IOException;

public class SettingsTest extends VaultTest {
    /**
     * Set by withAccelerometer and null until then, so sensor events built earlier would carry no
     * sensor.
     */
    private Sensor accelerometer;

    private SensorManager sensors() {
        return (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    }

    private void withAccelerometer() {
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Registering the sensor with the shadow manager lets screens find an accelerometer when
        // they ask for one.
        shadowOf(sensors()).addSensor(accelerometer);
    }

    private void faceDown() {
        shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0f, 0f, -9.6f}).build());
        // Idling lets the listener's reaction, such as a started activity, be recorded before the
        // caller checks.
        idle();
    }

    private SettingActivity openSettings(FirstMainActivity main) {
        click(main, R.id.rlSetting);
        return follow(main, SettingActivity.class);
    }

    private boolean isOn(SettingActivity settings, int id) {
        return ((SwitchCompat) settings.findViewById(id)).isChecked();
    }

    @Test
    public void switchesAndIntervalAreStoredAndShownAgain() {
        withAccelerometer();
        SettingActivity settings = openSettings(openVault());
        // Each row is clicked once, which flips its stored switch: sound ends off and the other
        // four end on.
        for (int row : new int[]{R.id.rlSound, R.id.rlVib, R.id.rlEqual, R.id.rlNightMode, R.id.rlFaceDown})
            click(settings, row);
        assertFalse(prefs.getBoolean("sound_flag", true));
        assertTrue(prefs.getBoolean("vib_flag", false));
        assertTrue(prefs.getBoolean("needEqual", false));
        assertTrue(prefs.getBoolean("isNightMode", false));
        assertTrue(prefs.getBoolean("faceDown", false));

        click(settings, R.id.rlFingerMode);
        // With no fingerprint hardware found, the fingerprint row only shows a toast and writes
        // nothing.
        assertEquals("Suitable FingerPrint hardware not detected in your phone", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains("isFinger"));

        click(settings, R.id.rl_interval);
        // The fifth entry of the interval list stores 20. The read defaults to 2, so a missing
        // write would fail the check.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        assertEquals(20, prefs.getInt("interval", 2));

        shadowOf(settings).clickMenuItem(R.id.action_hint);
        assertEquals("Hints", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // Going back and reopening settings builds a new screen, so the switch states below come
        // from the stored preferences.
        settings.onBackPressed();
        FirstMainActivity main = follow(settings, FirstMainActivity.class);
        settings = openSettings(main);
        assertFalse(isOn(settings, R.id.sound_btn));
        assertTrue(isOn(settings, R.id.vib_btn));
        assertTrue(isOn(settings, R.id.equal_btn));
        assertTrue(isOn(settings, R.id.night_btn));
        assertTrue(isOn(settings, R.id.face_btn));
        // The interval label shows the stored value in seconds.
        assertEquals("20 sec", ((TextView) settings.findViewById(R.id.tvIntervalTime)).getText().toString());
    }

    @Test
    public void passwordChangeRefusesEmptyMismatchedAndWrongOldPasswords() {
        SettingActivity settings = openSettings(openVault());
        click(settings, R.id.rl_changePassword);
        ChangePasscodeActivity change = follow(settings, ChangePasscodeActivity.class);
        // Each row holds the old, new and repeat passwords, then the expected toast. Rows run in
        // order, and only the last one, with the right old password and matching new ones, saves.
        String[][] tries = {
                {"", "5555", "5555", "Please Enter Old Password"},
                {PASSWORD, "5555", "5556", "Repeat password did not matched."},
                {"9999", "5555", "5555", "Please Enter valid old Password."},
                {PASSWORD, "5555", "5555", "Password Saved."}};
        for (String[] attempt : tries) {
            type(change, R.id.old_pwd, attempt[0]);
            type(change, R.id.new_pwd, attempt[1]);
            type(change, R.id.repeat_pwd, attempt[2]);
            click(change, R.id.rlSave);
            assertEquals(attempt[3], ShadowToast.getTextOfLatestToast());
        }
        // The failed rows leave the password alone, so 5555 comes from the last row.
        assertEquals("5555", prefs.getString("mpass", null));
        assertTrue(change.isFinishing());
    }

    @Test
    public void unlockSettingsAreStoredAndThenUsed() throws IOException {
        withAccelerometer();
        put("sun.jpg");
        prefs.edit().putBoolean("faceDown", true).commit();
        FirstMainActivity main = openVault();
        SettingActivity settings = openSettings(main);
        click(settings, R.id.rl_unlockSetting);
        UnlockSettingActivity unlock = follow(settings, UnlockSettingActivity.class);
        click(unlock, R.id.shake_btn);
        click(unlock, R.id.radioUrl);
        type(unlock, R.id.et_url, "https://example.com/");
        // Saving with shake on and the URL option chosen stores mustShake, position 2 and the
        // typed address as URL_Name.
        click(unlock, R.id.save_btn);
        assertTrue(prefs.getBoolean("mustShake", false));
        assertEquals(2, prefs.getInt("selectedPos", 0));
        assertEquals("https://example.com/", prefs.getString("URL_Name", null));

        tapItem(main, "sun.jpg");
        ViewImageActivity viewer = follow(main, ViewImageActivity.class);
        // Face down on the image viewer opens the saved address with ACTION_VIEW.
        faceDown();
        Intent opened = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://example.com/"), opened.getData());
        // the settings screen below acts on face down too
        forgetStarted();

        CalculatorActivity calc = launch();
        press(calc, PASSWORD);
        // With mustShake stored, typing the right password alone starts nothing.
        assertEquals(null, shadowOf(calc).getNextStartedActivity());
        // A reading of 30 on x, far above gravity, is taken as a shake and lets the vault open.
        shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{30f, 9.8f, 5f}).build());
        follow(calc, FirstMainActivity.class);
    }

    @Test
    public void faceDownOpensTheHomeScreenOrTheChosenApp() throws IOException {
        withAccelerometer();
        put("sun.jpg");
        prefs.edit().putBoolean("faceDown", true).commit();
        FirstMainActivity main = openVault();
        tapItem(main, "sun.jpg");
        ViewImageActivity viewer = follow(main, ViewImageActivity.class);
        faceDown();
        // With no unlock choice saved, face down sends the user to the home screen.
        assertTrue(shadowOf(viewer).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        SettingActivity settings = openSettings(main);
        click(settings, R.id.rl_unlockSetting);
        UnlockSettingActivity unlock = follow(settings, UnlockSettingActivity.class);
        click(unlock, R.id.radioApp);
        // The first app in the chooser is this app itself, as the stored package name shows, and
        // position 1 stands for the app option.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        click(unlock, R.id.save_btn);
        assertEquals(1, prefs.getInt("selectedPos", 0));
        assertEquals(app.getPackageName(), prefs.getString("Package_Name", null));

        tapItem(main, "sun.jpg");
        viewer = follow(main, ViewImageActivity.class);
        faceDown();
        // Once an app is chosen, face down launches the stored package.
        assertEquals(app.getPackageName(), shadowOf(viewer).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void faceDownStopsWhenSwitchedOffOrTheScreenIsLeft() throws IOException {
        withAccelerometer();
        put("sun.jpg");
        FirstMainActivity main = openVault();
        SettingActivity settings = openSettings(main);
        click(settings, R.id.rlFaceDown);
        // Two clicks switch face down on and then off again, and a face-down reading then starts
        // nothing.
        click(settings, R.id.rlFaceDown);
        forgetStarted();
        faceDown();
        assertNull(shadowOf(app).getNextStartedActivity());

        click(settings, R.id.rlFaceDown);
        // The switch is turned on again, but the settings screen is stopped and no longer reacts.
        controller(settings).pause().stop();
        faceDown();
        assertNull(shadowOf(app).getNextStartedActivity());

        tapItem(main, "sun.jpg");
        ViewImageActivity viewer = follow(main, ViewImageActivity.class);
        // A destroyed viewer must not react to face down either.
        controller(viewer).pause().stop().destroy();
        faceDown();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void adFreePurchaseIsRefusedAndAdsStay() {
        // The product is listed at $1.99 before settings opens, so the screen can read and store
        // that price.
        BillingProcessor.listProduct(app.getString(R.string.prod_id), "$1.99");
        SettingActivity settings = openSettings(openVault());
        assertEquals("$1.99", prefs.getString("price", null));
        View adFree = settings.findViewById(R.id.rlAdFree);
        assertEquals(View.VISIBLE, adFree.getVisibility());
        click(settings, R.id.rlAdFree);
        // The purchase fails with billing unavailable, so hideAd stays false and the ad-free row
        // stays visible.
        assertEquals("Billing is unavailable", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("hideAd", true));
        assertEquals(View.VISIBLE, adFree.getVisibility());
    }

    @Test
    public void nightModeDimsEveryVaultScreen() throws IOException {
        put("sun.jpg");
        SettingActivity settings = openSettings(openVault());
        click(settings, R.id.rlNightMode);
        // The night mode overlay shows on the settings screen as soon as the switch is clicked.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.viewNightMode).getVisibility());
        settings.onBackPressed();
        FirstMainActivity main = follow(settings, FirstMainActivity.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.viewNightMode).getVisibility());
        tapItem(main, "sun.jpg");
        assertEquals(View.VISIBLE, follow(main, ViewImageActivity.class).findViewById(R.id.viewNightMode).getVisibility());
        // Long-pressing position 0 selects sun.jpg, the only item, so the move button has
        // something to move.
        main.onItemLongClick(main.lv, null, 0, 0);
        click(main, R.id.rlMove);
        assertEquals(View.VISIBLE, follow(main, MoveFileActivity.class).findViewById(R.id.viewNightMode).getVisibility());
        // Every vault screen reached afterwards shows its own overlay, down to the video album
        // opened from the import screen.
        click(main, R.id.add_btn);
        ImportActivity importer = follow(main, ImportActivity.class);
        click(importer, R.id.rlVideos);
        assertEquals(View.VISIBLE, follow(importer, NewVideoAlbumActivity.class).findViewById(R.id.viewNightMode).getVisibility());
    }
}
