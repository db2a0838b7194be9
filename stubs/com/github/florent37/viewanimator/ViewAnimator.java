// Stand-in for the ViewAnimator library (com.github.florent37:viewanimator), which no registry serves.
package com.github.florent37.viewanimator;

import android.animation.AnimatorSet;
import android.view.View;

/** A running (or ready) animation built by {@link AnimationBuilder}, backed by an {@link AnimatorSet}. */
public class ViewAnimator {

    private final AnimatorSet animatorSet;

    ViewAnimator(AnimatorSet animatorSet) {
        this.animatorSet = animatorSet;
    }

    /** Starts a chain that animates the given views together. */
    public static AnimationBuilder animate(View... views) {
        return new AnimationBuilder(views);
    }

    public ViewAnimator start() {
        animatorSet.start();
        return this;
    }

    /** Cancels the animation; the chain's onStop listener fires. */
    public void cancel() {
        animatorSet.cancel();
    }
}
