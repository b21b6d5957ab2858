/*
 * Holds the fixed visual settings for a label box with title and description text, built through a
 * fluent Builder. Callers start from builder(), chain setters that each overwrite one default and
 * return the builder, then call build(), whose constructor copies every value into final fields.
 * The only derived value is the inner corner radius, computed from the outer radius and the border
 * width when the style is built.
 */
package com.renvinor.style;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Label style class.
 */
public class LabelStyle {
    public final int edgePadding;
    public final int linePadding;
    public final int roundedOutside;
    public final int roundedInside;
    public final int borderSize;
    public final int triangleSize;
    public final float titleSize;
    public final float descriptionSize;
    public final Typeface titleFont;
    public final Typeface descriptionFont;
    public final Paint.Align titleAlign;
    public final Paint.Align descriptionAlign;
    public final int titleColor;
    public final int descriptionColor;
    public final int descriptionWrapWidth;
    public final int backgroundColor;
    public final int borderColor;
    public final float alpha;

    /**
     * Reads the builder's fields directly and copies them once, so later setter calls on the same
     * builder don't change a style that was already built.
     */
    protected LabelStyle(Builder<?> builder) {
        this.edgePadding = builder.edgePadding;
        this.linePadding = builder.linePadding;
        // The border radius becomes the outer corner radius. The inner radius subtracts the border
        // width and clamps at zero, so the defaults 15 and 2 give 13, while radius 1 with width 2
        // gives 0 rather than -1.
        this.roundedOutside = builder.borderRadius;
        this.roundedInside = Math.max(0, builder.borderRadius - builder.borderSize);
        this.borderSize = builder.borderSize;
        this.triangleSize = builder.triangleSize;

        this.titleSize = builder.titleSize;
        this.descriptionSize = builder.descriptionSize;
        this.titleFont = builder.titleFont;
        this.descriptionFont = builder.descriptionFont;
        this.titleAlign = builder.titleAlign;
        this.descriptionAlign = builder.descriptionAlign;

        this.titleColor = builder.titleColor;
        this.descriptionColor = builder.descriptionColor;
        this.descriptionWrapWidth = builder.descriptionWrapWidth;
        this.backgroundColor = builder.backgroundColor;
        this.borderColor = builder.borderColor;
        this.alpha = builder.alpha;
    }

    /**
     * Returns a wildcard-typed builder, so the chained setters and build() can be called without
     * naming a type argument.
     */
    public static Builder<?> builder() {
        return new Builder<>();
    }

    /**
     * The self-referencing type parameter lets subclasses add setters while the inherited setters
     * still return the subclass type.
     */
    public static class Builder<T extends Builder<T>> {
        /**
         * The default typefaces are static, created once when the builder class is initialized and
         * shared by every builder.
         */
        private static final Typeface TITLE_FONT = Typeface.create("Arial", Typeface.BOLD);
        private static final Typeface DESCRIPTION_FONT = Typeface.create("Arial", Typeface.NORMAL);
        private static final Paint.Align TITLE_ALIGN = Paint.Align.CENTER;
        private static final Paint.Align DESCRIPTION_ALIGN = Paint.Align.CENTER;

        private int edgePadding = 12;
        private int linePadding = 6;
        private int borderRadius = 15;
        private int borderSize = 2;
        private int triangleSize = 15;

        private float titleSize = 19;
        private float descriptionSize = 16;
        private Typeface titleFont = TITLE_FONT;
        private Typeface descriptionFont = DESCRIPTION_FONT;
        private Paint.Align titleAlign = TITLE_ALIGN;
        private Paint.Align descriptionAlign = DESCRIPTION_ALIGN;

        /**
         * The default wrap width of -1 passes to the style unchanged. Colors are packed ARGB ints,
         * so the defaults are an opaque white background with an opaque black border and black
         * text.
         */
        private int descriptionWrapWidth = -1;
        private int backgroundColor = 0xFFFFFFFF;
        private int borderColor = 0xFF000000;
        private int titleColor = 0xFF000000;
        private int descriptionColor = 0xFF000000;
        private float alpha = 1;

        /**
         * Set distance from edges to text
         */
        public T setEdgePadding(int padding) {
            edgePadding = padding;
            return self();
        }

        /**
         * Set distance between title and description
         */
        public T setLinePadding(int padding) {
            linePadding = padding;
            return self();
        }

        /**
         * Set radius of the rounded corners
         */
        public T setBorderRadius(int radius) {
            // Stored as borderRadius, which the style exposes as roundedOutside and also uses to
            // derive roundedInside.
            borderRadius = radius;
            return self();
        }

        /**
         * Set width of the rounded border
         */
        public T setBorderWidth(int size) {
            // Despite the setter's name, this writes borderSize, which also shrinks the derived
            // inner radius.
            borderSize = size;
            return self();
        }

        /**
         * Set size of the label tip
         */
        public T setTipSize(int tipSize) {
            // Stored as triangleSize, and neither this setter nor the constructor checks its
            // range.
            triangleSize = tipSize;
            return self();
        }

        /**
         * Set font of the title text
         */
        public T setTitleFont(Typeface font, float size) {
            // Font and size are set together, so changing only the size still requires passing a
            // typeface.
            titleFont = font;
            titleSize = size;
            return self();
        }

        /**
         * Set font of the description text
         */
        public T setDescriptionFont(Typeface font, float size) {
            descriptionFont = font;
            descriptionSize = size;
            return self();
        }

        /**
         * Set ALIGN of the title text
         */
        public T setTitleAlign(Paint.Align align) {
            titleAlign = align;
            return self();
        }

        /**
         * Set ALIGN of the description text
         */
        public T setDescriptionAlign(Paint.Align align) {
            descriptionAlign = align;
            return self();
        }

        /**
         * Set line breaking width of the description text
         */
        public T setDescriptionWrapWidth(int width) {
            descriptionWrapWidth = width;
            return self();
        }

        /**
         * Set the color of the title text
         */
        public T setTitleColor(int color) {
            titleColor = color;
            return self();
        }

        /**
         * Set the color of the description text
         */
        public T setDescriptionColor(int color) {
            descriptionColor = color;
            return self();
        }

        /**
         * Set the background color
         */
        public T setBackgroundColor(int color) {
            backgroundColor = color;
            return self();
        }

        /**
         * Set alpha value
         */
        public T setAlpha(float alpha) {
            // The alpha is copied as given, and neither this setter nor the constructor clamps it.
            this.alpha = alpha;
            return self();
        }

        /**
         * Set the border color (replacing the default value black)
         */
        public T setBorderColor(int color) {
            borderColor = color;
            return self();
        }

        public LabelStyle build() {
            // Each call creates a new style from the builder's current values, so one builder can
            // produce several styles.
            return new LabelStyle(this);
        }

        @SuppressWarnings("unchecked")
        protected T self() {
            // The unchecked cast returns this as T. It holds when each subclass names itself as T,
            // which keeps chained calls typed.
            return (T) this;
        }
    }
}
