package com.fenvomex.ruixin.anim;

import android.view.animation.Interpolator;

/**
 * Linear interpolator that reports each frame's progress (0 to 1). Pass it where a ViewAnimator
 * chain takes an Interpolator; onUpdate runs on every frame while the chain animates.
 */
public abstract class AnimUpdateListener implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        onUpdate(input);
        return input;
    }

    public abstract void onUpdate(float value);
}
