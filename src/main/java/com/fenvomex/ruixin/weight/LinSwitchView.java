/*
 * Draws a fixed row of 17 thin white vertical lines, spread evenly across the view and hanging
 * from its top edge; three run the full height and the rest half of it. measureWidth and
 * measureHeight store the size the parent allows. onMeasure then reruns initView, so the line
 * spacing is recomputed from that width before onDraw uses it.
 */
package com.fenvomex.ruixin.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.fenvomex.ruixin.util.DisplayUtil;

/**
 * 爱的心跳
 */
public class LinSwitchView extends View {

    private Paint linePaint;
    private float lineWidth;
    private float lineSpacing = 0;
    private int lineCount = 0;

    private Context context;

    /**
     * Set only for AT_MOST and EXACTLY specs; an UNSPECIFIED pass keeps the previous value, which
     * is 0 at first.
     */
    private int width, height;

    public LinSwitchView(Context context) {
        super(context);
        initView(context);
    }

    public LinSwitchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LinSwitchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public LinSwitchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        lineWidth = DisplayUtil.dp2px(context, 2);

        lineCount = 17;
        lineSpacing = (width - lineCount * lineWidth) / (lineCount - 1);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setColor(Color.argb(255, 255, 255, 255));
        linePaint.setStrokeWidth(lineWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // lines 3, 8 and 13 are full height, the rest half height
        for (int i = 0; i < lineCount; i++) {
            if (i == 3 || i == 8 || i == 13) {
                // Each line is centred at lineWidth / 2 + i × (lineWidth + lineSpacing); the round
                // caps extend half a stroke beyond both ends.
                canvas.drawLine(lineWidth / 2 + lineWidth * i + lineSpacing * i, 0, lineWidth / 2 + lineWidth * i + lineSpacing * i, height, linePaint);
            } else {
                canvas.drawLine(lineWidth / 2 + lineWidth * i + lineSpacing * i, 0, lineWidth / 2 + lineWidth * i + lineSpacing * i, height / 2, linePaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getSuggestedMinimumWidth();
        int height = getSuggestedMinimumHeight();
        setMeasuredDimension(measureWidth(width, widthMeasureSpec), measureHeight(height, heightMeasureSpec));
        // initView has to run after measuring, because lineSpacing reads the width just stored.
        initView(context);
    }

    private int measureWidth(int defaultWidth, int measureSpec) {
        int result = defaultWidth;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.UNSPECIFIED: {
                break;
            }
            case MeasureSpec.AT_MOST: {
                width = specSize;
                result = width;
                break;
            }
            case MeasureSpec.EXACTLY: {
                width = specSize;
                result = width;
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
            case MeasureSpec.UNSPECIFIED: {
                break;
            }
            case MeasureSpec.AT_MOST: {
                height = specSize;
                result = height;
                break;
            }
            case MeasureSpec.EXACTLY: {
                height = specSize;
                result = height;
                break;
            }
        }
        return result;
    }
}
