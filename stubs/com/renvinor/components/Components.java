/** Stand-in for the map engine's component wiring (the engine is a renderer, not rebuilt): builds and keeps one map view's parts. */
package com.renvinor.components;

import com.renvinor.cache.CompressedMemoryCache;
import com.renvinor.cache.TextureMemoryCache;
import com.renvinor.cache.VectorTileCache;
import com.renvinor.layers.Layers;
import com.renvinor.renderers.MapRenderers;
import com.renvinor.tasks.CancelableThreadPool;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class Components {
    public final Options options = new Options();
    public final Constraints constraints = new Constraints();
    public final Layers layers = new Layers(this);
    public final TextureMemoryCache textureMemoryCache = new TextureMemoryCache();
    public final CompressedMemoryCache compressedMemoryCache = new CompressedMemoryCache();
    /** The persistent tile cache is kept in memory here. */
    public final CompressedMemoryCache persistentCache = new CompressedMemoryCache();
    public final VectorTileCache vectorTileCache = new VectorTileCache();
    public final CancelableThreadPool rasterTaskPool = new CancelableThreadPool(1);
    public final Set<Long> retrievingTiles = Collections.synchronizedSet(new HashSet<Long>());
    /** Built last: the renderer reads the parts above. */
    public final MapRenderers mapRenderers = new MapRenderers(this);
}
