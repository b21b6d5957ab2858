/** Stand-in for the map engine's culling envelope (the engine is a renderer, not rebuilt): keeps the bounding box of its points. */
package com.renvinor.components;

public class Envelope {
    public final double minX;
    public final double minY;
    public final double maxX;
    public final double maxY;

    public Envelope(double x, double y) {
        this(x, y, x, y);
    }

    public Envelope(double minX, double minY, double maxX, double maxY) {
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
    }

    public Envelope(MapPos[] hull) {
        double x0 = Double.MAX_VALUE, y0 = Double.MAX_VALUE, x1 = -Double.MAX_VALUE, y1 = -Double.MAX_VALUE;
        for (MapPos p : hull) {
            x0 = Math.min(x0, p.x);
            y0 = Math.min(y0, p.y);
            x1 = Math.max(x1, p.x);
            y1 = Math.max(y1, p.y);
        }
        this.minX = x0;
        this.minY = y0;
        this.maxX = x1;
        this.maxY = y1;
    }
}
