/*
 * Builds a same-size, fully opaque, red-only copy row by row, reusing one row buffer, so that
 * darker source pixels become brighter red.
 */
package com.renvinor.imagefilters;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.renvinor.rasterdatasources.ImageFilterRasterDataSource;

public class NightModeImageFilter implements ImageFilterRasterDataSource.ImageFilter {
	@Override
	public Bitmap filter(Bitmap src) {
		Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		int[] colorArray = new int[src.getWidth()];
	    for(int row = 0; row < src.getHeight(); row++) {
	        src.getPixels(colorArray, 0, src.getWidth(), 0, row, src.getWidth(), 1);
	        for(int i = 0; i < colorArray.length; i++) {
	        	int color = colorArray[i];
            	// The channel sum ranges from 0 to 765, so red runs from 820>>2 = 205 for black
            	// down to 55>>2 = 13 for white; the source alpha is dropped.
            	colorArray[i] = Color.argb(255, (820 - (Color.red(color) + Color.green(color) + Color.blue(color))) >> 2, 0, 0);
            }
            result.setPixels(colorArray, 0, result.getWidth(), 0, row, result.getWidth(), 1);
        }
		return result;
	}
}
