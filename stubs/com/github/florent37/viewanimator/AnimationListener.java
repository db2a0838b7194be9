// Stand-in for the ViewAnimator library (com.github.florent37:viewanimator), which no registry serves.
package com.github.florent37.viewanimator;

/** Callbacks of an {@link AnimationBuilder} chain. */
public interface AnimationListener {

    /** Called when the animation starts. */
    interface Start {
        void onStart();
    }

    /** Called when the animation ends, including when it is cancelled. */
    interface Stop {
        void onStop();
    }
}
