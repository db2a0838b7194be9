/*
 * Draws one stroked ring in translucent white sized from the view's measured box. Measurement
 * records a diameter from the width spec and then from the height spec. onDraw centres the circle
 * at half that diameter, so the ring sits in the top-left square whose side is the last size
 * recorded.
 */
package com.fenvomex.ruixin.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.fenvomex.ruixin.util.DisplayUtil;

/**
 * 半透明白色圆环
 */

public class CircleView extends View {

    /**
     * Stroke style for the ring, built by every constructor and built again at the end of each
     * measure pass.
     */
    private Paint paint;
    /**
     * Side length in pixels, taken from the last EXACTLY or AT_MOST spec; it stays 0 until a
     * measure pass sets it.
     */
    private float diameter;
    private Context context;

    public CircleView(Context context) {
        super(context);
        initPaint(context);
    }

    public CircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public CircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    private void initPaint(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Alpha 100 of 255 gives white at roughly 39% opacity.
        paint.setColor(Color.argb(100, 255, 255, 255));
        paint.setStrokeWidth(DisplayUtil.dp2px(context, 1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is pulled in by 1dp, which matches the stroke width, so the stroke's outer
        // edge stays inside the box. Example: diameter 300px with 1dp = 3px gives centre (150,
        // 150) and radius 147.
        canvas.drawCircle(diameter / 2, diameter / 2, (diameter / 2 - DisplayUtil.dp2px(context, 1)), paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getSuggestedMinimumWidth();
        int height = getSuggestedMinimumHeight();
        // measureHeight runs second, so its spec overwrites diameter: an exact 300×200 box ends
        // with diameter 200 and a ring 200px across.
        width = measureWidth(width, widthMeasureSpec);
        height = measureHeight(height, heightMeasureSpec);
        setMeasuredDimension(width, height);
        initPaint(context);
    }

    private int measureWidth(int defaultWidth, int measureSpec) {
        int width = defaultWidth;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // UNSPECIFIED matches neither case, so the suggested minimum width is kept and diameter
        // keeps its previous value.
        switch (specMode) {
            case MeasureSpec.EXACTLY://match_parent , accurate
                width = specSize;
                diameter = specSize;
                break;
            case MeasureSpec.AT_MOST://wrap_content
                width = specSize;
                diameter = specSize;
                break;
        }
        return width;
    }

    private int measureHeight(int defaultHeight, int measureSpec) {
        int height = defaultHeight;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.EXACTLY:
                height = specSize;
                diameter = specSize;
                break;
            case MeasureSpec.AT_MOST:
                height = specSize;
                diameter = specSize;
                break;
        }
        return height;
    }
}
