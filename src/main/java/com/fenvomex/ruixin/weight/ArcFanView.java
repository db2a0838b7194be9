/*
 * Draws a fixed fan-shaped dial: a translucent track arc across the bottom, a white arc over part
 * of it, and a filled dot where that arc starts. All drawing geometry comes from fixed dp sizes
 * set in initPaints, not from the measured size. The angles are private and only initPaints sets
 * them, so the picture does not change after construction. onMeasure reports 260 dp each way and
 * then reruns initPaints, which rebuilds the paints and resets the angles.
 */
package com.fenvomex.ruixin.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.fenvomex.ruixin.util.DisplayUtil;

public class ArcFanView extends View {

    private Context context;
    private Paint trackPaint; //轨道画笔
    private Paint progressPaint; //进度画笔
    private Paint dotPaint; //小球画笔

    private float width, height, baseWidth, baseHeight;
    private RectF arcBounds;    //弧形矩形

    private float startAngle, sweepAngle; //画笔角度（进度）
    private float dotX,dotY; //小圆点的坐标


    private void initPaints(Context context) {
        this.context = context;

        //轨道背景
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true); //边缘平滑
        trackPaint.setDither(true); //渐变进行抖动
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(Color.parseColor("#66FFFFFF"));
        trackPaint.setStrokeWidth(DisplayUtil.dp2px(context, 3));

        //指针进度
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true); //边缘平滑
        progressPaint.setDither(true); //渐变进行抖动
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#FFFFFF"));
        progressPaint.setStrokeWidth(DisplayUtil.dp2px(context, 3));

        //小球
        dotPaint = new Paint();
        dotPaint.setAntiAlias(true); //边缘平滑
        dotPaint.setDither(true); //渐变进行抖动
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setStrokeCap(Paint.Cap.ROUND);
        dotPaint.setColor(Color.parseColor("#FFFFFF"));
        dotPaint.setStrokeWidth(DisplayUtil.dp2px(context, 3));

        // The square box runs from 10 to 250 dp, so the arc's centre is at 130 dp and its radius
        // is 120 dp. The dot's coordinates below use the same centre and radius.
        arcBounds = new RectF(DisplayUtil.dp2px(context, 10), DisplayUtil.dp2px(context, 10), DisplayUtil.dp2px(context, 250), DisplayUtil.dp2px(context, 250));

        // cos(π/3) is 0.5 and sin(π/3) is about 0.866. The dot therefore sits 60 dp right of the
        // centre and about 104 dp below it, at the 60-degree point where the progress arc starts.
        dotX = (float)(DisplayUtil.dp2px(context,130) + DisplayUtil.dp2px(context,120) * Math.cos(Math.PI / 3)); //圆弧上60度处的X坐标
        dotY = (float)(DisplayUtil.dp2px(context,130) + DisplayUtil.dp2px(context,120) * Math.sin(Math.PI / 3)); //圆弧上60度处的Y坐标

        // The progress arc runs from 60 to 150 degrees, ending where the 30-to-150 track ends.
        startAngle = 60;
        sweepAngle = 90;

    }

    public ArcFanView(Context context) {
        super(context);
        initPaints(context);
    }

    public ArcFanView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public ArcFanView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Angles run clockwise from 3 o'clock, so the 30-to-150 track passes through the bottom at
        // 90.
        canvas.drawArc(arcBounds,30,120,false,trackPaint);
        canvas.drawArc(arcBounds,startAngle,sweepAngle,false,progressPaint);
        // The filled dot of radius 10 dp is drawn last, so it covers the progress arc's round cap
        // at 60 degrees.
        canvas.drawCircle(dotX,dotY,DisplayUtil.dp2px(context, 10),dotPaint);


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int desiredWidth = getSuggestedMinimumWidth();
        int desiredHeight = getSuggestedMinimumHeight();

        int measuredWidth = measureWidth(desiredWidth, widthMeasureSpec);
        int measuredHeight = measureHeight(desiredHeight, heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
        initPaints(context);
    }


    /**
     * AT_MOST, EXACTLY and UNSPECIFIED all give the same answer. The padding is subtracted and
     * then added back, so the result is 260 dp cast to int, whatever the spec size.
     */
    private int measureWidth(int desiredWidth, int widthMeasureSpec) {
        int result = desiredWidth;
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);

        switch (specMode) {


            case MeasureSpec.AT_MOST:
                //当前布局为wrap_content

                baseWidth = DisplayUtil.dp2px(context, 260);
                width = (float) baseWidth - getPaddingLeft() - getPaddingRight();
                result = (int) (width + getPaddingLeft() + getPaddingRight());
                break;
            case MeasureSpec.EXACTLY:
                //当前布局为match_parent或一个固定的值
            case MeasureSpec.UNSPECIFIED: //未指定,可以为任意值
                baseWidth = DisplayUtil.dp2px(context, 260);
                width = (float) baseWidth - getPaddingLeft() - getPaddingRight();
                result = (int) (width + getPaddingLeft() + getPaddingRight());


                break;
        }
        return result;
    }

    private int measureHeight(int desiredHeight, int heightMeasureSpec) {
        int result = desiredHeight;
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);

        switch (specMode) {
            case MeasureSpec.AT_MOST:
                //当前布局为wrap_content
                baseHeight = DisplayUtil.dp2px(context, 260);
                // Uses the left and right padding, as the width path does. Since they cancel, the
                // height is also 260 dp.
                height = (float) baseHeight - getPaddingLeft() - getPaddingRight();
                result = (int) (height + getPaddingLeft() + getPaddingRight());
                break;
            case MeasureSpec.EXACTLY:
                //当前布局为match_parent或一个固定的值
            case MeasureSpec.UNSPECIFIED:
                baseHeight = DisplayUtil.dp2px(context, 260);
                height = (float) baseHeight - getPaddingLeft() - getPaddingRight();
                result = (int) (height + getPaddingLeft() + getPaddingRight());



                break;
        }
        return result;
    }

}
