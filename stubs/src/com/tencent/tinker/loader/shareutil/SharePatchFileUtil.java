// Stand-in for Tinker (Tencent's hot-patch framework), which no registry here serves: the patch
// folder that Bugly's Beta.init looks for. With no patch application set up there is none.
package com.tencent.tinker.loader.shareutil;

import android.content.Context;

import java.io.File;

public class SharePatchFileUtil {
    public static File getPatchDirectory(Context context) {
        return null;
    }
}
