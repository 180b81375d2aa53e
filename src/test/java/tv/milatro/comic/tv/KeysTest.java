/*
 * Robolectric tests of the main activity's remote-key handling. One test covers the double back
 * press that ends the process: the first press toasts, a press after more than 2 s starts over,
 * and a second press within 2 s finishes the activity and exits. A temporary SecurityManager turns
 * that exit into an exception the test can catch. The other test checks that any other key sets a
 * busy flag for about 500 ms, and that presses in that window are reported as handled.
 */
package tv.milatro.comic.tv;

import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;

import tv.milatro.comic.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KeysTest {

    @Test
    public void backTwiceWithinTwoSecondsLeavesTheApp() {
        // The activity is set up without window focus, because only onKeyDown is exercised here.
        HsTvMainActivity activity = Robolectric.buildActivity(HsTvMainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The first back press only shows the "try again to exit" toast.
        assertEquals(activity.getString(R.string.try_again_to_exit), ShadowToast.getTextOfLatestToast());
        // After 2 s the first press no longer counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // After the window has lapsed, this press counts as a new first press, so the activity
        // keeps running.
        assertFalse(activity.isFinishing());

        SecurityManager previous = System.getSecurityManager();
        // checkPermission does nothing, so every other permission check passes, including the
        // later call that restores the previous manager. checkExit throws, so System.exit(status)
        // becomes a SecurityException carrying the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // No time passes after the previous press, so this one falls inside the 2 s window.
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail("the second press within 2 s ends the process");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
            // Finishing is checked inside the catch, which means the activity is finished before
            // exit is called.
            assertTrue(activity.isFinishing());
        } finally {
            // The previous manager is restored even if an assertion fails, so later tests can exit
            // and check permissions as usual.
            System.setSecurityManager(previous);
        }
    }

    @Test
    public void otherKeysAreThrottledFor500Ms() {
        HsTvMainActivity activity = Robolectric.buildActivity(HsTvMainActivity.class).setup().get();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, down);
        // keyBusy is read directly, as package-level access from the same package.
        assertTrue(activity.keyBusy);
        // A press while busy is swallowed: reported as handled.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, down));
        // 600 ms runs past the 500 ms throttle, so the task that clears the flag has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(activity.keyBusy);
    }
}
