/*
 * Lays out its children in one horizontal row, each sized to the display width minus horizontal
 * padding, and lets the user drag that row sideways. A GestureDetector receives events from both
 * onInterceptTouchEvent and onTouchEvent. The onTouchEvent flag tells its onScroll which path an
 * event came from: in the intercept path it only judges whether the drag is horizontal, and in the
 * touch path it moves the content. When the finger lifts after a drag, onTouchEvent picks the
 * nearest card and animates to it with a Scroller. When that animation ends, a message to the
 * main-thread handler records active_index and notifies the listener. setComponentIndex jumps to a
 * card directly without animation.
 */
package com.zendatix.parboti.swipe;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This class is intended to provide a container that can scroll with swipe gesture.
 */
public class SwipeViewGroup extends ViewGroup {
	/**
	 * Values of Message.what that the handler switches on.
	 */
	private static final int UPDATE_LOCATION = -100;
	private static final int CALL_LISTENER = -200;
	private boolean enableScroll = true;
	private ViewConfiguration configuration = null;
	/**
	 * Content size computed in onMeasure; onScroll reads total_width to stop the drag at the right
	 * edge.
	 */
	int total_width = 0;
	int total_height = 0;
	int x = 0;
	int y = 0;
	/**
	 * Card chosen at the last finger lift; the handler reads it when it reports the selection.
	 */
	int index = 0;
	/**
	 * Runs on the main looper, so the scroll and listener calls it makes happen on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
				case UPDATE_LOCATION:
					scrollTo(message.arg1, message.arg2);
					invalidate();
					break;

				case CALL_LISTENER:
					if (listener != null) {
						// active_index changes here only when a listener is set.
						active_index=index;
						listener.componentSelected(index);
					}
					break;
			}
		}
	};
	private ComponentSelectedListener listener = null;
	/**
	 * Set by onScroll once content has moved and cleared on ACTION_UP, so a plain tap with no drag
	 * never triggers a snap.
	 */
	private boolean scroll_in_progress = false;
	private boolean scroll_direction_left = false;
	private ExecutorService service = Executors.newSingleThreadExecutor();
	/**
	 * True while the current event arrives through onTouchEvent, false while it arrives through
	 * onInterceptTouchEvent.
	 */
	private boolean onTouchEvent = false;
	/**
	 * Drives the snap animation; onScroll force-finishes it so a new drag stops a running snap.
	 */
	private Scroller mScroller = new Scroller(getContext());
	public SwipeViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);
		configuration = ViewConfiguration.get(context);
	}

	public SwipeViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);
		configuration = ViewConfiguration.get(context);
	}

	public SwipeViewGroup(Context context) {
		super(context);
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);
		configuration = ViewConfiguration.get(context);

	}

	private GestureDetector detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float arg2, float arg3) {
			super.onFling(e1, e2, arg2, arg3);

			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// A new drag cancels any snap still in progress.
			if (!mScroller.isFinished()) {
				mScroller.forceFinished(true);
			}
			if (!enableScroll) {
				return false;
			}

			// In the intercept path nothing scrolls. Returning true steals the gesture from the
			// child only when horizontal movement dominates, and a tie stays with the child.
			if (!onTouchEvent) {
				if (Math.abs(distanceY)>= Math.abs(distanceX)) {
					return false;
				} else {
					return true;
				}
			}

			// distanceX is the previous x minus the current x, so it is positive when the finger
			// moves left and the content advances.
			int direction_distance_x = (int) (getScrollX() + (distanceX));
			if (distanceX > 0) {
				scroll_direction_left = false;
			} else {
				scroll_direction_left = true;
			}
			// Stops the content at the left edge: the scroll position never goes below 0.
			if (direction_distance_x < 0) {
				direction_distance_x = 0;
			}
			int distance_x = direction_distance_x;
			// If the last card's right edge would pass total_width, this step's movement is
			// undone. Example: display 1080, padding 40 on each side, card 1000, two children,
			// total_width 2160; then any scrollX above 1080 is refused, so 1080 (the second card's
			// start) is the limit.
			if (getCardSize() + direction_distance_x + (getPaddingRight() * 2) > total_width) {
				distance_x = (int) (direction_distance_x - distanceX);

			}
			scroll_in_progress = true;
			scrollTo(distance_x, getScrollY());
			invalidate();
			return true;
		}

	});


	/**
	 * Uses the display width rather than this view's own width, so each card is the screen width
	 * minus left and right padding.
	 */
	private float getCardSize() {
		float density = getContext().getResources().getDisplayMetrics().widthPixels;
		return density - (getPaddingLeft() + getPaddingRight());
	}

	public ComponentSelectedListener getComponentSelectedListener() {
		return listener;
	}

	public boolean isEnableScroll() {
		return enableScroll;
	}


	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// It feeds the detector so it sees the gesture start even when a child consumes the
		// events, and takes the gesture over once the detector classifies it as horizontal.
		onTouchEvent = false;
		// The flag was cleared just before this call, so onScroll only classifies the direction
		// here.
		return detector.onTouchEvent(ev);
	}


	/**
	 * Places each child after a left padding and follows it with a right padding, so child i
	 * starts at i*(card+left+right)+left. This matches the width summed in onMeasure; the l, t, r,
	 * b bounds are not used.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		x = 0;
		y = 0;
		y = getPaddingTop();
		for (int i = 0; i < this.getChildCount(); i++) {
			x += getPaddingLeft();
			View view = getChildAt(i);
			view.layout(x, y, x + view.getMeasuredWidth(), y + view.getMeasuredHeight());
			x += view.getMeasuredWidth();
			x += getPaddingRight();
		}


	}


	/**
	 * Forces every child to the card width and to the height that super.onMeasure just set. The
	 * measured width is then n*(left+card+right), for example 3*(40+1000+40)=3240.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		total_width = 0;
		total_height = 0;
		for (int i = 0; i < this.getChildCount(); i++) {
			total_width += getPaddingLeft();
			View view = getChildAt(i);
			view.measure(
					MeasureSpec.makeMeasureSpec((int) getCardSize(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY)
			);
			total_width += view.getMeasuredWidth();
			if (total_height < view.getMeasuredHeight()) {
				total_height = view.getMeasuredHeight();
			}
			total_width += getPaddingRight();
		}
		total_height += getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(total_width, total_height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!enableScroll) {
			return false;
		}
		onTouchEvent = true;
		// The snap runs only on a finger lift that follows a drag which actually moved the
		// content.
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && scroll_in_progress) {
			scroll_in_progress = false;

			int horizontalScrollDistance = Math.abs(getScrollX());

			int card_support_scrolldistance = (int) (getCardSize() + getPaddingRight() + getPaddingLeft());

			// Full card steps already passed. If the remainder is more than half a card, the index
			// advances, but never past the last child. Example: step 1080, card 1000, scrollX
			// 1600: index 1, remainder 520 > 500, so index becomes 2 when at least three children
			// exist.
			index = (horizontalScrollDistance / card_support_scrolldistance);

			if ((horizontalScrollDistance % card_support_scrolldistance) > ((getCardSize() / 100f) * 50f)) {
				if (index < (getChildCount() - 1))
					index++;
			}

			int remaining_distance = index * card_support_scrolldistance;


			// Whole steps between the current and target positions, times 400 ms. Because of
			// integer division, a move shorter than one step gets duration 0; for example 1600 to
			// 2160 gives 560/1080 = 0.
			int duration_fast_forward = Math.abs(((remaining_distance - (getScrollX()))) / (card_support_scrolldistance));

			int distance = remaining_distance - (getScrollX());

			mScroller.startScroll(getScrollX(), getScrollY(),
					distance,
					getScrollY(), duration_fast_forward * 400);

			// Reposts itself on the UI thread, applying the scroller's current x each pass. Once
			// the scroller is finished, it sends CALL_LISTENER once and stops reposting.
			post(new Runnable() {
				@Override
				public void run() {
					if (mScroller.isFinished()) {
						handler.sendMessage(handler.obtainMessage(CALL_LISTENER));
						return;
					}
					if (mScroller.computeScrollOffset()) {
						scrollTo(mScroller.getCurrX(), getScrollY());
					}

					// Keep updating until the scroller finishes
					post(this);
				}
			});
			// scroll_in_progress was cleared above, so this returns false.
			return scroll_in_progress;
		}

		// The down event is taken so that the rest of the gesture comes here.
		return detector.onTouchEvent(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN;
	}



	/**
	 * Jumps straight to the start of the given card with no animation and no bounds check. The
	 * parameter shadows the field index, so the field keeps the value from the last swipe.
	 */
	public void setComponentIndex(int index, boolean callListener) {
		int horizontalScrollDistance = Math.abs(getScrollX());

		int card_support_scrolldistance = (int) (getCardSize() + getPaddingRight() + getPaddingLeft());

		scrollTo(card_support_scrolldistance * index, getScrollY());
		if (listener != null && callListener) {
			active_index=index;
			listener.componentSelected(index);
		}
		invalidate();
	}

	public void setComponentSelectedListener(ComponentSelectedListener listener) {
		this.listener = listener;
	}

	public void setEnableScroll(boolean enableScroll) {
		this.enableScroll = enableScroll;
	}
	/**
	 * Last index handed to the listener, whether it came from a swipe or from setComponentIndex.
	 */
	int active_index=0;

}
