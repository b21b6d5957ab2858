package com.prilenix.common.coordinate.algorithm.param;

/**
 * The kind of a parameter group; its value is written first into the group's Parcel, so stored
 * values must not change.
 */
public enum AlgorithmType {

    /**
     * These numbers are what Parcels hold. Give a new kind a new number rather than renumbering.
     */
    GENERAL(0), UNCHANGEABLE_AF_GAUSS(1), CHANGEABLE_AF_GAUSS(2), SEVEN(3);

    private final int value;

    AlgorithmType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * Reverse of value(); an unknown value gives null.
     */
    public static AlgorithmType valueOf(int value) {
        // This is a linear scan over the kinds. A value with no kind, such as 7, gives null, so
        // callers must check for null.
        for (AlgorithmType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
