/*
 * Parses a keyboard XML resource into rows and positioned keys, then exposes them for drawing and
 * hit testing. loadKeyboard walks the XML events: a Keyboard tag sets defaults, each Row inherits
 * those and each Key inherits its row's. x advances by gap plus width per key, and y by row gap
 * plus scaled row height. A second constructor discards the parsed keys and lays out a popup grid
 * of single characters instead. changeKeyMapping later relabels keys in place, and getNearestKeys
 * and Key.isInside answer touches against the laid-out coordinates.
 */
package com.zendatix.parboti;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.util.Xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A keyboard read from an XML file of Keyboard, Row and Key elements with the platform's keyboard
 * attributes (android:keyWidth, android:codes, android:keyLabel ...). Widths and gaps in %p are
 * taken of the keyboard's width, heights of its height.
 */
public class Keyboard {

	private int mDefaultWidth;
	private int mDefaultHeight;
	private int mDefaultHorizontalGap;
	private int mDefaultVerticalGap;
	private int mTotalHeight;
	private int mTotalWidth;
	/**
	 * Bases for %p fractions in size(); they are fixed at construction, so the layout keeps the
	 * size it was built for.
	 */
	private final int mDisplayWidth;
	private final int mDisplayHeight;
	/**
	 * Rows whose keyboardMode is neither 0 nor this value are skipped while parsing.
	 */
	private final int mKeyboardMode;
	/**
	 * Multiplies key and row heights while parsing; widths are not scaled.
	 */
	private float mScale = 1f;
	/**
	 * Set through setNumericKeyboard; KeyboardView reads it to pick the numeric key background and
	 * text colour.
	 */
	private boolean numericKeyboard;
	/**
	 * Every key in parse order across all rows; getNearestKeys returns indices into this list, and
	 * getKeys hands out the list itself.
	 */
	private final List<Key> mKeys = new ArrayList<Key>();
	private final ArrayList<Row> rows = new ArrayList<Row>();

	/**
	 * Defaults a row hands to its keys; the parsing constructor reads them from the Row tag and
	 * falls back to the keyboard-wide defaults, so a Row attribute overrides the Keyboard one.
	 */
	public static class Row {
		public int defaultWidth;
		public int defaultHeight;
		public int defaultHorizontalGap;
		public int verticalGap;
		public int mode;
		final ArrayList<Key> mKeys = new ArrayList<Key>();
		private final Keyboard parent;

		/**
		 * Empty row for the popup grid, whose defaults the caller sets.
		 */
		public Row(Keyboard parent) {
			this.parent = parent;
		}

		public Row(Resources res, Keyboard parent, XmlResourceParser parser) {
			this.parent = parent;
			AttributeSet attrs = Xml.asAttributeSet(parser);
			defaultWidth = parent.size(res, attrs, android.R.attr.keyWidth, parent.mDisplayWidth, parent.mDefaultWidth);
			defaultHeight = parent.size(res, attrs, android.R.attr.keyHeight, parent.mDisplayHeight, parent.mDefaultHeight);
			defaultHorizontalGap = parent.size(res, attrs, android.R.attr.horizontalGap, parent.mDisplayWidth, parent.mDefaultHorizontalGap);
			verticalGap = parent.size(res, attrs, android.R.attr.verticalGap, parent.mDisplayHeight, parent.mDefaultVerticalGap);
			// 0 when the attribute is absent, which makes the row appear in every mode.
			mode = parent.resourceId(res, attrs, android.R.attr.keyboardMode);
		}
	}

	public static class Key {
		public int[] codes;
		public CharSequence label;
		public Drawable icon;
		public int width;
		public int height;
		public int gap;
		public boolean sticky;
		public int x;
		public int y;
		public boolean pressed;
		public boolean on;
		public CharSequence text;
		public CharSequence popupCharacters;
		public boolean modifier;
		/** The key's first code, which themes use to decorate single keys. */
		public int identifier;
		/**
		 * Touch slop around the key, read only by isInside; it starts at 0 and changes only
		 * through setHorizontalGap and setVerticalGap, not through parsing.
		 */
		private int horizontalGap;
		private int verticalGap;
		private final Keyboard keyboard;

		/**
		 * Drawable states for a background StateListDrawable: sticky keys are checkable, and
		 * sticky keys that are on are also checked.
		 */
		private static final int[] KEY_STATE_NORMAL_ON = {android.R.attr.state_checkable, android.R.attr.state_checked};
		private static final int[] KEY_STATE_PRESSED_ON = {android.R.attr.state_pressed, android.R.attr.state_checkable, android.R.attr.state_checked};
		private static final int[] KEY_STATE_NORMAL_OFF = {android.R.attr.state_checkable};
		private static final int[] KEY_STATE_PRESSED_OFF = {android.R.attr.state_pressed, android.R.attr.state_checkable};
		private static final int[] KEY_STATE_NORMAL = {};
		private static final int[] KEY_STATE_PRESSED = {android.R.attr.state_pressed};

		/**
		 * Bare key taking its row's defaults; the popup grid constructor fills in position, label
		 * and code itself.
		 */
		public Key(Row parent) {
			keyboard = parent.parent;
			height = parent.defaultHeight;
			width = parent.defaultWidth;
			gap = parent.defaultHorizontalGap;
		}

		public Key(Resources res, Row parent, int x, int y, XmlResourceParser parser) {
			this(parent);
			this.x = x;
			this.y = y;
			AttributeSet attrs = Xml.asAttributeSet(parser);
			width = keyboard.size(res, attrs, android.R.attr.keyWidth, keyboard.mDisplayWidth, parent.defaultWidth);
			height = keyboard.size(res, attrs, android.R.attr.keyHeight, keyboard.mDisplayHeight, parent.defaultHeight);
			gap = keyboard.size(res, attrs, android.R.attr.horizontalGap, keyboard.mDisplayWidth, parent.defaultHorizontalGap);
			// The leading gap is added to x, so the key starts after its gap, and loadKeyboard
			// advances x by gap plus width at the end tag.
			this.x += gap;
			TypedArray a = res.obtainAttributes(attrs, new int[]{android.R.attr.codes});
			TypedValue codesValue = new TypedValue();
			// codes may be a single integer or a comma list such as "97,65"; any other type leaves
			// codes null for the fallbacks below.
			if (a.getValue(0, codesValue)) {
				if (codesValue.type == TypedValue.TYPE_INT_DEC || codesValue.type == TypedValue.TYPE_INT_HEX)
					codes = new int[]{codesValue.data};
				else if (codesValue.type == TypedValue.TYPE_STRING)
					codes = parseCSV(codesValue.string.toString());
			}
			a.recycle();
			popupCharacters = keyboard.text(res, attrs, android.R.attr.popupCharacters);
			modifier = parser.getAttributeBooleanValue(ANDROID, "isModifier", false);
			sticky = parser.getAttributeBooleanValue(ANDROID, "isSticky", false);
			int iconId = keyboard.resourceId(res, attrs, android.R.attr.keyIcon);
			if (iconId != 0) {
				// The icon gets its intrinsic size here; KeyboardView resizes it when drawing.
				icon = res.getDrawable(iconId, null);
				icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
			}
			label = keyboard.text(res, attrs, android.R.attr.keyLabel);
			text = keyboard.text(res, attrs, android.R.attr.keyOutputText);
			// Without android:codes the first code point of the label is used, so the label "a"
			// gives code 97; a key with neither gets code 0.
			if (codes == null && label != null && label.length() > 0)
				codes = new int[]{Character.codePointAt(label, 0)};
			if (codes == null)
				codes = new int[]{0};
			identifier = codes[0];
		}

		public void setHorizontalGap(int horizontalGap) {
			this.horizontalGap = horizontalGap;
		}

		public void setVerticalGap(int verticalGap) {
			this.verticalGap = verticalGap;
		}

		/**
		 * Press and release each flip pressed, so they are expected in pairs: one onPressed, then
		 * one onReleased per touch.
		 */
		public void onPressed() {
			pressed = !pressed;
		}

		public void onReleased(boolean inside) {
			pressed = !pressed;
			// A sticky key toggles on only when released inside it; a release outside leaves on
			// unchanged.
			if (sticky && inside)
				on = !on;
		}

		public boolean isInside(int px, int py) {
			// The slop is split around the key, the extra pixel of an odd gap going right or down:
			// with x 10, width 100 and horizontalGap 5, px from 8 through 112 is inside.
			return px >= x - horizontalGap / 2 && px < x + width + (horizontalGap + 1) / 2
					&& py >= y - verticalGap / 2 && py < y + height + (verticalGap + 1) / 2;
		}

		public int[] getCurrentDrawableState() {
			if (on)
				return pressed ? KEY_STATE_PRESSED_ON : KEY_STATE_NORMAL_ON;
			if (sticky)
				return pressed ? KEY_STATE_PRESSED_OFF : KEY_STATE_NORMAL_OFF;
			return pressed ? KEY_STATE_PRESSED : KEY_STATE_NORMAL;
		}

		/**
		 * A non-numeric entry throws NumberFormatException, which loadKeyboard wraps in
		 * IllegalStateException.
		 */
		int[] parseCSV(String value) {
			String[] parts = value.split(",");
			int[] values = new int[parts.length];
			for (int i = 0; i < parts.length; i++)
				values[i] = Integer.parseInt(parts[i].trim());
			return values;
		}
	}

	/**
	 * Namespace for the boolean attributes read by name, isModifier and isSticky.
	 */
	private static final String ANDROID = "http://schemas.android.com/apk/res/android";

	public Keyboard(Context context, int xmlLayoutResId) {
		this(context, xmlLayoutResId, 0);
	}

	public Keyboard(Context context, int xmlLayoutResId, int modeId) {
		this(context, xmlLayoutResId, modeId, context.getResources().getDisplayMetrics().widthPixels,
				context.getResources().getDisplayMetrics().heightPixels);
	}

	public Keyboard(Context context, int xmlLayoutResId, int modeId, int width) {
		this(context, xmlLayoutResId, modeId, width, context.getResources().getDisplayMetrics().heightPixels);
	}

	public Keyboard(Context context, int xmlLayoutResId, int modeId, int width, int height) {
		this(context, xmlLayoutResId, modeId, width, height, 1f);
	}

	/**
	 * scale shrinks or grows the key heights, for keyboards shown as a preview.
	 */
	public Keyboard(Context context, int xmlLayoutResId, int modeId, int width, int height, float scale) {
		mDisplayWidth = width;
		mDisplayHeight = height;
		mKeyboardMode = modeId;
		mScale = scale;
		// Before the XML is read the default key is a square a tenth of the width wide, so 1080 px
		// gives 108 by 108; a Keyboard tag replaces both, with 50 px as its height fallback.
		mDefaultWidth = mDisplayWidth / 10;
		mDefaultHeight = mDefaultWidth;
		loadKeyboard(context, context.getResources().getXml(xmlLayoutResId));
	}

	/**
	 * A keyboard of the given characters, columns keys a row, as the popup of a key.
	 */
	public Keyboard(Context context, int layoutTemplateResId, CharSequence characters, int columns, int horizontalPadding) {
		// Parses the template first for its default sizes and gaps, then throws away its keys and
		// rows.
		this(context, layoutTemplateResId);
		mKeys.clear();
		rows.clear();
		int x = 0, y = 0, column = 0;
		mTotalWidth = 0;
		Row row = new Row(this);
		row.defaultHeight = mDefaultHeight;
		row.defaultWidth = mDefaultWidth;
		row.defaultHorizontalGap = mDefaultHorizontalGap;
		row.verticalGap = mDefaultVerticalGap;
		rows.add(row);
		// -1 means no column limit, so only the display width wraps rows.
		int maxColumns = columns == -1 ? Integer.MAX_VALUE : columns;
		for (int i = 0; i < characters.length(); i++) {
			char c = characters.charAt(i);
			// Wraps to a new row when the column count is reached or the next key plus padding
			// would pass the display width: at width 1080, key width 108, gap 0 and padding 0, the
			// tenth key fits at x 972 and the eleventh wraps.
			if (column >= maxColumns || x + mDefaultWidth + horizontalPadding > mDisplayWidth) {
				x = 0;
				y += mDefaultVerticalGap + mDefaultHeight;
				column = 0;
				row = new Row(this);
				row.defaultHeight = mDefaultHeight;
				row.defaultWidth = mDefaultWidth;
				row.defaultHorizontalGap = mDefaultHorizontalGap;
				rows.add(row);
			}
			Key key = new Key(row);
			key.x = x;
			key.y = y;
			key.label = String.valueOf(c);
			key.codes = new int[]{c};
			key.identifier = c;
			column++;
			x += key.width + key.gap;
			mKeys.add(key);
			row.mKeys.add(key);
			mTotalWidth = Math.max(mTotalWidth, x);
		}
		// The height counts the last row's height but no trailing gap.
		mTotalHeight = y + mDefaultHeight;
	}

	private void loadKeyboard(Context context, XmlResourceParser parser) {
		Resources res = context.getResources();
		// inKey and inRow tell whether an end tag closes a key or a row, since Key elements sit
		// inside Row elements.
		boolean inKey = false, inRow = false, skipRow = false;
		int x = 0, y = 0;
		Key key = null;
		Row currentRow = null;
		try {
			int event;
			while ((event = parser.next()) != XmlResourceParser.END_DOCUMENT) {
				if (event == XmlResourceParser.START_TAG) {
					String tag = parser.getName();
					if ("Row".equals(tag)) {
						inRow = true;
						x = 0;
						currentRow = new Row(res, this, parser);
						// A row whose mode differs from the keyboard's is consumed up to its end
						// tag and never added.
						skipRow = currentRow.mode != 0 && currentRow.mode != mKeyboardMode;
						if (skipRow) {
							skipToEndOfRow(parser);
							inRow = false;
						} else {
							rows.add(currentRow);
						}
					} else if ("Key".equals(tag)) {
						inKey = true;
						key = new Key(res, currentRow, x, y, parser);
						// Only the height is scaled, after the key has read its own size.
						key.height = (int) (key.height * mScale);
						mKeys.add(key);
						currentRow.mKeys.add(key);
					} else if ("Keyboard".equals(tag)) {
						AttributeSet attrs = Xml.asAttributeSet(parser);
						mDefaultWidth = size(res, attrs, android.R.attr.keyWidth, mDisplayWidth, mDisplayWidth / 10);
						mDefaultHeight = size(res, attrs, android.R.attr.keyHeight, mDisplayHeight, 50);
						mDefaultHorizontalGap = size(res, attrs, android.R.attr.horizontalGap, mDisplayWidth, 0);
						mDefaultVerticalGap = size(res, attrs, android.R.attr.verticalGap, mDisplayHeight, 0);
					}
				} else if (event == XmlResourceParser.END_TAG) {
					// A key's end tag moves x past its gap and width; any other end tag inside a
					// row closes the row, moving y down by the row's gap plus its scaled height.
					if (inKey) {
						inKey = false;
						x += key.gap + key.width;
						mTotalWidth = Math.max(mTotalWidth, x);
					} else if (inRow) {
						inRow = false;
						y += currentRow.verticalGap + (int) (currentRow.defaultHeight * mScale);
					}
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("Bad keyboard layout", e);
		}
		// The trailing vertical gap is removed by subtracting the keyboard default, which equals
		// the last row's gap when rows do not override verticalGap.
		mTotalHeight = y - mDefaultVerticalGap;
	}

	/**
	 * Consumes events up to the row's closing tag, so the skipped row's keys never reach the Key
	 * branch.
	 */
	private void skipToEndOfRow(XmlResourceParser parser) throws Exception {
		int event;
		while ((event = parser.next()) != XmlResourceParser.END_DOCUMENT) {
			if (event == XmlResourceParser.END_TAG && "Row".equals(parser.getName()))
				break;
		}
	}

	/**
	 * Resolves one attribute to pixels: a dimension is converted directly, a fraction such as 10%p
	 * is taken of base (10%p of 1080 gives 108), and a missing or other-typed value gives
	 * defValue.
	 */
	int size(Resources res, AttributeSet attrs, int attr, int base, int defValue) {
		TypedArray a = res.obtainAttributes(attrs, new int[]{attr});
		try {
			TypedValue value = a.peekValue(0);
			if (value == null)
				return defValue;
			if (value.type == TypedValue.TYPE_DIMENSION)
				return a.getDimensionPixelOffset(0, defValue);
			if (value.type == TypedValue.TYPE_FRACTION)
				return Math.round(a.getFraction(0, base, base, defValue));
			return defValue;
		} finally {
			a.recycle();
		}
	}

	/**
	 * 0 when the attribute is absent or not a resource reference.
	 */
	int resourceId(Resources res, AttributeSet attrs, int attr) {
		TypedArray a = res.obtainAttributes(attrs, new int[]{attr});
		int id = a.getResourceId(0, 0);
		a.recycle();
		return id;
	}

	CharSequence text(Resources res, AttributeSet attrs, int attr) {
		TypedArray a = res.obtainAttributes(attrs, new int[]{attr});
		CharSequence text = a.getText(0);
		a.recycle();
		return text;
	}

	/**
	 * Puts the custom layout on the keys: a key whose label is a key of layout gets the mapped text
	 * as label and code, and the popup entry of that label ("a:::b") as its popup characters.
	 */
	public void changeKeyMapping(HashMap<String, String> layout, HashMap<String, String> popup) {
		for (Key key : mKeys) {
			// Icon-only keys have no label to look up and are left as they are.
			if (key.label == null)
				continue;
			String original = key.label.toString();
			String mapped = layout.get(original);
			// An empty mapping keeps the original label. The code becomes the first code point,
			// and a mapping of several characters also becomes the key's output text, so
			// KeyboardView sends the whole string through onText.
			if (mapped != null && mapped.length() > 0) {
				key.label = mapped;
				key.codes = new int[]{mapped.codePointAt(0)};
				key.text = mapped.length() > 1 ? mapped : null;
			}
			// Popups are looked up by the original label, not the mapped one, and apply even when
			// the key has no layout entry.
			String popupCharacters = popup.get(original);
			if (popupCharacters != null)
				key.popupCharacters = popupCharacters.replace(":::", "");
		}
	}

	public List<Key> getKeys() {
		return mKeys;
	}

	public ArrayList<Row> getRows() {
		return rows;
	}

	public boolean isNumericKeyboard() {
		return numericKeyboard;
	}

	public void setNumericKeyboard(boolean numericKeyboard) {
		this.numericKeyboard = numericKeyboard;
	}

	protected int getHorizontalGap() {
		return mDefaultHorizontalGap;
	}

	protected void setHorizontalGap(int gap) {
		mDefaultHorizontalGap = gap;
	}

	protected int getVerticalGap() {
		return mDefaultVerticalGap;
	}

	protected void setVerticalGap(int gap) {
		mDefaultVerticalGap = gap;
	}

	protected void setKeyHeight(int height) {
		mDefaultHeight = height;
	}

	protected void setKeyWidth(int width) {
		mDefaultWidth = width;
	}

	public int getHeight() {
		return mTotalHeight;
	}

	/**
	 * Overrides the parsed height; KeyboardView measures itself from this value.
	 */
	public void setHeight(int height) {
		mTotalHeight = height;
	}

	public int getMinWidth() {
		return mTotalWidth;
	}

	/**
	 * The indices of the keys at or next to the point.
	 */
	public int[] getNearestKeys(int x, int y) {
		ArrayList<Integer> near = new ArrayList<Integer>();
		for (int i = 0; i < mKeys.size(); i++) {
			Key key = mKeys.get(i);
			// Distance from the point to the key's rectangle, 0 inside it; a key is near when that
			// distance is at most one default key width.
			int dx = Math.max(0, Math.max(key.x - x, x - (key.x + key.width)));
			int dy = Math.max(0, Math.max(key.y - y, y - (key.y + key.height)));
			// With a default width of 108, a point 60 px left of a key and 80 px above it lies 100
			// px away and counts.
			if (dx * dx + dy * dy <= mDefaultWidth * mDefaultWidth)
				near.add(i);
		}
		int[] result = new int[near.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = near.get(i);
		return result;
	}
}
