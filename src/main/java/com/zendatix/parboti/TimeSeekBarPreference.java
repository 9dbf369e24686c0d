/*
 * Provides a preference that stores a duration in milliseconds between 30 and 800, edited in a
 * custom dialog. Each click on the bound row rebuilds the dialog with initDialog and shows it. The
 * seek bar's 0–770 progress is offset by 30 to give the value, and each change is persisted
 * through setValue. Closing the dialog sends an "emo" broadcast limited to this app's package.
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

public class TimeSeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {
    Typeface typeface = null;
    Dialog dialog = null;
    SeekBar bar = null;
    TextView progress_holder = null;
    Context mContext = null;
    TextView title = null;
    TextView left = null;
    TextView right = null;

    /**
     * Each constructor loads the title.ttf typeface from assets and keeps the context for building
     * the dialog later.
     */
    public TimeSeekBarPreference(Context context) {

        super(context);
        typeface = Typeface.createFromAsset(context.getAssets(),"title.ttf");
        mContext = context;
    }

    public TimeSeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        typeface = Typeface.createFromAsset(context.getAssets(),"title.ttf");
        mContext = context;
    }

    public TimeSeekBarPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        typeface = Typeface.createFromAsset(context.getAssets(),"title.ttf");
        mContext = context;
    }


    /**
     * Builds a new dialog on every call, replacing the dialog and views held in the fields.
     */
    public void initDialog(Context context){
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);

        //setting full screen
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //updating dialog layout
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Dims the content behind by half and makes the dialog span the full width while wrapping
        // its height.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        if (lp != null)
        {
            lp.dimAmount = 0.5f;
            lp.verticalMargin = 0.0f;
            lp.horizontalMargin = 0.0f;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(lp);
        }
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.GREEN));


        //inflating layout
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_timer,null);

        bar = view.findViewById(R.id.bar);


        title = view.findViewById(R.id.parent_title);


        left = view.findViewById(R.id.left);
        right = view.findViewById(R.id.right);

        progress_holder = view.findViewById(R.id.bar_notation);

        //getting value
        int value = getPersistedInt(200);
        // With nothing saved yet the value is 200, shown as "200ms".
        progress_holder.setText(value +"ms");
        // The end labels mirror the bar's range: 30 ms at progress 0 up to 800 ms at the maximum.
        left.setText((30 +"ms"));
        right.setText((800 +"ms"));


        //title properties
        title.setText(getTitle());
        title.setTypeface(typeface);
        title.setTextColor(Color.parseColor("#000000"));


        //bar properties
        bar.setOnSeekBarChangeListener(this);
        // Max 770 plus the 30 offset gives 800, and a value of 200 starts the thumb at 170. Since
        // the listener is already attached, setProgress can fire onProgressChanged and write the
        // same value back.
        bar.setMax(770);
        bar.setProgress(value - 30);

        dialog.setContentView(view);
        // Fires however the dialog is closed, including a touch outside; setPackage keeps the
        // broadcast within this app.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mContext.sendBroadcast(new Intent("emo").setPackage(mContext.getPackageName()));
            }
        });

    }



    @Override
    protected void onBindView(View view) {
        // Clicking the row builds a fresh dialog and shows it.
        if(view != null){
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initDialog(mContext);
                    if (dialog != null) {
                        dialog.show();
                        // Sets the window size again once the dialog is showing, so it keeps the
                        // full width.
                        dialog.getWindow().setLayout( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    }

                }
            });
        }

        if(view != null) {
            // Applies the asset typeface to the row's standard title and summary views before the
            // superclass binds their text.
            TextView title = view.findViewById(android.R.id.title);
            TextView summary = view.findViewById(android.R.id.summary);
            title.setTypeface(typeface);
            summary.setTypeface(typeface);
        }


        super.onBindView(view);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
        if(progress_holder != null){
            // Converts progress to milliseconds, e.g. progress 170 becomes 200 ms; the label
            // updates even when persisting is off.
            int value = 30 + progress;
            progress_holder.setText(value + "ms");
            if(shouldPersist()){
                setValue(value);
            }
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
    /**
     * Saves only if the change listener accepts the value; notifyChanged then asks the hierarchy
     * to rebind this row.
     */
    public void setValue(int value) {
        if (callChangeListener(value)) {
            persistInt(value);
            notifyChanged();
        }
    }



}
