package solrirel.calculator.vault;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.andexert.library.RippleView;
import com.bumptech.glide.request.Request;

import app.vault.media.browser.AppConfig;
import app.vault.media.browser.FileItem;

/**
 * Drives the app as a user does: from the launcher, through the screens that each step starts,
 * with clicks on their views. Background tasks run at once, so a step's work is done when it
 * returns.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class VaultTest {
    protected static final String PASSWORD = "1234";
    protected Application app;
    protected SharedPreferences prefs;
    private final Map<Activity, Intent> startedWith = new HashMap<>();
    private final Map<Activity, Activity> startedBy = new HashMap<>();
    private final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    @Before
    public void startHost() {
        // AsyncTask work runs on the calling thread within execute, so a step returns with its
        // task already done.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // what the app keeps in static fields does not outlive a test
        AppConfig.TMP_DIRECTORY = AppConfig.fileDirs = AppConfig.appDirPath = null;
        // list_dirs is static as well, and shown() reads it; left over, it would list the previous
        // test's files.
        FirstMainActivity.list_dirs.clear();
    }

    /** The app after its first run: a password is set. */
    protected void passwordSet() {
        // openVault presses PASSWORD on the keys, so mpass must hold the same string.
        prefs.edit().putBoolean("isFirstTime", false).putString("mpass", PASSWORD)
                .putString("seq_question", "Pet?").putString("seq_answer", "Rex")
                .putString("regEmail", "me@example.com").putBoolean("showHintt", false).commit();
    }

    /** Starts the activity that the manifest names as the launcher. */
    protected CalculatorActivity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails the test if the manifest names another launcher; with no launcher at all, the
        // intent is null here.
        assertEquals(CalculatorActivity.class.getName(), launch.getComponent().getClassName());
        return start(CalculatorActivity.class, launch);
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Only screens started here are known to controller(); others give null.
        controllers.put(controller.get(), controller);
        idle();
        return controller.get();
    }

    /** Drives a started screen through its lifecycle. */
    protected ActivityController<?> controller(Activity activity) {
        return controllers.get(activity);
    }

    /** Starts the screen that the last step on {@code from} asked for. */
    protected <T extends Activity> T follow(Activity from, Class<T> type) {
        // Takes the oldest started intent not yet taken, so one left by an earlier step comes
        // first; forgetStarted drops those. If nothing was started, this throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = start(type, intent);
        // Kept so that returnResult can hand the result to from, matched by this intent.
        startedWith.put(activity, intent);
        startedBy.put(activity, from);
        return activity;
    }

    /** Forgets the screens that earlier steps started. */
    protected void forgetStarted() {
        while (shadowOf(app).getNextStartedActivity() != null) ;
    }

    /** Hands the result that {@code child} finished with to the screen that started it. */
    protected void returnResult(Activity child) {
        shadowOf(startedBy.get(child)).receiveResult(startedWith.get(child),
                shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** A file in the vault, or in a folder of it. */
    protected File put(String path) throws IOException {
        // The file is empty; one already there is left as it is.
        File file = new File(app.getFilesDir(), "locker1144/" + path);
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    /** A picture in the vault, PICTURE_WIDTH by PICTURE_HEIGHT. */
    protected File putPicture(String path) throws IOException {
        File file = put(path);
        Bitmap picture = Bitmap.createBitmap(PICTURE_WIDTH, PICTURE_HEIGHT, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Written as PNG whatever the name's extension; PNG ignores the quality of 100.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    protected static final int PICTURE_WIDTH = 40, PICTURE_HEIGHT = 30;

    /** What an image view shows once the image loader, which decodes off the main thread, is done. */
    protected Drawable drawn(ImageView view) throws InterruptedException {
        // The loader keeps its request in the view's tag. After at most 100 waits of 50 ms, 5 s,
        // whatever is shown is returned, finished or not; each wait idles so results posted to the
        // main thread land.
        Request request = (Request) view.getTag();
        for (int wait = 0; wait < 100 && !request.isComplete() && !request.isFailed(); wait++) {
            Thread.sleep(50);
            idle();
        }
        return view.getDrawable();
    }

    /** The names that the vault screen lists, in its order. */
    protected static List<String> shown() {
        List<String> names = new ArrayList<>();
        for (FileItem item : FirstMainActivity.list_dirs)
            names.add(item.fileName);
        return names;
    }

    /** Taps a listed item of the vault screen. */
    protected void tapItem(FirstMainActivity main, String name) {
        // A name not listed gives position -1, which is still clicked.
        int position = shown().indexOf(name);
        (main.isGrid ? main.gv : main.lv).performItemClick(null, position, position);
        idle();
    }

    /** Types the password into the calculator's keys. */
    protected FirstMainActivity openVault() {
        // A password that a test already stored is kept, yet PASSWORD is what gets pressed.
        if (!prefs.contains("mpass"))
            passwordSet();
        CalculatorActivity calc = launch();
        press(calc, PASSWORD);
        return follow(calc, FirstMainActivity.class);
    }

    protected void press(CalculatorActivity calc, String keys) {
        for (char key : keys.toCharArray())
            key(calc, key).performClick();
        idle();
    }

    private static final int[] DIGITS = {R.id.char0, R.id.char1, R.id.char2, R.id.char3,
            R.id.char4, R.id.char5, R.id.char6, R.id.char7, R.id.char8, R.id.char9};

    private static View key(CalculatorActivity calc, char key) {
        switch (key) {
            case '+': return calc.findViewById(R.id.plus_btn);
            case '-': return calc.findViewById(R.id.minus_btn);
            case '*': return calc.findViewById(R.id.multiply_btn);
            case '/': return calc.findViewById(R.id.divide_btn);
            case '=': return calc.findViewById(R.id.equal_btn);
            case 'C': return calc.findViewById(R.id.reset_btn);
            case '<': return calc.findViewById(R.id.del_btn);
            case '.': return withText(calc.getWindow().getDecorView(), ".");
            // Any other character indexes by its distance from '0': 'x' gives 72 and throws
            // ArrayIndexOutOfBoundsException.
            default: return calc.findViewById(DIGITS[key - '0']);
        }
    }

    /** The first view that shows these words. */
    protected static View withText(View view, String words) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(words))
            return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), words);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static String screenText(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected void type(Activity activity, int id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }

    protected void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Taps a RippleView: its listener hears of it once the ripple has been drawn out. */
    protected void tapRipple(View view) {
        RippleView ripple = (RippleView) view;
        ripple.animateRipple(0, 0);
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 100; frame++)
            ripple.draw(canvas);
        idle();
    }

    /** The content of the dialog on top. */
    protected static View dialog() {
        // With no dialog shown yet, getLatestDialog gives null and this throws.
        return ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
    }

    /** Presses a button of the alert dialog on top. */
    protected void answerDialog(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    protected void idle() {
        // Runs what the main looper holds that is due by now; it does not move the clock, so
        // delayed posts stay.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The words that a screen shows, in the order of its views. */
    protected static String screen(View view) {
        StringBuilder shown = new StringBuilder();
        // A hidden view gives nothing, and neither do its children, even visible ones.
        if (view.getVisibility() != View.VISIBLE)
            return "";
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field shows its hint instead. Each text is bracketed, as in "[7] [+] ".
            CharSequence words = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (words != null && words.length() > 0)
                shown.append('[').append(words).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                shown.append(screen(((ViewGroup) view).getChildAt(i)));
        }
        return shown.toString();
    }
}
