/** Stand-in for the map engine's HTTP tile source (the engine is a renderer, not rebuilt): fills {x}, {y} and {zoom} into the URL template and downloads the tile image. */
package com.renvinor.rasterdatasources;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renvinor.components.MapTile;
import com.renvinor.components.TileBitmap;
import com.renvinor.log.Log;
import com.renvinor.projections.Projection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HTTPRasterDataSource implements RasterDataSource {
    private final Projection projection;
    private final int minZoom;
    private final int maxZoom;
    private final String urlTemplate;
    private final List<OnChangeListener> listeners = new CopyOnWriteArrayList<OnChangeListener>();

    public HTTPRasterDataSource(Projection projection, int minZoom, int maxZoom, String urlTemplate) {
        this.projection = projection;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        this.urlTemplate = urlTemplate;
    }

    @Override
    public Projection getProjection() {
        return projection;
    }

    @Override
    public int getMinZoom() {
        return minZoom;
    }

    @Override
    public int getMaxZoom() {
        return maxZoom;
    }

    /** Null when the download or the decoding fails. */
    @Override
    public TileBitmap loadTile(MapTile tile) {
        String url = urlTemplate.replace("{x}", Integer.toString(tile.x)).replace("{y}", Integer.toString(tile.y))
                .replace("{zoom}", Integer.toString(tile.zoom));
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                byte[] data = out.toByteArray();
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                return bitmap == null ? null : new TileBitmap(data, bitmap);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            Log.error("HTTPRasterDataSource: failed to load " + url + ": " + e.getMessage());
            return null;
        }
    }

    @Override
    public void addOnChangeListener(OnChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeOnChangeListener(OnChangeListener listener) {
        listeners.remove(listener);
    }
}
