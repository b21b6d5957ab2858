/** Stand-in for the navigation SDK's native-resource release (not served here; native route engine): the stand-in engines hold none. */
package com.autonavi.tbt.proguard;

final class TbtReleaser {
    static void release() {
    }
}
