/*
 * Draws a vertically scrolling list of keyboard theme previews. Each row shows a keyboard snapshot
 * bitmap, a state icon to its right and the theme name beneath it, and one extra row at the end
 * shows a searching message. Touch input moves scrollPosition directly or starts an OverScroller
 * fling, which computeScroll applies; onDraw then paints only the rows that fit the height. A
 * fixed pool of snapshot-mode KeyboardViews is lent to the theme positions near the current one: a
 * main-looper Handler passes the window check to a single-thread executor, which evicts far
 * positions and rethemes the freed views. Reaching the last row asks ThemeManager for more themes,
 * and downloadCompleted appends them and grows the content height.
 */
package com.zendatix.parboti.custom.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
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

import com.zendatix.parboti.CustomKeyboard;
import com.zendatix.parboti.Helper;
import com.zendatix.parboti.KeyboardView;
import com.zendatix.parboti.R;
import com.zendatix.parboti.theme.Theme;
import com.zendatix.parboti.theme.ThemeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as ThemeManager's download listener: new theme pages arrive in downloadCompleted, and
 * startDownload forwards a theme to the manager. All content offsets are in pixels measured from
 * the top of the first row.
 */
public class IntelligentViewGroup extends View implements ThemeManager.DownloadListener, ParbotiCheckBox.DownloadStartListener
{
    /**
     * Message codes for the handler. The three values are distinct, so removeMessages for one code
     * leaves the others queued.
     */
    private static final int CHECK_SNAPSHOT_GENERATED = -102;
    /**
     * Sets both the pool size and the window width. The field is static, so every instance shares
     * and overwrites it. onMeasure resets it to the number of rows that fit plus 4; for example, a
     * 1200 px height with 300 px rows gives 8.
     */
    private static int BLOCK_SIZE = 12;
    private static final int RESET_ON_LINE_MODE = -100;
    private static final int CHECK_CURRENT_ACTIVE_INDICES = -101;
    private static final int TOTAL_SIZE = 1000;
    /**
     * Bound to the main looper, so messages sent from the executor thread are handled on the UI
     * thread.
     */
    private final Handler handler;
    /**
     * Drawable states fed to the StateListDrawable icon by setDrawableState. Checked marks the
     * active local theme, activated marks a theme not yet stored locally, and the empty array
     * marks a local but inactive one.
     */
    final int[] selected_state = new int[]{android.R.attr.state_checked};
    final int[] download_state = new int[]{android.R.attr.state_activated};
    final int[] locally_available_state = new int[0];
    /**
     * Page size passed with start to ThemeManager.downloadTheme on most end-of-list requests.
     */
    private final int total = 20;
    final Paint paint = new Paint();
    private final ConcurrentHashMap<Integer, Bitmap> bitmap_cache = new ConcurrentHashMap<>();
    private final int total_view_counter = 0;
    final String checkingThemesMessage = "checking for themes....";
    private final Theme current_theme = null;
    private final String color = "#fdfdfd";
    private final int reusable_view_counter_for_keyboard_display = 0;
    private final int left_margin = 0;
    private final int right_margin = 0;
    private final int top_margin = 0;
    private final int bottom_margin = 0;
    private final int left_padding = 0;
    private final int right_padding = 0;
    private final int top_padding = 0;
    private final int bottom_padding = 0;
    private final int measured_height = 0;
    private final int measured_width = 0;
    private final TextView textView = null;
    /**
     * Pool of snapshot-mode keyboard views. A slot number is an index into this list; it sits in
     * reusable_views while free and in now_showing while lent to a theme position.
     */
    private final ArrayList<KeyboardView> reusableKeyboardViewsForDrawing = new ArrayList<>();
    /**
     * Offset in pixels from the top of the content to the top of the view. onDraw, the index
     * helpers and lastItemReached all derive row positions from it.
     */
    int scrollPosition = 0;
    ViewConfiguration configuration = null;
    /**
     * Content height: one row per theme plus one for the searching row, so (themes.size() + 1) *
     * max_item_height. Scrolling is kept within mTotalHeight - getHeight().
     */
    int mTotalHeight = 0;
    int lastDownY = 0;
    VelocityTracker tracker = null;
    /**
     * Y position of the last applied move. It only advances once a move passes touch slop, so
     * small moves add up until they exceed it.
     */
    int lastMovementY = 0;
    private int lastX = 0;
    private ThemeManager manager = null;
    /**
     * Forces the next window check to rebuild even if the current index is unchanged.
     * checkCurrentThemeIndexChanged clears it on every call.
     */
    private boolean reLayoutNeeded = false;
    private GestureDetector detector = null;
    private OverScroller scroller = null;
    /**
     * Download offset passed to ThemeManager.downloadTheme. incrementDownloadRange moves it
     * forward by 19 each time a non-empty page arrives.
     */
    private int start = 0;
    private int progressViewIndex = -1;
    /**
     * Cleared by downloadCompleted and by the RESET_ON_LINE_MODE message.
     */
    private boolean onlineMode = false;
    private ExecutorService service = null;
    private String activeTheme = "";
    private Theme activeThemeObject = null;
    private int lastY = 0;
    /**
     * Theme index the window was last built around. It starts at -1, so the first check on a
     * non-empty list always builds a window.
     */
    private int last_index = -1;
    /**
     * Row height in pixels, set in onMeasure. It is kept at least 1 there because every index
     * calculation divides by it.
     */
    private int max_item_height = 0;
    private Rect visible_rect = null;
    /**
     * Maps each theme position that currently holds a lent keyboard view to that view's pool slot.
     */
    private HashMap<Integer, Integer> now_showing = null;
    /**
     * Positions in the current window. getIndices clears and refills this same map and returns it.
     */
    private HashMap<Integer, Integer> current_indices = null;
    /**
     * Collects positions to evict so that now_showing is not modified while its key set is being
     * iterated.
     */
    private Stack<Integer> removable_indices = null;
    /**
     * Free pool slots. A slot popped here goes into now_showing, and an evicted position's slot is
     * pushed back.
     */
    private Stack<Integer> reusable_views = null;
    private ArrayList<Theme> themes = new ArrayList<>();
    private CustomKeyboard displayKeyboard = null;
    /**
     * Preview keyboard themed with the manager's active theme. Its snapshot is drawn for rows
     * whose pooled view is not ready, and its snapshot height sets the icon and name placement for
     * every row.
     */
    private KeyboardView keyboardView = null;
    private KeyboardView parentView = null;
    private ThemeSelectionListener listener = null;
    private StateListDrawable downloadDrawable = null;
    private Paint.FontMetrics fontMetrics = null;
    private int textColor = Color.BLACK;

    public IntelligentViewGroup(final Context context)
    {
        super(context);
        // Runs on the main thread. CHECK_CURRENT_ACTIVE_INDICES hands the window check to the
        // executor. CHECK_SNAPSHOT_GENERATED queues itself again until the last pooled view
        // reports a finished snapshot, then requests one redraw.
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                switch (msg.what)
                {
                    case RESET_ON_LINE_MODE:
                        setOnlineMode(false);
                        break;
                    case CHECK_CURRENT_ACTIVE_INDICES:
                        service.execute(new Runnable() {
                            @Override
                            public void run()
                            {
                                checkCurrentThemeIndexChanged();
                            }
                        });
                        break;
                    case CHECK_SNAPSHOT_GENERATED:
                        // snapShotNotGenerated returns true when the last pool entry has finished,
                        // despite its name. So the negation means generation is still pending, and
                        // the message is queued again.
                        if (!snapShotNotGenerated())
                        {
                            handler.sendEmptyMessage(CHECK_SNAPSHOT_GENERATED);
                        }
                        else
                        {
                            postInvalidate();
                        }
                        break;
                }
            }
        };
        // init() runs after the handler is assigned because it sends the first
        // CHECK_CURRENT_ACTIVE_INDICES message through it.
        init();
    }

    public IntelligentViewGroup(final Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // The same handler is built in each of the remaining constructors, again before init() for
        // the same reason.
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                switch (msg.what)
                {
                    case RESET_ON_LINE_MODE:
                        setOnlineMode(false);
                        break;
                    case CHECK_CURRENT_ACTIVE_INDICES:
                        service.execute(new Runnable() {
                            @Override
                            public void run()
                            {
                                checkCurrentThemeIndexChanged();
                            }
                        });
                        break;
                    case CHECK_SNAPSHOT_GENERATED:
                        if (!snapShotNotGenerated())
                        {
                            handler.sendEmptyMessage(CHECK_SNAPSHOT_GENERATED);
                        }
                        else
                        {
                            postInvalidate();
                        }
                        break;
                }
            }
        };
        init();
    }

    public IntelligentViewGroup(final Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                switch (msg.what)
                {
                    case RESET_ON_LINE_MODE:
                        setOnlineMode(false);
                        break;
                    case CHECK_CURRENT_ACTIVE_INDICES:
                        service.execute(new Runnable() {
                            @Override
                            public void run()
                            {
                                checkCurrentThemeIndexChanged();
                            }
                        });
                        break;
                    case CHECK_SNAPSHOT_GENERATED:
                        if (!snapShotNotGenerated())
                        {
                            handler.sendEmptyMessage(CHECK_SNAPSHOT_GENERATED);
                        }
                        else
                        {
                            postInvalidate();
                        }
                        break;
                }
            }
        };
        init();
    }

    public IntelligentViewGroup(final Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                switch (msg.what)
                {
                    case RESET_ON_LINE_MODE:
                        setOnlineMode(false);
                        break;
                    case CHECK_CURRENT_ACTIVE_INDICES:
                        service.execute(new Runnable() {
                            @Override
                            public void run()
                            {
                                checkCurrentThemeIndexChanged();
                            }
                        });
                        break;
                    case CHECK_SNAPSHOT_GENERATED:
                        if (!snapShotNotGenerated())
                        {
                            handler.sendEmptyMessage(CHECK_SNAPSHOT_GENERATED);
                        }
                        else
                        {
                            postInvalidate();
                        }
                        break;
                }
            }
        };
        init();
    }

    /**
     * Rebuilds which theme positions own a pooled keyboard view. It runs when the list is
     * non-empty and the current index has moved, or when setThemes or downloadCompleted has set
     * reLayoutNeeded. It is synchronized on this, like onDraw, setThemes and downloadCompleted, so
     * these never interleave with it while it runs on the executor thread.
     */
    private synchronized void checkCurrentThemeIndexChanged()
    {
        if (((themes != null && !themes.isEmpty() && getCurrentThemeIndex() != last_index) || reLayoutNeeded))
        {
            //maintain current indices
            last_index = getCurrentThemeIndex();

            // Window of BLOCK_SIZE positions around last_index. It is empty when there are fewer
            // than BLOCK_SIZE themes, in which case every shown position is evicted below and rows
            // fall back to the placeholder.
            current_indices = getIndices(last_index, 0, getTotalItemCount(), BLOCK_SIZE);

            //first check which are removable
            for (int index : now_showing.keySet())
            {
                // A position outside the new window gives back its pool slot. The slot goes onto
                // reusable_views so the second loop can hand it out again.
                if (!current_indices.containsKey(index) && index != -1)
                {
                    removable_indices.push(index);
                    reusable_views.push(now_showing.get(index));//keep the index of views to be reused
                }
            }

            // Removal waits until here because removing from now_showing while iterating its
            // keySet would throw ConcurrentModificationException.
            while (removable_indices != null && !removable_indices.isEmpty())
            {
                now_showing.remove(removable_indices.pop());
            }

            //secondly adjust the themes in reusable keyboard views and  try to inject a reusable keyboard view
            for (int position : current_indices.keySet())
            {
                // Positions that already hold a view keep it and its theme; only newly entered
                // positions get one.
                if (!now_showing.containsKey(position))
                {
                    //take a free view from the pool if one is available
                    if (reusable_views != null && !reusable_views.isEmpty())
                    {
                        int reuse_index = reusable_views.pop();
                        now_showing.put(position, reuse_index);
                        // Each reassignment builds a fresh CustomKeyboard, applies the theme at
                        // that position and queues a snapshot. onDraw shows the placeholder until
                        // snapshotGeneretionCompleted turns true.
                        CustomKeyboard keyboard = getKeyboard();
                        reusableKeyboardViewsForDrawing.get(reuse_index).setKeyboard(keyboard);
                        manager.setKeyboardTheme(getContext(), reusableKeyboardViewsForDrawing.get(reuse_index), null, themes.get(position));
                        reusableKeyboardViewsForDrawing.get(reuse_index).sendGenerateSnapshotMessage();
                        // Records that an assignment changed so that a redraw is requested after
                        // the loop.
                        reLayoutNeeded = true;
                    }
                }
            }
            if (reLayoutNeeded && isAttachedToWindow())
            {
                postInvalidate();
            }
        }
        // Cleared unconditionally, so a relayout request is consumed by the next call even if that
        // call assigned nothing.
        reLayoutNeeded = false;
    }

    /**
     * Keyboard width is 60% of the shorter screen side, so a 1080 x 2340 display gives 648 px in
     * either orientation.
     */
    private CustomKeyboard getKeyboard()
    {
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        int heightPixels = getResources().getDisplayMetrics().heightPixels;
        int keyboardWidth = (int) (Math.min(widthPixels, heightPixels) * 0.6f);
        return new CustomKeyboard(getContext(), R.xml.kbd_leathur, 0, keyboardWidth, 0, 0.7f);
    }

    private void doScrolling()
    {
        post(new Runnable() {
            @Override
            public void run()
            {
                if (scroller.isFinished())
                {
                    return;
                }
                if (scroller.computeScrollOffset())
                {
                    int newY = scroller.getCurrY();
                    int diffY = lastY - newY;
                    if (diffY != 0)
                    {
                        if (shouldScroll(diffY))
                        {
                            scrollBy(0, diffY);
                            lastY = newY;
                            if (!lastItemReached())
                            {
                                hideProgressView();
                            }
                            checkCurrentThemeIndexChanged();
                        }
                        else
                        {
                            scroller.forceFinished(true);
                        }
                    }
                }
                post(this);
            }
        });
    }

    /**
     * Creates the pool once. Slot numbers 0 to BLOCK_SIZE - 1 are pushed as free, and a matching
     * snapshot-mode view at 0.7 scale is appended, so slot i names list index i. The pool size is
     * whatever BLOCK_SIZE holds when this runs on the executor.
     */
    private synchronized void fillReusableViewsIndices()
    {
        // The emptiness guard stops a second call from appending a second set of views.
        if (reusable_views != null && reusable_views.isEmpty())
        {
            for (int i = 0; i < BLOCK_SIZE; i++)
            {
                reusable_views.push((Integer) i);
                KeyboardView keyboardView = getKeyboardView();
                keyboardView.setSnapShotKeyboardMode(true);
                keyboardView.setScaleFactor(0.7f);
                reusableKeyboardViewsForDrawing.add(keyboardView);
            }
        }
    }

    private int getCircleRadius()
    {
        float scaleFactor = getResources().getDisplayMetrics().density;
        return (int) (6 * scaleFactor);
    }

    private int getCircleStrokeWidth()
    {
        float scaleFactor = getResources().getDisplayMetrics().density;
        return (int) (3 * scaleFactor);
    }

    /**
     * Returns the row whose top is at or above the view top; scrollPosition 950 with 300 px rows
     * gives 3. An index past the list is clamped to the last theme, or to 0 for an empty list.
     */
    private int getCurrentThemeIndex()
    {
        return scrollPosition / max_item_height < getTotalItemCount() ? scrollPosition / max_item_height : Math.max((getTotalItemCount() - 1), 0);
    }

    /**
     * Maps a touch y inside the view to a content row: y 100 with scrollPosition 650 and 300 px
     * rows gives (100 + 650) / 300 = 2. The result can reach or pass the list size, as on the
     * searching row, so callers bound-check it.
     */
    private int getCurrentThemeIndexFromTouch(int touch_y)
    {
        return Math.max((touch_y + scrollPosition) / max_item_height, 0);
    }

    /**
     * Fills current_indices with a contiguous block of block_size positions in [min, max) that
     * includes current_index, normally three at or before it and the rest after. With max 30 and
     * block 12, index 5 gives 3..14. Near the end the block shifts back: index 25 gives 18..29. At
     * index 0 the backward loop stops at min, giving 0..11.
     */
    private HashMap<Integer, Integer> getIndices(int current_index, int min, int max, int block_size)
    {
        current_indices.clear();
        // Returns the cleared, empty map when current_index is out of range or the range holds
        // fewer than block_size positions.
        if (current_index >= min && current_index < max && max - min >= block_size)
        {
            int start = current_index, end = current_index + 1;
            int minus_counter = 0;
            int left_over = block_size - 2;
            // When there are too few positions after end to fill the rest of the block, the
            // backward part is lengthened. With max 30 and index 25: end 26, difference -30 + 26 +
            // 10 = 6, so minus_counter is 7.
            if (max - end < left_over)
            {
                int difference = -max + end + left_over;
                minus_counter = difference + 1;
            }
            else
            {
                minus_counter = 2;
            }
            int i = 0;
            // Takes minus_counter + 1 positions going down from current_index, or fewer if min is
            // reached first.
            while (start >= min)
            {
                if (i > minus_counter)
                {
                    break;
                }
                current_indices.put(start, start);
                start--;
                i++;
            }
            int j = i;
            // Fills the remaining block_size - i entries going upward, stopping at max.
            while (j < block_size && end < max)
            {
                current_indices.put(end, end);
                end++;
                j++;
            }
        }
        return current_indices;
    }

    private KeyboardView getKeyboardView()
    {
        return new KeyboardView(getContext(), null, 7);
    }

    /**
     * Returns null when the position holds no pooled view.
     */
    private Bitmap getKeyboardViewSnapshot(int position)
    {
        if (now_showing.containsKey(position))
        {
            return reusableKeyboardViewsForDrawing.get(now_showing.get(position)).getSnapShot();
        }
        return null;
    }

    /**
     * Gap between the snapshot and the icon: 24 dp in pixels, so density 2.0 gives 48.
     */
    private int getLeftPadding()
    {
        float scaleFactor = getResources().getDisplayMetrics().density;
        return (int) (scaleFactor * 24);
    }

    private KeyboardView getThemedKeyboardView(ThemeManager manager, Theme theme)
    {
        KeyboardView kbd_view = getKeyboardView();
        kbd_view.setSnapShotKeyboardMode(true);
        kbd_view.setScaleFactor(0.7f);
        CustomKeyboard keyboard = getKeyboard();
        kbd_view.setKeyboard(keyboard);
        manager.setKeyboardTheme(getContext(), kbd_view, null, theme);
        kbd_view.sendGenerateSnapshotMessage();
        return kbd_view;
    }

    private int getTotalItemCount()
    {
        return themes == null ? 0 : themes.size();
    }

    private void hideProgressView()
    {
    }

    /**
     * Advances the download offset by 19, one less than the page size of 20.
     */
    private void incrementDownloadRange()
    {
        start += (20 - 1);
    }

    /**
     * The executor is single-threaded and runs tasks in submission order. So the icon drawable is
     * loaded before any later tint task from setIconColor or setParentView, and the pool is filled
     * before the first window check that the handler passes on.
     */
    private void init()
    {
        service = Executors.newSingleThreadExecutor();
        service.execute(new Runnable() {
            @Override
            public void run()
            {
                //downloadable drawable
                downloadDrawable = (StateListDrawable) getContext().getResources().getDrawable(R.drawable.ic_cloud_download_24dp);
                // The icon is first tinted with the paint colour current at this point.
                Helper.applyColorFilter(downloadDrawable, paint.getColor());
            }
        });
        last_index = -1;
        configuration = ViewConfiguration.get(getContext());
        manager = ThemeManager.getThemeManager(getContext().getApplicationContext());
        keyboardView = getKeyboardView();
        setWillNotDraw(false);
        displayKeyboard = getKeyboard();
        keyboardView.setSnapShotKeyboardMode(true);
        keyboardView.setScaleFactor(0.7f);
        // The placeholder uses the manager's active theme, so rows without a ready pooled snapshot
        // preview that theme.
        manager.setKeyboardTheme(keyboardView, null, manager.getActiveTheme(), getContext());
        keyboardView.setKeyboard(displayKeyboard);
        keyboardView.sendGenerateSnapshotMessage();
        manager.setDownloadListener(this);
        now_showing = new HashMap<>();
        current_indices = new HashMap<>();
        removable_indices = new Stack<>();

        // Text size of 14 dp in pixels; onMeasure adds this font's line height to every row.
        paint.setTextSize(getResources().getDisplayMetrics().density * 14);
        reusable_views = new Stack<>();
        service.execute(new Runnable() {
            @Override
            public void run()
            {
                fillReusableViewsIndices();
            }
        });
        visible_rect = new Rect();
        scroller = new OverScroller(getContext());

        sendCheckCurrentActiveIndicesMessages();

        detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
            {
                scroller.fling(0, scrollPosition, 0, (-(int) velocityY), 0, 0, 0, Math.max(mTotalHeight - getHeight(), 0));
                if (lastItemReached() && -velocityY > configuration.getScaledMinimumFlingVelocity())
                {
                    if (manager != null)
                    {
                        //download an iteration of theme download
                        manager.downloadTheme(start, total);
                    }
                }
                postInvalidate();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
            {
                if (!scroller.isFinished())
                {
                    scroller.forceFinished(true);
                }
                if (scrollPosition + distanceY >= 0 && scrollPosition + distanceY <= mTotalHeight - getHeight())
                {
                    scrollPosition += (int) distanceY;
                    postInvalidate();
                }
                if (lastItemReached() && distanceY > configuration.getScaledTouchSlop())
                {
                    if (manager != null)
                    {
                        //download an iteration of theme download
                        manager.downloadTheme(start, total);
                        mTotalHeight = (getThemes().size() + 1) * max_item_height;
                    }
                }
                return true;
            }

            @Override
            public boolean onDown(MotionEvent e)
            {
                getGlobalVisibleRect(visible_rect);
                if (!scroller.isFinished())
                {
                    scroller.abortAnimation();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e)
            {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e)
            {
                return true;
            }
        });
    }

    private void initVelocityTrackerIfNotExists()
    {
        if (tracker == null)
        {
            tracker = VelocityTracker.obtain();
        }
    }

    /**
     * True once the view's bottom edge reaches the searching row: scrollPosition 2500, height 800
     * and 300 px rows give 3300 / 300 = 11, which is true for 11 or fewer themes. Integer division
     * truncates, so the bottom must reach the start of that row.
     */
    private boolean lastItemReached()
    {
        return (int) Math.ceil(scrollPosition + getHeight()) / max_item_height >= themes.size();
    }

    private void recycleVelocityTracker()
    {
        if (tracker != null)
        {
            tracker.recycle();
            tracker = null;
        }
    }

    /**
     * Picks the icon state for one row. It is checked when the theme is stored locally and its
     * unique name matches activeTheme ignoring case, empty when stored but not active, and
     * activated when not stored. The single shared drawable is reset before each row is drawn.
     */
    private void setDrawableState(Theme theme)
    {
        if (manager.isLocallyAvailableTheme(theme.getUniqueThemeName()))
        {
            if (getActiveTheme().equalsIgnoreCase(theme.getUniqueThemeName()))
            {
                downloadDrawable.setState(selected_state);
            }
            else
            {
                downloadDrawable.setState(locally_available_state);
            }
        }
        else
        {
            downloadDrawable.setState(download_state);
        }
    }

    /**
     * True only when the position holds a pooled view whose snapshot has finished. While a
     * snapshot is still generating, any pending CHECK_SNAPSHOT_GENERATED is replaced by one new
     * message, so a redraw follows once the last pool view finishes.
     */
    private boolean shouldDrawKeyboardViewSnapshot(int position)
    {
        boolean longEnogh = false;
        if (now_showing.containsKey(position))
        {
            if (!reusableKeyboardViewsForDrawing.get(now_showing.get(position)).snapshotGeneretionCompleted())
            {
                handler.removeMessages(CHECK_SNAPSHOT_GENERATED);
                handler.sendEmptyMessage(CHECK_SNAPSHOT_GENERATED);
            }
            longEnogh = reusableKeyboardViewsForDrawing.get(now_showing.get(position)) != null && reusableKeyboardViewsForDrawing.get(now_showing.get(position)).snapshotGeneretionCompleted();
        }
        return longEnogh;
    }

    private boolean shouldScroll(float delta_y)
    {
        getGlobalVisibleRect(visible_rect);
        boolean visible_scroll = getMeasuredHeight() > (visible_rect.height() + delta_y + getScrollY()) && getScrollY() + delta_y >= 0;

        //enable online mode now
        if (lastItemReached() && !visible_scroll && delta_y > 0 && !isOnlineMode())
        {
            setOnlineMode(true);
            if (manager != null)
            {
                manager.downloadTheme(start, 20);
            }
        }
        return visible_scroll;
    }

    // true once the last pooled view has finished generating its snapshot
    private synchronized boolean snapShotNotGenerated()
    {
        return reusableKeyboardViewsForDrawing != null && !reusableKeyboardViewsForDrawing.isEmpty() && reusableKeyboardViewsForDrawing.get(reusableKeyboardViewsForDrawing.size() - 1).snapshotGeneretionCompleted();
    }

    /**
     * Called by the View system while drawing. While the scroller runs, scrollPosition is set to
     * its current y (the += form equals a plain assignment) and more themes are requested at the
     * end of the list. Another frame is then requested so the fling keeps advancing.
     */
    @Override
    public void computeScroll()
    {
        super.computeScroll();

        if (scroller.computeScrollOffset())
        {
            int currY = scroller.getCurrY();
            scrollPosition += currY - scrollPosition;
            if (lastItemReached())
            {
                if (manager != null)
                {
                    manager.downloadTheme(start, total);
                }
            }
            postInvalidate();
        }
    }

    /**
     * ThemeManager callback delivering a new page. Any fling is stopped, and the view scrolls so
     * the bottom of the last previously known theme meets the view bottom, using the old height:
     * 10 themes, 300 px rows and 900 px height give 3300 - 900 - 300 = 2100. A non-empty page is
     * appended and the offset advanced. Either way the height is recomputed, a rebuild is forced
     * and online mode is cleared.
     */
    @Override
    public synchronized void downloadCompleted(ArrayList<Theme> themeArrayList)
    {
        if (!scroller.isFinished())
        {
            scroller.abortAnimation();
        }
        scrollPosition = Math.max(mTotalHeight - getHeight() - max_item_height, 0);
        if (themeArrayList != null && themes != null && !themeArrayList.isEmpty())
        {
            themes.addAll(themeArrayList);
            incrementDownloadRange();
            reLayoutNeeded = true;
            mTotalHeight = (themes.size() + 1) * max_item_height;
        }
        else
        {
            if (themes != null)
            {
                reLayoutNeeded = true;
                mTotalHeight = (themes.size() + 1) * max_item_height;
            }
        }
        sendCheckCurrentActiveIndicesMessages();
        setOnlineMode(false);
    }

    public String getActiveTheme()
    {
        return activeTheme;
    }

    public Theme getActiveThemeObject()
    {
        return activeThemeObject;
    }

    public ThemeSelectionListener getListener()
    {
        return listener;
    }

    public KeyboardView getParentView()
    {
        return parentView;
    }

    public int getProgressViewIndex()
    {
        return progressViewIndex;
    }

    public int getTextColor()
    {
        return textColor;
    }

    public ArrayList<Theme> getThemes()
    {
        return themes;
    }

    public boolean isOnlineMode()
    {
        return onlineMode;
    }

    public boolean isReLayoutNeeded()
    {
        return reLayoutNeeded;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
    }

    /**
     * Drops the theme list and calls the cleanup methods of the placeholder and every pool view,
     * ignoring exceptions. Afterwards themes is null, so onDraw paints no rows.
     */
    @Override
    protected synchronized void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        try
        {
            if (themes != null)
            {
                themes.clear();
                themes = null;
            }
            if (keyboardView != null)
            {
                keyboardView.cleanBuffer();
            }
            for (KeyboardView kv_view : reusableKeyboardViewsForDrawing)
            {
                kv_view.cleanBuffer();
                kv_view.cleanDrawing();
                kv_view.cleanDecorations();
            }
        }
        catch (Exception ignore){}
    }

    /**
     * Paints only rows that intersect the view. The first row index is scrollPosition /
     * max_item_height, and its top is shifted up by the remainder; scrollPosition 950 with 300 px
     * rows starts at row 3 with top -50. Each row draws a horizontally centred snapshot, the state
     * icon after it, and the name below it. Any exception ends the frame silently.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        try
        {
            // Nothing is drawn for an empty non-null list. A null list still draws the parent
            // background before the loop stops.
            if(themes==null || (themes!=null && !themes.isEmpty())) {
                // Each frame schedules a window check; the sender keeps at most one pending.
                sendCheckCurrentActiveIndicesMessages();
                if (getParentView() != null && getParentView().getKeyboardViewBackground() != null)
                {
                    getParentView().getKeyboardViewBackground().setBounds(0, 0, getWidth(), getHeight());
                    getParentView().getKeyboardViewBackground().draw(canvas);
                }
                int current_index = scrollPosition / max_item_height;
                int top = -(scrollPosition % max_item_height);

                while (top < getHeight())
                {
                    // Stops after the searching row, whose index equals themes.size().
                    if (themes == null || current_index > themes.size())
                    {
                        break;
                    }
                    if (current_index < themes.size())
                    {
                        Theme theme = themes.get(current_index);
                        setDrawableState(theme);
                        paint.setColor(getTextColor());
                        fontMetrics = paint.getFontMetrics();
                        // Uses the pooled snapshot for this theme when it is ready; otherwise the
                        // else branch draws the placeholder.
                        if (shouldDrawKeyboardViewSnapshot(current_index))
                        {
                            if (now_showing.containsKey(current_index))
                            {
                                KeyboardView kbd_view = reusableKeyboardViewsForDrawing.get(now_showing.get(current_index));
                                int snapshot_width = getKeyboardViewSnapshot(current_index).getWidth();
                                int snapshot_height = getKeyboardViewSnapshot(current_index).getHeight();
                                // A theme with a blur radius first gets a blurred backdrop the
                                // size of the snapshot.
                                if (theme.getBackgroundBlurRadius() > 0)
                                {
                                    kbd_view.populateAndDrawBlurredBackground(canvas, ((getWidth() - snapshot_width) / 2.0f), top, snapshot_width, snapshot_height);
                                }
                            }
                            canvas.drawBitmap(getKeyboardViewSnapshot(current_index), ((getWidth() - getKeyboardViewSnapshot(current_index).getWidth()) / 2.0f), top, paint);
                            // Moves the origin past the snapshot plus 24 dp and centres the icon
                            // vertically against the placeholder snapshot height. It then draws
                            // the icon at its intrinsic size and undoes exactly that translation,
                            // so later rows are unaffected.
                            canvas.translate(getKeyboardViewSnapshot(current_index).getWidth() + ((getWidth() - getKeyboardViewSnapshot(current_index).getWidth()) / 2.0f) + getLeftPadding(), ((keyboardView.getSnapShot().getHeight() - downloadDrawable.getIntrinsicHeight()) / 2.0f) + top);
                            downloadDrawable.setBounds(0, 0, downloadDrawable.getIntrinsicWidth(), downloadDrawable.getIntrinsicHeight());
                            downloadDrawable.draw(canvas);
                            canvas.translate(-(getKeyboardViewSnapshot(current_index).getWidth() + ((getWidth() - getKeyboardViewSnapshot(current_index).getWidth()) / 2.0f) + getLeftPadding()), -(top + ((keyboardView.getSnapShot().getHeight() - downloadDrawable.getIntrinsicHeight()) / 2.0f)));
                            top += max_item_height;
                        }
                        else
                        {
                            int snapshot_width = keyboardView.getSnapShot().getWidth();
                            int snapshot_height = keyboardView.getSnapShot().getHeight();
                            if (theme.getBackgroundBlurRadius() > 0)
                            {
                                keyboardView.populateAndDrawBlurredBackground(canvas, ((getWidth() - snapshot_width) / 2.0f), top, snapshot_width, snapshot_height);
                            }
                            canvas.drawBitmap(keyboardView.getSnapShot(), ((getWidth() - keyboardView.getSnapShot().getWidth()) / 2.0f), top, paint);
                            canvas.translate(keyboardView.getSnapShot().getWidth() + ((getWidth() - keyboardView.getSnapShot().getWidth()) / 2.0f) + getLeftPadding(), ((keyboardView.getSnapShot().getHeight() - downloadDrawable.getIntrinsicHeight()) / 2.0f) + top);
                            downloadDrawable.setBounds(0, 0, downloadDrawable.getIntrinsicWidth(), downloadDrawable.getIntrinsicHeight());
                            downloadDrawable.draw(canvas);
                            canvas.translate(-(keyboardView.getSnapShot().getWidth() + ((getWidth() - keyboardView.getSnapShot().getWidth()) / 2.0f) + getLeftPadding()), -(top + ((keyboardView.getSnapShot().getHeight() - downloadDrawable.getIntrinsicHeight()) / 2.0f)));
                            top += max_item_height;
                        }

                        if (keyboardView != null)
                        {
                            // Space left below the snapshot in the row: 20 dp plus the font line
                            // height from onMeasure. Because ascent is negative, subtracting
                            // (ascent + descent) / 2 puts the text's vertical centre in the middle
                            // of that space.
                            int extra_space = (max_item_height - keyboardView.getSnapShot().getHeight());
                            String name = theme.getUniqueThemeName();
                            float name_x = (getWidth() - paint.measureText(name)) / 2.0f;
                            float name_y = top - (extra_space / 2.0f) - ((fontMetrics.ascent + fontMetrics.descent) / 2.0f);
                            canvas.drawText(name, name_x, name_y, paint);
                        }
                    }
                    // After the last theme, top still points at the searching row because no theme
                    // branch ran, so the text is centred there. current_index then passes the size
                    // and the next pass stops.
                    if (current_index == themes.size())
                    {
                        //final item which displays that we are searching for themes
                        canvas.drawText("checking for themes....", (getWidth() - paint.measureText("checking for themes....")) / 2.0f, top + max_item_height / 2, paint);
                    }
                    current_index++;
                }
            }
        } catch (Exception ex){

        }
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Row height is the keyboard height plus 20 dp plus the font's top-to-bottom line height; a
     * 500 px keyboard at density 2 with a 40 px line gives 580. Content height is recomputed to
     * include the searching row. The measured size itself is left to View.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (displayKeyboard != null)
        {
            max_item_height = displayKeyboard.getHeight();
            max_item_height += (int) (20 * getResources().getDisplayMetrics().density);
            fontMetrics = paint.getFontMetrics();
            max_item_height += (int) (fontMetrics.bottom - fontMetrics.top);
            mTotalHeight = (getTotalItemCount() + 1) * max_item_height;
        }
        max_item_height = Math.max(max_item_height, 1);//safe division
        BLOCK_SIZE = getMeasuredHeight() / max_item_height + 4;
    }


    /**
     * Handles scrolling and tapping directly and always consumes the event. The velocity tracker
     * lives from the first event of a gesture until ACTION_UP or ACTION_CANCEL recycles it.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event)
    {
        super.onTouchEvent(event);
        initVelocityTrackerIfNotExists();
        tracker.addMovement(event);

        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
            {
                lastDownY = (int) event.getY();
                lastX = (int) event.getX();
                lastY = (int) event.getY();
                lastMovementY = lastDownY;
                if (!scroller.isFinished())
                {
                    scroller.abortAnimation();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:
            {
                // A finger moving up gives a positive delta, which advances the content.
                int deltaY = -(int) (event.getY() - lastMovementY);
                if (Math.abs(deltaY) > configuration.getScaledTouchSlop())
                {
                    // A move that would leave [0, mTotalHeight - getHeight()] is dropped entirely
                    // rather than clamped.
                    if (scrollPosition + deltaY >= 0 && scrollPosition + deltaY <= mTotalHeight - getHeight())
                    {
                        scrollPosition += deltaY;
                        postInvalidate();
                    }
                    // Dragging further forward at the end of the list requests another page from
                    // start.
                    if (lastItemReached() && deltaY > configuration.getScaledTouchSlop())
                    {
                        if (manager != null)
                        {
                            //download an iteration of theme download
                            manager.downloadTheme(start, total);
                        }
                    }
                    lastMovementY = (int) event.getY();
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            {
                // Velocity in pixels per second, capped at the platform's maximum fling velocity.
                tracker.computeCurrentVelocity(1000, configuration.getScaledMaximumFlingVelocity());
                final int velocityY = (int) tracker.getYVelocity();
                if (Math.abs(velocityY) > configuration.getScaledMinimumFlingVelocity())
                {
                    // The fling range runs from 0 to the last scrollable offset, and computeScroll
                    // applies the animation. A negative velocity means the finger moved up, so
                    // -velocityY above the minimum is a forward fling and requests more themes at
                    // the end.
                    scroller.fling(0, scrollPosition, 0, (-velocityY), 0, 0, 0, Math.max(mTotalHeight - getHeight(), 0));
                    if (lastItemReached() && -velocityY > configuration.getScaledMinimumFlingVelocity())
                    {
                        if (manager != null)
                        {
                            //download an iteration of theme download
                            manager.downloadTheme(start, total);
                        }
                    }
                    postInvalidate();
                }
                else if (Math.abs(event.getY() - lastY) > configuration.getScaledTouchSlop())
                {
                    // A slow drag that ends with under one row left jumps instantly (duration 0)
                    // so the last theme's bottom meets the view bottom. With mTotalHeight 3300,
                    // 300 px rows and height 900, the target is 2100, hiding the searching row.
                    if (lastItemReached() && mTotalHeight - scrollPosition - getHeight() <= max_item_height)//last item reached
                    {
                        //start a scroller
                        scroller.startScroll(0, scrollPosition, 0, mTotalHeight - max_item_height - scrollPosition - getHeight(), 0);
                        postInvalidate();
                    }
                }
                // Counts as a tap when the finger stayed within slop of its down point on both
                // axes and no fling is running. lastX and lastY are only set on ACTION_DOWN.
                if (Math.abs(event.getY() - lastY) < configuration.getScaledTouchSlop() && Math.abs(event.getX() - lastX) < configuration.getScaledTouchSlop())
                {
                    if (scroller.isFinished())
                    {
                        //check theme select
                        int theme_index = getCurrentThemeIndexFromTouch((int) event.getY());
                        if (theme_index < themes.size())
                        {
                            Theme theme = themes.get(theme_index);
                            // A locally stored theme becomes active and is reported to the
                            // listener. A theme that is not stored, or any theme when no listener
                            // is set, goes to startDownload.
                            if (getListener() != null && manager.isLocallyAvailableTheme(theme.getUniqueThemeName()))
                            {
                                setActiveTheme(theme.getUniqueThemeName());
                                getListener().onThemeSelected(theme);
                            }
                            else
                            {
                                startDownload(theme_index);
                            }
                            postInvalidate();
                        }
                    }
                }

                recycleVelocityTracker();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            {
                recycleVelocityTracker();
                break;
            }
        }
        return true;
    }

    /**
     * Listener callback that only schedules a redraw.
     */
    @Override
    public void refresh()
    {
        postInvalidate();
    }

    /**
     * Removing first keeps at most one pending window check, however often this is called, such as
     * on every frame.
     */
    public void sendCheckCurrentActiveIndicesMessages()
    {
        handler.removeMessages(CHECK_CURRENT_ACTIVE_INDICES);
        handler.sendEmptyMessage(CHECK_CURRENT_ACTIVE_INDICES);
    }

    public void setActiveTheme(String activeTheme)
    {
        this.activeTheme = activeTheme;
    }

    public void setActiveThemeObject(Theme activeThemeObject)
    {
        this.activeThemeObject = activeThemeObject;
    }

    /**
     * Tints the icon on the executor so it runs after init's task that loads the drawable.
     */
    public void setIconColor(final int iconColor)
    {
        service.execute(new Runnable() {
            @Override
            public void run()
            {
                if (downloadDrawable != null)
                {
                    Helper.applyColorFilter(downloadDrawable, iconColor);
                }
            }
        });
    }

    public void setListener(ThemeSelectionListener listener)
    {
        this.listener = listener;
    }

    public void setOnlineMode(boolean onlineMode)
    {
        this.onlineMode = onlineMode;
    }

    /**
     * The parent's background is drawn behind the rows, and its key text colour tints the icon.
     * The tint runs on the executor, after the drawable has loaded.
     */
    public void setParentView(final KeyboardView view)
    {
        this.parentView = view;
        service.execute(new Runnable() {
            @Override
            public void run()
            {
                if (view != null && downloadDrawable != null)
                {
                    Helper.applyColorFilter(downloadDrawable, view.getKeyTextColor());
                }
            }
        });
    }

    public void setProgressViewIndex(int progressViewIndex)
    {
        this.progressViewIndex = progressViewIndex;
    }

    public void setReLayoutNeeded(boolean reLayoutNeeded)
    {
        this.reLayoutNeeded = reLayoutNeeded;
    }

    /**
     * onDraw also reapplies this colour to the paint before each row.
     */
    public void setTextColor(int textColor)
    {
        this.textColor = textColor;
        if (paint != null){
            paint.setColor(textColor);
        }
    }

    /**
     * Keeps the caller's list object, to which downloadCompleted later appends. The height uses
     * the current max_item_height, which is 0 before the first onMeasure; onMeasure recomputes it.
     * Setting reLayoutNeeded makes the queued check rebuild the window even if the index is
     * unchanged.
     */
    public synchronized void setThemes(ArrayList<Theme> themes)
    {
        this.themes = themes;
        if(themes!=null) {
            mTotalHeight = (themes.size() + 1) * max_item_height;
        }
        this.reLayoutNeeded = true;
        sendCheckCurrentActiveIndicesMessages();
    }

    /**
     * Ignores a null list or an out-of-range index; otherwise hands the theme to
     * ThemeManager.addTheme.
     */
    @Override
    public void startDownload(int theme_index)
    {
        if (themes != null && theme_index >= 0 && theme_index < themes.size())
        {
            manager.addTheme(themes.get(theme_index));
        }
    }

    /**
     * Receives a tapped theme that is stored locally.
     */
    public interface ThemeSelectionListener
    {
        public void onThemeSelected(Theme theme);
    }
}
