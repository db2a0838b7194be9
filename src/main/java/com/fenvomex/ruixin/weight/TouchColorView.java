/*
 * Draws a colour-wheel bitmap with a shaded centre disc and a small marker at the touched point,
 * and turns touches into colour picks. A touch down goes to onPressCenter and updateSelection, a
 * move to updateSelection, and a lift to onReleaseCenter and commitSelection. The selection
 * methods map the view point to a bitmap pixel, store the view point in DeviceStore for the item
 * at HomeListPresenter.lastClickedPosition, and report the pixel's channels scaled to 0..100
 * through OnTouchColorListener. bitmapX/bitmapY and touchX/touchY are shared by onDraw and the
 * get*Value methods, so they hold the last accepted pick.
 */
package com.fenvomex.ruixin.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.home.HomeListPresenter;
import com.fenvomex.ruixin.util.DeviceStore;
import com.fenvomex.ruixin.util.DisplayUtil;

public class TouchColorView extends View {
    private Context context;
    private Bitmap colorBitmap;
    private Paint fillPaint;
    private Paint shadowPaint;
    private Paint strokePaint;
    private OnTouchColorListener listener;
    /**
     * Source rectangle for drawBitmap; with margin 0 it covers exactly the bitmap, and bitmapRectF
     * has the same size as the destination, so the bitmap is drawn unscaled at the view's
     * top-left.
     */
    private Rect bitmapRect;
    private RectF bitmapRectF;
    private int margin;
    /**
     * Side length in pixels of the square drawing area (bitmap width plus margin); half of it is
     * the centre used by every distance check and by AT_MOST measuring.
     */
    private int viewSize;
    /**
     * 当前位图点
     */
    private float bitmapX = 150;
    /**
     * Together with bitmapX, the pixel that getPixel reads; both must lie inside the bitmap, and
     * they change only when a touch lands in the ring or setTouchPosition runs.
     */
    private float bitmapY = 150;

    /**
     * 当前触摸点坐标
     */
    private float touchX = 150;
    /**
     * touchX/touchY are view coordinates where the marker is drawn; init replaces the 150 defaults
     * with a quarter of the bitmap width.
     */
    private float touchY = 150;

    public TouchColorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchColorView(Context context) {
        super(context);
        init(context);
    }

    public TouchColorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Renders a drawable at its intrinsic size into a new bitmap: opaque drawables get RGB_565 (no
     * alpha, 2 bytes per pixel), all others get ARGB_8888.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        if (drawable.getOpacity() != PixelFormat.OPAQUE) {
            config = Bitmap.Config.ARGB_8888;
        } else {
            config = Bitmap.Config.RGB_565;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);

        Canvas canvas = new Canvas(bitmap);
        // Without bounds the drawable has no area to draw into, and the bitmap would stay blank.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        return bitmap;
    }

    public void setOnTouchColorEvent(OnTouchColorListener listener) {
        this.listener = listener;
    }

    /**
     * The bitmap is loaded first because the rectangles, viewSize and the initial marker position
     * below are all derived from its size.
     */
    private void init(Context context) {
        this.context = context;
        //设置位图
        colorBitmap = drawableToBitmap(ResourcesCompat.getDrawable(this.context.getResources(), R.mipmap.color_circle, this.context.getTheme()));
        //绘制位图的画笔
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setColor(Color.parseColor("#FFFFFF"));
        //中间大圆点
        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setDither(true);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setStrokeCap(Paint.Cap.ROUND);
        shadowPaint.setColor(Color.parseColor("#4C000000"));
        //触摸点的小圈
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setColor(Color.parseColor("#ffffff"));
        //位图边界
        margin = DisplayUtil.dp2px(context, 0);
        bitmapRect = new Rect(0, 0, colorBitmap.getWidth() + margin, colorBitmap.getHeight() + margin);
        bitmapRectF = new RectF(0, 0, colorBitmap.getWidth() + margin, colorBitmap.getHeight() + margin);
        viewSize = colorBitmap.getWidth() + margin;
        // Integer division twice: a 400 px wide bitmap puts the marker at (100, 100), with the
        // width also used for y.
        touchX = colorBitmap.getWidth() / 2/2;
        touchY = colorBitmap.getWidth() / 2/2;
    }

    /**
     * 测量View大小
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //计算控件的宽高
        int widthSize;
        int heightSize;
        //宽度
        int minw = getSuggestedMinimumWidth();
        widthSize = measureWidth(minw, widthMeasureSpec);
        //高度
        int minh = getSuggestedMinimumHeight();
        heightSize = measureHeight(minh, heightMeasureSpec);
        //设置View的宽高
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * UNSPECIFIED takes the larger of the suggested minimum and the spec size, and EXACTLY takes
     * the spec size. AT_MOST (wrap_content) returns viewSize plus horizontal padding without
     * capping it to the spec size.
     */
    private int measureWidth(int defaultWidth, int measureSpec) {
        int result = defaultWidth;
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case View.MeasureSpec.UNSPECIFIED:
                result = Math.max(defaultWidth, specSize);
                break;
            case View.MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case View.MeasureSpec.AT_MOST:
                result = viewSize + getPaddingLeft() + getPaddingRight();
                break;
        }
        return result;
    }

    /**
     * Same rules as measureWidth, with vertical padding.
     */
    private int measureHeight(int defaultHeight, int measureSpec) {
        int result = defaultHeight;
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case View.MeasureSpec.UNSPECIFIED:
                result = Math.max(defaultHeight, specSize);
                break;
            case View.MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case View.MeasureSpec.AT_MOST:
                result = viewSize + getPaddingTop() + getPaddingBottom();
                break;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //绘制圆形位图
        canvas.drawBitmap(colorBitmap, bitmapRect, bitmapRectF, fillPaint);
        //绘制中央大圆点
        canvas.drawCircle(viewSize / 2, viewSize / 2, DisplayUtil.dp2px(getContext(), 32),
                shadowPaint);

        //绘制触摸点的实心小圆
        strokePaint.setStyle(Paint.Style.FILL);
        // The filled marker's colour depends on its half: right of (width+margin)/2 it is
        // translucent white, otherwise translucent black; a 400 px bitmap switches at x = 200.
        if (touchX > (colorBitmap.getWidth() + margin) / 2) {
            strokePaint.setColor(Color.parseColor("#66ffffff"));
        } else {
            strokePaint.setColor(Color.parseColor("#66000000"));
        }
        canvas.drawCircle(touchX, touchY, DisplayUtil.dp2px(getContext(), 8),
                strokePaint);
        //绘制手指触摸的圆形外的小圆
        strokePaint.setStyle(Paint.Style.STROKE);
        // The outline uses the same halves test with opaque colours; strokePaint is shared by both
        // circles, so its style and colour are reset before each draw.
        if (touchX > (colorBitmap.getWidth() + margin) / 2) {
            strokePaint.setColor(Color.parseColor("#ffffff"));
        } else {
            strokePaint.setColor(Color.parseColor("#000000"));
        }
        canvas.drawCircle(touchX, touchY, DisplayUtil.dp2px(getContext(), 8), strokePaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true below claims the whole gesture, so MOVE and UP events keep arriving after
        // DOWN.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from intercepting the following moves, which would
                // otherwise take over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                onPressCenter(event);
                updateSelection(event);
                break;
            case MotionEvent.ACTION_UP:
                onReleaseCenter(event);
                commitSelection(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Any move restores the centre disc's normal shade, undoing the darker press
                // colour.
                shadowPaint.setColor(Color.parseColor("#4C000000"));
                updateSelection(event);
                break;
        }
        return true;
    }

    /**
     * Places the marker at view point (x, y) on the next layout change rather than now, converting
     * it to bitmap coordinates with the same ratios the selection methods use; no listener is
     * notified.
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public void setTouchPosition(float x, float y) {
        // 获取初始坐标，需要等到视图被渲染完，通过addOnLayoutChangeListener监听
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                //得到ImageView宽比例
                float scaleWidth = colorBitmap.getWidth() / (float) viewSize;
                //得到ImageView高比例
                float scaleHeight = colorBitmap.getHeight() / (float) viewSize;

                // With margin 0 the width ratio is 1; a 400 x 300 bitmap gives scaleHeight 0.75,
                // so y = 200 maps to row 150.
                bitmapX = scaleWidth * x;

                bitmapY = scaleHeight * y;

                touchX = x;
                touchY = y;
                invalidate();
                //操作完成后，移除监听器
                removeOnLayoutChangeListener(this);
            }
        });
    }

    /**
     * 按下中间大圆
     */
    private void onPressCenter(MotionEvent event) {
        // Distance from the view centre (viewSize/2 is integer division); a press within 40 dp
        // darkens the centre disc to show it is held.
        double distanceCenter =
                Math.sqrt(
                        Math.pow(event.getX() - viewSize / 2, 2) +
                                Math.pow(event.getY() - viewSize / 2, 2)
                );
        if (distanceCenter < DisplayUtil.dp2px(context, 40)) {
            shadowPaint.setColor(Color.parseColor("#66000000"));
        }
        invalidate();
    }

    /**
     * 松开中间大圆
     */
    private boolean onReleaseCenter(MotionEvent event) {
        double distanceCenter =
                Math.sqrt(
                        Math.pow(event.getX() - viewSize / 2, 2) +
                                Math.pow(event.getY() - viewSize / 2, 2)
                );
        // Only a lift within the same 40 dp radius counts as a centre tap: it restores the disc,
        // fires onCenterReleased and returns true.
        if (distanceCenter < DisplayUtil.dp2px(context, 40)) {
            shadowPaint.setColor(Color.parseColor("#4C000000"));
            if (listener != null) {
                listener.onCenterReleased();
            }
            invalidate();
            return true;
        }
        invalidate();
        return false;
    }

    /**
     * 更新开始选择
     */
    private void updateSelection(MotionEvent event) {
        double touchAngle =
                Math.atan2(event.getY() - viewSize / 2, event.getX() - viewSize / 2) * 180 / Math.PI;
        double distanceCircle =
                Math.sqrt(
                        Math.pow(event.getX() - viewSize / 2, 2) +
                                Math.pow(event.getY() - viewSize / 2, 2)
                );
        // Only points in the ring between 40 dp from the centre and 10 px inside the edge are
        // accepted; viewSize 600 at density 3 accepts 120 < d < 290. Other points keep the
        // previous pick, but the log and redraw below still run.
        if (distanceCircle > DisplayUtil.dp2px(context, 40) &&
                distanceCircle < viewSize / 2 - 10) {
            //得到ImageView宽比例
            float scaleWidth = colorBitmap.getWidth() / (float) viewSize;
            //得到ImageView高比例
            float scaleHeight = colorBitmap.getHeight() / (float) viewSize;
            bitmapX = scaleWidth * event.getX();
            bitmapY = scaleHeight * event.getY();
            touchX = event.getX();
            touchY = event.getY();
            Log.i("大小", scaleWidth + "," + scaleHeight);
            // View coordinates, not bitmap ones, are saved, and DeviceStore.save runs on every
            // accepted move event.
            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).x = touchX;
            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).y = touchY;
            DeviceStore.save();
            if (listener != null) {
                // Each channel is divided by 2.55 and truncated to 0..100: 255 gives 100, and 128
                // gives 50.
                listener.onColorChanged(
                        (int) (Color.red(colorBitmap.getPixel(
                                (int) (bitmapX), (int) (bitmapY))) / 2.55f),
                        (int) (Color.green(colorBitmap.getPixel(
                                (int) (bitmapX), (int) (bitmapY))) / 2.55f),
                        (int) (Color.blue(colorBitmap.getPixel(
                                (int) (bitmapX), (int) (bitmapY))) / 2.55f));
            }
        }
        Log.i("位置", bitmapX + "," + bitmapY);

        Log.i("颜色", "R:" + Color.red(colorBitmap.getPixel((int) (bitmapX), (int)
                (bitmapY))) + " G:" + Color.green(colorBitmap.getPixel((int) (bitmapX)
                , (int) (bitmapY))) + " B:" + Color.blue(colorBitmap.getPixel((int)
                (bitmapX), (int) (bitmapY))));
        invalidate();
    }


    /**
     * 确认选择
     */
    private void commitSelection(MotionEvent event) {
        // Same ring test, mapping and storage as updateSelection, but it reports through
        // onColorSelected, so the listener gets one final pick when the finger lifts; a lift
        // outside the ring reports nothing.
        double touchAngle =
                Math.atan2(event.getY() - viewSize / 2, event.getX() - viewSize / 2) * 180 / Math.PI;
        double distanceCircle =
                Math.sqrt(
                        Math.pow(event.getX() - viewSize / 2, 2) +
                                Math.pow(event.getY() - viewSize / 2, 2)
                );
        if (distanceCircle > DisplayUtil.dp2px(context, 40) &&
                distanceCircle < viewSize / 2 - 10) {
            //得到ImageView宽比例
            float scaleWidth = colorBitmap.getWidth() / (float) viewSize;
            //得到ImageView高比例
            float scaleHeight = colorBitmap.getHeight() / (float) viewSize;
            bitmapX = scaleWidth * event.getX();
            bitmapY = scaleHeight * event.getY();
            touchX = event.getX();
            touchY = event.getY();
            Log.i("大小", scaleWidth + "," + scaleHeight);
            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).x = touchX;
            DeviceStore.getItem(HomeListPresenter.lastClickedPosition).y = touchY;
            DeviceStore.save();
            if (listener != null) {
                listener.onColorSelected(
                        (int) (Color.red(colorBitmap.getPixel(
                                (int) (bitmapX), (int) (bitmapY))) / 2.55f),
                        (int) (Color.green(colorBitmap.getPixel(
                                (int) (bitmapX), (int) (bitmapY))) / 2.55f),
                        (int) (Color.blue(colorBitmap.getPixel(
                                (int) (bitmapX), (int) (bitmapY))) / 2.55f)
                );
            }
        }
        Log.i("位置", bitmapX + "," + bitmapY);

        Log.i("颜色", "R:" + Color.red(colorBitmap.getPixel((int) (bitmapX), (int)
                (bitmapY))) + " G:" + Color.green(colorBitmap.getPixel((int) (bitmapX)
                , (int) (bitmapY))) + " B:" + Color.blue(colorBitmap.getPixel((int)
                (bitmapX), (int) (bitmapY))));
        invalidate();
    }

    /**
     * 获取R值
     */
    public int getRedValue() {
        // Reads the pick's red as 0..100, then applies overrides in order: (255,0,0) gives 100,
        // and (10,255,10) gives 0 through the green test. (0,255,0) gives 96 because the zero
        // replacement runs first and then fails the later tests. (0,0,0) also gives 100, because
        // 96 then passes the red test.
        int result = 0;
        int r = (int) (Color.red(colorBitmap.getPixel(
                (int) (bitmapX), (int) (bitmapY))) / 2.55f);
        int g = (int) (Color.green(colorBitmap.getPixel(
                (int) (bitmapX), (int) (bitmapY))) / 2.55f);
        int b = (int) (Color.blue(colorBitmap.getPixel(
                (int) (bitmapX), (int) (bitmapY))) / 2.55f);
        if (r == 0) {
            r = 96;
        }
        if (r > 90 && g < 20 && b < 20) {
            r = 100;
        }
        if (r < 20 && g > 90 && b < 20) {
            r = 0;
        }
        if (r < 20 && b > 90 && g < 20) {
            r = result;
        }
        return r;
    }

    /**
     * 获取G值
     */
    public int getGreenValue() {
        // Green uses the same sequence with 93: (0,255,0) gives 100, (255,10,10) gives 0 through
        // the red test, and (255,0,0) keeps 93.
        int result = 0;
        int g = (int) (Color.green(colorBitmap.getPixel(
                (int) (bitmapX), (int) (bitmapY))) / 2.55f);
        int r = (int) (Color.red(colorBitmap.getPixel(
                (int) (bitmapX), (int) (bitmapY))) / 2.55f);
        int b = (int) (Color.blue(colorBitmap.getPixel(
                (int) (bitmapX), (int) (bitmapY))) / 2.55f);
        if (g == 0) {
            g = 93;
        }
        if (g > 90 && r < 20 && b < 20) {
            g = 100;
        }
        if (g < 20 && r > 90 && b < 20) {
            g = 0;
        }
        if (g < 20 && b > 90 && r < 20) {
            g = result;
        }
        return g;
    }

    /**
     * 获取B值
     */
    public int getBlueValue() {
        // Blue uses the same sequence with 83: (0,0,255) gives 100, and (255,10,10) gives 0.
        // (0,0,0) gives 83, since 83 is neither above 90 nor below 20.
        int result = 0;
        int b = (int) (Color.blue(colorBitmap.getPixel(
                (int) (bitmapX), (int) (bitmapY))) / 2.55f);
        int r = (int) (Color.red(colorBitmap.getPixel(
                (int) (bitmapX), (int) (bitmapY))) / 2.55f);
        int g = (int) (Color.green(colorBitmap.getPixel(
                (int) (bitmapX), (int) (bitmapY))) / 2.55f);
        if (b == 0) {
            b = 83;
        }
        if (b > 90 && r < 20 && g < 20) {
            b = 100;
        }
        if (b < 20 && r > 90 && g < 20) {
            b = 0;
        }
        if (b < 20 && g > 90 && r < 20) {
            b = result;
        }
        return b;
    }

    /**
     * onColorChanged fires for each accepted down or move, onColorSelected for an accepted lift,
     * and onCenterReleased for a lift within 40 dp of the centre; colour values are 0..100.
     */
    public interface OnTouchColorListener {
        void onColorChanged(int r, int g, int b);

        // 中间大圆点松开事件
        void onCenterReleased();

        void onColorSelected(int r, int g, int b);
    }
}
