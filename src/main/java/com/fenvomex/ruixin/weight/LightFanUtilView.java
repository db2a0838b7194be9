/*
 * Draws two 192dp circular arcs side by side, each spanning 160°, each with a progress arc and a
 * round knob. The left arc sets a colour temperature and the right arc a brightness, both 0 to 100
 * at 1.6° per unit. A touch-down decides which arc is grabbed from the touch's angle and distance
 * to each circle's centre. Moves then follow only the grabbed arc, and touch-up releases both.
 * Setters and touches write the same shared fields, redraw, and call updateColor, which merges the
 * two values into one RGB colour for OnDuChangeListener; all geometry depends on viewWidth, which
 * onMeasure sets to the screen width before re-running initView.
 */
package com.fenvomex.ruixin.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenvomex.ruixin.util.DisplayUtil;
import com.fenvomex.ruixin.util.MathUtil;

public class LightFanUtilView extends View {

    /**
     * Knob centres in pixels: each circle's centre plus 96dp times the cosine and sine of the
     * knob's angle, with angles measured clockwise from the positive x axis as Canvas.drawArc
     * measures them.
     */
    private float leftKnobX, leftKnobY, rightKnobX, rightKnobY;
    /**
     * The left progress arc starts at 100° and sweeps leftSweepAngle; the right progress arc
     * starts at rightStartAngle and sweeps rightSweepAngle so that it ends at 80° (written as
     * 440°).
     */
    private float leftSweepAngle, rightStartAngle, rightSweepAngle;
    /**
     * Colour temperature 0 to 100; updateColor sets it to 0 while brightness is at its lowest
     * level.
     */
    private int colorTemp;
    /**
     * Written by left-side updates and copied back into colorTemp by right-side updates once
     * brightness is above 81.
     */
    private int savedColorTemp;
    /**
     * Touches and setLiangDu store the raw 0–100 value here, then updateColor overwrites it with
     * 80 plus a fifth of it during right-side updates, so after such an update it holds 80 to 100.
     */
    private int brightness;

    private Context context;
    private Paint leftBgPaint;
    private Paint rightBgPaint;
    private Paint leftProgressPaint;
    private Paint rightProgressPaint;
    private Paint leftKnobPaint;
    private Paint rightKnobPaint;
    private RectF leftArcBounds;
    private RectF rightArcBounds;

    /**
     * viewWidth is the screen width from measureWidth and centres both circles horizontally;
     * viewHeight is a fixed 232dp.
     */
    private float viewWidth, viewHeight, contentWidth, contentHeight;

    private int red, green, blue;

    private OnDuChangeListener duListener;

    /**
     * Set on touch-down when the touch lands on that arc, required by every move that drags it,
     * and cleared on touch-up; the setters also raise them briefly so updateColor takes the
     * matching branch.
     */
    private boolean leftDragging = false;
    private boolean rightDragging = false;

    private int leftArcSmallDu;
    /**
     * Minimum brightness in percent for the right arc; touches landing in the lower half below
     * that floor are snapped up to it.
     */
    private int rightArcSmallDu;

    private boolean touchEnabled = true;
    /**
     * Starts at -1 so the first measure, where viewWidth becomes the positive screen width,
     * differs from it and runs initView.
     */
    private float initViewWidth = -1;

    public LightFanUtilView(Context context) {
        super(context);
        initView(context);
    }


    public LightFanUtilView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LightFanUtilView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Builds the paints, computes the arc geometry from viewWidth and resets the values;
     * constructors call it while viewWidth is still 0, so the positions computed then are centred
     * on x = 0 until onMeasure calls it again with the screen width.
     */
    private void initView(Context context) {
        this.context = context;

        // 204 is 80 times 2.55, the grey that brightness 80 produces in updateColor.
        red = 204;
        green = 204;
        blue = 204;

        // 左侧圆弧
        leftBgPaint = new Paint();
        leftBgPaint.setAntiAlias(true);
        leftBgPaint.setDither(true);
        leftBgPaint.setStyle(Paint.Style.STROKE);
        leftBgPaint.setStrokeCap(Paint.Cap.ROUND);
        leftBgPaint.setColor(Color.parseColor("#66FFFFFF"));
        leftBgPaint.setStrokeWidth(DisplayUtil.dp2px(context,3));

        leftProgressPaint = new Paint();
        leftProgressPaint.setAntiAlias(true);
        leftProgressPaint.setDither(true);
        leftProgressPaint.setStyle(Paint.Style.STROKE);
        leftProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        leftProgressPaint.setColor(Color.parseColor("#FFF000"));
        leftProgressPaint.setStrokeWidth(DisplayUtil.dp2px(context,3));

        leftKnobPaint = new Paint();
        leftKnobPaint.setAntiAlias(true);
        leftKnobPaint.setDither(true);
        leftKnobPaint.setStyle(Paint.Style.FILL);
        leftKnobPaint.setStrokeCap(Paint.Cap.ROUND);
        leftKnobPaint.setColor(Color.parseColor("#FFF000"));
        leftKnobPaint.setStrokeWidth(DisplayUtil.dp2px(context,3));

        // 左侧圆弧外接矩形
        leftArcBounds = new RectF(viewWidth / 2 - DisplayUtil.dp2px(context,116), DisplayUtil.dp2px(context,20), viewWidth / 2 + DisplayUtil.dp2px(context,76), DisplayUtil.dp2px(context,212));

        // 右侧圆弧
        rightBgPaint = new Paint();
        rightBgPaint.setAntiAlias(true);
        rightBgPaint.setDither(true);
        rightBgPaint.setStyle(Paint.Style.STROKE);
        rightBgPaint.setStrokeCap(Paint.Cap.ROUND);
        rightBgPaint.setColor(Color.parseColor("#66FFFFFF"));
        rightBgPaint.setStrokeWidth(DisplayUtil.dp2px(context,3));

        rightProgressPaint = new Paint();
        rightProgressPaint.setAntiAlias(true);
        rightProgressPaint.setDither(true);
        rightProgressPaint.setStyle(Paint.Style.STROKE);
        rightProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        rightProgressPaint.setColor(Color.parseColor("#FFFFFF"));
        rightProgressPaint.setStrokeWidth(DisplayUtil.dp2px(context,3));

        rightKnobPaint = new Paint();
        rightKnobPaint.setAntiAlias(true);
        rightKnobPaint.setDither(true);
        rightKnobPaint.setStyle(Paint.Style.FILL);
        rightKnobPaint.setStrokeCap(Paint.Cap.ROUND);
        rightKnobPaint.setColor(Color.parseColor("#FFFFFF"));
        rightKnobPaint.setStrokeWidth(DisplayUtil.dp2px(context,3));

        // 右侧圆弧外接矩形
        rightArcBounds = new RectF(viewWidth / 2 - DisplayUtil.dp2px(context,76), DisplayUtil.dp2px(context,20), viewWidth / 2 + DisplayUtil.dp2px(context,116), DisplayUtil.dp2px(context,212));

        // 控钮初始位置
        leftKnobX = (float) (viewWidth / 2 - DisplayUtil.dp2px(context,116) + DisplayUtil.dp2px(context,96) + DisplayUtil.dp2px(context,96) * Math.cos(100 * Math.PI / 180));
        // The bounds are a 192dp square from 20dp to 212dp, so the left circle has radius 96dp and
        // centre (viewWidth/2 − 20dp, 116dp); the knob starts at 100°, the start of the left arc,
        // matching leftSweepAngle 0.
        leftKnobY = (float) (DisplayUtil.dp2px(context,20) + DisplayUtil.dp2px(context,192) / 2 + DisplayUtil.dp2px(context,96) * Math.sin(100 * Math.PI / 180));

        // The right bounds mirror the left ones around the middle, giving centre (viewWidth/2 +
        // 20dp, 116dp); this knob starts at 80°, where the brightness arc ends.
        rightKnobX = (float) (viewWidth / 2 - DisplayUtil.dp2px(context,76) + DisplayUtil.dp2px(context,96) + DisplayUtil.dp2px(context,96) * Math.cos(80 * Math.PI / 180));
        rightKnobY = (float) (DisplayUtil.dp2px(context,20) + DisplayUtil.dp2px(context,192) / 2 + DisplayUtil.dp2px(context,96) * Math.sin(80 * Math.PI / 180));

        // 初始角度
        leftSweepAngle = 0;
        // 440° is 80° plus a full turn, so with sweep 0 the right progress arc sits at its end
        // point.
        rightStartAngle = 440;
        rightSweepAngle = 0;

        // 初始色温值
        colorTemp = 0;
        // Stored raw, without updateColor's 80-plus-a-fifth mapping, so a left-side update before
        // any right-side update sees 80 here and takes the brightness <= 81 branch.
        brightness = 80;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 左侧圆环
        canvas.drawArc(leftArcBounds, 100, 160, false, leftBgPaint);
        // The background covers 100° to 260°, the left half of the circle from just past the
        // bottom up to just short of the top, since y points down; the progress arc shares its
        // start and grows upward.
        canvas.drawArc(leftArcBounds, 100, leftSweepAngle, false, leftProgressPaint);
        canvas.drawCircle(leftKnobX, leftKnobY, DisplayUtil.dp2px(context,10), leftKnobPaint);
        // 右侧圆环
        if (rightSweepAngle <= 0) {
            rightStartAngle -= 1;
            rightSweepAngle = 1;
        }
        // The background runs from 280° through 0° to 440°, the right half of the circle; progress
        // is drawn from rightStartAngle to that lower end.
        canvas.drawArc(rightArcBounds, 280, 160, false, rightBgPaint);
        canvas.drawArc(rightArcBounds, rightStartAngle, rightSweepAngle, false, rightProgressPaint);
        canvas.drawCircle(rightKnobX, rightKnobY, DisplayUtil.dp2px(context,10), rightKnobPaint);
    }

    public void setLeftArcSmallDu(int leftArcSmallDu) {
        this.leftArcSmallDu = leftArcSmallDu;
    }

    /**
     * Percent floor read by the right-arc touch handlers; 0 disables it, since the snap range 80 <
     * angle <= 80 is then empty.
     */
    public void setRightArcSmallDu(int rightArcSmallDu) {
        this.rightArcSmallDu = rightArcSmallDu;
    }

    /**
     * Turns the shared brightness and colour temperature into one colour; the drag flags tell
     * which side just changed, and both branches run when both flags are set.
     */
    private void updateColor() {
        // Maps a raw brightness of 0–100 to 80–100 and stores it back in the field: 50 becomes 90,
        // 0 becomes 80, and 0 to 9 all truncate to 80 or 81, the level treated below as lowest.
        if (rightDragging) {
            //右侧改变时 亮度改变 色温不变
            brightness=(int)(80+brightness*0.2);
        }
        if (leftDragging) {
            savedColorTemp = colorTemp;
        }
        // Left-side update while brightness is at most 81: the chosen temperature is saved and the
        // shown one set to 0, so raising brightness above 81 later brings it back.
        if (brightness <= 81 && leftDragging) {
            //亮度最低时，色温为0
            savedColorTemp = colorTemp;
            colorTemp = 0;
        }
        if (rightDragging && brightness <= 81) {
            //亮度最低时，色温为0
            colorTemp = 0;
        }
        // savedColorTemp is written only by left-side updates, so before any of them it is 0.
        if (rightDragging && brightness > 81) {
            //还原时，色温为上次保存的色温
            colorTemp = savedColorTemp;
        }
        // 将色温切换成RGB
        red = (int) (brightness * 2.55);
        // Red and green scale brightness by 2.55, so the 80–100 range gives 204 to 255, and 90
        // gives 229.
        green = (int) (brightness * 2.55);
        // Blue falls as colour temperature rises and is further scaled by MathUtil.div(brightness,
        // 100, 2); temperature 100 gives 0 blue at any brightness.
        blue = (int) (((100 - colorTemp) * 2.55) * MathUtil.div(brightness, 100, 2));

        // Only onColorChanged is sent here; the temperature and brightness callbacks come from the
        // touch handlers, before this method adjusts the fields.
        if (duListener != null) {
            duListener.onColorChanged(Color.rgb(red, green, blue));
        }
    }

    public void setDuListener(OnDuChangeListener l) {
        duListener = l;
    }

    /**
     * onColorChanged gets the merged colour from updateColor; onColorTempChanged and
     * onBrightnessChanged get the 0–100 values computed from a touch, and only the touch handlers
     * call them, not the setters.
     */
    public interface OnDuChangeListener {
        void onColorChanged(@ColorInt int color);

        void onColorTempChanged(int colorTemp);

        void onBrightnessChanged(int brightness);
    }

    // 设置色温和亮度
    public void setSeWenAndLiangDu(final int colorTemp, final int brightness) {
        // Defers both setters to the next layout-change callback, then removes the listener so it
        // runs once; before measurement sets viewWidth the knobs would be placed around x = 0, and
        // the initView that onMeasure runs on a new width would reset the values. Temperature is
        // applied before brightness.
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                setSeWen(colorTemp);
                setLiangDu(brightness);
                removeOnLayoutChangeListener(this);
            }
        });
    }

    // 设置色温
    public void setSeWenAfterLayout(final int colorTemp) {
        // Same one-shot deferral as setSeWenAndLiangDu, for temperature only.
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                setSeWen(colorTemp);
                removeOnLayoutChangeListener(this);
            }
        });

    }

    /**
     * Places the left knob for a 0–100 temperature with no clamping, so callers keep it in range;
     * 1.6° per unit from 100° maps 0 to 100°, 50 to 180° (the leftmost point, sweep 80) and 100 to
     * 260°.
     */
    public void setSeWen(final int colorTemp) {
        // Raised only for the updateColor call so its left-side branch runs, then lowered again.
        leftDragging = true;
        this.colorTemp = colorTemp;

        double seWen = 1.6d * colorTemp + 100;
        leftKnobX = (float) (viewWidth / 2 - DisplayUtil.dp2px(context,116) + DisplayUtil.dp2px(context,96) + DisplayUtil.dp2px(context,96) * Math.cos(seWen * Math.PI / 180));
        leftKnobY = (float) (DisplayUtil.dp2px(context,20) + DisplayUtil.dp2px(context,192) / 2 + DisplayUtil.dp2px(context,96) * Math.sin(seWen * Math.PI / 180));
        leftSweepAngle = (float) seWen - 100;

        invalidate();

        updateColor();
        leftDragging = false;
    }

    // 设置亮度
    public void setLiangDuAfterLayout(final int brightness) {
        // Same one-shot deferral as setSeWenAndLiangDu, for brightness only.
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                setLiangDu(brightness);

                removeOnLayoutChangeListener(this);
            }
        });
    }

    /**
     * Places the right knob for a 0–100 brightness without clamping; both branches give a sweep of
     * 1.6° per unit ending at 80°, and they differ only in how the start angle is written.
     */
    public void setLiangDu(int brightness) {
        rightDragging = true;
        this.brightness = brightness;

        double liangDu = 1.6d * brightness;
        double startAngle;
        // Below 80° of sweep the start stays in 0..80, e.g. 25 gives start 40 and sweep 40; from
        // 80° on it is 440 minus the sweep, landing in 280..360, e.g. 75 gives start 320 and sweep
        // 120, and 100 gives 280.
        if (liangDu < 80) {
            startAngle = 80 - liangDu;
            rightStartAngle = (float) startAngle;
            rightSweepAngle = (float) (80 - startAngle);
        } else {
            startAngle = 360 - (liangDu - 80);
            rightStartAngle = (float) startAngle;
            rightSweepAngle = (float) ((360 - startAngle) + 80);
        }

        rightKnobX = (float) (viewWidth / 2 - DisplayUtil.dp2px(context,76) + DisplayUtil.dp2px(context,96) + DisplayUtil.dp2px(context,96) * Math.cos(startAngle * Math.PI / 180));
        rightKnobY = (float) (DisplayUtil.dp2px(context,20) + DisplayUtil.dp2px(context,192) / 2 + DisplayUtil.dp2px(context,96) * Math.sin(startAngle * Math.PI / 180));

        invalidate();

        // updateColor then remaps the stored brightness to 80–100, so after this call the field no
        // longer holds the argument.
        updateColor();
        rightDragging = false;
    }

    /**
     * Hit-tests a touch-down against both arcs. For each arc it lands on, it moves the knob there,
     * recomputes the value, notifies the listener and raises that side's drag flag; the two tests
     * are separate, not alternatives.
     */
    private void onActionDown(MotionEvent event) {
        // Offsets from the left circle's centre (viewWidth/2 − 20dp, 116dp); atan2 gives −180° to
        // 180°, positive clockwise because y grows downward.
        double deltaY = event.getY() - (DisplayUtil.dp2px(context,20) + DisplayUtil.dp2px(context,192) / 2);
        double deltaX = event.getX() - (viewWidth / 2 - DisplayUtil.dp2px(context,116) + DisplayUtil.dp2px(context,96));
        double radian = Math.atan2(deltaY, deltaX);
        double angle = radian * 180 / Math.PI;
        double distance = Math.sqrt(Math.pow(event.getX() - (viewWidth / 2 - DisplayUtil.dp2px(context,116) + DisplayUtil.dp2px(context,96)), 2) + Math.pow(event.getY() - (DisplayUtil.dp2px(context,20) + DisplayUtil.dp2px(context,192) / 2), 2));

        // Same offsets for the right circle's centre at viewWidth/2 + 20dp.
        double deltaY2 = event.getY() - (DisplayUtil.dp2px(context,20) + DisplayUtil.dp2px(context,192) / 2);
        double deltaX2 = event.getX() - (viewWidth / 2 - DisplayUtil.dp2px(context,76) + DisplayUtil.dp2px(context,96));
        double radian2 = Math.atan2(deltaY2, deltaX2);
        double angle2 = radian2 * 180 / Math.PI;
        double distance2 = Math.sqrt(Math.pow(event.getX() - (viewWidth / 2 - DisplayUtil.dp2px(context,76) + DisplayUtil.dp2px(context,96)), 2) + Math.pow(event.getY() - (DisplayUtil.dp2px(context,20) + DisplayUtil.dp2px(context,192) / 2), 2));

        // 色温弧度最小为100度
        if (!(radian < -80 * Math.PI / 180) && !(radian > 80 * Math.PI / 180)) {
            // Angles within 80° either side of the right-pointing axis face the right arc, so they
            // never grab the left knob.
            leftDragging = false;//按下事件先为false
        } else {
            // Touches within 46dp of the centre, well inside the 96dp ring, leave the left side
            // alone.
            if (distance > DisplayUtil.dp2px(context,46)) {
                // Clamps to the arc: the 80°–100° band below snaps to 100° and the −100°–−80° band
                // above snaps to −100°, which the next step turns into 260°, leaving 100° to 260°
                // and a sweep of 0 to 160.
                if (angle < 100 && angle > 0) {
                    angle = 100;
                }
                if (angle < 0 && angle > -100) {
                    angle = -100;
                }
                // 将负角度换算为0~360度
                if (angle < 0) {
                    angle = 180 - Math.abs(angle) + 180;
                }
                leftSweepAngle = (float) angle - 100;
                //当色温百分比超过100%时处理
                if (leftSweepAngle < 159) {
                    // Inverse of setSeWen's 1.6° per unit, truncated: sweep 80 gives 50 and 158.9
                    // gives 99, while 159 and up are set to exactly 100.
                    colorTemp = (int) MathUtil.div(leftSweepAngle, 1.6, 2);
                } else {
                    colorTemp = 100;
                }

                leftKnobX = (float) (viewWidth / 2 - DisplayUtil.dp2px(context,116) + DisplayUtil.dp2px(context,96) + DisplayUtil.dp2px(context,96) * Math.cos(angle * Math.PI / 180));
                leftKnobY = (float) (DisplayUtil.dp2px(context,20) + DisplayUtil.dp2px(context,192) / 2 + DisplayUtil.dp2px(context,96) * Math.sin(angle * Math.PI / 180));

                leftDragging = true;//赋值拖动色温图标标识符为true

                invalidate();

                // The listener sees this temperature before updateColor may set it to 0.
                if (duListener != null) {
                    duListener.onColorTempChanged(colorTemp);
                }
                updateColor();
            } else {
                leftDragging = false;
            }
        }

        // 亮度弧的角度范围为-100度到100度
        if (radian2 > -100 * Math.PI / 180 && radian2 < 100 * Math.PI / 180) {
            // The accepted band is −100° to 100°, wider than the ±80° clamp below, so touches just
            // past either end land on the end points.
            if (distance2 > DisplayUtil.dp2px(context,46)) {
                if (angle2 < -80) {
                    angle2 = -80;
                }
                if (angle2 > 80) {
                    angle2 = 80;
                }
                // 将负角度换算为0~360度
                if (angle2 < 0) {
                    // −80..0 becomes 280..360, the upper quarter of the right arc.
                    angle2 = 360 - Math.abs(angle2);
                }

                //括号里是最小亮度换算成角度
                if (((80 - 160 * (rightArcSmallDu*0.01)) < angle2) && (angle2 <= 80)) {
                    // Floor from rightArcSmallDu: with 10 the limit is 64°, so a touch anywhere in
                    // 64°–80° becomes 64°, sweep 16, brightness 10; angles in 280..360 are not
                    // checked.
                    angle2 = 80 - 160 * (rightArcSmallDu*0.01);
                }

                // Above 100° means the 280..360 upper part, measured to 440°, so 300° gives sweep
                // 140; otherwise the sweep is 80 minus the angle, so 0° gives 80 and brightness
                // 50.
                if (angle2 > 100) {
                    rightStartAngle = (float) angle2;
                    rightSweepAngle = (float) ((360 - angle2) + 80);
                } else {
                    rightStartAngle = (float) angle2;
                    rightSweepAngle = (float) (80 - angle2);
                }

                // 当亮度百分比超过100%时处理
                if (rightSweepAngle < 159) {
                    // Same 1.6 inverse and 159° cut-off to 100 as the left arc.
                    brightness = (int) MathUtil.div(rightSweepAngle, 1.6, 2);
                } else {
                    brightness = 100;
                }

                rightKnobX = (float) (viewWidth / 2 - DisplayUtil.dp2px(context,76) + DisplayUtil.dp2px(context,96) + DisplayUtil.dp2px(context,96) * Math.cos((angle2) * Math.PI / 180));
                rightKnobY = (float) (DisplayUtil.dp2px(context,20) + DisplayUtil.dp2px(context,192) / 2 + DisplayUtil.dp2px(context,96) * Math.sin((angle2) * Math.PI / 180));

                rightDragging = true;

                invalidate();

                if (duListener != null) {
                    // Receives the raw 0–100 brightness; updateColor then overwrites the field
                    // with its 80–100 mapping.
                    duListener.onBrightnessChanged(brightness);
                }
                updateColor();
            } else {
                rightDragging = false;
            }
        } else {
            rightDragging = false;
        }
    }

    /**
     * Same geometry as onActionDown, but a side moves only while its flag from the down event is
     * still set; leaving the angular band or coming within 46dp clears the flag, and that side
     * then ignores the rest of the gesture.
     */
    private void onActionMove(MotionEvent event) {
        double deltaY = event.getY() - (DisplayUtil.dp2px(context,20) + DisplayUtil.dp2px(context,192) / 2);
        double deltaX = event.getX() - (viewWidth / 2 - DisplayUtil.dp2px(context,116) + DisplayUtil.dp2px(context,96));
        double radian = Math.atan2(deltaY, deltaX);
        double angle = radian * 180 / Math.PI;
        double distance = Math.sqrt(Math.pow(event.getX() - (viewWidth / 2 - DisplayUtil.dp2px(context,116) + DisplayUtil.dp2px(context,96)), 2) + Math.pow(event.getY() - (DisplayUtil.dp2px(context,20) + DisplayUtil.dp2px(context,192) / 2), 2));

        double deltaY2 = event.getY() - (DisplayUtil.dp2px(context,20) + DisplayUtil.dp2px(context,192) / 2);
        double deltaX2 = event.getX() - (viewWidth / 2 - DisplayUtil.dp2px(context,76) + DisplayUtil.dp2px(context,96));
        double radian2 = Math.atan2(deltaY2, deltaX2);
        double angle2 = radian2 * 180 / Math.PI;
        double distance2 = Math.sqrt(Math.pow(event.getX() - (viewWidth / 2 - DisplayUtil.dp2px(context,76) + DisplayUtil.dp2px(context,96)), 2) + Math.pow(event.getY() - (DisplayUtil.dp2px(context,20) + DisplayUtil.dp2px(context,192) / 2), 2));

        // 色温弧度最小为100度
        if (!(radian < -80 * Math.PI / 180) && !(radian > 80 * Math.PI / 180)) {
            leftDragging = false;//在移动事件中，如果角度超出范围，将leftDragging标识符设为false
        } else {
            // Requiring leftDragging keeps a gesture that started elsewhere from grabbing the knob
            // mid-move.
            if (distance > DisplayUtil.dp2px(context,46) && leftDragging == true) {
                if (angle < 100 && angle > 0) {
                    angle = 100;
                }
                if (angle < 0 && angle > -100) {
                    angle = -100;
                }
                // 将负角度换算为0~360度
                if (angle < 0) {
                    angle = 180 - Math.abs(angle) + 180;
                }
                leftSweepAngle = (float) angle - 100;
                if (leftSweepAngle < 159) {
                    colorTemp = (int) MathUtil.div(leftSweepAngle, 1.6, 2);
                } else {
                    colorTemp = 100;
                }

                leftKnobX = (float) (viewWidth / 2 - DisplayUtil.dp2px(context,116) + DisplayUtil.dp2px(context,96) + DisplayUtil.dp2px(context,96) * Math.cos(angle * Math.PI / 180));
                leftKnobY = (float) (DisplayUtil.dp2px(context,20) + DisplayUtil.dp2px(context,192) / 2 + DisplayUtil.dp2px(context,96) * Math.sin(angle * Math.PI / 180));
                invalidate();

                if (duListener != null) {
                    duListener.onColorTempChanged(colorTemp);
                }
                updateColor();
            } else {
                leftDragging = false;
            }
        }

        // 亮度弧的角度范围为-100度到100度
        if (radian2 > -100 * Math.PI / 180 && radian2 < 100 * Math.PI / 180) {
            // Requiring rightDragging likewise keeps a gesture that did not start on the right arc
            // from moving it.
            if (distance2 > DisplayUtil.dp2px(context,46) && rightDragging == true) {
                if (angle2 < -80) {
                    angle2 = -80;
                }
                if (angle2 > 80) {
                    angle2 = 80;
                }
                // 将负角度换算为0~360度
                if (angle2 < 0) {
                    angle2 = 360 - Math.abs(angle2);
                }

                //括号里是最小亮度换算成角度
                if (((80 - 160 * (rightArcSmallDu * 0.01)) < angle2) && (angle2 <= 80)) {
                    angle2 = 80 - 160 * (rightArcSmallDu * 0.01);
                }

                if (angle2 > 100) {
                    rightStartAngle = (float) angle2;
                    rightSweepAngle = (float) ((360 - angle2) + 80);
                } else {
                    rightStartAngle = (float) angle2;
                    rightSweepAngle = (float) (80 - angle2);
                }



               //当亮度百分比超过100%时处理
                if (rightSweepAngle < 159) {
                    brightness = (int) MathUtil.div(rightSweepAngle, 1.6, 2);
                } else {
                    brightness = 100;
                }

                rightKnobX = (float) (viewWidth / 2 - DisplayUtil.dp2px(context,76) + DisplayUtil.dp2px(context,96) + DisplayUtil.dp2px(context,96) * Math.cos((angle2) * Math.PI / 180));
                rightKnobY = (float) (DisplayUtil.dp2px(context,20) + DisplayUtil.dp2px(context,192) / 2 + DisplayUtil.dp2px(context,96) * Math.sin((angle2) * Math.PI / 180));

                invalidate();

                if (duListener != null) {
                    duListener.onBrightnessChanged(brightness);
                }
                updateColor();
            } else {
                rightDragging = false;
            }
        } else {
            rightDragging = false;
        }
    }

    /**
     * Every branch clears both flags, so lifting the finger anywhere ends both drags; the angles
     * and distances do not change that outcome.
     */
    private void onActionUp(MotionEvent event) {
        double deltaY = event.getY() - (DisplayUtil.dp2px(context,20) + DisplayUtil.dp2px(context,192) / 2);
        double deltaX = event.getX() - (viewWidth / 2 - DisplayUtil.dp2px(context,116) + DisplayUtil.dp2px(context,96));//以左侧圆弧圆心为本地坐标系
        double radian = Math.atan2(deltaY, deltaX);
        double angle = radian * 180 / Math.PI;
        double distance = Math.sqrt(Math.pow(event.getX() - (viewWidth / 2 - DisplayUtil.dp2px(context,116) + DisplayUtil.dp2px(context,96)), 2) + Math.pow(event.getY() - (DisplayUtil.dp2px(context,20) + DisplayUtil.dp2px(context,192) / 2), 2));

        double deltaY2 = event.getY() - (DisplayUtil.dp2px(context,20) + DisplayUtil.dp2px(context,192) / 2);
        double deltaX2 = event.getX() - (viewWidth / 2 - DisplayUtil.dp2px(context,76) + DisplayUtil.dp2px(context,96));//以右侧圆弧圆心为本地坐标系
        double radian2 = Math.atan2(deltaY2, deltaX2);
        double angle2 = radian2 * 180 / Math.PI;
        double distance2 = Math.sqrt(Math.pow(event.getX() - (viewWidth / 2 - DisplayUtil.dp2px(context,76) + DisplayUtil.dp2px(context,96)), 2) + Math.pow(event.getY() - (DisplayUtil.dp2px(context,20) + DisplayUtil.dp2px(context,192) / 2), 2));

        // 色温弧度最小为100度
        if (!(radian < -80 * Math.PI / 180) && !(radian > 80 * Math.PI / 180)) {
            leftDragging = false;
        } else {
            if (distance > DisplayUtil.dp2px(context,46)) {
                leftDragging = false;
            } else {
                leftDragging = false;
            }
        }

        // 亮度弧的角度范围为-100度到100度
        if (radian2 > -100 * Math.PI / 180 && radian2 < 100 * Math.PI / 180) {
            if (distance2 > DisplayUtil.dp2px(context,46)) {
                rightDragging = false;
            } else {
                rightDragging = false;
            }
        } else {
            rightDragging = false;
        }
    }

    /**
     * Turns touch handling off or on; while off, onTouchEvent still returns true, so touches on
     * this view are consumed with no effect.
     */
    public void setHaveTouch(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Stops a scrolling parent from intercepting the gesture, so the following
                    // moves reach this view.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    onActionDown(event);
                    break;
                case MotionEvent.ACTION_UP:
                    onActionUp(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    onActionMove(event);
                    break;

            }
        }
        // Returning true for every action, handled or not, keeps the view receiving the rest of
        // the gesture.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = getSuggestedMinimumWidth();
        int heightSize = getSuggestedMinimumHeight();

        // measureWidth sets viewWidth, so it has to run before the comparison below.
        setMeasuredDimension(measureWidth(widthSize, widthMeasureSpec), measureHeight(heightSize, heightMeasureSpec));

        // Re-runs initView when a measure finds a new viewWidth, because the arc bounds and knob
        // positions depend on it. This also resets colour temperature to 0, brightness to 80 and
        // both arcs to empty, so it runs only then.
        if (viewWidth != initViewWidth) {
            initViewWidth = viewWidth;
            initView(context);
        }
    }

    /**
     * 测量宽度
     */
    private int measureWidth(int pWidthSize, int pWidthMeasureSpec) {
        int width = pWidthSize;
        int widthMode = MeasureSpec.getMode(pWidthMeasureSpec);
        int withSize = MeasureSpec.getSize(pWidthMeasureSpec);
        // Every mode, including EXACTLY, yields the screen width from DisplayUtil and ignores the
        // spec's size; padding is subtracted and added back, so the result equals viewWidth.
        switch (widthMode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.EXACTLY:
                viewWidth = DisplayUtil.getScreenWidth(context);
                contentWidth = viewWidth - getPaddingLeft() - getPaddingRight();
                width = (int) (contentWidth + getPaddingLeft() + getPaddingRight());
                break;
        }
        return width;
    }

    /**
     * 测量高度
     */
    private int measureHeight(int pHeightSize, int pHeightMeasureSpec) {
        int height = pHeightSize;
        int heightMode = MeasureSpec.getMode(pHeightMeasureSpec);
        int heightSize = MeasureSpec.getSize(pHeightMeasureSpec);

        // Every mode yields a fixed 232dp, which leaves 20dp below the arcs' bottom edge at 212dp;
        // the padding arithmetic cancels out in the returned height.
        switch (heightMode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.EXACTLY:
                viewHeight = DisplayUtil.dp2px(context, 232f);
                contentHeight = viewHeight - getPaddingLeft() - getPaddingRight();
                height = (int) (contentHeight + getPaddingLeft() + getPaddingRight());
                break;
        }

        return height;
    }

}
