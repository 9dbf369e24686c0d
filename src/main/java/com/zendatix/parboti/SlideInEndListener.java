package com.zendatix.parboti;

import android.view.View;

import com.zendatix.parboti.animation.AnimationEndListener;

/**
 * Animation-end callback for SlideInRunnable. The target becomes visible only once the slide-in
 * has finished.
 */
class SlideInEndListener implements AnimationEndListener {
    final SlideInRunnable runnable;

    SlideInEndListener(SlideInRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void animationEnded() {
        runnable.target.setVisibility(View.VISIBLE);
        if(runnable.checkId) {
        int currentId = KeyboardView.getPreferences(runnable.keyboardView).getInt("id", 0);
        if(KeyboardView.getListener(runnable.keyboardView)!=null)
            KeyboardView.getPreferences(runnable.keyboardView).getInt("id", 0);
        }

    }
}
