/*
 * Checks BaseSupportFragment inside Fragmentation's SupportActivity: a screen loaded as root or
 * started from another gets initViews once, starting a second hides the first, and back presses
 * reach the top screen first, which either consumes them or lets them pop it. Screen counts
 * initViews calls and returns consumeBack from onBackPressedSupport.
 */
package com.fenvomex.ruixin.weight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenvomex.ruixin.R;

import me.yokeyword.fragmentation.SupportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SupportScreensTest {

    public static class Screen extends BaseSupportFragment {
        int setups;
        boolean consumeBack;

        @Override
        protected int getLayoutId() {
            // Any existing layout serves; the test only needs one to inflate.
            return R.layout.load_loading_layout;
        }

        @Override
        protected void initViews() {
            setups++;
        }

        @Override
        protected void initData() {
        }

        @Override
        public boolean onBackPressedSupport() {
            return consumeBack;
        }
    }

    @Test
    public void startedScreenIsSetUpAndBackReachesItThenPopsIt() {
        SupportActivity host = Robolectric.buildActivity(SupportActivity.class).setup().get();
        Screen home = new Screen();
        host.loadRootFragment(android.R.id.content, home);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, home.setups);

        Screen detail = new Screen();
        home.start(detail);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, detail.setups);
        assertTrue(home.isHidden());
        assertSame(detail, home.getTopFragment());
        assertSame(host, detail.activity);

        detail.consumeBack = true;
        // Returning true consumes the back press, so detail stays added.
        host.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(detail.isAdded());

        detail.consumeBack = false;
        // Returning false lets the press pop detail, which shows home again.
        host.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(detail.isAdded());
        assertFalse(home.isHidden());
    }
}
