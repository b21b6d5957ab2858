package com.renvinor.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.renvinor.components.TextureInfo;
import com.renvinor.style.LabelStyle;

/**
 * View bubble which can show complex custom views in Renvinor.
 * 
 * Safe thread interaction with balloon is possible only inside {@link #onShow(GLSurfaceView, float, float)} and {@link #onHide(GLSurfaceView)}.
 */
public class ViewLabel extends Label {
	private static final LabelStyle DEFAULT_STYLE = LabelStyle.builder().build();
	
	private final LabelStyle style;
	private final String title;
	
	private final View view;
	private final Handler handler;
	
	private int viewScrollX = -1;
	private int viewScrollY = -1;
	private Runnable task;
	private volatile Matrix transform;
	
	private final int titleWidth, titleHeight;
	private int viewWidth, viewHeight;
	
	private Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private volatile boolean isDirty = false;
	
	private boolean handleTouch = false;
	
	/**
	 * Constructs a view bubble with title, custom view with default style set.
	 * 
	 * View and handler must be attached to parent view.
	 * 
	 * Note: View must not have any alignment rules set, otherwise its size cannot be resolved correctly.
	 * 
	 * @param title bubble title
	 * @param view custom view
	 * @param handler view handler to which custom view must be bound to. Other views can be attached too if required.
	 */
	public ViewLabel(final String title, final View view, final Handler handler) {
		this(title, view, handler, DEFAULT_STYLE);
	}
	
	/**
	 * Constructs a view bubble without title, custom view but with default style set.
	 * 
	 * View and handler must be attached to parent view.
	 * 
	 * Note: View must not have any alignment rules set, otherwise its size cannot be resolved correctly.
	 * 
	 * @param view custom view
	 * @param handler view handler to which custom view must be bound to. Other views can be attached too if required.
	 */
	public ViewLabel(final View view, final Handler handler) {
		this(null, view, handler);
	}
	
	/**
	 * Constructs a view bubble with required title, custom view and style parameter set.
	 * 
	 * View and handler must be attached to parent view.
	 * 
	 * Note: View must not have any alignment rules set, otherwise its size cannot be resolved correctly.
	 * 
	 * @param title bubble title or null
	 * @param view custom view
	 * @param handler view handler to which custom view must be bound to. Other views can be attached too if required.
	 * @param style bubble style settings
	 */
	public ViewLabel(final String title, final View view, final Handler handler, final LabelStyle style) {
		this.style = style;
		this.title = title;
		
		this.view = view;
		this.handler = handler;
		
		if (title != null) {
			paint.setTextAlign(style.titleAlign);
			paint.setStyle(Paint.Style.FILL);
			paint.setTypeface(style.titleFont);
			paint.setTextSize(style.titleSize);
			
			final Rect r = new Rect();
			paint.getTextBounds(title, 0, title.length(), r);
			titleWidth = r.width();
			titleHeight = r.height();
		} else {
			titleWidth = 0;
			titleHeight = 0;
		}
		
		viewWidth = view.getWidth();
		viewHeight = view.getHeight();
	}
	
	/**
	 * Get label title.
	 * 
	 * @return title string of this label or null
	 */
	public String getTitle() {
		return title;
	}
	
	/**
	 * Get label view component.
	 * 
	 * @return component of this label
	 */
	public View getView() {
		return view;
	}
	
	/**
	 * Is component receiving touch events via {@link #onTouchEvent(MotionEvent)}?
	 * 
	 * @return state of touch handling mode
	 */
	public boolean isTouchHandlingMode() {
		return handleTouch;
	}
	
	/**
	 * Set touch receiving mode to components. Set this to true 
	 * if view label is receiving touch events via {@link #onTouchEvent(MotionEvent)}.
	 */
	public void setTouchHandlingMode(final boolean handleTouch) {
		this.handleTouch = handleTouch;
	}
	
	@Override
	public TextureInfo drawMarkerLabel() {
		// Texture is wide enough for the title or the padded view, whichever is wider; the
		// triangle's height below the border is added only to the texture, not to the bubble body.
		final int width = Math.max(titleWidth, viewWidth + 2 * style.edgePadding);
		final int height = titleHeight + viewHeight + 2 * style.edgePadding + style.linePadding;
		final TextureInfo tex = getTextureInfo(width, height + Math.max(0, style.triangleSize - style.borderSize));
		final Canvas canvas = new Canvas(tex.bitmap);
		
		// background
		paint.setColor(style.borderColor);
		canvas.drawRoundRect(new RectF(0, 0, width, height), style.roundedOutside, style.roundedOutside, paint);
		
		paint.setColor(style.backgroundColor);
		canvas.drawRoundRect(new RectF(style.borderSize, style.borderSize, width - style.borderSize, height - style.borderSize), style.roundedInside, style.roundedInside, paint);
		
		// polygon
		final Path outerArea = new Path();
		outerArea.moveTo(0, 0);
		outerArea.lineTo(style.triangleSize, 0);
		outerArea.lineTo(style.triangleSize / 2, style.triangleSize);
		outerArea.lineTo(0, 0);
		
		// Border inset for the inner triangle, truncated to whole pixels; e.g. borderSize 3 gives
		// delta 4 and an inner tip 6 pixels above the outer tip.
		final float delta = (int) (style.borderSize * 1.4);
		final Path innerArea = new Path();
		innerArea.moveTo(delta, 0);
		innerArea.lineTo(style.triangleSize - delta, 0);
		innerArea.lineTo(style.triangleSize / 2, style.triangleSize - delta * 1.5f);
		innerArea.lineTo(delta, 0);
		
		// Places the pointer centred under the body, overlapping the bottom border so the inner
		// fill hides the border line where they join.
		canvas.translate(width / 2 - style.triangleSize / 2, height - style.borderSize);
		paint.setColor(style.borderColor);
		canvas.drawPath(outerArea, paint);
		paint.setColor(style.backgroundColor);
		canvas.drawPath(innerArea, paint);
		// Resets the translation so the title and view bitmap are drawn in bubble coordinates
		// again.
		canvas.setMatrix(null);
		
		// title
		if (title != null) {
			paint.setColor(style.titleColor);
			paint.setTypeface(style.titleFont);
			paint.setTextSize(style.titleSize);
			canvas.drawText(title, width / 2, style.edgePadding + titleHeight, paint);
		}
		
		// view
		synchronized (bitmap) {
			isDirty = false;
			canvas.drawBitmap(bitmap, (width - viewWidth) / 2, style.edgePadding + titleHeight + style.linePadding, null);
		}
		
		return tex;
	}
	
	@Override
	public float getMarkerLabelAlpha() {
		return style.alpha;
	}
	
	@Override
	public void onShow(final GLSurfaceView view, final float x, final float y) {
		// Only one processing loop runs per label; a repeated onShow just updates the touch
		// transform.
		if (task == null) {
			task = new Runnable() {
				@Override
				public void run() {
					// check view sizes
					boolean d = true;
					
					try {
						// Views that expose a public isDirty method can skip redraws; any failure
						// leaves d true, so the view is redrawn every pass.
						d = (Boolean) ViewLabel.this.view.getClass().getMethod("isDirty", (Class<?>[]) null).invoke(ViewLabel.this.view, (Object[]) null);
					} catch (Exception e) {
						
					}
					
					synchronized (bitmap) {
						// The bitmap is recreated only when the view size changes; viewWidth and
						// viewHeight are refreshed here so the next texture uses the new size.
						if (bitmap.getWidth() != ViewLabel.this.view.getWidth() || bitmap.getHeight() != ViewLabel.this.view.getHeight()) {
							bitmap.recycle();
							bitmap = Bitmap.createBitmap(ViewLabel.this.view.getWidth(), ViewLabel.this.view.getHeight(), Bitmap.Config.ARGB_8888);
							
							viewWidth = ViewLabel.this.view.getWidth();
							viewHeight = ViewLabel.this.view.getHeight();
							
							d = true;
						}
					}
					
					if (viewScrollX != ViewLabel.this.view.getScrollX() || viewScrollY != ViewLabel.this.view.getScrollY()) {
						viewScrollX = ViewLabel.this.view.getScrollX();
						viewScrollY = ViewLabel.this.view.getScrollY();
						d = true;
					}
					
					if (d) {
						synchronized (bitmap) {
							final Canvas c = new Canvas(bitmap);
							// Offsetting by the scroll position draws the visible part of the view
							// rather than its origin.
							c.translate(-ViewLabel.this.view.getScrollX(), -ViewLabel.this.view.getScrollY());
							ViewLabel.this.view.draw(c);
							isDirty = true;
						}
						
						view.requestRender();
					}
					
					// view processing loop
					handler.post(task);
				}
			};
			handler.post(task);
		}
		
		transform = new Matrix();
		// Maps GL surface coordinates to view coordinates: x is the label anchor centred
		// horizontally, y is flipped using the surface height.
		transform.setTranslate(-(x - viewWidth / 2), -(view.getHeight() - (style.edgePadding + viewHeight + y)));
	}
	
	@Override
	public void onHide(final GLSurfaceView view) {
		if (task != null) {
			// remove view processing cycle
			handler.removeCallbacks(task);
			task = null;
		}
		
		// A null transform makes onTouchEvent ignore touches while the label is hidden.
		transform = null;
	}
	
	@Override
	public boolean isDirty() {
		return isDirty;
	}
	
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		if (!handleTouch)
			return false;
		
		// Local copy because transform is volatile and may be cleared by onHide between the check
		// and use.
		final Matrix t = transform;
		if (t == null)
			return false;
		
		final float[] p = new float[] { event.getX(), event.getY() };
		t.mapPoints(p);
		
		// Touches outside the view area are not consumed, so the map can handle them.
		if (p[0] < 0 || p[1] < 0 || p[0] >= viewWidth || p[1] >= viewHeight)
			return false;
		
		// The event is copied because the caller may recycle the original before the handler runs;
		// the copy is recycled after dispatch.
		final MotionEvent newEvent = MotionEvent.obtain(event);
		newEvent.setLocation(p[0], p[1]);
		handler.post(new Runnable() {
			@Override
			public void run() {
				ViewLabel.this.view.dispatchTouchEvent(newEvent);
				newEvent.recycle();
			}
		});
		
		return true;
	}
}
