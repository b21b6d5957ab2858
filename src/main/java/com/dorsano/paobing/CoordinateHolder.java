package com.dorsano.paobing;

// Holds the last computed coordinate in static fields
public class CoordinateHolder {
    private static double coordX ;
    private static double coordY ;

    /**
     * Only resets the shared coordinate; the new object holds no state of its own.
     */
    public CoordinateHolder(double x,double y){
        setX(x);
        setY(y);
    }

    public static double getX(){
        return coordX;
    }

    public static double getY(){
        return coordY;
    }

    public static void setX(double x){
        coordX = x;
    }

    public static void setY(double y){
        coordY = y;
    }

}
