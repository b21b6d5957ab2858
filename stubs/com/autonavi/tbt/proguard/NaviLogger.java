/** Stand-in for the navigation SDK's debug trace (not served here): a trace point that writes nothing. */
package com.autonavi.tbt.proguard;

final class NaviLogger {
    static void log() {
    }
}
