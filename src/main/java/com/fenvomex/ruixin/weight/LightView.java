/*
 * Draws a lamp-like body (an oval, a small circle below it and a slot) between two 160° arc
 * tracks. The left track sets a temperature value (seWen) and the right one a brightness value
 * (liangDu), each 0–100, and the body fill is tinted from both. onTouchEvent passes touches to
 * handleTouchDown, handleTouchMove and handleTouchUp, which turn the finger's angle around each
 * track centre into a progress sweep, a knob position and a value, report it through DuListener,
 * then call updateColor and invalidate. setSeWen and setLiangDu take the same path from a number
 * without notifying the listener. All geometry is built in initView from screenWidth, which only
 * onMeasure fills in, so initView runs again after the first measure and resets the values;
 * setInitialValues therefore waits for a layout callback.
 */
package com.fenvomex.ruixin.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.fenvomex.ruixin.util.DisplayUtil;
import com.fenvomex.ruixin.util.MathUtil;

/**
 * 色温、亮度滑动弧形的自定义view
 */

public class LightView extends View {
    private Paint bodyPaint;
    private Paint ringPaint;
    private Paint slotPaint;
    private Paint slotRingPaint;
    private Paint leftArcPaint;
    private Paint leftArcProgressPaint;
    private Paint rightArcPaint;
    private Paint rightArcProgressPaint;
    private Paint liangDuKnobPaint;
    private Paint seWenKnobPaint;
    private RectF slotRect;
    private RectF slotOuterRect;
    /**
     * Angles follow Canvas.drawArc: 0° points right and grows clockwise because y grows downward.
     * The left track spans 100°–260° around centre (screenWidth/2 − 15dp, 106dp), the right track
     * 280°–440° around (screenWidth/2 + 15dp, 106dp), both with radius 86dp (172dp square rects).
     */
    private RectF leftArcRect;
    private RectF rightArcRect;
    private Context context;


    /**
     * Set by measureWidth and measureHeight; outside those helpers only screenWidth is read, as
     * the horizontal centre reference screenWidth / 2 for every shape and touch test.
     */
    private float contentWidth, contentHeight, screenWidth, viewHeight;

    /**
     * Body fill channels, recomputed by updateColor; the start value 204 gives a light grey until
     * the first update.
     */
    private int green;
    private int red;
    private int blue;

    /**
     * Left knob centre in pixels, always placed on the 86dp circle at the current snapped angle,
     * never at the raw finger position.
     */
    private float seWenKnobX;
    private float seWenKnobY;
    /**
     * Temperature 0–100; updateColor can set it to 0 while brightness is at the low end, keeping
     * the chosen value in savedSeWen.
     */
    private int seWen;
    /**
     * Left progress sweep in degrees from the 100° end; 0–160 maps to seWen through a division by
     * 1.6.
     */
    private float seWenSweep;

    private float liangDuKnobX;
    private float liangDuKnobY;
    /**
     * Holds a 0–100 brightness only until updateColor runs with liangDuActive, which rewrites it
     * into 80–100; that rewritten form is what later colour and low-brightness checks read.
     */
    private int liangDu;
    /**
     * Right progress arc; it always ends at the bottom end, 80° (written as 440° when start is
     * above 100°), so the sweep equals the distance from the knob down to that end.
     */
    private float liangDuStart;
    private float liangDuSweep;
    private DuListener duListener;
    /**
     * Last temperature chosen, put back into seWen when brightness rises above the low end.
     */
    private int savedSeWen;
    private int leftArcSmallDu;
    /**
     * Share of the right track, counted from its bottom end, that the knob may not enter; read at
     * each touch by the snap in both touch handlers.
     */
    private int rightArcSmallDu;
    /**
     * True while the current gesture controls the left track: set by a valid down, required by
     * every move, cleared when a move leaves the area or on release. setSeWen also sets it briefly
     * so updateColor takes the temperature branches.
     */
    private boolean seWenActive = false;
    /**
     * Records that the gesture reached the left track, so the release callback still fires on
     * ACTION_UP after handleTouchMove has dropped the drag.
     */
    private boolean seWenTouched = false;
    /**
     * Right-track counterparts of the two flags above, with the same set and clear rules.
     */
    private boolean liangDuActive = false;
    private boolean liangDuTouched = false;
    private boolean touchEnabled = true;
    /**
     * Screen width used by the last initView run; -1 guarantees the first onMeasure sees a
     * difference and rebuilds the geometry.
     */
    private float initViewWidth = -1;
    /**
     * Fed by touch only. The Changed callbacks get the value computed from the sweep before
     * updateColor runs, and each Release callback fires on ACTION_UP for a track the gesture
     * touched.
     */
    public interface DuListener {
        void onSeWenChanged(int temperature);

        void onLiangDuChanged(int brightness);

        void onSeWenRelease();

        void onLiangDuRelease();

    }

    public LightView(Context context) {
        super(context);
        initView(context);
    }

    public LightView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Resets every paint, rect, knob position and value to the start state, so anything set
     * earlier is lost on each call.
     */
    private void initView(Context context) {
        this.context = context;
        //初始化背颜色
        red = 204;
        green = 204;
        blue = 204;
        //初始化body
        bodyPaint = new Paint();
        bodyPaint.setAntiAlias(true);//设置抗锯齿
        bodyPaint.setDither(true);//设置抗锯齿
        bodyPaint.setStyle(Paint.Style.FILL);
        bodyPaint.setStrokeCap(Paint.Cap.ROUND);//圆弧结束两边是圆弧
        bodyPaint.setColor(Color.rgb(red, green, blue));

        //body外圈画笔
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);//设置抗锯齿
        ringPaint.setDither(true);//设置抗锯齿
        ringPaint.setStrokeWidth(DisplayUtil.dp2px(context, 3));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);//圆弧结束两边是圆弧
        ringPaint.setColor(Color.parseColor("#66ffffff"));

        //卡槽Paint
        slotPaint = new Paint();
        slotPaint.setAntiAlias(true);//设置抗锯齿
        slotPaint.setDither(true);//设置抗锯齿
        slotPaint.setStyle(Paint.Style.FILL);
        slotPaint.setStrokeCap(Paint.Cap.ROUND);//圆弧结束两边是圆弧
        slotPaint.setColor(Color.parseColor("#555555"));

        //卡槽外圈画笔
        slotRingPaint = new Paint();
        slotRingPaint.setAntiAlias(true);//设置抗锯齿
        slotRingPaint.setDither(true);//设置抗锯齿
        ringPaint.setStrokeWidth(DisplayUtil.dp2px(context, 3));
        ringPaint.setStyle(Paint.Style.STROKE);
        slotRingPaint.setStrokeCap(Paint.Cap.ROUND);//圆弧结束两边是圆弧
        slotRingPaint.setColor(Color.parseColor("#66ffffff"));


        //slot卡槽号内圈
        slotRect = new RectF(screenWidth / 2 - DisplayUtil.dp2px(context,
                24f / 2), DisplayUtil.dp2px(context, 147), screenWidth / 2 + DisplayUtil.dp2px(context, 24f / 2), DisplayUtil.dp2px(context, 179));
        //slot卡槽号外圈
        slotOuterRect = new RectF(screenWidth / 2 - DisplayUtil.dp2px(context,
                24f / 2) - DisplayUtil.dp2px(context, 1), DisplayUtil.dp2px(context, 147), screenWidth / 2 + DisplayUtil.dp2px(context, 24f / 2)
                + DisplayUtil.dp2px(context, 1), DisplayUtil.dp2px(context, 179) + DisplayUtil.dp2px(context, 2));

        //左边弧画笔
        leftArcPaint = new Paint();
        leftArcPaint.setAntiAlias(true);//设置抗锯齿
        leftArcPaint.setDither(true);//设置抗锯齿
        leftArcPaint.setStyle(Paint.Style.STROKE);
        leftArcPaint.setStrokeCap(Paint.Cap.ROUND);//圆弧结束两边是圆弧
        leftArcPaint.setColor(Color.parseColor("#66FFFFFF"));
        leftArcPaint.setStrokeWidth(DisplayUtil.dp2px(context, 3));

        //左边弧进度条画笔
        leftArcProgressPaint = new Paint();
        leftArcProgressPaint.setAntiAlias(true);//设置抗锯齿
        leftArcProgressPaint.setDither(true);//设置抗锯齿
        leftArcProgressPaint.setStyle(Paint.Style.STROKE);
        leftArcProgressPaint.setStrokeCap(Paint.Cap.ROUND);//圆弧结束两边是圆弧
        leftArcProgressPaint.setColor(Color.parseColor("#FFF000"));
        leftArcProgressPaint.setStrokeWidth(DisplayUtil.dp2px(context, 3));

        //色温拖动点画笔
        seWenKnobPaint = new Paint();
        seWenKnobPaint.setAntiAlias(true);//设置抗锯齿
        seWenKnobPaint.setDither(true);//设置抗锯齿
        seWenKnobPaint.setStyle(Paint.Style.FILL);
        seWenKnobPaint.setStrokeCap(Paint.Cap.ROUND);//圆弧结束两边是圆弧
        seWenKnobPaint.setColor(Color.parseColor("#FFF000"));
        seWenKnobPaint.setStrokeWidth(DisplayUtil.dp2px(context, 3));

        //左边弧
        leftArcRect = new RectF(screenWidth / 2 - DisplayUtil.dp2px(context,
                202f / 2), DisplayUtil.dp2px(context, 20), screenWidth / 2 + DisplayUtil.dp2px(context, 142f / 2), DisplayUtil.dp2px(context, 192));

        //右边弧画笔
        rightArcPaint = new Paint();
        rightArcPaint.setAntiAlias(true);//设置抗锯齿
        rightArcPaint.setDither(true);//设置抗锯齿
        rightArcPaint.setStyle(Paint.Style.STROKE);
        rightArcPaint.setStrokeCap(Paint.Cap.ROUND);//圆弧结束两边是圆弧
        rightArcPaint.setColor(Color.parseColor("#66FFFFFF"));
        rightArcPaint.setStrokeWidth(DisplayUtil.dp2px(context, 3));

        //右边弧进度条画笔
        rightArcProgressPaint = new Paint();
        rightArcProgressPaint.setAntiAlias(true);//设置抗锯齿
        rightArcProgressPaint.setDither(true);//设置抗锯齿
        rightArcProgressPaint.setStyle(Paint.Style.STROKE);
        rightArcProgressPaint.setStrokeCap(Paint.Cap.ROUND);//圆弧结束两边是圆弧
        rightArcProgressPaint.setColor(Color.parseColor("#FFFFFF"));
        rightArcProgressPaint.setStrokeWidth(DisplayUtil.dp2px(context, 3));

        //亮度度拖动点画笔
        liangDuKnobPaint = new Paint();
        liangDuKnobPaint.setAntiAlias(true);//设置抗锯齿
        liangDuKnobPaint.setDither(true);//设置抗锯齿
        liangDuKnobPaint.setStyle(Paint.Style.FILL);
        liangDuKnobPaint.setStrokeCap(Paint.Cap.ROUND);//圆弧结束两边是圆弧
        liangDuKnobPaint.setColor(Color.parseColor("#FFFFFF"));
        liangDuKnobPaint.setStrokeWidth(DisplayUtil.dp2px(context, 3));

        //右边弧
        rightArcRect = new RectF(screenWidth / 2 - DisplayUtil.dp2px(context,
                142f / 2), DisplayUtil.dp2px(context, 20), screenWidth / 2 + DisplayUtil.dp2px(context, 202f / 2), DisplayUtil.dp2px(context, 192));

        //拖动点初始位置：色温在100度，亮度在80度
        seWenKnobX = (float) (screenWidth / 2 - DisplayUtil.dp2px(context,
                202f / 2) + DisplayUtil.dp2px(context, 172f / 2) + DisplayUtil.dp2px(context, 172f / 2) * Math.cos(100 * Math.PI / 180));
        // Start positions: the left knob sits at 100°, the bottom end of the left track where
        // seWen is 0, and the right knob at 80°, the bottom end of the right track. Both use
        // centre y 20dp + 86dp = 106dp and radius 86dp.
        seWenKnobY = (float) (DisplayUtil.dp2px(context, 20) + DisplayUtil.dp2px(context, 172) / 2 + DisplayUtil.dp2px(context, 172f / 2) * Math.sin(100 * Math.PI / 180));

        liangDuKnobX = (float) (screenWidth / 2 - DisplayUtil.dp2px(context,
                142f / 2) + DisplayUtil.dp2px(context, 172f / 2) + DisplayUtil.dp2px(context, 172f / 2) * Math.cos(80 * Math.PI / 180));
        liangDuKnobY = (float) (DisplayUtil.dp2px(context, 20) + DisplayUtil.dp2px(context, 172) / 2 + DisplayUtil.dp2px(context, 172f / 2) * Math.sin(80 * Math.PI / 180));

        //初始化色温弧形角度
        seWenSweep = 0;


        //初始化亮度弧形角度
        liangDuStart = 440f;
        // Start 440 with sweep 0 is a zero-length arc at the right track's bottom end; onDraw
        // widens it to 1°.
        liangDuSweep = 0;

        seWen = 0;
        // While liangDu keeps this start value 80, updateColor treats brightness as low, so the
        // first temperature change by touch is stored in savedSeWen and seWen is set to 0.
        liangDu = 80;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws back to front: the semi-transparent rims first, then the slot and the body fill
        // over them, then each track, its progress and its knob. The body rects are rebuilt from
        // screenWidth on every frame.
        super.onDraw(canvas);
        //卡槽号外圈
        canvas.drawRoundRect(slotOuterRect, DisplayUtil.dp2px(context, 11), DisplayUtil.dp2px(context, 11)
                , slotRingPaint);
        //body外圈(椭圆)
        RectF smallOval2 = new RectF(screenWidth / 2 - DisplayUtil.dp2px(context,
                112f / 2), DisplayUtil.dp2px(context, 31), screenWidth / 2 + DisplayUtil.dp2px(context, 112f / 2), DisplayUtil.dp2px(context, 97) + DisplayUtil.dp2px(context, 112f / 2));
        // Body oval spans screenWidth/2 ± 56dp and 31dp–153dp (112dp wide, 122dp tall); the circle
        // under it is centred at 137dp with radius 31dp.
        canvas.drawOval(smallOval2, ringPaint);
        //左小圆外圈
        canvas.drawCircle(screenWidth / 2, DisplayUtil.dp2px(context, 137), DisplayUtil.dp2px(context, 62f / 2), ringPaint);
        //卡槽
        canvas.drawRoundRect(slotRect, DisplayUtil.dp2px(context, 10), DisplayUtil.dp2px(context, 10), slotPaint);
        //body(椭圆)
        RectF smallOval = new RectF(screenWidth / 2 - DisplayUtil.dp2px(context,
                112f / 2), DisplayUtil.dp2px(context, 31), screenWidth / 2 + DisplayUtil.dp2px(context, 112 / 2), DisplayUtil.dp2px(context, 97) + DisplayUtil.dp2px(context, 112 / 2));
        canvas.drawOval(smallOval, bodyPaint);
        //左小圆
        canvas.drawCircle(screenWidth / 2, DisplayUtil.dp2px(context, 137), DisplayUtil.dp2px(context, 62 / 2), bodyPaint);
        //左边弧
        canvas.drawArc(leftArcRect, 100f, 160f, false, leftArcPaint);
        //左边弧变化部分
        canvas.drawArc(leftArcRect, 100f, seWenSweep, false, leftArcProgressPaint);
        //左边圆点
        canvas.drawCircle(seWenKnobX, seWenKnobY, DisplayUtil.dp2px(context, 20 / 2f), seWenKnobPaint);


        //亮度弧sweep不大于0时，start减1，sweep设为1
        if (liangDuSweep <= 0) {
            // The fields themselves are changed, so later draws see sweep 1 and leave them alone.
            // Example: setLiangDu(0) stores start 80 and sweep 0, which become 79 and 1 here. The
            // left progress has no such adjustment.
            liangDuStart = liangDuStart - 1;
            liangDuSweep = 1;
        }

        //右边弧
        canvas.drawArc(rightArcRect, 280f, 160f, false, rightArcPaint);

        //右边弧变化部分
        canvas.drawArc(rightArcRect, liangDuStart, liangDuSweep, false, rightArcProgressPaint);
        //右边圆点
        canvas.drawCircle(liangDuKnobX, liangDuKnobY, DisplayUtil.dp2px(context, 20 / 2f), liangDuKnobPaint);

    }

    /**
     * Values outside 0–100 are ignored and the previous value is kept.
     */
    public void setLeftArcSmallDu(int leftArcSmallDu) {
        if (leftArcSmallDu <= 100 && leftArcSmallDu >= 0) {
            this.leftArcSmallDu = leftArcSmallDu;
        }
    }

    /**
     * Values outside 0–100 are ignored. The limit takes effect at the next touch and does not move
     * the current knob.
     */
    public void setRightArcSmallDu(int rightArcSmallDu) {
        if (rightArcSmallDu <= 100 && rightArcSmallDu >= 0) {
            this.rightArcSmallDu = rightArcSmallDu;
        }
    }

    /**
     * 动态更新颜色
     */

    private void updateColor() {
        // Each caller that sets liangDuActive writes a fresh 0–100 brightness just before, so this
        // maps it once into 80–100. For example, 50 becomes (int)(80 + 10.0) = 90, and 9 becomes
        // (int)81.8 = 81.
        if (liangDuActive) {   //触摸右边圆弧的时候
            liangDu = (int) (80 + liangDu * 0.2D);
        }
        //seWenActive是true时才改变savedSeWen的值
        if (seWenActive) {
            //保存色温值
            savedSeWen = seWen;
        }

        // A stored brightness of 81 or less means a raw brightness below 10. While it is that low,
        // a temperature change is kept in savedSeWen but seWen is set to 0, so the colour is
        // computed as if the temperature were 0.
        if (liangDu <= 81 && seWenActive == true) {//亮度小于81同时触摸左边时那么色温值等于0
            savedSeWen = seWen; //保存色温值
            seWen = 0;
        }

        if (liangDuActive && liangDu <= 81) { //亮度小于81同时滑动右边圆弧时那么色温值等于0
            seWen = 0;
        }
        // Raising brightness above 81 puts the saved temperature back, so a value chosen while
        // dark reappears.
        if (liangDuActive && liangDu > 81) { //大于81时恢复保存的色温值
            seWen = savedSeWen;
        }
        // Red and green follow brightness only, spanning about 204–255 for stored values 80–100
        // (90 gives (int)229.5 = 229). Blue falls as seWen rises and is scaled by MathUtil.div of
        // liangDu by 100.
        red = (int) (liangDu * 2.55D);
        green = (int) (liangDu * 2.55D);
        blue = (int) ((100 - seWen) * 2.55D * MathUtil.div(liangDu, 100D, 2));

        bodyPaint.setColor(Color.rgb(red, green, blue));
    }

    /**
     * Only one listener is kept; every callback site checks for null, so passing null stops the
     * callbacks.
     */
    public void setDuListener(DuListener duListener) {
        this.duListener = duListener;
    }

    /**
     * 初始化设置色温度、亮度值
     * 使用addOnLayoutChangeListener是为了让更新数值时view已经加载出来了
     *
     * @param temperature 色温
     * @param brightness  亮度
     */
    public void setInitialValues(int temperature, int brightness) {
        // Values are applied from the first layout callback, which comes after onMeasure has rerun
        // initView, so that reset does not wipe them. The listener removes itself, so this happens
        // once. A later measure pass that finds a new screen width still resets them.
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int clampedTemperature = temperature > 100 ? 100 : (temperature < 0 ? 0 : temperature);
                int clampedBrightness = brightness > 100 ? 100 : (brightness < 0 ? 0 : brightness);
                setSeWen(clampedTemperature);
                setLiangDu(clampedBrightness);
                removeOnLayoutChangeListener(this);
            }
        });
    }

    /**
     * 色温：0 - 100，max为100
     */
    public void setSeWen(int temperature) {
        // Places the knob and sweep from the number and recolours without calling the listener.
        // For example, 50 gives angle 100 + 80 = 180, the leftmost point of the left circle, and
        // sweep 80. Clearing the flag at the end also stops any left-track drag in progress, since
        // handleTouchMove needs it.
        seWenActive = true;
        this.seWen = temperature > 100 ? 100 : (temperature < 0 ? 0 : temperature);
        double angle = 100 + temperature * 0.8 * 2;
        //设置拖动点的位置,以右边为0度顺时针开始增长
        seWenKnobX = (float) (screenWidth / 2 - DisplayUtil.dp2px(context, 202f / 2) + DisplayUtil.dp2px(context, 172f / 2)
                + DisplayUtil.dp2px(context, 172f / 2) * Math.cos(Math.PI * angle / 180));
        seWenKnobY = (float) (DisplayUtil.dp2px(context, 20) + DisplayUtil.dp2px(context, 172) / 2 + DisplayUtil.dp2px(context, 172f / 2) * Math.sin(Math.PI * angle / 180));
        seWenSweep = (float) angle - 100;
        updateColor();
        invalidate();
        seWenActive = false;
    }

    /**
     * 亮度值：0 - 100，最大值为100
     */
    public void setLiangDu(int brightness) {
        // The sweep always comes out as 1.6 × brightness, ending at the bottom end. The start,
        // where the knob goes, is 80 − angle below 80° and 440 − angle otherwise, which keeps it
        // in 0–360: 25 gives start 40, 75 gives 320, 100 gives 280 (the top end). updateColor then
        // stores liangDu in remapped form, so 75 becomes 95.
        liangDuActive = true;
        this.liangDu = brightness > 100 ? 100 : (brightness < 0 ? 0 : brightness);
        double angle = 80 * 2 * 0.01D * brightness; //*2是因为最大是160度
        double startAngle;

        //角度小于80度
        if (angle < 80) {
            startAngle = 80 - angle;
            liangDuStart = (float) startAngle;
            liangDuSweep = (float) (80 - startAngle);
        } else {//角度不小于80，画圆弧时start角度为360- (angle - 80)，sweep角度为360- start + 80；
            startAngle = 360 - (angle - 80);
            liangDuStart = (float) startAngle;
            liangDuSweep = (float) (360 - startAngle + 80);
        }

        //设置拖动点的位置,以右边为0度顺时针开始增长
        liangDuKnobX = (float) (screenWidth / 2 - DisplayUtil.dp2px(context, 142f / 2) + DisplayUtil.dp2px(context, 172f / 2) + DisplayUtil.dp2px(context, 172f / 2) * Math.cos(startAngle * Math.PI / 180));
        liangDuKnobY = (float) (DisplayUtil.dp2px(context, 20) + DisplayUtil.dp2px(context, 172) / 2 + DisplayUtil.dp2px(context, 172f / 2) * Math.sin(startAngle * Math.PI / 180));

        updateColor();
        invalidate();
        liangDuActive = false;
    }

    /**
     * 按下事件
     */
    private void handleTouchDown(MotionEvent event) {

        // The angle comes from atan2 of the offset from the left track centre. With y pointing
        // down, positive angles lie below the centre, matching drawArc's clockwise degrees.
        double seWenSweep = Math.atan2((event.getY() - (DisplayUtil.dp2px(context, 20) + DisplayUtil.dp2px(context, 172) / 2)), (event.getX() - (screenWidth / 2 - DisplayUtil.dp2px(context, 202f / 2) + DisplayUtil.dp2px(context, 172f / 2)))); //(-)π（即-180°） 到 (+)π（即180°）的值域范围。
        double seWenSweepDegrees = (180 * seWenSweep) / Math.PI;  //将弧度转换为角度。
        //以右边为0度顺时针开始增长
        //触摸点到左边圆弧中心的距离
        double seWenDis = Math.sqrt(Math.pow((event.getX() - (screenWidth / 2 - DisplayUtil.dp2px(context, 202f / 2) + DisplayUtil.dp2px(context, 172f / 2))), 2) + Math.pow((event.getY() - (DisplayUtil.dp2px(context, 20) + DisplayUtil.dp2px(context, 172) / 2)), 2));

        // Same for the right track centre at screenWidth/2 + 15dp. One touch is tested against
        // both tracks; near the top between them, a point can fall inside both areas and move
        // both.
        double liangDuSweep = Math.atan2((event.getY() - (DisplayUtil.dp2px(context, 20) + DisplayUtil.dp2px(context, 172) / 2)), (event.getX() - (screenWidth / 2 - DisplayUtil.dp2px(context, 142f / 2) + DisplayUtil.dp2px(context, 172f / 2))));
        double liangDuSweepDegrees = (180 * liangDuSweep) / Math.PI;

        double liangDuDis = Math.sqrt(Math.pow((event.getX() - (screenWidth / 2 - DisplayUtil.dp2px(context, 142f / 2) + DisplayUtil.dp2px(context, 172f / 2))), 2) + Math.pow((event.getY() - (DisplayUtil.dp2px(context, 20) + DisplayUtil.dp2px(context, 172) / 2)), 2));
        //左边圆弧的大致方位
        if (seWenSweep < -Math.PI * 80 / 180 || seWenSweep > Math.PI * 80 / 180) {
            //离中心足够远时才有效
            if (seWenDis > DisplayUtil.dp2px(context, 46f)) {
                // The accepted area is angles beyond ±80° and more than 46dp from the centre, so
                // touches on the body itself are ignored. Angles between 80° and 100° snap to 100°
                // (seWen 0), and those between −80° and −100° snap to −100°.
                if (seWenSweepDegrees < 100 && seWenSweepDegrees > 0) {
                    seWenSweepDegrees = 100;
                }
                if (seWenSweepDegrees < 0 && seWenSweepDegrees > -100) {
                    seWenSweepDegrees = -100;
                }
                //映射360度到0度顺时针增长，方便计算
                if (seWenSweepDegrees < 0) {
                    // Negative angles become 360 + angle, so the usable range is 100°–260°. A
                    // touch straight above the centre gives −90°, snapped to −100°, then 260°,
                    // sweep 160 and seWen 100.
                    seWenSweepDegrees = 180 - Math.abs(seWenSweepDegrees) + 180;
                }

                this.seWenSweep = (float) seWenSweepDegrees - 100;
                //当弧形到头结束后不再变大
                if (this.seWenSweep < 159f) {
                    // A sweep of 159 or more is reported as exactly 100. Below that, seWen is
                    // MathUtil.div of the sweep by 1.6, cast to int; a touch straight left of the
                    // centre gives 180° and sweep 80.
                    seWen = (int) MathUtil.div(this.seWenSweep, 1.6D, 2);
                } else {
                    seWen = 100;
                }

                // The listener gets the value before updateColor runs, so it can differ from seWen
                // afterwards while brightness is low.
                if (duListener != null) {
                    duListener.onSeWenChanged(seWen);//返回色温度，色温度range是0～100
                }

                seWenKnobX = (float) (screenWidth / 2 - DisplayUtil.dp2px(context, 202f / 2) + DisplayUtil.dp2px(context, 172f / 2)
                        + DisplayUtil.dp2px(context, 172f / 2) * Math.cos(Math.PI * seWenSweepDegrees / 180));
                seWenKnobY = (float) (DisplayUtil.dp2px(context, 20) + DisplayUtil.dp2px(context, 172) / 2 + DisplayUtil.dp2px(context, 172f / 2) * Math.sin(Math.PI * seWenSweepDegrees / 180));
                //活动了
                seWenActive = true;
                // seWenActive lets the following moves drive this track; seWenTouched stays set
                // until ACTION_UP so the release callback fires.
                seWenTouched = true;
                updateColor();
                invalidate();
            } else {
                // A down outside the area leaves this track idle for the whole gesture, since
                // moves need the flag.
                seWenActive = false;
            }
        } else {
            seWenActive = false;
        }

        if (liangDuSweep > -Math.PI * 100 / 180 && liangDuSweep < Math.PI * 100 / 180) {
            // The accepted area is within ±100° of the right centre and farther than 46dp from it;
            // angles are then clamped to ±80°, the track ends.
            if (liangDuDis > DisplayUtil.dp2px(context, 46f)) {
                if (liangDuSweepDegrees < -80) {
                    liangDuSweepDegrees = -80;
                }

                if (liangDuSweepDegrees > 80) {
                    liangDuSweepDegrees = 80;
                }

                //映射360度到0度顺时针增长，方便计算

                if (liangDuSweepDegrees < 0) {
                    // Negative angles become 360 + angle, leaving 0°–80° for the lower half and
                    // 280°–359.x° for the upper half.
                    liangDuSweepDegrees = 360 - Math.abs(liangDuSweepDegrees);
                }

                //怎么向下滑都不能影响大圆弧
                if (80 - 160 * (0.01 * this.rightArcSmallDu) < liangDuSweepDegrees && liangDuSweepDegrees <= 80) {
                    // rightArcSmallDu keeps the lower part of the track out of reach: angles
                    // between 80 - 1.6 × rightArcSmallDu and 80 snap to that limit. With
                    // rightArcSmallDu 20 the limit is 48, so the lowest reachable liangDu is 32 /
                    // 1.6, i.e. 20. With 0 nothing snaps.
                    liangDuSweepDegrees = 80 - 160 * (0.01 * this.rightArcSmallDu);
                }
                //到达滑动的最大圆弧度左边（100度）
                if (liangDuSweepDegrees > 100) {
                    // Above 100° means the upper half: the arc runs from the knob through 360° to
                    // 440°, so 300° gives sweep 140 and 280° gives 160 (brightness 100). Otherwise
                    // it runs from the knob down to 80°; 30° gives sweep 50.
                    liangDuStart = (float) liangDuSweepDegrees;
                    this.liangDuSweep = (float) (360 - liangDuSweepDegrees + 80);
                } else {
                    liangDuStart = (float) liangDuSweepDegrees;
                    this.liangDuSweep = (float) (80 - liangDuSweepDegrees);

                }
                //当弧形到头结束后不再变大

                if (this.liangDuSweep < 159f) {
                    liangDu = (int) MathUtil.div(this.liangDuSweep, 1.6D, 2);
                } else {
                    liangDu = 100;
                }

                if (duListener != null) {
                    duListener.onLiangDuChanged(liangDu);

                }
                liangDuKnobX = (float) (screenWidth / 2 - DisplayUtil.dp2px(context,
                        142f / 2) + DisplayUtil.dp2px(context, 172f / 2) + DisplayUtil.dp2px(context, 172f / 2) * Math.cos((Math.PI * liangDuSweepDegrees) / 180));
                liangDuKnobY = (float) (DisplayUtil.dp2px(context, 20) + DisplayUtil.dp2px(context, 172) / 2 + DisplayUtil.dp2px(context, 172f / 2) * Math.sin((Math.PI * liangDuSweepDegrees) / 180));

                //活动了
                liangDuActive = true;
                // Same flag roles as on the left track: active allows moves, touched guarantees
                // the release callback.
                liangDuTouched = true;
                updateColor();
                invalidate();
            } else {
                liangDuActive = false;
            }
        } else {
            liangDuActive = false;
        }
    }

    /**
     * 拖动事件
     */

    private void handleTouchMove(MotionEvent event) {

        // Repeats handleTouchDown's geometry on each move, but a track only follows if its flag is
        // still set. Leaving the area clears the flag, and the track stays put for the rest of the
        // gesture, while its touched flag still gives a release on ACTION_UP.
        double seWenSweep = Math.atan2((event.getY() - (DisplayUtil.dp2px(context, 20) + DisplayUtil.dp2px(context, 172) / 2)), (event.getX() - (screenWidth / 2 - DisplayUtil.dp2px(context, 202f / 2) + DisplayUtil.dp2px(context, 172f / 2))));//(-)π 到 (+)π 的值域范围。
        double seWenSweepDegrees = (180 * seWenSweep) / Math.PI;
        //以右边为0度顺时针开始增长
        //触摸点到左边圆弧中心的距离
        double seWenDis = Math.sqrt(Math.pow((event.getX() - (screenWidth / 2 - DisplayUtil.dp2px(context, 202f / 2) + DisplayUtil.dp2px(context, 172f / 2))), 2) + Math.pow((event.getY() - (DisplayUtil.dp2px(context, 20) + DisplayUtil.dp2px(context, 172) / 2)), 2));

        double liangDuSweep = Math.atan2((event.getY() - (DisplayUtil.dp2px(context, 20) + DisplayUtil.dp2px(context, 172) / 2)), (event.getX() - (screenWidth / 2 - DisplayUtil.dp2px(context, 142f / 2) + DisplayUtil.dp2px(context, 172f / 2))));
        double liangDuSweepDegrees = (180 * liangDuSweep) / Math.PI;

        double liangDuDis = Math.sqrt(Math.pow((event.getX() - (screenWidth / 2 - DisplayUtil.dp2px(context, 142f / 2) + DisplayUtil.dp2px(context, 172f / 2))), 2) + Math.pow((event.getY() - (DisplayUtil.dp2px(context, 20) + DisplayUtil.dp2px(context, 172) / 2)), 2));
        //左边圆弧的大致方位

        if (seWenSweep < -Math.PI * 80 / 180 || seWenSweep > Math.PI * 80 / 180) {
            //离中心足够远且按下时已触摸左边圆弧才有效
            if (seWenDis > DisplayUtil.dp2px(context, 46f) && seWenActive) {
                if (seWenSweepDegrees < 100 && seWenSweepDegrees > 0) {
                    seWenSweepDegrees = 100;
                }
                if (seWenSweepDegrees < 0 && seWenSweepDegrees > -100) {
                    seWenSweepDegrees = -100;
                }

                //映射360度到0度顺时针增长，方便计算
                if (seWenSweepDegrees < 0) {
                    seWenSweepDegrees = 180 - Math.abs(seWenSweepDegrees) + 180;
                }
                this.seWenSweep = (float) seWenSweepDegrees - 100;

                if (this.seWenSweep < 159f) {
                    seWen = (int) MathUtil.div(this.seWenSweep, 1.6D, 2);
                } else {
                    seWen = 100;
                }

                if (duListener != null) {
                    duListener.onSeWenChanged(seWen);//返回色温度，色温度range是0～100
                }

                seWenKnobX = (float) (screenWidth / 2 - DisplayUtil.dp2px(context, 202f / 2) + DisplayUtil.dp2px(context, 172f / 2)
                        + DisplayUtil.dp2px(context, 172f / 2) * Math.cos(Math.PI * seWenSweepDegrees / 180));
                seWenKnobY = (float) (DisplayUtil.dp2px(context, 20) + DisplayUtil.dp2px(context, 172) / 2 + DisplayUtil.dp2px(context, 172f / 2) * Math.sin(Math.PI * seWenSweepDegrees / 180));
                updateColor();
                invalidate();
            } else {
                seWenActive = false;
            }
        } else {
            seWenActive = false;
        }

        if (liangDuSweep > -Math.PI * 100 / 180 && liangDuSweep < Math.PI * 100 / 180) {
            // The touched flags are not set here; only a valid down sets them, so a drag cannot
            // start on a move alone.
            if (liangDuDis > DisplayUtil.dp2px(context, 46f) && liangDuActive) {
                if (liangDuSweepDegrees < -80) {
                    liangDuSweepDegrees = -80;
                }

                if (liangDuSweepDegrees > 80) {
                    liangDuSweepDegrees = 80;
                }

                //映射360度到0度顺时针增长，方便计算
                if (liangDuSweepDegrees < 0) {
                    liangDuSweepDegrees = 360 - Math.abs(liangDuSweepDegrees);
                }

                // 怎么向下滑都不能影响大圆弧
                if (80 - 160 * (0.01 * this.rightArcSmallDu) < liangDuSweepDegrees && liangDuSweepDegrees <= 80) {
                    liangDuSweepDegrees = 80 - 160 * (0.01 * this.rightArcSmallDu);
                }

                if (liangDuSweepDegrees > 100) {
                    this.liangDuStart = (float) liangDuSweepDegrees;
                    this.liangDuSweep = (float) (360 - liangDuSweepDegrees + 80);
                } else {
                    this.liangDuStart = (float) liangDuSweepDegrees;
                    this.liangDuSweep = (float) (80 - liangDuSweepDegrees);
                }

                if (this.liangDuSweep < 159f) {
                    liangDu = (int) MathUtil.div(this.liangDuSweep, 1.6D, 2);
                } else {
                    liangDu = 100;
                }
                if (duListener != null) {
                    duListener.onLiangDuChanged(liangDu);

                }
                liangDuKnobX = (float) (screenWidth / 2 - DisplayUtil.dp2px(context,
                        142f / 2) + DisplayUtil.dp2px(context, 172f / 2) + DisplayUtil.dp2px(context, 172f / 2) * Math.cos((Math.PI * liangDuSweepDegrees) / 180));
                liangDuKnobY = (float) (DisplayUtil.dp2px(context, 20) + DisplayUtil.dp2px(context, 172) / 2 + DisplayUtil.dp2px(context, 172f / 2) * Math.sin((Math.PI * liangDuSweepDegrees) / 180));

                updateColor();
                invalidate();
            } else {
                liangDuActive = false;
            }
        } else {
            liangDuActive = false;
        }
    }

    /**
     * 抬起事件
     */
    private void handleTouchUp(MotionEvent event) {
        // Each touched track reports its release on the up, seWen first.
        if (seWenTouched) {
            // Flags are cleared only for the tracks this gesture touched; an untouched track's
            // active flag is already false.
            seWenActive = false;
            seWenTouched = false;
            if (duListener != null) {
                duListener.onSeWenRelease();
            }
            Log.i("弧形","色温");
        }
        if (liangDuTouched) {
            liangDuActive = false;
            liangDuTouched = false;

            if (duListener != null) {
                duListener.onLiangDuRelease();
            }
            Log.i("弧形","亮度");
        }
    }

    public void setHaveTouch(boolean OpenTouch) {
        // When false, onTouchEvent still consumes every event but changes nothing and fires no
        // callbacks.
        touchEnabled = OpenTouch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //触摸处理
        if (touchEnabled) {
            // getAction is compared without masking, so only plain DOWN, MOVE and UP values reach
            // the handlers; any other value is consumed with no effect.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Keeps a scrolling parent from intercepting the drag once the finger is down
                    // on this view.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    handleTouchDown(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    handleTouchMove(event);
                    break;
                case MotionEvent.ACTION_UP:
                    handleTouchUp(event);
                    break;
            }
        }
        //保证后续事件能到达
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // initView is re-run when a measure finds a new screenWidth because screenWidth is only
        // known here; at construction it is 0, so every rect and knob position built there sits
        // half a screen to the left. The rerun also resets seWen, liangDu, the sweeps and the knob
        // positions to their start state, so values set before such a measure pass do not survive it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //获取内容的总宽高
        int calculatedViewWidth = getSuggestedMinimumWidth();
        int calculatedViewHeight = getSuggestedMinimumHeight();

        //获取widthMeasureSpec，heightMeasureSpec封装在里的宽高值
        int width = measureWidth(calculatedViewWidth, widthMeasureSpec);
        int height = measureHeight(calculatedViewHeight, heightMeasureSpec);

        //最终的测量宽高值
        setMeasuredDimension(width, height);

        //屏幕宽度确定后重新计算各个位置
        if (screenWidth != initViewWidth) {
            // measureWidth has just set screenWidth, so the first pass always differs from -1 and
            // rebuilds. Later passes rebuild only if the width reported by DisplayUtil has
            // changed.
            initViewWidth = screenWidth;
            initView(context);
        }
    }

    /**
     * 计算宽度：宽度取屏幕宽度，内容宽度为屏幕宽度减去左右padding
     *
     * @param calculatedViewWidth
     * @param widthMeasureSpec
     * @return
     */
    private int measureWidth(int calculatedViewWidth, int widthMeasureSpec) {
        // All three modes give the same answer: the screen width from DisplayUtil, ignoring the
        // parent's size. Removing and then re-adding the padding leaves the result at (int)
        // screenWidth.
        int result = calculatedViewWidth;
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        switch (widthSpecMode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
            case MeasureSpec.UNSPECIFIED:
                screenWidth = DisplayUtil.getScreenWidth(context);
                contentWidth = (screenWidth - getPaddingLeft() - getPaddingRight());
                result = (int) (contentWidth + getPaddingLeft() + getPaddingRight());
                break;
        }

        return result;
    }

    /**
     * 计算高度：高度固定为212dp
     *
     * @param calculatedViewHeight
     * @param widthMeasureSpec
     * @return
     */
    private int measureHeight(int calculatedViewHeight, int widthMeasureSpec) {
        // Receives the height spec from onMeasure. Every mode gives 212dp regardless of the
        // parent's size, because subtracting and re-adding the padding cancel out.
        int result = calculatedViewHeight;
        int heightSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        switch (heightSpecMode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
            case MeasureSpec.UNSPECIFIED:
                viewHeight = DisplayUtil.dp2px(context, 212f);

                contentHeight = (viewHeight - getPaddingLeft() - getPaddingRight());

                result = (int) (contentHeight + getPaddingLeft() + getPaddingRight());

                break;
        }

        return result;
    }
}
