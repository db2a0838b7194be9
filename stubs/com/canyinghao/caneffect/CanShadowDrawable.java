// Stand-in for CanEffect's CanShadowDrawable (com.canyinghao.caneffect), which no registry serves: a rounded rect on a plain shadow band.
package com.canyinghao.caneffect;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.view.View;

public class CanShadowDrawable extends android.graphics.drawable.Drawable {
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float radius;
    private final float shadowRange;

    private CanShadowDrawable(float radius, float shadowRange, int shadowColor, int bgColor) {
        this.radius = radius;
        this.shadowRange = shadowRange;
        shadowPaint.setColor(shadowColor);
        bgPaint.setColor(bgColor);
    }

    @Override
    public void draw(Canvas canvas) {
        rect.set(getBounds());
        canvas.drawRoundRect(rect, radius + shadowRange, radius + shadowRange, shadowPaint);
        rect.inset(shadowRange, shadowRange);
        canvas.drawRoundRect(rect, radius, radius, bgPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        shadowPaint.setAlpha(alpha);
        bgPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        shadowPaint.setColorFilter(colorFilter);
        bgPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        private final View view;
        private float radius;
        private float shadowRange;
        private int shadowColor;
        private int bgColor;

        private Builder(View view) {
            this.view = view;
        }

        public static Builder on(View view) {
            return new Builder(view);
        }

        public Builder radius(float radius) {
            this.radius = radius;
            return this;
        }

        public Builder shadowRange(float shadowRange) {
            this.shadowRange = shadowRange;
            return this;
        }

        public Builder shadowColor(int shadowColor) {
            this.shadowColor = shadowColor;
            return this;
        }

        public Builder bgColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        /** Builds the drawable and sets it as the view's background. */
        public CanShadowDrawable create() {
            CanShadowDrawable drawable = new CanShadowDrawable(radius, shadowRange, shadowColor, bgColor);
            view.setBackground(drawable);
            return drawable;
        }
    }
}
