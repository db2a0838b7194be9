/*
 * Draws a 0–100 bar as 16 rounded segments of rising height. The segments are first shaded as a
 * background, then drawn again in the progress colour through a clip that reaches the current
 * position. Sizes are zero at construction; every onMeasure sets them through measureWidth and
 * measureHeight and reruns init, which recreates paints and rects but keeps position and
 * clipWidth. Touches go through moveThumb, which clamps the finger to the track and turns it into
 * position and clipWidth, and the TouchListener hears start, change and stop. setPositionInit
 * waits for layout while unmeasured, setPositionSilently skips the listener, and setHaveTouch can
 * turn touch handling off.
 */
package com.fenvomex.ruixin.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenvomex.ruixin.util.DisplayUtil;

public class FengLinSeekBar extends View {
    private Context context;
    private float viewWidth, viewHeight;  //控件    宽度 高度
    private float trackMaxWidth, trackHeight;  //拖动条   长度 高度
    private float offsetX, offsetY = 0;  //   横轴偏移值  ， 竖轴偏移值
    private Paint backgroundPaint, progressPaint, thumbPaint, strokePaint;

    /**
     * A single rect, reshaped for every segment in onDraw.
     */
    private RectF segmentRect, progressRect;  //拖动条  是多个圆角矩形拼接   ， 进度条圆角矩形

    private float trackWidth, barHeight; //进度条 圆角矩形的宽度 高度
    private float progressX = 0;
    private float cornerRadius;
    private float thumbX, thumbY;
    private float thumbWidth;
    /**
     * Width in pixels, from the track start, where segments take the progress colour: trackWidth /
     * 100 × position.
     */
    private float clipWidth = 0;

    private TouchListener listener;
    private int position = 0;
    /**
     * When false, touches are still consumed but change nothing.
     */
    private boolean haveTouch = true;
    /**
     * Lower clamp for moveThumb, as a position; never reassigned here, so it stays 0.
     */
    private int minPosition = 0;


    public FengLinSeekBar(Context context) {
        super(context);
        init(context);
    }

    public FengLinSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FengLinSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Called from the constructors with zero sizes and from every onMeasure. It does not touch
     * position or clipWidth, so the lit width keeps the value computed from the trackWidth in
     * force when it was set.
     */
    private void init(Context context) {
        this.context = context;
        offsetX = (viewWidth - trackMaxWidth) / 2;
        offsetY = (viewHeight - trackHeight) / 2;
        trackWidth = trackMaxWidth;
        barHeight = trackHeight;

        //初始化画笔
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setDither(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setColor(Color.parseColor("#11000000"));

        //初始化画笔
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setDither(true);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#ffaaffff"));

        //初始化画笔
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setColor(Color.parseColor("#55000000"));

        cornerRadius = 10.0f;
        thumbWidth = DisplayUtil.dp2px(context, 8);
        thumbX = offsetX;
        thumbY = offsetY + barHeight / 2;

        // Initial width only; onDraw sets the rect's bounds before each use.
        float w = (trackWidth - 75) / 16;

        //添加一次拖动条字段值  拖动条 是由16个圆角矩形拼接而成
        segmentRect = new RectF(offsetX, offsetY, offsetX + w, offsetY + barHeight);

        //进度条整个矩形空间
        progressRect = new RectF(offsetX, offsetY, offsetX + trackWidth, offsetY + barHeight);

        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
    }


    //布局加载完成后开始监听
    public void setPositionInit(final int position) {
        // trackWidth is 0 until measured, so until then the position is applied on the next layout
        // change and the listener then removes itself; once measured it is applied at once. Unlike
        // setPositionSilently, this notifies the listener, and no range check is made.
        if (trackWidth > 0) {
            setPosition(position);
            return;
        }
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                FengLinSeekBar.this.position = position;
                clipWidth = trackWidth / 100.0f * FengLinSeekBar.this.position;
                float progress = trackWidth / 100.0f;
                progressX = progress * FengLinSeekBar.this.position;
                progressRect.right = offsetX + progressX + thumbWidth / 2;
                thumbX = offsetX + progressX;
                invalidate();
                if (listener != null) {
                    listener.onProgressChanged(FengLinSeekBar.this.position);
                }
                // 注意，监听器只执行一遍就要取消
                removeOnLayoutChangeListener(this);
            }
        });

    }

    /**
     * Sets the clip and thumb from position × trackWidth / 100 and notifies the listener; the
     * value is not range-checked. Example: trackWidth 400 and position 30 give clipWidth 120,
     * lighting the segments left of offsetX + 120.
     */
    public void setPosition(int position) {
        this.position = position;
        progressX = trackWidth / 100.0f * this.position;
        progressRect.right = offsetX + progressX + thumbWidth / 2;
        thumbX = offsetX + progressX;
        clipWidth = trackWidth / 100.0f * this.position;
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this.position);
        }
    }

    /**
     * Same as setPosition without the listener call.
     */
    public void setPositionSilently(int position) {
        this.position = position;
        progressX = trackWidth / 100.0f * this.position;
        progressRect.right = offsetX + progressX + thumbWidth / 2;
        thumbX = offsetX + progressX;
        clipWidth = trackWidth / 100.0f * this.position;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public int getPosition() {
        return position;
    }

    public void setTouchListener(TouchListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 16 segments and 15 gaps of 10 px span the track exactly: 16 × (trackWidth − 150) / 16 +
        // 150 = trackWidth. Every segment ends at the bar's bottom, and each top sits 1 +
        // segmentHeight higher than the last, starting from the middle. Example: barHeight 60
        // gives segmentHeight 0.9375, so segment 0 is 30 px tall and segment 15 about 59 px.
        float segmentWidth = (trackWidth - 150) / 16;
        float segmentHeight = (barHeight / 2 - 15) / 16;
        // First pass: all segments in the background colour.
        for (int i = 0; i < 16; i++) {
            segmentRect.left = offsetX + (10 + segmentWidth) * i;
            segmentRect.right = segmentRect.left + segmentWidth;

            segmentRect.top = offsetY + barHeight / 2 - (1 + segmentHeight) * i;
            segmentRect.bottom = offsetY + barHeight;

            canvas.drawRoundRect(segmentRect, cornerRadius, cornerRadius, backgroundPaint);
        }


        // Second pass repeats the same geometry in the progress colour, clipped at clipWidth so a
        // segment can be partly lit; save and restore keep the clip from reaching later drawing.
        canvas.save();
        canvas.clipRect(offsetX, offsetY, offsetX + clipWidth, offsetY + barHeight);
        for (int i = 0; i < 16; i++) {
            segmentRect.left = offsetX + (10 + segmentWidth) * i;
            segmentRect.right = segmentRect.left + segmentWidth;

            segmentRect.top = offsetY + barHeight / 2 - (1 + segmentHeight) * i;
            segmentRect.bottom = offsetY + barHeight;

            canvas.drawRoundRect(segmentRect, cornerRadius, cornerRadius, progressPaint);
        }
        canvas.restore();


    }


    /**
     * Same clamping as a plain seek bar: raw x inside the track, snapped to the lower bound or to
     * trackWidth outside it.
     */
    private void moveThumb(MotionEvent event) {

        progressX = event.getX() - offsetX;
        int x = (int) (trackWidth / 100.0f * minPosition);
        if (progressX > x && progressX < trackMaxWidth) {
            progressRect.right = offsetX + progressX + thumbWidth / 2;
            thumbX = offsetX + progressX;
        } else if (progressX <= x) {
            progressX = x;
            progressRect.right = x + offsetX;
            thumbX = x + offsetX;
        } else if (progressX >= trackMaxWidth) {
            progressX = trackWidth;
            progressRect.right = offsetX + trackWidth;
            thumbX = offsetX + trackWidth;
        }
        position = (int) ((progressX / trackWidth) * 100);
        // Built from the truncated position, so the lit width moves in whole-percent steps.
        // Example: trackWidth 400 and a touch at offsetX + 250 give position 62 and clipWidth 248.
        clipWidth = trackWidth / 100.0f * position;
        invalidate();
    }

    public void setHaveTouch(boolean haveTouch) {
        this.haveTouch = haveTouch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (haveTouch) {
            // There is no ACTION_CANCEL case, so a cancelled gesture sends no stop callback.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    moveThumb(event);
                    if (listener != null) {
                        listener.onStartTrackingTouch(position);
                        listener.onProgressChanged(position);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveThumb(event);
                    if (listener != null) {
                        listener.onProgressChanged(position);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (listener != null) {
                        listener.onStopTrackingTouch(position);
                    }
                    break;
            }
        }
        // Returns true even when haveTouch is false, so the gesture is still consumed here.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int minimumWidth = getSuggestedMinimumWidth();
        int minimumHeight = getSuggestedMinimumHeight();
        setMeasuredDimension(measureWidth(minimumWidth, widthMeasureSpec), measureHeight(minimumHeight, heightMeasureSpec));
        // Runs on every pass without reapplying position, so thumbX returns to the track start
        // while clipWidth, and with it the drawn fill, keeps its earlier value.
        init(context);
    }

    /**
     * Returns the measured width and sets viewWidth and trackMaxWidth as side effects. AT_MOST
     * uses a fixed 240dp view and 200dp track whatever the parent allows; UNSPECIFIED leaves both
     * fields as they were.
     */
    private int measureWidth(int size, int measureSpec) {
        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = Math.max(size, specSize);
                break;
            case MeasureSpec.AT_MOST:
                viewWidth = DisplayUtil.dp2px(context, 240);
                trackMaxWidth = DisplayUtil.dp2px(context, 200);
                result = (int) (viewWidth + getPaddingLeft() + getPaddingRight());
                break;
            case MeasureSpec.EXACTLY:
                //规定了width 所以就使用xml里的width
                viewWidth = specSize;
                trackMaxWidth = viewWidth - DisplayUtil.dp2px(context, 40);
                result = specSize;
                break;
        }
        return result;
    }

    /**
     * Geometry always uses a 50dp view and a 30dp track; EXACTLY only changes the returned height.
     */
    private int measureHeight(int size, int measureSpec) {
        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                viewHeight = DisplayUtil.dp2px(context, 50);
                trackHeight = DisplayUtil.dp2px(context, 30);
                result = (int) (viewHeight + getPaddingTop() + getPaddingBottom());
                break;
            case MeasureSpec.AT_MOST:
                viewHeight = DisplayUtil.dp2px(context, 50);
                trackHeight = DisplayUtil.dp2px(context, 30);
                result = (int) (viewHeight + getPaddingTop() + getPaddingBottom());
                break;
            case MeasureSpec.EXACTLY:
                //规定了height 所以就使用xml里的height
                viewHeight = DisplayUtil.dp2px(context, 50);
                trackHeight = DisplayUtil.dp2px(context, 30);
                result = specSize;
                break;
        }
        return result;
    }

    /**
     * Receives positions: start and change on DOWN, change on MOVE and on setPosition or
     * setPositionInit, stop on UP.
     */
    public interface TouchListener {
        void onProgressChanged(int progress);

        void onStartTrackingTouch(int progress);

        void onStopTrackingTouch(int progress);
    }
}
