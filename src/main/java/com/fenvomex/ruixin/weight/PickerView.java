/*
 * Shows a vertical wheel of strings where the selected item sits at the centre, with its
 * neighbours above and below shrinking and fading with distance. Dragging moves scrollOffset, and
 * each time the offset passes half a row the list itself is rotated, so selectedIndex stays at the
 * middle index while the items shift through it. On release, a Timer posts to handler every 10ms,
 * and each tick moves scrollOffset 2px toward 0; when it settles the listeners get the selected
 * text and position. Text size and row height come from the measured height, so nothing is drawn
 * before onMeasure.
 */
package com.fenvomex.ruixin.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PickerView extends View {
    private int viewWidth, viewHeight;// 当前view的宽高

    private float maxTextSize = 16;// 文字最大size
    private float minTextSize = 12;// 文字最小size
    private float maxAlpha = 230;// 最大的透明度
    private float minAlpha = 100;// 最小透明度
    private int textColor = 0x333333;// 文字顏色
    private Paint paint;// 主畫筆
    /**
     * Vertical pixel shift of the whole wheel from its rest position, kept within about half a row
     * while dragging.
     */
    private float scrollOffset = 0;// 文字滾動偏移量
    private float lastTouchY;// 最後一次觸摸的坐標
    private Timer timer;// 定時器
    private ScrollTask scrollTask;// 文字滾動的任務

    private List<String> items;// 字符數據
    /**
     * Set to the middle index by setData and kept there by setSelected and the rotations during
     * drags.
     */
    private int selectedIndex;// 被選中時的序列
    private OnSelectListener selectListener;// 監聽器
    private OnSelectPositionListener positionListener;// 選中位置的監聽器
    private boolean measured = false;// 測量完成

    public interface OnSelectListener {
        void onSelect(String text);
    }

    public interface OnSelectPositionListener {
        void onSelectPosition(int position);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
    }

    public void setOnSelectPostionListener(OnSelectPositionListener listener) {
        this.positionListener = listener;
    }

    /**
     * Called once a snap scroll ends; does nothing while items is empty.
     */
    private void notifySelected() {
        if (items.isEmpty()) {
            return;
        }
        if (selectListener != null) {
            selectListener.onSelect(items.get(selectedIndex));
        }
        if (positionListener != null) {
            positionListener.onSelectPosition(selectedIndex);
        }
    }

    /**
     * The list is stored as given and rotated in place later, so the caller's list is reordered
     * and must allow remove and add.
     */
    public void setData(List<String> items) {
        this.items = items;
        selectedIndex = items.size() / 2;
        invalidate();
    }

    // 被選中的
    public void setSelected(int index) {
        // Rotates the list until the chosen item sits at the middle index; e.g. size 5, index 4:
        // position -2, two rotateUp calls, and selectedIndex goes from 4 to 2, where that item now
        // is.
        selectedIndex = index;
        int position = items.size() / 2 - selectedIndex;
        if (position < 0) {
            for (int i = 0; i < -position; i++) {
                rotateUp();
                selectedIndex--;
            }

        } else if (position > 0) {
            for (int i = 0; i < position; i++) {
                rotateDown();
                selectedIndex++;
            }

        }
        invalidate();
    }

    /**
     * Picks the first item equal to selectedItem; only the text listener is called here, and
     * nothing happens if no item matches.
     */
    public void setSelected(String selectedItem) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(selectedItem)) {
                setSelected(i);
                if (selectListener != null) {
                    selectListener.onSelect(selectedItem);
                }
                break;
            }
        }
    }

    // 選項向上旋轉
    private void rotateUp() {
        String first = items.get(0);
        items.remove(0);
        items.add(first);
    }

    // 選項向下旋轉
    private void rotateDown() {
        String last = items.get(items.size() - 1);
        items.remove(items.size() - 1);
        items.add(0, last);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PickerView(Context context) {
        super(context);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // 按照View的高度计算字体大小
        maxTextSize = viewHeight / 6.5f;
        minTextSize = maxTextSize / 2.2f;
        measured = true;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebuilds the timer after a detach, since onDetachedFromWindow cancels and clears it.
        if (timer == null) {
            timer = new Timer();
            if (scrollTask != null) {
                scrollTask = new ScrollTask(handler);
                timer.schedule(scrollTask, 0, 10);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling the Timer ends its thread and any scheduled ScrollTask.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDetachedFromWindow();
    }

    private void init() {
        timer = new Timer();
        items = new ArrayList<String>();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(textColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 根据index绘制view
        if (measured && items.size() > 0) {
            drawItems(canvas);
        }
    }

    // 画文字
    private void drawItems(Canvas canvas) {
        // text居中绘制，注意baseline的计算才能达到居中，y值是text中心坐标
        float scale = computeScale(viewHeight / 4f, scrollOffset);// 当前位置文字的scale
        // Scale 1 at the centre gives maxTextSize and maxAlpha, scale 0 gives the minimums; with
        // scrollOffset 0 the centre item is drawn at size 40 and alpha 230 for a height of 260.
        float size = (maxTextSize - minTextSize) * scale + minTextSize;// 计算size
        paint.setTextSize(size);// 设置size来缩放
        paint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));// 设置透明度
        float x = (float) (viewWidth / 2.0);// 中心的x
        float y = (float) (viewHeight / 2.0 + scrollOffset);// 中心的y
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        // Subtracting the middle of the font's top and bottom puts the glyph box's centre on y,
        // not its baseline.
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(items.get(selectedIndex), x, baseline, paint);// 绘制文字
        // 绘制上方data
        for (int i = 1; (selectedIndex - i) >= 0; i++) {
            drawItem(canvas, i, -1);
        }
        // 绘制下方data
        for (int i = 1; (selectedIndex + i) < items.size(); i++) {
            drawItem(canvas, i, 1);
        }
    }

    // 总是镜像居中绘制文字
    private void drawItem(Canvas canvas, int rowNumber, int type) {
        float itemHeight = minTextSize * 2.8f;// 每行文字的高度
        // type -1 draws row rowNumber above the centre, 1 below; a positive scrollOffset brings
        // rows above closer and pushes rows below away, so all rows move down together.
        float distance = itemHeight * rowNumber + type * scrollOffset;// 与中心的距离
        float scale = computeScale(viewHeight / 4f, distance);
        float size = (maxTextSize - minTextSize) * scale + minTextSize;
        paint.setTextSize(size);
        paint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));
        float y = (float) (viewHeight / 2.0 + type * distance);
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(items.get(selectedIndex + type * rowNumber), // data文字
                (float) (viewWidth / 2.0), // x
                baseline, // y
                paint);// 绘制其他文字
    }

    // 根据当前的y值计算scale
    private float computeScale(float radius, float y) {
        // Falls off with the square of distance over a radius of a quarter of the height; e.g.
        // height 260, distance 50.9: 1 - (50.9/65)^2 ≈ 0.39, and it is clamped to 0 beyond the
        // radius.
        float scale = (float) (1 - Math.pow(y / radius, 2));
        if (scale < 0) {
            scale = 0;
        }
        return scale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onTouchUp(event);
                break;
        }
        return true;
    }

    // 按下
    private void onTouchDown(MotionEvent event) {
        if (scrollTask != null) {// 停掉正在滚动的task
            scrollTask.cancel();
            scrollTask = null;
        }
        lastTouchY = event.getY();// 记录下触摸点
    }

    // 移动
    private void onTouchMove(MotionEvent event) {
        scrollOffset += event.getY() - lastTouchY;// 计算整体的滚动偏移量
        // Crossing half a row moves the next item into the middle index and shifts the offset by a
        // full row so the text does not jump; e.g. row 50.9, offset 30 becomes -20.9 after
        // rotateDown. At most one rotation happens per MOVE event.
        if (!items.isEmpty() && scrollOffset > (minTextSize * 2.8f / 2)) {
            rotateDown();
            scrollOffset -= (minTextSize * 2.8f);
        } else if (!items.isEmpty() && scrollOffset < ((-2.8f * minTextSize) / 2)) {
            rotateUp();
            scrollOffset += (minTextSize * 2.8f);
        }
        lastTouchY = event.getY();
        invalidate();
    }

    // 抬起
    private void onTouchUp(MotionEvent event) {
        // A release with no movement ends here, so no snap runs and no listener is called.
        if (Math.abs(scrollOffset) < 0.0001) {
            scrollOffset = 0;
            return;
        }
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        // Any earlier snap is cancelled first, so only one ScrollTask ever changes scrollOffset.
        scrollTask = new ScrollTask(handler);
        timer.schedule(scrollTask, 0, 10);
    }

    /**
     * Created with the looper of the thread that builds the view, so timer ticks change
     * scrollOffset and redraw on that thread and not on the Timer thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // 这行代码保证了间距被滑到和原始布局刚好居中。
            if (Math.abs(scrollOffset) < 2) {
                scrollOffset = 0;
                // The null check lets only the tick that ends a snap call notifySelected, once per
                // snap.
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                    notifySelected();
                }
            } else {
                // Moves 2px per 10ms toward 0; an offset of 25 takes about 12 ticks, roughly
                // 120ms, to settle.
                scrollOffset -= scrollOffset / Math.abs(scrollOffset) * 2f;// 按偏移方向每次向0移动2
            }
            invalidate();
        }
    };

    class ScrollTask extends TimerTask {
        Handler handler;

        public ScrollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            // Runs on the Timer thread and only posts a message; all state changes happen in
            // handler.
            handler.sendMessage(handler.obtainMessage());
        }

    }
}
