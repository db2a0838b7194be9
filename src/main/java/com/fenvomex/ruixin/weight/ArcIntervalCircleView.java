/*
 * Draws a 300-degree dial of 80 tick marks around a white centre disc, and lets the user set a 0
 * to 100 value by dragging around the ring. The value is kept both as progress and as activeTicks,
 * the number of highlighted ticks, which is progress divided by ratio. setNowDu and updateByTouch
 * both update the pair and redraw. radius depends on the measured width, so onMeasure reruns
 * initPaints after storing the size. Each touch down or move posts a message that reports the
 * integer progress to the listener.
 */
package com.fenvomex.ruixin.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.fenvomex.ruixin.util.DisplayUtil;

public class ArcIntervalCircleView extends View {

    private Context context;
    private Paint tickPaint; //刻度画笔
    private Paint progressTickPaint; //刻度进行画笔
    private Paint centerPaint; //中心画笔
    private Paint knobPaint; //进度球画笔

    /**
     * A float, so tickStep and ratio come out fractional: 300/80 gives 3.75 degrees per tick, and
     * 100/80 gives 1.25 percent per tick.
     */
    private float tickCount = 80f;//刻度数量
    private float tickWidth; //画笔宽度
    private float tickLength; //刻度长度
    private float tickStep = 0f; //步进角度 固定
    private float progress = 0f; //进度值

    /**
     * Starts at 0 ticks, matching the initial progress of 0.
     */
    private int activeTicks = 0;//高亮刻度数，此数由Progress计算获得

    private ArcIntervalProgressListener listener;

    /**
     * Computed once, when the object is created, from the starting tickCount.
     */
    private float ratio = 100/tickCount; //比率
    private int width,radius,height;

    /**
     * Delivers on the looper of the creating thread, so onProgress runs after the touch event that
     * posted message 1 returns.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (listener != null) {
                        listener.onProgress((int) progress);
                    }
                    break;
                default:
                    break;
            }
        }
    };



    private void initPaints(Context context) {
        this.context = context;
        tickWidth = DisplayUtil.dp2px(context, 1);
        tickLength = DisplayUtil.dp2px(context, 10);
        //刻度画笔
        tickPaint = new Paint();
        tickPaint.setAntiAlias(true); //边缘平滑
        tickPaint.setDither(true); //渐变进行抖动
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        tickPaint.setColor(Color.argb(50,255,255,255));
        tickPaint.setStrokeWidth(tickWidth);


        progressTickPaint = new Paint();
        progressTickPaint.setAntiAlias(true); //边缘平滑
        progressTickPaint.setDither(true); //渐变进行抖动
        progressTickPaint.setStyle(Paint.Style.STROKE);
        progressTickPaint.setStrokeCap(Paint.Cap.ROUND);
        progressTickPaint.setColor(Color.argb(255,255,255,255));
        progressTickPaint.setStrokeWidth(tickWidth);

        centerPaint = new Paint();
        centerPaint.setAntiAlias(true); //边缘平滑
        centerPaint.setDither(true); //渐变进行抖动
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setStrokeCap(Paint.Cap.ROUND);
        centerPaint.setColor(Color.argb(255,255,255,255));
        centerPaint.setStrokeWidth(tickWidth);

        knobPaint = new Paint();
        knobPaint.setAntiAlias(true); //边缘平滑
        knobPaint.setDither(true); //渐变进行抖动
        knobPaint.setStyle(Paint.Style.FILL);
        knobPaint.setStrokeCap(Paint.Cap.ROUND);
        knobPaint.setColor(Color.argb(50,0,0,0));

        knobPaint.setStrokeWidth(tickWidth);



        tickStep = 300/tickCount;
        // At construction width is 0, so radius only takes a real value after onMeasure calls this
        // again.
        radius = (int) (width - tickWidth);

    }

    /**
     * 计算圆上的坐标
     */
    private float[] pointOnCircle(float textRadius, float angleDeg){
        // The point lies textRadius / 2 from the centre (width/2, width/2). So passing radius,
        // which is width - tickWidth, lands just inside the view's edge, about width/2 out.
        double angleRad = angleDeg * Math.PI / 180;     // convert angle in degrees to radians
        float pointOnCircleX = (float) (width/2 + textRadius / 2 * Math.cos(angleRad));
        float pointOnCircleY = (float) (width/2 + textRadius / 2 * Math.sin(angleRad));
        return new float[]{pointOnCircleX, pointOnCircleY};
    }




    public ArcIntervalCircleView(Context context) {
        super(context);
        initPaints(context);
    }

    public ArcIntervalCircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);

    }

    public ArcIntervalCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);

    }





    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //手动绘制刻度线

        for (int i = 0; i < tickCount; i++) {
            //循环进行多次绘制
            float nowAngle = (float) (0 + i*tickStep); //当前绘制的度数
            float[] start;
            float[] end;

            // Every fifth tick, starting at index 0, is 15 longer in textRadius, which is 7.5 px
            // once halved. For example, with width 600, tickWidth 3 and tickLength 30, a tick
            // starts 291 px from the centre and ends at 276, or at 268.5 for a long tick.
            if (i % 5 == 0) {
                //起点
                start  = pointOnCircle(radius - tickWidth*5,(120+nowAngle));
                //终点
                end = pointOnCircle(radius - tickWidth*5 - 15 - tickLength,(nowAngle+120));
            } else {
                //起点
                start  = pointOnCircle(radius - tickWidth*5 ,(120+nowAngle));
                //终点
                end = pointOnCircle(radius - tickWidth*5 - tickLength,(nowAngle+120));
            }

            canvas.drawLine(start[0], start[1], end[0], end[1], tickPaint);

        }


        // Redraws the first activeTicks ticks over the faint ones with the same geometry, so the
        // highlighted run always starts at 120 degrees.
        for (int i = 0; i < activeTicks; i++) {
            //循环进行多次绘制
            float nowAngle = (float) (0 + i*tickStep); //当前绘制的度数

            float[] start;
            float[] end;

            if (i % 5 == 0) {
                //起点
                start  = pointOnCircle(radius - tickWidth*5,(120+nowAngle));

                //终点
                end = pointOnCircle(radius - tickWidth*5 - 15 - tickLength,(nowAngle+120));
            } else {
                //起点
                start  = pointOnCircle(radius - tickWidth*5 ,(120+nowAngle));
                //终点
                end = pointOnCircle(radius - tickWidth*5 - tickLength,(nowAngle+120));
            }
            float rate = 255 / tickCount; //透明比率
            // Red and green stay full while blue rises with the index from 0 to 251, so the run
            // shades from yellow to near white.
            progressTickPaint.setColor(Color.argb(255,255, 255,  (int) (i * rate)));
            canvas.drawLine(start[0], start[1], end[0], end[1], progressTickPaint);

        }
        // Draws the outer ring over the same 120-to-300 span, then the opaque centre disc, whose
        // radius is 15 tick widths short of half the width.
        canvas.drawArc(0 + tickWidth/2,0 + tickWidth/2,width - tickWidth,width - tickWidth,120,300,false,tickPaint);
        canvas.drawCircle(width/2,width/2,width/2 - tickWidth*15,centerPaint);
        // The knob sits at the angle of the last highlighted tick, (activeTicks - 1) * 3.75 + 120;
        // with 0 ticks that is 116.25, just before the start. Its distance, (radius - 30
        // tickWidths - 15 - tickLength) / 2, places it inside the centre disc, where the
        // translucent black fill shows as a shaded dot.
        float[] circlePoint  = pointOnCircle(radius - tickWidth*30 - 15 - tickLength,((activeTicks - 1)*tickStep+120));
        canvas.drawCircle(circlePoint[0],circlePoint[1],tickLength / 2,knobPaint);


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int desiredWidth = getSuggestedMinimumWidth();
        int desiredHeight = getSuggestedMinimumHeight();
        int measuredWidth = measureWidth(desiredWidth,widthMeasureSpec);
        int measuredHeight = measureHeight(desiredHeight,heightMeasureSpec);
        setMeasuredDimension(measuredWidth,measuredHeight);
        // Rebuilds the paints and radius from the new width. activeTicks and progress are left
        // alone, so the shown value survives a remeasure.
        initPaints(context);

    }

    /**
     * Only AT_MOST and EXACTLY store the spec size; for UNSPECIFIED, width keeps its earlier
     * value.
     */
    private int measureWidth(int desiredWidth,int widthMeasureSpec) {


        int result = desiredWidth;
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);

        switch (specMode) {
            case MeasureSpec.AT_MOST:
                //当前布局为wrap_content
                width = specSize;
                result = width;
                break;
            case MeasureSpec.EXACTLY:
                //当前布局为match_parent或一个固定的值
                width = specSize;
                result = width;
                break;
        }
        return result;
    }

    private int measureHeight(int desiredHeight,int heightMeasureSpec) {
        int result = desiredHeight;
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);

        switch (specMode) {
            case MeasureSpec.AT_MOST:
                //当前布局为wrap_content
                height = specSize;
                result = height;
                break;
            case MeasureSpec.EXACTLY:
                //当前布局为match_parent或一个固定的值
                height = specSize;
                result = height;
                break;
        }
        return result;
    }



    /**
     * 根据当前度数行刷新
     */
    public void setNowDu(int du) {
        // du is a percentage: 50 gives 40 ticks and 100 gives all 80. The listener is not
        // updated here.
        this.progress = du;
        this.activeTicks = (int) ((du)/ratio);
        invalidate();
    }

    public void setListener(ArcIntervalProgressListener listener) {
        this.listener = listener;
    }


    private void updateByTouch(MotionEvent event) {
        float xpos = event.getX();
        float ypos = event.getY();
        // Both the angle and the distance are taken from (width/2, width/2), treating the view as
        // square. The branches below map atan2's -180..180 to an angle along the arc: the left
        // side gives 60 and the bottom gives 330.
        double degree = Math.atan2(ypos - width/2, xpos - width/2) * 180 / Math.PI; //得到平面中两坐标角度
        double length = Math.sqrt(Math.pow(event.getX() - width/2,2) + Math.pow(event.getY() - width/2,2)); //计算距离

        Log.i("数据","MK:" + degree);
        double du = 0;

        if (degree > 120) {
            du = degree - 120;
        } else if (degree > 0) {
            du = degree + 240;
        } else {
            du = 180 - Math.abs(degree) + 60;
        }

        //进度.
        int progress = 0;
        progress = (int) ((du / 300) * 100);
        if (du >= 300) {
            progress = 100;
        }

        Log.i("数据","度:" + du);


        // Only touches beyond width/2 minus 40 dp from the centre change the value. There, du
        // under 300 gives progress = du / 3 percent and ticks = progress / 1.25, so du 150 gives
        // 50 and 40 ticks. du from 300 to 330 snaps to full (80 ticks), and above 330 snaps to
        // empty.
        if (length > width/2 - DisplayUtil.dp2px(context,40)) {
            if (du < 300 && du > 0) {
                this.progress = (float) progress;
                this.activeTicks = (int)((float)progress / ratio);

                invalidate();
            } else if (du > 330) {
                this.progress = 0f;
                this.activeTicks = 0;

                invalidate();
            } else {

                this.progress = 100f;
                this.activeTicks = (int)(100f / ratio);


                invalidate();
            }

        }

        Log.i("数据","百分比:" + activeTicks);


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) getParent().requestDisallowInterceptTouchEvent(true);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                updateByTouch(event);

                // Posted for every down and move, even when the touch was in the inner area and
                // changed nothing.
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
                break;
        }

        // Returns true for every action, so the whole gesture, up included, is delivered here.
        return true;
    }

    /**
     * Receives progress truncated to int, 0 to 100 from touches.
     */
    public interface ArcIntervalProgressListener {
        void onProgress(int progress);
    }





}
