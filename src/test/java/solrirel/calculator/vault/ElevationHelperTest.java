/*
 * Checks that ElevationHelper.applyElevation gives a view a state list animator that raises it to
 * the given elevation while enabled and lowers it to zero once disabled.
 */
package solrirel.calculator.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.vault.media.browser.ElevationHelper;

public class ElevationHelperTest extends VaultTest {

    /**
     * Idles the main looper for a second, so the animator has finished before the elevation is
     * read.
     */
    private float settledElevation(View view) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return view.getElevation();
    }

    @Test
    public void enabledViewRisesAndDisabledViewLies() {
        View view = new View(app);
        ElevationHelper.applyElevation(view, 8f);
        assertNotNull(view.getStateListAnimator());
        // Applies the current enabled state, so the animator moves the view to its raised
        // elevation.
        view.refreshDrawableState();
        assertEquals(8f, settledElevation(view), 0f);
        view.setEnabled(false);
        assertEquals(0f, settledElevation(view), 0f);
    }
}
