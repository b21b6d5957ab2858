/*
 * Immutable pair of integer x and y values, set once in the constructor.
 */
package com.prilenix.ui.entity;

/**
北京54坐标类
*/

public class Beijing54Coordinate {

	//x,y值
	public final int x;
	public final int y;

	public Beijing54Coordinate(int x, int y) {
		this.x = x;
		this.y = y;
	}
	
	
	
	
	
}
