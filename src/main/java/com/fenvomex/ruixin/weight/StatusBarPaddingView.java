/*
 * Fills the width it is given while its height always matches the system status bar height from
 * DisplayUtil, whatever the layout asks for. It is placed in a layout to push the content below
 * the status bar. Only the measuring is customised, so it draws nothing of its own.
 */
package com.fenvomex.ruixin.weight;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.fenvomex.ruixin.util.DisplayUtil;

public class StatusBarPaddingView extends View {
    public StatusBarPaddingView(Context context) {
        super(context);
        init(context);
    }

    public StatusBarPaddingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StatusBarPaddingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = getSuggestedMinimumWidth();
        int heightSize = getSuggestedMinimumHeight();

        //记录大小
        widthSize = measureWidth(widthSize, widthMeasureSpec);
        heightSize = measureHeight(heightSize, heightMeasureSpec);

        // Measured only; onDraw is not overridden, so only the background, if any is set, shows.
        setMeasuredDimension(widthSize, heightSize);
    }

    private int measureWidth(int defaultSize, int measureSpec) {
        int result = defaultSize;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch(specMode) {
            case MeasureSpec.UNSPECIFIED://未指定尺寸,这种情况不多，一般都是父控件是AdapterView，通过measure方法传入的模式
                // With no width limit it takes the larger of the suggested minimum and the spec
                // size.
                result = Math.max(defaultSize, specSize);
                break;
            case MeasureSpec.AT_MOST://上限为父控件剩余空间,当设置为warp_content时为此模式
                // wrap_content takes all the width offered, just as an exact width does.
                result = specSize;
                break;
            case MeasureSpec.EXACTLY://当设置为match_parent或者精确值时为此模式
                result = specSize;
                break;
        }

        return result;
    }
    //测量view的高度，固定为状态栏高度
    private int measureHeight(int defaultSize, int measureSpec) {
        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch(specMode) {
            case MeasureSpec.UNSPECIFIED:
                // The spec size is ignored in every mode, so even an exact height from the layout
                // is replaced by the status bar height.
                result = DisplayUtil.getStatusBarHeight(getContext());
                break;
            case MeasureSpec.AT_MOST:
                result = DisplayUtil.getStatusBarHeight(getContext());
                break;
            case MeasureSpec.EXACTLY:
                result = DisplayUtil.getStatusBarHeight(getContext());
                break;
        }

        return result;
    }
}
