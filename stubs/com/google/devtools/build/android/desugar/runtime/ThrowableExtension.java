// Stand-in for the desugar runtime that Android's build tools add to an app (not served as a
// library): on the JVM a throwable prints its suppressed exceptions itself.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
