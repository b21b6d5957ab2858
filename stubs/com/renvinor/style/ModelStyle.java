/** Stand-in for the map engine's 3D model style (the engine is a renderer, not rebuilt): a style with the default colour. */
package com.renvinor.style;

public class ModelStyle extends Style {
    public ModelStyle(Builder<?> builder) {
        super(builder);
    }

    public static Builder<?> builder() {
        return new Builder<>();
    }

    public static class Builder<T extends Builder<T>> extends Style.Builder<T> {
        public ModelStyle build() {
            return new ModelStyle(this);
        }
    }
}
