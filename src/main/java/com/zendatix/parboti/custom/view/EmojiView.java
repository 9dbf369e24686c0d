/*
 * Draws a paged grid of strings, one page per inner list of emojis and each page one display-width
 * wide, and turns touches into vertical scrolling within a page, horizontal paging between pages,
 * and taps that report the touched string. Horizontal position lives in scrollXX and each page's
 * vertical position in scrollPositions, so the View's own scroll offset is not used and onDraw
 * subtracts these offsets itself. Touch handlers start moves on an OverScroller, computeScroll
 * copies its progress into those fields, and springBackToCorrectFrame snaps a partly shown page to
 * the nearest edge. Grid sizes come from calculateSize, which must run before drawing or hit
 * testing.
 */
package com.zendatix.parboti.custom.view;

import com.zendatix.parboti.R;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Point;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.OverScroller;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Results leave the view only through the two listeners set with their setters, and onTouchEvent
 * always returns true, so the view receives every gesture it is given.
 */
public class EmojiView extends View {

    /**
     * Matches the -1 that getValueIndex returns when a point hits no item.
     */
    public static final int NOT_A_INDEX = -1;
    private static final String TAG = "e-test";
    static final int ANIMATED_SCROLL_GAP = 250;
    private final boolean hasPendingAnimationToComplete = false;
    /**
     * Item indices whose press animation has been reversed; onDraw drops each one from
     * dirtyIndices once its animator stops running, unless clearAnimatorsMap makes it empty the
     * whole map instead.
     */
    private final HashSet<Integer> removableAnimators = new HashSet<>();
    /**
     * Vertical offset of each page, keyed by page index, with only y ever read; setEmojis creates
     * one Point per page, and a page without an entry reads as offset 0 through getScrollYY.
     */
    private final HashMap<Integer, Point> scrollPositions = new HashMap<>();
    /**
     * Fling thresholds in pixels per second, taken from ViewConfiguration in init.
     */
    int maximumVelocity = 0;
    int minimumVelocity = 0;
    /**
     * Axis lock for the current drag: once one axis is dragged, the other is ignored until the
     * gesture ends.
     */
    boolean isDraggedY = false; // Y-axis
    boolean isDraggedX = false; // X-axis
    /**
     * True only when the last down arrived while no scroll was running, so a touch that merely
     * stops a scroll never reports a tap.
     */
    boolean shouldDetectKey = false;
    /**
     * Counts horizontal drag steps of the current gesture; ACTION_UP snaps to a page only when it
     * is positive, and a horizontal fling sets it to -1 so the end of the fling handles snapping
     * instead.
     */
    int springBackRequired = 0;
    private final HashMap<Integer, PointerTracker> pointerStatusHashMap = new HashMap<Integer, PointerTracker>();
    /**
     * Press animation for each item index of the active page; onDraw shrinks the text and grows a
     * selector circle from each animator's fraction.
     */
    private final HashMap<Integer, ValueAnimator> dirtyIndices = new HashMap<>();
    private int textColor = Color.BLACK;
    private int selectorColor = Color.BLUE;
    private ItemIndexChangedListener itemIndexChangedListener = null;
    private boolean filingedInXDirection = false;
    /**
     * Page whose left part is on screen, floor(scrollXX / frameWidth), reset on every onDraw.
     */
    private int activeIndex = 0;
    /**
     * When set, onDraw empties both animator collections as soon as none is running; it is set by
     * a tap on ACTION_UP and by ACTION_CANCEL.
     */
    private boolean clearAnimatorsMap = false;
    private float fontSize = 0;
    private String text = "";
    private TextPaint mTextPaint;
    private Paint normalPaint = null;
    /**
     * Side in pixels of one square grid cell, frameWidth divided by the column count.
     */
    private int windowSize = 0;
    private int X = 0;
    private int Y = 0;
    private ArrayList<ArrayList<String>> emojis = new ArrayList<>();
    /**
     * Spacing left over when whole columns of font height are fitted into the frame, spread over
     * columns plus one.
     */
    private float gap = 0;
    private int totalItemsInHorizontalOrientation = 0;
    private int totalItemsInVerticalOrientation = 0;
    private int totalWidth = 0;
    private FontMetrics fontMetrics = null;
    private int totalHeight = 0;
    private float fontHeight = 0;
    private OutputReceivedListener outputReceivedListener = null;
    private OverScroller mScroller = null;
    private long mLastScroll = 0;
    /**
     * Touch slop in pixels; a pointer must move farther than this before a drag or a moved pointer
     * is recognized.
     */
    private int minimumDistance = 0;
    private VelocityTracker tracker = null;
    private int frameWidth = getResources().getDisplayMetrics().widthPixels;
    /**
     * Page index at which the current gesture began or the last scroll settled, compared with the
     * page under scrollXX to tell which way a partial page change went.
     */
    private int lastFrame = 0;
    /**
     * Horizontal offset in pixels across all pages laid side by side; page n begins at n *
     * frameWidth.
     */
    private int scrollXX = 0;
    private boolean restoreScrolledPosition = false;
    private int visibleRowInCurrentActiveIndex = 0;

    public EmojiView(Context context) {
        super(context);
        init(null, 0);
    }

    public EmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public EmojiView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Derives the grid from font and display width: columns = frameWidth / (int) fontHeight, cell
     * side = frameWidth / columns, rows = the page's item count divided by columns, rounded up.
     * For frameWidth 1080, fontHeight 100 and 25 items this gives 10 columns, a gap of (1080 -
     * 1000) / 11 ≈ 7.27, cells of 108, 3 rows and totalHeight (int)(324 + 7.27) = 331. The row
     * count uses the page from getCeiledActiveIndex, so mid-swipe it follows the incoming page.
     */
    private void calculateSize() {
        setFontMetrics(mTextPaint.getFontMetrics());
        normalPaint.setStrokeWidth(1);
        final int currentIndex = getCeiledActiveIndex();

        setFrameWidth(getResources().getDisplayMetrics().widthPixels);
        setFontHeight(getFontMetrics().bottom - (getFontMetrics().top));
        // Every page is one frame wide, and at least one frame is counted when there are no pages.
        setTotalWidth(getFrameWidth() * Math.max(1, getEmojis().size()));

        setTotalItemsInHorizontalOrientation(getFrameWidth() / (int) (getFontHeight()));

        // leave of the gap in full width including both left and right
        // sides of screen. Then divide by (number of item + 1) to get
        // a gap which will be applied in the next line.
        setGap((getFrameWidth() - (getTotalItemsInHorizontalOrientation() * getFontHeight())) / (getTotalItemsInHorizontalOrientation() + 1));
        setWindowSize(getFrameWidth() / getTotalItemsInHorizontalOrientation());

        // The order of the checks matters: the page lookup is reached only when the list has
        // pages.
        if (getEmojis() == null || getEmojis().isEmpty() || getEmojis().get(currentIndex).isEmpty()) {
            setTotalItemsInVerticalOrientation(0);
        } else {
            if (getEmojis().get(currentIndex).size() % getTotalItemsInHorizontalOrientation() == 0) {
                setTotalItemsInVerticalOrientation(getEmojis().get(currentIndex).size() / getTotalItemsInHorizontalOrientation());
            } else {
                setTotalItemsInVerticalOrientation((getEmojis().get(currentIndex).size() / getTotalItemsInHorizontalOrientation()) + 1);
            }
        }

        setTotalHeight((int) ((getWindowSize() * getTotalItemsInVerticalOrientation()) + getGap()));
    }

    /**
     * Accepts a move only if it stays wholly inside the strip; the move is never clamped here.
     * With 3 pages of 1080 (totalWidth 3240) at scrollXX 1080, dx 1079 passes but dx 1080 fails,
     * because the frame's right edge would reach 3240.
     */
    private boolean canScrollX(int dx) {
        boolean canScroll;

        if (getFrameWidth() + getScrollXX() + dx >= getTotalWidth() || getScrollXX() + dx < 0) {
            canScroll = false;
        } else {
            canScroll = true;
        }
        return canScroll;
    }

    /**
     * Runs the same all-or-nothing test vertically against the active page's offset, using the
     * parent's height as the visible height, so the parent must be a View.
     */
    private boolean canScrollY(int dy) {
        boolean canScroll;

        if (((View) getParent()).getHeight() + getScrollYY() + dy >= getTotalHeight() || getScrollYY() + dy < 0) {
            canScroll = false;
        } else {
            canScroll = true;
        }
        return canScroll;
    }

    /**
     * Reports the string under a tap to the listener, but only for gestures that began with no
     * scroll running; the index is looked up in the active page.
     */
    private void detectAndSendOutput(int X, int Y) {
        if (shouldDetectKey) {
            final int index = getValueIndex(X, Y);
            if (index != -1 && getOutputReceivedListener() != null) {
                getOutputReceivedListener().onReceivedOutput(getEmojis().get(getActiveIndex()).get(index));
            }
        }
    }

    /**
     * Rounds the page position up: scrollXX 1500 with frameWidth 1080 gives ceil(1.39) = 2, while
     * an exact multiple gives that page itself.
     */
    private int getCeiledActiveIndex() {
        return (int) Math.ceil(((float) getScrollXX() / getFrameWidth()));
    }

    /**
     * Height the draw loop fills: the parent's height, or the display height before the view has a
     * parent, plus one font height so that a partly scrolled last row is still drawn.
     */
    private int getParentHeight() {
        return (int) ((getParent() == null ? this.getResources().getDisplayMetrics().heightPixels : ((View) getParent()).getHeight()) + getFontHeight());
    }

    /**
     * Each press gets its own animator; onDraw reads only its animated fraction, which runs from 0
     * to 1 over 150 ms, and not its 0.4 to 1.0 value.
     */
    private ValueAnimator getPressAnimation() {
        ValueAnimator a = ValueAnimator.ofFloat(0.4f, 1.0f);
        a.setDuration(150);
        a.setInterpolator(new AccelerateDecelerateInterpolator());
        a.setRepeatCount(0);
        return a;
    }

    private int getScrollYY() {
        final int current = getActiveIndex();
        if (scrollPositions.containsKey(current)) {
            return (scrollPositions.get(current)).y;
        }
        return 0;
    }

    /**
     * Largest vertical offset a fling may reach; 0 when the page fits in the parent.
     */
    private int getScrollYYRange() {
        return Math.max(0, getTotalHeight() - ((View) getParent()).getHeight());
    }

    /**
     * Columns of the active page still visible: the column count minus those scrolled off the
     * left.
     */
    private int getTotalItemsOnScreenOfActiveIndex() {
        return getTotalItemsInHorizontalOrientation() - getTotalItemsOutsideOfScreenOfActiveIndex();
    }

    /**
     * Whole cells of the active page scrolled past the left edge: with scrollXX 1300, frameWidth
     * 1080 and cells of 108, (1300 % 1080) / 108 = 220 / 108 = 2.
     */
    private int getTotalItemsOutsideOfScreenOfActiveIndex() {
        return (getScrollXX() % getFrameWidth() / getWindowSize());
    }

    /**
     * Pixels of the active page scrolled past the left edge, 220 in the example above.
     */
    private int getTotalSpaceOutsideOfScreen() {
        return (getScrollXX() % getFrameWidth());
    }

    /**
     * Maps a view point to an item index of the active page, adding that page's vertical offset; x
     * is taken from the page's left edge, and the horizontal offset within a page is not added.
     * With cells of 108, 10 columns and offset 200, the point (250, 40) gives row 240 / 108 = 2
     * and column 2, so index 22; an index past the page's last item yields -1.
     */
    private int getValueIndex(int x, int y) {
        if (x < 0 || x > getTotalWidth() || y < 0 || y > getTotalHeight()) {
            return -1;
        }
        int valueIndex;
        int row = (y + getScrollYY()) / getWindowSize();
        valueIndex = (row * getTotalItemsInHorizontalOrientation()) + (x / getWindowSize());
        if (valueIndex < 0 || valueIndex >= getEmojis().get(getActiveIndex()).size()) {
            return -1;
        }
        return valueIndex;
    }

    /**
     * Reads styleable slots 0 (text size, default 16 dp) and 1 (text), builds the paints and the
     * scroller, and caches touch slop and fling limits; every constructor runs it before any
     * measure or draw.
     */
    private void init(AttributeSet attrs, int defStyle) {
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.EmojiView, defStyle, 0);

        text = a.getString(1);
        fontSize =
                a.getDimension(0, 16 * getResources().getDisplayMetrics().density);

        // A TypedArray must be recycled after reading and not used afterwards.
        a.recycle();

        if (text == null) {
            text = "";
        }

        mTextPaint = new TextPaint();
        mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(getFontSize());
        // This color is replaced by textColor on every draw.
        mTextPaint.setColor(Color.RED);

        // Fills the press selector circles; its color and style are set in onDraw.
        normalPaint = new TextPaint();
        normalPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        mScroller = new OverScroller(getContext());
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        minimumDistance = configuration.getScaledTouchSlop();
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * The tracker is obtained lazily on the first touch event and returned on ACTION_UP and
     * ACTION_CANCEL, after which the next event obtains a fresh one.
     */
    private void initVelocityTrackerIfNotExists() {
        if (tracker == null) {
            tracker = VelocityTracker.obtain();
        }
    }

    private void recycleVelocityTracker() {
        if (tracker != null) {
            tracker.recycle();
            tracker = null;
        }
    }

    /**
     * Snaps a partly shown page to the nearest page edge by starting a scroller move that
     * computeScroll plays out. current is the page at the left edge and over is its hidden part;
     * lastFrame tells whether the gesture began on current (moving right) or on the page after it
     * (moving left). With frameWidth 1080, scrollXX 1700 and lastFrame 1, over 620 is at least
     * half of 1080, so the view scrolls 2160 - 1700 = 460 px to page 2. Nothing moves when
     * scrollXX is aligned or when lastFrame is below current.
     */
    private void springBackToCorrectFrame() {
        int over = getScrollXX() % getFrameWidth();
        final int current = getScrollXX() / getFrameWidth();
        if (over > 0) {
            if (lastFrame == current && over < getFrameWidth() * 0.5f) {
                // x lies above the upper bound current * frameWidth, so the scroller pulls it back
                // there; the equal y bounds keep the page's stored offset.
                mScroller.springBack(getScrollXX(), getScrollYY(), getScrollXX(), current * getFrameWidth(),
                        scrollPositions.get(current).y,
                        scrollPositions.get(current).y);
            } else if (lastFrame == current && over >= getFrameWidth() * 0.5f) {
                mScroller.startScroll(getScrollXX(), getScrollYY(), Math.max(0, (current + 1) * getFrameWidth() - getScrollXX()),
                        0);
            } else if (lastFrame > current && over >= getFrameWidth() * 0.5f) {
                // Starts from the later page's stored offset, since that page is where the gesture
                // began.
                mScroller.startScroll(getScrollXX(), scrollPositions.get(lastFrame).y,
                        Math.max(0, lastFrame * getFrameWidth() - getScrollXX()),
                        0);
            } else if (lastFrame > current && over < getFrameWidth() * 0.5f) {
                mScroller.springBack(getScrollXX(), getScrollYY(), getScrollXX(), current * getFrameWidth(),
                        scrollPositions.get(current).y,
                        scrollPositions.get(current).y);
            }
            // Schedules a frame so that computeScroll starts reading the new scroller position.
            postInvalidateOnAnimation();
        }
    }

    /**
     * Applies a vertical delta to the active page only when the view rests on that page: the
     * active index, the gesture's page and the rounded-up page must all match, and floor and
     * ceiling agree only on an exact multiple of frameWidth. Otherwise the delta is dropped, so
     * vertical moves never land on a page that is only partly visible. The stored Point is changed
     * in place.
     */
    private void updateScrolly(int dy) {
        final int current = getActiveIndex();
        if (scrollPositions.containsKey(current) && current == lastFrame && current == getCeiledActiveIndex()) {
            Point p = scrollPositions.get(current);
            p.y = (p.y + dy);
            scrollPositions.put(current, p);
        }
    }

    /**
     * Runs on each draw pass. While the scroller is moving, it copies the scroller's change since
     * the last pass into scrollXX and into the active page's offset, and keeps posting frames.
     * Once the scroller is idle, an x fling that stopped between pages is snapped, and when the
     * view rests exactly on a page, the listener hears of a page change and lastFrame moves to
     * that page.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        // This is chiefly for going to next frame in X axis.
        if (mScroller.computeScrollOffset()) {
            final int oldX = getScrollXX();
            final int oldY = getScrollYY();
            final int x = mScroller.getCurrX();
            final int y = mScroller.getCurrY();
            // x ends up equal to the scroller's x, while the y part goes through updateScrolly,
            // which ignores it unless the view rests on one page.
            setScrollXX(getScrollXX() + (x - oldX));
            updateScrolly(y - oldY);
            postInvalidateOnAnimation();
        } else {
            // this is called when scroll finished with or as a result of calling
            // springBackToCorrectFrame()
            if (isFilingedInXDirection()) {
                springBackToCorrectFrame();
            }
            // springBackToCorrectFrame may just have started a new move; the settle step then
            // waits for that move to finish on a later pass.
            if (getScrollXX() % getFrameWidth() == 0 && mScroller.isFinished()) {
                // activeIndex comes from the latest onDraw, and lastFrame is updated right after,
                // so each new page is reported once.
                if(getItemIndexChangedListener() != null && getActiveIndex() != lastFrame) {
                    getItemIndexChangedListener().itemIndexChanged(getActiveIndex());
                }

                lastFrame = getScrollXX() / getFrameWidth();
                setRestoreScrolledPosition(false);
            }
        }
    }

    public int getActiveIndex() {
        return activeIndex;
    }

    public ArrayList<ArrayList<String>> getEmojis() {
        return emojis;
    }

    public float getFontHeight() {
        return fontHeight;
    }

    public FontMetrics getFontMetrics() {
        return fontMetrics;
    }

    public float getFontSize() {
        return fontSize;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public float getGap() {
        return gap;
    }

    public ItemIndexChangedListener getItemIndexChangedListener() {
        return itemIndexChangedListener;
    }

    public OutputReceivedListener getOutputReceivedListener() {
        return outputReceivedListener;
    }

    public int getScrollXX() {
        return scrollXX;
    }

    public int getSelectorColor() {
        return selectorColor;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTotalHeight() {
        return totalHeight;
    }

    public int getTotalItemsInHorizontalOrientation() {
        return totalItemsInHorizontalOrientation;
    }

    public int getTotalItemsInVerticalOrientation() {
        return totalItemsInVerticalOrientation;
    }

    public int getTotalWidth() {
        return totalWidth;
    }

    public int getWindowSize() {
        return windowSize;
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    public boolean isFilingedInXDirection() {
        return filingedInXDirection;
    }

    public boolean isRestoreScrolledPosition() {
        return restoreScrolledPosition;
    }

    /**
     * LAYER_TYPE_NONE means the view is drawn without an offscreen layer backing it.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setLayerType(View.LAYER_TYPE_NONE, null);
    }

    /**
     * Draws all the emojis of the visible frames and the animated spots behind pressed emojis.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {

            // activeIndex is recomputed on each pass, so code reading it between draws sees the
            // page of the last drawn frame.
            setActiveIndex(getScrollXX() / getFrameWidth());

            int currentFrame;
            // draw all emojis
            if (getActiveIndex() != lastFrame) {
                // Raised whenever the left-edge page differs from the gesture's page;
                // computeScroll lowers it again once the view settles.
                setRestoreScrolledPosition(true);
                // to refresh all parameter whenever frame changes so that layout can change properly for shown text and grid
                // allocation
                calculateSize();
            }
            normalPaint.setStrokeWidth(1);
            normalPaint.setColor(getSelectorColor());
            normalPaint.setStyle(Paint.Style.FILL);
            mTextPaint.setColor(getTextColor());
            if (getTotalItemsInHorizontalOrientation() > 0) {
                int index = 0;
                int valueIndex = 0;
                // Draws screen rows from top to bottom, one cell high each; whole rows scrolled
                // away are skipped through valueIndex, and the leftover pixels are subtracted when
                // drawing.
                for (int y = 0; y <= getParentHeight(); y += getWindowSize()) {
                    // Each row starts on the active page and switches to the next page at most
                    // once, at the first column past the active page's right edge.
                    currentFrame = getActiveIndex();

                    for (int x = 0; x < getTotalItemsInHorizontalOrientation(); x++) {
                        final int perframeOldIndex = currentFrame;
                        visibleRowInCurrentActiveIndex = -1;
                        // if in the very first step when items in partial frame get drawn
                        if (getTotalItemsOutsideOfScreenOfActiveIndex() + x < getTotalItemsInHorizontalOrientation()) {
                            // With 2 hidden columns out of 10, screen columns 0 to 7 show page
                            // columns 2 to 9.
                            index = getTotalItemsOutsideOfScreenOfActiveIndex() + x;
                            // if in the 2nd step when items in the next frame get drawn
                        } else if (getTotalItemsOutsideOfScreenOfActiveIndex() + x >= getTotalItemsInHorizontalOrientation()) {
                            // the next frame is shown, so its index is used from here on
                            if (getActiveIndex() == perframeOldIndex && perframeOldIndex < emojis.size() - 1) {
                                currentFrame = perframeOldIndex + 1;
                            }
                            // Screen columns 8 and 9 then wrap to columns 0 and 1 of the next
                            // page; on the last page the index wraps but currentFrame stays on the
                            // active page.
                            index = (getTotalItemsOutsideOfScreenOfActiveIndex() + x) % getTotalItemsInHorizontalOrientation();
                        }
                        // The row within the page is the screen row plus the whole rows hidden by
                        // the active page's offset.
                        valueIndex = index + ((getScrollYY() + y) / getWindowSize()) * getTotalItemsInHorizontalOrientation();

                        // The incoming page scrolls separately, so while a page change is under
                        // way its cells use that page's own offset.
                        if (getTotalItemsOutsideOfScreenOfActiveIndex() > 0 && getActiveIndex() != currentFrame && scrollPositions
                                .containsKey(currentFrame)) {
                            visibleRowInCurrentActiveIndex = (y + scrollPositions.get(currentFrame).y) / getWindowSize();
                            valueIndex = visibleRowInCurrentActiveIndex * getTotalItemsInHorizontalOrientation() + index;
                        }
                        // Cells past a page's last item stay empty; continue skips them without
                        // ending the row.
                        if (valueIndex >= getEmojis().get(currentFrame).size()) {
                            continue;
                        }

                        final String v = getEmojis().get(currentFrame).get(valueIndex);

                        // Press feedback is drawn only when the view rests on a page, because
                        // dirtyIndices holds indices of the active page.
                        if (getTotalItemsOutsideOfScreenOfActiveIndex() <= 0 && dirtyIndices.containsKey(valueIndex)) {
                            normalPaint.setStyle(Paint.Style.FILL);
                            // Text shrinks as the animation runs: fraction 0.5 gives half size,
                            // and from fraction 0.7 onward it stays at 30 percent.
                            mTextPaint.setTextSize(getFontSize() * Math.max(1.0F - (dirtyIndices.get(valueIndex)).getAnimatedFraction(), 0.3f));
                            float itemXPositionInWina = currentFrame * getFrameWidth() + getTotalItemsOutsideOfScreenOfActiveIndex() * getWindowSize() + x * getWindowSize() + getWindowSize() / 2f - getScrollXX();
                            // y % windowSize is the part of a row scrolled away: with offset 250
                            // and cells of 108 it is 34 px, while the 2 whole rows are skipped
                            // through valueIndex.
                            float itemYPositionInWina = y + getWindowSize() / 2f - scrollPositions.get(currentFrame).y % getWindowSize();
                            final float itemXPositionInWin = Math.max(itemXPositionInWina, 0.0F);
                            final float itemYPositionInWin = itemYPositionInWina;
                            // The circle grows to 53 percent of a cell, a radius of about 57 px
                            // with cells of 108.
                            final float radius = getWindowSize() * 0.53f * (dirtyIndices.get(valueIndex)).getAnimatedFraction();
                            canvas.drawCircle(itemXPositionInWin, itemYPositionInWin, radius, normalPaint);
                        } else {
                            mTextPaint.setTextSize(getFontSize());
                        }

                        // Baseline that centers the glyph box in the cell, since half of ascent
                        // plus descent is the offset of the text's middle from its baseline.
                        float itemYPositionInWina = (y + (getWindowSize() / 2f) - (((mTextPaint.getFontMetrics().ascent + mTextPaint.getFontMetrics().descent)) / 2f));
                        // For active page 1, frameWidth 1080, scrollXX 1300, 2 hidden columns and
                        // cells of 108, screen column 0 starts at 1080 + 216 - 1300 = -4, so it is
                        // cut off by 4 px before the glyph is centered in it.
                        float itemXPositionInWina = (getActiveIndex() * getFrameWidth() + getTotalItemsOutsideOfScreenOfActiveIndex() * getWindowSize() + x * getWindowSize() + (getWindowSize() - mTextPaint.measureText(v)) / 2f - getScrollXX());
                        canvas.drawText(v, (int) itemXPositionInWina,
                                itemYPositionInWina - scrollPositions.get(currentFrame).y % getWindowSize(), mTextPaint);
                    }
                }

                boolean canEndAfterFinished = true;

                // A running animator requests another frame, so press animations keep advancing
                // without a listener on the animator.
                for (ValueAnimator animator: dirtyIndices.values()) {
                    if (animator.isRunning()) {
                        invalidate();
                        canEndAfterFinished = false;
                        break;
                    }
                }

                // After a tap or a cancel, everything is dropped once all animators have stopped.
                if (canEndAfterFinished && clearAnimatorsMap) {
                    dirtyIndices.clear();
                    removableAnimators.clear();
                    return;
                }

                // Otherwise only reversed animations that have finished are removed, and presses
                // still held stay in the map.
                if (!clearAnimatorsMap) {
                    Iterator<Integer> removableIterator = removableAnimators.iterator();
                    while (removableIterator.hasNext()) {
                        int removableIndex = removableIterator.next();
                        ValueAnimator removable = dirtyIndices.get(removableIndex);
                        if (removable == null || !removable.isRunning()) {
                            dirtyIndices.remove(removableIndex);
                            // Removing through the iterator keeps the set's iteration valid.
                            removableIterator.remove();
                        }
                    }
                }
            }
        } catch (Exception ignore) {
        }

    }

    /**
     * Recomputes the grid after each layout, since the frame width and parent height may have
     * changed.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        calculateSize();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the measure given by the parent and recomputes the grid from it.
        calculateSize();

        int desiredWidth = getMeasuredWidth();
        int desiredHeight = getMeasuredHeight();

        if (getTotalHeight() >= getMeasuredHeight()) {
            desiredHeight = getTotalHeight();
        }
        if (getFrameWidth() >= getMeasuredWidth()) {
            desiredWidth = getFrameWidth();
        }

        // When the view is taller than its content, the row count becomes the whole cells that
        // fit: 800 px with cells of 108 gives 7.
        if (getMeasuredHeight() > getTotalHeight()) {
            setTotalItemsInVerticalOrientation(getMeasuredHeight() / getWindowSize());
        }
    }

    @Override
    protected void onScrollChanged(int nowX, int nowY, int oldX, int oldY) {
        super.onScrollChanged(nowX, nowY, oldX, oldY);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        super.onTouchEvent(e);

        initVelocityTrackerIfNotExists();
        tracker.addMovement(e);

        // For ACTION_MOVE the action index is 0, so moves follow only the pointer at index 0.
        final int pointerId = e.getPointerId(e.getActionIndex());

        int actionIndex;

        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_CANCEL: {
                // Cancel drops all pointers and press state, and clearAnimatorsMap makes the next
                // draw empty the animator collections.
                pointerStatusHashMap.clear();
                recycleVelocityTracker();
                if (!dirtyIndices.isEmpty()) {
                    invalidate();
                }
                dirtyIndices.clear();
                isDraggedY = false;
                isDraggedX = false;
                clearAnimatorsMap = true;
                setFilingedInXDirection(false);

                break;
            }
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                isDraggedY = false;
                isDraggedX = false;
                // The gesture's starting page, later compared with the page under scrollXX to
                // choose the snap direction.
                lastFrame = getScrollXX() / getFrameWidth();
                setFilingedInXDirection(false);
                // Remember where we started
                X = (int) e.getX(e.findPointerIndex(pointerId));
                Y = (int) e.getY(e.findPointerIndex(pointerId));

                pointerStatusHashMap.put(pointerId, new PointerTracker(X, Y));
                // A touch during a scroll or fling only stops it, and such a gesture never reports
                // a tap or shows press feedback.
                if (!mScroller.isFinished()) {
                    shouldDetectKey = false;
                    mScroller.abortAnimation();

                } else {
                    shouldDetectKey = true;
                }

                if (shouldDetectKey) {
                    final int valueIndex = getValueIndex(X, Y);
                    if (valueIndex != -1) {
                        // Replaces any animator already held for that index with a new one.
                        dirtyIndices.put(valueIndex, getPressAnimation());
                        dirtyIndices.get(valueIndex).start();
                        invalidate();
                    }
                }
                clearAnimatorsMap = false;

                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                // A lifted secondary finger counts as a tap if it never moved the slop distance
                // away from where it went down.
                actionIndex = e.getActionIndex();
                int pid = e.getPointerId(actionIndex);
                X = (int) e.getX(e.findPointerIndex(pid));
                Y = (int) e.getY(e.findPointerIndex(pid));
                boolean needInvalidation = false;
                if (pointerStatusHashMap.containsKey(pid)) {
                    // The slop is at least 1 px, so a zero slop still needs a real move.
                    pointerStatusHashMap.get(pid).trackMove(X, Y, Math.max(1, minimumDistance));
                    if (!pointerStatusHashMap.get(pid).isMoved()) {
                        detectAndSendOutput(X, Y);
                        int animationIndex = getValueIndex(X, Y);
                        if (animationIndex != -1 && dirtyIndices.containsKey(animationIndex)) {
                            (dirtyIndices.get(animationIndex)).reverse();
                            // clearAnimatorsMap stays false, so onDraw removes this index alone
                            // once its reversal finishes, while other fingers keep their presses.
                            removableAnimators.add(animationIndex);
                            needInvalidation = true;
                        }
                    } else {
                        // A moved finger reports nothing, and the press under its down position is
                        // reversed.
                        PointerTracker trackedPointerStatus = pointerStatusHashMap.get(pid);
                        int animationIndex = getValueIndex(trackedPointerStatus.getLastX(), trackedPointerStatus.getLastY());
                        if (animationIndex != -1 && dirtyIndices.containsKey(animationIndex)) {
                            (dirtyIndices.get(animationIndex)).reverse();
                            removableAnimators.add(animationIndex);
                            needInvalidation = true;
                        }
                    }
                }
                clearAnimatorsMap = false;
                if (needInvalidation) {
                    invalidate();
                }

                setFilingedInXDirection(false);

                break;

            case MotionEvent.ACTION_MOVE:
                if (pointerStatusHashMap.containsKey(pointerId)) {
                    actionIndex = e.findPointerIndex(pointerId);
                    // dy and dx are measured from startX/startY, which are reset after each step
                    // past the slop, so each step moves by the change since the last one.
                    int dy = (int) (e.getY(actionIndex) - pointerStatusHashMap.get(pointerId).getStartY());
                    int dx = (int) (e.getX(actionIndex) - pointerStatusHashMap.get(pointerId).getStartX());

                    // Vertical wins when both axes pass the slop in one event, because the
                    // horizontal test needs isDraggedY to be false.
                    if (Math.abs(e.getY(actionIndex) - (pointerStatusHashMap.get(pointerId)).getStartY()) > minimumDistance
                            && !isDraggedX) {
                        isDraggedY = true;
                        // Content follows the finger, hence the negated delta; the start point is
                        // reset even when the move is refused, so a refused step is dropped rather
                        // than added to the next one.
                        if (canScrollY(-dy)) {
                            // stop all the press animations
                            for (final ValueAnimator v: dirtyIndices.values()) {
                                v.end();
                            }
                            dirtyIndices.clear();
                            smoothScrollBy(0, -dy);
                            postInvalidateOnAnimation();
                        }
                        (pointerStatusHashMap.get(pointerId)).setStartY((int) e.getY(actionIndex));
                        (pointerStatusHashMap.get(pointerId)).setStartX((int) e.getX(actionIndex));
                    }
                    if (Math.abs(e.getX(actionIndex) - (pointerStatusHashMap.get(pointerId)).getStartX()) > minimumDistance
                            && !isDraggedY) {

                        isDraggedX = true;

                        // Counted even when the step is refused, so a drag pressed against an end
                        // still counts as a horizontal drag at ACTION_UP.
                        springBackRequired += 1;

                        // A step that would reach past either end of the strip is refused whole.
                        if (canScrollX(-dx)) {
                            for (final ValueAnimator v: dirtyIndices.values()) {
                                v.end();
                            }
                            dirtyIndices.clear();
                            smoothScrollBy(-dx, 0);
                            postInvalidateOnAnimation();
                        }
                        (pointerStatusHashMap.get(pointerId)).setStartY((int) e.getY(actionIndex));
                        (pointerStatusHashMap.get(pointerId)).setStartX((int) e.getX(actionIndex));
                    }
                }

                // Any move clears the flag that makes computeScroll snap after an x fling.
                setFilingedInXDirection(false);

                break;

            case MotionEvent.ACTION_UP:
                setFilingedInXDirection(false);
                X = (int) e.getX(e.findPointerIndex(pointerId));
                Y = (int) e.getY(e.findPointerIndex(pointerId));
                boolean needRefresh = false;
                if (isDraggedY || isDraggedX) {
                    // Velocities in pixels per second, capped at the system maximum.
                    tracker.computeCurrentVelocity(1000, maximumVelocity);
                    if (isDraggedY) {

                        final int initialVelocityY = (int) tracker.getYVelocity(pointerId);

                        if ((Math.abs(initialVelocityY) > minimumVelocity)) {
                            // The equal x bounds keep x fixed, and y stays between offset 0 and
                            // the page's range.
                            mScroller.fling(getScrollXX(), getScrollYY(), 0, -initialVelocityY, getScrollXX(), getScrollXX(),
                                    0, getScrollYYRange());

                            postInvalidateOnAnimation();
                        }
                    }

                    if (isDraggedX) {

                        final int frame = getScrollXX() / getFrameWidth();
                        final int initialVelocityX = (int) tracker.getXVelocity(pointerId);
                        // A horizontal fling starts only above the minimum speed and not from the
                        // last page. Its x bounds are the current page's left edge and the next
                        // page's, so one fling moves at most one page, and the flag makes
                        // computeScroll snap if the fling stops between them.
                        if ((Math.abs(initialVelocityX) > minimumVelocity) && frame < (getTotalWidth() / getFrameWidth()) - 1 && (getScrollXX() / getFrameWidth()) >= 0) {
                            mScroller.fling(getScrollXX(), getScrollYY(), -initialVelocityX, 0,
                                    (getScrollXX() / getFrameWidth()) * getFrameWidth(),
                                    ((getScrollXX() / getFrameWidth()) + 1) * getFrameWidth(),
                                    getScrollYY(), getScrollYY());

                            postInvalidateOnAnimation();
                            setFilingedInXDirection(true);
                            // -1 keeps the snap below from running, since the end of the fling
                            // handles it.
                            springBackRequired = -1;
                        }
                    }

                } else if (pointerStatusHashMap.containsKey(pointerId)) {
                    // Without a drag, the final up is judged like a lifted secondary finger:
                    // unmoved means a tap.
                    pointerStatusHashMap.get(pointerId).trackMove(X, Y, Math.max(1, minimumDistance));
                    if (!pointerStatusHashMap.get(pointerId).isMoved()) {
                        detectAndSendOutput(X, Y);
                        int animationIndex = getValueIndex(X, Y);
                        if (animationIndex != -1 && dirtyIndices.containsKey(animationIndex)) {
                            (dirtyIndices.get(animationIndex)).reverse();
                            // Unlike a pointer up, a final up lets onDraw clear every animator
                            // once none is running.
                            clearAnimatorsMap = true;
                            needRefresh = true;
                        }
                    } else {
                        PointerTracker trackedPointerStatus = pointerStatusHashMap.get(pointerId);
                        int animationIndex = getValueIndex(trackedPointerStatus.getLastX(), trackedPointerStatus.getLastY());
                        if (animationIndex != -1 && dirtyIndices.containsKey(animationIndex)) {
                            (dirtyIndices.get(animationIndex)).reverse();
                            clearAnimatorsMap = true;
                            needRefresh = true;
                        }
                    }
                }

                // Snaps a drag that left the view between pages without starting a fling.
                if (springBackRequired > 0 && getScrollXX() % getFrameWidth() > 0) {
                    springBackToCorrectFrame();
                }

                recycleVelocityTracker();
                // reverse the press animations that are not running anymore
                for (final ValueAnimator v: dirtyIndices.values()) {
                    // Animators that finished growing are reversed so that the press fades out;
                    // ones still running are left as they are.
                    if (!v.isRunning()) {
                        v.reverse();
                        needRefresh = true;
                    }
                }
                // Queues every press for removal once its reversal ends.
                removableAnimators.addAll(dirtyIndices.keySet());
                isDraggedY = false;
                isDraggedX = false;

                // While the scroller runs, computeScroll already posts frames.
                if (mScroller.isFinished() && needRefresh) {
                    invalidate();
                }

                springBackRequired = 0;

                break;
        }
        return true;
    }

    /**
     * Animates horizontally to the given page with the scroller's default duration and no y
     * change; computeScroll moves scrollXX and notifies the page listener on arrival. From
     * scrollXX 1080, index 3 scrolls by 2160 px.
     */
    public void scrollToIndex(int index) {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        mScroller.startScroll(getScrollXX(), getScrollYY(), index * getFrameWidth() - getScrollXX(), 0);
        postInvalidateOnAnimation();
    }

    public void setActiveIndex(int activeIndex) {
        this.activeIndex = activeIndex;
    }

    /**
     * Keeps the given list itself, not a copy, and sets every page's vertical offset to 0; null is
     * ignored. Grid sizes are not recomputed here, but on the next measure, layout or page change.
     */
    public void setEmojis(ArrayList<ArrayList<String>> emojis) {
        if (null != emojis) {
            this.emojis = emojis;
            for (int i = 0; i < emojis.size(); i++) {
                scrollPositions.put(i, new Point(0, 0));
            }
            invalidate();
        }
    }

    public void setFilingedInXDirection(boolean filingedInXDirection) {
        this.filingedInXDirection = filingedInXDirection;
    }

    public void setFontHeight(float fontHeight) {
        this.fontHeight = fontHeight;
    }

    public void setFontMetrics(FontMetrics fontMetrics) {
        this.fontMetrics = fontMetrics;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public void setFrameWidth(int frameWidth) {
        this.frameWidth = frameWidth;
    }

    public void setGap(float gap) {
        this.gap = gap;
    }

    public void setItemIndexChangedListener(ItemIndexChangedListener itemIndexChangedListener) {
        this.itemIndexChangedListener = itemIndexChangedListener;
    }

    public void setOutputReceivedListener(OutputReceivedListener outputReceivedListener) {
        this.outputReceivedListener = outputReceivedListener;
    }

    public void setRestoreScrolledPosition(boolean restoreScrolledPosition) {
        this.restoreScrolledPosition = restoreScrolledPosition;
    }

    public void setScrollXX(int scrollXX) {
        this.scrollXX = scrollXX;
    }

    public void setSelectorColor(int selectorColor) {
        this.selectorColor = selectorColor;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTotalHeight(int totalHeight) {
        this.totalHeight = totalHeight;
    }

    public void setTotalItemsInHorizontalOrientation(int totalItemsInHorizontalOrientation) {
        this.totalItemsInHorizontalOrientation = totalItemsInHorizontalOrientation;
    }

    public void setTotalItemsInVerticalOrientation(int totalItemsInVerticalOrientation) {
        this.totalItemsInVerticalOrientation = totalItemsInVerticalOrientation;
    }

    public void setTotalWidth(int totalWidth) {
        this.totalWidth = totalWidth;
    }

    public void setWindowSize(int windowSize) {
        this.windowSize = windowSize;
    }

    /**
     * Moves the active page's offset or the strip by a delta. Calls more than 250 ms apart start a
     * clamped scroller animation: with totalHeight 900, parent height 600 and offset 250, dy 100
     * becomes min(350, 300) - 250 = 50. Calls closer together stop any animation and apply the
     * delta at once without clamping, so during a drag mostly the first step animates; the move
     * handler checks canScrollX/Y before calling.
     */
    public final void smoothScrollBy(int dx, int dy) {
        long duration = AnimationUtils.currentAnimationTimeMillis() - mLastScroll;
        if (duration > ANIMATED_SCROLL_GAP) {
            int height = ((View) getParent()).getHeight();
            int bottom = Math.max(0, getTotalHeight() - height);
            int right = Math.max(0, getTotalWidth() - getFrameWidth());
            final int startY = getScrollYY();
            final int startX = getScrollXX();
            dy = Math.max(0, Math.min(dy + startY, bottom)) - startY;
            dx = Math.max(0, Math.min(dx + startX, right)) - startX;
            mScroller.startScroll(startX, startY, dx, dy);
        } else {
            if (!mScroller.isFinished()) {
                mScroller.abortAnimation();
            }
            // The y step goes through updateScrolly, so it is lost while the view is between
            // pages.
            updateScrolly(dy);
            scrollXX += dx;
        }
        // Updated on every call, so steady move events keep taking the immediate path.
        mLastScroll = AnimationUtils.currentAnimationTimeMillis();
    }

    /**
     * Called from computeScroll once the view settles exactly on a page other than the one where
     * the gesture started.
     */
    public interface ItemIndexChangedListener {
        public void itemIndexChanged(int index);
    }

    /**
     * Receives the string of a tapped item.
     */
    public interface OutputReceivedListener {
        public void onReceivedOutput(String output);
    }

    /**
     * Per-pointer record kept in pointerStatusHashMap from down to up.
     */
    private static class PointerTracker {
        // Start position (moved along while dragging) and first position of a pointer, to detect a drag.
        int startX = 0;
        int startY = 0;
        int lastX = 0;
        int lastY = 0;
        boolean moved = false;

        boolean pending = false;

        /**
         * lastX and lastY are set only here, so they keep the down position and trackMove measures
         * from there.
         */
        public PointerTracker(int x, int y) {
            startX = x;
            startY = y;
            lastX = x;
            lastY = y;
        }

        public int getLastX() {
            return lastX;
        }

        public int getLastY() {
            return lastY;
        }

        public int getStartX() {
            return startX;
        }

        public int getStartY() {
            return startY;
        }

        public boolean isMoved() {
            return moved;
        }

        public void setMoved(boolean b) {
            this.moved = b;
        }

        /**
         * Marks the pointer as moved when it lies at least the given distance from its down
         * position. Because && binds tighter than ||, the y test applies only to a pointer not yet
         * marked, while the x test applies on its own. Callers pass the touch slop itself,
         * compared directly with pixel distances.
         */
        public void trackMove(int x, int y, int touchSlopSquare) {
            if (!isMoved() && Math.abs(y - getLastY()) >= touchSlopSquare || Math.abs(x - getLastX()) >= touchSlopSquare) {
                setMoved(true);
            }
        }

        public void setStartX(int startX) {
            this.startX = startX;
        }

        public void setStartY(int startY) {
            this.startY = startY;
        }
    }

}
