// Stand-in for Tinker (Tencent's hot-patch framework), which no registry here serves: the loaded
// patch's configuration that Bugly's TinkerManager reads for the patch id. No patch is loaded.
package com.tencent.tinker.lib.tinker;

import com.tencent.tinker.entry.ApplicationLike;

import java.util.HashMap;

public class TinkerApplicationHelper {
    public static HashMap<String, String> getPackageConfigs(ApplicationLike applicationLike) {
        return null;
    }
}
