/*
 * Draws a chosen background (a solid color, an unscaled bitmap or a drawable stretched to the
 * view) beneath the children of a LinearLayout, then lets the layout draw as usual. On API 29 and
 * up with a hardware-accelerated canvas, the background is recorded into a RenderNode and replayed
 * on each frame. It is re-recorded only when the view size changes, the node has no display list,
 * or the reload flag has been raised by a setter or by attaching to a window. On API 31 and up, a
 * positive blur radius attaches a blur RenderEffect to that node, and a zero radius clears it.
 * Other canvases get the background drawn directly on every frame.
 */
package com.zendatix.parboti;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RecordingCanvas;
import android.graphics.RenderEffect;
import android.graphics.RenderNode;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;

import java.util.concurrent.atomic.AtomicReference;

@SuppressWarnings("unused")
public class ExtendedLinearLayout extends LinearLayout {
    /**
     * The setters raise the reload flag, but a value stored through the reference a getter returns
     * does not, so the cached node keeps the old background until something else triggers a
     * re-record.
     */
    private final AtomicReference<Bitmap> backgroundImageRef = new AtomicReference<>(null);
    private final AtomicReference<Drawable> backgroundDrawableRef = new AtomicReference<>(null);

    /**
     * Selects which of the three sources draw() paints; a mode whose source is null paints
     * nothing.
     */
    private BackgroundMode mode = BackgroundMode.COLOR;
    private int mBGColor = android.graphics.Color.GRAY;
    private RenderNode renderNode = null;
    private RenderNode blurNode = null;
    /**
     * The same value is passed as the x and y blur radius; any value above zero selects the blur
     * branch in draw(), though the effect itself is only attached on API 31 and up.
     */
    private int backgroundBlurRadius = 0;
    /**
     * Size the node was last recorded at; starting at zero means the first non-empty layout also
     * forces a recording.
     */
    private int lastWidth = 0;
    private int lastHeight = 0;
    /**
     * Starts true so the first hardware-accelerated draw records the node.
     */
    private boolean reloadBackgroundRenderNode = true;

    public ExtendedLinearLayout(Context context) {
        super(context);
        // A ViewGroup marked will-not-draw with no background skips draw(), so this call is needed
        // for the override to run.
        setWillNotDraw(false);
        initRenderNote();
    }

    public ExtendedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        initRenderNote();
    }

    public ExtendedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        initRenderNote();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ExtendedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setWillNotDraw(false);
        initRenderNote();
    }

    /**
     * RenderNode only exists from API 29, so both nodes stay null below it, and draw() checks the
     * same API level before touching them.
     */
    private void initRenderNote() {
        if(android.os.Build.VERSION.SDK_INT >= 29) {
            renderNode = RenderNodeFactory.createRenderNode("test-render");
            blurNode = RenderNodeFactory.createRenderNode("blur-render");
        }
    }

    @Override
    public void draw(Canvas canvas) {
        //draw color using render node
        if (android.os.Build.VERSION.SDK_INT >= 29 && getBackgroundBlurRadius() > 0 && canvas.isHardwareAccelerated()) {
            //use render node
            if((lastHeight != getHeight() || lastWidth != getWidth()) || reloadBackgroundRenderNode || !renderNode.hasDisplayList()) {
                // The flag is cleared and the size saved before recording, so later frames replay
                // the list instead of recording it again.
                reloadBackgroundRenderNode = false;
                lastWidth = getWidth();
                lastHeight = getHeight();

                //perform blur
                if(android.os.Build.VERSION.SDK_INT >= 31) {
                    // MIRROR tiling fills the blurred edges with reflected content rather than
                    // transparency.
                    RenderEffect blurEffect = RenderEffect.createBlurEffect(getBackgroundBlurRadius(), getBackgroundBlurRadius(), Shader.TileMode.MIRROR);
                    renderNode.setRenderEffect(blurEffect);
                }

                //render
                renderNode.setPosition(0, 0, getWidth(), getHeight());
                // Each beginRecording here is closed by the endRecording below, and the commands
                // in between replace the node's previous display list.
                RecordingCanvas renderCanvas = renderNode.beginRecording();
                if(this.getMode() == BackgroundMode.COLOR) {
                    renderCanvas.drawColor(getBGColor());
                }
                else if(this.getMode() == BackgroundMode.BITMAP) {
                    // With no bitmap set, the node is recorded empty and nothing shows behind the
                    // children.
                    if(getBackgroundImageRef().get() != null) {
                        renderCanvas.drawBitmap(getBackgroundImageRef().get(), 0.0F, 0.0F, null);
                    }
                }
                else if(this.getMode() == BackgroundMode.DRAWABLE && getBackgroundDrawableRef().get() != null) {
                    // The bounds match the current view size so the drawable stretches to fill it;
                    // they are set on the shared Drawable object itself.
                    getBackgroundDrawableRef().get().setBounds(0, 0, getWidth(), getHeight());
                    getBackgroundDrawableRef().get().draw(renderCanvas);
                }
                renderNode.endRecording();
            }
            // Runs on every frame, replaying the cached list even when nothing was re-recorded.
            canvas.drawRenderNode(renderNode);
        }
        else if(android.os.Build.VERSION.SDK_INT >= 29 && canvas.isHardwareAccelerated()) {
            //use render node
            if((lastHeight != getHeight() || lastWidth != getWidth()) || reloadBackgroundRenderNode || !renderNode.hasDisplayList()) {
                reloadBackgroundRenderNode = false;
                lastWidth = getWidth();
                lastHeight = getHeight();

                if(android.os.Build.VERSION.SDK_INT >= 31) {
                    // Removes a blur left by the other branch after the radius drops to zero;
                    // setBackgroundBlurRadius raises the reload flag, so this re-record does
                    // happen.
                    renderNode.setRenderEffect(null);
                }

                //render
                renderNode.setPosition(0, 0, getWidth(), getHeight());
                RecordingCanvas renderCanvas = renderNode.beginRecording();
                if(this.getMode() == BackgroundMode.COLOR) {
                    renderCanvas.drawColor(getBGColor());
                }
                else if(this.getMode() == BackgroundMode.BITMAP) {
                    if(getBackgroundImageRef().get() != null) {
                        renderCanvas.drawBitmap(getBackgroundImageRef().get(), 0.0F, 0.0F, null);
                    }
                }
                else if(this.getMode() == BackgroundMode.DRAWABLE && getBackgroundDrawableRef().get() != null) {
                    getBackgroundDrawableRef().get().setBounds(0, 0, getWidth(), getHeight());
                    getBackgroundDrawableRef().get().draw(renderCanvas);
                }
                renderNode.endRecording();
            }
            canvas.drawRenderNode(renderNode);
        }
        else {
            //draw color normally
            if(this.getMode() == BackgroundMode.COLOR) {
                // No caching on this path: the chosen background is painted on each call.
                canvas.drawColor(getBGColor());
            }
            else if(this.getMode() == BackgroundMode.BITMAP) {
                if(getBackgroundImageRef().get() != null) {
                    canvas.drawBitmap(getBackgroundImageRef().get(), 0.0F, 0.0F, null);
                }
            }
            else if(this.getMode() == BackgroundMode.DRAWABLE && getBackgroundDrawableRef().get() != null) {
                getBackgroundDrawableRef().get().setBounds(0, 0, getWidth(), getHeight());
                getBackgroundDrawableRef().get().draw(canvas);
            }
        }
        // Called last so the children draw over the background.
        super.draw(canvas);
    }

    public int getBGColor() {
        return mBGColor;
    }

    /**
     * Get background blur radius
     * @return Blur radius
     */
    public int getBackgroundBlurRadius() {
        return backgroundBlurRadius;
    }

    public AtomicReference<Drawable> getBackgroundDrawableRef() {
        return backgroundDrawableRef;
    }

    public AtomicReference<Bitmap> getBackgroundImageRef() {
        return backgroundImageRef;
    }

    public BackgroundMode getMode() {
        return mode;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Forces a fresh recording on the first draw after attachment.
        reloadBackgroundRenderNode = true;
    }

    /**
     * Each setter only raises the reload flag and calls no invalidate, so the new background
     * appears at the next redraw.
     */
    public void setBGColor(int color) {
        this.mBGColor = color;
        reloadBackgroundRenderNode = true;
    }

    public void setBackgroundBlurRadius(int backgroundBlurRadius) {
        this.backgroundBlurRadius = backgroundBlurRadius;
        reloadBackgroundRenderNode = true;
    }

    public void setBackgroundDrawableRef(Drawable drawable) {
        backgroundDrawableRef.set(drawable);
        reloadBackgroundRenderNode = true;
    }

    public void setBackgroundImageRef(Bitmap bitmap) {
        backgroundImageRef.set(bitmap);
        reloadBackgroundRenderNode = true;
    }

    public void setMode(BackgroundMode backgroundMode) {
        this.mode = backgroundMode;
        reloadBackgroundRenderNode = true;
    }

    public enum BackgroundMode {
        COLOR,
        BITMAP,
        DRAWABLE
    }
}
