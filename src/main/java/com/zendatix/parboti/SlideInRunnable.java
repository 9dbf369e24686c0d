/*
 * Runnable that starts the slide-in animation on its target view, passing 150 and a
 * SlideInEndListener built from itself. That listener reveals the target once the animation ends.
 */
package com.zendatix.parboti;

import android.view.View;

import com.zendatix.parboti.animation.ParbotiAnimation;

class SlideInRunnable implements Runnable {
    final View target;
    final boolean checkId;
    final KeyboardView keyboardView;

    SlideInRunnable(KeyboardView keyboardView, View target, boolean checkId) {
        this.keyboardView=keyboardView;
        this.target = target;
        this.checkId = checkId;
    }

    @Override
    public void run() {

        ParbotiAnimation.slideInAnimation(target, 150, new SlideInEndListener(this));
    }

}
