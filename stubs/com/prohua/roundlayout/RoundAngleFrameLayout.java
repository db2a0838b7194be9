// Stand-in for prohua's RoundAngleFrameLayout (com.prohua.roundlayout); no registry serves this library.
package com.prohua.roundlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Plain FrameLayout: the app only binds it by id and toggles its visibility. No corner clipping. */
public class RoundAngleFrameLayout extends FrameLayout {

    public RoundAngleFrameLayout(Context context) {
        super(context);
    }

    public RoundAngleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundAngleFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
