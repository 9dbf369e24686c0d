/*
 * Shows a preference row that, when tapped, opens a dialog with a seek bar for picking a font size
 * in pixels, using the row's title and a custom typeface. The seek bar covers 16 dp either
 * side-free range centred on the default size from R.dimen.font_size, so bar position 0 maps to
 * default minus 8 dp and the maximum to default plus 8 dp. Each user drag stores the absolute
 * pixel size, not the bar position, as this preference's persisted int. The widget fields are
 * rebuilt by every showDialog call, and closing the dialog sends a broadcast with action "emo".
 */
package com.zendatix.parboti;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

public class FontSizeSeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {
	Typeface typeface = null;
	Dialog dialog = null;
	SeekBar seekBar = null;
	TextView progressText = null;
	Context context = null;
	TextView titleText = null;
	TextView leftText = null;
	TextView rightText = null;
	/**
	 * Default size in pixels, truncated from the dimension resource; also used as the centre of
	 * the seek bar range.
	 */
	int fontSize = 0;
	/**
	 * Screen density factor used to turn the 8 dp half-range into pixels.
	 */
	float density = 0;

	public FontSizeSeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		typeface = Typeface.createFromAsset(context.getAssets(), "title.ttf");
		this.context = context;

		// Default font size
		this.fontSize = (int) this.context.getResources().getDimension(R.dimen.font_size);
		this.density = this.context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Stores the value only when no change listener vetoes it; notifyChanged then lets the
	 * preference row rebind.
	 */
	public void persistSize(int progress) {
		if (callChangeListener(progress)) {
			persistInt(progress);
			notifyChanged();
		}
	}

	/**
	 * Builds a fresh dialog and widget set on each call, overwriting the previous fields; it does
	 * not show the dialog, which the click handler in onBindView does.
	 */
	public void showDialog(Context context) {
		this.dialog = new Dialog(context);
		this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.dialog.setCanceledOnTouchOutside(true);
		this.dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams params = this.dialog.getWindow().getAttributes();
		if (params != null) {
			params.dimAmount = 0.5f;
			params.verticalMargin = 0;
			params.horizontalMargin = 0;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			this.dialog.getWindow().setAttributes(params);
		}

		this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.GREEN));

		View rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.seek_bar, null);

		// Casting all widgets of Custom dialog
		seekBar = (SeekBar) rootView.findViewById(R.id.seek_bar);
		titleText = (TextView) rootView.findViewById(R.id.title);
		leftText = (TextView) rootView.findViewById(R.id.left);
		rightText = (TextView) rootView.findViewById(R.id.right);
		progressText = (TextView) rootView.findViewById(R.id.progress);

		// Setting up initial font size
		int progress = this.getPersistedInt(this.fontSize);
		progressText.setText(progress + "px");
		// Edge labels are floats, e.g. default 20 px at density 2 gives "4.0px" and "36.0px".
		leftText.setText((this.fontSize - (8 * this.density)) + "px");
		rightText.setText((this.fontSize + (8 * this.density)) + "px");
		titleText.setText(getTitle());
		titleText.setTypeface(typeface);
		titleText.setTextColor(Color.parseColor("#00aff0"));

		// Setting up the seek bar and its initial progress
		seekBar.setOnSeekBarChangeListener(this);
		// With density 2 the bar runs 0..32; a stored 20 px becomes position 20 - (20 - 16) = 16,
		// the middle.
		seekBar.setMax((int) (16 * this.density));
		seekBar.setProgress((int) (progress - (this.fontSize - (8 * this.density))));

		// Adding custom view to dialog
		this.dialog.setContentView(rootView);

		// Dismissal, including a tap outside, fires the broadcast whether or not the size changed.
		this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				FontSizeSeekBarPreference.this.context.sendBroadcast(new Intent("emo"));
			}
		});
	}

	@Override
	protected void onBindView(View view) {
		// Each tap builds a new dialog, then shows it and forces full width again on its window
		// after show().
		if (view != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					showDialog(context);

					// showing dialog
					if (dialog != null) {
						dialog.show();
						dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					}
				}
			});
		}

		if (view != null) {
			// Assumes the bound layout contains the standard title and summary views; a missing
			// one would give null here.
			TextView titleView = (TextView) view.findViewById(android.R.id.title);
			TextView summaryView = (TextView) view.findViewById(android.R.id.summary);

			titleView.setTypeface(typeface);
			summaryView.setTypeface(typeface);
		}

		super.onBindView(view);
	}

	// Called whenever SeekBar progress is changed
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Guards against progress events arriving before showDialog has created the widgets.
		if (this.progressText != null) {
			// Updating UI
			progressText.setText((int) (progress + (this.fontSize - (8 * this.density))) + "px");

			// setProgress from showDialog arrives with fromUser false, so opening the dialog never
			// writes a value; only drags persist, e.g. position 10 with default 20 px and density
			// 2 stores 10 + 4 = 14.
			if (fromUser && shouldPersist()) {
				this.persistSize((int) (progress + (this.fontSize - (8 * this.density))));
			}
		}
	}

	// Called when touch on SeekBar is started
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	// Called when touch on SeekBar is stopped
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

}
