/*
 * Draws a 300-degree ring gauge: a faint background arc, with an opaque gradient arc over it for
 * the current progress. The user can set the value by dragging along the ring. Progress runs 0 to
 * 100 and maps to 3 degrees of sweep per point. setNowDu and updateByTouch both set it; each
 * rebuilds progressPath and redraws. The geometry depends on width and height, which are known
 * only after measuring, so onMeasure reruns init to rebuild paints, bounds, paths and shader. Each
 * touch down or move posts a message whose handling reports the progress to the listener.
 */
package com.fenvomex.ruixin.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.fenvomex.ruixin.util.DisplayUtil;

public class ArcCircleView extends View {

    private Context context;
    private Paint backPaint; //背景画笔
    private Paint progressPaint; //进度画笔

    private float strokeWidth; //画笔宽度
    private int width,height;//控件的宽度和高度

    private RectF arcBounds; //弧形表达方式矩形
    private Path backgroundPath; //背景路径
    private Path progressPath; //进度路径

    /**
     * Sweep of the progress arc in degrees, 0 to 300. init does not reset it, so a remeasure
     * redraws the same progress.
     */
    private int sweepAngle = 0; //从起始角度到结束角度
    /**
     * Value reported to the listener: 0 to 100 from touches, while setNowDu stores its argument
     * unchecked.
     */
    private int progress = 0;

    private ArcCircleProgressListener listener;



    /**
     * The no-argument Handler uses the looper of the thread that created the view. So onProgress
     * runs after the touch event that posted message 1 has returned, and only if a listener is set
     * at that moment.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (listener != null) {
                        listener.onProgress(progress);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds the two stroke paints, the arc bounds and both paths. The bounds are inset by the
     * stroke width so the round caps stay inside the view. At construction width and height are
     * still 0, so the bounds are empty until onMeasure calls this again.
     */
    private void init(Context context) {
        this.context = context;
        strokeWidth = DisplayUtil.dp2px(context,10);
        //弧形背景
        backPaint = new Paint();
        backPaint.setAntiAlias(true);
        backPaint.setDither(true);
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeCap(Paint.Cap.ROUND);
        backPaint.setColor(Color.argb(60,255,255,255));
        backPaint.setStrokeWidth(strokeWidth);

        //弧形进度条
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setDither(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.argb(255,255,255,255));
        progressPaint.setStrokeWidth(strokeWidth);

        //弧形作为一个背景画布
        arcBounds = new RectF(strokeWidth,strokeWidth,width - strokeWidth,height - strokeWidth);

        //Android中的Path可以用来描述直线、曲线、二次曲线和复合路径等复杂的图形结构
        backgroundPath = new Path();
        // Angles run clockwise from 3 o'clock. Starting at 120 and sweeping 300 ends at 60, which
        // leaves a 60-degree gap centred on the bottom.
        backgroundPath.addArc(arcBounds,120,300);

        progressPath = new Path();
        progressPath.addArc(arcBounds,120,sweepAngle);


        //填充
        int[] colors = {Color.argb(90,255,255,255), Color.argb(255,255,255,255)};
        SweepGradient sweepGradient = new SweepGradient(width/2, height/2, colors, null);
        Matrix matrix = new Matrix();
        // A sweep gradient begins at 3 o'clock; rotating it 90 degrees about the centre moves its
        // faint start to the bottom. The arc therefore brightens from its start at 120 toward its
        // end at 60.
        matrix.setRotate(90,width/2,height/2);
        sweepGradient.setLocalMatrix(matrix);



        progressPaint.setShader(sweepGradient);

    }


    public ArcCircleView(Context context) {
        super(context);
        init(context);
    }

    public ArcCircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ArcCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        canvas.drawPath(backgroundPath,backPaint);
        canvas.drawPath(progressPath,progressPaint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int desiredWidth = getSuggestedMinimumWidth();
        int desiredHeight = getSuggestedMinimumHeight();
        int measuredWidth = measureWidth(desiredWidth,widthMeasureSpec);
        int measuredHeight = measureHeight(desiredHeight,heightMeasureSpec);
        setMeasuredDimension(measuredWidth,measuredHeight);
        // Rebuilds everything now that width and height hold the measured size; progressPath is
        // regenerated from the stored sweepAngle.
        init(context);
    }

    /**
     * Only AT_MOST and EXACTLY store the spec size in width. For UNSPECIFIED, width keeps its
     * earlier value and the suggested minimum is returned.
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
        // du is a percentage: 50 gives a sweep of 150 and 100 gives the full 300. The value is not
        // clamped, and the listener is not notified here.
        int angle = 3 * du;

        this.sweepAngle = angle;
        this.progress = du;
        progressPath.reset();
        progressPath.addArc(arcBounds,120,sweepAngle);
        invalidate();
    }

    public void setListener(ArcCircleProgressListener listener) {
        this.listener = listener;
    }


    private void updateByTouch(MotionEvent event) {
        float xpos = event.getX();
        float ypos = event.getY();
        // Both the angle and the distance are measured from (width/2, width/2), so the centre's y
        // is taken from the width too.
        double degree = Math.atan2(ypos - width/2, xpos - width/2) * 180 / Math.PI; //得到平面中两坐标角度
        double length = Math.sqrt(Math.pow(event.getX() - width/2,2) + Math.pow(event.getY() - width/2,2)); //计算距离
        double du = 0;

        // Maps atan2's -180..180 to an angle along the arc in 0..360: 180 (left) gives 60, -90
        // (top) gives 150, 90 (bottom) gives 330. Progress is du / 300 * 100, so du 150 gives 50.
        if (degree > 120) {
            du = degree - 120;
        } else if (degree > 0) {
            du = degree + 240;
        } else {
            du = 180 - Math.abs(degree) + 60;
        }

        //进度.
        int progress = 0;
        // This local progress shadows the field; the field is set only in the branches below.
        progress = (int) ((du / 300) * 100);
        if (du >= 300) {
            progress = 100;
        }
        Log.i("数据","度:" + du);


        // Only touches farther from the centre than width/2 minus 40 dp, on or near the ring,
        // change the value. Touches in the middle leave it unchanged.
        if (length > width/2 - DisplayUtil.dp2px(context,40)) {
            // du from 300 to 330 lies in the gap past the end and snaps to full; above 330 the
            // touch is past the bottom and snaps to empty.
            if (du < 300 && du > 0) {
                sweepAngle = (int) du;
                progressPath.reset();
                progressPath.addArc(arcBounds,120,sweepAngle);
                this.progress = progress;

                invalidate();
            } else if (du > 330) {
                sweepAngle = 0;
                progressPath.reset();
                progressPath.addArc(arcBounds,120,sweepAngle);
                this.progress = 0;

                invalidate();
            } else {
                sweepAngle = 300;
                progressPath.reset();
                progressPath.addArc(arcBounds,120,sweepAngle);
                this.progress = 100;


                invalidate();
            }

        }


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stops the parent from intercepting once a gesture starts here, so a scrolling container
        // cannot take over the drag.
        if (event.getAction() == MotionEvent.ACTION_DOWN) getParent().requestDisallowInterceptTouchEvent(true);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                updateByTouch(event);

                // Sent for every down and move, even when the touch was ignored, so the listener
                // may receive an unchanged value.
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
                break;
        }

        // Consumes every action, up and cancel included, so the whole gesture stays with this
        // view.
        return true;
    }

    public interface ArcCircleProgressListener {
        void onProgress(int progress);
    }


}
