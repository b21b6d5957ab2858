/*
 * Holds a map text label drawn as a billboard, and turns its string and the active TextStyle into
 * a laid-out texture. calculateInternalState or updateInternalPlacement must run first to build a
 * TextInternalState holding origin, local frame matrix, rotation and a TextInfo. setActiveStyle
 * then picks the zoom style and rebuilds the TextInfo when the style or string changed. TextInfo
 * measures the text plus optional background and icon into texture dimensions, draws them into a
 * bitmap with texture coordinates, and can derive a per-column ink-run table from the rendered
 * glyphs.
 */
package com.renvinor.geometry;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.renvinor.components.Envelope;
import com.renvinor.components.MapPos;
import com.renvinor.components.Point3D;
import com.renvinor.components.TextureInfo;
import com.renvinor.projections.Projection;
import com.renvinor.renderprojections.RenderProjection;
import com.renvinor.style.StyleSet;
import com.renvinor.style.TextStyle;
import com.renvinor.ui.Label;
import com.renvinor.utils.Utils;

/**
 * Billboard text implementation
 */
public class Text extends BillBoard {
	/**
	 * Internal geometry state structure
	 */
	public static class TextInternalState extends BillBoardInternalState {
		public TextInternalState(TextInfo textInfo, Point3D origin, double[] localMatrix, float rotationDeg) {
			super(origin, localMatrix, rotationDeg);
			this.textInfo = textInfo;
		}

		@Override
		public float getTextureWidth() {
			// Zero while no TextInfo is attached, so such a billboard reports an empty texture
			// size.
			return textInfo != null ? ((TextInfo) textInfo).textureWidth : 0;
		}

		@Override
		public float getTextureHeight() {
			return textInfo != null ? ((TextInfo) textInfo).textureHeight : 0;
		}

		public TextInfo textInfo;
	}

	/**
	 * Internal rendering data structure
	 */
	public static class TextInfo {
		public final String text;
		public final TextStyle textStyle;
		/**
		 * textX/textY and iconX/iconY are pixel offsets of the text block's and icon's top-left
		 * corners inside the texture bitmap.
		 */
		public final float textX;
		public final float textY;
		public final float iconX;
		public final float iconY;
		/**
		 * Pixel size of the bare text including a fixed 4-pixel margin, excluding background
		 * padding and icon.
		 */
		public final float textWidth;
		public final float textHeight;
		/**
		 * Texture size in scaled units: the pixel size times 0.006 * 500000 = 3000, so a 50-pixel
		 * block gives 150000; createTextureInfo divides by 3000 to get pixels back.
		 */
		public final float textureWidth;
		public final float textureHeight;

		/**
		 * With a null style every size and offset stays 0; otherwise the texture starts as the
		 * text block and grows to fit the background bitmap and then the icon.
		 */
		public TextInfo(String text, TextStyle textStyle) {
			this.text = text;
			this.textStyle = textStyle;

			if (textStyle == null) {
				textX = textY = iconX = iconY = textWidth = textHeight = textureWidth = textureHeight = 0.0f;
			} else {
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setTextAlign(Paint.Align.LEFT);
				paint.setTypeface(textStyle.font);
				paint.setTextSize(textStyle.size);
				Paint.FontMetrics metrics = paint.getFontMetrics();

				textWidth = paint.measureText(text) + 4.0f;
				// FontMetrics ascent is negative, so negating it adds the height above the
				// baseline; e.g. ascent -20 and descent 5 give 20 + 5 + 4 = 29.
				textHeight = -metrics.ascent + metrics.descent + 4.0f;

				float minTextureWidth = textWidth;
				float minTextureHeight = textHeight;
				float textOffsetX = 0.0f;
				float textOffsetY = 0.0f;
				float iconOffsetX = 0.0f;
				float iconOffsetY = 0.0f;

				if (textStyle != null && textStyle.backgroundBitmap != null) {
					// Add padding to text block size and recalculate texture size
					float widthPadding = textStyle.backgroundBitmapPaddingLeft + textStyle.backgroundBitmapPaddingRight;
					float heightPadding = textStyle.backgroundBitmapPaddingTop + textStyle.backgroundBitmapPaddingBottom;
					float textWidth2 = textWidth + widthPadding;
					float textHeight2 = textHeight + heightPadding;
					minTextureWidth = Math.max(textWidth2, textStyle.backgroundBitmap.getWidth());
					minTextureHeight = Math.max(textHeight2, textStyle.backgroundBitmap.getHeight());
					// Text sits after the left padding and is centred in any width the background
					// adds beyond text plus padding; e.g. text 100, padding 10+10, background 200
					// give texture 200 and textOffsetX 10 + (200-100-20)/2 = 50.
					textOffsetX = textStyle.backgroundBitmapPaddingLeft + (minTextureWidth - textWidth - widthPadding) / 2.0f;
					textOffsetY = textStyle.backgroundBitmapPaddingTop + (minTextureHeight - textHeight - heightPadding) / 2.0f;
				}

				if (textStyle != null && textStyle.iconBitmap != null) {
					// Add icon to text block size and recalculate texture size
					float iconW = textStyle.iconBitmap.getWidth();
					float iconH = textStyle.iconBitmap.getHeight();
					// Anchors map -1 to an icon fully left of the texture (iconL = -iconW), 0 to
					// centred ((W - iconW)/2) and 1 to fully right (iconL = W); the vertical
					// formula works the same way.
					float iconL = (textStyle.iconAnchorX + 1.0f) * minTextureWidth * 0.5f + (textStyle.iconAnchorX - 1.0f) * iconW * 0.5f;
					float iconT = (textStyle.iconAnchorY + 1.0f) * minTextureHeight * 0.5f + (textStyle.iconAnchorY - 1.0f) * iconH * 0.5f;

					// An icon sticking out left or up widens the texture by that amount and shifts
					// the text by the same distance, so the icon's corner lands at 0.
					if (iconL < 0.0f) {
						minTextureWidth -= iconL;
						textOffsetX -= iconL;
						iconL = 0.0f;
					}
					if (iconT < 0.0f) {
						minTextureHeight -= iconT;
						textOffsetY -= iconT;
						iconT = 0.0f;
					}

					// Grow the texture so the icon's right and bottom edges fit as well.
					minTextureWidth = Math.max(minTextureWidth, iconW + iconL);
					minTextureHeight = Math.max(minTextureHeight, iconH + iconT);

					iconOffsetX = iconL;
					iconOffsetY = iconT;
				}

				textX = textOffsetX;
				textY = textOffsetY;
				iconX = iconOffsetX;
				iconY = iconOffsetY;

				// Scale pixel size to texture size
				textureWidth = minTextureWidth * 0.006f * 500000.0f;
				textureHeight = minTextureHeight * 0.006f * 500000.0f;
			}
		}

		public TextureInfo createTextureInfo() {
			// Undo the 3000 scale to get pixel sizes; the bitmap dimensions pass through
			// Utils.upperPow2.
			float textureWidth2 = textureWidth / 3000.0f;
			float textureHeight2 = textureHeight / 3000.0f;
			Bitmap bitmap = Bitmap.createBitmap(Utils.upperPow2((int) textureWidth2), Utils.upperPow2((int) textureHeight2), Bitmap.Config.ARGB_8888);

			// First draw the background image
			if (textStyle != null && textStyle.backgroundBitmap != null) {
				float widthPadding = textStyle.backgroundBitmapPaddingLeft + textStyle.backgroundBitmapPaddingRight;
				float heightPadding = textStyle.backgroundBitmapPaddingTop + textStyle.backgroundBitmapPaddingBottom;
				int textWidth2 = (int) Math.max(textWidth + widthPadding, textStyle.backgroundBitmap.getWidth());
				int textHeight2 = (int) Math.max(textHeight + heightPadding, textStyle.backgroundBitmap.getHeight());
				// Inverts the constructor's textOffset formula, so an icon shift of the text also
				// moves the background; with the example above 50 - (200-100-20)/2 - 10 = 0.
				int bgOffsetX = (int) (textX - (textWidth2 - textWidth - widthPadding) / 2.0f) - textStyle.backgroundBitmapPaddingLeft;
				int bgOffsetY = (int) (textY - (textHeight2 - textHeight - heightPadding) / 2.0f) - textStyle.backgroundBitmapPaddingTop;

				Canvas canvas = new Canvas(bitmap);
				Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				canvas.drawBitmap(textStyle.backgroundBitmap, null, new Rect(bgOffsetX, bgOffsetY, bgOffsetX + textWidth2, bgOffsetY + textHeight2), bgPaint);
			}

			// Draw icon
			if (textStyle != null && textStyle.iconBitmap != null) {
				int iconW = textStyle.iconBitmap.getWidth();
				int iconH = textStyle.iconBitmap.getHeight();
				// The icon is drawn unscaled at the integer-truncated offsets chosen in the
				// constructor.
				int iconL = (int) iconX;
				int iconT = (int) iconY;

				Canvas canvas = new Canvas(bitmap);
				Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				canvas.drawBitmap(textStyle.iconBitmap, null, new Rect(iconL, iconT, iconL + iconW, iconT + iconH), iconPaint);
			}

			// Draw text
			return createTextureInfo(bitmap, textX, textY, 0.0f, 0.0f, textureWidth2, textureHeight2);
		}

		/**
		 * textStyle must be non-null here, since its fields are read without a check. Draws text
		 * at the given pixel offsets, then returns coordinates for a textureWidth x textureHeight
		 * region starting at the texture offsets.
		 */
		public TextureInfo createTextureInfo(Bitmap bitmap, float textOffsetX, float textOffsetY, float textureOffsetX, float textureOffsetY, float textureWidth, float textureHeight) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setTypeface(textStyle.font);
			paint.setTextSize(textStyle.size);

			Paint.FontMetrics metrics = paint.getFontMetrics();
			Canvas canvas = new Canvas(bitmap);

			// Draw stroke
			if (textStyle.strokeWidth > 0) {
				paint.setColor(textStyle.strokeColor.colorInt);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(textStyle.strokeWidth);
				// Baseline at -ascent plus the offset puts the top of the glyphs at textOffsetY.
				canvas.drawText(text, textOffsetX, -metrics.ascent + textOffsetY, paint);
			}

			// Draw text
			paint.setColor(textStyle.color.colorInt);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawText(text, textOffsetX, -metrics.ascent + textOffsetY, paint);

			// Generate texture coordinates
			int texWidth = Utils.upperPow2(bitmap.getWidth());
			int texHeight = Utils.upperPow2(bitmap.getHeight());
			// Coordinates are normalised by the upperPow2 sizes; e.g. an offset of 0, width 100
			// and texWidth 128 give left 0 and right 0.78125.
			float texCoordLeft = textureOffsetX / (float) texWidth;
			float texCoordBottom = textureOffsetY / (float) texHeight;
			float texCoordRight = (textureOffsetX + textureWidth) / (float) texWidth;
			float texCoordTop = (textureOffsetY + textureHeight) / (float) texHeight;
			// Vertex order is left-top, right-top, left-bottom, right-bottom; "top" uses offset
			// plus height.
			float[] coords = new float[] { texCoordLeft, texCoordTop, texCoordRight, texCoordTop, texCoordLeft, texCoordBottom, texCoordRight, texCoordBottom };

			// The returned size is scaled back by 3000, matching the units of textureWidth and
			// textureHeight.
			return new TextureInfo(bitmap, coords, textureWidth * 0.006f * 500000.0f, textureHeight * 0.006f * 500000.0f);
		}

		/**
		 * Renders the text alone in black and marks columns with ink. Each entry packs the ink-run
		 * length from the left ending at that column into the high 16 bits and the run length from
		 * that column to the right into the low 16 bits; clear columns stay 0. Columns ink, ink,
		 * clear, ink give (1<<16)+2, (2<<16)+1, 0, (1<<16)+1. The result is cached, and
		 * synchronization makes concurrent callers share one computation.
		 */
		public synchronized int[] getSplitTable() {
			if (splitTableCache != null) {
				return splitTableCache;
			}

			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setTypeface(textStyle.font);
			paint.setTextSize(textStyle.size);

			Paint.FontMetrics metrics = paint.getFontMetrics();
			Bitmap bitmap = Bitmap.createBitmap((int) textWidth, (int) textHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);

			// Draw text
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawText(text, 0.0f, -metrics.ascent, paint);

			boolean[] clearColumns = new boolean[bitmap.getWidth()];
			int[] clearRow = new int[bitmap.getHeight()];
			for (int i = 0; i < bitmap.getWidth(); i++) {
				// Reads one full column (width 1, stride 1) into clearRow.
				bitmap.getPixels(clearRow, 0, 1, i, 0, 1, bitmap.getHeight());
				clearColumns[i] = true;
				for (int j = 0; j < clearRow.length; j++) {
					// Only alpha above 32 of 255 counts as ink, so faint anti-aliased fringes are
					// treated as gaps.
					if (((clearRow[j] >> 24) & 0xff) > 32) {
						clearColumns[i] = false;
						break;
					}
				}
			}

			bitmap.recycle();

			int[] splitTable = new int[bitmap.getWidth()];
			// One pass fills both halves: right-to-left runs are written from the end while
			// left-to-right runs are written from the start, each mask keeping the other half.
			for (int i = 0, leftWidth = 0, rightWidth = 0; i < splitTable.length; i++) {
				if (!clearColumns[splitTable.length - i - 1]) {
					splitTable[splitTable.length - i - 1] = (splitTable[splitTable.length - i - 1] & ~0xffff) + (++rightWidth);
				} else {
					rightWidth = 0;
				}
				if (!clearColumns[i]) {
					splitTable[i] = (splitTable[i] & 0xffff) + (++leftWidth << 16);
				} else {
					leftWidth = 0;
				}
			}

			splitTableCache = splitTable;

			return splitTable;
		}

		@Override
		public int hashCode() {
			return this.text.hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}

			final TextInfo other = (TextInfo) obj;
			// The style is compared by reference, so an equal but distinct TextStyle object makes
			// the infos unequal.
			if (!text.equals(other.text) || textStyle != other.textStyle || textWidth != other.textWidth || textHeight != other.textHeight || textureWidth != other.textureWidth || textureHeight != other.textureHeight) {
				return false;
			}

			return true;
		}

		private int[] splitTableCache;
	}

	/**
	 * Base constructor for free floating text.
	 * 
	 * @param posAndStyle
	 *            pivot position in projection coordinates
	 * @param text
	 *            string to render
	 * @param metaData
	 *            optional meta info attached to vector element.
	 */
	public Text(MapPos posAndStyle, String text, TextStyle style, Object metaData) {
		// Wraps the single style in a StyleSet and passes no label.
		this(posAndStyle, text, null, new StyleSet<TextStyle>(style), metaData);
	}

	/**
	 * Base constructor for free floating text.
	 * 
	 * @param posAndStyle
	 *            pivot position in projection coordinates
	 * @param text
	 *            string to render
	 * @param metaData
	 *            optional meta info attached to vector element.
	 */
	public Text(MapPos posAndStyle, String text, StyleSet<TextStyle> styleSet, Object metaData) {
		this(posAndStyle, text, null, styleSet, metaData);
	}

	/**
	 * Base constructor for label text.
	 * 
	 * @param posAndStyle
	 *            pivot position in projection coordinates
	 * @param text
	 *            string to render
	 * @param label
	 *            optional label for the element.
	 * @param metaData
	 *            optional meta info attached to vector element.
	 */
	public Text(MapPos posAndStyle, String text, Label label, TextStyle style, Object metaData) {
		this(posAndStyle, text, label, new StyleSet<TextStyle>(style), metaData);
	}

	/**
	 * Base constructor for label text.
	 * 
	 * @param posAndStyle
	 *            pivot position in projection coordinates
	 * @param text
	 *            string to render
	 * @param label
	 *            optional label for the element.
	 * @param metaData
	 *            optional meta info attached to vector element.
	 */
	public Text(MapPos posAndStyle, String text, Label label, StyleSet<TextStyle> styleSet, Object metaData) {
		// Label text is positioned at posAndStyle and may carry a Label for the element.
		super(label, posAndStyle, styleSet, metaData);

		this.text = text;
	}

	/**
	 * Base constructor for relative text.
	 * 
	 * @param baseElem
	 *            base element for relative element.
	 * @param text
	 *            string to render
	 * @param metaData
	 *            optional meta info attached to vector element.
	 */
	public Text(BaseElement baseElem, String text, TextStyle style, Object metaData) {
		this(baseElem, text, new StyleSet<TextStyle>(style), metaData);
	}

	/**
	 * Base constructor for relative text.
	 * 
	 * @param baseElem
	 *            base element for relative element.
	 * @param text
	 *            string to render
	 * @param metaData
	 *            optional meta info attached to vector element.
	 */
	public Text(BaseElement baseElem, String text, StyleSet<TextStyle> styleSet, Object metaData) {
		// Relative text has no label of its own and takes its position from baseElem.
		super(null, baseElem, styleSet, metaData);

		this.text = text;
	}

	@Override
	public StyleSet<TextStyle> getStyleSet() {
		return (StyleSet<TextStyle>) super.getStyleSet();
	}

	/**
	 * Set text style. Clears any other styles on the text.
	 * 
	 * @param style
	 *            style to be set
	 */
	public void setStyle(TextStyle style) {
		setStyleSet(new StyleSet<TextStyle>(style));
	}

	/**
	 * Set the style set for the text. Clears all other styles on the text.
	 * 
	 * @param styleSet
	 *            new style set.
	 */
	public void setStyleSet(StyleSet<TextStyle> styleSet) {
		// Only a differing set is stored and reported, so re-setting an equal set raises no change
		// event.
		if (!styleSet.equals(this.styleSet)) {
			this.styleSet = styleSet;
			notifyElementChanged();
		}
	}

  /**
   * @return text of the element.
   */
  public String getText() {
    return text;
  }

	/**
	 * Set text for feature.
	 * 
	 * @param text
	 *            new text to be set for label
	 */
	public void setText(String text) {
		// Only a differing string raises a change event.
		if (!text.equals(this.text)) {
			this.text = text;
			notifyElementChanged();
		}
	}

	@Override
	public synchronized void setActiveStyle(int zoom) {
		// Does nothing until calculateInternalState or updateInternalPlacement has built a state.
		TextInternalState textInternalState = getInternalState();
		if (textInternalState == null) {
			return;
		}

		TextStyle prevTextStyle = (TextStyle) textInternalState.activeStyle;
		// A hidden element gets a null style, which marks its state invisible below.
		TextStyle textStyle = (visible ? (TextStyle) styleSet.getZoomStyle(zoom) : null);
		textInternalState.zoom = zoom;
		textInternalState.activeStyle = textStyle;

		boolean needUpdate = false;
		if (textStyle == null) {
			textInternalState.visible = false;
		} else {
			// A TextInfo rebuild is triggered by a first style, a change of color, font or size,
			// or new text.
			if (prevTextStyle == null || !textStyle.color.equals(prevTextStyle.color) || !textStyle.font.equals(prevTextStyle.font) || textStyle.size != prevTextStyle.size) {
				needUpdate = true;
			}

			// The string is compared by reference, so any newly assigned string forces a rebuild,
			// even with equal contents.
			if (textInternalState.textInfo == null || textInternalState.textInfo.text != text) {
				needUpdate = true;
			}

			if (needUpdate) {
				textInternalState.textInfo = new TextInfo(text, textStyle);
			}

			// Only non-overlapping-allowed or relative texts leave the state's visible flag
			// unchanged here.
			if (textStyle.allowOverlap && baseElement == null) {
				textInternalState.visible = true;
			}
		}
	}

	@Override
	public synchronized void updateInternalPlacement(Point3D origin, float rotationDeg) {
		RenderProjection renderProjection = getRenderProjection();
		if (renderProjection == null) {
			return;
		}

		double[] localMatrix = renderProjection.getLocalFrameMatrix(origin);

		// Keep previous text info cache if text has not changed.
		TextInfo textInfo = null;
		TextInternalState textInternalState = getInternalState();
		if (textInternalState != null) {
			// Reusing the TextInfo keeps its bitmap layout and cached split table when only
			// placement changes.
			if (textInternalState.textInfo.text.equals(text)) {
				textInfo = textInternalState.textInfo;
			} else {
				textInfo = new TextInfo(text, (TextStyle) textInternalState.activeStyle);
			}
		} else {
			// With no earlier state the layout is empty (all zero) and no active style is carried
			// over, so the next setActiveStyle sees no previous style and rebuilds it.
			textInfo = new TextInfo(text, null);
		}

		// setInternalState copies zoom and activeStyle from the replaced state onto the new one.
		setInternalState(new TextInternalState(textInfo, origin, localMatrix, rotationDeg));
	}

	@Override
	public TextInternalState getInternalState() {
		return (TextInternalState) internalState;
	}

	@Override
	public void calculateInternalState() {
		Projection proj = getProjection();
		RenderProjection renderProj = getRenderProjection();

		if (baseElement != null) {
			baseElement.calculateInternalState(proj, renderProj);
		}
		// Both projections are dereferenced unchecked; attachToLayer calls this only once its
		// layer has a render projection.
		MapPos internalPos = proj.toInternal(this.mapPos);
		Point3D origin = renderProj.project(internalPos);
		double[] localMatrix = renderProj.getLocalFrameMatrix(origin);

		TextInternalState textInternalState = getInternalState();
		// Always builds a fresh TextInfo from the current active style, dropping any cached split
		// table.
		TextInfo textInfo = new TextInfo(text, (textInternalState != null ? (TextStyle) textInternalState.activeStyle : null));

		// The state's last argument is the billboard's rotation in degrees, as in updateInternalPlacement.
		setInternalState(new TextInternalState(textInfo, origin, localMatrix, rotationAngle));
	}

	@Override
	public Envelope getInternalEnvelope() {
		Projection proj = getProjection();
		RenderProjection renderProj = getRenderProjection();

		if (baseElement != null) {
			// Relative text reports its base element's envelope.
			return baseElement.calculateInternalEnvelope(proj, renderProj);
		}

		MapPos internalPos = proj.toInternal(this.mapPos);
		// Free or label text occupies a single point in internal coordinates.
		return new Envelope(internalPos.x, internalPos.y);
	}

	@Override
	public String toString() {
		return "Text [mapPos=" + mapPos + ", \"" + text + "\"]";
	}

	private String text;
}
