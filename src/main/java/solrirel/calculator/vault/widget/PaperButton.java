package solrirel.calculator.vault.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import solrirel.calculator.vault.CalculatorActivity;

/**
 * A calculator key. A long press calls its OnLongTouchListener again every REPEAT_DELAY ms for as
 * long as the key is held.
 */
public class PaperButton extends Button {
    /**
     * With 100 ms, a key held 250 ms after the long press fires repeats at 0, 100 and 200 ms,
     * which is three calls.
     */
    private static final long REPEAT_DELAY = 100;

    private CalculatorActivity.OnLongTouchListener longTouchListener;

    private final Runnable repeat = new Runnable() {
        @Override
        public void run() {
            // The repeat stops by itself on the first run after the key is released, so no
            // callback needs removing.
            if (isPressed()) {
                longTouchListener.onLongTouched();
                postDelayed(this, REPEAT_DELAY);
            }
        }
    };

    public PaperButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLongTouchListener(CalculatorActivity.OnLongTouchListener listener) {
        // The listener is stored before the long-click handler exists, so it is set whenever
        // repeat runs.
        longTouchListener = listener;
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                post(repeat);
                // Returning true consumes the long press, so releasing the key does not also fire
                // a normal click.
                return true;
            }
        });
    }

    /**
     * Puts the touch point, where the ripple starts from, back at the key's centre.
     */
    public void setTouchPoints() {
        // setHotspot exists from Lollipop on. Older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getBackground() != null)
            getBackground().setHotspot(getWidth() / 2f, getHeight() / 2f);
    }
}
