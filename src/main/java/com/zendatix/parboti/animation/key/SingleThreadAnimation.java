/*
 * Adapts a duration-based base animation to an AnimationPlayer. Start and finish hooks are relayed
 * as animationStarted and animationStopped, and each progress value passes through the selected
 * easing curve before reaching animationUpdate, together with the index of the current loop.
 * Linear easing is the default.
 */
package com.zendatix.parboti.animation.key;

public class SingleThreadAnimation extends BaseAnimation {

    private final double mDoubleFactor = 2.0;
    private final float mFactor = 1.0f;
    /**
     * Index of the loop in progress, recorded at each loop start and sent with every progress
     * update.
     */
    private long loopCount = 0;
    private AnimationInterpolator interpolator = AnimationInterpolator.LINEAR_INTERPOLATOR;

    public interface AnimationStoppedListener {
        void animationStopped();
    }

    private AnimationPlayer animationPlayer;

    public SingleThreadAnimation(int duration, AnimationPlayer animationPlayer) {
        super(duration);
        this.animationPlayer = animationPlayer;
    }

    @Override
    public void onStart() {
        if (this.animationPlayer != null) this.animationPlayer.animationStarted();
    }

    @Override
    protected void onLoopStart(int currentLoop) {
        super.onLoopStart(currentLoop);
        loopCount = currentLoop;
    }

    /**
     * Runs the base finish logic first, then tells the player that the animation stopped.
     */
    @Override
    public void onFinish() {
        super.onFinish();
        if (this.animationPlayer != null) this.animationPlayer.animationStopped();
    }

    /**
     * Values outside the named curves, LINEAR included, reach the player unchanged.
     */
    @Override
    protected void onProgress(float progress) {
        if (this.animationPlayer != null) {
            switch (getInterpolator()) {
                case CYCLE_INTERPOLATOR:
                    this.animationPlayer.animationUpdate(getCycleInterpolation(progress), loopCount);
                    break;
                case BOUNCE_INTERPOLATOR:
                    this.animationPlayer.animationUpdate(getBounceInterpolation(progress), loopCount);
                    break;
                case ACCELERATE_INTERPOLATOR:
                    this.animationPlayer.animationUpdate(getAccelerateInterpolation(progress), loopCount);
                    break;
                case DECELERATE_INTERPOLATOR:
                    this.animationPlayer.animationUpdate(getDecelerateInterpolation(progress), loopCount);
                    break;
                case ACCELERATE_DECELERATE_INTERPOLATOR:
                    this.animationPlayer.animationUpdate(getAccelerateDecelerateInterpolation(progress), loopCount);
                    break;
                default:
                    this.animationPlayer.animationUpdate(progress, loopCount);
                    break;
            }
        }
    }

    /**
     * Gives the same mapping as onProgress, for callers that need an eased value without notifying
     * the player.
     */
    public float getInterpolatedValue(float input) {
        switch (getInterpolator()) {
            case LINEAR_INTERPOLATOR:
                return input;
            case CYCLE_INTERPOLATOR:
                return getCycleInterpolation(input);
            case BOUNCE_INTERPOLATOR:
                return getBounceInterpolation(input);
            case ACCELERATE_INTERPOLATOR:
                return getAccelerateInterpolation(input);
            case DECELERATE_INTERPOLATOR:
                return getDecelerateInterpolation(input);
            case ACCELERATE_DECELERATE_INTERPOLATOR:
                return getAccelerateDecelerateInterpolation(input);
            default: return input;
        }
    }

    public void setInterpolator(AnimationInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    /**
     * Two full sine periods over 0..1, so the result swings between -1 and 1 and is 0 at 0, 0.25,
     * 0.5, 0.75 and 1.
     */
    public float getCycleInterpolation(float input) {
        return (float)(Math.sin(4 * mFactor * Math.PI * input));
    }

    /**
     * Input is stretched by 1.1226 and split into four segments, each a parabola 8x² around a
     * shifted origin plus a rising floor of 0, 0.7, 0.9 or 0.95. For input 0.2 the stretched value
     * 0.2245 falls in the first segment and gives about 0.403.
     */
    public float getBounceInterpolation(float input) {
        float value = 1.1226f * input;
        if (value < 0.3535f) {
            return bounce(value);
        } else if (value < 0.7408f) {
            value -= 0.54719f;
            return bounce(value) + 0.7f;
        } else if (value < 0.9644f) {
            value -= 0.8526f;
            return bounce(value) + 0.9f;
        } else {
            value -= 1.0435f;
            return bounce(value) + 0.95f;
        }
    }

    /**
     * Half a cosine wave raised by 0.5: 0 gives 0, 0.5 gives 0.5 and 1 gives 1, slow at both ends
     * and fast in the middle.
     */
    public float getAccelerateDecelerateInterpolation(float input) {
        return (float) (Math.cos((input + 1) * Math.PI) / mDoubleFactor) + 0.5f;
    }

    /**
     * Starts slowly: 0.5 gives 0.25.
     */
    public float getAccelerateInterpolation(float input) {
        return input * input;
    }

    /**
     * Mirror of the accelerate curve, fast at first: 0.5 gives 0.75. KeyAnimation selects this
     * curve, so the key grows quickly and then settles.
     */
    public float getDecelerateInterpolation(float input) {
        float reversedValue = 1.0f - input;
        return 1f - reversedValue * reversedValue;
    }

    private static float bounce(float value) {
        return value * value * 8.0f;
    }

    public AnimationInterpolator getInterpolator() {
        return interpolator;
    }

}
