/*
 * A settings row that, when tapped, opens a dialog with a seek bar from 0 to 50 for choosing a
 * percentage, which is stored as an int preference. onBindView puts the click listener and the
 * asset typeface on the row. Each tap runs initDialog, which builds a new dialog, reads the stored
 * value (10 if none) and registers this object as the seek bar listener. Every progress change
 * then goes through onProgressChanged and setValue, which persists the value and notifies
 * listeners. Dismissing the dialog sends an "emo" broadcast limited to the app's own package.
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

public class GapPreference extends Preference implements SeekBar.OnSeekBarChangeListener {
    
    /**
     * Loaded from the "title.ttf" asset by every constructor, then used on the row's title and
     * summary and on the dialog title.
     */
    Typeface typeface = null;
    /**
     * Replaced with a new Dialog on every click, so this field and the view fields below always
     * point into the most recently built dialog.
     */
    Dialog dialog = null;
    SeekBar bar = null;
    /**
     * Stays null until initDialog has run, which is why onProgressChanged checks it before doing
     * anything.
     */
    TextView progress_holder = null;
    TextView right = null;
    TextView left = null;
    Context mContext = null;
    TextView title = null;
	


	@Override
	protected void onBindView(View view) {
		if(view!=null) {
			// The whole row is the click target, and each click builds a fresh dialog rather than
			// reusing the earlier one.
			view.setOnClickListener(new View.OnClickListener () {
			    	@Override
			    	public void onClick(View v) {
                        initDialog(mContext);
                        if(dialog!=null) {
                            dialog.show();
                            // Runs after show(), and sets the dialog window to full width (-1,
                            // MATCH_PARENT) and content height (-2, WRAP_CONTENT).
                            dialog.getWindow().setLayout(-1,-2);
                        }
			    	}
			    });
		}
		if (view != null) {
			TextView titleTextView = (TextView) view.findViewById(android.R.id.title);
			TextView summaryTextView = (TextView) view.findViewById(android.R.id.summary);
			titleTextView.setTypeface(typeface);
			summaryTextView.setTypeface(typeface);
		}
		super.onBindView(view);
		}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // A progress value of 25 shows as "25%" and, when persisting is on, is saved through
        // setValue.
        if(progress_holder!=null) {
            progress_holder.setText(progress +"%" );
			if (shouldPersist()) {
				setValue(progress);
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	
    public GapPreference(Context context) {
        super(context);
        typeface= Typeface.createFromAsset(context.getAssets(), "title.ttf");
        this.mContext = context;
    }

    public GapPreference(Context context, AttributeSet attr) {
        super(context, attr);
        typeface =Typeface.createFromAsset(context.getAssets(), "title.ttf") ;
        this.mContext = context;
    }
    
    public GapPreference (Context contex,AttributeSet attr,int dev){
        super(contex, attr, dev);
        typeface =Typeface.createFromAsset(contex.getAssets(), "title.ttf");
        this.mContext = contex;
    }

	/**
	 * Builds a title-less dialog that dims what is behind it to half, fills the width and wraps
	 * its height. It inflates the tune_gap layout into it, and the seek bar caps at 50, so the
	 * edge labels read "0%" and "50%".
	 */
	public void initDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, 
             WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        WindowManager.LayoutParams attribute = dialog.getWindow().getAttributes();

        if (attribute != null) {
            attribute.dimAmount = 0.5f;
            attribute.verticalMargin = 0;
            attribute.horizontalMargin=0;
            attribute.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attribute.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(attribute);
        }
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.GREEN));
       
        LayoutInflater inflater = (LayoutInflater)(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        View container = inflater.inflate(R.layout.tune_gap, null);
        bar = (SeekBar) container.findViewById(R.id.gap_tune_gap_seekBar);
        bar.setMax(50);
        title = (TextView)container.findViewById(R.id.title);
        left = (TextView)container.findViewById(R.id.left);
        right = (TextView)container.findViewById(R.id.right);
        left.setText("0%");
        right.setText(bar.getMax() + "%");
        progress_holder = (TextView)container.findViewById(R.id.gap_tune_gap_progress);
        // If nothing is stored yet, 10 is used for both the label and the starting position of the
        // bar.
        int get = getPersistedInt(10);
        progress_holder.setText(get +"%");
        title.setText(getTitle());
        title.setTypeface(typeface);
        title.setTextColor(Color.parseColor("#000000"));
        // The listener is attached before setProgress, so restoring a stored value other than 0
        // also runs onProgressChanged and writes that same value back.
        bar.setOnSeekBarChangeListener(this);
        bar.setProgress(get);
        dialog.setContentView(container);
        
        // The broadcast is sent on every dismissal, whether from touching outside or any other
        // cause, and it carries no value.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mContext.sendBroadcast(new Intent("emo").setPackage(mContext.getPackageName()));
            }
        });
    }
    
    /**
     * If a change listener rejects the value, callChangeListener returns false, so nothing is
     * persisted and the row is not refreshed.
     */
    public void setValue(int value) {
		if (callChangeListener(value)) {
			persistInt(value);
			notifyChanged();
		}
	}
}
