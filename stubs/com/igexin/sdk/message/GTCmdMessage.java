/** Stand-in for the Getui push SDK's GTCmdMessage (not served here): a command result handed to GTIntentService; the app reads no member. */
package com.igexin.sdk.message;

import java.io.Serializable;

public class GTCmdMessage implements Serializable {
}
