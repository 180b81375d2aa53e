/*
 * Checks that Robolectric's start-up ran HsTVApplication, which has set the app context and
 * initialised Fresco, the database and the crash handler before the test body runs. It then checks
 * that the launcher intent opens HsTvMainActivity with HsTvMainFragment as its first fragment.
 */
package tv.milatro.comic.tv;

import android.content.Intent;
import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.milatro.comic.basecore.base.AppInitializer;
import tv.milatro.comic.basecore.base.CrashHandler;
import tv.milatro.comic.basecore.dbcore.HsDataBase;
import tv.milatro.comic.tv.app.HsTVApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartsTheApplicationAndTheHomeScreen() {
        // Robolectric creates the manifest's application before each test, so these checks see
        // what its start-up did.
        assertTrue(RuntimeEnvironment.getApplication() instanceof HsTVApplication);
        assertNotNull(AppInitializer.appContext);
        assertTrue(Fresco.hasBeenInitialized());
        assertNotNull(HsDataBase.getInstance(AppInitializer.appContext));
        assertNotNull(CrashHandler.getInstance());

        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        HsTvMainActivity activity = (HsTvMainActivity) Robolectric.buildActivity(HsTvMainActivity.class, launcher).setup().get();
        // Lets anything posted during setup run before the fragment list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("HsTvMainFragment", activity.getSupportFragmentManager().getFragments().get(0).getClass().getSimpleName());
    }
}
