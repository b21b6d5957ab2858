/** Stand-in for the map engine's map tile generator (the engine is a renderer, not rebuilt): the tile grid of a projection, tiles counted from the top left. */
package com.renvinor.renderers.utils;

import com.renvinor.components.Bounds;
import com.renvinor.components.CameraState;
import com.renvinor.components.MapPos;
import com.renvinor.components.MapTile;
import com.renvinor.components.Options;
import com.renvinor.projections.Projection;
import com.renvinor.renderers.rendersurfaces.RenderSurface;

public class MapTileGenerator {
    private final Projection tileProjection;
    private final int minZoom;
    private final int maxZoom;

    public MapTileGenerator(Projection baseProjection, Projection tileProjection, int minZoom, int maxZoom, RenderSurface renderSurface,
            boolean preloading, Options options) {
        this.tileProjection = tileProjection;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
    }

    public Bounds getRasterTileBounds(int x, int y, int zoom) {
        Bounds bounds = tileProjection.getBounds();
        double w = bounds.getWidth() / (1 << zoom);
        double h = bounds.getHeight() / (1 << zoom);
        return new Bounds(bounds.left + x * w, bounds.top - y * h, bounds.left + (x + 1) * w, bounds.top - (y + 1) * h);
    }

    /** The tile holding the position, at the given zoom or, if that is negative, the camera's; null outside the projection. */
    public MapTile findMapTile(CameraState cameraState, MapPos pos, int zoom) {
        int z = Math.max(minZoom, Math.min(maxZoom, zoom < 0 ? Math.round(cameraState.zoom) : zoom));
        Bounds bounds = tileProjection.getBounds();
        int n = 1 << z;
        int x = (int) Math.floor((pos.x - bounds.left) / bounds.getWidth() * n);
        int y = (int) Math.floor((bounds.top - pos.y) / bounds.getHeight() * n);
        if (x < 0 || y < 0 || x >= n || y >= n) {
            return null;
        }
        return new MapTile(x, y, z);
    }
}
