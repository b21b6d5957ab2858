/** Stand-in for the Baidu map SDK (not served here; needs native code): what an overlay is made from. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
