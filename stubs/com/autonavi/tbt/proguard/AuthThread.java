/** Stand-in for the navigation SDK's key check with its maker's server (not served here; sign-in service): a thread with no work. */
package com.autonavi.tbt.proguard;

final class AuthThread extends Thread {
    AuthThread(TbtControlImpl control) {
    }
}
