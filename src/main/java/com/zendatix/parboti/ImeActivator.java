/*
 * A popup that walks the user through two steps: step 0 asks them to enable the keyboard and step
 * 1 asks them to select it. show dismisses any open popup, builds a new one with setUpWindow for
 * the given step, and places it on screen. Both the action button and a clickable span in the
 * message call into JavaScriptFunction. The button chooses by its label, and the span chooses by
 * the enable flag that was set when the message was built.
 */
package com.zendatix.parboti;

import android.content.res.Configuration;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.color.MaterialColors;

public class ImeActivator implements View.OnClickListener
{
	private PopupWindow window = null;
	/**
	 * width is the full screen width in pixels and height is half the screen height. Both are
	 * captured once in the constructor.
	 */
	private int width = 0, height = 0;
	private View view = null;

	private Button close_button = null;
	private Button worker_button  = null;
	private TextView content = null;
	private TextView title = null;
	
	private AppCompatActivity mContext = null;
	private int step = 0;
    /**
     * Set by getSpannableString and read later when the link is clicked, so the most recently
     * built message decides which action the link runs.
     */
    private boolean enable = false;
	private JavaScriptFunction keyboard_activator = null;
	
	public ImeActivator(AppCompatActivity context) {
		mContext = context;
		width = mContext.getResources().getDisplayMetrics().widthPixels;
		height = mContext.getResources().getDisplayMetrics().heightPixels/2;
		keyboard_activator = new JavaScriptFunction(mContext);
	}
    
    
	 /**
	  * The link runs from "enable" or "select" to the end of the first "keyboard". If the text has
	  * both words, "select" wins. For "Tap enable keyboard now", start is 4 and "keyboard" is at
	  * 11, so end is 19. If neither word is present, start stays 0. If "keyboard" is missing, end
	  * is -1 + 8 = 7.
	  */
	 private SpannableString getSpannableString(String str) {
        SpannableString spannableString = new SpannableString(str);
        int start = 0;
        if(str.contains("enable")) {
            start = str.indexOf("enable");
            enable = true;
        }
        if(str.contains("select")) {
            start = str.indexOf("select");
            enable = false;
        }
        int end = str.indexOf("keyboard") +8;
        ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
            public void onClick(View view) {
                if(enable==true) {
                    window.dismiss();
                    keyboard_activator.enableKeyboard();
                }
                else {
                    window.dismiss();
                    keyboard_activator.selectKeyboard();
                }

			}};
		// If the theme has no colorSecondary attribute, the literal green is used instead.
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(MaterialColors.getColor(mContext,R.attr.colorSecondary,Color.parseColor("#449944")));
        spannableString.setSpan(clickableSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
	
	private void setUpWindow(int step) {
		this.step = step;
		window = new PopupWindow(mContext, null, R.style.Widget_KeyBoard_PopupWindow);
		window.setWidth(width);
		window.setHeight(height);
		window.setOutsideTouchable(false);
		// Outside night mode the Theme_KeyBoard_Dark wrapper is inflated, and in night mode
		// Theme_KeyBoard is used.
		if ((mContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES) {
			view = View.inflate(new ContextThemeWrapper(mContext, R.style.Theme_KeyBoard_Dark), R.layout.clipboard_emoji_popup, null);
		} else {
			view = View.inflate(new ContextThemeWrapper(mContext, R.style.Theme_KeyBoard), R.layout.clipboard_emoji_popup, null);
		}
		// The view is measured at exactly the popup's width and height before its children are
		// looked up.
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
					 , View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		close_button =(Button) view.findViewById(R.id.button1);
		content = (TextView) view.findViewById(R.id.textView2);
		title = (TextView) view.findViewById(R.id.title);
		worker_button = (Button) view.findViewById(R.id.button2);
		close_button.setOnClickListener(this);
		worker_button.setOnClickListener(this);
		// Any step other than 0 or 1 leaves the message and button text from the layout. The
		// action button's label set here is exactly what onClick matches on.
		switch (this.step) {
			case 1:
			content.setText(getSpannableString(mContext.getResources().getString(R.string.message2)));
			worker_button.setText("select keyboard");
				break;
			case 0:
			content.setText(getSpannableString(mContext.getResources().getString(R.string.message1)), TextView.BufferType.SPANNABLE);
			worker_button.setText("enable keyboard");
		}
		// Without LinkMovementMethod, the ClickableSpan in the message would not receive taps.
		content.setMovementMethod(new LinkMovementMethod());
		// 5 dp is converted to pixels for the current display density.
		window.setElevation(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mContext.getResources().getDisplayMetrics()));
		title.setElevation(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mContext.getResources().getDisplayMetrics()));
		window.setContentView(view);
	}

	@Override
	public void onClick(View v) {
		Button button = (Button) v;
		// Buttons are told apart by their label, compared case-insensitively. The close button's
		// layout text must read "close" for the popup to dismiss.
		if (button.getText().toString().equalsIgnoreCase("close")) {
			window.dismiss();
		} else if (button.getText().toString().equalsIgnoreCase("enable keyboard")) {
			window.dismiss();
			keyboard_activator.enableKeyboard();
		} else if (button.getText().toString().equalsIgnoreCase("select keyboard")) {
			window.dismiss();
			keyboard_activator.selectKeyboard();
		}
	}

	public void show(View parent, int step) {
		// Any popup still open is dismissed first, because setUpWindow replaces the window field
		// and the old popup would lose its reference.
		if(window!=null && window.isShowing()) {
			window.dismiss();
		}
		setUpWindow(step);
		// With gravity 0 the offsets count from the top-left, so the popup starts a quarter of the
		// screen height down. On a 2000 px tall screen, height is 1000 and y is 500.
		window.showAtLocation(parent, 0, 0, height / 2);
	}

}
