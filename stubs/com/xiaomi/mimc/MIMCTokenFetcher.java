/** Stand-in for the Xiaomi MIMC SDK's MIMCTokenFetcher (not served here; the MIMC server is not rebuilt, MIMCUser relays in-process): the app's source of a login token. */
package com.xiaomi.mimc;

public interface MIMCTokenFetcher {

    /** Called on the main thread at login; null, empty or a throw leaves the user offline. */
    String fetchToken() throws Exception;
}
