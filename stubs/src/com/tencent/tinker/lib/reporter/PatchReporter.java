// Stand-in for Tinker (Tencent's hot-patch framework), which no registry here serves: a type that
// Bugly's TinkerManager names. With no patch application set up, Bugly never calls into it.
package com.tencent.tinker.lib.reporter;

public interface PatchReporter {
}
