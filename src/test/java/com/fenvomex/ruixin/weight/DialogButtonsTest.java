/*
 * Checks buttons added to DpDialogFragment and DpSingleListDialogFragment: pressing one calls
 * onTap while the dialog stays showing, releasing it calls onLongPress and then dismisses the
 * dialog. pressAndRelease does the shared work for both, showing the dialog on a plain
 * AppCompatActivity, sending down and up touches to the button through Ui.touch, and checking the
 * calls log after each. Every callback appends a word to calls, so order is checked by one string.
 */
package com.fenvomex.ruixin.weight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;

import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogButtonsTest {
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    /**
     * Starts empty for each test instance, and each test presses only once, so expected strings
     * start from nothing.
     */
    private final StringBuilder calls = new StringBuilder();

    private void touch(View view, int action) {
        Ui.touch(view, action);
    }

    private void pressAndRelease(BaseDialogFragment dialog, int viewId) {
        dialog.showDialog(activity.getSupportFragmentManager());
        // Idling lets the show transaction run, so getDialog() has a view to search.
        shadowOf(Looper.getMainLooper()).idle();
        View button = dialog.getDialog().findViewById(viewId);
        touch(button, MotionEvent.ACTION_DOWN);
        assertEquals("tap ", calls.toString());
        assertTrue(dialog.getDialog().isShowing());
        touch(button, MotionEvent.ACTION_UP);
        // Idling after the release lets the dismissal finish before isAdded is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("tap release ", calls.toString());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void dialogButtonTapsOnPressAndReleasesThenClosesOnRelease() {
        DpDialogFragment dialog = DpDialogFragment.newInstance().setMessage("Delete?")
                .addButton(activity, "OK", new DpDialogFragment.DialogButtonCallback() {
                    @Override
                    public void onTap() {
                        calls.append("tap ");
                    }

                    @Override
                    public void onLongPress() {
                        // Called on release, not on a held press, as the expected "tap release "
                        // log shows.
                        calls.append("release ");
                    }
                });
        pressAndRelease(dialog, R.id.okButton);
    }

    @Test
    public void listButtonRowTapsOnPressAndReleasesThenClosesOnRelease() {
        DpSingleListDialogFragment dialog = DpSingleListDialogFragment.newInstance().setTitle("Background")
                .addButton(activity, R.mipmap.ic_bg_moren, "Default", new DpSingleListDialogFragment.ListButtonCallback() {
                    @Override
                    public void onTap() {
                        calls.append("tap ");
                    }

                    @Override
                    public void onLongPress() {
                        calls.append("release ");
                    }
                });
        pressAndRelease(dialog, R.id.backBg);
    }
}
