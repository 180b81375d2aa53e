package tv.milatro.comic;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host part: Robolectric's application has no native library folder and the JVM loads no Android
 * .so files, so Fresco's SoLoader is put in its own test mode instead of scanning for them.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {
    @Implementation
    public static void init(Context context, int flags) {
        SoLoader.setInTestMode();
    }
}
