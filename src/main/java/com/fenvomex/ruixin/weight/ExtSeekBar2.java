/*
 * Draws a thin rounded track, a fill up to the current progress and a round thumb. Touches along
 * the track become a progress from 0 to 100, which is reported through ProgressListener. The
 * measure helpers set the view and track sizes, and initialize turns them and the stored progress
 * into the track, fill and thumb geometry. initialize runs from the constructor and again on the
 * first onMeasure only. After that, updateProgress and the setPosition variants move the fill's
 * right edge and the thumb together, and onDraw reads those shared fields.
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

public class ExtSeekBar2 extends View {

    private Paint trackPaint;    // 底部进度条画笔
    private Paint thumbPaint;    // 拖动按钮画笔
    private Paint progressPaint; // 当前进度画笔

    private RectF trackRect;     // 底部进度条
    private RectF progressRect;  // 当前进度
    private float cornerRadius;  // 圆角的半径

    private float thumbX;        // 拖动按钮的x轴位置
    private float thumbY;        // 拖动按钮的y轴位置
    private float thumbRadius;   // 拖动按钮的半径

    private float trackLeft;     // 进度条左侧开始的位置
    private float trackTop;      // 进度条顶部开始的位置
    private float trackWidth;    // 进度条宽度
    private float trackHeight;   // 进度条高度
    private float trackLength;   // 进度表格长度
    private float trackThickness;// 进度条厚度
    private float viewWidth;     // 总宽度
    private float viewHeight;    // 总高度

    /**
     * Pixels from trackLeft to the thumb. Touch clamps it to the range 0 to trackLength, and the
     * setters derive it from progress.
     */
    private float progressPx = 0;    // 当前进度的px值
    private int progress = 0;    // 当前进度的percent

    /**
     * Lets initialize run with real sizes only on the first onMeasure. Later measures update the
     * size fields but not the rects, the thumb or the track origin.
     */
    private boolean initialized = false;

    private Context context;
    private ProgressListener listener;

    public ExtSeekBar2(Context context) {
        super(context);
        initialize(context);
    }

    public ExtSeekBar2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public ExtSeekBar2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    /**
     * 初始化
     */
    private void initialize(Context context) {
        this.context = context;

        // In the constructor call all sizes are 0, so every position here starts at 0; the first
        // onMeasure fills them in.
        trackLeft = (viewWidth - trackWidth) / 2;   // 进度条左侧开始的位置
        trackTop = (viewHeight - trackHeight) / 2;  // 进度条顶部开始的位置
        trackLength = trackWidth;       // 进度条长度
        progressPx = trackLength / 100.0f * progress; // 测量前设置的进度在测量后保持
        trackThickness = trackHeight;   // 进度条厚度

        // 进度条背景
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);          // 抗锯齿
        trackPaint.setDither(true);             // 抖动
        trackPaint.setStyle(Paint.Style.FILL);  // 实心
        trackPaint.setStrokeCap(Paint.Cap.ROUND);// 圆角
        trackPaint.setColor(Color.parseColor("#33ffffff")); // 颜色

        // 游标
        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);          // 抗锯齿
        thumbPaint.setDither(true);             // 抖动
        thumbPaint.setStyle(Paint.Style.FILL);  // 实心
        thumbPaint.setStrokeCap(Paint.Cap.ROUND);// 圆角
        thumbPaint.setColor(Color.parseColor("#ffffff")); // 颜色

        // 进度条颜色
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);          // 抗锯齿
        progressPaint.setDither(true);             // 抖动
        progressPaint.setStyle(Paint.Style.FILL);  // 实心
        progressPaint.setStrokeCap(Paint.Cap.ROUND);// 圆角
        progressPaint.setColor(Color.parseColor("#aaffff")); // 颜色

        // 拖动条
        cornerRadius = 6;  // 圆角半径
        // Both radii are raw pixels, not dp, so they do not scale with screen density.
        thumbRadius = 18;    // 拖动按钮半径
        thumbX = trackLeft + progressPx; // 开始时游标的物理位置
        // With the 30 dp view and 6 dp track, trackTop is 12 dp and thumbY is 15 dp.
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
                trackLeft + progressPx,
                trackTop + trackThickness);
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
        // The drawing order is track, fill, then thumb on top. The setters make progressRect.right
        // run thumbRadius / 2 = 9 px past the thumb center, so the clamp below is needed. At
        // progress 100 on a 400 px track the edge would reach trackLeft + 409 and is cut to
        // trackLeft + 400.
        super.onDraw(canvas);
        // 进度条背景
        canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, trackPaint);
        // 进度超出终点时限制在终点
        if (progressRect.right >= trackLength + trackLeft)
            progressRect.right = trackLeft + trackLength;
        // 进度完成度
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, progressPaint);
        // 移动按钮
        canvas.drawCircle(thumbX, thumbY, thumbRadius, thumbPaint);

    }

    /**
     * 进度更新函数
     *
     * @param e
     */
    private void updateProgress(MotionEvent e) {
        // With trackLeft 40 and trackLength 400, a touch at x 240 gives progressPx 200 and
        // progress 50. A touch at x 500 falls to the last branch and becomes 400, which is
        // progress 100.
        progressPx = e.getX() - trackLeft;
        if (progressPx > 0 && progressPx < trackWidth) {
            progressRect.right = trackLeft + progressPx + thumbRadius / 2;
            thumbX = trackLeft + progressPx;
        } else if (progressPx <= 0) {
            progressPx = 0;
            // At the left end the fill has zero width, so nothing is drawn over the track.
            progressRect.right = trackLeft;
            thumbX = trackLeft;
        } else {
            progressPx = trackLength;
            progressRect.right = trackLeft + trackLength;
            thumbX = trackLeft + trackLength;
        }
        // Truncated percent. The first branch keeps progressPx below trackWidth, so only the clamp
        // branch yields exactly 100.
        progress = (int) (progressPx / trackLength * 100);
        invalidate();
    }

    public void setPosition(int position) {
        // Positions outside 0 to 100 are ignored, with no callback and no redraw.
        if (position <= 100 && position >= 0) {
            progress = position;
            progressPx = trackLength / 100.0f * progress;
            progressRect.right = trackLeft + progressPx + thumbRadius / 2;
            thumbX = trackLeft + progressPx;
            invalidate();
            if (listener != null)
                listener.onProgressChanged(progress);
        }
    }

    /**
     * Same update and range check as setPosition, but the listener is never called.
     */
    public void setPositionNoChangeListener(int position) {
        if (position <= 100 && position >= 0) {
            progress = position;
            progressPx = trackLength / 100.0f * progress;
            progressRect.right = trackLeft + progressPx + thumbRadius / 2;
            thumbX = trackLeft + progressPx;
            invalidate();
        }
    }

    /**
     * setPositionAfterLayoutNoChangeListener 里面没有回调方法
     * @param position
     */
    public void setPositionAfterLayoutNoChangeListener(int position) {
        // Waits for the next layout, because trackLength is still 0 before measuring. The layout
        // listener removes itself even when the position is out of range and nothing changes.
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (position <= 100 && position >= 0) {
                    progress = position;
                    float one_percent = trackLength / 100.0f;
                    progressPx = one_percent * progress;
                    progressRect.right = trackLeft + progressPx + thumbRadius / 2;
                    thumbX = trackLeft + progressPx;
                    invalidate();
                }
                removeOnLayoutChangeListener(this);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops parent views such as scroll containers from intercepting the drag once it
                // starts here.
                getParent().requestDisallowInterceptTouchEvent(true);
                updateProgress(e);
                if (listener != null) {
                    listener.onTouchDown(progress);
                    listener.onProgressChanged(progress);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // CANCEL and UP both end the gesture with onTouchUp and the last progress.
                if (listener != null)
                    listener.onTouchUp(progress);
                break;
            case MotionEvent.ACTION_MOVE:
                updateProgress(e);
                if (listener != null)
                    listener.onProgressChanged(progress);
                break;
            // Pointer actions end here without onTouchUp.
            default:
                return true;
        }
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

        if (!initialized) {
            initialize(context);
            initialized = true;
        }
    }

    private int measureWidth(int size, int measureSpec) {
        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.EXACTLY:
                result = specSize; // 具体宽度
                // Leaves 20 dp on each side, since trackLeft = (viewWidth - trackWidth) / 2.
                trackWidth = (float) specSize - DisplayUtil.dp2px(context, 40.0F);
                viewWidth = (float) specSize;
                break;
            case MeasureSpec.AT_MOST:
                viewWidth = (float) DisplayUtil.dp2px(context, 180.0F);
                // AT_MOST gives a 180 dp view with a 140 dp track, again with 20 dp margins.
                // Padding adds to the measured width but not to trackLeft.
                trackWidth = (float) DisplayUtil.dp2px(context, 140.0F);
                result = (int) (viewWidth + getPaddingLeft() + getPaddingRight());
                break;
            case MeasureSpec.UNSPECIFIED:
                // viewWidth and trackWidth keep their previous values here, which are 0 if no
                // earlier pass set them.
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
                // The track is laid out in a 30 dp band at the top even when the exact height is
                // larger.
                viewHeight = (float) DisplayUtil.dp2px(context, 30.0F);
                trackHeight = (float) DisplayUtil.dp2px(context, 6.0F);
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                viewHeight = (float) DisplayUtil.dp2px(context, 30.0F);
                trackHeight = (float) DisplayUtil.dp2px(context, 6.0F);
                result = (int) (viewHeight + getPaddingTop() + getPaddingBottom());
                break;
        }
        return result;
    }

    //回调接口
    public interface ProgressListener {
        /**
         * Called on touch down, on each move and from setPosition. Not called by the
         * NoChangeListener setters.
         */
        void onProgressChanged(int progress);

        /**
         * Called once per ACTION_DOWN, before onProgressChanged.
         */
        void onTouchDown(int progress);

        /**
         * Called on ACTION_UP or ACTION_CANCEL with the final progress.
         */
        void onTouchUp(int progress);
    }
}
