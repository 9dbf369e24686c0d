/*
 * Draws pressed-key feedback for a keyboard on a translucent surface stacked above its window,
 * using a background render thread. Callers mark keys pressed or released with putKey, removeKey
 * or removeAllKeys, and can show a centred text bubble through setMessage. Each frame, run() reads
 * the shared key map and message and draws key highlights, enlarged preview bubbles for
 * single-character keys, labels, icons and the bubble. The thread starts when the view is attached
 * or its surface is created, and stops when either goes away. Colours, drawables, offsets, font
 * size, decorations and blur radius come from setters and are read again on every frame.
 */
package com.zendatix.parboti.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RecordingCanvas;
import android.graphics.Rect;
import android.graphics.RenderEffect;
import android.graphics.RenderNode;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zendatix.parboti.Keyboard;
import com.zendatix.parboti.RenderNodeFactory;
import com.zendatix.parboti.RoughCoder;
import com.zendatix.parboti.animation.key.BaseAnimation;
import com.zendatix.parboti.animation.key.SingleThreadAnimation;
import com.zendatix.parboti.theme.KeyDecoration;
import com.zendatix.parboti.theme.ThemeManager;

import java.util.HashMap;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Implementing Runnable lets the view itself be the render thread's body, and the SurfaceHolder
 * callbacks tie that thread to the surface's lifetime.
 */
public class KeyboardSurfaceAnimation extends SurfaceView implements Runnable, SurfaceHolder.Callback {

    /**
     * Written by the UI-side start and stop calls and polled by the render loop; being volatile, a
     * cleared flag is seen by the loop so it can exit.
     */
    private volatile boolean running = false;
    private Paint paint = null;
    private int popupPreviewColor = Color.RED;
    private Thread pThread = null;
    private HashMap<String, KeyDecoration> decorations = null;
    private SurfaceHolder holder = null;
    /**
     * Set by the surface callbacks and polled by waitForSurfaceToBeCreated before the first frame.
     */
    private boolean surfaceCreated = false;
    private SingleThreadAnimation animator = null;
    private Random random = null;

    
    /**
     * Created only on Android Q and later, which matches the Q guard around its only use in the
     * blurred preview path of run().
     */
    private RenderNode renderNode = null;
    private Typeface typeface = null;
    private int keyTextColor = Color.DKGRAY;
    private int xPosition = 0;
    /**
     * Vertical shift in pixels added to every key's y before drawing; it is exposed as the bottom
     * offset.
     */
    private int offset = 0;
    /**
     * Horizontal shift in pixels added to every key's x before drawing.
     */
    private int leftOffset = 0;
    /**
     * Base text size before density scaling; each draw multiplies it by display density and
     * sometimes by a per-key or fixed factor.
     */
    private float fontSize = 0;
    private int previewTextColor = Color.WHITE;
    private Paint.FontMetrics fm = null;
    private StateListDrawable modifierDrawable = null;
    private StateListDrawable keyDrawable = null;
    private int yPosition = 0;
    /**
     * Keyed by key primary code. It is concurrent because callers add and release keys while the
     * render thread iterates the values.
     */
    private ConcurrentHashMap<Integer, Keyboard.Key> mKeys = null;
    private boolean isNumericKeyboard = false;
    /**
     * Preview bubbles reach this many pixels above the key's top, and preview text is raised by
     * 7/16 of it.
     */
    private int mCandidateViewHeight = 0;
    /**
     * Read once per frame by the render thread; an empty string means no message bubble is drawn.
     */
    private AtomicReference<String> mMessage = new AtomicReference<>("");
    private String imp = "[িাুূেোৈৌঃ্ র্ ৃঁ]";
    /**
     * Canvas of the frame being drawn; it is valid only between locking it and
     * unlockCanvasAndPost.
     */
    private Canvas canvas = null;
    /**
     * A value above zero makes run() lock a hardware canvas on Q and later; on S and later the
     * preview also gets a blur of value/10, so 50 gives a radius of 5.
     */
    private int backgroundBlurRadius = 0;
    
    public KeyboardSurfaceAnimation(Context context) {
        super(context);
        init();
    }

    public KeyboardSurfaceAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KeyboardSurfaceAnimation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public KeyboardSurfaceAnimation(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }
    

    /**
     * Each coordinate is at least 3% of the view size because getRandomValue never returns below
     * 0.03; for example, a width of 1000 gives an x between 30 and 1000.
     */
    private void calCalculateCirclePosition() {
        xPosition = (int) (getWidth() * getRandomValue());
        yPosition = (int) (getHeight() * getRandomValue());
    }

        /**
         * CLEAR mode makes every pixel fully transparent. Because the surface is translucent and
         * stacked on top, skipping this would leave the previous frame's highlights showing.
         */
        private void clearCanvas(Canvas canvas) {
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
    }

    /**
     * Display density is used as the text scale, so a fontSize of 20 on a density of 2.75 draws at
     * 55 px.
     */
    private float getFontScalingFactor() {
        return getResources().getDisplayMetrics().density;
    }


    /**
     * nextFloat is in [0,1); clamping gives a range of [0.03, 1).
     */
    private float getRandomValue() {
        return Math.max(0.03f, random.nextFloat());
    }

    /**
     * The callback is registered here, before the surface exists, so surfaceCreated is received.
     * The translucent format and setZOrderOnTop make the surface composite over the window, so
     * only what is drawn covers the keyboard below. The default drawables below give each branch
     * of run() a pressed and a normal state until setters replace them.
     */
    private void init() {
        holder = getHolder();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            renderNode = RenderNodeFactory.createRenderNode("hardware-node");
        }

        holder.addCallback(this);
        holder.setFormat(PixelFormat.TRANSLUCENT);
        setZOrderOnTop(true);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        random = new Random();
        paint.setColor(getPopupPreviewColor());
        paint.setStyle(Paint.Style.FILL);
        // The animator's parameters are fixed here; startAnimation starts it together with the
        // render thread.
        animator = new SingleThreadAnimation(200, null);
        animator.setLoopLength(2);
        animator.setRestartMode(BaseAnimation.RestartMode.REVERSE);
        mKeys = new ConcurrentHashMap<>();
        keyDrawable = new StateListDrawable();
        keyDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#11ffffff")));
        keyDrawable.addState(new int[]{}, new ColorDrawable(Color.parseColor("#ffffffff")));
        modifierDrawable = new StateListDrawable();
        modifierDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#22007aff")));
        modifierDrawable.addState(new int[]{}, new ColorDrawable(Color.parseColor("#aa007aff")));
        
    }

    /**
     * One seventh of the smaller view side; for example, a 1080x700 view gives 100.
     */
    private float maxCircleSize() {
        return Math.min(getHeight(), getWidth()) / 7f;
    }

    /**
     * Shrinks the paint's text size so the font's full height (bottom minus top) fits in 90% of
     * the key height, keeping proportions. For example, size 40 with height 50 on a 40 px key
     * gives 40/50*36 = 28.8. fm keeps the metrics from before the shrink, so callers read them
     * again.
     */
    private void modifyFontSizeBasedOnHeight(Keyboard.Key key) {
        fm = paint.getFontMetrics();
        float fontheight = fm.bottom - fm.top;
        float fn = paint.getTextSize();
        if (fontheight > (key.height * 0.9f)) {
           
            fn /= fontheight;
            fontheight = key.height * 0.9f;
            paint.setTextSize(fn * fontheight);
        }
    }
    
    /**
     * The key stays in the map with pressed cleared, and run() skips keys that are not pressed.
     * The Key object is the caller's own, so the flag change is visible to the caller as well.
     */
    public void removeKey(int keyPrimaryCode){
        if(mKeys.containsKey(keyPrimaryCode)){
            mKeys.get(keyPrimaryCode).pressed = false;
        }
    }
    /**
     * Putting the same primary code again replaces the stored key; the stored key is then flagged
     * pressed so the next frame draws it.
     */
    public void putKey(int keyPrimaryCode, Keyboard.Key key) {
        if (key != null) {
            mKeys.put(keyPrimaryCode, key);
            Objects.requireNonNull(mKeys.get(keyPrimaryCode)).pressed = true;
        }
    }
    /**
     * Clears each key's pressed flag before emptying the map, so the callers' Key objects are not
     * left pressed. clearKeys only empties the map.
     */
    public void removeAllKeys(){
        if(mKeys!=null){
            for(Keyboard.Key key:mKeys.values()){
                if(key!=null){
                    key.pressed = false;
                }
            }
            mKeys.clear();
            }
    }

    /**
     * A null message is ignored and the current one kept; removeMessage stores the empty string,
     * which hides the bubble.
     */
    public void setMessage(String message) {
        if (message != null) {
            mMessage.set(message);
        }
    }

    public void removeMessage() {
        mMessage.set("");
    }

    public int getPreviewTextColor() {
        return previewTextColor;
    }

    public void setPreviewTextColor(int previewTextColor) {
        this.previewTextColor = previewTextColor;
    }

    public int getLeftOffset() {
        return leftOffset;
    }

    public void setLeftOffset(int leftOffset) {
        this.leftOffset = leftOffset;
    }

     /**
      * Polls every 8 ms until the view stops running, the created flag is set, or the surface
      * reports valid; any one of these ends the wait. An interrupt from stopSurfaceAnimation lands
      * in the swallowed sleep, and the loop then re-checks running.
      */
     private void waitForSurfaceToBeCreated() {
        while (isRunning() && !isSurfaceCreated() && !getHolder().getSurface().isValid()) {
            try {
                Thread.sleep(8);
            } catch (Exception ignored) {
            }
        }
     }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isSurfaceCreated() {
        return surfaceCreated;
    }

    public void setSurfaceCreated(boolean surfaceCreated) {
        this.surfaceCreated = surfaceCreated;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        // The paint is updated right away when it exists; run() also applies the stored typeface
        // at the start of every frame.
        if (paint != null) paint.setTypeface(typeface);
    }

    public Drawable getKeyDrawable() {
        return keyDrawable;
    }

    public void setKeyDrawable(StateListDrawable keyDrawable) {
        this.keyDrawable = keyDrawable;
    }

    public int getKeyTextColor() {
        return keyTextColor;
    }

    public void setKeyTextColor(int keyTextColor) {
        this.keyTextColor = keyTextColor;
    }

    public Drawable getModifierDrawable() {
        return modifierDrawable;
    }

    public void setModifierDrawable(StateListDrawable modifierDrawable) {
        this.modifierDrawable = modifierDrawable;
    }

    public int getPopupPreviewColor() {
        return popupPreviewColor;
    }

    /**
     * Only stores the value; run() copies it into the paint before each preview or bubble fill.
     */
    public void setPopupPreviewColor(int popupPreviewColor) {
        this.popupPreviewColor = popupPreviewColor;
    }

    public void clearKeys(){
        mKeys.clear();
    }
    
    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

     public HashMap<String, KeyDecoration> getDecorations() {
        return decorations;
    }

    public void setDecorations(HashMap<String, KeyDecoration> decorations) {
        this.decorations = decorations;
    }

    public int getBottomOffset() {
        return offset;
    }

    public void setBottomOffset(int offset) {
        this.offset = offset;
    }


    /**
     * Both attaching and surface creation call startAnimation; its running check keeps this from
     * starting a second thread.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    /**
     * Stopping joins the render thread, so detaching waits until the current frame finishes.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopSurfaceAnimation();

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public boolean isNumericKeyboard() {
        return isNumericKeyboard;
    }

    public void setNumericKeyboard(boolean numericKeyboard) {
        isNumericKeyboard = numericKeyboard;
    }

    public int getmCandidateViewHeight() {
        return mCandidateViewHeight;
    }

    public void setmCandidateViewHeight(int mCandidateViewHeight) {
        this.mCandidateViewHeight = mCandidateViewHeight;
    }

    public String getMessage() {
        return mMessage.get();
    }

    /**
     * The flag releases waitForSurfaceToBeCreated if the thread is already waiting, and
     * startAnimation is a no-op in that case.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        setSurfaceCreated(true);
        startAnimation();
    }
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { }

    /**
     * The flag is cleared and the thread joined before the surface is torn down, so no frame is
     * drawn into a released surface.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        setSurfaceCreated(false);
        stopSurfaceAnimation();
    }

    /**
     * Waits for a surface, then redraws every pressed key and the message each pass until running
     * is cleared or the surface turns invalid. Each pass locks, clears, draws and posts one
     * canvas.
     */
    @Override
    public void run() {
        waitForSurfaceToBeCreated();
        calCalculateCirclePosition();
        while (isRunning() && getHolder().getSurface().isValid()) {
            try {
                // drawRenderNode needs a hardware-accelerated canvas, so the hardware canvas is
                // locked only when the blurred preview path may run.
                canvas = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && getBackgroundBlurRadius() > 0) ? holder.lockHardwareCanvas() : holder.lockCanvas();
                // The lock returns null when the surface cannot be locked; the thread then ends
                // straight away.
                if (canvas == null) return;
                clearCanvas(canvas);
                paint.setTypeface(typeface);
               // The concurrent map's iterator tolerates puts and removals during the frame; keys
               // changed mid-frame may or may not be drawn until the next pass.
               for(Keyboard.Key key:mKeys.values()){
                   if(key == null) continue;
                   if(key.pressed){
                    // Modifier keys, and keys whose decoration asks for it, use the modifier drawable
                    if (!key.modifier && !(decorations!=null && getDecorations().containsKey(""+key.identifier)&&Objects.requireNonNull(getDecorations().get(""+key.identifier)).isUseModifierKeyDrawable())) {
                        if(keyDrawable!=null ){
                            keyDrawable.setState(key.getCurrentDrawableState());
                            keyDrawable.setBounds(key.x + getLeftOffset(), getBottomOffset() + key.y, key.x + getLeftOffset() + key.width, getBottomOffset() + key.y + key.height);
                            // A single-character label without an icon gets an enlarged preview
                            // bubble and text. In this path the key drawable is given a state and
                            // bounds but is not drawn.
                            if (key.icon==null&&key.label!=null&&key.label.length()==1) {
                                paint.setColor(getPopupPreviewColor());
                                // The smaller key side, at least 1, sets the corner radius at one
                                // eighth; for example, a 90x120 key gives 11.25.
                                float winsize = Math.max(Math.min(key.width, key.height), 1);
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q&&getBackgroundBlurRadius()>0&&canvas.isHardwareAccelerated()){
                                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                        renderNode.setRenderEffect(RenderEffect.createBlurEffect(((float)getBackgroundBlurRadius()/10f), ((float)getBackgroundBlurRadius()/10f), Shader.TileMode.MIRROR));
                                    }
                                    // The node covers the canvas width and the view height.
                                    // Recording again each frame replaces the previous bubble
                                    // before the node is drawn.
                                    renderNode.setPosition(0, 0, canvas.getWidth(), getHeight());
                                    RecordingCanvas c =  renderNode.beginRecording(); 
                                    // The bubble widens the key by width/16 on each side and runs
                                    // from the candidate height above the key's top down to its
                                    // bottom; for example, x=100 and width 80 give left 95 and
                                    // right 185.
                                    c.drawRoundRect(((key.x + getLeftOffset() )-((float)key.width/16f)), (key.y + getBottomOffset()) - getmCandidateViewHeight(), ((key.x + getLeftOffset() + key.width) +((float)key.width/16f)), (key.y + getBottomOffset()) + key.height, winsize / 8f, winsize / 8f, paint);
                                    renderNode.endRecording();
                                    canvas.drawRenderNode(renderNode);
                                } else {
                                    canvas.drawRoundRect(((key.x + getLeftOffset() )-((float)key.width/16f)), (key.y + getBottomOffset()) - getmCandidateViewHeight(), ((key.x + getLeftOffset() + key.width) +((float)key.width/16f)), (key.y + getBottomOffset()) + key.height, winsize / 8f, winsize / 8f, paint);
                                }

                                
                                // Portrait keys cap text height at the key height. Landscape keys
                                // whose text is taller than 85% of the width are scaled to 85% of
                                // the key height. For example, size 60 with font height 75 on a
                                // 70x100 key gives 60/75*70 = 56.
                                paint.setTextSize(fontSize * getFontScalingFactor());
                                fm = paint.getFontMetrics();
                                float fontheight = fm.bottom - fm.top;
                                if (fontheight > key.height&&(key.height>key.width)) {
                                    float fn = paint.getTextSize() / fontheight;
                                    fontheight = key.height;
                                    paint.setTextSize(fn * fontheight);
                                } else if (fontheight > (key.width * 0.85)&&key.width>key.height) {
                                    float fn = paint.getTextSize() / fontheight;
                                    fontheight = (float) (key.height * 0.85);
                                    paint.setTextSize(fn * fontheight);
                                }
                                String text = key.label.toString();
                                // Labels that match RoughCoder.match are drawn with a leading
                                // no-break space.
                                if (key.label.toString().matches(RoughCoder.match))text = '\u00A0'+key.label.toString();
                                paint.setColor(getPreviewTextColor());
                                float tSize = paint.getTextSize();
                                float tLength = paint.measureText(text);
                                // Scales text to 97% of the key width; size 60 measuring 100 px on
                                // an 80 px key becomes 60/100*77.6 = 46.56.
                                if (tLength > (key.width * 0.97)) {
                                    tSize /= tLength;
                                    tLength = (float) (key.width * 0.97);
                                    paint.setTextSize(tSize *= tLength);
                                }
                                // The height fit runs after the width fit, so the smaller of the
                                // two limits wins; metrics are read again because the size may
                                // have changed.
                                modifyFontSizeBasedOnHeight(key);
                                fm = paint.getFontMetrics();
                                float fontLength = paint.measureText(text);
                                // Centred horizontally on the key. The baseline sits 7/16 of the
                                // candidate height above the key top, and subtracting
                                // (ascent+descent)/2 centres the glyphs on that line; ascent -30
                                // and descent 8 move it down by 11.
                                canvas.drawText(text, key.x + getLeftOffset() + ((key.width - fontLength) / 2), (key.y + getBottomOffset() - ((float) (getmCandidateViewHeight() * 7) / (float) 16)) - ((fm.ascent + fm.descent) / 2), paint);
                            } else {
                                // Keys with an icon or a multi-character label draw the pressed
                                // key drawable over their bounds.
                                keyDrawable.draw(canvas);
    
                               // Multi-character labels use 0.8 of the base size, fitted to 93% of
                               // the key width and then to 95% of the smaller key side.
                               if (key.icon==null&&key.label!=null&&key.label.length()>1) {
                                    
                                    // A decoration can supply a custom text colour;
                                    // ThemeManager.parseColor gets the key text colour as its
                                    // fallback.
                                    if(decorations!=null&&getDecorations().containsKey(""+key.identifier)&&Objects.requireNonNull(getDecorations().get(""+key.identifier)).isUseCustomTextColor()){
                                        paint.setColor(ThemeManager.parseColor(Objects.requireNonNull(decorations.get("" + key.identifier)).getCustomTextColor(),getKeyTextColor()));
                                    }else{
                                        paint.setColor(getKeyTextColor());
                                    }
                                    paint.setTextSize(fontSize * 0.8f * getFontScalingFactor());
                                    float tSize = paint.getTextSize();
                                    float tLength = paint.measureText(key.label.toString());
                                    if (tLength > (key.width * 0.93)) {
                                        tSize /= tLength;
                                        tLength = (float) (key.width * 0.93);
                                        paint.setTextSize(tSize *= tLength);
                                    }
                                    fm = paint.getFontMetrics();
                                    float fontheight = fm.bottom - fm.top;
                                    if (fontheight >( (Math.max(Math.min(key.width, key.height), 1))*0.95)) {
                                        // Text size is scaled by the ratio of the allowed height
                                        // to the font height; size 40 with height 50 on a 40 px
                                        // side gives 40/50*38 = 30.4.
                                        float fn = (float) (paint.getTextSize() / fontheight * (Math.max(Math.min(key.width, key.height), 1) * 0.95));
                                        paint.setTextSize(fn);
                                        fm = paint.getFontMetrics();
                                    } 
                                    float fontLength = paint.measureText(key.label.toString());
                                    canvas.drawText(key.label.toString(), key.x +getLeftOffset()+ ((key.width - fontLength) / 2), (key.y + getBottomOffset()) + ((float) key.height / (float) 2) - ((fm.ascent + fm.descent) / 2), paint);
                                    
                                }
                                
    
                            }
                        }
                    }
                    else if(modifierDrawable!=null){
                        // Modifier-style keys draw the modifier drawable on non-numeric keyboards.
                        // Numeric keyboards use the key drawable with single-character labels
                        // instead.
                        if(!isNumericKeyboard()) {
                            modifierDrawable.setState(key.getCurrentDrawableState());
                            modifierDrawable.setBounds(key.x + getLeftOffset(), getBottomOffset() + key.y, key.x + getLeftOffset() + key.width, getBottomOffset() + key.y + key.height);
                            modifierDrawable.draw(canvas);
                        }else if(keyDrawable!=null){
                            keyDrawable.setState(key.getCurrentDrawableState());
                            keyDrawable.setBounds(key.x + getLeftOffset(), getBottomOffset() + key.y, key.x + getLeftOffset() + key.width, getBottomOffset() + key.y + key.height);
                            keyDrawable.draw(canvas);
                            if (key.icon==null&&key.label!=null&&key.label.length()==1) {
                                if(decorations!=null&&getDecorations().containsKey(""+key.identifier)&&getDecorations().get(""+key.identifier).isUseCustomTextColor()){
                                        paint.setColor(ThemeManager.parseColor(getDecorations().get(""+key.identifier).getCustomTextColor(),getKeyTextColor()));
                                }else{
                                        paint.setColor(getKeyTextColor());
                                }
                                // Single-character labels here are scaled by the key's own font
                                // size modifier, then fitted to 97% of the key width and 90% of
                                // its height.
                                paint.setTextSize(fontSize * key.getFontSizeModifier() * getFontScalingFactor());
                                float tSize = paint.getTextSize();
                                float tLength = paint.measureText(key.label.toString());
                                if (tLength > (key.width * 0.97)) {
                                    tSize /= tLength;
                                    tLength = (float) (key.width * 0.97);
                                    paint.setTextSize(tSize *= tLength);
                                }
                                modifyFontSizeBasedOnHeight(key);
                                fm = paint.getFontMetrics();
                                float fontLength = paint.measureText(key.label.toString());
                                canvas.drawText(key.label.toString(), key.x + getLeftOffset() + ((key.width - fontLength) / 2), (key.y + getBottomOffset()) + ((float) key.height / (float) 2) - ((fm.ascent + fm.descent) / 2), paint);
                            }else if(key.icon!=null&&!key.icon.getBounds().isEmpty()){
                                Rect bounds = key.icon.getBounds();
                                    // Centres the icon's bounds in the key. Math.max clamps the
                                    // gap at 0, so an icon bigger than the key starts at the key's
                                    // top-left corner.
                                    float translateX = (key.x + getLeftOffset()) + ((Math.max(key.width - bounds.width(), 0)) / 2f);
                                    float translateY = (getBottomOffset() + key.y) + ((Math.max(key.height - bounds.height(), 0)) / 2f);
                                
                                // The icon draws at its own bounds, so the canvas is shifted
                                // before the draw and shifted back after, leaving later keys
                                // unaffected.
                                canvas.translate(translateX,translateY);
                                key.icon.draw(canvas);
                                canvas.translate(-translateX,-translateY);
                            }
                        }
                        // Runs in both modifier sub-branches. Multi-character labels are first
                        // fitted to 95% of the smaller side, then to 93% of the width, then to 90%
                        // of the height.
                        if (key.icon==null&&key.label!=null&&key.label.length()>1) {
                            
                            if(decorations!=null&&getDecorations().containsKey(""+key.identifier)&&getDecorations().get(""+key.identifier).isUseCustomTextColor()){
                                paint.setColor(ThemeManager.parseColor(getDecorations().get(""+key.identifier).getCustomTextColor(),getKeyTextColor()));
                            }else{
                                paint.setColor(getKeyTextColor());
                            }
                            paint.setTextSize(fontSize * 0.8f * getFontScalingFactor());
                            fm = paint.getFontMetrics();
                            float fontheight = fm.bottom - fm.top;
                            if (fontheight >( (Math.max(Math.min(key.width, key.height), 1))*0.95)) {
                                float fn = (float) (paint.getTextSize() / fontheight * (Math.max(Math.min(key.width, key.height), 1) * 0.95));
                                paint.setTextSize(fn);
                                fm = paint.getFontMetrics();
                            } 
                            float tSize = paint.getTextSize();
                            float tLength = paint.measureText(key.label.toString());
                            if (tLength > (key.width * 0.93)) {
                                tSize /= tLength;
                                tLength = (float) (key.width * 0.93);
                                paint.setTextSize(tSize *= tLength);
                            }
                            modifyFontSizeBasedOnHeight(key);
                            float fontLength = paint.measureText(key.label.toString());
                            canvas.drawText(key.label.toString(), key.x + getLeftOffset() + ((key.width - fontLength) / 2), (key.y + getBottomOffset()) + ((float) key.height / (float) 2) - ((fm.ascent + fm.descent) / 2), paint);
                            
                        }
                    
                    }
                    // Any pressed key whose icon has non-empty bounds gets the icon centred over
                    // it, after its background.
                    if (key.icon!=null&&!key.icon.getBounds().isEmpty()) {
                                Rect bounds = key.icon.getBounds();
                                    float translateX = (key.x + getLeftOffset()) + ((Math.max(key.width - bounds.width(), 0)) / 2f);
                                    float translateY = (getBottomOffset() + key.y) + ((Math.max(key.height - bounds.height(), 0)) / 2f);
                                canvas.translate(translateX,translateY);
                                key.icon.draw(canvas);
                                canvas.translate(-translateX,-translateY);
                                
                    }
                   }
                   
                } 
                // The bubble text uses 0.67 of the scaled base size, padded by 20 dp in width and
                // height and centred in the view. For example, text 200 px wide at density 2 gives
                // a bubble 240 px wide, with corner radius a quarter of its height.
                if(!getMessage().isEmpty()){
                    String text = getMessage();
                    paint.setTextSize(fontSize * getFontScalingFactor() * 0.67f);
                    float textWidth = paint.measureText(text);
                    fm = paint.getFontMetrics();
                    float textHeight = (fm.bottom - fm.top) + 20 * getResources().getDisplayMetrics().density;
                    float width = textWidth + 20 * getResources().getDisplayMetrics().density;
                    float left = (getWidth()-width)/2;
                    float top = (getHeight()-textHeight)/2;
                    paint.setColor(getPopupPreviewColor());
                    canvas.drawRoundRect(left, top,left+width, top+textHeight, textHeight/4, textHeight/4, paint);
                    paint.setColor(getPreviewTextColor());
                    canvas.drawText(text, (getWidth() - textWidth) / 2f, getHeight() / 2f - ((fm.ascent + fm.descent) / 2), paint);
                }
                // Posting hands the frame to the compositor and releases the lock. An
                // IllegalStateException, thrown when the surface goes away mid-frame, is swallowed
                // and the loop condition checks validity again.
                holder.unlockCanvasAndPost(canvas);
            } catch (IllegalStateException ignored) {
            }
        }
        // Clearing the flag on a normal exit lets a later startAnimation launch a fresh thread.
        setRunning(false);
    }
    
    
    
    

    public int getBackgroundBlurRadius() {
        return backgroundBlurRadius;
    }

    public void setBackgroundBlurRadius(int backgroundBlurRadius) {
        this.backgroundBlurRadius = backgroundBlurRadius;
    }

    /**
     * Checking and then setting running lets repeated calls start only one render thread; the
     * animator is started together with it.
     */
    public void startAnimation() {
        if (!isRunning()) {
            setRunning(true);
            pThread = new Thread(this);
            pThread.start();
            animator.start();
        }
    }


    /**
     * Clearing the flag ends the loop, the interrupt wakes a sleep in waitForSurfaceToBeCreated,
     * and join blocks until run returns. If no thread was ever started, pThread is null, and that
     * exception is swallowed along with interruptions.
     */
    public void stopSurfaceAnimation() {
        try {
            setRunning(false);
            pThread.interrupt();
            pThread.join();
        } catch (Exception ignored) {
        }


    }

}
