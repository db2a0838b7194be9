// Stand-in for SmartRefreshLayout 1.x's SmartRefreshLayout view (com.scwang.smartrefresh); no registry serves this library.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Pull-to-refresh container. A {@link ClassicsHeader} child is kept just above the top edge; the
 * other children are the content. Dragging down while the content cannot scroll further up moves
 * everything down; releasing past the threshold (the header height, at least 60dp) starts the
 * refresh and calls the listener, which ends it with {@link #finishRefresh()}. Load-more is not
 * implemented; {@link #setEnableLoadMore(boolean)} only records the flag.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final float DRAG_RATE = 0.5f;

    private final int touchSlop;
    private final int minThreshold;
    private OnRefreshListener onRefreshListener;
    private boolean enableLoadMore = true;
    private boolean refreshing;
    private boolean dragging;
    private float downY;
    private float offset;
    private int animationId;

    private final Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            refreshing = false;
            animateOffsetTo(0);
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        minThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        this.enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        removeCallbacks(finishRunnable);
        finishRunnable.run();
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        removeCallbacks(finishRunnable);
        postDelayed(finishRunnable, Math.max(0, delayed));
        return this;
    }

    private int threshold() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ClassicsHeader) return Math.max(minThreshold, child.getHeight());
        }
        return minThreshold;
    }

    private boolean contentCanScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof ClassicsHeader) && canScrollUp(child)) return true;
        }
        return false;
    }

    /** True if the view, or a visible view inside it (e.g. a list in a wrapper), is not at its top. */
    private static boolean canScrollUp(View view) {
        if (view.getVisibility() != VISIBLE) return false;
        if (view.canScrollVertically(-1)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollUp(group.getChildAt(i))) return true;
            }
        }
        return false;
    }

    private void applyOffset(float value) {
        offset = value;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setTranslationY(child instanceof ClassicsHeader ? offset - child.getHeight() : offset);
        }
    }

    private void animateOffsetTo(final float target) {
        final int id = ++animationId; // a newer animation supersedes this one
        final float start = offset;
        final long begin = System.currentTimeMillis();
        post(new Runnable() {
            @Override
            public void run() {
                if (id != animationId) return;
                float t = Math.min(1f, (System.currentTimeMillis() - begin) / 250f);
                applyOffset(start + (target - start) * t);
                if (t < 1f) post(this);
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyOffset(offset);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                // A page that scrolls around this layout leaves it the pull; a push up is the page's again.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(!contentCanScrollUp());
                super.dispatchTouchEvent(ev);
                return true; // keep receiving the gesture even where no child takes it
            case MotionEvent.ACTION_MOVE:
                if (!dragging && (ev.getY() < downY || contentCanScrollUp())) {
                    downY = ev.getY(); // the pull is measured from where the content reached its top
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                }
                float dy = ev.getY() - downY;
                if (!dragging && !refreshing && isEnabled() && dy > touchSlop && !contentCanScrollUp()) {
                    // From here on the pull belongs to this layout: the content gets a cancel.
                    dragging = true;
                    downY += touchSlop;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    animationId++;
                    applyOffset(Math.max(0f, (ev.getY() - downY) * DRAG_RATE));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    int threshold = threshold();
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && offset >= threshold
                            && onRefreshListener != null) {
                        refreshing = true;
                        animateOffsetTo(threshold);
                        onRefreshListener.onRefresh(this);
                    } else {
                        animateOffsetTo(0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
