/*
 * Shows a bitmap with a temperature reading over it, visible only within a strip that grows upward
 * from the bottom of the view. initPaints loads the bitmap and places it in a rect centred on the
 * measured size, so it runs again from onMeasure once viewWidth and viewHeight are known.
 * startAnimation starts a Timer that raises clipOffset by one pixel every 30ms on a background
 * thread. Each tick posts to handler, which invalidates the view on the thread that created it.
 * When the strip's top edge reaches 60dp from the top, the listener is called and the strip drops
 * back to 25dp.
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
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.View;

import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.util.DisplayUtil;

import java.util.Timer;
import java.util.TimerTask;

public class DrawBitmapClipView extends View {
    private Context context;
    private Paint bgPaint;
    private Paint textPaint;
    private Paint unitPaint;
    private Bitmap bitmap;
    private Rect bitmapRect;
    private RectF drawRect;
    /**
     * Measured size in pixels, set only from EXACTLY specs; both values are 0 until then.
     */
    private int viewWidth, viewHeight;
    private Timer timer;
    /**
     * Ranges from 25dp up to viewHeight minus 60dp. The timer thread writes it and onDraw reads
     * it.
     */
    private int clipOffset; //裁剪区域从底部起的高度
    /**
     * Resource drawn as the picture; setMipmap replaces it.
     */
    private int mipmapRes = R.mipmap.chahu_image;
    private Rect textBounds = new Rect();
    /**
     * "-" stands for no reading: it is drawn centred and without a unit.
     */
    private String text = "100";
    private int bitmapWidth;
    private int bitmapHeight;

    public DrawBitmapClipView(Context context) {
        super(context);
        initPaints(context); //调用方法来初始化画笔属性
    }

    public DrawBitmapClipView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints(context); //调用方法来初始化画笔属性
    }

    public DrawBitmapClipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context); //调用方法来初始化画笔属性
    }

    private void initPaints(Context context) {
        this.context = context;
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setDither(true);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeCap(Paint.Cap.ROUND);
        bgPaint.setColor(Color.parseColor("#ffffff"));

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextSize(DisplayUtil.dp2px(getContext(), 45));
        textPaint.setFakeBoldText(true);
        textPaint.setColor(Color.parseColor("#ffffff"));

        unitPaint = new Paint();
        unitPaint.setAntiAlias(true);
        unitPaint.setDither(true);
        unitPaint.setStyle(Paint.Style.FILL);
        unitPaint.setStrokeCap(Paint.Cap.ROUND);
        unitPaint.setTextSize(DisplayUtil.dp2px(getContext(), 30));
        unitPaint.setFakeBoldText(true);
        unitPaint.setColor(Color.parseColor("#ffffff"));

        // The drawable is turned into a bitmap once here, so onDraw only copies a bitmap.
        Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), mipmapRes, context.getTheme());
        bitmap = drawableToBitmap(drawable);

        bitmapWidth = bitmap.getWidth() + DisplayUtil.dp2px(context, 0);
        bitmapHeight = bitmap.getHeight() + DisplayUtil.dp2px(context, 0);
        bitmapRect = new Rect(0, 0, bitmapWidth, bitmapHeight);
        // Centred on the current view size with integer division. Example: viewWidth 400 and
        // bitmapWidth 201 give left 200 - 100 = 100 and right 300. Before the first measure both
        // sizes are 0, so the rect is centred on the origin.
        drawRect = new RectF((viewWidth / 2 - bitmapWidth / 2), (viewHeight / 2 - bitmapHeight / 2),
                viewWidth / 2 + bitmapWidth / 2, viewHeight / 2 + bitmapHeight / 2);
        // Every call resets the strip to 25dp; onMeasure keeps the current value across its call.
        clipOffset = DisplayUtil.dp2px(context, 25);
    }

    //设置背景图片
    public void setMipmap(int mipmap) {
        mipmapRes = mipmap;
        // initPaints loads the bitmap for the new resource, so switching images during an
        // animation also shrinks the strip back to 25dp.
        initPaints(context);
        invalidate(); //重绘
    }

    //drawable转为bitmap
    public Bitmap drawableToBitmap(Drawable drawable) {
        // 取 drawable 的长宽
        int w = drawable.getIntrinsicWidth();
        // A drawable without an intrinsic size reports -1, and createBitmap rejects a width or
        // height of 0 or less.
        int h = drawable.getIntrinsicHeight();
        // 取 drawable 的颜色格式
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ?
                Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        // 建立对应 bitmap
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        // 建立对应 bitmap 的画布
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        // 把 drawable 内容画到画布中
        drawable.draw(canvas);
        return bitmap;
    }

    //设置文本内容
    public void setText(String text) {
        this.text = text;
        invalidate(); //重绘
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Only the band from viewHeight - clipOffset down to the bottom is painted. Everything
        // drawn before restore, including the text, is limited to that band.
        canvas.clipRect(0, viewHeight - clipOffset, viewWidth, viewHeight);
        canvas.drawBitmap(bitmap, bitmapRect, drawRect, bgPaint);
        textPaint.getTextBounds(text, 0, text.length(), textBounds); //测量文字的宽度和高度
        int textWidth = textBounds.width();
        if (!text.equals("-")) {
            // The baseline sits 60dp above the bottom. The number is shifted 15dp left of centre
            // to make room for the unit, which starts at centre + textWidth/2 - 5dp.
            canvas.drawText(text, (viewWidth / 2 - textWidth / 2) - DisplayUtil.dp2px(context, 15),
                    viewHeight - DisplayUtil.dp2px(context, 60), textPaint);
        } else {
            canvas.drawText(text, viewWidth / 2 - textWidth / 2, viewHeight - DisplayUtil.dp2px(context, 60), textPaint);
        }
        if (!text.equals("-")){
            canvas.drawText("°C", (viewWidth / 2) + textWidth / 2 - DisplayUtil.dp2px(context, 5),
                    viewHeight - DisplayUtil.dp2px(context, 60), unitPaint);
        }
        canvas.restore();
    }

    /**
     * 开始动画
     */
    public void startAnimation(final AnimationEndListener listener) {
        // A cancelled Timer cannot schedule again, so a running one is replaced by a new Timer.
        // clipOffset is not reset, so a restart continues from the current strip height.
        if (timer == null) {
            timer = new Timer();
        } else {
            timer.cancel();
            timer = null;
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                //每30ms裁剪区域增高1px
                if (clipOffset < (viewHeight - DisplayUtil.dp2px(context, 60))) {
                    clipOffset++;
                } else {
                    // The listener runs on the timer thread, not the UI thread. resetClip then
                    // cancels this same timer from inside its own task.
                    listener.onAnimationEnd();
                    resetClip(); //动画结束
                }
                // Sent on every tick, including the last one, so the view also redraws after the
                // reset.
                handler.sendEmptyMessage(1);
            }
        }, 0, 30);
    }

    /**
     * Created during construction with no explicit Looper, so it is bound to the constructing
     * thread's looper, and invalidate runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    invalidate();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    //重置clip和timer
    public void resetClip() {
        // The same 25dp starting height that initPaints sets.
        clipOffset = DisplayUtil.dp2px(context, 25);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public interface AnimationEndListener {
        void onAnimationEnd();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getSuggestedMinimumWidth();
        int height = getSuggestedMinimumHeight();
        width = measureWidth(width, widthMeasureSpec);
        height = measureHeight(height, heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Without saving and restoring the value around initPaints, each relayout during an
        // animation would drop the strip back to its starting height.
        int currentClipOffset = clipOffset;
        initPaints(context);
        clipOffset = currentClipOffset;
    }

    private int measureWidth(int defaultWidth, int measureSpec) {
        int width = defaultWidth;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // Only EXACTLY is handled: AT_MOST and UNSPECIFIED keep the suggested minimum and leave
        // viewWidth as it was.
        switch (specMode) {
            case MeasureSpec.EXACTLY://match_parent , accurate
                width = specSize;
                viewWidth = specSize;
                break;
        }
        return width;
    }

    private int measureHeight(int defaultHeight, int measureSpec) {
        int height = defaultHeight;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.EXACTLY:
                height = specSize;
                viewHeight = specSize;
                break;
        }
        return height;
    }
}
