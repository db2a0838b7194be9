// Stand-in for gcssloop's PagerGridLayoutManager (com.gcssloop.widget); no registry serves this library.
package com.gcssloop.widget;

import android.graphics.PointF;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays items out in pages of rows x columns, filled row by row, with the pages placed side by
 * side and scrolled horizontally by pixels. Each cell is the page size divided by columns/rows.
 * Only the horizontal orientation (1) is supported.
 */
public class PagerGridLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    public static final int HORIZONTAL = 1;

    private final int rows;
    private final int columns;
    private int offsetX; // horizontal scroll position in pixels; page p starts at p * pageWidth()
    private int lastPageWidth;

    public PagerGridLayoutManager(int rows, int columns, int orientation) {
        if (rows < 1 || columns < 1) throw new IllegalArgumentException("rows and columns must be >= 1");
        // gcssloop's PagerGridLayoutManager also accepts VERTICAL (0) and pages downwards; this
        // stub throws for any orientation other than HORIZONTAL.
        if (orientation != HORIZONTAL) throw new IllegalArgumentException("only HORIZONTAL (1) is supported");
        this.rows = rows;
        this.columns = columns;
    }

    int itemsPerPage() {
        return rows * columns;
    }

    int pageWidth() {
        return Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight());
    }

    private int pageHeight() {
        return Math.max(0, getHeight() - getPaddingTop() - getPaddingBottom());
    }

    int pageCount() {
        return (getItemCount() + itemsPerPage() - 1) / itemsPerPage();
    }

    int getOffsetX() {
        return offsetX;
    }

    private int maxOffset() {
        return Math.max(0, (pageCount() - 1) * pageWidth());
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        offsetX = 0;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0 || pageWidth() == 0) {
            removeAndRecycleAllViews(recycler);
            if (state.getItemCount() == 0) offsetX = 0;
            return;
        }
        if (state.isPreLayout()) return;
        if (lastPageWidth != 0 && lastPageWidth != pageWidth()) {
            // The width changed: stay on the same page.
            offsetX = (offsetX + lastPageWidth / 2) / lastPageWidth * pageWidth();
        }
        lastPageWidth = pageWidth();
        offsetX = Math.min(offsetX, maxOffset());
        detachAndScrapAttachedViews(recycler);
        fill(recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || dx == 0) return 0;
        int target = Math.max(0, Math.min(maxOffset(), offsetX + dx));
        int consumed = target - offsetX;
        offsetX = target;
        offsetChildrenHorizontal(-consumed);
        // Recycle the children that left the page area, then add the ones that entered it.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (getDecoratedRight(child) <= getPaddingLeft()
                    || getDecoratedLeft(child) >= getWidth() - getPaddingRight()) {
                removeAndRecycleView(child, recycler);
            }
        }
        fill(recycler, state);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        if (position < 0 || position >= getItemCount()) return;
        offsetX = (position / itemsPerPage()) * pageWidth();
        requestLayout();
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        if (getChildCount() == 0) return null;
        int targetOffset = (targetPosition / itemsPerPage()) * pageWidth();
        return new PointF(Integer.signum(targetOffset - offsetX), 0);
    }

    /** Adds, measures and places every item of the visible page(s) that is not attached yet. */
    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int pageWidth = pageWidth();
        int cellWidth = pageWidth / columns;
        int cellHeight = pageHeight() / rows;
        int perPage = itemsPerPage();
        int firstPage = offsetX / pageWidth;
        int lastPage = (offsetX + pageWidth - 1) / pageWidth;
        int end = Math.min(state.getItemCount(), (lastPage + 1) * perPage);
        for (int position = firstPage * perPage; position < end; position++) {
            int indexInPage = position % perPage;
            int left = getPaddingLeft() + (position / perPage) * pageWidth
                    + (indexInPage % columns) * cellWidth - offsetX;
            int top = getPaddingTop() + (indexInPage / columns) * cellHeight;
            if (left + cellWidth <= getPaddingLeft() || left >= getPaddingLeft() + pageWidth) continue;
            if (findViewByPosition(position) != null) continue;
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, pageWidth - cellWidth, pageHeight() - cellHeight);
            layoutDecoratedWithMargins(view, left, top, left + cellWidth, top + cellHeight);
        }
    }
}
