/*
 * Progress bar that draws a label in white anti-aliased paint, centered over the standard bar.
 * Each setProgress call refreshes the label through setTextProgress, which ignores the value and
 * stores an empty string, and onDraw then paints that label after the bar itself.
 */
package com.prilenix.ui.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class MyProgressBar extends ProgressBar {
	
	private String text_progress;
	private Paint mPaint;

	public MyProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public MyProgressBar(Context context) {
		super(context);
		initPaint();
	}
	
    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // The label is refreshed after the superclass has stored the new progress.
        setTextProgress(progress);
    }
	
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	    Rect rect = new Rect();   
        mPaint.getTextBounds(text_progress, 0, text_progress.length(), rect);  //文本的矩形区域 
        // Text bounds are measured from the baseline, so their center is subtracted from the
        // view's center. For example, a width of 200 and a bounds centerX of 30 give x = 70.
        int x = getWidth() / 2 - rect.centerX();
        int y = getHeight() / 2 - rect.centerY();
        
        canvas.drawText(text_progress, x, y, mPaint);
	}
	
	private void initPaint() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.WHITE);
	}
	
	/**
	 * The progress argument is not used here.
	 */
	private void setTextProgress(int progress) {
		text_progress = "";
	}
}
