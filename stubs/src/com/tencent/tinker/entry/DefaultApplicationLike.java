// Stand-in for Tinker (Tencent's hot-patch framework), which no registry here serves: the base
// class of Bugly's TinkerApplicationLike. It patches nothing.
package com.tencent.tinker.entry;

import android.app.Application;
import android.content.Intent;

public class DefaultApplicationLike extends ApplicationLike {
    public DefaultApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                                  long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application);
    }
}
