/*
 * Tests the disguise calculator: arithmetic from key presses, the held delete key, sound and
 * vibration feedback, the ways the password opens the vault, and fingerprint unlock. Keys go to
 * press() as a string and the display is read back from the answer field. Each unlock path is
 * judged by whether FirstMainActivity is started, with Robolectric shadows standing in for the
 * vibrator, sensors, fingerprint manager and keyguard.
 */
package solrirel.calculator.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import java.security.Security;

import app.vault.media.browser.common.util.AndroidKeyStoreProvider;

public class CalculatorTest extends VaultTest {
    /**
     * Replaced by each launch(), so every assertion reads the most recent screen.
     */
    private CalculatorActivity calc;

    private String display() {
        return ((EditText) calc.findViewById(R.id.ans_edittext)).getText().toString();
    }

    /**
     * Presses C first, so each sum starts from a cleared display: calculate("9-4=") presses C9-4=
     * and reads 5.
     */
    private String calculate(String keys) {
        press(calc, "C" + keys);
        return display();
    }

    @Test
    public void keysCalculateWithSoundAndVibration() {
        passwordSet();
        prefs.edit().putBoolean("vib_flag", true).commit();
        calc = launch();
        press(calc, "12+3=");
        assertEquals("15", display());
        assertTrue(shadowOf(calc.soundPool).wasResourcePlayed(R.raw.click));
        // With vib_flag on, a key press vibrates for 50 ms.
        assertEquals(50, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void operatorsChainAndKeepTheirSigns() {
        passwordSet();
        calc = launch();
        // The result of 2*3 becomes the first operand of +, so the operators run in the order
        // typed: 6+4 gives 10.
        assertEquals("10", calculate("2*3+4="));
        assertEquals("5", calculate("9-4="));
        assertEquals("0.5", calculate("1/2="));
        assertEquals("4", calculate("8/2="));
        assertEquals("-5", calculate("-5="));
        assertEquals("2.5", calculate("1.5+1="));
        assertEquals("9", calculate("5+6-2="));
        // a first operand of zero still subtracts
        assertEquals("-5", calculate("0-5="));
    }

    @Test
    public void deleteKeyRemovesDigitsWhileHeldAndResetClears() {
        passwordSet();
        calc = launch();
        // The < key deletes the last digit: 98765 becomes 9876.
        press(calc, "98765<");
        assertEquals("9876", display());
        // Pressed state is set first, so the repeat keeps firing. At a 100 ms repeat, 250 ms of
        // idling deletes at 0, 100 and 200 ms: 9876 to 987, 98, then 9.
        calc.buttonDel.setPressed(true);
        calc.buttonDel.performLongClick();
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        calc.buttonDel.setPressed(false);
        // After release the repeat stops, so the extra second deletes nothing.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("9", display());
        press(calc, "C");
        assertEquals("0", display());
    }

    @Test
    public void passwordOpensTheVaultAtOnceOrAfterEqualsOrAShake() {
        openVault();

        prefs.edit().putBoolean("needEqual", true).commit();
        calc = launch();
        press(calc, PASSWORD);
        // With needEqual on, the password alone starts nothing until = is pressed.
        assertNull(shadowOf(calc).getNextStartedActivity());
        press(calc, "=");
        follow(calc, FirstMainActivity.class);

        prefs.edit().putBoolean("needEqual", false).putBoolean("mustShake", true).commit();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        calc = launch();
        press(calc, PASSWORD);
        assertNull(shadowOf(calc).getNextStartedActivity());
        // A single accelerometer event with x at 30 is enough to count as the shake.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{30f, 9.8f, 5f}).build());
        follow(calc, FirstMainActivity.class);
    }

    @Test
    public void recognisedFingerOpensTheVaultAndAWrongOneVibrates() {
        passwordSet();
        prefs.edit().putBoolean("isFinger", true).commit();
        Security.addProvider(new AndroidKeyStoreProvider());
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE));
        fingerprints.setIsHardwareDetected(true);
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        calc = launch();
        // Hardware is present but no fingerprint is enrolled, so the calculator reports this and
        // does not listen.
        assertEquals("Register at least one fingerprint in Settings", ShadowToast.getTextOfLatestToast());

        // With one fingerprint enrolled, a new launch starts listening.
        fingerprints.setDefaultFingerprints(1);
        calc = launch();

        fingerprints.authenticationFails();
        // A failed match vibrates for 100 ms and opens nothing; only the next success starts the
        // vault.
        assertEquals(100, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertNull(shadowOf(calc).getNextStartedActivity());
        fingerprints.authenticationSucceeds();
        follow(calc, FirstMainActivity.class);
    }
}
