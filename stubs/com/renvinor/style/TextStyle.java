/** Stand-in for the map engine's text style (the engine is a renderer, not rebuilt): keeps the font and size; no stroke, background or icon. */
package com.renvinor.style;

import android.graphics.Bitmap;
import android.graphics.Typeface;

import com.renvinor.components.Color;

public class TextStyle extends BillBoardStyle {
    public final Typeface font;
    public final int size;
    public final Color strokeColor = new Color(0xFF000000);
    public final float strokeWidth = 0;
    public final Bitmap backgroundBitmap = null;
    public final int backgroundBitmapPaddingLeft = 0;
    public final int backgroundBitmapPaddingRight = 0;
    public final int backgroundBitmapPaddingTop = 0;
    public final int backgroundBitmapPaddingBottom = 0;
    public final Bitmap iconBitmap = null;
    public final float iconAnchorX = 0;
    public final float iconAnchorY = 0;
    public final boolean pickingMode = false;

    public TextStyle(Builder<?> builder) {
        super(builder);
        this.font = builder.font;
        this.size = builder.size;
    }

    public static Builder<?> builder() {
        return new Builder<>();
    }

    public static class Builder<T extends Builder<T>> extends BillBoardStyle.Builder<T> {
        protected Typeface font = Typeface.DEFAULT;
        protected int size = 24;

        public T setFont(Typeface font) {
            this.font = font;
            return self();
        }

        /** The text size in pixels. */
        public T setSize(int size) {
            this.size = size;
            return self();
        }

        public TextStyle build() {
            return new TextStyle(this);
        }
    }
}
