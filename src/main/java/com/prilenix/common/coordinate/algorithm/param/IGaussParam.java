/*
 * Values that a Gauss parameter group exposes to conversion code.
 */
package com.prilenix.common.coordinate.algorithm.param;

public interface IGaussParam {
    double getA();

    double getF();

    int getXOffset();

    int getYOffset();

    double getCenterMeridianLineOrDaikuan();

}
