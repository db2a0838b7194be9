/*
 * Draws 16 rounded bars of rising height in translucent white as a 0–100 level slider, and moves
 * the level with horizontal drags. onMeasure stores the view and track sizes, then initView
 * derives the origin and bar size from them. The setPosition variants and moveThumb convert a
 * position into clipWidth. onDraw paints every bar in the track colour and overdraws the area left
 * of clipWidth in the brighter progress colour. Drags are held at or above minPosition and claim
 * the touch stream from the parent once the finger lands.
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

/**
 * 滚动方条
 */
public class LinSeekBar extends View {
    private Paint borderPaint;
    private Paint thumbPaint;
    private Paint progressPaint;

    private RectF barRect;
    private RectF progressRect;

    private float viewWidth;
    private float viewHeight;
    private float defaultHeight;
    private float trackWidth;
    private float barWidth;
    private float barHeight;
    private float startX;
    private float startY;

    private float progressOffset = 0;

    private int position = 0; //[0...100]
    /**
     * When false, touches are consumed without moving the level or calling the listener.
     */
    private boolean haveTouch = true;

    private Context context;

    private float centerY;

    /*自定义*/
    private Paint trackPaint;
    private float cornerRadius;
    /**
     * Width from startX that onDraw fills with the progress colour: barWidth / 100 * position,
     * e.g. 150 px for position 25 on a 600 px bar.
     */
    private float clipWidth = 0;

    private float thumbWidth;
    private float thumbX;
    /**
     * Set by setMinPosition. moveThumb clamps both the pixel offset and the resulting position to
     * this floor.
     */
    private int minPosition = 0;

    private OnPositionChangeListener listener;

    private int rangeStart, rangeEnd;

    public LinSeekBar(Context context) {
        super(context);
        initView(context);
    }

    public LinSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LinSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Called from the constructors with all sizes 0 and again after every measure, so the origin
     * and bar size follow the latest measured sizes. clipWidth is not recomputed here, so
     * positions should be set after the first measure or through setPositionInit.
     */
    private void initView(Context context) {
        this.context = context;
        //bar
        startX = (viewWidth - trackWidth) / 2;
        startY = (viewHeight - defaultHeight) / 2;

        barWidth = trackWidth;
        barHeight = defaultHeight;

        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setDither(true);
        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(Color.parseColor("#33ffffff"));

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setDither(true);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#99ffffff"));

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeCap(Paint.Cap.ROUND);
        borderPaint.setColor(Color.parseColor("#55000000"));

        cornerRadius = 10;
        thumbWidth = DisplayUtil.dp2px(context, 8);
        thumbX = startX;
        centerY = startY + barHeight / 2;

        // Starting rectangle only; onDraw overwrites all four sides for each bar.
        float width = (barWidth - 75) / 16;
        barRect = new RectF(startX, startY, startX + width, startY + barHeight);

        progressRect = new RectF(startX, startY, startX + barWidth, startY + barHeight);

        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
    }

    public void setRange(int rangeStart, int rangeEnd) {
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        invalidate();
    }

    /**
     * Waits for the next layout pass, by which time onMeasure has set barWidth, then applies the
     * value, notifies once and removes its own listener.
     */
    public void setPositionInit(final int position) {
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {
                LinSeekBar.this.position = position;
                clipWidth = barWidth / 100 * LinSeekBar.this.position;

                float prePosition = barWidth / 100f;
                progressOffset = prePosition * LinSeekBar.this.position;
                progressRect.right = startX + progressOffset + thumbWidth / 2;
                thumbX = startX + progressOffset;
                invalidate();
                if (listener != null) {
                    listener.onPositionChanged(LinSeekBar.this.position);
                }
                removeOnLayoutChangeListener(this);
            }
        });
    }

    /**
     * Notifies the listener with the new value. setPositionSilently updates the view without a callback.
     */
    public void setPosition(int position) {
        this.position = position;
        // Pixel offset for a 0–100 value; no clamping to 0–100 or to minPosition happens here.
        progressOffset = barWidth / 100f * this.position;
        progressRect.right = startX + progressOffset + thumbWidth / 2;
        thumbX = startX + progressOffset;
        clipWidth = barWidth / 100 * this.position;
        invalidate();
        if (listener != null) {
            listener.onPositionChanged(this.position);
        }
    }

    public void setPositionSilently(int position) {
        this.position = position;
        progressOffset = barWidth / 100f * this.position;
        progressRect.right = startX + progressOffset + thumbWidth / 2;
        thumbX = startX + progressOffset;
        clipWidth = barWidth / 100 * this.position;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public int getPosition() {
        return position;
    }

    public void setTouchListener(OnPositionChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 16 bars with 10 px gaps span exactly barWidth, since 16 × (barWidth − 150) / 16 + 15 ×
        // 10 = barWidth. Each bar's top rises by height + 1 from the middle of the bar area for
        // bar 0, so bar 15 stays just inside startY (1.875 px below it when barHeight is 90).
        float width = (barWidth - 150) / 16;
        float height = (barHeight / 2 - 15) / 16;

        //所有都显示
        for (int i = 0; i < 16; i++) {
            barRect.left = startX + (width + 10) * i;
            barRect.right = barRect.left + width;
            barRect.top = startY + barHeight / 2 - (height + 1) * i;
            barRect.bottom = startY + barHeight;

            canvas.drawRoundRect(barRect, cornerRadius, cornerRadius, trackPaint);
        }


        //显示滑动后的颜色
        canvas.save();
        // The clip confines the brighter second pass to the left of the level, so the boundary can
        // cut through a single bar.
        canvas.clipRect(startX, startY, startX + clipWidth, startY + barHeight);
        for (int i = 0; i < 16; i++) {
            barRect.left = startX + (width + 10) * i;
            barRect.right = barRect.left + width;
            barRect.top = startY + barHeight / 2 - (height + 1) * i;
            barRect.bottom = startY + barHeight;
            canvas.drawRoundRect(barRect, cornerRadius, cornerRadius, progressPaint);
        }
        canvas.restore();
    }

    private void moveThumb(MotionEvent event) {
        // Offset of the touch from startX, clamped to minProgress at the low end and to the full
        // barWidth at or beyond trackWidth.
        progressOffset = event.getX() - startX;
        // Truncated to whole pixels: minPosition 33 on a 601 px bar gives 198 instead of 198.33.
        int minProgress = (int) (barWidth / 100 * minPosition);
        if (progressOffset > minProgress && progressOffset < trackWidth) {
            progressRect.right = startX + progressOffset + thumbWidth / 2;
            thumbX = startX + progressOffset;
        } else if (progressOffset <= minProgress) {
            progressOffset = minProgress;
            progressRect.right = minProgress + startX;
            thumbX = minProgress + startX;
        } else if (progressOffset >= trackWidth) {
            progressOffset = barWidth;
            progressRect.right = startX + barWidth;
            thumbX = startX + barWidth;
        }

        // Math.max stops truncation from landing under the floor: an offset of 198 on a 601 px bar
        // gives 32.9, which truncates to 32, so 33 is used instead.
        position = Math.max(minPosition, (int) (progressOffset / barWidth * 100f));

        clipWidth = barWidth / 100 * position;

        invalidate();
    }

    public void setHaveTouch(boolean haveTouch) {
        this.haveTouch = haveTouch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!haveTouch) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps scrolling parents from intercepting the rest of this gesture, so
                // horizontal drags are not stolen.
                getParent().requestDisallowInterceptTouchEvent(true);
                // A tap jumps the level to the touch point; onTouchDown is sent before
                // onPositionChanged.
                moveThumb(event);
                if (listener != null) {
                    listener.onTouchDown(position);
                    listener.onPositionChanged(position);
                }
                break;
            // onPositionChanged fires for each move event, including ones that leave the
            // whole-percent position unchanged.
            case MotionEvent.ACTION_MOVE:
                moveThumb(event);
                if (listener != null) {
                    listener.onPositionChanged(position);
                }
                break;
            // A cancelled gesture keeps the reached level and sends no onTouchUp.
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onTouchUp(position);
                }
                break;
            default:
                break;
        }
        return true;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getSuggestedMinimumWidth();
        int height = getSuggestedMinimumHeight();
        setMeasuredDimension(measureWidth(width, widthMeasureSpec), measureHeight(height, heightMeasureSpec));
        // Must follow both measure helpers, since initView reads the sizes they just stored.
        initView(context);
    }

    private int measureWidth(int defaultWidth, int measureSpec) {
        int result = defaultWidth;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.AT_MOST: {
                viewWidth = DisplayUtil.dp2px(context, 240);
                trackWidth = DisplayUtil.dp2px(context, 200);
                result = (int) (viewWidth + getPaddingLeft() + getPaddingRight());
                break;
            }
            case MeasureSpec.UNSPECIFIED: {
                // Reports the larger of the suggested minimum and the spec size, but sets no track
                // sizes. viewWidth and trackWidth keep whatever an earlier measure stored.
                result = Math.max(defaultWidth, specSize);
                break;
            }
            case MeasureSpec.EXACTLY: {
                result = specSize;
                viewWidth = result;
                // Uses the given width and keeps a 20dp margin on each side of the track.
                trackWidth = result - DisplayUtil.dp2px(context, 40);
                break;
            }
        }

        return result;
    }

    private int measureHeight(int defaultHeight, int measureSpec) {
        int result = defaultHeight;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.AT_MOST: {
                viewHeight = DisplayUtil.dp2px(context, 50);
                this.defaultHeight = DisplayUtil.dp2px(context, 30);
                result = (int) (viewHeight + getPaddingTop() + getPaddingBottom());
                break;
            }
            case MeasureSpec.UNSPECIFIED: {
                viewHeight = DisplayUtil.dp2px(context, 50);
                this.defaultHeight = DisplayUtil.dp2px(context, 30);
                result = (int) (viewHeight + getPaddingTop() + getPaddingBottom());
                break;
            }
            // Only the reported height follows the spec; the bars keep the 50dp and 30dp defaults
            // and sit 10dp from the top.
            case MeasureSpec.EXACTLY: {
                result = specSize;
                viewHeight = DisplayUtil.dp2px(context, 50);
                this.defaultHeight = DisplayUtil.dp2px(context, 30);
                break;
            }
        }
        return result;
    }

    /**
     * Only drags honour this lower bound. setPosition, setPositionSilently and setPositionInit accept
     * lower values.
     */
    public void setMinPosition(int minPosition) {
        this.minPosition = minPosition;
    }

    /**
     * Callbacks for drag start, every position change and release; each receives the current 0–100
     * position.
     */
    public interface OnPositionChangeListener {
        void onPositionChanged(int position);

        void onTouchDown(int position);

        void onTouchUp(int position);
    }
}
