/*
 * Opens the start activity and builds the typing keyboard under Robolectric with native graphics
 * on a 360 x 740 dp xxhdpi screen. It checks that each one is shown, then passes each view to
 * draw, which saves it as a PNG under target/start.
 */
package com.zendatix.parboti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: the start screen and the keyboard, each drawn to a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
public class StartTest {

	/**
	 * Only a view that has no width yet is measured and laid out here. It gets exactly 1080 px of
	 * width, which at xxhdpi (3 px per dp) is the configured 360 dp, and as much height as it asks
	 * for. A view that is already laid out is drawn at its own size.
	 */
	static void draw(View view, String name) throws Exception {
		if (view.getWidth() == 0) {
			view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File dir = new File("target/start");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// This only proves that a non-empty file was written, not what the picture shows.
		assertTrue(new File(dir, name + ".png").length() > 0);
	}

	@Test
	public void startScreenAndKeyboardAreShown() throws Exception {
		InitActivity activity = Robolectric.buildActivity(InitActivity.class).setup().visible().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.container_init).getVisibility());
		draw(activity.getWindow().getDecorView(), "InitActivity");

		RoughKeyBoardTest.Typing typing = new RoughKeyBoardTest.Typing(true);
		assertTrue(typing.keys.getHeight() > 0);
		// Drawing the parent of the keys shows the keyboard together with the container around it.
		draw((View) typing.keys.getParent(), "RoughKeyBoard");
	}
}
