/*
 * A static helper that builds a new RenderNode with the given debugging name.
 */
package com.zendatix.parboti;

import android.graphics.RenderNode;

public abstract class RenderNodeFactory {

    public static RenderNode createRenderNode(String name) {
        return new RenderNode(name);
    }
}
