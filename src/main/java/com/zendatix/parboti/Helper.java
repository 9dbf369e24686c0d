/*
 * Static helpers used across the app for tinting and scaling drawables, setting system bar icon
 * appearance, padding views for window insets, checking night mode, sending package-limited
 * broadcasts, opening the settings activity, and wiring the clipboard tools bar to a listener. The
 * class is also a SAX DefaultHandler. startElement records the name of the last opened element,
 * and characters prints each text chunk to standard output prefixed with that name.
 */
package com.zendatix.parboti;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.zendatix.parboti.custom.helper.ClipboardHelper;
import com.zendatix.parboti.custom.helper.ClipboardToolsClickListener;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class Helper extends DefaultHandler {
	/**
	 * Holds the qName of the most recent startElement call. Text between elements is therefore
	 * printed under the name of the last element that was opened.
	 */
	String tag_name = "";
	
    /**
     * SRC_IN keeps the drawable's alpha shape and paints it entirely in the given colour. The
     * passed drawable is changed in place and returned.
     */
    public static Drawable applyColorFilter(Drawable drawable,int color) {
        drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        return drawable;
    }
    
    /**
     * Uses DST_ATOP, which draws the drawable's own pixels over the colour wherever the colour has
     * alpha. Despite the method name, this is not a multiply blend.
     */
    public static Drawable applyMultiplyColorFilter(Drawable drawable,int color) {
        drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.DST_ATOP));
        return drawable;
    }

    /**
     * If dark is true, the bars get the light appearance, meaning dark icons. isNav decides
     * whether the status bar is changed as well as the navigation bar. Android R and later use the
     * insets controller, O through Q toggle system UI visibility bits, and older versions are left
     * unchanged.
     */
    public static void changeSystemNavigationIconColor(Window window, boolean dark, boolean isNav) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsControllerCompat windowInsetsController =
                WindowCompat.getInsetsController(window, window.getDecorView());
            // Without a controller there is nothing to change, so both bars stay as they are.
            if (windowInsetsController == null) {
                return;
            }
            windowInsetsController.setAppearanceLightNavigationBars(dark);
            if (isNav) {
                windowInsetsController.setAppearanceLightStatusBars(dark);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Each branch reads the current visibility bits and ORs in or masks out only its own
            // flag, so flags set elsewhere are kept.
            if (dark) {
                // Navigation Bar icons to be dark
                window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

                if (isNav) {
                    window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | 0x00002000);
                }
            } else {
                // Navigation Bar icons to be light
                window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                if (isNav) {
                    window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() & ~0x00002000);
                }
            }
        }
    }
    
    
    
	public static android.graphics.drawable.Drawable getDrawable(Context context, int drawableId){
	// API 22 and later use the overload that takes a theme, here with a null theme; earlier
	// versions fall back to the single-argument call.
	if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP_MR1){
		return context.getResources().getDrawable(drawableId, null);
		}
		else
		{
		 return context.getResources().getDrawable(drawableId);
		}
	}

    
	/**
	 * Only a 1 px outline in the given colour is set, with no fill colour, so the inside stays
	 * transparent.
	 */
	public static Drawable getRectangleShape(int coler) {
		GradientDrawable rec = new GradientDrawable();
		rec.setShape(GradientDrawable.RECTANGLE);
		rec.setStroke(1, coler);
		return rec;
	}
    /**
     * With scale factors of 1 and default settings, a ScaleDrawable draws its content at
     * level/10000 of its bounds, centred. A scale of 0.75 becomes level 7500, which is three
     * quarters of the width and height.
     */
    public static Drawable scaleDrawable(Drawable d, float scale) {
        ScaleDrawable scaled = new ScaleDrawable(d, Gravity.CENTER, 1f, 1f);
        scaled.setLevel(Math.round(scale * 10000));
        return scaled;
    }
    public static void sendBroadcast(Context mContext, String msg) {
		// setPackage limits delivery to receivers in this app.
		mContext.sendBroadcast(new Intent(msg).setPackage(mContext.getPackageName()));
	}
	public static void setPopupPreviewShadowBackground(View v, Context context, int color) {
		Drawable popupPreviewBg = Helper.getDrawable(context, R.drawable.shadow_alpha_bg);
		popupPreviewBg.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
		setViewBackground(v, popupPreviewBg);
	}

	public static void setViewBackground(View view, Drawable drawable) {
		if (view != null)
			view.setBackground(drawable);
	}
    
	/**
	 * NEW_TASK lets this start an activity from a context that is not an activity. Any exception
	 * is caught and dropped, so a failed start leaves no trace for the caller.
	 */
	public static void startSettingActivity(Context context) {
		try {
			Intent i = new Intent(context, KeyBoardActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setPackage(context.getPackageName());
			
			context.startActivity(i);
		} catch (Exception E) {
		}
	}
	
	/**
	 * Pads the left, right and bottom by the system bar insets and forces the top padding to 0. In
	 * HelpActivity this is paired with handeEdgeToEdgeViewTop on the toolbar, which covers the
	 * top. The insets are returned without being consumed.
	 */
	public static void handeEdgeToEdgeView(final View view) {
	    if(view!=null) {
            OnApplyWindowInsetsListener handler = new OnApplyWindowInsetsListener() {
              @Override
              public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat windowInsetsCompat) {
                  Insets insets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
                  view.setPadding(insets.left,0,insets.right,insets.bottom);
                  return windowInsetsCompat;
              } 
            };
	        ViewCompat.setOnApplyWindowInsetsListener(view,handler);
	    }
	}
	
	/**
	 * Uses the status bar insets on all four sides, so a toolbar is pushed down below the status
	 * bar.
	 */
	public static void handeEdgeToEdgeViewTop(final View view) {
	    if(view!=null) {
            OnApplyWindowInsetsListener handler = new OnApplyWindowInsetsListener() {
              @Override
              public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat windowInsetsCompat) {
                  Insets insets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.statusBars());
                  view.setPadding(insets.left,insets.top,insets.right,insets.bottom);
                  return windowInsetsCompat;
              } 
            };
	        ViewCompat.setOnApplyWindowInsetsListener(view,handler);
	    }
	}
	
	/**
	 * Uses the system bar insets on every side, for views that need no separate toolbar handling.
	 */
	public static void handeEdgeToEdgeViewInAllDirection(final View view) {
	    if(view!=null) {
            OnApplyWindowInsetsListener handler = new OnApplyWindowInsetsListener() {
              @Override
              public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat windowInsetsCompat) {
                  Insets insets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
                  view.setPadding(insets.left,insets.top,insets.right,insets.bottom);
                  return windowInsetsCompat;
              } 
            };
	        ViewCompat.setOnApplyWindowInsetsListener(view,handler);
	    }
	}
	
	/**
	 * Reads only the night bits of uiMode, so other ui-mode bits do not affect the result.
	 */
	public static boolean isDarkMode(Context context) {
	    return (context.getResources().getConfiguration().uiMode & 
		Configuration.UI_MODE_NIGHT_MASK) 
		 == Configuration.UI_MODE_NIGHT_YES;
	}
	
	/**
	 * The given view must contain all nine button ids. Each icon is tinted with the keyboard's
	 * candidate text colour, and each click is forwarded to the matching listener method, with a
	 * null listener ignored. Select and select-all both flip the same shared ClipboardHelper
	 * selection flag, so tapping one and then the other turns selection back off.
	 */
	public static void initClipboardToolsBar(final Context context,final View view,final KeyboardView keyboardView,final ClipboardToolsClickListener listener) {
	    final int color = keyboardView.getCandidateViewTextColor();
	    final ImageButton copy_button = view.findViewById(R.id.io_clipboard_view_tools_copy_button);
		final ImageButton cut_button = view.findViewById(R.id.io_clipboard_view_tools_cut_button);
		final ImageButton paste_button = view.findViewById(R.id.io_clipboard_view_tools_paste_button);
		final ImageButton select_button = view.findViewById(R.id.io_clipboard_view_tools_select_button);
		final ImageButton left_button = view.findViewById(R.id.left);
		final ImageButton right_button = view.findViewById(R.id.right);
		final ImageButton up_button = view.findViewById(R.id.io_clipboard_view_tools_up_button);
		final ImageButton down_button = view.findViewById(R.id.io_clipboard_view_tools_down_button);
		final ImageButton select_all_button = view.findViewById(R.id.io_clipboard_view_tools_select_all_button);

		Drawable copy_drawable = Helper.getDrawable(context, R.drawable.ic_copy);
		Drawable cut_drawable = Helper.getDrawable(context, R.drawable.ic_cut);
		Drawable paste_drawable = Helper.getDrawable(context, R.drawable.ic_fab_paste);
		Drawable select_drawable = Helper.getDrawable(context, R.drawable.ic_select);
		Drawable left_drawablw = Helper.getDrawable(context, R.drawable.ic_left);
		Drawable right_drawable = Helper.getDrawable(context, R.drawable.ic_right);
		Drawable up_drawable = Helper.getDrawable(context, R.drawable.ic_up);
		Drawable down_drawable = Helper.getDrawable(context, R.drawable.ic_down);
		Drawable select_all_drawable = Helper.getDrawable(context, R.drawable.ic_select_all);
		
		copy_button.setImageDrawable(applyColorFilter(copy_drawable, color));
		cut_button.setImageDrawable(applyColorFilter(cut_drawable, color));
		paste_button.setImageDrawable(applyColorFilter(paste_drawable, color));
		select_button.setImageDrawable(applyColorFilter(select_drawable, color));
		left_button.setImageDrawable(applyColorFilter(left_drawablw, color));
		right_button.setImageDrawable(applyColorFilter(right_drawable, color));
		up_button.setImageDrawable(applyColorFilter(up_drawable, color));
		down_button.setImageDrawable(applyColorFilter(down_drawable, color));
		select_all_button.setImageDrawable(applyColorFilter(select_all_drawable, color));

		copy_button.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(listener!=null) {
						listener.clipBoardToolsCopyClicked();
					}
				}
			});
		cut_button.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(listener!=null) {
						listener.clipBoardToolsCutClicked();
					}
				}
			});
		paste_button.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(listener!=null) {
						listener.clipBoardToolsPasteClicked();
					}
				}
			});
		select_button.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The flag is flipped before it is read, so the toast and icons show the new
					// state. While selection is on, the select button shows the ic_select_off
					// icon.
					ClipboardHelper.setSelectionStarted(!ClipboardHelper.getSelectionStarted());
					if (ClipboardHelper.getSelectionStarted() == true) {
						Toast.makeText(context, "selection started", Toast.LENGTH_SHORT).show();
						select_all_button.setImageDrawable(applyColorFilter(Helper.getDrawable(context, R.drawable.ic_select_all), color));
						select_button.setImageDrawable(applyColorFilter(Helper.getDrawable(context, R.drawable.ic_select_off) ,color));
					} else {
						Toast.makeText(context, "selection stopped", Toast.LENGTH_SHORT).show();
						select_all_button.setImageDrawable(applyColorFilter(Helper.getDrawable(context, R.drawable.ic_select_all), color));
						select_button.setImageDrawable(applyColorFilter(Helper.getDrawable(context, R.drawable.ic_select), color));
					}
					if(listener!=null) {
						listener.clipBoardToolsSelectClicked();
					}
				}
			});
		select_all_button.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Shares the flag with the select button. While selection is on, select-all
					// shows the off icon and select returns to its normal icon. This branch shows
					// no toast.
					ClipboardHelper.setSelectionStarted(!ClipboardHelper.getSelectionStarted());
					if (ClipboardHelper.getSelectionStarted() == true) {
						select_all_button.setImageDrawable(applyColorFilter(Helper.getDrawable(context, R.drawable.ic_select_off), color));
						select_button.setImageDrawable(applyColorFilter(Helper.getDrawable(context, R.drawable.ic_select), color));
					} else {
						select_all_button.setImageDrawable(applyColorFilter(Helper.getDrawable(context, R.drawable.ic_select_all), color));
						select_button.setImageDrawable(applyColorFilter(Helper.getDrawable(context, R.drawable.ic_select), color));
					}
					if(listener!=null) {
						listener.clipBoardToolsSelectAllClicked();
					}
				}
			});
		left_button.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(listener!=null) {
						listener.clipBoardToolsLeftClicked();
					}

				}
			});
		up_button.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(listener!=null) {
						listener.clipBoardToolsUpClicked();
					}
				}
			});
		down_button.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(listener!=null) {
						listener.clipBoardToolsDownClicked();
					}

				}
			});
		right_button.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(listener!=null) {
						listener.clipBoardToolsRightClicked();
					}

				}
			});
	}
	
	
	
	@Override
	public void characters(char[] ch, int start, int length) {
		// A SAX parser may split one element's text over several characters calls, so one element
		// can print as several lines.
		System.out.println(tag_name + " : " + new String(ch, start, length));
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		tag_name = qName;
	}

}
