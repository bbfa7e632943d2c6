package solrirel.calculator.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import org.junit.Test;

import java.util.List;

/** The vault closes when the screen goes off, a call rings or another app comes to the front. */
public class LeaveTest extends VaultTest {

    private FirstMainActivity pauseAfter(Runnable change) throws InterruptedException {
        FirstMainActivity main = openVault();
        forgetStarted();
        change.run();
        controller(main).pause();
        // the vault looks one second after it is paused
        Thread.sleep(2000);
        idle();
        return main;
    }

    @Test
    public void screenOffClosesTheVaultAndBringsBackTheCalculator() throws InterruptedException {
        FirstMainActivity main = pauseAfter(() ->
                shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false));
        assertTrue(main.isFinishing());
        assertEquals(CalculatorActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ringingCallOrAnotherAppClosesTheVault() throws InterruptedException {
        FirstMainActivity main = pauseAfter(() -> shadowOf((TelephonyManager) app.getSystemService(
                Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING));
        assertTrue(main.isFinishing());

        main = pauseAfter(() -> {
            ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo();
            other.processName = "com.example.other";
            other.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(other));
        });
        assertTrue(main.isFinishing());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void vaultStaysWhileItIsInFront() throws InterruptedException {
        assertFalse(pauseAfter(() -> { }).isFinishing());
    }
}
