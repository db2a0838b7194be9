/*
 * Draws a horizontal bar, 40dp wide and as tall as the view, filled with a left-to-right gradient
 * of one blue. The forward flag picks which way the gradient fades. Sizes come from onMeasure,
 * which stores viewWidth and viewHeight and then calls init again so the rect and the width-based
 * values use the measured size.
 */
package com.fenvomex.ruixin.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.fenvomex.ruixin.util.DisplayUtil;

public class ScanLoadingView extends View {
    private float viewWidth,viewHeight,gradientWidth,barWidth,stepSpeed,speed,step,posX,posY,segmentWidth;
    private Paint paint;
    private Context context;
    private RectF rect;
    private LinearGradient forwardShader,backwardShader;
    private int startColor,endColor;
    private boolean forward = true;
    private long duration;

    public ScanLoadingView(Context context) {
        super(context);
        init(context);
    }

    public ScanLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScanLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        barWidth = DisplayUtil.dp2px(context,40);
        gradientWidth = barWidth;
        startColor = 0x5599ff;
        // startColor has a zero alpha byte and endColor a full one, so the gradient fades from
        // transparent to opaque blue.
        endColor = 0xff5599ff;

        // Both shaders span x 0 to gradientWidth and clamp, so outside that range they keep the
        // end colors; backwardShader is the same fade reversed.
        forwardShader = new LinearGradient(0,0,gradientWidth,0,startColor,endColor,Shader.TileMode.CLAMP);
        backwardShader = new LinearGradient(0,0,gradientWidth,0,endColor,startColor,Shader.TileMode.CLAMP);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.parseColor("#5599ff"));

        posX = 0;
        posY = 0;
        // Rebuilt from posX 0 on each init, so every onMeasure puts the bar back at the left edge
        // with the current height.
        rect = new RectF(posX,posY,posX+gradientWidth,posY+viewHeight);
        segmentWidth = viewWidth / 3;
        // Two thirds of the width over 100 steps; e.g. a width of 600 gives segmentWidth 200 and
        // stepSpeed 4.
        stepSpeed = (viewWidth / 3 * 2) / 100;
        speed = 6;
        step = 3;
        duration = 8;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(forward) {
            paint.setShader(forwardShader);
        } else {
            paint.setShader(backwardShader);
        }
        canvas.drawRect(rect,paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = getSuggestedMinimumWidth();
        int heightSize = getSuggestedMinimumHeight();

        //记录大小
        widthSize = measureWidth(widthSize, widthMeasureSpec);
        heightSize = measureHeight(heightSize, heightMeasureSpec);

        setMeasuredDimension(widthSize, heightSize);
        // The first init ran with zero sizes from the constructor; this call rebuilds the rect
        // with the measured height.
        init(context);
    }

    private int measureWidth(int defaultSize, int measureSpec) {
        int result = defaultSize;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch(specMode) {
            case MeasureSpec.UNSPECIFIED://未指定尺寸,这种情况不多，一般都是父控件是AdapterView，通过measure方法传入的模式
                result = Math.max(defaultSize, specSize);
                break;
            case MeasureSpec.AT_MOST://上限为父控件剩余空间,当设置为warp_content时为此模式
                // In this mode the content width is a fixed 200dp, and the padding is added to it.
                viewWidth = DisplayUtil.dp2px(context,200);
                result = (int) (viewWidth + getPaddingLeft() + getPaddingRight());
                break;
            case MeasureSpec.EXACTLY://当设置为match_parent或者精确值时为此模式
                viewWidth = specSize;
                // Padding is added on top of the exact size, so the measured width is the spec
                // size plus left and right padding.
                result = (int) (viewWidth + getPaddingLeft() + getPaddingRight());
                break;
        }
        return result;
    }

    //测量view的高度
    private int measureHeight(int defaultSize, int measureSpec) {
        int result = defaultSize;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch(specMode) {
            case MeasureSpec.UNSPECIFIED:
                // With no height limit the content height is 50dp plus padding, but not less than
                // the suggested minimum.
                viewHeight = DisplayUtil.dp2px(context,50);
                result = Math.max(defaultSize, (int) (viewHeight + getPaddingTop() + getPaddingBottom()));
                break;
            case MeasureSpec.AT_MOST:
                viewHeight = DisplayUtil.dp2px(context,50);
                result =  (int) (viewHeight + getPaddingTop() + getPaddingBottom());
                break;
            case MeasureSpec.EXACTLY:
                viewHeight = specSize;
                result =  (int) (viewHeight + getPaddingTop() + getPaddingBottom());
                break;
        }
        return result;
    }
}
