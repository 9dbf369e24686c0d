/*
 * An android.preference Preference whose row, when clicked, clears the whole default
 * shared-preferences file, shows a restyled toast and broadcasts "change_layout" within the app.
 * The row's title and summary use the typeface from the "title.ttf" asset. It also contains a
 * seek-bar dialog builder, initDialog, in which the bar position is the stored percentage minus
 * 70, and onProgressChanged persists each new value through setValue.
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
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

public class ResetPreference extends Preference implements
		SeekBar.OnSeekBarChangeListener{

	Typeface typeface = null;
	Dialog dialog = null;
	SeekBar bar = null;
	TextView progress_holder = null, title = null;

	Context mContext = null;

	public ResetPreference(Context context) {
		super(context);
		typeface = Typeface.createFromAsset(context.getAssets(),"title.ttf");
		mContext = context;
	}

	public ResetPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		typeface = Typeface.createFromAsset(context.getAssets(),"title.ttf");
		mContext = context;
	}

	public ResetPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		typeface = Typeface.createFromAsset(context.getAssets(),"title.ttf");
		mContext = context;
	}

	public void initDialog(Context context) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(true);
		// FLAG_FULLSCREEN hides the status bar while the dialog shows; DIM_BEHIND, with dimAmount
		// 0.5 below, darkens the screen behind it.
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
			// Makes the dialog span the screen width, with its height following the inflated
			// content.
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

		// Falls back to 100 when nothing is stored. The label shows the stored value, and the bar
		// shows it minus 70, so 100 becomes progress 30.
		int size = getPersistedInt(100);
		progress_holder.setText(size + "%");
		title.setText(getTitle());
		title.setTypeface(typeface);
		title.setTextColor(Color.parseColor("#00aff0"));
		bar.setOnSeekBarChangeListener(this);
		// The listener is attached before this call, so if the position changes here,
		// onProgressChanged runs and writes the same value back when persistence is on.
		bar.setProgress(size - 70);
		this.dialog.setContentView(view);
		this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				// Notifies receivers in this app with "emo" whenever the dialog closes, including
				// a tap outside it.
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
		// A new click listener replaces the old one on every bind.
		if(view != null)
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast toast = Toast.makeText(mContext,"Settings will be restored to its default settings",Toast.LENGTH_LONG);
					View vi = toast.getView();
					// The toast view must contain the standard message id, or
					// setBackgroundResource on the result fails.
					TextView mesg = (TextView) vi.findViewById(android.R.id.message);
					mesg.setBackgroundResource(R.drawable.r_t_b);
					mContext.sendBroadcast(new Intent("change_layout").setPackage(mContext.getPackageName()));
					vi.setBackgroundResource(R.drawable.toast_bg);
					toast.show();
					// clear removes every key in the default file, not only this preference's.
					// commit writes synchronously before the handler returns.
					PreferenceManager.getDefaultSharedPreferences(mContext).edit().clear().commit();
				}
			});
		if (view != null) {
		    TextView title = (TextView)view.findViewById(android.R.id.title);
		    // The bound row must contain both the standard title and summary ids, or setTypeface
		    // throws.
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
		// A registered change listener can refuse the value; in that case nothing is stored and
		// the row is not refreshed.
		if (callChangeListener(value)) {
			persistInt(value);
			notifyChanged();
		}
	}
}
