/** Stand-in for the navigation SDK's frame of the walking and riding engine (not served here; native route engine): the driving frame's work, for WTBT. */
package com.autonavi.tbt.proguard;

import android.content.Context;

import com.autonavi.wtbt.IFrameForWTBT;

final class WtbtFrameImpl extends TbtFrameImpl implements IFrameForWTBT {
    WtbtFrameImpl(Context context, TbtControlImpl control) {
        super(context, control);
    }
}
