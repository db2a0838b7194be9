/*
 * Draws a horizontal 0–100 seek bar as a rounded background track, a rounded progress fill and a
 * round thumb, driven by touch or by the position setters. The constructors run init with zero
 * geometry. onMeasure sets sizes through measureWidth and measureHeight and reruns init on the
 * first pass; after that it reruns init only when the width geometry changes, then restores the
 * position silently. Touch goes through moveThumb, which clamps to the track and derives position,
 * and the TouchListener hears start, change and stop; two setters skip the listener, and one of
 * them waits for the next layout.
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

public class ExtSeekBar4 extends View {
    private Context context;
    private float viewWidth, viewHeight;  //控件    宽度 高度
    private float trackWidth, trackHeight;  //拖动条   长度 高度
    private float offsetX = 0, offsetY = 0;  //   横轴偏移值  ， 竖轴偏移值
    private Paint backgroundPaint, progressPaint, thumbPaint;

    private RectF backgroundRect, progressRect;  //拖动条    圆角矩形   ， 进度条圆角矩形

    /**
     * usableWidth is trackWidth as it was at the last init; onMeasure compares the two to tell
     * whether measureWidth produced a new width since then.
     */
    private float usableWidth, barHeight; //拖动条 宽度 高度
    private float progressX = 0;
    private float cornerRadius;
    private float thumbX, thumbY;
    /**
     * Fixed at 36 px, not scaled by density; half of it is added to the fill's right edge so the
     * fill reaches under the thumb.
     */
    private float thumbRadius;

    private TouchListener listener;
    private int position = 0;
    /**
     * Lets onMeasure run init once on the first pass. Later passes rebuild the rects only when the
     * width geometry changes, and keep the current position.
     */
    private boolean initialized = false;

    public ExtSeekBar4(Context context) {
        super(context);
        init(context);
    }

    public ExtSeekBar4(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExtSeekBar4(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Rebuilds offsets, paints, thumb point and both rects from the sizes measured so far, and
     * keeps position.
     */
    private void init(Context context) {
        this.context = context;
        // Centres the track, e.g. viewWidth 360 and trackWidth 280 give offsetX 40.
        offsetX = (viewWidth - trackWidth) / 2;
        offsetY = (viewHeight - trackHeight) / 2;
        usableWidth = trackWidth;
        // Example: position 50 set while sizes were 0, then trackWidth 280, gives progressX 140
        // here.
        progressX = usableWidth / 100.0f * position; // a position set before the first measure keeps its place
        barHeight = trackHeight;

        //初始化画笔
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setDither(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setColor(Color.parseColor("#11000000"));

        //初始化画笔
        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setDither(true);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setStrokeCap(Paint.Cap.ROUND);
        thumbPaint.setColor(Color.parseColor("#aaffff"));

        //初始化画笔
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setDither(true);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#aaffff"));

        cornerRadius = 6.0f;
        thumbRadius = 36.0f;
        thumbX = offsetX + progressX;
        // Thumb centre on the bar's vertical middle.
        thumbY = offsetY + barHeight / 2;

        //添加一次拖动条字段值
        backgroundRect = new RectF(offsetX, offsetY, offsetX + usableWidth, offsetY + barHeight);
        // Starts empty unless a position was set before the first measure.
        progressRect = new RectF(offsetX, offsetY, offsetX + progressX, offsetY + barHeight);
    }

    public void setTouchListener(TouchListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, backgroundPaint);
        // The setters extend the fill by thumbRadius / 2, which can pass the track end; this trims
        // it and writes the trimmed value back. Example: usableWidth 280 and position 100 give
        // right = offsetX + 298, trimmed to offsetX + 280.
        if (progressRect.right >= usableWidth + offsetX) {
            progressRect.right = offsetX + usableWidth;
        }
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, progressPaint);
        // Drawn last so the thumb sits over the fill.
        canvas.drawCircle(thumbX, thumbY, thumbRadius, thumbPaint);
    }

    /**
     * Maps the touch x to progressX from the track start, snaps it to 0 at or left of the start
     * and to usableWidth at or past the end, then truncates to a position.
     */
    private void moveThumb(MotionEvent event) {
        progressX = event.getX() - offsetX;
        // The bounds use trackWidth while the clamped values use usableWidth. They are equal after
        // each measure pass.
        if (progressX > 0 && progressX < trackWidth) {
            progressRect.right = offsetX + progressX + thumbRadius / 2;
            thumbX = offsetX + progressX;
        } else if (progressX <= 0) {
            progressX = 0;
            progressRect.right = offsetX;
            thumbX = offsetX;
        } else {
            progressX = usableWidth;
            progressRect.right = offsetX + usableWidth;
            thumbX = offsetX + usableWidth;
        }

        // Example: usableWidth 280 and a touch at offsetX + 100 give 35.7, stored as 35; only the
        // snapped end gives 100.
        position = (int) ((progressX / usableWidth) * 100);
        invalidate();
    }

    /**
     * Accepts 0 to 100 inclusive; anything else is dropped without moving or notifying. Otherwise
     * the thumb goes to position × usableWidth / 100 and the listener hears the new value.
     */
    public void setPosition(int position) {
        if (position > 100 || position < 0) {
            return;
        }
        this.position = position;
        progressX = usableWidth / 100.0f * this.position;
        progressRect.right = offsetX + progressX + thumbRadius / 2;
        thumbX = offsetX + progressX;
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this.position);
        }
    }

    /**
     * Same as setPosition without the listener call; onMeasure uses it after rebuilding.
     */
    public void setPositionNoChangeListener(int position) {
        if (position > 100 || position < 0) {
            return;
        }
        this.position = position;
        progressX = usableWidth / 100.0f * this.position;
        progressRect.right = offsetX + progressX + thumbRadius / 2;
        thumbX = offsetX + progressX;
        invalidate();
    }

    //布局完成后再设置位置
    public void setPositionAfterLayoutNoChangeListener(final int position) {
        addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (position <= 100 && position >= 0) {
                    ExtSeekBar4.this.position = position;
                    float progress = usableWidth / 100.0f;
                    progressX = progress * ExtSeekBar4.this.position;
                    progressRect.right = offsetX + progressX + thumbRadius / 2;
                    thumbX = offsetX + progressX;
                    invalidate();
                }

                // 注意，监听器只执行一遍就要取消
                removeOnLayoutChangeListener(this);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true below keeps MOVE and UP arriving after DOWN. ACTION_CANCEL ends tracking
        // like ACTION_UP.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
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
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int minimumWidth = getSuggestedMinimumWidth();
        int minimumHeight = getSuggestedMinimumHeight();
        setMeasuredDimension(measureWidth(minimumWidth, widthMeasureSpec), measureHeight(minimumHeight, heightMeasureSpec));
        if (!initialized) {
            init(context);
            initialized = true;
        } else if (usableWidth != trackWidth || offsetX != (viewWidth - trackWidth) / 2) {
            init(context);
            // init sets the fill's right edge to the bare position; this adds the thumbRadius / 2
            // extension that the setters use.
            setPositionNoChangeListener(position);
        }

    }

    /**
     * Returns the measured width and, as a side effect, sets viewWidth and trackWidth. The track
     * is 40dp narrower than the view in AT_MOST and EXACTLY, and 140dp of a 180dp view when
     * unspecified.
     */
    private int measureWidth(int size, int measureSpec) {
        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                viewWidth = DisplayUtil.dp2px(context, 180);
                trackWidth = DisplayUtil.dp2px(context, 140);
                result = (int) (viewWidth + getPaddingLeft() + getPaddingRight());
                break;
            case MeasureSpec.AT_MOST:
                // 180dp plus horizontal padding, narrowed to what the parent allows.
                viewWidth = Math.min(DisplayUtil.dp2px(context, 180), specSize - getPaddingLeft() - getPaddingRight());
                trackWidth = viewWidth - DisplayUtil.dp2px(context, 40);
                result = (int) (viewWidth + getPaddingLeft() + getPaddingRight());
                break;
            case MeasureSpec.EXACTLY:
                //规定了width 所以就使用xml里的width
                viewWidth = specSize;
                trackWidth = viewWidth - DisplayUtil.dp2px(context, 40);
                result = specSize;
                break;
        }
        return result;
    }

    /**
     * Geometry always assumes a 30dp view and a 6dp track; only the returned height depends on the
     * mode.
     */
    private int measureHeight(int size, int measureSpec) {

        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                viewHeight = DisplayUtil.dp2px(context, 30);
                trackHeight = DisplayUtil.dp2px(context, 6);
                result = (int) (viewHeight + getPaddingTop() + getPaddingBottom());
                break;
            case MeasureSpec.AT_MOST:
                viewHeight = DisplayUtil.dp2px(context, 30);
                trackHeight = DisplayUtil.dp2px(context, 6);
                result = (int) (viewHeight + getPaddingTop() + getPaddingBottom());
                break;
            case MeasureSpec.EXACTLY:
                //规定了height 所以就使用xml里的height
                viewHeight = DisplayUtil.dp2px(context, 30);
                trackHeight = DisplayUtil.dp2px(context, 6);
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
