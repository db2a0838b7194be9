/*
 * Checks the app's first start under Robolectric. With Bluetooth on and every permission granted,
 * the logo activity must show its consent panel. Agreeing must hand over to CoreActivity and store
 * the consent. The home fragment must then show the sample home's title.
 */
package com.fenvomex.ruixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fenvomex.ruixin.util.DeviceStore;
import com.fenvomex.ruixin.view.HomeFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Robolectric runner gives each test a fresh application, fresh files and a fresh main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstStartAsksConsentThenShowsHome() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.INTERNET, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_COARSE_LOCATION);
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // No consent is stored yet in a new test, so the first-start panel must be visible.
        assertEquals(View.VISIBLE, logo.findViewById(R.id.isFirstLin).getVisibility());
        Ui.tap(logo.findViewById(R.id.isSelectImg));
        Ui.tap(logo.findViewById(R.id.startLin));
        // Advances the looper clock 2.5 seconds so the delayed hand-over has happened before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Intent next = shadowOf(logo).getNextStartedActivity();
        assertEquals(CoreActivity.class.getName(), next.getComponent().getClassName());
        // The consent given is kept in ext entry 1 of the store as a boolean.
        assertTrue(DeviceStore.getInstance().ext.get(1).b);

        // Robolectric does not start the recorded intent by itself, so the test builds
        // CoreActivity from it.
        CoreActivity core = Robolectric.buildActivity(CoreActivity.class, next).setup().get();
        // Runs the tasks that are due now, such as fragment transactions posted during setup.
        shadowOf(Looper.getMainLooper()).idle();
        // The home screen is the fragment held in fl_container, and a null here means it was never
        // attached.
        HomeFragment home = (HomeFragment) core.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        assertNotNull(home);
        // The sample home's name in the language chosen (Chinese until one is picked).
        assertEquals("示例家居", ((TextView) home.getView().findViewById(R.id.titleLinText)).getText().toString());
    }
}
