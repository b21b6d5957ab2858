/** Stand-in for the Getui push SDK's GTTransmitMessage (not served here): a pass-through message handed to GTIntentService; the app reads no member. */
package com.igexin.sdk.message;

import java.io.Serializable;

public class GTTransmitMessage implements Serializable {
}
