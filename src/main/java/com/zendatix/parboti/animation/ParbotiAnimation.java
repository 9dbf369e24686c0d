/*
 * Runs the app's view animations from static methods and keeps their shared state in static
 * fields. Four translate methods slide a view in or out, vertically by its own height or
 * horizontally by its own width. Each remembers its view in last_view, so a later call can pass
 * null to reuse it. animate spins a menu view one full turn; when the turn ends, it flips the
 * menu-open flag and tells the single MenuShowStateListener and every registered
 * MenuStateListener. Because all of this state is static, every caller in the process shares it.
 */
package com.zendatix.parboti.animation;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import java.util.Collection;
import java.util.HashMap;

public class ParbotiAnimation {
    /**
     * Holds one MenuStateListener per key class: registering again with the same class replaces
     * the earlier listener, and the map's iteration order is unspecified.
     */
    private static HashMap<Class, MenuStateListener> menu_state_listener_map = new HashMap<>();
    /**
     * The most recently built translate animation; each translate method overwrites it.
     */
    private static TranslateAnimation translateAnimation;
    /**
     * The four translate methods reuse last_view when they receive null, and animate reuses
     * last_menu_view the same way.
     */
    private static View last_view, last_menu_view;
    private static RotateAnimation animation;
    /**
     * Menu-open state, flipped only at the end of each animate rotation.
     */
    private static boolean menu_opened;
    /**
     * The single listener told when a translate animation ends and told by animate to show or hide
     * the menu; setMenuListener replaces it.
     */
    private static MenuShowStateListener listener;
    /**
     * The rotation range used by animate: 0 to 360 is one full turn, so the view ends at its
     * starting angle.
     */
    private static float start_degree = 0, end_degree = 360;
    private static View input_view;

    /**
     * Slides the view up into place: it starts offset down by its own height and ends at its
     * laid-out position. For example, a view 200px tall moves from +200 to 0 over the given number
     * of milliseconds. The view is made visible first, and at the end toolbarMenuIsOpened and then
     * endListener are called.
     */
    public static void showAnimation(View view, long duration, AnimationEndListener endListener) {
        // Choose the target: a null view falls back to the remembered one, and any other view
        // becomes the new remembered one; if both are null, there is nothing to animate and the
        // method returns.
        if (view == null && last_view != null) {
            view = last_view;
        } else {
            if (last_view == null && view == null) {
                return;
            }
            last_view = view;
        }
        last_view.setVisibility(View.VISIBLE);
        // getHeight is read now, so the view should already be laid out; a height of 0 produces no
        // visible motion.
        translateAnimation = new TranslateAnimation(0, 0, last_view.getHeight(), 0);
        // fillAfter keeps the final offset applied after the animation ends instead of snapping
        // back.
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(duration);
        translateAnimation.setRepeatCount(0);
        translateAnimation.setRepeatMode(Animation.RESTART);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                last_view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null) {
                    listener.toolbarMenuIsOpened();
                }
                if (endListener != null) {
                    endListener.animationEnded();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        last_view.startAnimation(translateAnimation);
    }

    /**
     * The reverse of showAnimation: moves the view from its position down by its own height, then
     * sets it GONE and calls toolbarMenuIsHidden and endListener. The null fallback is the same as
     * in showAnimation.
     */
    public static void hideAnimation(View view, long duration, AnimationEndListener endListener) {
        if (view == null && last_view != null) {
            view = last_view;
        } else {
            if (last_view == null && view == null) {
                return;
            }
            last_view = view;
        }
        translateAnimation = new TranslateAnimation(0, 0, 0, last_view.getHeight());
        // Captured now so the end callback hides this view even if a later call changes last_view
        // before the callback runs.
        final View hidden_view = last_view;
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(duration);
        translateAnimation.setRepeatCount(0);
        translateAnimation.setRepeatMode(Animation.RESTART);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hidden_view.setVisibility(View.GONE);
                if (listener != null) {
                    listener.toolbarMenuIsHidden();
                }
                if (endListener != null) {
                    endListener.animationEnded();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        last_view.startAnimation(translateAnimation);
    }

    /**
     * Slides the view in from the right: it starts offset by its own width and ends at 0, so a
     * view 300px wide moves from +300 to 0. It ends with toolbarMenuIsOpened and endListener, with
     * the same null fallback as showAnimation.
     */
    public static void slideInAnimation(View view, long duration, AnimationEndListener endListener) {
        if (view == null && last_view != null) {
            view = last_view;
        } else {
            if (last_view == null && view == null) {
                return;
            }
            last_view = view;
        }
        translateAnimation = new TranslateAnimation(last_view.getWidth(), 0, 0, 0);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(duration);
        translateAnimation.setRepeatCount(0);
        translateAnimation.setRepeatMode(Animation.RESTART);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // getLastView is read when the callback runs, so it acts on whatever last_view
                // holds at that moment.
                getLastView().setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                getLastView().setVisibility(View.VISIBLE);
                if (listener != null) {
                    listener.toolbarMenuIsOpened();
                }
                if (endListener != null) {
                    endListener.animationEnded();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        last_view.startAnimation(translateAnimation);
    }

    /**
     * Slides the view out to the left, from 0 to minus its own width. Unlike hideAnimation, it
     * leaves the view VISIBLE at the end; fillAfter keeps it drawn shifted left by its full width.
     * It ends with toolbarMenuIsHidden and endListener.
     */
    public static void slideOutAnimation(View view, long duration, AnimationEndListener endListener) {
        if (view == null && last_view != null) {
            view = last_view;
        } else {
            if (last_view == null && view == null) {
                return;
            }
            last_view = view;
        }
        translateAnimation = new TranslateAnimation(0, -last_view.getWidth(), 0, 0);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(duration);
        translateAnimation.setRepeatCount(0);
        translateAnimation.setRepeatMode(Animation.RESTART);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                getLastView().setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                getLastView().setVisibility(View.VISIBLE);
                if (listener != null) {
                    listener.toolbarMenuIsHidden();
                }
                if (endListener != null) {
                    endListener.animationEnded();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        last_view.startAnimation(translateAnimation);
    }

    /**
     * Rotates the menu view from start_degree to end_degree about its pivot, easing in and out,
     * and remembers it in last_menu_view so that null reuses it. State changes only when the
     * rotation ends.
     */
    public static void animate(View view, long duration) {
        if (view == null && last_menu_view != null) {
            view = last_menu_view;
        } else {
            if (last_menu_view == null && view == null) {
                return;
            }
            last_menu_view = view;
        }
        int[] points = new int[2];
        last_menu_view.getLocationInWindow(points);
        // This constructor takes an absolute pivot in the view's own pixels; getPivotX and
        // getPivotY default to the view's centre unless they have been set. After the fallback
        // above, view and last_menu_view refer to the same object.
        animation = new RotateAnimation(start_degree, end_degree,
                view.getPivotX(),
                last_menu_view.getPivotY());
        animation.setDuration(duration);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setFillAfter(true);
        animation.setRepeatCount(0);
        animation.setRepeatMode(Animation.RESTART);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The flag is flipped first so every listener below sees the new state. For
                // example, if the menu was closed, it is now open, which leads to showMenu, then
                // changeMenuIcon, then menuState(true) on each registered listener; the next
                // rotation reverses this.
                setMenuOpened(!isMenuOpenFlag());
                if (getShowStateListener() != null) {
                    if (!isMenuOpenFlag()) {
                        getShowStateListener().hideMenu();
                    } else {
                        getShowStateListener().showMenu();
                    }
                    getShowStateListener().changeMenuIcon();
                }
                // Null entries in the map are skipped.
                for (MenuStateListener listener : (Collection<MenuStateListener>) getMenuStateListeners().values()) {
                    if (listener != null)
                        listener.menuState(isMenuOpenFlag());
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        last_menu_view.startAnimation(animation);
    }

    /**
     * Package-private accessors that the anonymous animation listeners in this class use.
     */
    static View getLastView() {
        return last_view;
    }

    static MenuShowStateListener getShowStateListener() {
        return listener;
    }

    static boolean isMenuOpenFlag() {
        return menu_opened;
    }

    static void setMenuOpened(boolean isOpen) {
        menu_opened = isOpen;
    }

    /**
     * A caller class keeps at most one listener; a null listener is stored but skipped when
     * notifying.
     */
    public static void addMenuStateListener(Class cls, MenuStateListener listener) {
        menu_state_listener_map.put(cls, listener);
    }

    static HashMap getMenuStateListeners() {
        return menu_state_listener_map;
    }

    /**
     * Public read of the flag that animate flips; it changes when a rotation finishes, not when
     * one starts.
     */
    public static boolean isMenuOpened() {
        return menu_opened;
    }

    public static MenuShowStateListener getMenuListener() {
        return listener;
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks from the translate methods
     * and animate.
     */
    public static void setMenuListener(MenuShowStateListener listener) {
        ParbotiAnimation.listener = listener;
    }

}
