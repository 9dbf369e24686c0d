/*
 * Draws a rounded rectangle as two layers: a stroke outline in color2, then a fill that runs as a
 * vertical linear gradient from color at the top to color1 at the bottom. The corner radius is one
 * eighth of the shorter side, so an 80×40 shape gets a radius of 5.
 */
package com.zendatix.parboti;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.shapes.Shape;

public class GradientRoundShape extends Shape
{
    int color,color1,color2;
    float radius=0;
    
    public GradientRoundShape(int color,int color1,int color2) {
        this.color = color;
        this.color1 = color1;
        this.color2 = color2;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        paint.setAntiAlias(true);
        // Recomputed on every draw from the current size, so the stored field only holds the value
        // from the last draw.
        radius = Math.min(getHeight(),getWidth())/8f;
        paint.setColor(color2);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(new RectF(2,3,getWidth()-2,getHeight()-2),radius,radius,paint);
        paint.setStyle(Paint.Style.FILL);
        // The shader stays set on the caller's paint after draw returns. The fill rectangle sits
        // 0.1 px inside the outline's left, top and right edges.
        paint.setShader(new LinearGradient(0, 0, 0, getHeight(), color, color1, Shader.TileMode.REPEAT));
        canvas.drawRoundRect(new RectF(2.1f,3.1f,getWidth()-2.1f,getHeight()-2),radius,radius,paint);
    }
    
}
