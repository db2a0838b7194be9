/*
 * Draws a circular temperature dial. It shows a translucent disc, a 260° track arc starting at
 * 140°, a progress arc with a draggable knob, minus and plus icons, the value in the center with a
 * °C label, and a bottom button. onMeasure sets width and arcWidth and then runs init again, which
 * rebuilds the paints, the arc rectangle and the knob position from those sizes, so the geometry
 * only holds after a measure pass. Touches become an angle around the center, which is mapped to a
 * value between minValue and maxValue and reported through OnArcTouchListener. setNowDu and
 * setNowDuNow work the other way, turning a value into a sweep and a knob position.
 */
package com.fenvomex.ruixin.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.util.MathUtil;
import com.fenvomex.ruixin.util.DisplayUtil;

public class ArcProgressBar extends View {

    private OnArcTouchListener touchListener;

    private float width;//控件宽度
    private float height;//控件高度
    private float arcWidth;
    private float arcHeight;
    /**
     * Clockwise length in degrees of the progress arc from the track start, 0 to 260; init also
     * uses it to place the knob, so a remeasure keeps the knob at the end of the arc.
     */
    private float sweepAngle=0;

    private Paint circlePaint;
    private Paint trackPaint;
    private Paint progressPaint;
    private Paint knobPaint;

    private Paint valuePaint;
    private Paint unitPaint;
    private Paint labelPaint;
    private Paint shadowPaint;
    private Context context;


    private RectF arcRect;

    /**
     * Knob center in view pixels. lastThumbX and lastThumbY keep the last accepted position, so a
     * press on the bottom button can put the knob back there.
     */
    private float thumbX;
    private float thumbY;
    private float lastThumbX;
    private float lastThumbY;
    /**
     * The default 16..30 range gives 14 steps over the 260° track, about 18.57° per step.
     */
    private int maxValue = 30;
    private int minValue = 16;
    private int currentValue = 16;
    /**
     * Text in the center: empty until a value is set, a dash after showDash, otherwise
     * currentValue as a string.
     */
    private String displayText = "";
    private Bitmap plusBitmap;
    private Bitmap minusBitmap;
    private int subValue=22;
    private Bitmap turnOnBitmap;
    private boolean haveTurn = false;//是否允许拖动圆点
    private boolean valueFixed = false;//为true时不绘制进度圆弧和圆点
    private boolean pressed=false;//判断底部按钮是否被按下

    public ArcProgressBar(Context context) {
        super(context);
        init(context);
    }


    public ArcProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ArcProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * onValueChanged fires during a drag, onValueIncrease or onValueDecrease when a lift lands in
     * the plus or minus zone, and onReset when the bottom button is released.
     */
    public interface OnArcTouchListener{
        void onValueIncrease(int value);
        void onValueDecrease(int value);
        void onValueChanged(int value);

        void onReset();

    }
    public void setTouchDuListener(OnArcTouchListener listener){
        touchListener=listener;
    }
    /**
     * Rebuilds every paint, the arc rectangle, the knob position and the three scaled bitmaps from
     * the current width, arcWidth and arcHeight. At construction those are still 0, so the
     * geometry only means something once onMeasure calls this again.
     */
    private void init(Context context) {
        this.context = context;
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setDither(true);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setStrokeCap(Paint.Cap.ROUND);
        circlePaint.setColor(Color.argb(50,255,255,255));

        //圆弧轨道画笔
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setDither(true);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(Color.argb(100,255,255,255));
        trackPaint.setStrokeWidth(DisplayUtil.dp2px(context, 2));

        //圆弧进度画笔
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setDither(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#FFFFFF"));
        progressPaint.setStrokeWidth(DisplayUtil.dp2px(context, 2));

        //圆弧旋转点画笔
        knobPaint = new Paint();
        knobPaint.setAntiAlias(true);
        knobPaint.setDither(true);
        knobPaint.setStyle(Paint.Style.FILL);
        knobPaint.setStrokeCap(Paint.Cap.ROUND);
        knobPaint.setColor(Color.argb(255,255,255,255));

        //度数画笔
        valuePaint = new Paint();
        valuePaint.setAntiAlias(true);
        valuePaint.setDither(true);
        valuePaint.setStyle(Paint.Style.FILL);
        valuePaint.setStrokeCap(Paint.Cap.ROUND);
        valuePaint.setColor(Color.argb(255,255,255,255));
        valuePaint.setTextSize(DisplayUtil.dp2px(context,50));
        valuePaint.setTextAlign(Paint.Align.CENTER);
        Typeface typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        valuePaint.setTypeface(typeface);
        valuePaint.setFakeBoldText(true);

        //单位画笔
        unitPaint = new Paint();
        unitPaint.setAntiAlias(true);
        unitPaint.setDither(true);
        unitPaint.setStyle(Paint.Style.FILL);
        unitPaint.setStrokeCap(Paint.Cap.ROUND);
        unitPaint.setColor(Color.argb(255,255,255,255));
        unitPaint.setTextSize(DisplayUtil.dp2px(context,14));
        unitPaint.setTextAlign(Paint.Align.CENTER);

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setDither(true);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setStrokeCap(Paint.Cap.ROUND);
        labelPaint.setColor(Color.argb(255,255,255,255));
        labelPaint.setTextSize(DisplayUtil.dp2px(context,18));
        labelPaint.setTextAlign(Paint.Align.CENTER);


        //阴影画笔
        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setDither(true);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setStrokeCap(Paint.Cap.ROUND);
        shadowPaint.setColor(Color.argb(30,0, 0, 0));

        //计算圆弧外接矩形
        arcRect = new RectF(
                DisplayUtil.dp2px(context, 25),
                DisplayUtil.dp2px(context, 25),
                DisplayUtil.dp2px(context, 25) + arcWidth,
                DisplayUtil.dp2px(context, 25) + arcHeight
        );

        // 计算初始旋转点位置
        thumbX = (float) (width / 2 + (arcWidth / 2) * Math.cos(2.443460952792061 + Math.toRadians(sweepAngle)));
        // Together with thumbX above, this puts the knob at a fixed start angle plus sweepAngle,
        // on a circle of radius arcWidth/2 around (width/2, width/2).
        thumbY = (float) (width / 2 + (arcWidth / 2) * Math.sin(2.443460952792061 + Math.toRadians(sweepAngle)));
        plusBitmap = ((BitmapDrawable) (ResourcesCompat.getDrawable(getResources(), R.mipmap.kongtiao_jia, context.getTheme()))).getBitmap();
        minusBitmap = ((BitmapDrawable) (ResourcesCompat.getDrawable(getResources(), R.mipmap.kongtiao_jian, context.getTheme()))).getBitmap();

        turnOnBitmap = ((BitmapDrawable) (ResourcesCompat.getDrawable(getResources(), R.mipmap.turn_on, context.getTheme()))).getBitmap();


        // The buttons are scaled to 50dp squares and the bottom icon to 34dp; the offsets in
        // onDraw (50dp for the plus icon, 17dp and 50dp for the bottom icon) depend on these
        // sizes.
        plusBitmap = scaleBitmap(plusBitmap, DisplayUtil.dp2px(context,50), DisplayUtil.dp2px(context,50));
        minusBitmap = scaleBitmap(minusBitmap, DisplayUtil.dp2px(context,50), DisplayUtil.dp2px(context,50));
        turnOnBitmap = scaleBitmap(turnOnBitmap, DisplayUtil.dp2px(context,34), DisplayUtil.dp2px(context,34));

    }
    /**
     * Controls dragging and the plus/minus zones; the bottom-button press works whether or not
     * this is set.
     */
    public void setHaveTurn(boolean flag){
        haveTurn=flag;
    }

    public void showDash(){
        displayText="-";
        invalidate();
    }

    /**
     * Like showDash, but waits for the next layout change so the dash appears after measuring; the
     * listener removes itself after it fires once.
     */
    public void showDashOnLayout(){
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                displayText="-";
                invalidate();
                removeOnLayoutChangeListener(this);
            }
        });
    }

    /**
     * Returns a new bitmap stretched to exactly newWidth × newHeight with filtering. The aspect
     * ratio is not kept: a 100×80 source scaled to 50×50 uses factors 0.5 and 0.625.
     */
    public Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight);// 使用后乘
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Every center uses width/2 for both x and y, so the dial assumes a square view; height
        // only comes in through arcHeight in arcRect.
        canvas.drawCircle(width/2,width/2,width/2,circlePaint);
        // 绘制轨道圆弧
        canvas.drawArc(arcRect, 140, 260, false, trackPaint);
        // 绘制进度圆弧
        if(!valueFixed){
        // The progress arc and knob are skipped while valueFixed is set, which happens when
        // setNowDu or setNowDuNow gets 16.
        canvas.drawArc(arcRect, 140, sweepAngle, false, progressPaint);
            canvas.drawCircle(thumbX, thumbY, DisplayUtil.dp2px(context, 5), knobPaint);
        }
        // 绘制减、加按钮

        canvas.drawBitmap(minusBitmap,(float) (width / 2 + ((arcWidth / 2+DisplayUtil.dp2px(context,5)) * Math.cos(150* Math.PI/180))),
                (float) (width / 2 + ((arcWidth / 2+DisplayUtil.dp2px(context,5)) * Math.sin(150* Math.PI/180))),
                knobPaint);
        // The minus icon's top-left corner sits on a ray at 150° and the plus icon's on a ray at
        // 390° (30°), both 5dp beyond the arc radius in y. For the plus icon, x uses the radius
        // minus 50dp, which pulls it about 43dp inward so the 50dp icon stays inside the disc.
        canvas.drawBitmap(plusBitmap,(float) (width / 2 + ((arcWidth / 2-DisplayUtil.dp2px(context,50)) * Math.cos(390* Math.PI/180))),
                (float) (width / 2 + ((arcWidth / 2+DisplayUtil.dp2px(context,5)) * Math.sin(390* Math.PI/180))),
                knobPaint);
        // 绘制中心数值
        canvas.drawText(displayText, width / 2 - DisplayUtil.dp2px(context, 5), width / 2, valuePaint);
        // The value is centered 5dp left of the middle with its baseline at the center; the °C
        // label sits 35dp to the right and 25dp higher, beside the top of the digits.
        canvas.drawText(
                "°C",
                width / 2 + DisplayUtil.dp2px(context, 35),
                width / 2 - DisplayUtil.dp2px(context, 25),
                unitPaint
        );
        // Bottom button: a 25dp shadow disc centered 32dp above the bottom edge. The 34dp icon
        // spans width−50dp to width−16dp, so it is centered about 1dp below the disc. The shadow
        // alpha switches between 30 and 60 to show the press.
        canvas.drawCircle(width/2,width-DisplayUtil.dp2px(context,32),DisplayUtil.dp2px(context,25),shadowPaint);

        canvas.drawBitmap(turnOnBitmap,
                width / 2 - DisplayUtil.dp2px(context,17),
                width - DisplayUtil.dp2px(context,50),
                knobPaint
                );

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stops a scrolling parent from taking over a gesture that starts here; returning true
        // below keeps MOVE and UP events coming.
        if (event.getAction() == MotionEvent.ACTION_DOWN) getParent().requestDisallowInterceptTouchEvent(true);
        switch(event.getAction()){
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_DOWN:
                // DOWN and MOVE share one handler, so a tap on the track jumps the knob there just
                // as a drag would.
                handleTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
                handleTouchUp(event);
                break;
        }
        return true;
    }

    private void handleTouchMove(MotionEvent event) {
        // atan2 with screen y pointing down gives degrees in (−180, 180], measured clockwise from
        // 3 o'clock, the same direction drawArc uses.
        double x = event.getX() - width/2;
        double y = event.getY() - width/2;
        double radians = Math.atan2(y, x);
        double degrees = (180.0 * radians / Math.PI);
        double d = Math.sqrt(Math.pow((event.getX()-width/2),2)+Math.pow((event.getY()-width/2),2));
        //计算旋转百分比和数值
        double ds = degrees > 140 ? degrees-140: (degrees>0?degrees+220:40+(180-Math.abs(degrees)));
        // ds, above, is the clockwise angle from the track start folded into [0, 360). A touch at
        // 141° gives 1, straight up (−90°) gives 130, 30° gives 250 and straight down (90°) gives
        // 310. The percentage truncates ds/260, so straight up is 50.
        int percentage = (int) ((ds / 260.0) * 100);
        // Capped at 100 because ds from 260 up to 262 still counts as on the track.
        if (ds >= 260) percentage=100;

        //只处理有效区域点
        if(ds<262) {
            // Only touches in the ring between arcWidth/2 − 40dp and width/2 from the center move
            // the knob; at the 260dp default size that is 65dp to 130dp.
            if(d<width/2&&d>arcWidth/2-DisplayUtil.dp2px(context,40)&&haveTurn) {
                // The knob goes on the arc at the raw touch angle, not snapped to the position of
                // a whole value.
                thumbX = (float) (width / 2 + (arcWidth / 2) * Math.cos(Math.PI * degrees / 180.0));
                thumbY = (float) (width / 2 + (arcWidth / 2) * Math.sin(Math.PI * degrees / 180.0));

                Log.i("数据", "ds:" + ds + "\n百分比:" + percentage + "\n");
                // 更新当前数值
                currentValue = (int) (MathUtil.div(percentage, MathUtil.div(100.0, maxValue - minValue, 2), 2) + minValue);
                // currentValue above is the percentage divided by the percent per step, plus
                // minValue, truncated. With 16..30 and a touch straight up, 50 / 7.14 ≈ 7 gives
                // 23.
                displayText = currentValue + "";
                sweepAngle = (float)ds;
                lastThumbX=thumbX;
                lastThumbY=thumbY;
                // The listener hears about drags only here; lifting on the track updates the value
                // without a callback.
                if(touchListener!=null)touchListener.onValueChanged(currentValue);
                invalidate();
            }
        }
        else  if(ds<320&&ds>290){

        //重置位置
            if(d>arcWidth/2-DisplayUtil.dp2px(context,40)) {
                // ds from 290 to 320 is the bottom of the dial (touch angles 70° to 100°), where
                // the on button sits. A press there farther than arcWidth/2 − 40dp from the center
                // marks it pressed, darkens its shadow and keeps the knob at its last position.
                thumbX=lastThumbX;
                thumbY=lastThumbY;
                shadowPaint.setColor(Color.argb(60,0, 0, 0));
                pressed=true;
                invalidate();
            }
        }
        Log.i("数据圆点点击","tx:"+thumbX+"\nty:"+thumbY+"\n");

    }

    /**
     * Repeats the angle and ring math of handleTouchMove, then settles the gesture: a lift on the
     * track sets the value, a lift in a side band steps it by one, and a pending bottom-button
     * press is reported as onReset.
     */
    private void handleTouchUp(MotionEvent event) {
        double x = event.getX() - width/2;
        double y = event.getY() - width/2;
        double radians = Math.atan2(y, x);
        double degrees = (180.0 * radians / Math.PI);
        double d = Math.sqrt(Math.pow((event.getX()-width/2),2)+Math.pow((event.getY()-width/2),2));

        //计算旋转百分比和数值
        double ds = degrees > 140 ? degrees-140: (degrees>0?degrees+220:40+(180-Math.abs(degrees)));
        int percentage = (int) ((ds / 260.0) * 100);
        if (ds >= 260) percentage=100;

        //处理有效区域点
        shadowPaint.setColor(Color.argb(30,0, 0, 0));
        // The shadow goes back to its light alpha on every lift, ending the bottom-button
        // highlight. A lift on the track stores the knob and value as a drag does but calls no
        // listener.
        if(ds<262) {
            if(d<width/2&&d>arcWidth/2-DisplayUtil.dp2px(context,40)&&haveTurn) {
                thumbX = (float) (width / 2 + (arcWidth / 2) * Math.cos(Math.PI * degrees / 180.0));
                thumbY = (float) (width / 2 + (arcWidth / 2) * Math.sin(Math.PI * degrees / 180.0));

                lastThumbX=thumbX;
                lastThumbY=thumbY;
                Log.i("数据", "ds:" + ds + "\n百分比:" + percentage + "\n");
                // 更新当前数值
                currentValue = (int) (MathUtil.div(percentage, MathUtil.div(100.0, maxValue - minValue, 2), 2) + minValue);
                displayText = currentValue + "";
                sweepAngle = (float)ds;
                invalidate();
            }
        }
          //处理特殊点
        else if(haveTurn) {
           // Lifts off the track while haveTurn is set: ds above 340 (angles 120° to 140°, lower
           // left by the minus icon) steps down; ds from 262 to 280 (angles 42° to 60°, lower
           // right by the plus icon) steps up. Distance from the center is not checked, and ds
           // from 280 to 340 changes nothing.
           boolean changed=false;
           boolean up=false;
           if(ds>340&&currentValue>minValue) {currentValue--;changed=true;up=false;}
           if(ds<280&&currentValue<maxValue) {currentValue++;changed=true;up=true;}

           displayText = currentValue + "";
           if(changed) {
               // Turns the new value back into a position. sweep is degrees per step times the
               // steps above minValue. The screen angle is 140 + sweep while sweep is under 40,
               // otherwise sweep − 220 so it wraps past 180. With 16..30 and value 23, sweep ≈ 130
               // and the angle is −90, straight up.
               double sweep = MathUtil.mul(MathUtil.div(260.0, maxValue - minValue, 2), currentValue - minValue);
               ds = sweep < 40 ? 140 + sweep : sweep - 220;
               sweepAngle = (float) sweep;
               thumbX = (float) (width / 2 + (arcWidth / 2) * Math.cos(Math.PI * ds / 180.0));
               thumbY = (float) (width / 2 + (arcWidth / 2) * Math.sin(Math.PI * ds / 180.0));
               lastThumbX = thumbX;
               lastThumbY = thumbY;
               if(touchListener!=null) {
                   if(up)touchListener.onValueIncrease(currentValue);
                   else touchListener.onValueDecrease(currentValue);
               }
               invalidate();
           }
       }
        //底部按钮松开，圆点回到原位置
        if(pressed){
            // Ends a bottom-button press begun in handleTouchMove: the knob is restored, onReset
            // is sent once and the flag is cleared.
            thumbX=lastThumbX;
            thumbY=lastThumbY;
            if(touchListener!=null)touchListener.onReset();
            invalidate();
            pressed=false;
        }
        Log.i("数据圆点放开","tx:"+thumbX+"\nty:"+thumbY+"\n");

    }
    /**
     * Applies the value at the next layout change, once sizes are known, then removes the
     * listener; nothing is drawn if no layout change follows the call.
     */
    public void setNowDu(final int value){
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Exactly 16 only sets valueFixed, which hides the arc and knob and leaves
                // currentValue and the text unchanged. Other values are placed with the same
                // mapping as a plus/minus step, without listener calls.
                if(value==16){
                    valueFixed=true;
                    invalidate();
                    removeOnLayoutChangeListener(this);
                }else{
                    valueFixed=false;
                    currentValue=value;
                    displayText=currentValue+"";
                    double sweep = MathUtil.mul(MathUtil.div(260.0, maxValue - minValue, 2), currentValue - minValue);
                    double ds = sweep < 40 ? 140 + sweep : sweep - 220;
                    sweepAngle = (float) sweep;
                    thumbX = (float) (width / 2 + (arcWidth / 2) * Math.cos(Math.PI * ds / 180.0));
                    thumbY = (float) (width / 2 + (arcWidth / 2) * Math.sin(Math.PI * ds / 180.0));
                    lastThumbX = thumbX;
                    lastThumbY = thumbY;
                    invalidate();
                    removeOnLayoutChangeListener(this);
                }

            }
        });
    }
    /**
     * Same as setNowDu but applied at once, so it relies on onMeasure having already set width and
     * arcWidth.
     */
    public void setNowDuNow(int value){

            if(value==16){
                valueFixed=true;
                invalidate();
            }else{
                valueFixed=false;
                currentValue=value;
                displayText=currentValue+"";
                double sweep = MathUtil.mul(MathUtil.div(260.0, maxValue - minValue, 2), currentValue - minValue);
                double ds = sweep < 40 ? 140 + sweep : sweep - 220;
                sweepAngle = (float) sweep;
                thumbX = (float) (width / 2 + (arcWidth / 2) * Math.cos(Math.PI * ds / 180.0));
                thumbY = (float) (width / 2 + (arcWidth / 2) * Math.sin(Math.PI * ds / 180.0));
                lastThumbX = thumbX;
                lastThumbY = thumbY;
                invalidate();
            }

    }
    /**
     * The range setters redraw nothing and take effect on the next touch or value set; maxValue −
     * minValue is the divisor in both value/angle mappings.
     */
    public void setBigDu(int bigDu){
        maxValue=bigDu;
    }
    public void setSmallDu(int smallDu){
        minValue=smallDu;
    }
    /**
     * Stores subValue and refreshes the text from currentValue at the next layout change, then
     * removes the listener.
     */
    public void setNowSDu(final int value){
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                subValue=value;
                displayText=currentValue+"";
                invalidate();
                removeOnLayoutChangeListener(this);
            }
        });
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The result of super.onMeasure is replaced. measureWidth and measureHeight also set the
        // size fields, and init must run after them so arcRect and the knob use the new sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int desiredWidth = getSuggestedMinimumWidth();
        int desiredHeight = getSuggestedMinimumHeight();

        int width = measureWidth(desiredWidth, widthMeasureSpec);
        int height = measureHeight(desiredHeight, heightMeasureSpec);

        setMeasuredDimension(width, height);
        init(context);
    }

    /**
     * AT_MOST ignores the offered size and asks for 260dp plus horizontal padding, with a 210dp
     * arc. EXACTLY takes the size and insets the arc 25dp on each side, matching the 25dp offset
     * of arcRect. UNSPECIFIED leaves width and arcWidth as they were.
     */
    private int measureWidth(int pDefaultSize, int pMeasureSpec) {
        int result;
        int mode = MeasureSpec.getMode(pMeasureSpec);
        int size = MeasureSpec.getSize(pMeasureSpec);

        switch (mode) {
            case MeasureSpec.UNSPECIFIED:
                result = Math.max(pDefaultSize, size);
                break;
            case MeasureSpec.AT_MOST:
                width = DisplayUtil.dp2px(context, 260);
                arcWidth = DisplayUtil.dp2px(context, 210);
                result = (int) (width + getPaddingLeft() + getPaddingRight());
                break;
            case MeasureSpec.EXACTLY:
                width = size;
                arcWidth = size - DisplayUtil.dp2px(context, 50);
                result = size;
                break;
            default:
                result = pDefaultSize;
                break;
        }
        return result;
    }

    /**
     * Same rules for height and arcHeight; onDraw uses height only through arcHeight in arcRect.
     */
    private int measureHeight(int pDefaultSize, int pMeasureSpec) {
        int result;
        int mode = MeasureSpec.getMode(pMeasureSpec);
        int size = MeasureSpec.getSize(pMeasureSpec);

        switch (mode) {
            case MeasureSpec.UNSPECIFIED:
                result = Math.max(pDefaultSize, size);
                break;
            case MeasureSpec.AT_MOST:
                height = DisplayUtil.dp2px(context, 260);
                arcHeight = DisplayUtil.dp2px(context, 210);
                result = (int) (height + getPaddingTop() + getPaddingBottom());
                break;
            case MeasureSpec.EXACTLY:
                height = size;
                arcHeight = size - DisplayUtil.dp2px(context, 50);
                result = size;
                break;
            default:
                result = pDefaultSize;
                break;
        }

        return result;
    }



}
