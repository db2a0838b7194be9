/*
 * Draws a horizontal rounded gray track with a glowing round thumb and maps the thumb's x position
 * to a progress percentage. The measure helpers set the view and track sizes. initialize runs
 * again on every onMeasure and derives the track rectangle and thumb position from those sizes and
 * the stored progress. Touches go through updateProgress, which clamps the thumb between
 * lowerBound and the track end and reports to ProgressListener. The setPosition methods set
 * progress from code; setPositionInit defers this until the first layout.
 */
package com.fenvomex.ruixin.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenvomex.ruixin.util.DisplayUtil;

public class ExtSeekBar extends View {

    private Paint trackPaint;    // 底部进度条画笔
    private Paint thumbPaint;    // 拖动按钮画笔
    private Paint borderPaint;   // 边框画笔
    private Paint glowPaint;     // 圆点发光

    private RectF trackRect;     // 进度条背景
    private RectF progressRect;  // 进度条进度
    private float cornerRadius;  // 圆角的半径

    private int gradientStartColor;        // 渐变起始颜色
    private int gradientEndColor;          // 渐变结束颜色

    private float thumbX;        // 拖动按钮的x轴位置
    private float thumbY;        // 拖动按钮的y轴位置
    private float thumbRadius;   // 拖动按钮的半径

    private float trackLeft;     // 进度条左侧开始的位置
    private float trackTop;      // 进度条顶部开始的位置
    private float trackWidth;    // 进度条宽度
    private float trackHeight;   // 进度条高度
    /**
     * Copied from trackWidth in initialize. The progress math divides by it, and before the first
     * measure it is 0.
     */
    private float trackLength;   // 进度表格长度
    private float trackThickness;// 进度条厚度
    private float viewWidth;     // 总宽度
    private float viewHeight;    // 总高度

    /**
     * Pixel distance of the thumb from trackLeft. updateProgress clamps it to the range
     * lowerBoundPx to trackLength.
     */
    private float progressOffset = 0;    // 当前进度的px值
    /**
     * Touch always gives 0 to 100. The setPosition methods store whatever value they are given.
     */
    private int progress = 0;        // 当前进度的percent
    /**
     * Left limit for dragging, as a percent of the track. It stays 0 in this class, so touches
     * clamp at the track start.
     */
    private int lowerBound = 0;      // 最大进度下限(value)

    /**
     * When false, onTouchEvent ignores the gesture but still returns true, so the touch is still
     * consumed.
     */
    private boolean touchEnabled = true;

    private Context context;
    private ProgressListener listener;

    public ExtSeekBar(Context context) {
        super(context);
        initialize(context);
    }

    public ExtSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public ExtSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    /**
     * 初始化
     */
    private void initialize(Context context) {
        this.context = context;

        // All sizes are 0 before the first measure. onMeasure calls this on every pass, which
        // places the thumb from the stored progress.
        trackLeft = (viewWidth - trackWidth) / 2;   // 进度条左侧开始的位置
        trackTop = (viewHeight - trackHeight) / 2;  // 进度条顶部开始的位置
        trackLength = trackWidth;       // 进度条长度
        trackThickness = trackHeight;   // 进度条厚度

        // 进度条背景
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);          // 抗锯齿
        trackPaint.setDither(true);             // 抖动
        trackPaint.setStyle(Paint.Style.FILL);  // 实心
        trackPaint.setStrokeCap(Paint.Cap.ROUND);// 圆角
        trackPaint.setColor(Color.parseColor("#505050")); // 颜色
        gradientStartColor = gradientEndColor = trackPaint.getColor(); // 渐变保持背景的灰色

        // 游标
        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);          // 抗锯齿
        thumbPaint.setDither(true);             // 抖动
        thumbPaint.setStyle(Paint.Style.FILL);  // 实心
        thumbPaint.setStrokeCap(Paint.Cap.ROUND);// 圆角
        thumbPaint.setColor(Color.parseColor("#ffffff")); // 颜色

        // 边框线
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);         // 抗锯齿
        borderPaint.setDither(true);            // 抖动
        borderPaint.setStyle(Paint.Style.STROKE);// 空心
        borderPaint.setStrokeCap(Paint.Cap.ROUND);// 圆角
        borderPaint.setColor(Color.parseColor("#55000000")); // 颜色

        // 拖动条
        cornerRadius = 10;  // 圆角半径
        // thumbRadius is in dp. cornerRadius and the glow margin of 10 in onDraw are raw pixels.
        thumbRadius = DisplayUtil.dp2px(context, 8.0F);    // 拖动按钮半径
        // Places the thumb from the stored progress, so a value set before measuring lands
        // correctly once onMeasure reruns this. Example: trackLength 600 and progress 25 give 600
        // / 100 * 25 = 150 px right of trackLeft.
        thumbX = trackLeft + trackLength / 100.0f * progress; // 开始时游标的物理位置
        // Centers the thumb vertically on the track. With the 50 dp view and 10 dp track, trackTop
        // is 20 dp and thumbY is 25 dp.
        thumbY = trackTop + trackThickness / 2; // 开始时游标的物理位置

        // 背景条
        trackRect = new RectF(
                trackLeft,                  // 左x
                trackTop,                   // 上y
                trackLeft + trackLength,    // 右x
                trackTop + trackThickness); // 下y

        // 占比条
        progressRect = new RectF(
                trackLeft,
                trackTop,
                trackLeft + trackLength,
                trackTop + trackThickness);

        // 圆形发光效果
        glowPaint = new Paint();
        glowPaint.setAntiAlias(true);
    }

    public void setPositionInit(int position) {
        // Waits for the first layout because the track exists only after measuring. It applies
        // once, notifies the listener, then removes itself.
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                progress = position;
                float one_percent = trackLength / 100.0f;

                progressOffset = one_percent * progress;                        // 进度条
                progressRect.right = trackLeft + progressOffset + thumbRadius / 2;  // 游标
                thumbX = trackLeft + progressOffset;

                invalidate();
                if (listener != null) {
                    listener.onProgressChanged(progress);
                }

                removeOnLayoutChangeListener(this);
            }
        });
    }

    /**
     * 设置进度并回调监听
     *
     * @param position
     */
    public void setPosition(int position) {
        // Takes the position unchecked: 120 on a 600 px track puts the thumb 720 px right of
        // trackLeft, past the track's end. Called before the first measure, trackLength is 0 and
        // the thumb stays at trackLeft until onMeasure reruns initialize.
        progress = position;
        progressOffset = trackLength / 100.0f * progress;
        progressRect.right = trackLeft + progressOffset + thumbRadius / 2;
        thumbX = trackLeft + progressOffset;
        invalidate();
        // Fires onProgressChanged even when the value did not change. setPositionSilently makes
        // the same update without it.
        if (listener != null) {
            listener.onProgressChanged(progress);
        }
    }

    /**
     * 设置进度，不回调监听
     *
     * @param position
     */
    public void setPositionSilently(int position) {
        progress = position;
        progressOffset = trackLength / 100.0f * progress;
        progressRect.right = trackLeft + progressOffset + thumbRadius / 2;
        thumbX = trackLeft + progressOffset;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Returns the last stored progress. Values from touch are truncated percentages.
     */
    public int getPosition() {
        return progress;
    }

    /**
     * 设置进度回调
     *
     * @param listener
     */
    public void setTouchListener(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 进度条背景
        LinearGradient linearGradient = new LinearGradient(
                0,
                0,
                trackWidth,
                0,
                gradientStartColor,
                gradientEndColor,
                Shader.TileMode.CLAMP);
        // Both gradient colors are the track gray from initialize, so this shader fills the track
        // with one flat color. A new shader is built on every draw.
        trackPaint.setShader(linearGradient);
        canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, trackPaint);    // 背景
        // The border uses the stroke paint with its default width of 0, which Android draws as a
        // one-pixel hairline over the filled rect.
        canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, borderPaint);   // 边框

        // 移动按钮
        // int innerColor, int outerColor, Shader.TileMode tileMode
        RadialGradient radialGradient = new RadialGradient(
                thumbX,
                thumbY,
                thumbRadius + 10,
                0xffaaaaaa,0x00000000,
                Shader.TileMode.CLAMP);

        // The glow fades from opaque gray at the thumb center to transparent at thumbRadius + 10
        // px. The circle is drawn at that same radius, so its edge blends out.
        glowPaint.setShader(radialGradient);
        canvas.drawCircle(thumbX, thumbY, thumbRadius + 10, glowPaint);

        // The solid thumb is drawn last so it covers the center of the glow.
        canvas.drawCircle(thumbX, thumbY, thumbRadius, thumbPaint);
    }

    /**
     * 进度更新函数
     *
     * @param e
     */
    private void updateProgress(MotionEvent e) {
        // With trackLeft 60 and trackLength 600: a touch at x 360 gives offset 300 and progress
        // 50. A touch at x 700 gives 640, clamped to 600 and progress 100. A touch at x 20 gives
        // -40, clamped to 0.
        progressOffset = e.getX() - trackLeft;
        // lowerBound is a percent converted to pixels; at 0 this is 0.
        int lowerBoundPx = (int) (trackLength / 100 * lowerBound);
        if (progressOffset > lowerBoundPx && progressOffset < trackWidth) {
            progressRect.right = trackLeft + progressOffset + thumbRadius / 2;
            thumbX = trackLeft + progressOffset;
        } else if (progressOffset <= lowerBoundPx) {
            progressOffset = lowerBoundPx;
            progressRect.right = trackLeft + lowerBoundPx;
            thumbX = trackLeft + lowerBoundPx;
        } else if (progressOffset >= trackWidth) {
            progressOffset = trackLength;
            progressRect.right = trackLeft + trackLength;
            thumbX = trackLeft + trackLength;
        }
        // The cast truncates: an offset of 299.9 on a 600 px track is 49.98 percent and becomes
        // 49.
        progress = (int) (progressOffset / trackLength * 100);
        invalidate();
    }

    public void setHaveTouch(boolean enable) {
        touchEnabled = enable;
    }


    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (touchEnabled) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A tap jumps the thumb straight to the finger. The listener hears
                    // onTouchDown, then onProgressChanged, both with the new value.
                    updateProgress(e);
                    if (listener != null) {
                        listener.onTouchDown(progress);
                        listener.onProgressChanged(progress);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // CANCEL is handled like UP, so the listener also gets onTouchUp when a parent
                    // takes over the gesture.
                    if (listener != null)
                        listener.onTouchUp(progress);
                    break;
                case MotionEvent.ACTION_MOVE:
                    updateProgress(e);
                    // Every move reports, even when the truncated progress has not changed.
                    if (listener != null)
                        listener.onProgressChanged(progress);
                    break;
                // Multi-touch actions land here.
                default:
                    return true;
            }
        }
        // True in every case, so even a disabled bar consumes the gesture and keeps receiving its
        // later events.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int initWidth = getSuggestedMinimumWidth();
        int initHeight = getSuggestedMinimumHeight();

        setMeasuredDimension(
                measureWidth(initWidth, widthMeasureSpec),
                measureHeight(initHeight, heightMeasureSpec));

        // Runs after the measure helpers so that initialize sees the new sizes. Each pass also
        // recreates every paint and both rects.
        initialize(context);
    }

    private int measureWidth(int size, int measureSpec) {
        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.EXACTLY:
                result = specSize; // 具体宽度
                // Leaves 20 dp on each side, since trackLeft = (specSize - (specSize - 40 dp)) /
                // 2.
                trackWidth = (float) specSize - DisplayUtil.dp2px(context, 40.0F);
                viewWidth = (float) specSize;
                break;
            case MeasureSpec.AT_MOST:
                viewWidth = (float) DisplayUtil.dp2px(context, 240.0F);
                trackWidth = (float) DisplayUtil.dp2px(context, 200.0F);
                // Padding enlarges the measured width, but trackLeft is computed from viewWidth
                // alone. The track therefore starts 20 dp from the left edge, not after the
                // padding.
                result = (int) (viewWidth + getPaddingLeft() + getPaddingRight());
                break;
            case MeasureSpec.UNSPECIFIED:
                // viewWidth and trackWidth are not set here, so they keep their previous values,
                // which are 0 if no earlier pass set them.
                result = Math.max(size, specSize);
                break;
        }
        return result;
    }

    private int measureHeight(int size, int measureSpec) {
        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.EXACTLY:
                result = specSize; // 具体高度
                // Under EXACTLY the measured height is the spec, but the track is still laid out
                // in a 50 dp band at the top: trackTop = (50 - 10) / 2 = 20 dp.
                viewHeight = (float) DisplayUtil.dp2px(context, 50.0F);
                trackHeight = (float) DisplayUtil.dp2px(context, 10.0F);
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                viewHeight = (float) DisplayUtil.dp2px(context, 50.0F);
                trackHeight = (float) DisplayUtil.dp2px(context, 10.0F);
                // The height is 50 dp plus vertical padding. As with width, padding is not added
                // to trackTop.
                result = (int) (viewHeight + getPaddingTop() + getPaddingBottom());
                break;
        }
        return result;
    }

    //回调接口
    public interface ProgressListener {
        /**
         * Called on touch down, on every move, from setPosition and from the deferred
         * setPositionInit. Never called by setPositionSilently.
         */
        void onProgressChanged(int progress);

        /**
         * Called once per ACTION_DOWN while touch is enabled, before onProgressChanged.
         */
        void onTouchDown(int progress);

        /**
         * Called on ACTION_UP or ACTION_CANCEL with the last progress.
         */
        void onTouchUp(int progress);
    }
}
