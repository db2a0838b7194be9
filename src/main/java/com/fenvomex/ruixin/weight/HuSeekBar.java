/*
 * Draws a horizontal progress bar as a light grey rounded background with a rounded bar of
 * barColor over it, and lets the user set the bar by touch. The bar's right edge sits at
 * thumbWidth + progress, where progress is a pixel offset along a track of width - thumbWidth, and
 * fraction keeps the same position as a 0..1 share so it survives a size change. onMeasure saves
 * fraction against the old size, stores the new width and height, reruns init, then converts
 * fraction back to pixels. Touch down, move and up each turn the x position into a whole percent
 * of the track, redraw, and report that percent to the SeekListener as start, change or stop.
 */
package com.fenvomex.ruixin.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.fenvomex.ruixin.util.DisplayUtil;
import com.fenvomex.ruixin.util.MathUtil;

/**
 * Description：自定义SeekBar
 */

public class HuSeekBar extends View {
    /**
     * 当前的Context
     */
    private Context context;
    /**
     * 圆角半径
     */
    private int cornerRadius;
    /**
     * 已加载的长度
     */
    private double progress;
    /**
     * Share of the track that is filled, from 0 to 1; it is kept across measure passes because
     * init sets progress back to 0.
     */
    private double fraction;
    private int progressLeft;
    /**
     * 拖动的宽度
     */
    private int thumbWidth;
    /**
     * 填充的高度
     */
    private int innerHeight;
    /**
     * 内容的左边距离起始点
     */
    private int pathLeft;
    /**
     * 内容的上边距离起始点
     */
    private int pathTop;
    /**
     * 内容的宽度
     */
    private int pathWidth;
    /**
     * 内容填充的高度
     */
    private int pathHeight;
    /**
     * 进度条的宽度
     */
    private int width;
    /**
     * 当前SeekBar的高度
     */
    private int height;
    /**
     * 进度条的颜色
     */
    private int barColor;
    /**
     * 画笔
     */
    private Paint progressPaint, backgroundPaint;
    /**
     * Receives the percent from handleDown, handleMove and handleUp; it may stay null, in which
     * case touches only redraw the bar.
     */
    private SeekListener listener;
    /**
     * 绘制路径
     */
    private Path path;
    /**
     * When true, onTouchEvent still consumes every event but moves nothing and reports nothing,
     * which leaves setPosition as the only way to move the bar.
     */
    private boolean noTouch =false;
    public HuSeekBar(Context context) {
        super(context);
        init(context);
    }

    public HuSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HuSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setNotHasTouch(boolean notHasTouch){
        noTouch=notHasTouch;
    }

    /**
     * The paint takes barColor here and again inside init, which onMeasure reruns.
     */
    public void setBarColor(int barColor) {
        this.barColor = barColor;
        progressPaint.setColor(barColor);
        refresh();
    }

    public void setHuSeekBarListener(SeekListener seekListener) {
        listener = seekListener;
    }

    /**
     * 控件初始化
     */
    private void init(Context context) {
        this.context = context;
        cornerRadius = DisplayUtil.dp2px(context, 10);// 圆角半径
        thumbWidth = DisplayUtil.dp2px(context, 20);// 拖动的宽度
        // width and height are 0 when a constructor calls this, so these sizes and the path only
        // take real values once onMeasure calls init after storing the measured size.
        innerHeight = height - cornerRadius * 2;// 加载的高度
        // Because init reruns on every measure pass, progress returns to 0 here and onMeasure
        // then restores it from the kept fraction.
        progress = 0;
        progressLeft = cornerRadius;
        pathWidth = width - cornerRadius * 2 - thumbWidth;
        pathHeight = height - cornerRadius * 2 - DisplayUtil.dp2px(context, 10);
        pathLeft = width / 2 - pathWidth / 2;
        pathTop = height / 2 - pathHeight / 2;

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setDither(true);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(barColor);
        path = new Path();
        path.moveTo(pathLeft, pathTop + pathHeight);
        path.lineTo(pathLeft + pathWidth, pathTop);
        path.lineTo(pathLeft + pathWidth, pathTop + pathHeight);
        path.lineTo(pathLeft, pathTop + pathHeight);
        path.close();
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);// 设置画笔的锯齿效果
        backgroundPaint.setDither(true);// 防抖动
        backgroundPaint.setStyle(Paint.Style.FILL);// 设置画笔风格
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);// 设置画笔头为圆角
        backgroundPaint.setColor(Color.parseColor("#F5F5F5"));// 设置进度区域画笔颜色
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRoundRect(0, 0, width, height, cornerRadius, cornerRadius, backgroundPaint);// 绘制内部背景
        // The bar is never narrower than thumbWidth: at progress 0 it is thumbWidth wide, and at
        // the track maximum of width - thumbWidth it reaches width. With width 360 and thumbWidth
        // 60, progress 120 draws the bar out to 180.
        canvas.drawRoundRect(0, 0, (float) (thumbWidth + progress), height, cornerRadius, cornerRadius, progressPaint);// 绘制加载进度
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This uses the width from the previous pass; on the first pass width is 0, the guard
        // fails, and fraction keeps the value setPosition stored, so a position set before layout
        // is not lost.
        if (width - thumbWidth > 0) fraction = progress / (width - thumbWidth);
        int minWidth = getSuggestedMinimumWidth();// 获取最小宽度
        int minHeight = getSuggestedMinimumHeight();// 获取最小高度
        int w = measureWidth(minWidth, widthMeasureSpec);
        int h = measureHeight(minHeight, heightMeasureSpec);
        setMeasuredDimension(w, h);// 设置当前View的宽高值
        // init sets progress to 0 and recomputes the geometry from the width and height that
        // measureWidth and measureHeight have just stored.
        init(context);
        // Converts the saved share to pixels on the new track: progress 120 on a 300 px track
        // gives fraction 0.4, and a later width of 460 with thumbWidth 60 gives 0.4 × 400 = 160.
        progress = Math.max(0, fraction * (width - thumbWidth));
    }

    /**
     * 测量当前的宽度
     */
    private int measureWidth(int minWidth, int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.EXACTLY:// 明确指定了
                // No case subtracts padding. EXACTLY, AT_MOST and UNSPECIFIED take the spec
                // size unchanged.
                width = specSize;
                Log.i("HuSeekBar", "指定大小:" + width);
                break;
            case MeasureSpec.AT_MOST:// 一般设置为wrap_content
                width = specSize;// 由父控件决定大小
                Log.i("HuSeekBar", "对应 wrap_content:" + specSize);
                break;
            case MeasureSpec.UNSPECIFIED:// 未指定
                width = specSize;
                Log.i("HuSeekBar", "对应 ");
                break;
        }
        return width;
    }

    /**
     * 测量当前View的高度
     */
    private int measureHeight(int minHeight, int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // UNSPECIFIED gets the same fixed height as wrap_content.
        switch (specMode) {
            case MeasureSpec.EXACTLY:// 明确指定了
                // Unlike the width, the height has the vertical padding taken off, and
                // setMeasuredDimension receives this reduced value, so the bar fills the height
                // that is left, starting from the top.
                height = specSize - getPaddingTop() - getPaddingBottom();
                break;
            case MeasureSpec.AT_MOST:// 一般设置为wrap_content
            case MeasureSpec.UNSPECIFIED:
                height = DisplayUtil.dp2px(context, 40);
                break;
        }
        return height;
    }

    /**
     * 设置当前进度条的显示
     *
     * @param progress 百分比进度
     */
    public void setPosition(int progress) {
        // The input is clamped to 0..100 before dividing, so setPosition(150) stores 1.0.
        // onMeasure restores progress from this value, so a call made before the first layout
        // still takes effect.
        this.fraction = Math.max(0, Math.min(progress, 100)) / 100.0;
        // The pixel value is the input times one percent of the track as MathUtil.div gives it;
        // with a 300 px track, setPosition(40) gives 3 × 40 = 120. Before layout the track length
        // is negative, so the clamps below end at -thumbWidth until onMeasure replaces progress
        // from fraction.
        this.progress = MathUtil.div(width - thumbWidth, 100) * progress;
        if (this.progress < 0) this.progress = 0;
        if (this.progress > width - thumbWidth) this.progress = width - thumbWidth;
        invalidate();
    }

    private void refresh() {
        invalidate();
    }

    /**
     * 触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!noTouch){
                    handleDown(event);
                    // Keeps ancestor views from intercepting the move and up events that follow,
                    // so the drag stays with this view.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!noTouch){
                    handleMove(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!noTouch){
                    handleUp(event);
                }
                break;
        }
        // Returning true for every action, even when noTouch is set, keeps this view as the target
        // of the whole gesture.
        return true;
    }

    /**
     * 滑动事件
     */
    private void handleMove(MotionEvent event) {
        Log.i("HuSeekBar", "x:" + event.getX() + " w:" + width);
        // A touch outside 0..width - thumbWidth is clamped to the nearer end of the track.
        double temp = event.getX();
        if (temp < 0) temp = 0;
        if (temp > width - thumbWidth) temp = width - thumbWidth;
        // percent is the x offset divided by one percent of the track, cut to a whole number: on a
        // 300 px track, x = 185 gives 185 / 3 = 61.67, which is reported as 61.
        int percent = (int) MathUtil.div(temp, MathUtil.div(width - thumbWidth, 100));
        if (percent < 0 || percent > 100) return;
        progress = temp;
        if (progress < 0) {
            progress = 0;
            percent = 0;
        }
        if (progress > width - thumbWidth) {
            progress = width - thumbWidth;
            percent = 100;
        }
        // Truncation makes the last few pixels read 99 (x = 298 on a 300 px track gives 99.33), so
        // 99 is raised to 100 to let a drag to the end report full.
        if (percent == 99) percent = 100;
        Log.i("HuSeekBar", "百分之" + percent);
        if (null != listener) {
            listener.onProgressChanged(percent);
        }
        refresh();
    }

    /**
     * 按下事件
     */
    private void handleDown(MotionEvent event) {
        Log.i("HuSeekBar", "x:" + event.getX() + " w:" + width);
        // Unlike move and up, a press outside the track is ignored, not clamped: pressing within
        // the last thumbWidth pixels leaves progress unchanged and sends no onStartTrackingTouch,
        // though the moves that follow still update the bar.
        if (event.getX() < 0) return;
        if (event.getX() > width - thumbWidth) return;
        double temp = event.getX();
        int percent = (int) MathUtil.div(temp, MathUtil.div(width - thumbWidth, 100));
        if (percent < 0 || percent > 100) return;
        progress = temp;
        if (progress < 0) {
            progress = 0;
            percent = 0;
        }
        if (progress > width - thumbWidth) {
            progress = width - thumbWidth;
            percent = 100;
        }
        if (percent == 99) percent = 100;
        Log.i("HuSeekBar", "百分之" + percent);
        if (null != listener) {
            listener.onStartTrackingTouch(percent);
        }
        refresh();
    }

    /**
     * 抬起事件
     */
    private void handleUp(MotionEvent event) {
        Log.i("HuSeekBar", "x:" + event.getX() + " w:" + width);
        double temp = event.getX();
        if (temp < 0) temp = 0;
        if (temp > width - thumbWidth) temp = width - thumbWidth;
        int percent = (int) MathUtil.div(temp, MathUtil.div(width - thumbWidth, 100));
        if (percent < 0 || percent > 100) return;
        progress = temp;
        if (progress < 0) {
            progress = 0;
            percent = 0;
        }
        if (progress > width - thumbWidth) {
            progress = width - thumbWidth;
            percent = 100;
        }
        if (percent == 99) percent = 100;
        Log.i("HuSeekBar", "百分之" + percent);
        if (null != listener) {
            // Up repeats the move calculation, so the final percent reaches the listener through
            // onStopTrackingTouch even when no move event came before it.
            listener.onStopTrackingTouch(percent);
        }
        refresh();
    }

    /**
     * Description：回调
     */

    public interface SeekListener {
        /**
         * Each callback receives a whole percent from 0 to 100 taken from the touch x position;
         * setPosition calls none of them.
         */
        void onProgressChanged(int progress);

        void onStartTrackingTouch(int progress);

        void onStopTrackingTouch(int progress);
    }
}
