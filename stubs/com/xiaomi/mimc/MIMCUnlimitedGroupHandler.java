/** Stand-in for the Xiaomi MIMC SDK's MIMCUnlimitedGroupHandler (not served here; the MIMC server is not rebuilt, MIMCUser relays in-process): results of joining and quitting a topic. */
package com.xiaomi.mimc;

public interface MIMCUnlimitedGroupHandler {

    /** code 0 is success; errMsg says why not. */
    void handleJoinUnlimitedGroup(long topicId, int code, String errMsg);

    void handleQuitUnlimitedGroup(long topicId, int code, String errMsg);
}
