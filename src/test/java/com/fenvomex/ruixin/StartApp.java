/*
 * Launches the app under Robolectric through the activity the manifest marks as launcher, and
 * writes PNG screenshots of four stages into target/. The stages are the consent screen, the home
 * screen after agreeing, the add dialog, and the new device's screen. Each stage is reached by
 * finger-like taps and by advancing the main looper's clock. The activity after the first one is
 * built from the intent that the first one recorded, so the run follows the app's own navigation.
 * The target directory must already exist, or FileOutputStream throws.
 */
package com.fenvomex.ruixin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * Starts the app on Robolectric, the host: the launcher activity the manifest names, with
 * Bluetooth on and the permissions granted. It saves the first start's consent screen as
 * target/start-1-consent.png, agrees and starts, and saves the home screen as
 * target/start-2-home.png; then it adds a light, saving the add dialog as target/start-3-add.png,
 * and opens it, saving its screen as target/start-4-device.png. Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * Shoots the activity's whole window, including its decor, not just the content view.
     */
    private static void shot(Activity activity, String name) throws Exception {
        shot(activity.getWindow().getDecorView(), name);
    }

    private static void shot(View root, String name) throws Exception {
        // 720 by 1280 pixels is the configured 360dp by 640dp at xhdpi's density of 2. Exact
        // measure specs and a layout fix the view at that size before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        // Real pixels come from the native graphics mode the class requests.
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("StartApp: saved target/" + name);
    }

    @Test
    public void start() throws Exception {
        // Bluetooth and the permissions are set before any activity exists, so the first screen
        // already finds them in place.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.INTERNET, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Resolving MAIN with LAUNCHER inside this package finds the manifest's launcher activity,
        // so the class is not written into the test.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        // Setting the class name makes the intent explicit, like the one a launcher sends.
        launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        // asSubclass throws ClassCastException if the resolved class is not an Activity.
        Activity first = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch)
                .setup().get();
        // On a first start, this shot captures the consent panel.
        shot(first, "start-1-consent.png");

        // Ticks the agreement, then presses start.
        Ui.tap(first.findViewById(R.id.isSelectImg));
        Ui.tap(first.findViewById(R.id.startLin));
        // Advances 2.5 seconds of looper time so the logo screen's delayed work has run before its
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // Robolectric records started activities instead of launching them, so the recorded intent
        // is built into an activity here, extras included.
        Intent next = shadowOf(first).getNextStartedActivity();
        Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        // Half a second of looper time lets the home screen's posted work finish before the shot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        shot(home, "start-2-home.png");

        // The empty home offers the add menu: a light, named in the add dialog, then its screen.
        Ui.tapRow(ShadowPopupMenu.getLatestPopupMenu(), 0);
        // The add menu's first row has opened this dialog, which is the most recently shown one.
        Dialog add = ShadowDialog.getLatestDialog();
        shot(add.getWindow().getDecorView(), "start-3-add.png");
        // Confirming adds the device to the home screen.
        Ui.tap(add.findViewById(R.id.okButton));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView tiles = home.findViewById(R.id.recycler);
        // The home screen was empty, so the added device is the tile at adapter position 0, and
        // tapping its body opens it.
        Ui.tap(tiles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.backBg));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The device screen appears inside the home activity, so that activity's window is shot
        // again.
        shot(home, "start-4-device.png");
    }
}
