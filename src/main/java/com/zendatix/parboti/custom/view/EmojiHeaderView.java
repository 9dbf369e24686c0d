/*
 * Draws a horizontal bar of emoji category icons in equal-width frames, with a filled circle
 * behind the selected one that slides between frames through a Scroller. init loads icons from
 * styled attributes into a map keyed by negative constants. calculateSize, run on each measure,
 * orders the keys and sets every icon's bounds. Touches become frame indices that start the slide
 * and are reported through HeaderItemSelectionListener. computeScroll copies the scroller position
 * into the circle's x until the animation ends.
 */
package com.zendatix.parboti.custom.view;

import com.zendatix.parboti.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;


import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Objects;

@SuppressWarnings("unused")
public class EmojiHeaderView extends View
{
    /**
     * Map keys for each category; sorted in descending order they give the left-to-right order
     * recent, people, nature, food, activity, travel, object, symbol, flag.
     */
    private static final int RECENT_DRAWABLE=-100;
    private static final int PEOPLE_DRAWABLE=-101;
    private static final int NATURE_DRAWABLE=-102;
    private static final int FOOD_DRAWABLE=-103;
    private static final int ACTIVITY_DRAWABLE=-104;
    private static final int TRAVEL_DRAWABLE=-105;
    private static final int OBJECT_DRAWABLE=-106;
    private static final int SYMBOL_DRAWABLE=-107;
    private static final int FLAG_DRAWABLE=-108;
    private Drawable recentDrawable,activityDrawable,peopleDrawable,foodDrawable,flagDrawable,natureDrawable,objectDrawable,travelDrawable,symbolDrawable;
	private PorterDuffColorFilter colorFilter=null;
	private int selectorColor= Color.RED;
	/**
	 * Width in pixels of one icon slot; stays 0 until the first measure.
	 */
	int frameWidth= 0;
	int drawableSize=0;
	/**
	 * Holds only icons passed non-null to the setters, so its size is the number of frames.
	 */
	private HashMap<Integer,Drawable> drawables=new HashMap<>();
    /**
     * Keys in drawing order; the key at list position i is drawn in frame i.
     */
    private final LinkedList<Integer> indices=new LinkedList<>();
    private Scroller mScroller=null;
    /**
     * Center x of the selector circle, in view pixels.
     */
    private int xPosition=0;
    private Paint paint=null;
    /**
     * Last committed selection; the circle springs back here when a touch lifts in a different
     * frame.
     */
    private int currentSelectedIndex=0;
    private int downIndex=0;
    private int upIndex=0;
    private HeaderItemSelectionListener headerItemSelectionListener=null;
	public EmojiHeaderView(Context context)
    {
		super(context);
        init(null, 0);
	}

	public EmojiHeaderView(Context context, AttributeSet attrs)
    {
		super(context, attrs);
        init(attrs, 0);
    }

	public EmojiHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        init(attrs, defStyle);
	}
    private void calculateSize()
    {
        // Splits the width evenly; 900 px with nine icons gives 100 px frames, and Math.max keeps
        // an empty map from dividing by zero.
        frameWidth=getMeasuredWidth()/Math.max(1,drawables.size());
        // Icons take 60% of the smaller of frame width and view height; 100 and 80 give 48.
        drawableSize=(int) (Math.min(frameWidth,getMeasuredHeight())*0.60F);
        // Any x inside the first frame, including the initial 0, is snapped to that frame's
        // center, 50 for a 100 px frame.
        if (xPosition<frameWidth)
        {
            xPosition=frameWidth/2;
        }

        indices.clear();
        for (Integer integer:drawables.keySet())
        {
            if (drawables.containsKey(integer))
            {
                indices.add(integer);
            }
        }
        // Descending key order: recent (-100) first, flags (-108) last
        Collections.sort(indices, new Comparator<Integer>() {
            @Override
            public int compare(Integer integer, Integer t1) {
                return t1-integer;
            }
        });
        // Each icon is centered in its frame: height 80 gives top 16, padding is (100-48)/2 = 26,
        // so the first icon spans 26..74 and the next starts at 126.
        int top=(getMeasuredHeight()-drawableSize)/2;
        int bottom=top+drawableSize;
        int padding=(frameWidth-drawableSize)/2;
        int left=0;
        Drawable drawable=null;
        for (int index:indices)
        {
            left+=padding;
            drawable=drawables.get(index);
            // Throws NullPointerException if the map holds a null value, which only setDrawables
            // can put there.
            Objects.requireNonNull(drawable).setBounds(left, top, left + drawableSize, bottom);
            left=left+drawableSize+padding;

        }
    }
    private void callItemSelectionListener(int index)
    {
        if (headerItemSelectionListener!=null)
        {
            headerItemSelectionListener.itemSelected(index);
        }
    }
    /**
     * Drawables are read by position in the EmojiHeaderView styleable, and each setter adds only
     * the non-null ones to the map.
     */
    private void init(AttributeSet attrs, int defStyle)
    {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.EmojiHeaderView, defStyle, 0);
        recentDrawable=a.getDrawable(6);
        setRecentDrawable(recentDrawable);
        peopleDrawable=a.getDrawable(5);
        setPeopleDrawable(peopleDrawable);
        flagDrawable=a.getDrawable(1);
        setFlagDrawable(flagDrawable);
        foodDrawable=a.getDrawable(2);
        setFoodDrawable(foodDrawable);
        travelDrawable=a.getDrawable(9);
        setTravelDrawable(travelDrawable);
        activityDrawable=a.getDrawable(0);
        setActivityDrawable(activityDrawable);
        objectDrawable=a.getDrawable(4);
        setObjectDrawable(objectDrawable);
        symbolDrawable=a.getDrawable(8);
        setSymbolDrawable(symbolDrawable);
        natureDrawable=a.getDrawable(3);
        setNatureDrawable(natureDrawable);
        paint=new Paint(Paint.ANTI_ALIAS_FLAG);
        // This initial color is replaced by selectorColor on every draw.
        paint.setColor(Color.parseColor("#aaa00000"));
        paint.setStrokeWidth(3*getResources().getDisplayMetrics().density);
        mScroller=new Scroller(getContext());
        // The TypedArray is released only after every drawable has been read from it.
        a.recycle();
    }

    /**
     * Called by the framework while drawing; each frame of a running slide moves the circle and
     * asks for the next frame.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller.computeScrollOffset())
        {
            xPosition=mScroller.getCurrX();
            postInvalidateOnAnimation();
        }
    }

    public Drawable getActivityDrawable()
    {
        return activityDrawable;
    }

    public PorterDuffColorFilter getColorFilter()
    {
		return colorFilter;
	}

	/**
	 * Returns the live map, so changes through it affect what is drawn after the next measure.
	 */
	public HashMap<Integer, Drawable> getDrawables() {
		return drawables;
	}

    public Drawable getFlagDrawable()
    {
        return flagDrawable;
    }

    public Drawable getFoodDrawable()
    {
        return foodDrawable;
    }

    public HeaderItemSelectionListener getHeaderItemSelectionListener() {
        return headerItemSelectionListener;
    }

    public Drawable getNatureDrawable()
    {
        return natureDrawable;
    }

    public Drawable getObjectDrawable()
    {
        return objectDrawable;
    }

	public Drawable getPeopleDrawable()
    {
        return peopleDrawable;
    }

    public Drawable getRecentDrawable()
    {
        return recentDrawable;
    }

    public int getSelectorColor() {
		return selectorColor;
	}

    public Drawable getSymbolDrawable()
    {
        return symbolDrawable;
    }

    public Drawable getTravelDrawable()
    {
        return travelDrawable;
    }

    /**
     * The circle is drawn first, with radius 45% of a frame (45 px for 100 px frames), so icons
     * appear on top of it.
     */
    @Override
	protected void onDraw(Canvas canvas)
    {
		super.onDraw(canvas);
        paint.setColor(getSelectorColor());
        canvas.drawCircle(xPosition,getHeight()/2.0F,frameWidth*0.45F,paint);
        for (int i=0;i<indices.size();i++)
        {
            Drawable drawable=drawables.get(indices.get(i));
            if (drawable!=null)
            {
                drawable.draw(canvas);
            }
        }

	}

    /**
     * Frames and icon bounds are rebuilt on every measure, which is also when new icons or a
     * replaced map take effect.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        calculateSize();

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                // Touch x maps to a frame: x=250 with 100 px frames is index 2; the circle starts
                // moving and the listener hears on touch down, before any commit.
                downIndex=((int)event.getX())/frameWidth;
                scrollToIndex(downIndex);
                callItemSelectionListener(downIndex);
                break;
            case MotionEvent.ACTION_UP:
                upIndex=((int)event.getX())/frameWidth;
                // Lifting in the same frame commits the selection; lifting elsewhere slides the
                // circle back to the last committed frame and calls springBackToItem instead.
                if (upIndex == downIndex)
                {
                    currentSelectedIndex=upIndex;
                    callItemSelectionListener(currentSelectedIndex);
                }
                else
                {
                    scrollToIndex(currentSelectedIndex);
                    if (headerItemSelectionListener!=null)
                    {
                        headerItemSelectionListener.springBackToItem(currentSelectedIndex);
                    }
                }

                break;

        }
        // Consuming every event is what makes the view receive the ACTION_UP after ACTION_DOWN.
        return true;
    }

    public void scrollToIndex(int index)
    {
        // A running slide is stopped so the new one starts from the circle's last drawn x.
        if (!mScroller.isFinished())
        {
            mScroller.abortAnimation();
        }
        // Slides by the distance to the target frame's center: index 2 with 100 px frames targets
        // 250, so from 50 the delta is 200.
        mScroller.startScroll(xPosition,0,(index*frameWidth)+(frameWidth/2)-xPosition,0);
        postInvalidateOnAnimation();
    }

    /**
     * Indices at or above the icon count are ignored; a valid one becomes the committed selection
     * and the circle slides to it.
     */
    public void setActiveIndex(int index)
    {
        if (index<drawables.size())
        {
            currentSelectedIndex=index;
            scrollToIndex(index);
        }
    }

    /**
     * A null argument clears the field but leaves any earlier map entry for this category in
     * place; the same holds for every category setter below.
     */
    public void setActivityDrawable(Drawable drawable)
    {
        if (drawable!=null)
        {
            drawables.put(ACTIVITY_DRAWABLE,drawable);
        }
        this.activityDrawable = drawable;
    }

    /**
     * The filter is applied to the drawables in the map now; a null argument is stored but leaves
     * existing filters as they are.
     */
    public void setColorFilter(PorterDuffColorFilter colorFilter)
    {
		this.colorFilter=colorFilter;
		if (colorFilter!=null)
		{
			for (Integer key:drawables.keySet())
			{
                if (drawables.get(key) != null)
                {
                    drawables.get(key).setColorFilter(colorFilter);
                }
			}
			invalidate();
		}
	}

    /**
     * Replaces the whole map; the icons set through init or the setters are dropped from drawing
     * unless the new map holds them.
     */
    @SuppressLint("UseSparseArrays")
    public void setDrawables(HashMap<Integer, Drawable> drawables)
    {
		this.drawables = drawables;
	}

    public void setFlagDrawable(Drawable drawable)
    {
        if (drawable!=null)
        {
            drawables.put(FLAG_DRAWABLE,drawable);
        }
        this.flagDrawable = drawable;
    }

    public void setFoodDrawable(Drawable drawable)
    {
        if (drawable!=null)
        {
            drawables.put(FOOD_DRAWABLE,drawable);
        }
        this.foodDrawable = drawable;
    }

    public void setHeaderItemSelectionListener(HeaderItemSelectionListener headerItemSelectionListener) {
        this.headerItemSelectionListener = headerItemSelectionListener;
    }

    public void setNatureDrawable(Drawable drawable)
    {
        if (drawable!=null)
        {
            drawables.put(NATURE_DRAWABLE,drawable);
        }
        this.natureDrawable = drawable;
    }

    public void setObjectDrawable(Drawable drawable)
    {
        if (drawable!=null)
        {
            drawables.put(OBJECT_DRAWABLE,drawable);
        }
        this.objectDrawable = drawable;
    }

    public void setPeopleDrawable(Drawable drawable)
    {
        if (drawable!=null)
        {
            drawables.put(PEOPLE_DRAWABLE,drawable);
        }
        this.peopleDrawable = drawable;
    }

    public void setRecentDrawable(Drawable drawable)
    {
        if (drawable!=null)
        {
            drawables.put(RECENT_DRAWABLE,drawable);
        }
        this.recentDrawable = drawable;
    }

    public void setSelectorColor(int selectorColor)
    {
		this.selectorColor = selectorColor;
	}

    public void setSymbolDrawable(Drawable drawable)
    {
        if (drawable!=null)
        {
            drawables.put(SYMBOL_DRAWABLE,drawable);
        }
        this.symbolDrawable = drawable;
    }

    public void setTravelDrawable(Drawable drawable)
    {
        if (drawable!=null)
        {
            drawables.put(TRAVEL_DRAWABLE,drawable);
        }
        this.travelDrawable = drawable;
    }

    /**
     * itemSelected fires on touch down and again on touch up in the same frame; springBackToItem
     * fires when the touch lifts in another frame.
     */
    public interface HeaderItemSelectionListener
    {
        void itemSelected(int index);
        void springBackToItem(int index);
    }
}
