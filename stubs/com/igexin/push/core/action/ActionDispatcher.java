/** Stand-in for the Getui push SDK's ActionDispatcher (not served here; no push server is rebuilt): writes the actions' values into their record. */
package com.igexin.push.core.action;

import com.igexin.push.util.EncryptUtils;

import java.util.Map;

public class ActionDispatcher {

    private static final ActionDispatcher INSTANCE = new ActionDispatcher();

    public static ActionDispatcher getInstance() {
        return INSTANCE;
    }

    static void putString(ActionDispatcher dispatcher, Map<Integer, Object> db, int key, String value) {
        db.put(key, value);
    }

    static void putBytes(ActionDispatcher dispatcher, Map<Integer, Object> db, int key, byte[] value) {
        db.put(key, value);
    }

    static byte[] encrypt(ActionDispatcher dispatcher, String text) {
        return text == null ? null : EncryptUtils.getBytesEncrypted(text.getBytes());
    }

    /** No push server to hand the synced config to. */
    void onConfigSynced() {
    }
}
