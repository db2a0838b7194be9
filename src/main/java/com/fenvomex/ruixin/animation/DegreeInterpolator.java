package com.fenvomex.ruixin.animation;

import android.view.animation.Interpolator;

/**
 * Linear interpolator that also reports each frame's progress as degrees of one full turn
 * (0 to 360). Pass it where a ViewAnimator chain takes an Interpolator; setDegrees runs on
 * every frame while the chain animates.
 */
public abstract class DegreeInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        setDegrees(input * 360f);
        return input;
    }

    public abstract void setDegrees(float degrees);
}
