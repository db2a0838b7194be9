/*
 * Draws a resource image centered on the exactly measured size, a large bold text 60 dp above the
 * bottom and, unless the text is "-", a smaller "°C" unit right after it. initialize builds the
 * three paints, turns the drawable into a bitmap with toBitmap and centers it on the stored width
 * and height. onMeasure records an exact size, reruns initialize and carries the text colors
 * across that reset. onDraw reads this shared state; setText, setMipmap and the color setters
 * change it and request a redraw.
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
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.View;

import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.util.DisplayUtil;

public class DrawBitmapView extends View {
    /**
     * Kept so that setMipmap and onMeasure can rerun initialize with the same context.
     */
    private Context context;

    private Paint strokePaint;
    private Paint textPaint;
    private Paint unitPaint;
    private Rect textBounds = new Rect();

    private RectF bitmapDestRect;
    private Rect bitmapSrcRect;
    private int bitmapHeight;
    private int bitmapWidth;
    private Bitmap bitmap;

    /**
     * Must not be null, because onDraw calls text.length() on it. The value "-" is drawn centered
     * and gets no unit.
     */
    private String text = "100";

    /**
     * Set only by measureWidth and measureHeight when the spec mode is EXACTLY. Under any other
     * mode they keep their previous value, which is 0 before the first exact measure, and onDraw
     * clips to them.
     */
    private int width;
    private int height;

    private int mipmapId = R.mipmap.chahu_image;

    public DrawBitmapView(Context context) {
        super(context);
        initialize(context);
    }

    public DrawBitmapView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public DrawBitmapView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    /**
     * Rebuilds every paint, reloads the bitmap and recenters it. It runs on construction, in
     * setMipmap and after every measure; only setMipmap lets colors from setTextColor go back to white.
     */
    private void initialize(Context context) {
        this.context = context;

        // 绘制画笔
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);                     // 抗锯齿
        strokePaint.setDither(true);                        // 抖动
        strokePaint.setStyle(Paint.Style.STROKE);           // 空心
        strokePaint.setStrokeCap(Paint.Cap.ROUND);          // 圆角
        strokePaint.setColor(Color.parseColor("#ffffff"));  // 颜色

        // 绘制文字
        textPaint = new Paint();
        textPaint.setAntiAlias(true);                       // 抗锯齿
        textPaint.setDither(true);                          // 抖动
        textPaint.setStyle(Paint.Style.FILL);               // 实心
        textPaint.setStrokeCap(Paint.Cap.ROUND);            // 圆角
        textPaint.setTextSize(DisplayUtil.dp2px(getContext(), 45.0F));   // 字体大小
        textPaint.setFakeBoldText(true);                    // 加粗和非加粗字体切换
        textPaint.setColor(Color.parseColor("#ffffff"));    // 颜色

        // 绘制单位文字
        unitPaint = new Paint();
        unitPaint.setAntiAlias(true);                       // 抗锯齿
        unitPaint.setDither(true);                          // 抖动
        unitPaint.setStyle(Paint.Style.FILL);               // 实心
        unitPaint.setStrokeCap(Paint.Cap.ROUND);            // 圆角
        unitPaint.setTextSize(DisplayUtil.dp2px(getContext(), 30.0F));   // 字体大小
        unitPaint.setFakeBoldText(true);                    // 加粗和非加粗字体切换
        unitPaint.setColor(Color.parseColor("#ffffff"));    // 颜色

        // toBitmap rasterizes the whole drawable into a new bitmap on every call, so each measure
        // pass allocates one.
        bitmap = toBitmap(ResourcesCompat.getDrawable(this.context.getResources(), mipmapId, this.context.getTheme()));

        bitmapWidth = bitmap.getWidth() + DisplayUtil.dp2px(this.context, 0.0F);
        bitmapHeight = bitmap.getHeight() + DisplayUtil.dp2px(this.context, 0.0F);
        // The source rect spans bitmapWidth by bitmapHeight from the bitmap's origin; both add a
        // dp2px of 0 dp to the pixel size.
        bitmapSrcRect = new Rect(0, 0, bitmapWidth, bitmapHeight);

        // Centers the image with integer halves. With a 300 by 400 view and a 120 by 80 bitmap:
        // left 150 - 60 = 90, top 200 - 40 = 160, right 210, bottom 240. From the constructors
        // width and height are still 0, so the rect sits around the top-left corner until
        // onMeasure reruns this.
        bitmapDestRect = new RectF(
                width / 2 - bitmapWidth / 2,
                height / 2 - bitmapHeight / 2,
                width / 2 + bitmapWidth / 2,
                height / 2 + bitmapHeight / 2);
    }

    /**
     * 设置图片
     *
     * @param id
     */
    public void setMipmap(int id) {
        // The id must name a drawable resource, because initialize loads it at once.
        // ResourcesCompat.getDrawable throws Resources.NotFoundException for an unknown id.
        mipmapId = id;
        initialize(context);
        invalidate();
    }

    /**
     * 设置文本
     *
     * @param str
     */
    public void setText(String str) {
        // Only redraws, with no remeasure; text wider than the view is cut off by the clip in
        // onDraw.
        text = str;
        invalidate();
    }

    /**
     * Drawable转换成Bitmap
     *
     * @param drawable
     * @return
     */
    public Bitmap toBitmap(Drawable drawable) {

        // A drawable without an intrinsic size reports -1 here, and Bitmap.createBitmap throws
        // IllegalArgumentException for a width or height of 0 or less.
        int width = drawable.getIntrinsicWidth();   // 取drawable的长宽
        int height = drawable.getIntrinsicHeight();
        // Opaque drawables get the 16-bit RGB_565 format with no alpha. Any other opacity keeps
        // alpha by using ARGB_8888.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;   // 取drawable的颜色格式
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);     // 建立对应bitmap
        Canvas canvas = new Canvas(bitmap);         // 建立对应bitmap的画布
        // Drawable.draw paints within the drawable's bounds, so they are first set to the full
        // bitmap.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);      // 把drawable内容画到画布中
        return bitmap;
    }

    /**
     * 设置文本颜色
     *
     * @param color 颜色
     */
    public void setTextColorInit(int color) {
        // setMipmap re-runs initialize, which resets both text colors to white. The color is
        // applied at the first layout after measuring, and then the listener removes itself. Until
        // a layout happens the color has no effect.
        addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                textPaint.setColor(color);
                unitPaint.setColor(color);
                invalidate();
                removeOnLayoutChangeListener(this);
            }
        });
    }

    /**
     * Applies at once, but is lost at the next setMipmap, since initialize recreates
     * the paints.
     */
    public void setTextColor(int color) {
        textPaint.setColor(color);
        unitPaint.setColor(color);
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // save and restore keep the clip from affecting later drawing on the same canvas.
        canvas.save();
        canvas.clipRect(0, 0, width, height);

        // 画图标
        canvas.drawBitmap(bitmap, bitmapSrcRect, bitmapDestRect, strokePaint);

        // 测定文本的尺寸
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // textWidth comes from the glyph bounds of the big text and positions both the number and
        // the unit.
        int textWidth = textBounds.width();
        // 画文本居中
        if (!text.equals("-")) {
            // A number is shifted 15 dp left of center so that the number and the unit together
            // sit near the middle. With width 300 and textWidth 80, the number starts at 150 - 40
            // - 15 dp = 110 - 15 dp. The unit starts at 150 + 40 - 5 dp, about 10 dp right of
            // where the number ends.
            canvas.drawText(text, width / 2 - (textWidth / 2) - DisplayUtil.dp2px(context, 15.0F), height - DisplayUtil.dp2px(context, 60.0F), textPaint);
        } else {
            // The dash has no unit after it, so it is centered exactly.
            canvas.drawText(text, width / 2 - (textWidth / 2), height - DisplayUtil.dp2px(context, 60.0F), textPaint);
        }

        // 画单位
        if (!text.equals("-"))
            canvas.drawText("°C", width / 2 + (textWidth / 2) - DisplayUtil.dp2px(context, 5.0F), height - DisplayUtil.dp2px(context, 60.0F), unitPaint);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int initWidth = getSuggestedMinimumWidth();
        int initHeight = getSuggestedMinimumHeight();

        // The measure helpers store the exact width and height that initialize and onDraw use, so
        // they must run before initialize below.
        setMeasuredDimension(measureWidth(initWidth, widthMeasureSpec), measureHeight(initHeight, heightMeasureSpec));

        // initialize resets both paints to white, so colors from setTextColor or setTextColorInit
        // are saved here and restored after it.
        int textColor = textPaint.getColor();
        int unitColor = unitPaint.getColor();
        initialize(context);
        textPaint.setColor(textColor);
        unitPaint.setColor(unitColor);
    }

    private int measureWidth(int size, int measureSpec) {
        // AT_MOST and UNSPECIFIED return the suggested minimum width, taken from minWidth or the
        // background, and leave width unchanged.
        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.EXACTLY:
                result = specSize; // 具体宽度
                width = result;
                break;
        }
        return result;
    }

    private int measureHeight(int size, int measureSpec) {
        // Same rule as measureWidth: only EXACTLY sets height, and other modes return the
        // suggested minimum height.
        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.EXACTLY:
                result = specSize; // 具体高度
                height = result;
                break;
        }
        return result;
    }
}
