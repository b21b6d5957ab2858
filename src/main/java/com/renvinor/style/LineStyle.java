/*
 * Describes how a line is drawn and picked, built through a fluent Builder that extends the shared
 * style builder. The constructor turns the builder's bitmap, width and stretch into a texture
 * description. It also derives the picking width, using five times the line width when none was
 * set. Unless a caller replaces it, every line uses a 16-pixel white gradient bitmap that is
 * generated once.
 */
package com.renvinor.style;

import android.graphics.Bitmap;

import com.renvinor.components.Color;
import com.renvinor.components.TextureInfo;

/**
 * Style class for lines
 */
public class LineStyle extends Style {
    /**
     * The join and cap constants share the values 0 to 2, so a value counts as a join or a cap
     * only by which setter receives it.
     */
    public static final int NO_LINEJOIN = 0;
    public static final int BUTT_LINECAP = 0;
    public static final int BEVEL_LINEJOIN = 1;
    public static final int SQUARE_LINECAP = 1;
    public static final int ROUND_LINEJOIN = 2;
    public static final int ROUND_LINECAP = 2;

    public final TextureInfo textureInfo;

    public final float pickingWidth;
    public final PointStyle pointStyle;
    public final int lineJoinMode;
    public final int lineCapMode;

    public LineStyle(Builder<?> builder) {
        super(builder);
        this.textureInfo = TextureInfo.createFromSizeAndStretch(builder.bitmap, builder.width, builder.stretch);
        this.pointStyle = builder.pointStyle;
        // A null picking width means it was never set. With the default width 0.1 this gives 0.1 ×
        // 5 = 0.5, and then 0.5 × 500000 = 250000.
        this.pickingWidth = (builder.pickingWidth != null ? builder.pickingWidth : builder.width * 5) * 500000;
        this.lineJoinMode = builder.lineJoinMode;
        this.lineCapMode = builder.lineCapMode;
    }

    public static Builder<?> builder() {
        return new Builder<>();
    }

    public static class Builder<T extends Builder<T>> extends Style.Builder<T> {
        private static Bitmap DEFAULT_BITMAP = Bitmap.createBitmap(16, 1, Bitmap.Config.ARGB_8888);
        static {
            // Each pixel centre maps to an x in (-1, 1) and gets an alpha of 1.5 - 1.75x², clamped
            // to [0, 1]. Pixel 0 at x = -0.9375 gives 0, and pixel 1 at x = -0.8125 gives about
            // 0.345, which is alpha 87. The middle pixels clamp to 1, which is alpha 255, and the
            // right half mirrors the left.
            for (int i=0; i<16; i++) {
                float x = ((float) i + 0.5f) * 2 / 16f - 1;
                float y = Math.max(0, Math.min(1, 1.5f - Math.abs(x * x) * 1.75f));
                DEFAULT_BITMAP.setPixel(i, 0, Color.argb((int) (y * 255), 255, 255, 255));
            }
        }

        protected Bitmap bitmap = DEFAULT_BITMAP;
        protected float width = 0.1f;
        /**
         * Boxed so that null can mark a picking width that was never set, which triggers the
         * width-based fallback in the constructor.
         */
        protected Float pickingWidth = null;
        protected float stretch = 1;

        protected PointStyle pointStyle;

        protected int lineJoinMode = BEVEL_LINEJOIN;
        protected int lineCapMode = BUTT_LINECAP;

        public Builder() {
            // Sets the inherited color field to opaque white for every line builder.
            this.color = 0xFFFFFFFF;
        }

        /**
         * Set the line bitmap
         */
        public T setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return self();
        }

        /**
         * Set the line width
         */
        public T setWidth(float lineWidth) {
            this.width = lineWidth;
            return self();
        }

        /**
         * Set the line picking width
         */
        public T setPickingWidth(float lineWidth) {
            this.pickingWidth = lineWidth;
            return self();
        }

        /**
         * Set the line stretching factor
         */
        public T setStretch(float stretch) {
            this.stretch = stretch;
            return self();
        }

        /**
         * Set the point style
         */
        public T setPointStyle(PointStyle pointStyle) {
            this.pointStyle = pointStyle;
            return self();
        }

        /**
         * Set the line join mode
         */
        public T setLineJoinMode(int value) {
            this.lineJoinMode = value;
            return self();
        }

        /**
         * Set the line cap mode
         */
        public T setLineCapMode(int value) {
            this.lineCapMode = value;
            return self();
        }

        public LineStyle build() {
            return new LineStyle(this);
        }
    }
}
