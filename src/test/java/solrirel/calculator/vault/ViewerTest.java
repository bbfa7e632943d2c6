/*
 * Opens vault items from the list and checks the screens that show them: the photo pager's paging,
 * slideshow and shuffle, its menu's delete, share, store links and restore, and the video player's
 * start. Each test puts files in the vault and opens it through the calculator with the password.
 * It then taps an item and starts the screen that the tap asked for, and checks the disk and the
 * shown names afterwards.
 */
package solrirel.calculator.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.IOException;
import java.util.List;

import app.vault.media.browser.AppConfig;
import uk.co.senab.photoview.PhotoView;

public class ViewerTest extends VaultTest {

    /**
     * Taps the named item, then starts the screen that the tap asked for, and fails if that screen
     * is not of the given type.
     */
    private <T extends Activity> T openItem(FirstMainActivity main, String name, Class<T> type) {
        tapItem(main, name);
        return follow(main, type);
    }

    /**
     * The pager's current index, which the tests expect to match the item's place in the vault
     * list: opening the second of three gives 1.
     */
    private int page(ViewImageActivity viewer) {
        return viewer.TrickViewPager.getCurrentItem();
    }

    @Test
    public void photoOpensOnItsPageAndSteps() throws Exception {
        putPicture("a.jpg");
        putPicture("b.jpg");
        putPicture("c.jpg");
        FirstMainActivity main = openVault();
        // a slide every half second; the first tick shows the page the show starts on
        prefs.edit().putInt("interval", 1).commit();
        String middle = shown().get(1);
        ViewImageActivity viewer = openItem(main, middle, ViewImageActivity.class);
        assertEquals(1, page(viewer));
        assertEquals(middle, viewer.getSupportActionBar().getTitle());
        // the page shows the picture, fitted to the screen
        Drawable picture = drawn((PhotoView) viewer.TrickViewPager.getChildAt(0));
        // Cross-multiplied so the check stays exact: 40 × height must equal 30 × width, which
        // holds only when the drawable keeps the picture's 4:3 shape; the next line checks that it
        // was scaled up past 40 wide.
        assertEquals(PICTURE_WIDTH * picture.getIntrinsicHeight(), PICTURE_HEIGHT * picture.getIntrinsicWidth());
        assertTrue(picture.getIntrinsicWidth() > PICTURE_WIDTH);

        // Next on the last page, and previous on the first, leave the page where it is.
        click(viewer, R.id.btnNext);
        assertEquals(2, page(viewer));
        click(viewer, R.id.btnNext);
        assertEquals(2, page(viewer));
        click(viewer, R.id.btnPrevious);
        click(viewer, R.id.btnPrevious);
        assertEquals(0, page(viewer));

        click(viewer, R.id.btn_slideshow);
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.btn_pause).getVisibility());
        // With a tick every half second, 1.3 s leaves time for at least one step past page 0;
        // after the pause, another 1.3 s and an idle must not move the page.
        Thread.sleep(1300);
        click(viewer, R.id.btn_pause);
        int shownAtPause = page(viewer);
        assertTrue(shownAtPause >= 1);
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.btn_slideshow).getVisibility());
        Thread.sleep(1300);
        idle();
        assertEquals(shownAtPause, page(viewer));

        click(viewer, R.id.flShuffle);
        assertEquals("Shuffle Images ON", ShadowToast.getTextOfLatestToast());
        // from the middle, a shuffled next picks a page before the last one
        viewer.TrickViewPager.setCurrentItem(1);
        click(viewer, R.id.btnNext);
        assertTrue(page(viewer) < 2);
    }

    @Test
    public void photoMenuDeletesRestoresAndTells() throws IOException {
        File kept = put("kept.jpg");
        put("gone.jpg");
        FirstMainActivity main = openVault();
        ViewImageActivity viewer = openItem(main, "gone.jpg", ViewImageActivity.class);
        shadowOf(viewer).clickMenuItem(R.id.action_delete);
        // The delete dialog's confirm is a RippleView, so it goes through tapRipple; the file must
        // then be gone from disk and the list refreshed without it.
        tapRipple(dialog().findViewById(R.id.rlConfirm));
        assertFalse(new File(app.getFilesDir(), "locker1144/gone.jpg").exists());
        assertTrue(viewer.isFinishing());
        assertEquals(List.of("kept.jpg"), shown());

        viewer = openItem(main, "kept.jpg", ViewImageActivity.class);
        shadowOf(viewer).clickMenuItem(R.id.action_tell);
        assertEquals(Intent.ACTION_SEND, shadowOf(viewer).getNextStartedActivity().getAction());
        shadowOf(viewer).clickMenuItem(R.id.action_more);
        assertTrue(shadowOf(viewer).getNextStartedActivity().getDataString().startsWith("market://search"));
        shadowOf(viewer).clickMenuItem(R.id.action_rate);
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(viewer).getNextStartedActivity().getDataString());
        shadowOf(viewer).clickMenuItem(R.id.action_restore);
        AbsListView targets = (AbsListView) dialog().findViewById(R.id.lvDirs);
        // Picks the first listed folder, which the test expects to be the app's directory: the
        // file moves there and leaves the vault.
        targets.performItemClick(null, 0, 0);
        idle();
        assertFalse(kept.exists());
        assertTrue(new File(AppConfig.appDirPath, "kept.jpg").exists());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void videoPlays() throws IOException {
        File video = put("trip.mp4");
        VideoViewNEWActivity player = openItem(openVault(), "trip.mp4", VideoViewNEWActivity.class);
        ShadowVideoView screen = shadowOf((VideoView) player.findViewById(R.id.videoView));
        // The player gets the vault file's own path and is started at once.
        assertEquals(video.getPath(), screen.getVideoPath());
        assertEquals(ShadowVideoView.START, screen.getCurrentVideoState());
    }
}
