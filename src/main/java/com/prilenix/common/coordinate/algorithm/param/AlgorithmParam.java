/*
 * Base for parameter kinds; the type constants are distinct bits, 1 and 2.
 */
package com.prilenix.common.coordinate.algorithm.param;

public abstract class AlgorithmParam {
    public static final int PARAM_TYPE_DOUBLE = 1;
    public static final int PARAM_TYPE_CHECK_BOX = 1 << 1;

    public abstract int getType();
}
