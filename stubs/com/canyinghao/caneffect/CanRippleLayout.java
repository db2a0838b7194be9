// Stand-in for CanEffect's CanRippleLayout (com.canyinghao.caneffect), which no registry serves: the ripple is a rounded pressed-state tint.
package com.canyinghao.caneffect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CanRippleLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float corner;
    private boolean touched;

    public CanRippleLayout(Context context) {
        super(context);
        paint.setColor(Color.argb(0x33, 0, 0, 0));
        setWillNotDraw(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            setTouched(true);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setTouched(false);
        }
        return super.dispatchTouchEvent(event);
    }

    private void setTouched(boolean value) {
        if (touched != value) {
            touched = value;
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (touched) {
            rect.set(0, 0, getWidth(), getHeight());
            canvas.drawRoundRect(rect, corner, corner, paint);
        }
    }

    public static class Builder {
        private final View view;
        private float corner;

        private Builder(View view) {
            this.view = view;
        }

        public static Builder on(View view) {
            return new Builder(view);
        }

        public Builder rippleCorner(float corner) {
            this.corner = corner;
            return this;
        }

        /** Kept for the caller; the tint shows at once, without a spreading animation. */
        public Builder rippleSpeed(float speed) {
            return this;
        }

        /** Puts the view inside a CanRippleLayout that takes its place and layout params (once; a second call reuses it). */
        public CanRippleLayout create() {
            if (view.getParent() instanceof CanRippleLayout) {
                CanRippleLayout existing = (CanRippleLayout) view.getParent();
                existing.corner = corner;
                return existing;
            }
            CanRippleLayout layout = new CanRippleLayout(view.getContext());
            layout.corner = corner;
            if (view.getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) view.getParent();
                int index = parent.indexOfChild(view);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                parent.removeView(view);
                parent.addView(layout, index, params);
            }
            layout.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return layout;
        }
    }
}
