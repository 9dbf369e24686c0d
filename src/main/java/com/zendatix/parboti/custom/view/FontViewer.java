/*
 * Draws a vertically scrolling list with one row per font name; each row renders a fixed sample
 * phrase in that font, and the row matching the current font is drawn in red. The pixel offset
 * scrollPosition moves with finger drags and with OverScroller flings, which computeScroll
 * applies. A single-thread executor loads preferences, FontManager, icons and the font list off
 * the main thread. A main-looper Handler delivers long-press and index-check messages; the check
 * rebuilds a window of rows around the top visible one and caches their typefaces in
 * reusableTypefaceStore, whose lock also guards fonts. A tap in NORMAL mode stores the font under
 * "font" and broadcasts "theme_changed", while in EDIT mode it calls the listener's onDelete.
 */
package com.zendatix.parboti.custom.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.zendatix.parboti.CustomKeyboard;
import com.zendatix.parboti.Helper;
import com.zendatix.parboti.KeyboardView;
import com.zendatix.parboti.R;
import com.zendatix.parboti.theme.Theme;
import com.zendatix.parboti.utils.FontManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Scrollable list that previews every available font and lets the user pick one.
 */
public class FontViewer extends View {

    /**
     * Shared by onMeasure, which sets a 20dp text size to derive the row height, and by onDraw,
     * which resets the typeface and color for each row before drawing it.
     */
    final Paint paint = new Paint();

    private final int total = 20;
    private final ConcurrentHashMap<Integer, Bitmap> bitmap_cache = new ConcurrentHashMap<>();
    private final int total_view_counter = 0;
    private final Theme current_theme = null;
    final String checkingThemesMessage = "checking for themes....";
    private final String color = "#fdfdfd";

    final int[] selected_state = new int[]{android.R.attr.state_checked};
    final int[] download_state = new int[]{android.R.attr.state_activated};
    final int[] locally_available_state = new int[]{};


    private final int reusable_view_counter_for_keyboard_display = 0;

    private final int left_margin = 0, right_margin = 0, top_margin = 0, bottom_margin = 0, left_padding = 0, right_padding = 0,
            top_padding = 0, bottom_padding = 0, measured_height = 0, measured_width = 0;
    private final TextView textView = null;
    private final LinkedHashMap<String, Typeface> reusableTypefaceStore = new LinkedHashMap<>();
    /**
     * Pixel offset of the list top above the view top. The move and fling paths keep it within 0
     * to mTotalHeight minus the view height, and the top visible row is scrollPosition /
     * max_item_height.
     */
    int scrollPosition = 0;
    /**
     * Always fonts.size() * max_item_height, recomputed wherever either factor changes.
     */
    int mTotalHeight = 0;
    ViewConfiguration configuration = null;
    VelocityTracker tracker = null;
    int lastDownY = 0;
    /**
     * Updated only after a move passes the touch slop, so smaller moves keep adding up against the
     * same reference point.
     */
    int lastMovementY = 0;
    private static final int NOT_A_INDEX = -1;
    private static final int TOTAL_SIZE = 1000;
    /**
     * Negative message codes for the handler, so they cannot clash with any row index.
     */
    private static final int RESET_ON_LINE_MODE = -100;
    private static final int CHECK_CURRENT_ACTIVE_INDICES = -101;
    private static final int LONG_PRESS = -102;
    private Mode mode = Mode.NORMAL;
    private SharedPreferences preferences = null;
    private int lastX = 0;
    /**
     * Forces checkCurrentThemeIndexChanged to rebuild its window even when the top row has not
     * changed; it is cleared at the end of every check.
     */
    private boolean reLayoutNeeded = false;
    private GestureDetector detector = null;
    private OverScroller scroller = null;
    private int start = 0;
    private int progressViewIndex = -1;
    private FontManager fontStore = null;
    private boolean onlineMode = false;
    private ExecutorService service = null;

    private String activeTheme = "";
    private Theme activeThemeObject = null;
    private int lastY = 0;
    /**
     * Top row index at the last window rebuild, compared against the current top row to detect
     * scrolling.
     */
    private int last_index = NOT_A_INDEX;
    /**
     * Row height in pixels set by onMeasure; it is 0 until the first measure, and
     * getCurrentFontIndex handles that case.
     */
    private int max_item_height = 0;
    private Rect visible_rect = null;
    /**
     * Maps each row position in the current window to its font name; getTypefaceFromIndex loads
     * typefaces only for positions found here.
     */
    private HashMap<Integer, String> now_showing = null;
    /**
     * Reused map that getIndices clears and refills; its keys and values are the same position.
     */
    private HashMap<Integer, Integer> current_indices = null;
    private Stack<Integer> removable_indices = null;
    /**
     * Filled once with the slot numbers 0 to BLOCK_SIZE-1; a non-empty stack tells
     * fillReusableViewsIndices that it has already run.
     */
    private Stack<Integer> reusable_views = null;
    /**
     * onDraw compares this case-insensitively to pick the highlighted row, while the listener
     * calls compare it case-sensitively.
     */
    private String currentFontName = "default";
    private Drawable removeDrawable = null;
    private OnLongPressListener listener = null;
    /**
     * Set to null on detach and rebuilt on attach; background threads replace its contents while
     * holding the reusableTypefaceStore lock.
     */
    private ArrayList<String> fonts = new ArrayList<>();
    private KeyboardView parentView = null;
    private StateListDrawable downloadDrawable = null;
    private Paint.FontMetrics fontMetrics = null;
    private int textColor = Color.BLACK;
    private DisplayMode displayMode = DisplayMode.BANGLA;

    private Drawable activatedDrawable = null;

    private boolean drawActivatedIcon = false;

    /**
     * Each constructor calls the matching View constructor and then init, which queues the
     * background loading.
     */
    public FontViewer(Context context) {
        super(context);
        init();
    }

    public FontViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FontViewer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressWarnings("unused")
    public FontViewer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Static, so every instance shares it. onMeasure resets it to the number of rows that fit plus
     * 4, and it sets both the window size passed to getIndices and the slot count in
     * reusable_views.
     */
    private static int BLOCK_SIZE = 12;
    /**
     * Time of the last ACTION_DOWN; a tap is accepted only if the finger lifts within 200 ms of
     * it.
     */
    private long lastEventTime;

    /**
     * Runs on the service thread. When the top row changed or a relayout was requested, it takes a
     * window of indices around the top row, drops rows that left the window from now_showing, adds
     * new rows and loads their typefaces through FontManager into the cache keyed by font name.
     */
    private void checkCurrentThemeIndexChanged() {
        if ((getCurrentFontIndex() != last_index) || (reLayoutNeeded)) {
            last_index = getCurrentFontIndex();
            current_indices = getIndices(getCurrentFontIndex(), 0, getTotalItemCount(),
                    BLOCK_SIZE);
            // Removals are gathered on a stack first, because removing keys while iterating keySet
            // would throw ConcurrentModificationException.
            for (int position : now_showing.keySet()) {
                if (!current_indices.containsKey(position)) {
                    if (position != NOT_A_INDEX) {
                        removable_indices.push(position);
                    }
                }
            }
            //handle removables
            while (!removable_indices.isEmpty()) {
                now_showing.remove(removable_indices.pop());
            }
            for (int position : current_indices.keySet()) {
                if (!now_showing.containsKey(position)) {
                    // Keeps fonts.get in range if the list shrank on another thread; an
                    // out-of-range position still marks a relayout.
                    if (position < fonts.size()) {
                        now_showing.put(position, fonts.get(position));
                        // The name must already be in now_showing, because getTypefaceFromIndex
                        // looks it up there.
                        Typeface typeface = getTypefaceFromIndex(position);
                        synchronized (reusableTypefaceStore) {
                            reusableTypefaceStore.put(fonts.get(position), typeface);
                        }
                    }
                    reLayoutNeeded = true;
                }
            }
            if (reLayoutNeeded) {
                // postInvalidate is used because this runs off the main thread.
                postInvalidate();
            }
        }

        reLayoutNeeded = false;
    }

    /**
     * Places the icon in the gap to the right of the centered text. Example: width 400, text 200
     * and icon 24 give left_margin 100, which is more than 24, so x = 100 + 200 + (100 - 24) / 2 =
     * 338 and the icon is centered in the right gap. When the gap is too narrow the icon sits
     * against the right edge. The translate is undone after drawing, so later rows use the
     * original canvas origin.
     */
    private void drawDrawable(Canvas canvas, Drawable drawable, String text, int top) {

        int measuredWidth = (int) paint.measureText(text);

        int left_margin = (getWidth() - measuredWidth) / 2;
        int x_transfer = 0;
        if (left_margin > drawable.getIntrinsicWidth()) {
            x_transfer = left_margin + measuredWidth + (left_margin - drawable.getIntrinsicWidth()) / 2;
        } else {
            x_transfer = getWidth() - drawable.getIntrinsicWidth();
        }
        canvas.translate(x_transfer, top
                + ((max_item_height - drawable.getIntrinsicHeight()) / 2.0f));
        drawable.setBounds(0, 0, drawable.getIntrinsicHeight(), drawable.getIntrinsicWidth());
        drawable.draw(canvas);
        canvas.translate(-x_transfer, -(top
                + ((max_item_height - drawable.getIntrinsicHeight()) / 2.0f)));


    }

    /**
     * Draws the icon starting one icon width from the left edge and centers it vertically in the
     * row at top + (max_item_height - icon height) / 2, then undoes the translate.
     */
    private void drawLeftDrawable(Canvas canvas, Drawable drawable, int top) {

        int x_transfer = drawable.getIntrinsicWidth();
        canvas.translate(x_transfer, top + ((max_item_height - drawable.getIntrinsicHeight()) / 2.0f));
        drawable.setBounds(0, 0, drawable.getIntrinsicHeight(), drawable.getIntrinsicWidth());
        drawable.draw(canvas);
        canvas.translate(-x_transfer, -(top + ((max_item_height - drawable.getIntrinsicHeight()) / 2.0f)));

    }

    /**
     * Runs at most once, on the service thread. It loads the font names, sets the total height
     * from the max_item_height current at that moment, pushes BLOCK_SIZE slot numbers and seeds
     * the cache with Typeface.DEFAULT for the first rows, so those rows can draw before their real
     * typefaces load.
     */
    private void fillReusableViewsIndices() {
        if (reusable_views.isEmpty()) {
            synchronized (reusableTypefaceStore) {
                this.fonts.clear();
                this.fonts.addAll(fontStore.getAllFontNames());
                mTotalHeight = fonts.size() * max_item_height;
                for (int i = 0; i < BLOCK_SIZE; i++) {
                    reusable_views.push(i);
                    if (i < fonts.size()) {
                        reusableTypefaceStore.put(fonts.get(i), Typeface.DEFAULT);
                    }
                }
            }
        }
    }

    private int getCircleRadius() {
        return (int) (6.0F * getResources().getDisplayMetrics().density);
    }

    private int getCircleStrokeWidth() {
        return (int) (3.0F * getResources().getDisplayMetrics().density);
    }

    /**
     * Returns the top visible row, clamped to the last row. Before measuring (height 0) it returns
     * the last index, or 0 for an empty list, and does not divide. Example: height 50 and scroll
     * 120 give 2; with 3 fonts, 2 is at least the last index 2, so 2 is returned.
     */
    private int getCurrentFontIndex() {
        if ((max_item_height == 0) ||
                ((scrollPosition / max_item_height) >= (getTotalItemCount() - 1))) {
            return Math.max(getTotalItemCount() - 1, 0);
        }
        return scrollPosition / max_item_height;
    }

    /**
     * Adds the touch y to the scroll offset and divides by the row height. Example: scroll 120, y
     * 40 and height 50 give 160 / 50 = 3. It has no upper clamp, so callers rely on getFontNameAt
     * returning null past the end, and it needs the row height that onMeasure sets.
     */
    private int getCurrentFontIndexFromTouch(int scroll_position) {
        scroll_position += scrollPosition;
        return Math.max((scroll_position / max_item_height), 0);
    }

    /**
     * Builds a window of total_indices positions within [start_constraint, max_index_constraint)
     * and returns the shared current_indices map, which is empty when startPosition is out of
     * range. Example: 20 fonts, start 5, size 12: there is room for 14 forward rows, which is at
     * least 10, so the backward limit stays 2 and the map holds 5, 4, 3 and then 6 to 14.
     */
    private HashMap<Integer, Integer> getIndices(int startPosition, int start_constraint, int max_index_constraint,
                                                 int total_indices) {
        current_indices.clear();
        if ((startPosition >= start_constraint) && (startPosition < max_index_constraint)) {
            int max_possible_forward = (max_index_constraint - (startPosition + 1));
            int hopes = total_indices - 2;
            int max_backward_limit_can_be = 2;
            // Near the end of the list, forward room is short, so the backward limit grows to keep
            // the window full. Example: 20 fonts, start 18, size 12: forward room is 1, so the
            // limit is 10 - 1 + 1 = 10, which collects 18 down to 8 and then 19, twelve rows in
            // all.
            if (max_possible_forward < hopes) {
                max_backward_limit_can_be = (hopes - max_possible_forward) + 1;
            }
            int total_found = 0;
            int temp = startPosition;
            // collect indices backward from the start position first
            while (temp >= start_constraint) {
                // Uses <= with total_found starting at 0, so a limit of 2 collects three rows: the
                // start row and two rows above it.
                if (total_found <= max_backward_limit_can_be) {
                    current_indices.put(temp, temp);
                    temp = temp - 1;
                    total_found = total_found + 1;
                } else {
                    break;
                }
            }
            // then fill the rest forward up to the requested size
            temp = startPosition + 1;
            while (temp < max_index_constraint) {
                if (total_found < total_indices) {
                    current_indices.put(temp, temp);
                    temp = temp + 1;
                    total_found = total_found + 1;
                } else {
                    break;
                }
            }
        }
        return current_indices;
    }

    /**
     * The size argument is 60% of the smaller display dimension in pixels, so it does not change
     * with orientation.
     */
    private CustomKeyboard getKeyboard() {
        return new CustomKeyboard(getContext(), 2132082692, 0,
                (int) (Math.min(getResources().getDisplayMetrics().widthPixels,
                        getResources().getDisplayMetrics().heightPixels) * 0.6F), 0, 0.7F);
    }

    private KeyboardView getKeyboardView() {
        return new KeyboardView(getContext(), null, 7);
    }

    private int getLeftPadding() {
        return (int) (24.0F * getResources().getDisplayMetrics().density);
    }

    /**
     * Null-safe because onDetachedFromWindow sets fonts to null.
     */
    private int getTotalItemCount() {
        return fonts == null ? 0 : fonts.size();
    }

    /**
     * Looks up the cached typeface by the row's font name under the lock. Rows outside the window,
     * or rows not yet loaded, draw with Typeface.DEFAULT.
     */
    private Typeface getTypefaceForDrawing(int index) {
        synchronized (reusableTypefaceStore) {
            if (index < fonts.size()) {

                String tempAppName = fonts.get(index);
                if (reusableTypefaceStore.containsKey(tempAppName)) {
                    return reusableTypefaceStore.get(tempAppName);
                }
            }
        }
        return Typeface.DEFAULT;
    }

    /**
     * Asks FontManager for the typeface named in now_showing; positions outside the window get the
     * default typeface.
     */
    private Typeface getTypefaceFromIndex(int position) {
        if (now_showing.containsKey(position) && (position < fonts.size())) {

            return fontStore.getTypefaceFromName(now_showing.get(position));
        }
        return Typeface.DEFAULT;
    }

    /**
     * Returns null for an index past the end, which ends drawing and makes taps and long presses
     * do nothing.
     */
    private String getFontNameAt(int index) {
        // reusableTypefaceStore also guards fonts while the service thread refills it.
        synchronized (reusableTypefaceStore) {
            return (index < fonts.size()) ? fonts.get(index) : null;
        }
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread sent the
     * message.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(@SuppressWarnings("NullableProblems") final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case RESET_ON_LINE_MODE:
                    setOnlineMode(false);
                    break;
                // Sent 200 ms after ACTION_DOWN and removed on a move past the slop, on up and on
                // cancel, so it fires only for a finger held still. It reports the row under the
                // initial touch point and whether that row is the current font.
                case LONG_PRESS:

                    String font_name = (mCurrentIndex != -1) ? getFontNameAt(mCurrentIndex) : null;
                    if (font_name != null) {
                        if (listener != null) {
                            listener.onLongPress(font_name, getCurrentFontName() != null && getCurrentFontName().equals(font_name));
                        }
                    }

                    break;
                case CHECK_CURRENT_ACTIVE_INDICES:
                    // Moves the work to the service thread. Because the executor runs tasks one at
                    // a time in submission order and init queues the preferences load first,
                    // preferences is already set when this runs.
                    service.execute(new Runnable() {
                        @Override
                        public void run() {
                            setCurrentFontName(preferences.getString("font", "default"));
                            checkCurrentThemeIndexChanged();
                        }
                    });

                    break;

            }
        }
    };

    /**
     * Queues the background loads in order: preferences and FontManager, the red delete icon, the
     * red checked icon, then the font list. fillReusableViewsIndices uses fontStore, so it must
     * stay behind the first task.
     */
    @SuppressLint("HandlerLeak")
    private void init() {
        service = Executors.newSingleThreadExecutor();
        service.execute(new Runnable() {
            @Override
            public void run() {
                preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                fontStore = FontManager.getInstance(getContext());
            }
        });
        service.execute(new Runnable() {
            @Override
            public void run() {
                removeDrawable = getContext().getResources().getDrawable(R.drawable.ic_delete_24dp);
                Helper.applyColorFilter(removeDrawable, Color.RED);
            }
        });
        service.execute(new Runnable() {
            @Override
            public void run() {
                activatedDrawable = getContext().getResources().getDrawable(R.drawable.ic_radio_button_checked_24dp);
                Helper.applyColorFilter(activatedDrawable, Color.RED);
            }
        });


        last_index = NOT_A_INDEX;
        configuration = ViewConfiguration.get(getContext());
        setWillNotDraw(false);


        now_showing = new HashMap<>();
        current_indices = new HashMap<>();
        removable_indices = new Stack<>();
        // Temporary text size; onMeasure replaces it with 20dp before any row height is derived.
        paint.setTextSize(14.0F * getResources().getDisplayMetrics().density);
        reusable_views = new Stack<>();
        service.execute(new Runnable() {
            @Override
            public void run() {
                fillReusableViewsIndices();
            }
        });
        visible_rect = new Rect();
        scroller = new OverScroller(getContext());

        // The first index check is queued behind the loads above, so it sees the loaded font list.
        sendCheckCurrentActiveIndicesMessages();

        detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                getGlobalVisibleRect(visible_rect);
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                scroller.fling(
                        0,
                        scrollPosition,
                        0, (int) -velocityY,
                        0, 0, 0, Math.max(mTotalHeight - getHeight(), 0)
                );
                postInvalidate();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);
                }

                if (((scrollPosition + distanceY) >= 0) &&
                        ((scrollPosition + distanceY) <= (mTotalHeight - getHeight()))) {
                    scrollPosition += (int) distanceY;
                    postInvalidate();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });

    }

    private void initVelocityTrackerIfNotExists() {
        if (tracker == null) {
            tracker = VelocityTracker.obtain();
        }
    }

    /**
     * Returns the tracker to the system pool and nulls the field, so the next gesture obtains a
     * fresh one.
     */
    private void recycleVelocityTracker() {
        if (tracker != null) {
            tracker.recycle();
            tracker = null;
        }
    }

    private boolean shouldScroll(float distance) {
        getGlobalVisibleRect(visible_rect);
        return (((getMeasuredHeight() > (visible_rect.height() + distance + getScrollY())) &&
                (getScrollY() + distance) >= 0));
    }

    /**
     * While a fling runs, copies the scroller's y into scrollPosition (the addition equals a plain
     * assignment) and keeps invalidating until the scroller stops. The fling bounds keep the value
     * between 0 and the maximum scroll.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            int yCurrent = scroller.getCurrY();
            scrollPosition += yCurrent - scrollPosition;

            postInvalidate();
        }
    }

    public String getActiveTheme() {
        return activeTheme;
    }

    public Theme getActiveThemeObject() {
        return activeThemeObject;
    }

    public String getCurrentFontName() {
        return currentFontName;
    }


    public DisplayMode getDisplayMode() {
        return displayMode;
    }

    public ArrayList<String> getFonts() {
        return fonts;
    }


    public Mode getMode() {
        return mode;
    }

    public KeyboardView getParentView() {
        return parentView;
    }

    public int getProgressViewIndex() {
        return progressViewIndex;
    }

    public int getTextColor() {
        return textColor;
    }

    public boolean isOnlineMode() {
        return onlineMode;
    }

    /**
     * fonts is null only after an earlier detach, so reattaching builds a new list and reloads the
     * names.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (fonts == null) {
            fonts = new ArrayList<>();
            reloadFonts();
        }
    }

    /**
     * Empties and drops the list; if it came from setFonts, the caller's list object is emptied
     * too.
     */
    @Override
    protected void onDetachedFromWindow() {


        super.onDetachedFromWindow();
        try {
            if (fonts != null) {
                fonts.clear();
                fonts = null;
            }

        } catch (Exception ignored) {
        }

    }

    /**
     * Every frame requests an index check, which sendCheckCurrentActiveIndicesMessages reduces to
     * one pending message. It then paints the parent's background and draws rows from the top
     * visible one downward.
     */
    @Override
    protected void onDraw(@SuppressWarnings("NullableProblems") Canvas canvas) {
        super.onDraw(canvas);
        try {
            if (!fonts.isEmpty()) {
                sendCheckCurrentActiveIndicesMessages();
                if ((getParentView() != null) && (getParentView().getKeyboardViewBackground() != null)) {
                    getParentView().getKeyboardViewBackground().setBounds(0, 0, getWidth(), getHeight());
                    getParentView().getKeyboardViewBackground().draw(canvas);
                }
                int scrollPos = scrollPosition;
                // The first row index and its negative offset. Example: height 50 and scroll 120
                // give index 2 and offset -20, so row 2 starts 20 px above the top edge.
                int index = scrollPos / max_item_height;
                int verticalTransferForCurrentIndex = -(scrollPos % max_item_height);
                while ((verticalTransferForCurrentIndex < getHeight()) &&
                        ((fonts != null) && (index < fonts.size()))
                ) {
                    Typeface typefaceForDrawing = getTypefaceForDrawing(index);
                    paint.setTypeface(typefaceForDrawing);
                    String font_name_temp = getFontNameAt(index);
                    if (font_name_temp == null) {
                        break;
                    }
                    // A case-insensitive match draws the row in red and marks it for the checked
                    // icon.
                    if (font_name_temp.equalsIgnoreCase(getCurrentFontName())) {
                        paint.setColor(Color.RED);
                        drawActivatedIcon = true;
                    } else {
                        paint.setColor(getTextColor());
                        drawActivatedIcon = false;
                    }
                    fontMetrics = paint.getFontMetrics();
                    String fontNameDisplay;
                    if (getDisplayMode() == DisplayMode.BANGLA) {
                        // Every row shows the same phrase; only the typeface changes, and the font
                        // name itself is not drawn.
                        fontNameDisplay = "আমার সোনার বাংলা";
                    } else {
                        fontNameDisplay = "Quick Brown Fox";
                    }
                    canvas.drawText(
                            fontNameDisplay,
                            (getWidth() - paint.measureText(fontNameDisplay)) / 2.0f,
                            (verticalTransferForCurrentIndex) + (max_item_height / 2.0f) - ((fontMetrics.descent + fontMetrics.ascent) / 2.0f),
                            paint
                    );

                    // The checked icon appears only in NORMAL mode; EDIT mode shows the delete
                    // icon on the left, only for fonts that are not built in.
                    if (activatedDrawable != null && drawActivatedIcon && getMode() == Mode.NORMAL) {
                        drawDrawable(canvas, activatedDrawable, fontNameDisplay, verticalTransferForCurrentIndex);
                    } else if (getMode() == Mode.EDIT && !fontStore.isBuiltInFont(font_name_temp)) {
                        if (removeDrawable != null && fontStore != null)
                            drawLeftDrawable(canvas, removeDrawable, verticalTransferForCurrentIndex);
                    }
                    verticalTransferForCurrentIndex = verticalTransferForCurrentIndex + max_item_height;
                    index++;
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Row height is the 20dp line height plus 10dp. Example at density 2: if bottom - top is 52
     * px, the row is 72 px, and a 720 px tall view sets BLOCK_SIZE to 720 / 72 + 4 = 14.
     * mTotalHeight is computed before the row height is clamped to at least 1.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        paint.setTextSize(20 * getResources().getDisplayMetrics().density);
        fontMetrics = paint.getFontMetrics();
        max_item_height = (int) (fontMetrics.bottom - fontMetrics.top +
                (10 * getResources().getDisplayMetrics().density));
        mTotalHeight = max_item_height * getTotalItemCount();

        max_item_height = Math.max(max_item_height, 1);
        BLOCK_SIZE = getMeasuredHeight() / max_item_height + 4;
    }

    /**
     * Row under the last ACTION_DOWN; a move past the slop or a lift resets it, so a late
     * LONG_PRESS finds nothing to report.
     */
    private int mCurrentIndex = NOT_A_INDEX;
    /**
     * Handles raw events without the gesture detector and always returns true, so this view
     * receives the whole gesture.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {

        super.onTouchEvent(event);

        initVelocityTrackerIfNotExists();
        tracker.addMovement(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mCurrentIndex = getCurrentFontIndexFromTouch((int) event.getY());
                lastEventTime = event.getEventTime();
                lastDownY = (int) event.getY();
                lastX = (int) event.getX();
                lastY = (int) event.getY();
                lastMovementY = lastDownY;

                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                // Starts the 200 ms long-press timer.
                handler.sendEmptyMessageDelayed(LONG_PRESS, 200);
                break;
            case MotionEvent.ACTION_MOVE:

                // Negated so that moving the finger up gives a positive dy and advances the list.
                // A step that would leave the valid range is dropped, not clamped. Example: scroll
                // 10 and dy -15 would give -5, so nothing moves.
                int dy = -(int) (event.getY() - lastMovementY);
                if (Math.abs(dy) > configuration.getScaledTouchSlop()) {

                    handler.removeMessages(LONG_PRESS);
                    if (((scrollPosition + dy) >= 0) &&
                            ((scrollPosition + dy) <= (mTotalHeight - getHeight()))) {
                        scrollPosition += dy;
                        postInvalidate();
                    }
                    lastMovementY = (int) event.getY();
                    mCurrentIndex = NOT_A_INDEX;
                }
                break;

            case MotionEvent.ACTION_UP:
                // Velocity in pixels per second, capped at the system maximum and negated like dy,
                // so an upward swipe flings toward larger scroll offsets.
                tracker.computeCurrentVelocity(1000, configuration.getScaledMaximumFlingVelocity());
                int yVelocity_2 = -(int) tracker.getYVelocity();

                if (Math.abs(yVelocity_2) > configuration.getScaledMinimumFlingVelocity()) {
                    scroller.fling(0, scrollPosition, 0, yVelocity_2, 0, 0, 0,
                            Math.max(mTotalHeight - getHeight(), 0));

                    postInvalidate();
                }
                // a short tap without movement selects or deletes the touched font
                if ((Math.abs(event.getY() - lastY) < configuration.getScaledTouchSlop()) &&
                        (Math.abs(event.getX() - lastX) < configuration.getScaledTouchSlop()) &&
                        (scroller.isFinished()) && ((event.getEventTime() - lastEventTime) < 200)) {
                    int index = getCurrentFontIndexFromTouch((int) event.getY());
                    String font_name = getFontNameAt(index);
                    if (font_name != null) {

                        if (getMode() == Mode.NORMAL) {
                            // Updates the highlight at once, then stores the name and sends the
                            // broadcast on the service thread.
                            setCurrentFontName(font_name);
                            service.execute(new Runnable() {
                                @Override
                                public void run() {
                                    preferences.edit()
                                            .putString("font", font_name)
                                            .apply();
                                    Helper.sendBroadcast(getContext(), "theme_changed");
                                }
                            });
                        } else {
                            // In EDIT mode a tap reports a delete request instead of selecting the
                            // font.
                            if (listener != null) {
                                listener.onDelete(font_name,getCurrentFontName() != null && getCurrentFontName().equals(font_name));
                            }
                        }
                        postInvalidate();
                    }
                }
                mCurrentIndex = NOT_A_INDEX;
                handler.removeMessages(LONG_PRESS);
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                handler.removeMessages(LONG_PRESS);
                recycleVelocityTracker();
                break;
        }
        return true;
    }

    /**
     * On the service thread, refills the list from FontManager and recomputes the total height. It
     * then pulls the scroll back if the list now ends above the view bottom, clears the window and
     * the typeface cache so the next check reloads them, and queues that check.
     */
    public void reloadFonts() {
        service.execute(new Runnable() {
            @Override
            public void run() {
                if ((fonts != null) && (fontStore != null)) {
                    synchronized (reusableTypefaceStore) {
                        fonts.clear();
                        fonts.addAll(fontStore.getAllFontNames());
                    }
                    if (fonts != null) {
                        mTotalHeight = fonts.size() * max_item_height;
                    }
                    // Pulls the offset back so the list bottom does not rise above the view
                    // bottom. With total 1000, height 400 and scroll 700, the excess is 100 and
                    // the scroll becomes 600. A list shorter than the view scrolls back to 0.
                    if ((scrollPosition + getHeight()) > mTotalHeight) {
                        scrollPosition = Math.max(scrollPosition - Math.max((scrollPosition + getHeight() - mTotalHeight)
                                , 0), 0);
                    }
                    reLayoutNeeded = true;
                    now_showing.clear();
                    synchronized (reusableTypefaceStore) {
                        reusableTypefaceStore.clear();
                    }
                    sendCheckCurrentActiveIndicesMessages();

                }
            }
        });
    }

    /**
     * Removing any pending message first keeps at most one check queued, even though onDraw calls
     * this every frame.
     */
    public void sendCheckCurrentActiveIndicesMessages() {
        handler.removeMessages(CHECK_CURRENT_ACTIVE_INDICES);
        handler.sendEmptyMessage(CHECK_CURRENT_ACTIVE_INDICES);
    }

    public void setActiveTheme(String activeTheme) {

        this.activeTheme = activeTheme;
    }

    public void setActiveThemeObject(Theme activeThemeObject) {

        this.activeThemeObject = activeThemeObject;
    }

    public void setCurrentFontName(String currentFontName) {
        this.currentFontName = currentFontName;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        postInvalidate();
    }

    /**
     * Replaces the list object used for drawing, sizes it with the current row height and forces
     * the next check to rebuild the window.
     */
    public void setFonts(ArrayList<String> fonts) {
        this.fonts = fonts;
        if (fonts != null) {
            mTotalHeight = fonts.size() * max_item_height;
        }
        reLayoutNeeded = true;
        sendCheckCurrentActiveIndicesMessages();
    }

    /**
     * The tint is applied on the service thread, after earlier queued tasks, and has no effect
     * while downloadDrawable is null.
     */
    public void setIconColor(final int iconColor) {
        service.execute(new Runnable() {
            @Override
            public void run() {
                if (downloadDrawable != null) {
                    Helper.applyColorFilter(downloadDrawable, iconColor);
                }
            }
        });
    }

    public void setListener(OnLongPressListener listener) {
        this.listener = listener;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * @param onlineMode If true The application is in online mode
     */
    public void setOnlineMode(boolean onlineMode) {
        this.onlineMode = onlineMode;
    }

    /**
     * The stored view's background is painted behind the rows in onDraw; the icon tint uses its
     * key text color.
     */
    public void setParentView(final KeyboardView parentView) {
        this.parentView = parentView;
        service.execute(new Runnable() {
            @Override
            public void run() {
                if ((parentView != null) && (downloadDrawable != null)) {
                    Helper.applyColorFilter(downloadDrawable, parentView.getKeyTextColor());
                }
            }
        });
    }

    public void setProgressViewIndex(int progressViewIndex) {
        this.progressViewIndex = progressViewIndex;
    }

    /**
     * Color for rows that are not current; onDraw sets the color again for every row, so this
     * mainly affects later frames.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        if (paint != null) {
            paint.setColor(textColor);
        }
    }

    /**
     * Chooses the sample phrase drawn in every row.
     */
    public enum DisplayMode {ENGLISH, BANGLA}

    /**
     * NORMAL taps select a font and show the checked icon; EDIT taps request deletion and show
     * delete icons.
     */
    public enum Mode {NORMAL, EDIT}

    /**
     * onLongPress comes from the handler after a held touch and onDelete from EDIT-mode taps; both
     * pass whether the name equals the current font name, case-sensitively.
     */
    public interface OnLongPressListener {
        void onLongPress(String font_name, boolean isCurrentFont);
        void onDelete(String font_name,boolean isCurrentFont);
    }

}
