/*
 * Draws a horizontal 0–100 seek bar as a thin rounded track with a glowing round thumb, moved by
 * touch or by the position setters. All geometry is zero at construction. Each onMeasure fills in
 * viewWidth, trackMaxWidth, viewHeight and trackHeight through measureWidth and measureHeight,
 * reruns init to rebuild paints and rects around the centred track, and then reapplies the stored
 * position. Touch events go through moveThumb, which clamps the finger to the track and derives
 * position, and the TouchListener hears start, change and stop; setNotPosition moves the thumb
 * without notifying.
 */
package com.fenvomex.ruixin.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenvomex.ruixin.util.DisplayUtil;

public class ExtSeekBar3 extends View {
    private Context context;
    private float viewWidth, viewHeight;  //控件    宽度 高度
    private float trackMaxWidth, trackHeight;  //拖动条   长度 高度
    /**
     * Left and top of the track inside the view, set by init so the track is centred, e.g.
     * viewWidth 480 and trackMaxWidth 400 give offsetX 40.
     */
    private float offsetX, offsetY = 0;  //   横轴偏移值  ， 竖轴偏移值
    private Paint paintFill, thumbPaint, strokePaint, glowPaint;

    private RectF trackRect, progressRect;  //拖动条    圆角矩形   ， 进度条圆角矩形

    /**
     * Copies of trackMaxWidth and trackHeight taken in init; trackWidth / 100 is the number of
     * pixels per position step.
     */
    private float trackWidth, barHeight; //拖动条 宽度 高度
    /**
     * Thumb distance from the track start, in pixels.
     */
    private float progressX = 0;
    private float cornerRadius;
    private float thumbX, thumbY;
    private float thumbSize;

    private TouchListener listener;
    private int position = 0;
    /**
     * Lower clamp for moveThumb, as a position; it is never reassigned in this class, so it stays
     * 0 and the clamp is the track start.
     */
    private int minPosition = 0;

    public ExtSeekBar3(Context context) {
        super(context);
        init(context);
    }

    public ExtSeekBar3(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExtSeekBar3(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs from each constructor while all sizes are still 0, so the paints and rects exist before
     * the first measure, and again from every onMeasure once sizes are known; each run replaces
     * the paints and rects and puts the thumb back at the track start.
     */
    private void init(Context context) {
        this.context = context;
        offsetX = (viewWidth - trackMaxWidth) / 2;
        // offsetY plus half of trackHeight equals viewHeight / 2, so thumbY and the drawn track
        // sit on the view's vertical middle.
        offsetY = (viewHeight - trackHeight) / 2;
        trackWidth = trackMaxWidth;
        barHeight = trackHeight;

        //初始化画笔
        paintFill = new Paint();
        paintFill.setAntiAlias(true);
        paintFill.setDither(true);
        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setStrokeCap(Paint.Cap.ROUND);
        paintFill.setColor(Color.parseColor("#fa6ba0"));

        //初始化画笔
        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setDither(true);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setStrokeCap(Paint.Cap.ROUND);
        thumbPaint.setColor(Color.parseColor("#fa6ba0"));

        //初始化画笔
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setColor(Color.parseColor("#55000000"));

        cornerRadius = 10.0f;
        thumbSize = DisplayUtil.dp2px(context, 10);
        thumbX = offsetX;
        thumbY = offsetY + barHeight / 2;

        //添加一次拖动条字段值
        trackRect = new RectF(offsetX, offsetY + barHeight / 2 - 2, offsetX + trackWidth, offsetY + barHeight / 2 + 2);
        progressRect = new RectF(offsetX, offsetY + barHeight / 2 - 2, offsetX + trackWidth, offsetY + barHeight / 2 + 2);


        // Its shader is replaced on every onDraw to follow the thumb.
        glowPaint = new Paint();
        glowPaint.setAntiAlias(true);
    }


    /**
     * Converts a 0–100 position to pixels along the track and notifies the listener; the value is
     * not range-checked. Example: trackWidth 400 and position 25 give progressX 100 and thumbX
     * offsetX + 100.
     */
    public void setPosition(int position) {
        this.position = position;
        progressX = trackWidth / 100.0f * this.position;
        progressRect.right = offsetX + progressX + thumbSize / 2;
        thumbX = offsetX + progressX;
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this.position);
        }
    }

    /**
     * Same arithmetic as setPosition without the listener call; onMeasure uses it to put the thumb
     * back after init resets it.
     */
    public void setNotPosition(int position) {
        this.position = position;
        progressX = trackWidth / 100.0f * this.position;
        progressRect.right = offsetX + progressX + thumbSize / 2;
        thumbX = offsetX + progressX;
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

        canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, paintFill);
        // The same rect is outlined in translucent black over the fill.
        canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, strokePaint);

        // The gradient is centred on the current thumb, so it is rebuilt on each draw; it fades
        // from grey at the centre to transparent at radius thumbSize + 10.
        RadialGradient pRadialGradient = new RadialGradient(thumbX, thumbY,
                thumbSize + 10, 0xffaaaaaa, Color.TRANSPARENT,
                Shader.TileMode.CLAMP);
        glowPaint.setShader(pRadialGradient);
        //滑块外圈光晕
        canvas.drawCircle(thumbX, thumbY, thumbSize + 14, glowPaint);
        canvas.drawCircle(thumbX, thumbY, thumbSize, thumbPaint);
    }

    /**
     * Turns the touch x into progressX measured from the track start, clamps it, and truncates the
     * ratio to a position. Example: trackWidth 400 and a touch at offsetX + 250 give progressX 250
     * and position 62.
     */
    private void moveThumb(MotionEvent event) {
        progressX = event.getX() - offsetX;
        int x = (int) (trackWidth / 100.0f * minPosition);
        // Inside the track the raw x is kept; at or left of the lower bound it snaps to that
        // bound, and at or past trackMaxWidth it snaps to trackWidth, which init makes equal.
        if (progressX > x && progressX < trackMaxWidth) {
            progressRect.right = offsetX + progressX + thumbSize / 2;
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

        // Inside the track the result is 0–99; only the snapped end gives 100.
        position = (int) ((progressX / trackWidth) * 100);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_CANCEL ends tracking like ACTION_UP; other actions change nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops parents such as scrolling containers from taking the following MOVE
                // events, so a drag stays with the bar.
                getParent().requestDisallowInterceptTouchEvent(true);
                // DOWN jumps the thumb to the finger, so a tap alone sets the position.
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
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onStopTrackingTouch(position);
                }
                break;
        }
        // Consuming every event, including ones not handled above, keeps the rest of the gesture
        // coming to this view.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // init below discards whatever thumb placement was there, so setNotPosition reapplies the
        // stored position without firing a change callback.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int minimumWidth = getSuggestedMinimumWidth();
        int minimumHeight = getSuggestedMinimumHeight();
        setMeasuredDimension(measureWidth(minimumWidth, widthMeasureSpec), measureHeight(minimumHeight, heightMeasureSpec));
        init(context);
        setNotPosition(position);
    }

    /**
     * Returns the measured width and, as a side effect, sets viewWidth and trackMaxWidth, leaving
     * 40dp of the width outside the track. UNSPECIFIED returns the larger of the suggested minimum
     * and the spec size and leaves both fields as they were.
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
                // Caps the content width at 240dp and at what the parent offers after padding; the
                // padding is then added back into the result.
                viewWidth = Math.min(DisplayUtil.dp2px(context, 240), specSize - getPaddingLeft() - getPaddingRight());
                trackMaxWidth = viewWidth - DisplayUtil.dp2px(context, 40);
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
     * Every mode uses a 10dp track; UNSPECIFIED and AT_MOST ask for 50dp plus vertical padding,
     * while EXACTLY uses the spec size as viewHeight so the track centres in the full height.
     */
    private int measureHeight(int size, int measureSpec) {
        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                viewHeight = DisplayUtil.dp2px(context, 50);
                trackHeight = DisplayUtil.dp2px(context, 10);
                result = (int) (viewHeight + getPaddingTop() + getPaddingBottom());
                break;
            case MeasureSpec.AT_MOST:
                viewHeight = DisplayUtil.dp2px(context, 50);
                trackHeight = DisplayUtil.dp2px(context, 10);
                result = (int) (viewHeight + getPaddingTop() + getPaddingBottom());
                break;
            case MeasureSpec.EXACTLY:
                //规定了height 所以就使用xml里的height
                viewHeight = specSize;
                trackHeight = DisplayUtil.dp2px(context, 10);
                result = specSize;
                break;
        }
        return result;
    }

    /**
     * Receives positions from touch: start on DOWN, change on DOWN, MOVE and setPosition, stop on
     * UP or CANCEL.
     */
    public interface TouchListener {
        void onProgressChanged(int progress);

        void onStartTrackingTouch(int progress);

        void onStopTrackingTouch(int progress);
    }
}
