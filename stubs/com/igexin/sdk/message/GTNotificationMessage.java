/** Stand-in for the Getui push SDK's GTNotificationMessage (not served here): a notification handed to GTIntentService; the app reads no member. */
package com.igexin.sdk.message;

import java.io.Serializable;

public class GTNotificationMessage implements Serializable {
}
