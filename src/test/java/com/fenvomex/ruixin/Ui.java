package com.fenvomex.ruixin;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.fenvomex.ruixin.weight.BaseDialogFragment;

import java.time.Duration;

import me.yokeyword.fragmentation.SupportActivity;

import org.robolectric.Robolectric;

/** Drives the app's screens as a finger would, on a plain host activity. */
public final class Ui {
    public final SupportActivity host = Robolectric.buildActivity(SupportActivity.class).setup().get();

    private static long downTime;

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap: press and release through the view's window, at its centre. */
    public static void tap(View view) {
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** A finger's tap at (x, y) of the view. */
    public static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    /** A finger held on the view past the long-press time, then lifted. */
    public static void longPress(View view) {
        touch(view, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        touch(view, MotionEvent.ACTION_UP);
        idle();
    }

    public static void touch(View view, int action) {
        touch(view, action, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /**
     * One touch at (x, y) of the view, sent to its window's root view as the screen sends it: the
     * window is laid out and the view scrolled into sight first, and it must be shown there.
     */
    public static void touch(View view, int action, float x, float y) {
        View root = view.getRootView();
        if (root.isLayoutRequested()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float rootX = at[0] + x, rootY = at[1] + y;
        Rect shown = new Rect();
        if (action == MotionEvent.ACTION_DOWN
                && (!view.isShown() || !view.getGlobalVisibleRect(shown) || !shown.contains((int) rootX, (int) rootY))) {
            throw new AssertionError("a finger cannot reach " + view + " at " + rootX + "," + rootY + ": " + shown
                    + " of it shows in a window of " + root.getWidth() + "x" + root.getHeight());
        }
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        MotionEvent event = MotionEvent.obtain(downTime, now, action, rootX, rootY, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger's tap on row position of the shown popup menu. */
    public static void tapRow(PopupMenu menu, int position) {
        idle();
        ListView rows = menu.getMenuListView();
        tap(rows.getChildAt(position - rows.getFirstVisiblePosition()));
        // A list clicks its row once the pressed state has shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
    }

    public <T extends BaseDialogFragment> T show(T dialog) {
        dialog.showDialog(host.getSupportFragmentManager());
        idle();
        return dialog;
    }

    public static View find(BaseDialogFragment dialog, int id) {
        return dialog.getDialog().findViewById(id);
    }
}
