/*
 * Callback for the slide-in animation started by SlideInRunnable: when the animation ends it makes
 * the runnable's target view visible. When checkId is set, it also reads the keyboard view's
 * stored id preference.
 */
package com.zendatix.parboti;

import android.view.View;

import com.zendatix.parboti.animation.AnimationEndListener;

class SlideInEndListener implements AnimationEndListener {
    final SlideInRunnable runnable;

    SlideInEndListener(SlideInRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void animationEnded() {
        runnable.target.setVisibility(View.VISIBLE);
        if(runnable.checkId) {
        int currentId = runnable.keyboardView.preferences.getInt("id", 0);
        if(runnable.keyboardView.getOnKeyboardActionListener()!=null)
            runnable.keyboardView.preferences.getInt("id", 0);
        }

    }
}
