/** Stand-in for the map engine's style base (the engine is a renderer, not rebuilt): keeps the colour its builder was given. */
package com.renvinor.style;

import com.renvinor.components.Color;

public abstract class Style {
    public final Color color;

    public Style(Builder<?> builder) {
        this.color = new Color(builder.color);
    }

    /** Self-typed builder, so subclass setters chain with their own type. */
    public static class Builder<T extends Builder<T>> {
        protected int color = 0xFFFFFFFF;

        public T setColor(int color) {
            this.color = color;
            return self();
        }

        @SuppressWarnings("unchecked")
        protected T self() {
            return (T) this;
        }
    }
}
