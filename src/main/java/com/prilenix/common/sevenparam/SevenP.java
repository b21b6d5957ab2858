package com.prilenix.common.sevenparam;

public class SevenP
{
    /**
     *  X Offset
     */
    public double Xdelta;
    /**
     *  Y Offset
     */
    public double Ydelta;
    /**
     *  Z Offset
     */
    public double Zdelta;
    /**
     *  Ex Rotate
     */
    public double Ex;
    /**
     * Ex, Ey and Ez are stored after division by scale; CalcXYZby7Para multiplies by scale again
     * before using them.
     */
    public double Ey;
    public double Ez;
    /**
     *  Scale
     */
    public double scale;
}
