/*
 * Shows a horizontal strip of popup keys, painted entirely on the canvas rather than through child
 * views, with a taller trailer column that links the strip back to the key beneath it.
 * setPopupKeyString splits a string on ":::" into display labels. The count of those labels drives
 * measurement, hit testing, placement and drawing, so it must be set before the view is measured,
 * drawn or touched. Touch events move a selected index across the strip; on release, the label
 * under the finger is mapped back from any placeholder character and handed to a
 * KeySelectionListener. getTrailerStartPositionInParent shifts the strip left by whole keys to
 * keep it inside given bounds, and the shift count it stores decides which column draw() extends
 * into the trailer.
 */
package com.zendatix.parboti;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RecordingCanvas;
import android.graphics.RenderEffect;
import android.graphics.RenderNode;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Extends ViewGroup but lays out no children: onLayout is empty and every key, highlight and
 * background shape is painted in draw().
 */
public class TopKeyboardView extends ViewGroup {
	/**
	 * Callbacks fired from onTouchEvent: keySelected for the key released over, then actionUp once
	 * the last finger lifts.
	 */
	public interface KeySelectionListener {
		void actionUp();
		void keySelected(String key);
	}

	/**
	 * Display labels parsed from input; null until setPopupKeyString runs, and getTotalKeys, draw
	 * and touch handling all read it.
	 */
	private LinkedList<String> keys;
	private String input;
	private int total_keys;
	private int view_width;
	private int view_height;
	private int key_width;
	private int key_height;
	private KeySelectionListener listener;
	private String selected_key;
	/**
	 * Index of the key under the finger, or -1 when none is highlighted; draw() paints the pressed
	 * background only when it is not -1.
	 */
	private int selected_index;
	private int color;
	private int normalColor;
	private int pressedColor;
	private int key_text_color;
	private Typeface tf;
	private Typeface fallbackTypeFace;
	/**
	 * Set by getTrailerStartPositionInParent: false when the strip was moved only by whole keys
	 * from the requested start, true otherwise.
	 */
	private boolean start;
	private int row;
	private int pressed_key_background_resource;
	private int padding_top;
	private int padding_bottom;
	private int padding_left;
	private int padding_right;
	private int key_padding;
	private float scale_factor;
	private float key_text_size;
	/**
	 * The input map turns conjugate sequences into single placeholder characters; the output map
	 * is its inverse and turns a chosen placeholder back into the sequence.
	 */
	private HashMap<String,String> conjugate_mapping_input;
	private HashMap<String,String> conjugate_mapping_output;
	private int background_resource;
	private int normal_key_background_resource;
	private int popup_preview_color;
	private float elevation;
	private TextView[] views;
	/**
	 * Reused on each draw: reset, then filled with the trailer column and the key row so both are
	 * painted with one fill.
	 */
	private Path backgroundShape;
	/**
	 * Number of key widths the strip was moved left, which is also the index of the column drawn
	 * as the trailer.
	 */
	private int trailer_disposition;
	private int backgroundBlurRadius;

	/**
	 * Created only on API 29 and up; draw() touches it only behind the same version check.
	 */
	private RenderNode renderNode;
	/**
	 * One paint serves both backgrounds and text, so draw() sets its colour before each stage.
	 */
	private Paint mPaint;
	private Paint.FontMetrics fontMetrics;
	private Drawable pressedDrawable;
	private Drawable drawable;
	private Drawable trailerDrawable;
	private Drawable background_drawable;
	private Drawable normal_key_background_drawable;
	private Drawable pressed_key_background_drawable;

	private int verticalGap;

	/**
	 * Sets every field to its default and then calls init(), which resets most of them again and
	 * builds the paint, path and conjugate maps.
	 */
	public TopKeyboardView(final Context context) {
		super(context);
		this.background_drawable = null;
		this.views = null;
		this.row = 1;
		this.start = true;
		this.view_height = 0;
		this.backgroundShape = null;
		this.trailer_disposition = 0;
		this.view_width = 0;
		this.selected_index = -1;
		this.backgroundBlurRadius = 0;
		this.color = -1;
		this.normalColor = -1;
		this.pressedColor = -1;
		this.key_text_color = -1;
		this.keys = null;
		this.total_keys = 0;
		this.input = null;
		this.key_height = 0;
		this.key_width = 0;
		this.listener = null;
		this.tf = null;
		this.key_padding = 0;
		this.padding_bottom = 0;
		this.padding_top = 0;
		this.padding_left = 0;
		this.padding_right = 0;
		this.scale_factor = 1f;
		this.selected_key = "";
		this.key_text_size = 0;
		this.background_resource = 0;
		this.popup_preview_color = -1;
		this.elevation = 0f;
		this.verticalGap = 0;

		this.pressed_key_background_resource = 0;
		this.normal_key_background_resource = 0;
		this.pressed_key_background_drawable = null;
		this.normal_key_background_drawable = null;


		this.init();
	}
	/**
	 * Same defaults as the Context-only constructor, used when the view is inflated with XML
	 * attributes.
	 */
	public TopKeyboardView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.background_drawable = null;
		this.views = null;
		this.row = 1;
		this.start = true;
		this.view_height = 0;
		this.backgroundShape = null;
		this.trailer_disposition = 0;
		this.view_width = 0;
		this.selected_index = -1;
		this.backgroundBlurRadius = 0;
		this.color = -1;
		this.normalColor = -1;
		this.pressedColor = -1;
		this.key_text_color = -1;
		this.keys = null;
		this.total_keys = 0;
		this.input = null;
		this.key_height = 0;
		this.key_width = 0;
		this.listener = null;
		this.tf = null;
		this.key_padding = 0;
		this.padding_bottom = 0;
		this.padding_top = 0;
		this.padding_left = 0;
		this.padding_right = 0;
		this.scale_factor = 1f;
		this.selected_key = "";
		this.key_text_size = 0;
		this.background_resource = 0;
		this.popup_preview_color = -1;
		this.elevation = 0f;

		this.pressed_key_background_resource = 0;
		this.normal_key_background_resource = 0;
		this.pressed_key_background_drawable = null;
		this.normal_key_background_drawable = null;
		this.verticalGap = 0;

		this.init();
	}


	/**
	 * this(context) has already run init(). The keys are parsed last so that the reset inside
	 * init() cannot clear them, and the view is ready to measure.
	 */
	public TopKeyboardView(final Context context, final String keys) {
		this(context);
		this.init();
		this.setPopupKeyString(keys);
	}
	/**
	 * Same defaults as the other constructors, with a default style attribute passed to the
	 * superclass.
	 */
	public TopKeyboardView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		this.background_drawable = null;
		this.views = null;
		this.row = 1;
		this.start = true;
		this.view_height = 0;
		this.backgroundShape = null;
		this.trailer_disposition = 0;
		this.backgroundBlurRadius = 0;
		this.view_width = 0;
		this.selected_index = -1;
		this.color = -1;
		this.normalColor = -1;
		this.pressedColor = -1;
		this.key_text_color = -1;
		this.keys = null;
		this.total_keys = 0;
		this.input = null;
		this.key_height = 0;
		this.key_width = 0;
		this.listener = null;
		this.key_padding = 0;
		this.padding_bottom = 0;
		this.padding_top = 0;
		this.padding_left = 0;
		this.padding_right = 0;
		this.scale_factor = 1f;
		this.selected_key = "";
		this.key_text_size = 0;
		this.background_resource = 0;
		this.popup_preview_color = -1;
		this.elevation = 0;

		this.pressed_key_background_resource = 0;
		this.normal_key_background_resource = 0;
		this.pressed_key_background_drawable = null;
		this.normal_key_background_drawable = null;
		this.verticalGap = 0;

		this.init();
	}
	/**
	 * Computes the size onMeasure reports. Width is one key width per key plus left and right
	 * padding, so 4 keys of 80 px with 10 px padding on each side give 340. Height is three key
	 * heights plus top and bottom padding, which leaves room for the key row and the trailer
	 * column below it (two key heights plus the vertical gap).
	 */
	private void findKeyDimensions() {
		this.view_width = 0;
		this.view_height = 0;

		this.view_width = this.view_width + this.getKeyWidth() * this.getTotalKeys();
		this.view_width = this.view_width + this.getPaddingLeft();
		this.view_width = this.view_width + this.getPaddingRight();
		this.view_height = this.view_height + this.getPaddingTop() + (int) (3f * this.getKeyHeight()) + this.getPaddingBottom();
	}

	/**
	 * Splits on ":::", trims each piece and drops empty ones, so "a ::: ::: b" gives two keys.
	 * Each call replaces keys with a new list and returns it; the input must not be null.
	 */
	private LinkedList<String> getKeys(final String input) {
		this.keys = new LinkedList<String>();
		String[] split_keys = input.split(":::");
		for (final String key : split_keys) {
			String temp_key = key.trim();
			if  (!temp_key.isEmpty()) {
				// combining signs get a leading no-break space so they can be drawn on their own
				if (temp_key.matches(RoughCoder.match) || temp_key.matches("\u09cd\u09af") || temp_key.matches("\u09cd\u09b0"))
					temp_key = "\u00A0" + temp_key;
				else if (temp_key.equalsIgnoreCase("\u09b0\u09cd"))
					temp_key = "\u00a6";
				this.keys.add(temp_key);
			}
		}
		return this.keys;
	}
	/**
	 * Hit test by x across the strip from the view's left edge, each key taking key_width. Bounds
	 * are inclusive, so an x exactly on a boundary belongs to the left key; with key_width 100, x
	 * = 250 falls in [200, 300] and gives 2. Returns -1 when there are no keys, when y is outside
	 * the view height, or when x is past the last key.
	 */
	private int getSelectedIndex(final float x, final float y) {
		int index = -1;
		if (this.getTotalKeys() > 0) {
			float start = 0;
			float end = 0;
			for (int i = 0; i < this.getTotalKeys(); i++) {
				end = start + this.getKeyWidth();
				if (x >= start && x <= end && y >= 0 && y <= this.getHeight()) {
					index = i;
					break;
				}
				start = end;
			}
		}
		return index;
	}
	/**
	 * Shared by every constructor: creates the anti-aliased paint, the render node on API 29+, the
	 * reusable path and the two conjugate maps, and resets the layout state.
	 */
	private void init() {

		this.views = null;
		this.mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
			this.renderNode = RenderNodeFactory.createRenderNode("top-keyboard-view");

		this.backgroundShape = new Path();
		this.row = 1;
		this.scale_factor = this.getContext().getResources().getDisplayMetrics().density;
		this.view_height = 0;
		this.view_width = 0;
		this.start = true;
		this.keys = null;
		this.tf = null;
		this.selected_index = -1;
		this.listener = null;
		this.total_keys = 0;
		this.input = null;
		this.key_height = 0;
		this.key_width = 0;
		this.key_text_size = 0;
		this.key_padding = 0;
		this.padding_bottom = 0;
		this.padding_top = 0;
		this.padding_left = 0;
		this.padding_right = 0;

		// conjugates are shown as placeholder characters and mapped back on selection
		this.conjugate_mapping_input = new HashMap<String,String>();
		this.conjugate_mapping_output = new HashMap<String,String>();
		this.conjugate_mapping_input.put("\u09b0\u09cd", "\u00a6");
		this.conjugate_mapping_input.put("\u09cd\u09b0", "\u00a7");
		this.conjugate_mapping_input.put("\u09cd\u09af", "\u00a8");

		// Builds the output map as the inverse of the input map, so each placeholder maps back to
		// exactly one sequence.
		for (String key: this.conjugate_mapping_input.keySet())
			this.conjugate_mapping_output.put(this.conjugate_mapping_input.get(key), key);

		this.background_resource = 0;
		this.pressed_key_background_resource = 0;
		this.normal_key_background_resource = 0;
		this.pressed_key_background_drawable = null;
		this.normal_key_background_drawable = null;
		// ViewGroups are flagged not to draw by default; clearing that flag lets the overridden
		// draw() run.
		this.setWillNotDraw(false);
	}
	/**
	 * Clears the highlight and redraws.
	 */
	private void removeFocus() {
		this.selected_index = -1;
		this.invalidate();
	}
	/**
	 * Same hit test as getSelectedIndex, but stores the result as the highlight and always
	 * invalidates, so the pressed background follows the finger.
	 */
	private void setFocus(final float x, final float y) {
		this.selected_index = -1;
		if (this.getTotalKeys() > 0) {
			float start = 0;
			float end = 0;
			for (int i = 0; i < this.getTotalKeys(); i++) {
				end = start + this.getKeyWidth();
				if (x >= start && x <= end && y >= 0 && y <= this.getHeight()) {
					this.selected_index = i;
					break;
				}
				start = end;
			}
		}
		this.invalidate();
	}

	/**
	 * Drops keys and views. setPopupKeyString must run again before the view is measured, drawn or
	 * touched, since those paths read keys.
	 */
	public void destroy() {
		this.views = null;
		this.keys = null;
	}

	/**
	 * Empty because there are no child views to place.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

	}
	/**
	 * The parent's measure specs are ignored: the size always comes from findKeyDimensions, which
	 * also overwrites any value set with setViewWidth or setViewHeight.
	 */
	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		this.findKeyDimensions();
		this.setMeasuredDimension(this.view_width, this.view_height);
	}
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		boolean keyReleased = false;
		final float x, y;
		final int pointerIndex;
		final int action;
		// Only the first pointer's position is used, so a second finger does not move the
		// selection.
		pointerIndex = e.findPointerIndex(e.getPointerId(0));
		x = e.getX(pointerIndex);
		y = e.getY(pointerIndex);

		action = e.getActionMasked();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_MOVE:
				// Re-runs the hit test only when the finger has crossed into another key or off
				// the strip, which spares redraws while it moves within one key.
				if (this.getSelectedIndex(x, y) != this.selected_index)
					this.setFocus(x, y);
				break;
			case MotionEvent.ACTION_CANCEL:
				this.removeFocus();
				break;
			// ACTION_UP sets keyReleased and falls through, so the final lift and a secondary
			// finger lift share the selection logic below.
			case MotionEvent.ACTION_UP:
				keyReleased = true;
			case MotionEvent.ACTION_POINTER_UP:
				if (this.selected_index != -1)
					if (this.listener != null) {
						// The key is reported only if x is still within the selected key's
						// horizontal span; with key_width 100 and index 2, x must lie in [200,
						// 300]. y is not checked again.
						final float start = this.selected_index * this.getKeyWidth();
						final float end = start + this.getKeyWidth();
						if (x >= start && x <= end) {
							this.selected_key = this.getKeys().get(this.selected_index);
							// A placeholder label, such as the one for ra + virama, is turned back
							// into its sequence before it is reported.
							if (this.conjugate_mapping_output.containsKey(this.selected_key))
								this.selected_key = this.conjugate_mapping_output.get(this.selected_key);
							// The final lift reports the label trimmed; a secondary finger lift
							// reports it as stored.
							if (keyReleased)
								this.listener.keySelected(this.selected_key.trim());
							else
								this.listener.keySelected(this.selected_key);
						}
					}
				// The highlight is cleared on every lift, and actionUp fires only for the final
				// one, after keySelected.
				this.removeFocus();
				if (keyReleased && this.listener != null)
					this.listener.actionUp();
				break;
			default:
				break;
		}
		// Always consumes the event, so this view keeps receiving the rest of the gesture.
		return true;
	}

	public void setKeySelectionListener(final KeySelectionListener listener) {
		this.listener = listener;

	}
	/**
	 * Does not invalidate, so the new highlight appears only on the next redraw.
	 */
	public void setSelectedIndex(final int index) {
		this.selected_index = index;

	}
	public void setVerticalGap(final int gap) {
		this.verticalGap = gap;
	}
	public void setColor(final int color) {
		this.color = color;
	}
	public void setNormalColor(final int color) {
		this.normalColor = color;
		this.requestLayout();
	}
	public void setPressedColor(final int color) {
		this.pressedColor = color;
		this.requestLayout();
	}
	public void setPopupPreviewColor(final int color) {
		this.popup_preview_color = color;
	}
	/**
	 * Also updates the shared paint and any TextView array already attached.
	 */
	public void setKeyTextColor(final int color) {
		this.key_text_color = color;
		this.mPaint.setColor(this.key_text_color);

		if(this.views != null)
			for (final TextView view: this.views)
				view.setTextColor(this.getKeyTextColor());
	}
	/**
	 * Overwritten by the next onMeasure, which recomputes the size from keys and padding.
	 */
	public void setViewWidth(final int width) {
		this.view_width = width;
		this.requestLayout();
	}
	public void setViewHeight(final int height) {
		this.view_height = height;
		this.requestLayout();
	}
	public void setBackgroundBlurRadius(final int radius) {
		this.backgroundBlurRadius = radius;
	}
	public int getColor() {
		return this.color;
	}
	public int getBackgroundBlurRadius() {
		return this.backgroundBlurRadius;
	}
	public int getNormalColor() {
		return this.normalColor;
	}
	public int getPressedColor() {
		return this.pressedColor;
	}
	public int getKeyTextColor() {
		return this.key_text_color;
	}

	public LinkedList<String> getKeys() {
		return this.keys;
	}

	public int getVerticalGap() {
		return this.verticalGap;
	}


	public void setTypeface(final Typeface tf) {
		this.tf = tf;
	}
	public Typeface getTypeface() {
		return this.tf;
	}


	public void setFallbackTypeFace(final Typeface face) {
		this.fallbackTypeFace = face;
	}
	public Typeface getFallbackTypeFace() {
		return this.fallbackTypeFace;
	}

	/**
	 * Stores a colour value despite the field name; draw() paints the pressed highlight with this
	 * int directly. The ShapeDrawable is built from the same colour for all three
	 * GradientRoundShape arguments.
	 */
	public void setPressedKeyBackgroundColor(final int background) {
		this.pressed_key_background_resource = background;
		this.pressedDrawable = new ShapeDrawable(new GradientRoundShape(this.getPressedKeyBackgroudColor(), this.getPressedKeyBackgroudColor(), this.getPressedKeyBackgroudColor()));
	}
	public int getPressedKeyBackgroudColor() {
		return this.pressed_key_background_resource;
	}

	/**
	 * Parses keys and refreshes total_keys. It neither requests layout nor invalidates, so a
	 * caller that changes keys on a shown view must do that itself.
	 */
	public void setPopupKeyString(final String keys) {
		this.input = keys;
		this.getKeys(input);
		this.getTotalKeys();
	}
	public String getPopupKeyString() {
		return this.input;
	}
	/**
	 * The drawables are built from the popup preview colour, not from the argument, so
	 * setPopupPreviewColor must be called first for them to use it. draw() fills the key row and
	 * the trailer with the stored argument.
	 */
	public void setNormalKeyBackgroundColor(final int background) {
		this.normal_key_background_resource = background;
		this.drawable = new ShapeDrawable(new GradientRoundShape(this.getPopupPreviewColor(), this.getPopupPreviewColor(), this.getPopupPreviewColor()));
		this.trailerDrawable = new ShapeDrawable(new GradientRoundShape(this.getPopupPreviewColor(), this.getPopupPreviewColor(), this.getPopupPreviewColor()));
	}
	public int getNormalKeyBackgroundColor() {
		return this.normal_key_background_resource;
	}

	public void setPressedKeyBackgroundDrawable(final Drawable background) {
		this.pressed_key_background_drawable = background;
	}
	public void setNormalKeyBackgroundDrawable(final Drawable background) {
		this.normal_key_background_drawable = background;
	}
	public Drawable getPressedKeyBackgroundDrawable() {
		return this.pressed_key_background_drawable;
	}
	public Drawable getNormalKeyBackgroundDrawable() {
		return this.normal_key_background_drawable;
	}
	public Drawable getPaddingAreaAndTrailerAreaBackgroundDrawable() {
		return this.background_drawable;
	}
	public int getPaddingAreaAndTrailerAreaBackgroundResource() {
		return this.background_resource;
	}
	public int getPopupPreviewColor() {
		return this.popup_preview_color;
	}
	public int getKeyWidth() {
		return this.key_width;
	}
	public int getKeyHeight() {
		return this.key_height;
	}
	/**
	 * Recomputes the count from keys on each call, so it throws if keys is still null.
	 */
	public int getTotalKeys() {
		this.total_keys = this.keys.size();
		return this.total_keys;
	}
	/**
	 * Converts dp to pixels with the display density; 4 on a density-2 screen stores 8.
	 */
	public void setViewElevation(final float value) {
		this.elevation = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, this.getContext().getResources().getDisplayMetrics());
	}
	public float getViewElevation() {
		return this.elevation;
	}

	public void setTrailerPosition(final int position) {
		this.trailer_disposition = position;
	}
	public int getTrailerPosition() {
		return this.trailer_disposition;
	}

	/**
	 * Applies only to a TextView array that has been set; the keys painted in draw() do not use
	 * this padding.
	 */
	public void setKeyPadding(final int padding) {
		this.key_padding = padding;
		if(this.views != null)
			for (final TextView view: this.views)	view.setPadding(this.getKeyPadding(), this.getKeyPadding(), this.getKeyPadding(), this.getKeyPadding());
	}
	public int getKeyPadding() {
		return this.key_padding;
	}

	public void setPaddingTop(final int padding) {
		this.padding_top = padding;
	}
	public void setPaddingRight(final int padding) {
		this.padding_right = padding;
	}
	public void setPaddingBottom(final int padding) {
		this.padding_bottom = padding;
	}
	public void setPaddingLeft(final int padding) {
		this.padding_left = padding;
	}
	/**
	 * These overrides make measurement and trailer placement use the values from the setters
	 * above, instead of padding set through View.setPadding.
	 */
	@Override
	public int getPaddingTop() {
		return this.padding_top;
	}
	@Override
	public int getPaddingRight() {
		return this.padding_right;
	}
	@Override
	public int getPaddingBottom() {
		return this.padding_bottom;
	}
	@Override
	public int getPaddingLeft() {
		return this.padding_left;
	}
	/**
	 * Sets the shared paint's size at once; a zero size is stored but not pushed to any TextViews.
	 */
	public void setKeyTextSize(final float size) {
		this.mPaint.setTextSize(size);
		this.key_text_size = size;

		if (this.getKeyTextSize() != 0 && this.views != null) {
			for (final TextView view: this.views) {
				view.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getKeyTextSize());
			}
		}
	}
	public float getKeyTextSize() {
		return this.key_text_size;
	}
	// Shifts the view left by whole keys until it fits inside the limits and records how many keys the trailer moved.
	public int getTrailerStartPositionInParent(final int minimum, final int maximum_limit, final int start_position) {
		int start = start_position;

		this.start = true;
		// With one key there is nothing to shift, so trailer_disposition stays 0.
		this.trailer_disposition = 0;
		// First pass: up to total-1 times, moves one key left while the strip's right edge, minus
		// its padding, passes maximum_limit and the new start stays above minimum. With
		// start_position 900, view_width 420 (4 keys of 100 plus 20 padding) and limit 1080: 1300
		// > 1080, so it moves to 800, 700 and then 600 (1000 fits), and trailer_disposition ends
		// at 3.
		if (this.getTotalKeys() > 1) {

			int count = this.getTotalKeys() - 1;
			while (count > 0) {
				if (start + this.view_width - (this.getPaddingRight() + this.getPaddingLeft()) > maximum_limit && start - this.getKeyWidth() > minimum) {
					this.trailer_disposition = this.trailer_disposition + 1;
					start = start - this.getKeyWidth();
				}
				count = count - 1;
			}

			// Still past the limit: restarts from start_position and repeats the shifts, this time
			// testing the full view_width including padding.
			if (start + this.view_width - (this.getPaddingRight() + this.getPaddingLeft()) > maximum_limit) {
				// try again
				start = start_position;
				this.trailer_disposition = 0;

				for (int keysindex = 0; keysindex < this.getTotalKeys() - 1; keysindex++) {
					if (start + this.view_width > maximum_limit && start - this.getKeyWidth() > minimum) {
						this.trailer_disposition = this.trailer_disposition + 1;
						start = start - this.getKeyWidth();
					}
				}
			}
		}

		// With three or more keys and no shift yet, moves the strip left by up to half the key
		// count (5 keys allow at most 2). Each move requires the strip to still fit both limits,
		// start to be non-zero, and the strip minus one key to still reach past start_position;
		// this places keys on both sides of the trailer.
		if (this.getTotalKeys() > 2) {
			if (this.trailer_disposition == 0) {
				final int total_keys_split_divider = this.getTotalKeys() / 2;
				for (int splitcount = 0; splitcount < total_keys_split_divider; splitcount++) {
					if (start != 0 && start + this.view_width - this.getKeyWidth() > start_position && start + this.view_width < maximum_limit && start - this.getKeyWidth() > minimum) {
						start = start - this.getKeyWidth();
						this.trailer_disposition = this.trailer_disposition + 1;
					}
				}
			}			
		}
		//handle overflow
		if (start + this.view_width - (this.getPaddingRight() + this.getPaddingLeft()) > maximum_limit) {
			// Pulls start back so the full view_width ends exactly at maximum_limit; start 780,
			// view_width 420, padding 20 and limit 1080 give 1180 > 1080, so start becomes 660.
			start = start - (start + this.view_width - maximum_limit);
		}

		// start_ lands one key past start_position only when start equals start_position minus
		// trailer_disposition key widths (with d = 2: start_position - 200 + 300). So this.start
		// is false when only whole-key shifts, or none, moved the strip, and true once the
		// overflow step moved it by another amount.
		int start_ = start;
		for (int keysindex = 0; keysindex <= this.getTrailerPosition(); keysindex++)
			start_ = start_ + this.getKeyWidth();

		this.start = start_ != start_position + this.getKeyWidth();

		// When only whole-key shifts were applied, the returned left edge puts trailer column
		// trailer_disposition at start_position in the parent.
		return start;
	}
	public void setKeyWidth(final int width) {
		this.key_width = width;
	}
	public void setKeyHeight(final int height) {
		this.key_height = height;
	}

	@Override
	public void draw(final Canvas canvas) {
		super.draw(canvas);

		this.backgroundShape.reset();
		this.backgroundShape.moveTo(0, 0);

		// The corner radius is an eighth of the smaller key side; 96 by 120 gives 12.
		final int corner_radius = Math.min(this.getKeyHeight(), this.getKeyWidth())/8;

		this.mPaint.setColor(this.getNormalKeyBackgroundColor());
		// The blur path needs a positive radius and API 29+; it draws the shapes into the render
		// node so an effect can apply to them alone.
		if (this.getBackgroundBlurRadius() > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			final RecordingCanvas recordingCanvas;

			this.renderNode.setPosition(0, 0, this.getWidth(), this.getHeight());
			// The blur effect exists only from API 31; on 29 and 30 the node is recorded without
			// it and looks like the plain path. The radius is divided by 10, so 50 gives a blur
			// radius of 5 on each axis.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
				this.renderNode.setRenderEffect(RenderEffect.createBlurEffect(this.getBackgroundBlurRadius()/10f, this.getBackgroundBlurRadius()/10f, Shader.TileMode.MIRROR));
			recordingCanvas = this.renderNode.beginRecording();

			// The trailer column sits at index trailer_disposition, spans key_width*d to
			// key_width*(d+1), and reaches down two key heights plus the vertical gap. It is
			// skipped when the index is past the last key.
			if (this.getTrailerPosition() < this.getTotalKeys()) {
				this.backgroundShape.addRoundRect(0 + this.getKeyWidth() * (this.getTrailerPosition()), 0, this.getKeyWidth() * (this.getTrailerPosition()) + this.getKeyWidth(), this.getKeyHeight()*2 + this.getVerticalGap(), corner_radius, corner_radius, Path.Direction.CW);
			}
			// The key row spans the full view width and one key height; joined with the trailer in
			// one path, it fills as a single shape.
			this.backgroundShape.addRoundRect(0, 0, this.getWidth(), this.getKeyHeight(), corner_radius, corner_radius, Path.Direction.CW);

			recordingCanvas.drawPath(this.backgroundShape, this.mPaint);
			// The highlight is painted after the background so it sits on top, covering the whole
			// selected key cell.
			if (this.selected_index != -1) {
				this.mPaint.setColor(this.getPressedKeyBackgroudColor());

				recordingCanvas.drawRoundRect(this.getKeyWidth()*(this.selected_index), 0, this.getKeyWidth()*(this.selected_index) + this.getKeyWidth(), this.getKeyHeight(), corner_radius, corner_radius, this.mPaint);
			}

			this.renderNode.endRecording();
			canvas.drawRenderNode(this.renderNode);
		}
		else {

			// Same shapes as the blur path, drawn straight onto the canvas.
			if (this.getTrailerPosition() < this.getTotalKeys()) {
				this.backgroundShape.addRoundRect(0 + this.getKeyWidth() * (this.getTrailerPosition()), 0, this.getKeyWidth() * (this.getTrailerPosition()) + this.getKeyWidth(), this.getKeyHeight()*2 + this.getVerticalGap(), corner_radius, corner_radius, Path.Direction.CW);
			}
			this.backgroundShape.addRoundRect(0, 0, this.getWidth(), this.getKeyHeight(), corner_radius, corner_radius, Path.Direction.CW);

			canvas.drawPath(this.backgroundShape, this.mPaint);
			if (this.selected_index != -1) {
				this.mPaint.setColor(this.getPressedKeyBackgroudColor());

				canvas.drawRoundRect(this.getKeyWidth()*(this.selected_index), 0, this.getKeyWidth()*(this.selected_index) + this.getKeyWidth(), this.getKeyHeight(), corner_radius, corner_radius, this.mPaint);
			}
		}

		// Text pass: the shared paint switches from background colours to the text colour.
		this.mPaint.setColor(this.getKeyTextColor());
		int position = 0;
		for (String key: this.getKeys()) {
			// The ra + virama placeholder, and the raw sequence if it reaches here, are drawn as
			// the placeholder in the fallback typeface; all other keys use tf.
			if (key.equalsIgnoreCase("\u09b0\u09cd") || key.equalsIgnoreCase("\u00a6"))	{
				this.mPaint.setTypeface(this.getFallbackTypeFace());//use fallback typeface for the reph placeholder
				key = "\u00a6";
			}
			else this.mPaint.setTypeface(this.tf);

			this.fontMetrics = this.mPaint.getFontMetrics();

			// shrink the text so it fits into the key
			if (this.fontMetrics.descent - this.fontMetrics.ascent > 0.9 * this.getKeyHeight()) {
				final float pixels = (float) ((0.9 * this.getKeyHeight()) * (this.getKeyTextSize() / (this.fontMetrics.descent - this.fontMetrics.ascent)));
				this.setKeyTextSize(pixels);
				this.mPaint.setTextSize(pixels);
			}

			// Same proportional shrink for width: text measuring 120 in a 100-wide key at size 50
			// becomes 0.9*100*50/120 = 37.5.
			if (this.mPaint.measureText(key) > 0.9 * this.getKeyWidth()) {
				final float pixels = (float) ((0.9 * this.getKeyWidth()) * (this.getKeyTextSize() / this.mPaint.measureText(key)));
				this.mPaint.setTextSize(pixels);
				this.setKeyTextSize(pixels);
			}

			this.fontMetrics = this.mPaint.getFontMetrics();
			final float textWidth = this.mPaint.measureText(key);
			// Centres each label in its cell. x is offset by position key widths, and the baseline
			// sits at half the key height minus the midpoint of ascent and descent; ascent -40 and
			// descent 10 in a 100-high key give 50 + 15 = 65.
			canvas.drawText(key, (this.getKeyWidth() - textWidth)/2 + position * this.getKeyWidth(), this.getKeyHeight()/2f - (this.fontMetrics.ascent + this.fontMetrics.descent)/2, this.mPaint);
			position++;
		}
	}
}
