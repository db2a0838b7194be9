package com.fenvomex.ruixin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.fenvomex.ruixin.util.DeviceStore;
import com.fenvomex.ruixin.view.HomeFragment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothLeAdvertiser;

/**
 * The app as a person starts it: LogoActivity, then CoreActivity and the home screen, with
 * Robolectric's Bluetooth on and the permissions granted.
 */
public final class App {
    public static final String[] PERMISSIONS = {Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.INTERNET, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_COARSE_LOCATION};

    public LogoActivity logo;
    public CoreActivity core;
    /** Drives CoreActivity; after a recreate, get() is the new one. */
    public ActivityController<CoreActivity> coreController;
    public HomeFragment home;

    /** A new process: the store is read again from this test's (empty) files. */
    public static void freshStore() {
        try {
            Field data = DeviceStore.class.getDeclaredField("data");
            data.setAccessible(true);
            data.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Bluetooth on, every permission granted, the consent already given. */
    public static App start() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        App app = new App();
        app.launch(true);
        return app;
    }

    /** Runs LogoActivity, agreeing on a first start when agree is set, then CoreActivity. */
    public void launch(boolean agree) {
        logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        if (agree && logo.findViewById(R.id.isFirstLin).getVisibility() == View.VISIBLE) {
            Ui.tap(logo.findViewById(R.id.isSelectImg));
            Ui.tap(logo.findViewById(R.id.startLin));
        }
        idle(2500);
        Intent next = shadowOf(logo).getNextStartedActivity();
        if (next != null) {
            coreController = Robolectric.buildActivity(CoreActivity.class, next).setup();
            core = coreController.get();
            idle(300);
            home = (HomeFragment) core.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        }
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The home page's tile at position, scrolled to. */
    public View tile(int position) {
        RecyclerView recycler = home.getView().findViewById(R.id.recycler);
        recycler.scrollToPosition(position);
        idle(50);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the tile's body, which opens the device's control screen, and returns that screen. */
    public Fragment open(int position) {
        Ui.tap(tile(position).findViewById(R.id.backBg));
        idle(300);
        return top();
    }

    /** The screen on top of the home stack. */
    public Fragment top() {
        List<Fragment> fragments = core.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (!fragments.get(i).isHidden()) {
                return fragments.get(i);
            }
        }
        return null;
    }

    public static ShadowBluetoothLeAdvertiser advertiser() {
        return shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeAdvertiser());
    }

    /** The manufacturer data last advertised under id, or null. */
    public static byte[] advertised(int manufacturerId) {
        if (advertiser().getLastAdvertisingData() == null) {
            return null;
        }
        SparseArray<byte[]> data = advertiser().getLastAdvertisingData().getManufacturerSpecificData();
        byte[] bytes = data.get(manufacturerId);
        return bytes == null ? null : bytes.clone();
    }
}
