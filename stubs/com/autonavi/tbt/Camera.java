/** Stand-in for the navigation SDK's TBT Camera (not served here; native route engine): a road camera; the stand-in engine knows of none. */
package com.autonavi.tbt;

public class Camera {
}
