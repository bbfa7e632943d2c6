/*
 * A ViewPager whose paging can be switched off. While isLocked is true it neither intercepts nor
 * handles touches, so swipes reach the child views instead. When unlocked it behaves like
 * ViewPager, except that an IllegalArgumentException thrown during interception is printed and the
 * event is reported as not intercepted.
 */
package solrirel.calculator.vault.photoviewvault;

import android.support.v4.view.ViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TrickyViewPager extends ViewPager {

    private boolean isLocked;

    public TrickyViewPager(Context context) {
        super(context);
        isLocked = false;
    }

    public TrickyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        isLocked = false;
    }

    public boolean isLocked() {
        return isLocked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = false;
        if (!isLocked) {
            try {
                intercepted = super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returns false while locked, without calling ViewPager, so a drag cannot turn the page.
        return !isLocked && super.onTouchEvent(ev);
    }

    public void setLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }

    public void toggleLock() {
        isLocked = !isLocked;
    }
}
