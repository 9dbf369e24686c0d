package com.zendatix.parboti.custom.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.shapes.Shape;
import android.util.TypedValue;

/**
 * Outline of a rounded rectangle. The stroke width is kept in dp and converted to pixels on every
 * draw, and the corner radius is a tenth of the shorter side.
 */
public class OutlineRoundShape extends Shape {
        private int color;
        private Context mContext;
        private int strokeWidth;

    /**
     * strokeWidth is in dp. getStrokeWidth returns the same dp value.
     */
    public OutlineRoundShape(Context mContext, int color, int strokeWidth) {
            this.color = color;
            this.mContext = mContext;
            this.strokeWidth = strokeWidth;
        }
    @Override
    public void draw(Canvas canvas, Paint paint) {
            // Changes the anti-alias flag, style, width and colour of the passed Paint.
            paint.setAntiAlias(true); // Enable anti-aliasing for smoother drawing


        // Convert the stroke width from dp to pixels
        float strokeWidth = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, this.strokeWidth, mContext.getResources().getDisplayMetrics());

        // Define the corner radius in pixels
        float radius = Math.min(getWidth(), getHeight()) / 10f;

        // Set the paint style to stroke
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);

        // Calculate the bounds for the rectangle
        float left = strokeWidth;
        float top = strokeWidth;
        // Each edge is inset by one stroke width. A 100 px wide shape with a 4 px stroke spans 4
        // to 96.
        float right = getWidth() + left - 2 * strokeWidth;
        float bottom = getHeight() + top - 2 * strokeWidth;

        // Draw the rounded rectangle outline
        canvas.drawRoundRect(new RectF(left, top, right, bottom), radius, radius, paint);
    }
    public int getColor() {
        return color;
    }
    public int getStrokeWidth() {
        return strokeWidth;
    }
    public void setColor(int color) {
            this.color = color;
        }
    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }
}
