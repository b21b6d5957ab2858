/** Stand-in for the Getui push SDK's EncryptUtils (not served here; no push server is rebuilt, so there is no key): hands on a copy of the bytes, not encrypted. */
package com.igexin.push.util;

public class EncryptUtils {

    public static byte[] getBytesEncrypted(byte[] data) {
        return data == null ? null : data.clone();
    }
}
