/*
 * Robolectric tests that drive the light, light-fan, fan, air conditioner and heater screens by
 * touch and check two results: the bytes of the latest 0xFFF0 advertisement and the device record
 * read back from the store. Each test builds a home with home(), opens a device's screen with
 * App.open, works its views by id through the touch helpers, then reads command() or command4()
 * and saved(). The helpers idle the main looper after each event, so posted work runs before the
 * next step. tapLater and await also sleep on the wall clock, for the screens' tap guard and for
 * the app's background threads.
 */
package com.fenvomex.ruixin.jobs;

import com.fenvomex.ruixin.util.MusicLibraryTest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvomex.ruixin.App;
import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.Ui;
import com.fenvomex.ruixin.bean.HomeListItemBean;
import com.fenvomex.ruixin.bean.MusicBean;
import com.fenvomex.ruixin.bean.MusicListBean;
import com.fenvomex.ruixin.util.DeviceStore;
import com.fenvomex.ruixin.util.FileStorageUtil;
import com.fenvomex.ruixin.util.MusicLibrary;
import com.fenvomex.ruixin.util.MusicPlayer;
import com.fenvomex.ruixin.view.dialog.TimerYuYueSettingDialogFragment;
import com.fenvomex.ruixin.view.group.OperationGroupConditionertFragment;
import com.fenvomex.ruixin.view.group.OperationGroupFanFragment;
import com.fenvomex.ruixin.view.group.OperationGroupFanLightFragment;
import com.fenvomex.ruixin.view.group.OperationGroupLightFragment;
import com.fenvomex.ruixin.view.group.OperationGroupWarmFragment;
import com.fenvomex.ruixin.weight.BaseDialogFragment;
import com.google.gson.Gson;
import com.telvotor.bluetooth.Packets;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

/**
 * Jobs 24 to 29: the light (single and group screens, modes, music), the light-fan, the fan, the
 * air conditioner and the heater, each from its home tile through its screen's controls.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsLightFanClimateTest {

    /** A fresh home holding the given devices (type, mode pairs), started up to the home screen. */
    private static App home(int... typeAndMode) {
        App.freshStore();
        // MusicPlayer and MusicLibrary keep static instances for the life of the JVM, so clearing
        // them stops one test's player or song list from reaching the next.
        forget(MusicPlayer.class, "instance");
        forget(MusicLibrary.class, "instance");
        // Arguments come in (type, mode) pairs, so home(0, 0, 0, 0, 0, 1) adds three lights at
        // positions 0 to 2, the last with mode 1. An odd count fails on typeAndMode[i + 1]. Names
        // use the array index, giving D0, D2, D4.
        for (int i = 0; i < typeAndMode.length; i += 2) {
            DeviceStore.addDevice(typeAndMode[i], typeAndMode[i + 1], 0, 0, "D" + i);
        }
        return App.start();
    }

    /** A new process: the app's singleton is made again on first use. */
    private static void forget(Class<?> owner, String name) {
        try {
            // getDeclaredField finds private fields, and setAccessible lets set() write one;
            // passing null as the receiver addresses the static field.
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test here rather than leaving the old singleton
            // in place.
            throw new AssertionError(e);
        }
    }

    /** The device as the store saved it, read back from its file. */
    private static HomeListItemBean saved(int position) {
        // Calling freshStore before getItem is what makes this a read of the saved data: a change
        // made only in memory would not show.
        App.freshStore();
        return DeviceStore.getItem(position);
    }

    /** The command byte, then the four data bytes of the last 0xFFF0 advertisement. */
    private static byte[] command() {
        // command() takes indexes 5 to 9 of the fields Packets.read returns. A shorter array
        // throws ArrayIndexOutOfBoundsException. Index 0 of the result is the command byte, so
        // command()[1] is the first data byte, which most tests check (0x05 for power).
        byte[] f = Packets.read(App.advertised(0xFFF0));
        return new byte[]{f[5], f[6], f[7], f[8], f[9]};
    }

    /** The command byte and the first three data bytes (the fourth is the send counter on most). */
    private static byte[] command4() {
        // Comparing only these four keeps an expected array valid however many commands came
        // before.
        return Arrays.copyOf(command(), 4);
    }

    private static View view(Fragment screen, int id) {
        // The lookup covers only the screen's own view tree, so views inside a dialog are reached
        // through Ui.find on the dialog.
        return screen.getView().findViewById(id);
    }

    private static String text(Fragment screen, int id) {
        return ((TextView) view(screen, id)).getText().toString();
    }

    private static void touch(View v, int action, float x, float y) {
        Ui.touch(v, action, x, y);
        // Idling after every event lets anything the view posts run before the next event or
        // assertion.
        Ui.idle();
    }

    private static void press(View v, float x, float y) {
        // DOWN and UP at one point, with no MOVE between them, so the view gets a press at exactly
        // (x, y) and not a drag.
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
    }

    /**
     * A finger put down on the circle of radius r around (x, y) of the view at angle from
     * (degrees, clockwise from the right), moved along it in steps of 10 degrees to angle to, and
     * lifted there.
     */
    private static void drag(View v, float x, float y, double r, int from, int to) {
        int action = MotionEvent.ACTION_DOWN;
        // The step is to - a clamped to [-10, 10], so the angle always lands exactly on to. From 0
        // to -70 it visits 0, -10, …, -70: eight points, with the first as DOWN. If from equals
        // to, there is one DOWN and then the UP.
        for (int a = from; ; a += Math.max(-10, Math.min(10, to - a))) {
            // Screen y grows downward, so angles run clockwise: -90 is straight above the centre
            // and 50 is below and to the right.
            float ax = (float) (x + r * Math.cos(Math.toRadians(a))), ay = (float) (y + r * Math.sin(Math.toRadians(a)));
            touch(v, action, ax, ay);
            action = MotionEvent.ACTION_MOVE;
            if (a == to) {
                touch(v, MotionEvent.ACTION_UP, ax, ay);
                return;
            }
        }
    }

    /** Taps as a finger does after the screens' 220 ms double-tap guard (on the wall clock). */
    private static void tapLater(View v) throws InterruptedException {
        // A tap within the guard window after the previous one would be dropped, so the sleep
        // advances the real clock past 220 ms. App.idle then runs pending main-thread work before
        // the tap.
        Thread.sleep(250);
        App.idle(300);
        Ui.tap(v);
    }

    /** Taps row position of a list, scrolled to it. */
    private static void tapRow(View list, int position) {
        RecyclerView recycler = (RecyclerView) list;
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and the
        // tap would then throw. Scrolling first and idling 50 ms lets the row be bound.
        recycler.scrollToPosition(position);
        App.idle(50);
        Ui.tap(recycler.findViewHolderForAdapterPosition(position).itemView);
    }

    /** The dialog the screen shows on top. */
    private static BaseDialogFragment dialog(Fragment screen) {
        // findFragmentByTag returns null when no dialog is shown under that tag, which the
        // appointment test checks with assertNull.
        return (BaseDialogFragment) screen.getChildFragmentManager().findFragmentByTag(BaseDialogFragment.class.getName());
    }

    /** Taps entry index of the list dialog the screen shows. */
    private static void choose(Fragment screen, int index) {
        ViewGroup entries = (ViewGroup) Ui.find(dialog(screen), R.id.bottomLin);
        // Entries are the children of bottomLin in order, and each is tapped on its backBg view,
        // so index 1 is the second entry.
        Ui.tap(entries.getChildAt(index).findViewById(R.id.backBg));
    }

    /** Lets a background thread of the app finish and post to the main thread. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Each round sleeps 20 ms for the worker thread and idles 150 ms for what it posted. There
        // are at most 100 rounds (2 s of sleeping).
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            App.idle(150);
        }
        // The final check turns a timeout into a failure, so the test never goes on with a list
        // that has not loaded yet.
        assertTrue(done.getAsBoolean());
    }

    // Job 24: the light.

    @Test
    public void job24_lightPowerAdvertisesOnAndSavesFullLevels() {
        App app = home(0, 0);
        Fragment light = app.open(0);
        // A freshly added light starts off. One tap sends command 0 with data 0x05 and shows 100.
        Ui.tap(view(light, R.id.turnTouch));
        assertArrayEquals(new byte[]{0, 0x05, 0, 0}, command4());
        assertEquals("100", text(light, R.id.liangduText));
        HomeListItemBean item = saved(0);
        assertTrue(item.openOff);
        assertEquals(100, item.colorTemperature);
        assertEquals(100, item.brightness);
    }

    @Test
    public void job24_brightnessArcDragAdvertisesBothLevels() {
        App app = home(0, 0);
        Fragment light = app.open(0);
        Ui.tap(view(light, R.id.turnTouch));
        View arcs = view(light, R.id.lightView);
        // Along the brightness arc (radius 86 dp around a centre 15 dp right of the middle, 106 dp
        // down), from level with its centre, half way, up to 70 degrees above it.
        drag(arcs, arcs.getWidth() / 2 + 15, 106, 86, 0, -70);
        assertArrayEquals(new byte[]{2, 93, 93, 100, 100}, command());
        assertEquals("93", text(light, R.id.liangduText));
        assertEquals(93, saved(0).brightness);
    }

    @Test
    public void job24_presetsAdvertiseOnlyWhileTheLightIsOn() {
        App app = home(0, 0);
        Fragment light = app.open(0);
        // Pressed while the light is off, the preset sends nothing, so no 0xFFF0 advertisement
        // exists yet.
        Ui.tap(view(light, R.id.zhengBaiTouch));
        assertNull(App.advertised(0xFFF0));
        Ui.tap(view(light, R.id.turnTouch));
        Ui.tap(view(light, R.id.zhengBaiTouch));
        assertEquals(0x08, command()[1]);
        assertEquals("0", text(light, R.id.sewenText));
        assertEquals(0, saved(0).colorTemperature);
    }

    @Test
    public void job24_colourWheelAndPaletteAdvertiseTheirColours() {
        App app = home(0, 0);
        Fragment light = app.open(0);
        Ui.tap(view(light, R.id.moshiTouch));
        Ui.idle();
        View wheel = view(light, R.id.touchColorView);
        // The wheel is sized by the colour circle drawable's intrinsic width. The press lands a
        // third of that width to the right of its centre.
        int size = light.getResources().getDrawable(R.mipmap.color_circle).getIntrinsicWidth();
        press(wheel, size / 2 + size / 3, size / 2);
        assertEquals(14, command()[0]);
        // Palette row 1 sends command 15, yet the saved x still equals the wheel press, so
        // choosing from the palette leaves the stored wheel position alone.
        tapRow(view(light, R.id.recyclerView), 1);
        assertArrayEquals(new byte[]{15, 100, 0, 0}, command4());
        assertEquals(size / 2 + size / 3, saved(0).x, 0.01);
    }

    @Test
    public void job24_colourSliderSavesItsLevelOnTheOpenLight() {
        // Lights 1 and 2 (modes 0 and 1) are opened in turn. Light 0 is never opened, and its
        // level of 50 must still be in the file at the end.
        App app = home(0, 0, 0, 0, 0, 1);
        for (int position = 1; position <= 2; position++) {
            Fragment light = app.open(position);
            Ui.tap(view(light, R.id.moshiTouch));
            Ui.idle();
            View slider = view(light, R.id.extSeekBar);
            // One pixel inside the right edge is the slider's top level, 100.
            press(slider, slider.getWidth() - 1, slider.getHeight() / 2);
            assertEquals(10, command()[0]);
            // getItem here reads the store's in-memory item for the open light. The final saved(0)
            // reads light 0 from the file.
            assertEquals(100, DeviceStore.getItem(position).lx);
            Ui.tap(view(light, R.id.backTouch));
            // Going back and idling 300 ms lets the screen close before the next one opens.
            App.idle(300);
        }
        assertEquals(50, saved(0).lx);
    }

    @Test
    public void job24_flashModeAndSpeedAdvertiseTheChosenPattern() {
        App app = home(0, 0, 0, 0, 0, 1);
        for (int position = 1; position <= 2; position++) {
            Fragment light = app.open(position);
            Ui.tap(view(light, R.id.moshiTouch));
            Ui.tap(view(light, R.id.tiaoSetab2));
            Ui.idle();
            // Left row 1 and right row 2 become data bytes 1 and 2. The speed command that follows
            // keeps them and adds the speed, 100.
            tapRow(view(light, R.id.leftRecycler), 1);
            tapRow(view(light, R.id.rightRecycler), 2);
            assertArrayEquals(new byte[]{8, 1, 2, 0}, command4());
            View speed = view(light, R.id.shansextSeekBar);
            press(speed, speed.getWidth() - 1, speed.getHeight() / 2);
            assertArrayEquals(new byte[]{12, 1, 2, 100}, command4());
            assertEquals(100, DeviceStore.getItem(position).sx);
            Ui.tap(view(light, R.id.backTouch));
            App.idle(300);
        }
        assertEquals(50, saved(0).sx);
    }

    @Test
    public void job24_broadcastGroupLightAdvertisesUnencrypted() {
        // Mode 2 opens the group light screen.
        App app = home(0, 2);
        Fragment group = app.open(0);
        assertTrue(group instanceof OperationGroupLightFragment);
        Ui.tap(view(group, R.id.turnTouch));
        // fields[6] is the byte command()[1] would give. fields[10] lies just past the five bytes
        // command() copies, so it is read from the packet directly.
        byte[] fields = Packets.read(App.advertised(0xFFF0));
        assertEquals(0x05, fields[6]);
        assertEquals(0x01, fields[10]);
        assertTrue(saved(0).openOff);
    }

    // Job 25: music and the music-driven light.

    @Test
    public void job25_localTrackPlaysAndPausingSendsTheColourCommand() throws Exception {
        MusicListBean cache = new MusicListBean();
        cache.setMusicBeanList(Arrays.asList(new MusicBean("Song", 1, "/music/song.mp3", "", "Singer", 4000000, 180000, 7)));
        App app = home(0, 0);
        // The one-song cache goes into docs_cache.txt after home() has reset the store and before
        // the music tab opens.
        FileStorageUtil.writeFile(new Gson().toJson(cache), RuntimeEnvironment.getApplication(), "docs_cache.txt", 0);
        Fragment light = app.open(0);
        Ui.tap(view(light, R.id.yinYueTouch));
        Ui.tap(view(light, R.id.bendiLin));
        RecyclerView songs = (RecyclerView) view(light, R.id.recyclerViewMusic);
        // The song list fills on a background thread, so the row is tapped only once the list
        // holds that one song.
        await(() -> songs.getAdapter().getItemCount() == 1);
        Ui.tap(songs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bgTouch));
        assertTrue(MusicPlayer.getInstance().getPlayer().isPlaying());
        // playState is 0 while playing and 1 after the pause. The 1600 ms idle lets delayed work
        // after the pause run before command {14, 0, 0, 0} is read.
        assertEquals(0, MusicPlayer.getInstance().playState);
        Ui.tap(view(light, R.id.playPlayImgTouch));
        App.idle(1600);
        assertEquals(1, MusicPlayer.getInstance().playState);
        assertArrayEquals(new byte[]{14, 0, 0, 0}, command4());
    }

    @Test
    public void job25_pullToRefreshScansStorageCachesTheSongsAndPreparesTheFirst() throws Exception {
        // MediaStore queries are answered by MusicLibraryTest's provider for the scan.
        Robolectric.setupContentProvider(MusicLibraryTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        try (RandomAccessFile song = new RandomAccessFile(new File(storage, "song.mp3"), "rw")) {
            // A 300 KiB song.mp3 is made at the root of external storage for the scan to find.
            song.setLength(300 * 1024);
        }
        App app = home(0, 0);
        Fragment light = app.open(0);
        Ui.tap(view(light, R.id.yinYueTouch));
        Ui.tap(view(light, R.id.bendiLin));
        View pull = view(light, R.id.refreshLayout);
        // A 200 px downward drag from near the top pulls the refresh layout.
        touch(pull, MotionEvent.ACTION_DOWN, 10, 10);
        touch(pull, MotionEvent.ACTION_MOVE, 10, 210);
        touch(pull, MotionEvent.ACTION_UP, 10, 210);
        RecyclerView songs = (RecyclerView) view(light, R.id.recyclerViewMusic);
        await(() -> songs.getAdapter().getItemCount() == 1);
        // After the scan, the cache file names the new song, index 0 is current, and playState is
        // 1.
        assertTrue(FileStorageUtil.readFile(RuntimeEnvironment.getApplication(), "docs_cache.txt").contains("song.mp3"));
        assertEquals(0, MusicPlayer.getInstance().currentIndex);
        assertEquals(1, MusicPlayer.getInstance().playState);
    }

    @Test
    public void job25_onlineMusicTurnsTheMicrophoneLevelIntoLightUntilTheTabChanges() throws Exception {
        // A steady tone at a tenth of full scale: an FFT peak of 25.6, a level of 76 (cyan).
        AtomicInteger reads = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // Every read fills the whole requested range with 3277 and returns its full size.
                // The counter lets the test tell when the app stops recording.
                reads.incrementAndGet();
                Arrays.fill(data, offset, offset + size, (short) 3277);
                return size;
            }
        });
        App app = home(0, 0);
        Fragment light = app.open(0);
        Ui.tap(view(light, R.id.yinYueTouch));
        Ui.tap(view(light, R.id.kugouLin));
        // advertised() is checked first so command() is not called before any advertisement
        // exists. Polling goes on until command 17 is the latest.
        await(() -> App.advertised(0xFFF0) != null && command()[0] == 17);
        assertArrayEquals(new byte[]{17, 0, 100, 100, 76}, command());
        Ui.tap(view(light, R.id.dengKongTouch));
        // After switching to the light-control tab, the count taken after the first 200 ms is the
        // baseline. An unchanged count after another 200 ms shows the reads have stopped.
        Thread.sleep(200);
        int stopped = reads.get();
        Thread.sleep(200);
        assertEquals(stopped, reads.get());
        // This puts the default audio source back for later tests.
        ShadowAudioRecord.clearSource();
    }

    // Job 26: the light-fan.

    @Test
    public void job26_lightFanPowerAndFanSpeedAdvertiseAndSave() {
        App app = home(3, 0);
        Fragment screen = app.open(0);
        // Turning on the light-fan shows a light level of 50. One speed tap then sends {12, 10,
        // 10} and shows 10.
        Ui.tap(view(screen, R.id.turnTouch));
        assertEquals(0x05, command()[1]);
        assertEquals("50", text(screen, R.id.lightPosition));
        Ui.tap(view(screen, R.id.fengSuTouch));
        assertArrayEquals(new byte[]{12, 10, 10, 0}, command4());
        assertEquals("10", text(screen, R.id.textFengsu));
        HomeListItemBean item = saved(0);
        assertTrue(item.openOff);
        assertEquals(10, item.speedPosition);
        // The fan leaves the lit lamp's level as it was.
        assertEquals(50, item.brightness);
    }

    @Test
    public void job26_aPresetPressThatTheScreenCancelsStillEndsItsCommand() {
        App app = home(3, 0);
        Fragment screen = app.open(0);
        Ui.tap(view(screen, R.id.turnTouch));
        View white = view(screen, R.id.zhengBaiTouch);
        // DOWN alone already advertises the white preset, before any UP.
        touch(white, MotionEvent.ACTION_DOWN, white.getWidth() / 2f, white.getHeight() / 2f);
        byte[] cancelled = command();
        assertEquals(0x08, cancelled[1]);
        touch(white, MotionEvent.ACTION_CANCEL, white.getWidth() / 2f, white.getHeight() / 2f);
        // The next press is a new command, so its send counter has moved on.
        Ui.tap(view(screen, R.id.zhongxingTouch));
        // The cast keeps the expected counter in byte range, so 127 + 1 is compared as -128.
        assertEquals((byte) (cancelled[4] + 1), command()[4]);
    }

    @Test
    public void job26_directionAndIonTogglesBelongToTheSecondModelAndStopWithTheFan() {
        App app = home(3, 0, 3, 0);
        // Entry 6 of item 0's ext is set in memory before its screen opens. Item 1 keeps its value
        // and hides the direction toggle.
        DeviceStore.getItem(0).ext.get(6).i = 2;
        Fragment plain = app.open(1);
        assertEquals(View.GONE, view(plain, R.id.daoXiangExtTouch).getVisibility());
        Ui.tap(view(plain, R.id.backTouch));
        App.idle(300);
        Fragment second = app.open(0);
        assertEquals(View.VISIBLE, view(second, R.id.daoXiangExtTouch).getVisibility());
        // The direction toggle sends 0x22 and sets ext entry 7.
        Ui.tap(view(second, R.id.daoXiangExtTouch));
        assertEquals(0x22, command()[1]);
        assertTrue(DeviceStore.getItem(0).ext.get(7).b);
        // Two more speed taps end at 0x26 with speed 0, and the saved record shows ext entry 7
        // cleared along with the fan.
        Ui.tap(view(second, R.id.fengSuTouch));
        Ui.tap(view(second, R.id.fengSuTouch));
        assertEquals(0x26, command()[1]);
        HomeListItemBean item = saved(0);
        assertEquals(0, item.speedPosition);
        assertFalse(item.ext.get(7).b);
    }

    @Test
    public void job26_groupLightFanPresetAdvertisesOnlyWhileTheLightIsOn() {
        // Mode 1 of type 3 opens the group light-fan screen.
        App app = home(3, 1);
        Fragment group = app.open(0);
        assertTrue(group instanceof OperationGroupFanLightFragment);
        Ui.tap(view(group, R.id.zhengBaiTouch));
        assertNull(App.advertised(0xFFF0));
        Ui.tap(view(group, R.id.turnTouch));
        assertEquals(0x05, command()[1]);
        Ui.tap(view(group, R.id.zhengBaiTouch));
        assertEquals(0x08, command()[1]);
        // The white preset brings the level to 100 and colour temperature to 0, and the fan tap
        // must leave both in the record.
        assertEquals("100", text(group, R.id.lightPosition));
        // The fan leaves the lit lamp's colour and level as they were.
        Ui.tap(view(group, R.id.fengSuTouch));
        HomeListItemBean item = saved(0);
        assertEquals(0, item.colorTemperature);
        assertEquals(100, item.brightness);
    }

    // Job 27: the fan.

    @Test
    public void job27_fanPowerSpeedAndWindTypeAdvertiseAndSave() throws Exception {
        App app = home(4, 0);
        Fragment fan = app.open(0);
        // Fan screens honour the tap guard, so every tap after the first goes through tapLater.
        tapLater(view(fan, R.id.openCloseTouch));
        assertEquals(0x05, command()[1]);
        assertEquals("10", text(fan, R.id.fanViewText));
        tapLater(view(fan, R.id.fengSuTouch));
        assertEquals(0x24, command()[1]);
        assertEquals("66", text(fan, R.id.fanViewText));
        tapLater(view(fan, R.id.fengLeiTouch));
        // Wind-type entry 1 sends 0x29 and is saved as windType 2.
        choose(fan, 1);
        assertEquals(0x29, command()[1]);
        HomeListItemBean item = saved(0);
        assertTrue(item.openOff);
        assertEquals(66, item.speedPosition);
        assertEquals(2, item.windType);
    }

    @Test
    public void job27_longPressOnSpeedSwitchesTheFanToFourGears() throws Exception {
        App app = home(4, 0);
        Fragment fan = app.open(0);
        tapLater(view(fan, R.id.openCloseTouch));
        // A long press opens the gear dialog. Entry 1 sends 0x49 and saves typeFan 4, and the next
        // speed tap then sends 0x23 with speed 50.
        Ui.longPress(view(fan, R.id.fengSuTouch));
        Ui.idle();
        choose(fan, 1);
        assertEquals(0x49, command()[1]);
        tapLater(view(fan, R.id.fengSuTouch));
        assertEquals(0x23, command()[1]);
        HomeListItemBean item = saved(0);
        assertEquals(4, item.typeFan);
        assertEquals(50, item.speedPosition);
    }

    @Test
    public void job27_groupFanPowerAdvertisesAndSaves() throws Exception {
        App app = home(4, 1);
        Fragment group = app.open(0);
        assertTrue(group instanceof OperationGroupFanFragment);
        tapLater(view(group, R.id.openCloseTouch));
        assertEquals(0x05, command()[1]);
        assertEquals("10", text(group, R.id.fanViewText));
        // Lifting the finger after the long press that opens the speed dialog leaves the speed.
        Thread.sleep(250);
        Ui.longPress(view(group, R.id.fengSuTouch));
        assertEquals(0x05, command()[1]);
        assertEquals("10", text(group, R.id.fanViewText));
        HomeListItemBean item = saved(0);
        assertTrue(item.openOff);
        assertEquals(10, item.speedPosition);
    }

    // Job 28: the air conditioner.

    @Test
    public void job28_airConditionerPowerModeAndSetPointAdvertiseAndSave() throws Exception {
        App app = home(5, 0);
        Fragment ac = app.open(0);
        View dial = view(ac, R.id.arcProgress);
        int w = dial.getWidth();
        // The power button, 32 dp above the dial's bottom.
        press(dial, w / 2f, w - 32);
        // 0x1A is 26, the set point the group test finds saved as coolDu after power-on.
        assertArrayEquals(new byte[]{0, 0x05, 0x1A, 0}, command4());
        tapLater(view(ac, R.id.zhilengTouch));
        // Mode entry 1 sends 0x21 and is saved as hotCool 1.
        choose(ac, 1);
        assertEquals(0x21, command()[1]);
        // The plus button, at the lower right end of the arc (radius half the dial less 25 dp).
        double r = (w - 50) / 2.0;
        press(dial, (float) (w / 2 + r * Math.cos(Math.toRadians(50))), (float) (w / 2 + r * Math.sin(Math.toRadians(50))));
        // The plus press raises the set point from 26 to 27.
        assertArrayEquals(new byte[]{1, 0x31, 27, 0}, command4());
        // A finger dragged from the dial's top (23) down the arc to 50 degrees right of the top.
        drag(dial, w / 2f, w / 2f, r, -90, -50);
        assertArrayEquals(new byte[]{1, 0, 25, 0}, command4());
        HomeListItemBean item = saved(0);
        assertTrue(item.openOff);
        assertEquals(25, item.coolDu);
        assertEquals(1, item.hotCool);
    }

    @Test
    public void job28_appointmentIsOfferedOnlyWhileTheAirConditionerIsOff() throws Exception {
        App app = home(5, 0);
        Fragment ac = app.open(0);
        // While the unit is off, the appointment button opens the timer dialog. After power-on the
        // same tap opens nothing.
        tapLater(view(ac, R.id.yuyueTouch));
        assertTrue(dialog(ac) instanceof TimerYuYueSettingDialogFragment);
        dialog(ac).dismiss();
        Ui.idle();
        View dial = view(ac, R.id.arcProgress);
        press(dial, dial.getWidth() / 2f, dial.getWidth() - 32);
        tapLater(view(ac, R.id.yuyueTouch));
        assertNull(dialog(ac));
    }

    @Test
    public void job28_groupAirConditionerPowerAdvertisesAndSaves() {
        App app = home(5, 1);
        Fragment group = app.open(0);
        assertTrue(group instanceof OperationGroupConditionertFragment);
        View dial = view(group, R.id.arcProgress);
        // The group screen is tapped without a wait, since this is its first tap.
        press(dial, dial.getWidth() / 2f, dial.getWidth() - 32);
        assertArrayEquals(new byte[]{0, 0x05, 0x1A, 0}, command4());
        HomeListItemBean item = saved(0);
        assertTrue(item.openOff);
        assertEquals(26, item.coolDu);
    }

    // Job 29: the heater.

    /** On the screen the heater's line is laid out for, 2 px a dp. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void job29_heaterPowerLevelAndTemperatureAdvertiseAndSave() throws Exception {
        App app = home(6, 0);
        Fragment heater = app.open(0);
        // The first tap needs no guard wait. Power-on shows 35.
        Ui.tap(view(heater, R.id.openCloseTouch));
        assertEquals(0x05, command()[1]);
        assertEquals("35", text(heater, R.id.leftDu));
        tapLater(view(heater, R.id.zhilengTouch));
        // Level entry 0 sends 0x23 and is saved as hotDang 0.
        choose(heater, 0);
        assertEquals(0x23, command()[1]);
        tapLater(view(heater, R.id.touchAdd));
        // Here the fourth byte is the temperature, 36, not a send counter.
        assertArrayEquals(new byte[]{1, 0x31, 0, 36}, command4());
        HomeListItemBean item = saved(0);
        assertTrue(item.openOff);
        assertEquals(0, item.hotDang);
        assertEquals(36, item.hotDu);
        // A finger on the top of the 36 fill, 45% down the track, keeps 36; slid to the line's top it
        // sends 45, to its bottom 25.
        View line = view(heater, R.id.wenDuLine);
        float x = line.getWidth() / 2f;
        touch(line, MotionEvent.ACTION_DOWN, x, 0.45f * (line.getHeight() - 2 * line.getWidth()));
        assertEquals("36", text(heater, R.id.leftDu));
        touch(line, MotionEvent.ACTION_MOVE, x, 0);
        assertEquals(45, command()[2]);
        // Moving to the bottom sends 25, and that value is saved on UP.
        touch(line, MotionEvent.ACTION_MOVE, x, line.getHeight());
        touch(line, MotionEvent.ACTION_UP, x, line.getHeight());
        assertEquals(25, command()[2]);
        assertEquals(25, saved(0).hotDu);
    }

    @Test
    public void job29_longPressOnTheLevelSwitchesTheGroupHeaterToThreeLevels() throws Exception {
        App app = home(6, 1);
        Fragment group = app.open(0);
        assertTrue(group instanceof OperationGroupWarmFragment);
        Ui.tap(view(group, R.id.openCloseTouch));
        assertEquals(0x05, command()[1]);
        // The long press opens the gear dialog, and fourSpeedTouch in it changes how many levels
        // the level dialog then lists.
        Ui.longPress(view(group, R.id.zhilengTouch));
        Ui.tap(Ui.find(dialog(group), R.id.fourSpeedTouch));
        tapLater(view(group, R.id.zhilengTouch));
        // The level dialog now has three entries. Entry 1 sends 0x22 and saves 1 in both hotDang2
        // and hotDang.
        assertEquals(3, ((ViewGroup) Ui.find(dialog(group), R.id.bottomLin)).getChildCount());
        choose(group, 1);
        assertEquals(0x22, command()[1]);
        HomeListItemBean item = saved(0);
        assertEquals(1, item.hotDang2);
        assertEquals(1, item.hotDang);
    }
}
