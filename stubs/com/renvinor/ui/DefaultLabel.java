/** Stand-in for the map engine's default label (the engine is a renderer, not rebuilt): draws its title, line by line, into a bordered balloon bitmap. */
package com.renvinor.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.renvinor.components.TextureInfo;
import com.renvinor.style.LabelStyle;

public class DefaultLabel extends Label {
    private static final LabelStyle STYLE = LabelStyle.builder().build();

    private final String title;

    public DefaultLabel(String title) {
        this.title = title;
    }

    @Override
    public TextureInfo drawMarkerLabel() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(STYLE.titleFont);
        paint.setTextSize(STYLE.titleSize);
        paint.setTextAlign(Paint.Align.CENTER);
        String[] lines = title.split("\n");
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float lineHeight = metrics.descent - metrics.ascent;
        float textWidth = 0;
        for (String line : lines) {
            textWidth = Math.max(textWidth, paint.measureText(line));
        }
        int width = (int) Math.ceil(textWidth) + 2 * STYLE.edgePadding;
        int height = (int) Math.ceil(lineHeight * lines.length) + 2 * STYLE.edgePadding;
        TextureInfo texture = getTextureInfo(width, height + STYLE.triangleSize);
        Canvas canvas = new Canvas(texture.bitmap);

        paint.setColor(STYLE.borderColor);
        canvas.drawRoundRect(new RectF(0, 0, width, height), STYLE.roundedOutside, STYLE.roundedOutside, paint);
        Path tip = new Path();
        tip.moveTo((width - STYLE.triangleSize) / 2f, height - 1);
        tip.lineTo((width + STYLE.triangleSize) / 2f, height - 1);
        tip.lineTo(width / 2f, height + STYLE.triangleSize);
        tip.close();
        canvas.drawPath(tip, paint);
        paint.setColor(STYLE.backgroundColor);
        float border = STYLE.borderSize;
        canvas.drawRoundRect(new RectF(border, border, width - border, height - border), STYLE.roundedInside, STYLE.roundedInside, paint);

        paint.setColor(STYLE.titleColor);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], width / 2f, STYLE.edgePadding - metrics.ascent + i * lineHeight, paint);
        }
        return texture;
    }

    @Override
    public float getMarkerLabelAlpha() {
        return STYLE.alpha;
    }

    @Override
    public void onShow(GLSurfaceView view, float x, float y) {
    }

    @Override
    public void onHide(GLSurfaceView view) {
    }

    @Override
    public boolean isDirty() {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
