/*
 * Plays a video file whose path arrives in the launching intent, with a media controller for
 * pausing and seeking. onCreate also fetches the power and telephony services, which onPause later
 * reads. When the screen pauses, onPause schedules a one-shot check on a Timer thread that can
 * close this screen and the shared main vault screen held in FirstMainActivity.main.
 */
package solrirel.calculator.vault;

import app.vault.media.browser.AppUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.widget.MediaController;
import android.widget.VideoView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Plays the vault's video at the "videoPath" extra.
 */
public class VideoViewNEWActivity extends Activity {
    /**
     * Read by the pause check to tell whether the screen has gone off.
     */
    PowerManager manager;
    /**
     * Also the guard in onPause: while it is null, no check is scheduled at all.
     */
    TelephonyManager tmanager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        VideoView videoView = (VideoView) findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra("videoPath"));
        // Playback is requested at once; no completion or error listener is set, so the screen
        // stays open when the video ends.
        videoView.start();
        manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        tmanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    protected void onPause() {
        if (tmanager != null) {
            // One second after pausing, closes the vault if a call rings or another app is in
            // front; if the screen is off, it also brings back the calculator.
            final Timer t = new Timer();
            t.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Cancelling the timer from inside its only task ends the timer's thread after
                    // this run, so each pause leaves no thread behind.
                    t.cancel();
                    try {
                        if (AppUtils.isRinging(tmanager) || !AppUtils.getInActivityProcess(getApplicationContext()).equals(getPackageName())) {
                            if (FirstMainActivity.main != null) FirstMainActivity.main.finish();
                            finish();
                        }
                        // This check does not depend on the first branch, so with the screen off
                        // the calculator is started even when the vault was already closed just
                        // above.
                        if (!AppUtils.isScreenOn(manager)) {
                            startActivity(new Intent(getApplicationContext(), CalculatorActivity.class));
                            if (FirstMainActivity.main != null) FirstMainActivity.main.finish();
                            finish();
                        }
                    } catch (Exception e) {
                    }
                }
            }, 1000);
        }
        // The check runs later on the timer thread, not during this call, so super.onPause returns
        // before anything is closed.
        super.onPause();
    }
}
