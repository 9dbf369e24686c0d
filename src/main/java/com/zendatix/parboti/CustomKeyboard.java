/*
 * Resizes the keys of this Keyboard in place. changeKeySize scales key heights, key y positions
 * and the keyboard height, then shrinks every key by horizontal and vertical gaps taken from the
 * smallest key width and height. The gap passes walk the row list that getRowNumber caches, so
 * that call has to come first. The gap getters and setters here read and write this class's own
 * fields, not the superclass state.
 */
package com.zendatix.parboti;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.ArrayList;

public class CustomKeyboard extends Keyboard {

	private Context mContext = null;
	private int mTotalWidth = 0;
	private int horizontalGap = 0;
	private int verticalGap = 0;
	@SuppressWarnings("unused")
	private final Object parent_object = null;
	private final int mTotalHeight = 0;
	private final ArrayList<Key> mKeys = new ArrayList<Key>();
	/**
	 * Filled by getRowNumber; while it is null, both gap passes leave the keys untouched.
	 */
	private ArrayList<Row> rows = null;

	public CustomKeyboard(Context context, int xmlLayoutResId) {
		this(context, xmlLayoutResId, 0);
		mContext = context;
	}

	public CustomKeyboard(Context context, int xmlLayoutResId, int modeId) {
		super(context, xmlLayoutResId, modeId);
		mContext = context;
	}

	public CustomKeyboard(Context context, int xmlLayoutResId, int modeId, int width, int height) {
		super(context, xmlLayoutResId, modeId, width, height);
		mContext = context;
	}

	public CustomKeyboard(Context context, int xmlLayoutResId, int width, int height) {
		super(context, xmlLayoutResId, width, height);
		mContext = context;
	}

	public CustomKeyboard(Context context, int xmlLayoutResId, int modeId, int width, int height, float horizontalPadding) {
		super(context, xmlLayoutResId, modeId, width, height, horizontalPadding);
		mContext = context;
	}

	public CustomKeyboard(Context context, int layoutTemplateResId, CharSequence characters, int columns, int horizontalPadding) {
		super(context, layoutTemplateResId, characters, columns, horizontalPadding);
		mContext = context;
	}

	// Scales key heights and positions, then applies the horizontal and vertical gaps.
	public void changeKeySize(double key_scale, double vertical_gap_scale, double horizontal_gap_scale) {
		try {
			// Fills rows, which both gap passes need before they change anything.
			getRowNumber();
			setHorizontalGapForKeys(horizontal_gap_scale);
			int height_total = 0;
			for (Key k : getKeys()) {
				int k_height = k.height;
				// Example: a scale of 1.2 turns a key of height 100 at y 200 into height 120 at y
				// 240; x and width are left as they are.
				k_height = (int) (k_height * key_scale);
				// Holds only the latest key's scaled height, and that is the value setKeyHeight
				// receives.
				height_total = k_height;
				k.y = (int) (k.y * key_scale);
				k.height = k_height;
			}
			setKeyHeight(height_total);
			height_total = getHeight();
			height_total = (int) (height_total * key_scale);
			setHeight(height_total);

			getNearestKeys(0, 0);
			// Runs after the scaling, so the vertical gap is a fraction of the scaled minimum key
			// height.
			setVerticalGapForKeys(vertical_gap_scale);
		} catch (Exception e) {
		}

	}

	@Override
	public int getHeight() {
		return super.getHeight();
	}

	/**
	 * Returns this class's field, which is 0 until setHorizontalGap or setHorizontalGapForKeys
	 * stores a value.
	 */
	@Override
	public int getHorizontalGap() {
		return horizontalGap;
	}

	public ArrayList<Key> getKeysFromRow(Row r) {
		return r.mKeys;
	}

	/**
	 * Returns Integer.MAX_VALUE when the keyboard has no keys.
	 */
	public int getMinimumKeyHeight() {
		int i = Integer.MAX_VALUE;
		for (Key k : getKeys()) {
			if ((k.height) < i) {
				i = k.height;
			}
		}
		return i;
	}

	public int getMinimumKeyWidth() {
		int i = Integer.MAX_VALUE;
		for (Key k : getKeys()) {
			if ((k.width) < i) {
				i = k.width;
			}
		}
		return i;
	}

	/**
	 * Counts the rows by iterating and also stores the list in rows, the side effect the gap
	 * methods rely on.
	 */
	public int getRowNumber() {
		int i = 0;
		for (@SuppressWarnings("unused")
		Row r : getRows()) {
			i++;
		}
		rows = getRows();
		return i;
	}

	public int getTotalWidth() {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		mTotalWidth = dm.widthPixels;
		return mTotalWidth;
	}

	@Override
	public int getVerticalGap() {
		return verticalGap;
	}

	@Override
	public void setHorizontalGap(int horizontalGap) {
		this.horizontalGap = horizontalGap;
	}

	public void setHorizontalGapForKeys(double horizontal_gap_scale) {
		if (rows != null) {
			int minimumKeyWidth = getMinimumKeyWidth();
			// Example: a smallest key width of 80 and a scale of 0.1 give a gap of 8, so each key
			// moves right by 4 and loses 8 of width; integer halving means a gap of 9 still moves
			// it by only 4.
			horizontalGap = (int) (horizontal_gap_scale * minimumKeyWidth);
			for (int i = 0; i < rows.size(); i++) {
				ArrayList<Key> keys = getKeysFromRow(rows.get(i));
				int key_coutn = keys.size();
				for (int j = 0; j < key_coutn; j++) {
					Key key = keys.get(j);
					key.setHorizontalGap(horizontalGap);
					int x = key.x;
					int cal_width = horizontalGap / 2;
					x += cal_width;
					key.x = x;
					key.width -= horizontalGap;
				}
			}
		}
	}

	@Override
	public void setKeyHeight(int height) {
		super.setKeyHeight(height);
	}

	@Override
	public void setKeyWidth(int mDisplayWidth) {
		super.setKeyWidth(mDisplayWidth);
	}

	@Override
	public void setVerticalGap(int verticalGap) {
		this.verticalGap = verticalGap;
	}

	public void setVerticalGapForKeys(double vertical_gap_scale) {
		if (rows != null) {
			int mKeyHeight = getMinimumKeyHeight();
			// Same scheme vertically: a minimum height of 120 and a scale of 0.05 give a gap of 6,
			// so each key moves down 3 and loses 6 of height.
			verticalGap = (int) (vertical_gap_scale * mKeyHeight);
			for (int i = 0; i < rows.size(); i++) {
				ArrayList<Key> keys = getKeysFromRow(rows.get(i));
				int key_coutn = keys.size();
				for (int j = 0; j < key_coutn; j++) {
					Key key = keys.get(j);
					key.setVerticalGap(verticalGap);
					int y = key.y;
					int cal_height = verticalGap / 2;
					y += cal_height;
					key.y = y;
					key.height -= verticalGap;
				}
			}
		}
	}
}
