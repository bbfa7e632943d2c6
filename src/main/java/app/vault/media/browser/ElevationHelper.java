/*
 * Gives a view a StateListAnimator that animates its elevation: flat while it is enabled,
 * collapsible and not collapsed; raised to the given elevation in other enabled states; and flat
 * with no animation otherwise. The animation duration comes from the design support library's app
 * bar integer resource.
 */
package app.vault.media.browser;

import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.support.design.R;
import android.view.View;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ElevationHelper {
    private static final int[] STATE_LIST_ANIMATOR_ATTRS = new int[]{android.R.attr.stateListAnimator};

    public static void applyElevation(View view, float elevation) {
        int duration = view.getResources().getInteger(R.integer.app_bar_elevation_anim_duration);

        StateListAnimator stateListAnimator = new StateListAnimator();

        // States are matched in order, so this more specific set must come before the plain
        // enabled set, or it would never apply.
        stateListAnimator.addState(new int[]{android.R.attr.state_enabled, R.attr.state_collapsible, -R.attr.state_collapsed}, ObjectAnimator.ofFloat(view, "elevation", 0f)
                .setDuration(duration));

        stateListAnimator.addState(new int[]{android.R.attr.state_enabled}, ObjectAnimator.ofFloat(view, "elevation", elevation)
                .setDuration(duration));

        stateListAnimator.addState(new int[0], ObjectAnimator.ofFloat(view, "elevation", 0f)
                .setDuration(0));
        view.setStateListAnimator(stateListAnimator);
    }

}
