/*
 * Checks that vault screens close themselves when the user leaves them. leave clears earlier
 * started intents, then changes the Robolectric shadow of the power, telephony or activity
 * manager. It then pauses the given screen, waits and idles so the delayed check has run. Tests
 * then look at whether the screens are finishing and whether the calculator was started in their
 * place.
 */
package solrirel.calculator.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import org.junit.Test;

import java.util.List;

import solrirel.calculator.vault.multiImageActivity.NewImageAlbumActivity;
import solrirel.calculator.vault.multiImageActivity.NewImagePhotoActivity;

/** The vault closes when the screen goes off, a call rings or another app comes to the front. */
public class LeaveTest extends VaultTest {

    private FirstMainActivity pauseAfter(Runnable change) throws InterruptedException {
        FirstMainActivity main = openVault();
        leave(main, change);
        return main;
    }

    private void leave(Activity screen, Runnable change) throws InterruptedException {
        // Clearing earlier started activities means getNextStartedActivity afterwards shows only
        // what leaving started.
        forgetStarted();
        // The change is made before the pause, so the new state is already in place when the vault
        // inspects it.
        change.run();
        controller(screen).pause();
        // the vault looks one second after it is paused
        Thread.sleep(2000);
        idle();
    }

    private void screenOff() {
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
    }

    private void anotherApp() {
        // The process list is replaced by a single foreground process that does not belong to this
        // app, so none of this app's processes is in front.
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo();
        other.processName = "com.example.other";
        other.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(other));
    }

    @Test
    public void screenOffClosesTheVaultAndBringsBackTheCalculator() throws InterruptedException {
        FirstMainActivity main = pauseAfter(this::screenOff);
        assertTrue(main.isFinishing());
        assertEquals(CalculatorActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ringingCallOrAnotherAppClosesTheVault() throws InterruptedException {
        FirstMainActivity main = pauseAfter(() -> shadowOf((TelephonyManager) app.getSystemService(
                Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING));
        assertTrue(main.isFinishing());

        main = pauseAfter(this::anotherApp);
        assertTrue(main.isFinishing());
        // Another app in front closes the vault without starting the calculator, unlike the
        // screen-off case.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void leavingFromTheAddScreenOrAPlayingVideoClosesTheVault() throws Exception {
        FirstMainActivity main = openVault();
        click(main, R.id.add_btn);
        ImportActivity importer = follow(main, ImportActivity.class);
        leave(importer, this::anotherApp);
        assertTrue(importer.isFinishing());
        // Leaving the import screen also finishes the vault list beneath it.
        assertTrue(main.isFinishing());

        put("trip.mp4");
        main = openVault();
        tapItem(main, "trip.mp4");
        VideoViewNEWActivity player = follow(main, VideoViewNEWActivity.class);
        leave(player, this::screenOff);
        assertTrue(player.isFinishing());
        assertTrue(main.isFinishing());
        // The calculator start is recorded on the player, which is the screen that was left.
        assertEquals(CalculatorActivity.class.getName(),
                shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aScreenBroughtBackAloneStillClosesWhenLeft() throws InterruptedException {
        passwordSet();
        // after the process restarts, the system brings back only the screen that was on top
        FirstMainActivity.main = null;
        // With these static references cleared, the album screen is the only vault screen the app
        // knows, and it must still close itself.
        ImportActivity.act = NewImageAlbumActivity.act = null;
        NewImagePhotoActivity album = start(NewImagePhotoActivity.class,
                new Intent(app, NewImagePhotoActivity.class).putExtra("albumName", "DCIM"));
        leave(album, this::anotherApp);
        assertTrue(album.isFinishing());
    }

    @Test
    public void vaultStaysWhileItIsInFront() throws InterruptedException {
        // An empty change leaves the vault in front, so a pause alone does not finish it.
        assertFalse(pauseAfter(() -> { }).isFinishing());
    }
}
