/*
 * Draws a vertical level gauge and lets the user set its level by dragging. The gauge is a rounded
 * track with a round bulb at the bottom, filled from the bottom up to a moving top edge. Sizes
 * come from onMeasure, which stores viewWidth and viewHeight and then calls init again so every
 * rect matches the measured size. setProgress, setProgressNow and dragProgress all move
 * progressRect.top within the track height, viewHeight - 2 * viewWidth. Drags pass only while
 * haveTurn is true and report a 0–100 value through ProgressListener.
 */
package com.fenvomex.ruixin.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.fenvomex.ruixin.util.DisplayUtil;
import com.fenvomex.ruixin.util.MathUtil;

public class LineProgressView extends View {
    /**
     * fillPaint draws the track shell inside an offscreen layer; yellowPaint fills the bulb and
     * the level; tickPaint draws the white tick marks.
     */
    private Paint fillPaint,yellowPaint,tickPaint,highlightPaint;
    /**
     * innerRect is the track body, bottomRect the bulb, progressRect the filled level whose top is
     * the level edge, and tickRect a reusable 1dp bar moved down for each tick.
     */
    private RectF fullRect,innerRect,bottomRect,progressRect,upperRect,tickRect;
    private Context context;
    /**
     * progress holds the filled amount after setProgress, but holds the touch y of the level edge
     * after dragProgress.
     */
    private float viewWidth,viewHeight,progress = 50;
    private Xfermode fillXfermode,progressXfermode;
    private int tickCount = 0;//白色刻度线的数量
    private PorterDuff.Mode fillMode = PorterDuff.Mode.DST_OUT,progressMode = PorterDuff.Mode.SRC_IN;
    private ProgressListener progressListener;
    /**
     * While false, touches are still consumed but dragProgress changes nothing and the listener is
     * not called.
     */
    public boolean haveTurn = false;

    public interface ProgressListener {
        /**
         * @param progress 当前进度
         */
        void onProgress(int progress);
    }

    public void setHaveTurn(boolean data){
        haveTurn = data;
    }

    public LineProgressView(Context context) {
        super(context);
        init(context);
    }

    public LineProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LineProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Builds every rect from viewWidth and viewHeight. From the constructors both are still 0, so
     * onMeasure calls this again to size the rects. Each call replaces progressRect, keeping the
     * top it already had (the progress field on the first call).
     */
    private void init(Context context){
        this.context = context;
        //填充rect的画笔
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setColor(Color.argb(255,255,200,100));
        //填充progressRect的画笔
        if (yellowPaint == null) {
            yellowPaint = new Paint();
            yellowPaint.setAntiAlias(true);
            yellowPaint.setDither(true);
            yellowPaint.setStyle(Paint.Style.FILL);
            yellowPaint.setStrokeCap(Paint.Cap.ROUND);
            yellowPaint.setColor(Color.argb(255,255,230,70));
        }
        //白色刻度的画笔
        tickPaint = new Paint();
        tickPaint.setAntiAlias(true);
        tickPaint.setDither(true);
        tickPaint.setStyle(Paint.Style.FILL);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        tickPaint.setColor(Color.argb(220,255,255,255));
        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(true);
        highlightPaint.setDither(true);
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setStrokeCap(Paint.Cap.ROUND);
        highlightPaint.setColor(Color.argb(220,255,255,255));
        //整个画布里的填充内容
        fullRect = new RectF(0,0,viewWidth,viewHeight);
        //内部部分
        innerRect = new RectF(10,0,viewWidth-10,viewHeight - viewWidth/2);
        //底部
        bottomRect = new RectF(0,viewHeight - viewWidth,viewWidth,viewHeight);
        //进度部分
        progressRect = new RectF(10,progressRect == null ? progress : progressRect.top,viewWidth-10,viewHeight);
        //上面的部分
        upperRect = new RectF(0,progress,viewWidth,viewHeight);
        //刻度部分
        tickRect = new RectF(10,20,viewWidth / 3 +10,DisplayUtil.dp2px(context,1)+20);
        //模式设置
        fillXfermode = new PorterDuffXfermode(fillMode);
        progressXfermode = new PorterDuffXfermode(progressMode);
    }

    /**
     * The color is applied on the next layout pass, and the listener removes itself so it runs
     * only once; a color above 100 only sets a local value and does not change the paint.
     */
    public void setColor(final int color){
        this.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int color1 = 0;
                if (color > 100){
                    color1 = 100;
                }
                yellowPaint.setColor(color);
                invalidate();
                removeOnLayoutChangeListener(this);
            }
        });

    }

    /**
     * Deferred to the next layout pass so viewWidth and viewHeight are measured before the track
     * height is used; the listener runs once, then removes itself.
     */
    public void setProgress(final int value){
        Log.i("进度",""+value);
        this.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The level edge is the track height minus value steps of MathUtil.div(track, 100,
                // 2); e.g. track 800 and a step of 8 give, for value 25, progress 200 and top 600.
                progress = (float) (value * MathUtil.div(viewHeight-viewWidth*2,100,2));
                progressRect.top = (viewHeight-viewWidth*2) - progress;
                Log.i("进度",""+progressRect.top);
                invalidate();
                removeOnLayoutChangeListener(this);
            }
        });
    }
    //直接设置进度
    public void setProgressNow(final int value){
        // Uses the current sizes right away, so it is meant for a view that has already been
        // measured.
        progress = (float) (value * MathUtil.div(viewHeight-viewWidth*2,100,2));
        progressRect.top = (viewHeight-viewWidth*2) - progress;
        invalidate();
    }

    public void setProgressListen(ProgressListener listen){
        this.progressListener = listen;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The shell is composed in its own layer so the DST_OUT pass below removes pixels only
        // from the track, not from whatever is already on the canvas.
        int layer = canvas.saveLayer(fullRect,fillPaint);
        //画内部矩形
        canvas.drawRoundRect(innerRect,viewWidth/2,viewWidth/2,fillPaint);
        // DST_OUT clears the part of the track that overlaps the bulb circle, so the bulb drawn
        // next is not blended with the track color.
        fillPaint.setXfermode(fillXfermode);
        //挖去底部矩形
        canvas.drawRoundRect(bottomRect,viewWidth/2,viewWidth/2,fillPaint);
        fillPaint.setXfermode(null);
        canvas.restoreToCount(layer);

        // Drawn after the layer is restored, so the bulb and level sit on top of the cut-out shell
        // in yellowPaint's color.
        canvas.drawRoundRect(bottomRect,viewWidth/2,viewWidth/2,yellowPaint);
        canvas.drawRoundRect(progressRect,viewWidth/2,viewWidth/2,yellowPaint);

        //画白色刻度
        for (int i = 0;i <tickCount;i++){
            // Ticks start 10dp from the top and repeat every 10dp, each 1dp tall and a third of
            // the width wide; tickRect is changed in place on every frame.
            tickRect.top = DisplayUtil.dp2px(context,10) + DisplayUtil.dp2px(context,10)*i;
            tickRect.bottom =  DisplayUtil.dp2px(context,10) + DisplayUtil.dp2px(context,10)*i + DisplayUtil.dp2px(context,1);
            canvas.drawRect(tickRect,tickPaint);
        }
    }

    /**
     * Takes the touch y as the new fill top, clamped to 0..track height, then reports a
     * percentage of the track above it, the inverse of setProgressNow. Example: height 1000, width
     * 100, y 400: (800-400)/8 reports 50.
     */
    private void dragProgress(MotionEvent event){
        if(haveTurn) {
        if (event.getY() >= 0 && event.getY() <= (viewHeight - viewWidth * 2)) {
            progress = event.getY();
            progressRect.top = progress;
            invalidate();
        }
        if (event.getY() <= 0) {
            progress = 0;
            progressRect.top = progress;
            invalidate();
        }
        if (event.getY() >= (viewHeight - viewWidth * 2)) {
            progress = (viewHeight - viewWidth * 2);
            progressRect.top = progress;
            invalidate();
        }

        if (progressListener != null) {
            // Runs on every DOWN and MOVE event while haveTurn is true, even when the clamped edge
            // did not move.
            int nowProgress = (int) MathUtil.div(viewHeight - viewWidth * 2 - progress, MathUtil.div((viewHeight - viewWidth * 2), 100, 2), 2);
            progressListener.onProgress(nowProgress);
        }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stops a scrolling parent from taking over the gesture, so vertical drags keep reaching
        // this view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) getParent().requestDisallowInterceptTouchEvent(true);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                dragProgress(event);
                break;
        }
        // Returning true for every action keeps MOVE events coming after DOWN.
        return true;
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
        // Rebuilds the rects with the sizes just stored by measureWidth and measureHeight.
        init(context);
    }

    private int measureWidth(int defaultSize, int measureSpec) {
        int result = defaultSize;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch(specMode) {
            case MeasureSpec.UNSPECIFIED://未指定尺寸,这种情况不多，一般都是父控件是AdapterView，通过measure方法传入的模式
                // In this mode viewWidth is not set, so it keeps its earlier value, or 0 on the
                // first pass.
                result = Math.max(defaultSize, specSize);
                break;
            case MeasureSpec.AT_MOST://上限为父控件剩余空间,当设置为warp_content时为此模式
                // wrap_content gives a fixed 210dp content width, with padding added on top.
                viewWidth = DisplayUtil.dp2px(context,210);
                result = (int) (viewWidth + getPaddingLeft() + getPaddingRight());
                break;
            case MeasureSpec.EXACTLY://当设置为match_parent或者精确值时为此模式
                result = specSize;
                viewWidth = result;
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
                result = Math.max(defaultSize, specSize);
                break;
            case MeasureSpec.AT_MOST:
                viewHeight = DisplayUtil.dp2px(context,210);
                result =  (int) (viewHeight + getPaddingTop() + getPaddingBottom());
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                viewHeight = result;
                // Tick marks are counted only for an exact height: one per 10dp, e.g. about 40 for
                // a 400dp view; in the other modes tickCount keeps its last value, 0 at first.
                tickCount = (int)MathUtil.div((double) viewHeight,(double) DisplayUtil.dp2px(context,10),2);
                break;
        }

        return result;
    }
}
