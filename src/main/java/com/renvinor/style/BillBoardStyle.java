package com.renvinor.style;

/**
 * Style class for billboards
 */
public abstract class BillBoardStyle extends Style {
    /** Anchor point value. */
    public static final float RIGHT = -1;

    /** Anchor point value. */
    public static final float LEFT  = 1;

    /** Anchor point value. */
    public static final float CENTER = 0;

    /** Anchor point value. */
    public static final float TOP   = -1;

    /** Anchor point value. */
    public static final float BOTTOM = 1;

    /** Billboard orientation mode value */
    public final static int CAMERA_BILLBOARD_ORIENTATION = 0;

    /** Billboard orientation mode value */
    public final static int GROUND_BILLBOARD_ORIENTATION = 1;

    /** Billboard orientation mode value */
    public final static int GROUND_ORIENTATION = 2;

    /**
     * Anchors are copied unchanged from the builder, so any float is kept, not only the named
     * RIGHT/LEFT/CENTER/TOP/BOTTOM values; RIGHT and TOP share -1, LEFT and BOTTOM share 1.
     */
    public final float anchorX;
    public final float anchorY;
    public final float labelAnchorX;
    public final float labelAnchorY;

    /**
     * Stored already scaled by 500000, unlike the builder value; an offset of 0.002 is kept as
     * 1000. Code reading these fields must not scale them again.
     */
    public final float offset2DX;
    public final float offset2DY;

    /**
     * Kept as given, without the 500000 scale applied to the 2D offsets.
     */
    public final float offset3DZ;

    public final int placementPriority;
    public final boolean allowOverlap;

    public final boolean placementClip;
    /**
     * Holds one of the three orientation constants by convention only; the builder accepts any
     * int.
     */
    public final int orientation;
    public final boolean orientationFlip;

    /**
     * Copies every builder field once, so later builder changes do not reach this style; a builder
     * can be reused to make several styles.
     */
    public BillBoardStyle(Builder<?> builder) {
        super(builder);

        this.anchorX = builder.anchorX;
        this.anchorY = builder.anchorY;

        this.labelAnchorX = builder.labelAnchorX;
        this.labelAnchorY = builder.labelAnchorY;

        // The same 500000 factor scales LineStyle's picking width, so both values end up in one
        // unit.
        this.offset2DX = builder.offset2DX * 500000;
        this.offset2DY = builder.offset2DY * 500000;

        this.offset3DZ = builder.offset3DZ;

        this.allowOverlap = builder.allowOverlap;
        this.placementPriority = builder.placementPriority;

        this.placementClip = builder.placementClip;
        this.orientation = builder.orientation;
        this.orientationFlip = builder.orientationFlip;
    }

    /**
     * Returns a wildcard builder; calls chain through self(), which comes from Style.Builder.
     */
    public static Builder<?> builder() {
        return new Builder<>();
    }

    /**
     * Self-typed builder so subclasses keep their own type through chained setters. Defaults put
     * the billboard centered above its point and the label at the top.
     */
    public static class Builder<T extends Builder<T>> extends Style.Builder<T> {
        private float anchorX = CENTER;
        private float anchorY = BOTTOM;
        private float labelAnchorX = CENTER;
        private float labelAnchorY = TOP;
        private float offset2DX;
        private float offset2DY;
        private float offset3DZ;
        private boolean allowOverlap = true;
        private int placementPriority = 0;
        private boolean placementClip = true;
        private int orientation = CAMERA_BILLBOARD_ORIENTATION;
        /**
         * Left protected while the other fields are private, so subclass builders can read or set
         * it directly.
         */
        protected boolean orientationFlip = false;

        /**
         * Set how the marker is anchored horizontally to specified point
         */
        public T setAnchorX(float anchorX) {
            this.anchorX = anchorX;
            return self();
        }

        /**
         * Set how the marker is anchored vertically to specified point
         */
        public T setAnchorY(float anchorY) {
            this.anchorY = anchorY;
            return self();
        }

        /**
         * Set the label horizontal position relative to the billboard image
         */
        public T setLabelAnchorX(float labelAnchorX) {
            this.labelAnchorX = labelAnchorX;
            return self();
        }

        /**
         * Set the label vertical position relative to the billboard image
         */
        public T setLabelAnchorY(float labelAnchorY) {
            this.labelAnchorY = labelAnchorY;
            return self();
        }

        /**
         * Set the billboard horizontal offset from anchorX
         */
        public T setOffset2DX(float offset2DX) {
            this.offset2DX = offset2DX;
            return self();
        }

        /**
         * Set the billboard vertical offset from anchorY
         */
        public T setOffset2DY(float offset2DY) {
            this.offset2DY = offset2DY;
            return self();
        }

        /**
         * Set the label altitude offset
         */
        public T setOffset3DZ(float offset3DZ) {
            this.offset3DZ = offset3DZ;
            return self();
        }

        /**
         * Set whether the billboard may overlap others during conflict resolution
         */
        public T setAllowOverlap(boolean allowOverlap) {
            this.allowOverlap = allowOverlap;
            return self();
        }

        /**
         * Set the priority of the billboard during conflict resolution
         */
        public T setPlacementPriority(int placementPriority) {
            this.placementPriority = placementPriority;
            return self();
        }

        public T setPlacementClip(boolean placementClip) {
            this.placementClip = placementClip;
            return self();
        }

        public T setOrientation(int orientation) {
            this.orientation = orientation;
            return self();
        }

        public T setOrientationFlip(boolean orientationFlip) {
            this.orientationFlip = orientationFlip;
            return self();
        }
    }
}
