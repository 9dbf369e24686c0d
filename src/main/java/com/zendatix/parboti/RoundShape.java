/*
 * A Shape that draws a rectangle inset from its bounds, with an outline and a fill. With the
 * default transparent background, the outline is dark grey and the fill sits just inside it. With
 * a background colour, a black filled rectangle is drawn first, then the outline in that colour,
 * then a fill inset further.
 */
package com.zendatix.parboti;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.shapes.Shape;

public class RoundShape extends Shape {

	int fillColor = 0,backgroundColor = Color.TRANSPARENT;
	float radius = 0f;

	public RoundShape(int fill) {
		fillColor = fill;
	}
	public RoundShape(int fill, int bg) {
		fillColor = fill;
		backgroundColor = bg;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		paint.setAntiAlias(true);
		radius = Math.min(getHeight(), getWidth()) / 8f;
		if(backgroundColor == Color.TRANSPARENT)
			paint.setColor(Color.parseColor("#101010"));
		else {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.BLACK);
			// The black fill and the stroke that follows use the same rectangle, so the stroke
			// colour draws over a black base.
			canvas.drawRect(
				new RectF(2f, 3f, getWidth() - 2f, getHeight() - 2f),
				paint);
			paint.setColor(backgroundColor);
		}
		// The stroke width comes from the caller's paint. On return, this method leaves the paint
		// anti-aliased, in FILL style, with fillColor.
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(
				new RectF(2f, 3f, getWidth() - 2f, getHeight() - 2f),
				paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(fillColor);
		// The fill inset is 2.1 by 3.1 with a transparent background and 2.8 by 3.8 otherwise.
		if(backgroundColor == Color.TRANSPARENT)
			canvas.drawRect(
					new RectF(2.1f, 3.1f, getWidth() - 2.1f, getHeight() - 2f),
					paint);
		else
			canvas.drawRect(
					new RectF(2.8f, 3.8f, getWidth() - 2.8f, getHeight() - 2.8f),
					paint);
	}

}
