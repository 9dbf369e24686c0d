/*
 * Draws a 10 x 10 SVG, red on its left half and blue on its right, into a 40 x 20 bitmap with
 * native graphics. It then samples one pixel in each half.
 */
package com.zendatix.parboti.theme;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SVGDrawableTest {

	@Test
	public void themeSvgIsDrawnAcrossItsBounds() {
		// Aspect ratio 1 is stretch: the 10 x 10 document fills the 40 x 20 key.
		SVGDrawable key = new SVGDrawable("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"10\" height=\"10\" viewBox=\"0 0 10 10\">"
				+ "<rect x=\"0\" y=\"0\" width=\"5\" height=\"10\" fill=\"#FF0000\"/><rect x=\"5\" y=\"0\" width=\"5\" height=\"10\" fill=\"#0000FF\"/></svg>", 1);
		// Stretched by 4 across and by 2 down, red covers x 0 to 20 and blue covers x 20 to 40. So
		// the pixel at (5, 10) is red and the one at (35, 10) is blue.
		Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		key.setBounds(0, 0, 40, 20);
		key.draw(new Canvas(bitmap));
		assertEquals(Color.RED, bitmap.getPixel(5, 10));
		assertEquals(Color.BLUE, bitmap.getPixel(35, 10));
	}
}
