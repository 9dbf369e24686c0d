/*
 * An android.preference Preference that stores an int percentage chosen on a seek bar in a dialog.
 * Each click on the row builds a new dialog through initDialog and shows it at full width. The bar
 * position is the stored value minus 70, the label shows the stored value, and each move is
 * persisted through setValue if a change listener accepts it. Closing the dialog broadcasts "emo"
 * within the app, and the row's title and summary use the "title.ttf" typeface.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

public class SeekBarPreference extends Preference implements
		SeekBar.OnSeekBarChangeListener {

	Typeface typeface = null;
	/**
	 * Replaced on every click by initDialog; earlier dialogs are not kept.
	 */
	Dialog dialog = null;
	SeekBar bar = null;
	TextView progress_holder = null, title = null;

	Context mContext = null;

	public SeekBarPreference(Context context) {
		super(context);
		typeface = Typeface.createFromAsset(context.getAssets(),"title.ttf");
		mContext = context;
	}

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		typeface = Typeface.createFromAsset(context.getAssets(),"title.ttf");
		mContext = context;
	}

	public SeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		typeface = Typeface.createFromAsset(context.getAssets(),"title.ttf");
		mContext = context;
	}

	public void initDialog(Context context) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(true);
		// FLAG_FULLSCREEN hides the status bar while the dialog shows; DIM_BEHIND, with dimAmount
		// 0.5 below, darkens what lies behind it.
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		if (layoutParams != null) {
			layoutParams.dimAmount = 0.5f;
			layoutParams.verticalMargin = 0f;
			layoutParams.horizontalMargin = 0f;
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			dialog.getWindow().setAttributes(layoutParams);
		}

		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.GREEN));
		// build view for dialog
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(
				R.layout.preference_layout,
				null);
		bar = (SeekBar) view.findViewById(
				R.id.seek_bar);
		title = (TextView)view.findViewById(
				R.id.title);
		progress_holder = (TextView) view.findViewById(
				R.id.progress_status);

		// Falls back to 100 when nothing is stored, which puts the bar at progress 30. The stored
		// range runs from 70 up to 70 plus the bar's maximum, which the layout sets.
		int size = getPersistedInt(100);
		progress_holder.setText(size + "%");
		title.setText(getTitle());
		title.setTypeface(typeface);
		title.setTextColor(Color.BLACK);
		bar.setOnSeekBarChangeListener(this);
		// The listener is already attached, so a change of position here runs onProgressChanged
		// and stores the same value again when persistence is on.
		bar.setProgress(size - 70);
		this.dialog.setContentView(view);
		this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				// Every close, including a tap outside the dialog, notifies receivers in this app
				// with "emo".
				mContext.sendBroadcast(new Intent("emo").setPackage(mContext.getPackageName()));
			}
		});
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	protected void onBindView(View view) {
		if(view != null)
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog is rebuilt on every click, so the bar always opens at the
					// currently persisted value.
					initDialog(mContext);
					if (dialog != null) {
						dialog.show();
						// After show, the window is set to full width and content height, matching
						// the layout params set in initDialog.
						dialog.getWindow().setLayout(
								WindowManager.LayoutParams.MATCH_PARENT,
								WindowManager.LayoutParams.WRAP_CONTENT);
					}
				}
			});
		if (view != null) {
		    // The row layout must contain both the standard title and summary ids, or setTypeface
		    // throws.
		    TextView title = (TextView)view.findViewById(android.R.id.title);
		    TextView summary = (TextView)view.findViewById(android.R.id.summary);
		    title.setTypeface(typeface);
		    summary.setTypeface(typeface);
		}
		super.onBindView(view);
	}

	@Override
	public void onProgressChanged(SeekBar arg0, int value, boolean arg2) {
		if (progress_holder != null) {
			// Example: progress 25 becomes 95, which is shown as "95%" and stored when
			// shouldPersist is true.
			value += 70;
			progress_holder.setText(value + "%");
			if (shouldPersist()) {
				setValue(value);
			}
		}
	}

	public void setValue(int value) {
		// A registered change listener can refuse the value; in that case nothing is persisted and
		// the row is not refreshed.
		if (callChangeListener(value)) {
			persistInt(value);
			notifyChanged();
		}
	}
}
