/** Stand-in for the navigation SDK's AmapException (not served here): an SDK error with its code. */
package com.autonavi.tbt.proguard;

class AmapException extends Exception {
    private final int code;

    AmapException(String message, int code) {
        super(message);
        this.code = code;
    }

    int b() {
        return code;
    }
}
