// Stand-in for Tinker (Tencent's hot-patch framework), which no registry here serves. Bugly's
// Beta.installTinker() names these classes; with no patch application set up it only logs.
package com.tencent.tinker.entry;

import android.app.Application;

public abstract class ApplicationLike {
    private final Application application;

    public ApplicationLike(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }
}
