/*
 * Loads AboutFragment as the root fragment of the Ui helper's host into android.R.id.content, runs
 * pending work with Ui.idle, and checks that numberText shows the version string.
 */
package com.fenvomex.ruixin.view;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {
    @Test
    public void aboutShowsTheAppsVersion() {
        Ui ui = new Ui();
        AboutFragment about = AboutFragment.newInstance();
        ui.host.loadRootFragment(android.R.id.content, about);
        Ui.idle();
        assertEquals("Version 1.0", ((TextView) about.getView().findViewById(R.id.numberText)).getText().toString());
    }
}
