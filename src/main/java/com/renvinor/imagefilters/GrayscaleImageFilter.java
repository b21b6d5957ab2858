/*
 * Builds a same-size ARGB_8888 grayscale copy row by row, reusing one row buffer for reading and
 * writing, and keeps each pixel's alpha.
 */
package com.renvinor.imagefilters;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.renvinor.rasterdatasources.ImageFilterRasterDataSource;

public class GrayscaleImageFilter implements ImageFilterRasterDataSource.ImageFilter {
	@Override
	public Bitmap filter(Bitmap src) {
		Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		int[] colorArray = new int[src.getWidth()];
	    for(int row = 0; row < src.getHeight(); row++) {
	        src.getPixels(colorArray, 0, src.getWidth(), 0, row, src.getWidth(), 1);
	        for(int i = 0; i < colorArray.length; i++) {
	        	int color = colorArray[i];
	        	// The weights sum to 256, so the shift divides by 256 exactly: white gives
	        	// 255*256>>8 = 255 and black gives 0.
	        	int g = (Color.red(color) * 77 + Color.green(color) * 151 + Color.blue(color) * 28) >> 8;
                	colorArray[i] = Color.argb(Color.alpha(color), g, g, g);
            	}
            	result.setPixels(colorArray, 0, result.getWidth(), 0, row, result.getWidth(), 1);
        }
		return result;
	}
}
