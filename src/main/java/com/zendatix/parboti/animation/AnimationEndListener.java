/*
 * Callback run after a ParbotiAnimation translate animation finishes, after the menu listener.
 */
package com.zendatix.parboti.animation;

public interface AnimationEndListener {
    void animationEnded();
}
