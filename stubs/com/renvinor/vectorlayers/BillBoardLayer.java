/** Stand-in for the map engine's billboard layer base (the engine is a renderer, not rebuilt): keeps the z-ordering flag. */
package com.renvinor.vectorlayers;

import com.renvinor.geometry.BillBoard;
import com.renvinor.projections.Projection;

public abstract class BillBoardLayer<T extends BillBoard> extends VectorLayer<T> {
    private volatile boolean zOrdered = true;

    public BillBoardLayer(Projection projection) {
        super(projection);
    }

    public boolean isZOrdered() {
        return zOrdered;
    }

    public void setZOrdered(boolean zOrdered) {
        this.zOrdered = zOrdered;
    }
}
