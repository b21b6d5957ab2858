/** Stand-in for the map engine's marker style (the engine is a renderer, not rebuilt): keeps the marker bitmap at its size. */
package com.renvinor.style;

import android.graphics.Bitmap;

import com.renvinor.components.TextureInfo;

public class MarkerStyle extends BillBoardStyle {
    public final TextureInfo textureInfo;
    public final TextureInfo pickingTextureInfo;

    public MarkerStyle(Builder<?> builder) {
        super(builder);
        this.textureInfo = TextureInfo.createFromSizeAndStretch(builder.bitmap, builder.size, 1);
        this.pickingTextureInfo = textureInfo;
    }

    public static Builder<?> builder() {
        return new Builder<>();
    }

    public static class Builder<T extends Builder<T>> extends BillBoardStyle.Builder<T> {
        protected Bitmap bitmap;
        protected float size = 1;

        public T setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return self();
        }

        /** The marker width, in the units of the other styles' sizes. */
        public T setSize(float size) {
            this.size = size;
            return self();
        }

        public MarkerStyle build() {
            return new MarkerStyle(this);
        }
    }
}
