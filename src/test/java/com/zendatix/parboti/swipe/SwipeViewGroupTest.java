/*
 * Puts three 100 px wide cards in a SwipeViewGroup inside a FrameLayout and sends a right-to-left
 * drag through the parent, as the window would. It then checks that the listener reports card 1
 * and that the group has scrolled by one screen width. The test runs twice: once with cards that
 * take touches themselves, and once with cards that leave them to the group.
 */
package com.zendatix.parboti.swipe;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SwipeViewGroupTest {

	@Test
	public void swipeLeftSnapsToTheNextCard() {
		// Cards that take touches themselves, and cards that leave them to the group.
		for (boolean clickableCards : new boolean[]{false, true}) {
			// A new activity for each pass keeps the views of the first pass out of the second.
			Activity host = Robolectric.buildActivity(Activity.class).setup().visible().get();
			FrameLayout parent = new FrameLayout(host);
			SwipeViewGroup group = new SwipeViewGroup(host);
			for (int i = 0; i < 3; i++) {
				View card = new View(host);
				card.setClickable(clickableCards);
				group.addView(card, new FrameLayout.LayoutParams(100, 300));
			}
			// A one-element array lets the lambda write the reported index.
			int[] selected = {-1};
			group.setComponentSelectedListener(index -> selected[0] = index);
			parent.addView(group, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, 300));
			host.setContentView(parent);
			// Runs the looper so the group is laid out before any touch arrives.
			ShadowLooper.idleMainLooper();
			// A finger moving from the right of the screen to its left, as the window delivers it.
			int width = host.getResources().getDisplayMetrics().widthPixels;
			long down = SystemClock.uptimeMillis();
			// With a width of 1000 px, the finger goes down at x 900, moves in eight steps of 20
			// ms through 800, 700 … 100, and lifts at 100 after 200 ms. That is an 800 px drag to
			// the left.
			parent.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, width * 0.9f, 100, 0));
			for (int step = 1; step <= 8; step++)
				parent.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE, width * (0.9f - step * 0.1f), 100, 0));
			parent.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, width * 0.1f, 100, 0));
			// Runs 20 x 100 ms, so 2 s of main-looper time, letting the snap finish before the
			// checks.
			for (int i = 0; i < 20; i++)
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			assertEquals("clickable cards " + clickableCards, 1, selected[0]);
			// Expects card 1 to sit one full screen width along, not 100 px along as the card
			// width would suggest.
			assertEquals(width, group.getScrollX());
		}
	}
}
