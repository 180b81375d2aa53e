package tv.milatro.comic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import comicserver.ComicServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run by hand (Robolectric is the app's host here): starts the server
 * stand-in, points the app at it, starts the app as Android would (the manifest's Application,
 * then the launcher activity through its launcher intent) and presses the remote's keys given on
 * the command line, one by one (with none, or a lone -, read from standard input, a key a line).
 * After each key it prints the screen and writes a PNG of it under target/screens. Keys: DPAD_UP, DPAD_DOWN, DPAD_LEFT, DPAD_RIGHT, DPAD_CENTER, BACK, MENU (any
 * KEYCODE_ name), WAIT (let 5 s pass) and text:... (typed into the focused field).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemoteRun {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private int shot;
    private int toasts;

    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        ComicServer.start(0);
        System.setProperty("comic.api.url", ComicServer.baseUrl());
        System.setProperty("comic.iparea.url", ComicServer.baseUrl() + "/iparea");
        System.setProperty("remote.keys", String.join(" ", args));
        // The app may end its process itself (System.exit): that key's screen is then the closed app.
        Thread closed = new Thread(() -> System.out.println("== " + System.getProperty("remote.key") + " -> (the app has closed)"));
        Runtime.getRuntime().addShutdownHook(closed);
        Result result = JUnitCore.runClasses(RemoteRun.class);
        Runtime.getRuntime().removeShutdownHook(closed);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        ComicServer.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        String keys = System.getProperty("remote.keys", "").trim();
        // Keys from the command line, or with none (or a lone -) from standard input, a key a line, read after each screen.
        BufferedReader input = new BufferedReader(keys.isEmpty() || keys.equals("-") ? new InputStreamReader(System.in)
                : new StringReader(keys.replaceAll("\\s+", "\n")));
        // A TV has no touch mode: focus moves with the remote from the start.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        start(launcher);
        print("START");
        for (String key; (key = input.readLine()) != null; ) {
            if (!key.trim().isEmpty()) {
                press(key.trim());
                print(key.trim());
            }
        }
    }

    private void start(Intent intent) throws Exception {
        if (!stack.isEmpty()) {
            top().pause().stop();
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        stack.add(Robolectric.buildActivity(type, intent).setup());
        settle();
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    /**
     * Lets the app's work settle as the pause before a user's next key does: 1 s of the app's clock
     * (its delayed messages), while requests in flight are waited for in real time.
     */
    private void settle() throws Exception {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(i < 10 ? 100 : 0));
            Thread.sleep(60);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                start(next);
                return;
            }
            // A finished activity is destroyed wherever it stands; the one now on top comes back.
            ActivityController<? extends Activity> wasTop = top();
            for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
                if (controller.get().isFinishing()) {
                    if (controller == wasTop) {
                        controller.pause().stop();
                    }
                    controller.destroy();
                    stack.remove(controller);
                }
            }
            if (stack.isEmpty()) {
                return;
            }
            if (top() != wasTop) {
                top().restart().resume().postResume();
            }
        }
    }

    private void press(String key) throws Exception {
        if (stack.isEmpty()) {
            return;
        }
        System.setProperty("remote.key", key);
        View window = window();
        if (key.startsWith("text:")) {
            View focused = window.findFocus();
            if (focused instanceof TextView) {
                ((TextView) focused).append(key.substring(5));
            }
        } else if (!key.equals("WAIT")) {
            int code = KeyEvent.keyCodeFromString("KEYCODE_" + key);
            if (!window.hasWindowFocus()) {
                window.getViewRootImpl().windowFocusChanged(true);
            }
            for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                if (window.getViewRootImpl() == null) {
                    break;    // the press closed its window (a dialog): the release goes nowhere
                }
                window.getViewRootImpl().dispatchInputEvent(new KeyEvent(action, code));
                shadowOf(Looper.getMainLooper()).idle();
            }
        } else {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        settle();
    }

    /** The window that takes the keys: a dialog that shows, else the top activity's. */
    private View window() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return top().get().getWindow().getDecorView();
    }

    private void print(String key) throws Exception {
        StringBuilder out = new StringBuilder("== ").append(key).append(" -> ");
        if (stack.isEmpty()) {
            System.out.println(out.append("(the app has closed)"));
            return;
        }
        Activity activity = top().get();
        out.append(activity.getClass().getSimpleName());
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                out.append(" / ").append(fragment.getClass().getSimpleName());
            }
        }
        View window = window();
        View focused = window.findFocus();
        out.append("\n   focus: ").append(focused == null || focused.getId() == View.NO_ID ? String.valueOf(focused)
                : activity.getResources().getResourceEntryName(focused.getId()));
        View decor = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        texts(decor, texts);
        if (window != decor) {
            texts(window, texts);
        }
        out.append("\n   texts: ").append(texts);
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            out.append("\n   toast: ").append(ShadowToast.getTextOfLatestToast());
        }
        File png = new File("target/screens", String.format("%02d-%s.png", shot++, key.replaceAll("\\W", "_")));
        png.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (window != decor) {
            window.draw(canvas);
        }
        try (FileOutputStream stream = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println(out.append("\n   screen: ").append(png.getPath()));
    }

    private static void texts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
