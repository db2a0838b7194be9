// Stand-in for gcssloop's PagerGridSnapHelper (com.gcssloop.widget); no registry serves this library.
package com.gcssloop.widget;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;

/**
 * Snaps a RecyclerView laid out by {@link PagerGridLayoutManager} to whole pages: a fling moves
 * one page in its direction, a slow drag settles on the nearest page.
 */
public class PagerGridSnapHelper extends SnapHelper {

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        if (layoutManager instanceof PagerGridLayoutManager) {
            PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
            int page = manager.getPosition(targetView) / manager.itemsPerPage();
            out[0] = page * manager.pageWidth() - manager.getOffsetX();
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof PagerGridLayoutManager)) return null;
        PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
        int pageWidth = manager.pageWidth();
        if (pageWidth == 0) return null;
        int page = (manager.getOffsetX() + pageWidth / 2) / pageWidth; // nearest page
        for (int i = 0; i < manager.getChildCount(); i++) {
            View child = manager.getChildAt(i);
            if (manager.getPosition(child) / manager.itemsPerPage() == page) return child;
        }
        return null;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (!(layoutManager instanceof PagerGridLayoutManager)) return RecyclerView.NO_POSITION;
        PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
        int pageWidth = manager.pageWidth();
        int pageCount = manager.pageCount();
        if (pageWidth == 0 || pageCount == 0 || velocityX == 0) return RecyclerView.NO_POSITION;
        int offset = manager.getOffsetX();
        int page = velocityX > 0 ? offset / pageWidth + 1 : (offset + pageWidth - 1) / pageWidth - 1;
        page = Math.max(0, Math.min(pageCount - 1, page));
        return page * manager.itemsPerPage();
    }
}
