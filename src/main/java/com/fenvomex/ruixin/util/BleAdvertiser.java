/*
 * Builds encoded BLE advertising packets for the selected device, advertises them for throttled,
 * timed or open-ended periods, and scans for replies addressed to this phone. sendCommand and
 * sendCommandTimed stamp a counter into data[3] where allowed. buildPacket then packs header, MAC
 * bytes, device id and type, command and data into the shared buffer, optionally offsets and
 * partly scrambles it, whitens it with an LFSR and publishes it as advertiseData. The send paths
 * restart the single static advertiser with that data, mostly on the UI thread, while one
 * stopTimer at a time holds the pending stop. Matched scan batches are un-offset and passed to
 * DataListeners, and init must run before any send or scan.
 */
package com.fenvomex.ruixin.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.util.Log;

import com.fenvomex.ruixin.CoreActivity;
import com.fenvomex.ruixin.base.OperationBaseBean;
import com.fenvomex.ruixin.bluetooth.BluetoothHelper;
import com.telvotor.bluetooth.Advertiser;
import com.fenvomex.ruixin.home.HomeListPresenter;
import com.fenvomex.ruixin.view.HomeFragment;
import com.fenvomex.ruixin.view.base.BaseOperationFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

public class BleAdvertiser {
    private static final String TAG = "广播"; // 定义TAG常量
    private volatile BluetoothAdapter bluetoothAdapter;
    private static volatile BluetoothManager bluetoothManager;
    private static volatile BluetoothLeAdvertiser advertiser;
    private static volatile AdvertiseSettings advertiseSettings;
    /**
     * Rebuilt by each buildPacket call and read by sendBurst, sendFor and the continuous starts,
     * so the packet on air is whichever was built last before the posted start runs.
     */
    public static volatile AdvertiseData advertiseData; // 广播数据
    private static volatile long lastTick = 0L;
    public static volatile boolean enabled = false;
    private static volatile boolean paused = false;
    /**
     * Holds 21 bytes. It is first scratch space for the four fields scrambled in encrypted mode,
     * then the final payload copied from buffer[12..32] for AdvertiseData.
     */
    private static volatile byte[] workBuffer = new byte[21];
    /**
     * Frame under construction: fillHeader and buildPacket write indices 12 to 32, the whitening
     * pass covers 0 to 32, and those 33 bytes are zeroed after every build.
     */
    private static volatile byte[] buffer = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Rebound on every init; the send, restart and delayed-stop paths post their advertiser calls
     * through its runOnUiThread.
     */
    private Activity activity;
    private static ScanSettings scanSettings;
    private static ScanCallback scanCallback;
    private Advertiser advertiseController;
    /**
     * Holds at most one pending delayed stop. Each scheduler cancels the old Timer and makes a new
     * one, since a cancelled java.util.Timer accepts no further tasks.
     */
    private Timer stopTimer;
    /**
     * Time of the last send that passed the 150 ms throttle; 0 means none yet, so the first call
     * always goes out.
     */
    private long lastStartTime;
    private Timer timer;
    private List<DataListener> listeners = new ArrayList<>();
    /**
     * Written on the UI thread when a continuous start actually runs, not when its method returns;
     * stopContinuousDelayed compares it with the current time.
     */
    private  long lastContinuousStart = 0;

    /**
     * Checks the whole list by reference, so one object is added only once; removeListener removes
     * by equals, which without an override is the same identity test.
     */
    public void addListener(DataListener listener) {
        boolean isListener = false; // 判断是否已经存在监听
        for (int i = 0; i < listeners.size(); i++) { // 遍历监听
            if (listeners.get(i) == listener) { // 如果已经存在监听 则更新状态
                isListener = true;
                Log.i("监听","已存在");
            }
        }
        if (!isListener) { // 如果不存在监听
            Log.i("监听","不存在，添加");
            listeners.add(listener); // 添加监听
        }
    }

    public void removeListener(DataListener listener) {
        Log.i("监听","删除");
        listeners.remove(listener);
    }

    /**
     * Creates the singleton on the first call, and on every call rebinds it to the activity,
     * re-acquires adapter, advertiser and scan objects, and reloads the MAC; getInstance returns
     * null until then.
     */
    public static void init(Activity activity) {
        synchronized (BleAdvertiser.class) { // 同步代码块
            if (instance == null) { // 如果原始实例不存在
                instance = new BleAdvertiser(); // 创建实例
            }
            instance.activity = activity; // 设置activity
            instance.initBluetooth(); // 初始化蓝牙
            instance.loadLocalMac(); // 加载本地MAC地址
        }
    }

    private static BleAdvertiser instance;

    public static BleAdvertiser getInstance() {
        return instance;
    }

    /**
     * With no adapter only a toast is shown and the static advertiser keeps its earlier value,
     * null on first run, so later start and stop calls do nothing through their null checks.
     */
    private void initBluetooth() {
        bluetoothManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter(); // 获取蓝牙适配器
        if (bluetoothAdapter != null) {
            advertiser = bluetoothAdapter.getBluetoothLeAdvertiser(); // 获取蓝牙广播器
            BluetoothHelper.init(bluetoothAdapter); // 初始化蓝牙
        } else {
            ToastUtil.show("获取蓝牙失败");
        }
        // With a 50 ms report delay, results arrive in batches through onBatchScanResults, which
        // is why onScanResult does no work of its own.
        scanSettings = new ScanSettings.Builder()
                .setLegacy(true)
                .setScanMode(1)
                .setReportDelay(50L) // 50毫秒上报延迟
                .setUseHardwareBatchingIfSupported(false)
                .build();
        // Non-connectable with no timeout, so an advertisement lasts until one of the stop paths
        // ends it.
        advertiseSettings = new AdvertiseSettings.Builder()
                .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
                .setConnectable(false)
                .setTimeout(0) // 超时时间为0，广播不限时
                .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH) // 设置广播的发射功率
                .build(); // 构建广播设置

        //创建管理器
        advertiseController = Advertiser.getInstance();
        advertiseController.setAdvertiser(advertiseSettings,advertiser);

        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                super.onScanResult(callbackType, result);
            }
            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                super.onBatchScanResults(results);
                String toStr;
                String macStr;
                byte offset; // 偏移量，用于还原数据
                byte[] payload = new byte[11];
                byte dataByte;
                byte macByte;
                try {
                    for (int i = 0; i < results.size(); i++) {
                        toStr = bytesToHex(results.get(i).getScanRecord().getBytes());
                        if (toStr != null) {
                            Log.e("扫描", "截取到的数据 :" + toStr);
                            String str = toStr.substring(0, 8); // 首部
                            if (str.equals("14fff0ff")) {
                                macStr = toStr.substring(8, 18);
                                // Two hex digits parse to 0 to 255 and the byte cast wraps them,
                                // so "f0" becomes -16. A record shorter than 21 bytes throws here.
                                offset = (byte) Integer.parseInt(toStr.substring(40, 42), 16);
                                macByte = (byte) Integer.parseInt(macStr.substring(8, 10), 16);
                                // Subtraction wraps modulo 256: hex 2a (42) with offset 0x10 (16)
                                // gives 26, and 05 with the same offset gives -11.
                                macByte = (byte) (macByte - offset);
                                Log.i("判断", "1");
                                if (macByte == (byte) DeviceStore.getItem(HomeListPresenter.lastClickedPosition).type) { // 同类型
                                    Log.i("判断", "2");
                                    macByte = (byte) Integer.parseInt(macStr.substring(6, 8), 16);
                                    macByte = (byte) (macByte - offset);
                                    // Past the end of the home list the expected id is 0;
                                    // otherwise the item's id is parsed as decimal and cast, so
                                    // "300" compares as 44.
                                    if (macByte == (DeviceStore.getHomeItems().size() <= HomeListPresenter.lastClickedPosition ? 0 : (byte) Integer.parseInt(DeviceStore.getItem(HomeListPresenter.lastClickedPosition).id, 10))) {
                                        Log.i("判断", "3");
                                        macByte = (byte) Integer.parseInt(macStr.substring(4, 6), 16);
                                        macByte = (byte) (macByte - offset);
                                        Log.i("数字",OperationBaseBean.localMacAddress[4] + "");
                                        if (macByte == OperationBaseBean.localMacAddress[4]) {
                                            Log.i("判断", "4");
                                            macByte = (byte) Integer.parseInt(macStr.substring(2, 4), 16);
                                            macByte = (byte) (macByte - offset);
                                            if (macByte == OperationBaseBean.localMacAddress[2]) {
                                                Log.i("判断", "5");
                                                macByte = (byte) Integer.parseInt(macStr.substring(0, 2), 16);
                                                macByte = (byte) (macByte - offset);
                                                if (macByte == OperationBaseBean.localMacAddress[0]) {
                                                    // Record bytes 9 to 19 become payload[0..10], each
                                                    // with the same offset removed.
                                                    for (int j = 0; j < payload.length; j++) {
                                                        Log.e("扫描", "截取到的数据 :" + "toStr = " + toStr);
                                                        String dataHex = toStr.substring(j * 2 + 18, j * 2 + 20);
                                                        Log.e("扫描", "截取到的数据 :" + "datat = " + dataHex);
                                                        Log.e("扫描", "截取到的数据 :" + "sixTeen = " + offset);
                                                        dataByte = (byte) Integer.parseInt(dataHex, 16);
                                                        dataByte = (byte) (dataByte - offset);
                                                        payload[j] = dataByte;
                                                    }
                                                    Log.i("扫描最后", payload[0] + ":" + payload[1] + ":" + payload[2] + ":" + payload[3] + ":" + payload[4] + ":" +payload[5] + ":" +payload[6] + ":" +
                                                            payload[7] + ":" +payload[8] + ":" +payload[9] + ":" +payload[10]
                                                    );
                                                    // Each non-null listener gets the 11 signed byte
                                                    // values joined by colons, such as "5:0:-1:..."; the
                                                    // return then skips the rest of the batch, so at
                                                    // most one record per batch is delivered.
                                                    for (int l = 0; l < listeners.size(); l++) { // 遍历监听
                                                        if (listeners.get(l) != null) {
                                                            listeners.get(l).onDataReceived(payload[0] + ":" + payload[1] + ":" + payload[2] + ":" + payload[3] + ":" + payload[4] + ":" + payload[5] + ":" + payload[6] + ":" +
                                                                    payload[7] + ":" + payload[8] + ":" + payload[9] + ":" + payload[10]);
                                                        }
                                                    }
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }catch (Exception e){
                    Log.e("扫描出错",e.getMessage());
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                super.onScanFailed(errorCode);
            }
        };
    }

    // 字节数组转换为16进制字符串，不足两位的前面补‘0’
    public static String bytesToHex(byte[] array) {
        String hs = "";
        // Null or empty input returns null rather than an empty string, which onBatchScanResults
        // checks for; {0x0A, (byte)0xFF} gives "0aff".
        if (array == null || array.length <= 0) {
            return null;
        } else {
            for (int i = 0; i < array.length; i++) {
                String stmp = Integer.toHexString(array[i] & 0xFF);
                if (stmp.length() < 2) hs += 0;
                hs += stmp;
            }
            hs = hs.toLowerCase();
        }
        return hs;
    }

    /**
     * Starts a one-second burst unless the last accepted send began 150 ms or less ago; calls in
     * that window are dropped, not queued. A send at t=1000 ignores t=1100 and sends again at
     * t=1151.
     */
    public void sendThrottled() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        long time = System.currentTimeMillis();
        if (lastStartTime != 0) {
            if (time - lastStartTime > 150L) {
                sendBurst();
                lastStartTime = time;
            }
        } else {
            sendBurst();
            lastStartTime = time;
        }
    }

    /**
     * Pairs with finishSend: advertising starts and no stop is scheduled.
     */
    public void startContinuous() {
        beginContinuous();
    }

    /**
     * Ends a continuous send: the counter advances and the advertiser stops now or one second
     * later, depending on how long it has run.
     */
    public void finishSend() {
        CommandCounter.getInstance().increment();
        stopContinuousDelayed();
    }

    /**
     * Restarts a continuous send with the current advertiseData and cancels any pending stop.
     */
    public void resumeContinuous() {
        restartContinuous();
    }

    /**
     * Same 150 ms throttle as sendThrottled, but each send lasts durationMs, which must be
     * positive because sendFor passes it as a Timer period.
     */
    public void sendTimed(int durationMs) {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        long time = System.currentTimeMillis();
        if (lastStartTime != 0) {
            if (time - lastStartTime > 150L) {
                sendFor(durationMs);
                lastStartTime = time;
            }
        } else {
            sendFor(durationMs);
            lastStartTime = time;
        }
    }

    /**
     * data needs at least four bytes and is changed in place: data[3] gets the current
     * CommandCounter value unless data[0] or command is exempt, with more exempt commands when the
     * selected device's type is 0. The packet then goes out as a throttled one-second burst.
     */
    public void sendCommand(boolean encrypted, byte command, byte[] data) {
        if ((byte) DeviceStore.getItem(HomeListPresenter.lastClickedPosition).type == 0) { // 不同类型不加计数
            if (data[0] == 0x5A || data[0] == 0x55 || command == 0x01 || command == 0x02 ||
                    command == 0x09 || command == 0x0A || command == 0x10 || command == 0x11 || command == 0x12 || data[0] == 0x6A || data[0] == 0x7A
            ) {
            } else {
                data[3] = (byte) CommandCounter.getInstance().getCounter();
            }
        } else {
            if (data[0] == 0x5A || data[0] == 0x55 ||
                    command == 0x01 || command == 0x02 || data[0] == 0x6A || data[0] == 0x7A
            ) {
            } else {
                data[3] = (byte) CommandCounter.getInstance().getCounter();
            }
        }
        buildPacket(encrypted, command, data);
        sendThrottled();
    }

    /**
     * Same counter stamping as sendCommand, with data[0] == 0xBB also exempt in both branches,
     * then a throttled send lasting durationMs.
     */
    public void sendCommandTimed(boolean encrypted, byte command, byte[] data, int durationMs) {
        Log.i("设备命令前", "data：" + data[0] + ":" + data[1] + ":" + data[2] + ":" + data[3]);
        if ((byte) DeviceStore.getItem(HomeListPresenter.lastClickedPosition).type == 0) { // 不同类型不加计数
            if (data[0] == 0x5A || data[0] == 0x55 ||
                    command == 0x01 || command == 0x02 ||
                    command == 0x09 || command == 0x0A || command == 0x10 || command == 0x11 || command == 0x12 || data[0] == 0x6A || data[0] == 0x7A || data[0] == (byte)0xBB) {
            } else {
                data[3] = (byte) CommandCounter.getInstance().getCounter();
            }
        } else {
            if (data[0] == 0x5A || data[0] == 0x55 ||
                    command == 0x01 || command == 0x02 || data[0] == 0x6A || data[0] == 0x7A || data[0] == (byte)0xBB) {
            } else {
                data[3] = (byte) CommandCounter.getInstance().getCounter();
            }
        }
        Log.i("设备命令后",  "data：" + data[0] + ":" + data[1] + ":" + data[2] + ":" + data[3]);
        buildPacket(encrypted, command, data);
        sendTimed(durationMs);
    }

    /**
     * Cancels any pending delayed stop first, then stops on the calling thread instead of posting
     * to the UI thread.
     */
    public void stopAdvertising() {
        Log.i("蓝牙", "停止发");
        if (stopTimer != null) {
            stopTimer.cancel();
            stopTimer = null;
        } // 取消延时关闭广播
        if (advertiser != null) {
            advertiser.stopAdvertising(advertiseCallback);
        }
    }

    /**
     * Restarts with the current advertiseData; since lastContinuousStart has just been set,
     * stopContinuousDelayed schedules the stop one second later, so this runs for about a second.
     */
    public void restartAdvertising() {
        if (stopTimer != null) {
            stopTimer.cancel();
            stopTimer = null;
        } // 取消延时关闭广播
        instance.activity.runOnUiThread(new Runnable() { // 在 UI 线程执行
            @Override
            public void run() {
                if (advertiser != null) { // 如果广播不为空
                    advertiser.stopAdvertising(advertiseCallback); // 停止广播
                    advertiser.startAdvertising(advertiseSettings, advertiseData, advertiseCallback); // 开始广播
                    Log.i("蓝牙", "开始持续发:"+ System.currentTimeMillis()); // 输出开始发
                    lastContinuousStart = System.currentTimeMillis();
                    stopContinuousDelayed();
                }
            }
        });
    }

    /**
     * Uses caller-supplied settings and data on the calling thread and leaves stopTimer alone, so
     * a pending delayed stop can still end this advertisement.
     */
    public void startAdvertising(AdvertiseSettings cfg, AdvertiseData ad) {
        if (advertiser != null) {
            advertiser.stopAdvertising(advertiseCallback);
            advertiser.startAdvertising(cfg, ad, advertiseCallback);
        }

    }

    /**
     * Unlike stopAdvertising, leaves any pending stopTimer scheduled.
     */
    public void stopAdvertise() {
        if (advertiser != null) {
            advertiser.stopAdvertising(advertiseCallback);
        }
    }

    // 定义一个android广播实例
    private static final AdvertiseCallback advertiseCallback = new AdvertiseCallback() { // 广播实例
        // The one shared callback goes to every start and stop, and Android identifies an
        // advertisement by its callback, so each stop ends the one started before; results are
        // only logged.
        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) { // 开始成功
            super.onStartSuccess(settingsInEffect); // 调用父类的成功方法
            Log.v(TAG, "Advertise start succeeds: " + settingsInEffect.toString()); // 输出开始成功
        }

        @Override
        public void onStartFailure(int errorCode) { // 开始失败
            super.onStartFailure(errorCode); // 调用父类的失败方法
            Log.v(TAG, "Advertise start failed: " + errorCode); // 输出开始失败
        }
    };

    /**
     * The start is posted to the UI thread but the stop Timer is made here, so the second counts
     * from this call, and the counter advances only when the posted start runs with an advertiser.
     */
    private void sendBurst() { // 发送一次，1秒后停止广播
        instance.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (advertiser != null) {
                    advertiser.stopAdvertising(advertiseCallback);
                    advertiser.startAdvertising(advertiseSettings, advertiseData, advertiseCallback);
                    CommandCounter.getInstance().increment();
                    Log.i("蓝牙", "开始发");
                }
            }
        });

        // Replacing the Timer drops any earlier pending stop, so back-to-back bursts end one
        // second after the latest one.
        if (stopTimer == null) {
            stopTimer = new Timer();
        } else {
            stopTimer.cancel();
            stopTimer = null;
            stopTimer = new Timer();
        }

        stopTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                instance.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("蓝牙", "停止发");
                        if (advertiser != null) {
                            advertiser.stopAdvertising(advertiseCallback);
                        }
                    }
                });
            }
        }, 1000);
    }

    /**
     * Cancels any pending stop and schedules none, so advertising continues until finishSend, a
     * stop method or another send's timer ends it.
     */
    private void beginContinuous() {
        if (stopTimer != null) {
            stopTimer.cancel();
            stopTimer = null;
        } // 取消延时关闭广播
        instance.activity.runOnUiThread(new Runnable() { // 在 UI 线程执行
            @Override
            public void run() {
                if (advertiser != null) { // 如果广播不为空
                    advertiser.stopAdvertising(advertiseCallback); // 停止广播
                    advertiser.startAdvertising(advertiseSettings, advertiseData, advertiseCallback); // 开始广播
                    Log.i("蓝牙", "开始持续发"); // 输出开始发
                    lastContinuousStart = System.currentTimeMillis();
                }
            }
        });
    }

    /**
     * Keeps a continuous send on air about a second at least: started at t=5000, a request at
     * t=5400 passes (5000 >= 4400) and stops at t=6400, while one at t=6500 fails and stops at
     * once. A start time of 0 also takes the delayed branch.
     */
    private void stopContinuousDelayed() {
        if (lastContinuousStart == 0 || lastContinuousStart >= System.currentTimeMillis() - 1000) { // 持续发不足1秒则推迟关闭
            if (stopTimer == null) {
                stopTimer = new Timer();
            } else {
                stopTimer.cancel();
                stopTimer = null;
                stopTimer = new Timer();
            }

            stopTimer.schedule(new TimerTask() { // 推迟关闭广播
                @Override
                public void run() {
                    instance.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (advertiser != null) {
                                advertiser.stopAdvertising(advertiseCallback);
                                Log.i("蓝牙", "停止持续发");
                            }
                        }
                    });
                }
            }, 1000); // 1秒后关闭广播
        } else  { // 超过1秒立即关闭
            instance.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (advertiser != null) {
                        advertiser.stopAdvertising(advertiseCallback);
                        Log.i("蓝牙", "停止持续发");
                    }
                }
            });
        }

    }
    /**
     * Same steps as beginContinuous; resumeContinuous reaches it.
     */
    private void restartContinuous() {
        if (stopTimer != null) {
            stopTimer.cancel();
            stopTimer = null;
        } // 取消延时关闭广播
        instance.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (advertiser != null) {
                    advertiser.stopAdvertising(advertiseCallback); // 停止广播
                    advertiser.startAdvertising(advertiseSettings, advertiseData, advertiseCallback); // 开始广播
                    Log.i("蓝牙", "开始持续发");
                    lastContinuousStart = System.currentTimeMillis();
                }
            }
        });
    }

    /**
     * Delay and period both equal time, but the task cancels its own Timer after the first run, so
     * it fires once; Timer rejects a period of zero or less.
     */
    private void sendFor(int time) {
        instance.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (advertiser != null) {
                    advertiser.stopAdvertising(advertiseCallback);
                    advertiser.startAdvertising(advertiseSettings, advertiseData, advertiseCallback);
                    Log.i("蓝牙", "开始发");
                }
            }
        });

        if (stopTimer == null) {
            stopTimer = new Timer();
        } else {
            stopTimer.cancel();
            stopTimer = null;
            stopTimer = new Timer();
        }

        // 定时停止广播
        final Timer timerRef = stopTimer;
        timerRef.schedule(new TimerTask() {
            @Override
            public void run() {
                instance.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("蓝牙", "停止发");
                        if (advertiser != null) {
                            advertiser.stopAdvertising(advertiseCallback);
                        }
                    }
                });
                timerRef.cancel(); // 只执行一次
                // Clear the field only if no later send has replaced the Timer, so that newer
                // pending stop is not lost.
                if (stopTimer == timerRef) {
                    stopTimer = null;
                }
            }
        }, time, time);
    }

    /**
     * Parses UUidMac as colon-separated hex pairs into localMacAddress by position, so "A1:..."
     * puts (byte)0xA1 = -95 in slot 0; a null MAC leaves the earlier bytes in place.
     */
    private void loadLocalMac() { // 加载本地MAC地址
        String mac = DeviceStore.getInstance().UUidMac; // 获取设备的MAC地址
        if (mac != null) { // 如果MAC地址不为空
            String[] maces = mac.split(":"); // 分割MAC地址
            for (int i = 0; i < maces.length; i++) { // 遍历分割后的MAC地址
                OperationBaseBean.localMacAddress[i] = (byte) Integer.parseInt(maces[i], 16); // 按16进制解析MAC地址
            }
        }
        Log.i("",""); // 输出空字符串
    }

    private byte[] lfsr = new byte[8]; // 线性反馈移位寄存器

    /**
     * Bit 0 is fixed at 1 and slots 1 to 6 take the seed's bits 5 down to 0, so only the low six
     * seed bits matter. Seed 0x25 (100101) gives [1,1,0,0,1,0,1].
     */
    private void seedLfsr(byte seed) { // 初始化线性反馈移位寄存器
        byte fill = 1; // 填充
        lfsr[0] = 1; // 初始化
        for (byte i = 1; i < 7; ++i, ++fill) { // 初始化
            lfsr[fill] = (byte) ((seed >> 6 - i) & 1); // 将种子值转换为二进制数
        }
    }

    /**
     * Rotates slots 0 to 6 so the new slot 0 is the old slot 6, and writes old slot 3 XOR old slot
     * 6 into slot 4. From [1,1,0,0,1,0,1] the state becomes [1,1,1,0,1,1,0] and 1 is returned.
     */
    private byte nextRandomBit() { // 生成下一个随机位
        byte left = (byte) (lfsr[3] ^ lfsr[6]); // 反馈位
        lfsr[3] = lfsr[2];
        lfsr[2] = lfsr[1];
        lfsr[1] = lfsr[0];
        lfsr[0] = lfsr[6];
        lfsr[6] = lfsr[5];
        lfsr[5] = lfsr[4];
        lfsr[4] = left; // 设置新的反馈位
        return lfsr[0]; // 返回第一个位的值
    }

    /**
     * XORs each bit, least significant first, with the next LFSR bit, using eight bits per byte;
     * running it again from the same seed restores the input. len must not exceed buffer.length.
     */
    private void scramble(byte[] buffer, byte len) { // 加扰
        for (byte i = 0; i < len; ++i) { // 遍历缓冲区
            byte v = buffer[i]; // 获取原始数据
            byte o = 0; // 输出

            for (byte b = 0; b < 8; ++b) { // 遍历每一位
                boolean bit = (v >> b & 1) != 0; // 获取当前位
                boolean randomBit = nextRandomBit() != 0; // 获取随机位
                // Each bit position is set at most once, so += acts as OR; the shift into bit 7
                // wraps to -128 but still sets only that bit.
                o += (byte) ((byte) (bit == randomBit ? 0 : 1) << b); // 计算加扰后的输出
            }

            buffer[i] = o; // 更新缓冲区
        }
    }

    /**
     * Mirrors bit order, so 0x01 becomes 0x80 and 0x0F becomes 0xF0. A negative byte shifts in
     * sign bits, but only the low bit is read after at most seven shifts, so it reverses correctly
     * too.
     */
    private byte reverseBits(byte v) { // 反转字节值的位
        byte r = 0; // 反转值
        for (byte i = 0; i < 8; ++i) { // 遍历每一位
            r <<= 1; // 左移一位
            if ((v & 1) != 0) { // 如果当前位为1
                r |= 1; // 将当前位添加到反转值中
            }
            v >>= 1; // 移动到下一位
        }
        return r; // 返回反转值
    }

    /**
     * Writes bytes 12 to 25: headMark bytes 0,1,2,6,5,4,3 bit-reversed, fixed 0xCF, mode byte 0x0C
     * or 0x0D, local MAC bytes 0, 2 and 4, then the selected device's id and type. headMark needs
     * at least seven bytes, and if a lookup throws the rest stay zero from the last clear.
     */
    private void fillHeader(boolean encrypted) { // 填充头部
        buffer[12] = reverseBits(OperationBaseBean.headMark[0]); // 填充缓冲区的13个字节
        buffer[13] = reverseBits(OperationBaseBean.headMark[1]); // 填充缓冲区的14个字节
        buffer[14] = reverseBits(OperationBaseBean.headMark[2]); // 填充缓冲区的15个字节
        buffer[15] = reverseBits(OperationBaseBean.headMark[6]);
        buffer[16] = reverseBits(OperationBaseBean.headMark[5]);
        buffer[17] = reverseBits(OperationBaseBean.headMark[4]);
        buffer[18] = reverseBits(OperationBaseBean.headMark[3]); // 填充缓冲区的19个字节
        buffer[19] = (byte) 0xCF; // 填充缓冲区的20个字节
        if (encrypted) {
            buffer[20] = (byte) 0xC; // 加密
        } else {
            buffer[20] = (byte) 0xD;
        }

        // 填充MAC地址
        loadLocalMac();
        buffer[21] = OperationBaseBean.localMacAddress[0]; // 填充缓冲区的22个字节
        buffer[22] = OperationBaseBean.localMacAddress[2]; // 填充缓冲区的23个字节
        buffer[23] = OperationBaseBean.localMacAddress[4]; // 填充缓冲区的24个字节
        byte b;
        // A decimal id above 127 wraps in the byte cast, so "200" becomes -56.
        try {
            // 设备ID
            b = (byte) Integer.parseInt(DeviceStore.getItem(HomeListPresenter.lastClickedPosition).id, 10);
        }catch (Exception e){
            return;
        }
        buffer[24] = b; // 填充缓冲区的25个字节
        // 设备类型
        try{
            b = (byte) DeviceStore.getItem(HomeListPresenter.lastClickedPosition).type;
        }catch (Exception e){
            return;
        }

        buffer[25] = b; // 填充缓冲区的26个字节
    }

    /**
     * Puts the command and data[0..3] at 26 to 30, then one of two check schemes at 31 and 32. All
     * 33 bytes are then whitened with seed 0x25, and bytes 12 to 32 become the manufacturer
     * payload under id 0xFFF0.
     */
    private void buildPacket(boolean encrypted, byte b, byte[] data) { // 构建数据包
        fillHeader(encrypted);
        buffer[26] = b;
        buffer[27] = data[0];
        buffer[28] = data[1];
        buffer[29] = data[2];
        buffer[30] = data[3];
        if (encrypted) {
            // The offset is randNumber masked to 0 to 127, with 37, 38 and 39 replaced by 27, 48
            // and 59; randNumber (byte)0xA5 masks to 37 and becomes 27.
            buffer[32] = CoreActivity.randNumber;
            buffer[32] &= 0x7F;
            if (buffer[32] == 37) {
                buffer[32] = 27;
            }
            else if (buffer[32] == 38) { // 00100110
                buffer[32] = 48;
            }else if(buffer[32] == 39) {
                buffer[32] = 59;
            }
            // buffer[31] starts at zero from the previous clear, so it ends as the wrapping byte
            // sum of 21 to 30.
            for (byte i = 21; i < 31; ++i) {
                buffer[31] += buffer[i]; // 校验和
            }
            Log.i("通信","加密");
            // The offset is added, wrapping, to bytes 21 to 31, the same kind of additive offset
            // onBatchScanResults removes from received records.
            buffer[21] += buffer[32];
            buffer[22] += buffer[32];
            buffer[23] += buffer[32];
            buffer[24] += buffer[32];
            buffer[25] += buffer[32];
            buffer[26] += buffer[32];
            buffer[27] += buffer[32];
            buffer[28] += buffer[32];
            buffer[29] += buffer[32];
            buffer[30] += buffer[32];
            buffer[31] += buffer[32];

            // Bytes 22, 24, 26 and 27 get a second XOR stream seeded by the offset, using
            // workBuffer only as scratch before it is overwritten below.
            workBuffer[0] = buffer[22];
            workBuffer[1] = buffer[24];
            workBuffer[2] = buffer[26];
            workBuffer[3] = buffer[27];

            seedLfsr(buffer[32]);
            scramble(workBuffer,(byte)4);

            buffer[22] = workBuffer[0];
            buffer[24] = workBuffer[1];
            buffer[26] = workBuffer[2];
            buffer[27] = workBuffer[3];
        }else{
            Log.i("通信","不加密");
            // buffer[31] is 1 and buffer[32] the wrapping sum of 21 to 31 including that 1, so
            // bytes 21 to 30 summing to 300 give 301 mod 256 = 45.
            buffer[31] = (byte) 1; // 非加密校验码
            for (byte i = 21; i < 32; ++i) {
                buffer[32] += buffer[i];
            }
        }

        Log.i("LOXG 处理后数据", BaseOperationFragment.bytesToHex(buffer));

        // The twelve leading zero bytes are whitened too, so the stream has advanced 96 bits
        // before byte 12; narrowing this range would change every transmitted byte.
        seedLfsr((byte) 0x25);
        scramble(buffer, (byte) 0x21);


        for (byte i = 0; i < 21; ++i) {
            workBuffer[i] = buffer[i + 12];
        }

        // Needed before the next build, since both check schemes accumulate into 31 and 32 with
        // +=.
        for (byte i = 0; i < 33; ++i) {
            buffer[i] = 0;
        }

        Log.i("LOXG 最终发送", BaseOperationFragment.bytesToHex(workBuffer));
        // Sends started after this point carry this packet.
        advertiseData = new AdvertiseData.Builder().addManufacturerData(0xFFF0, workBuffer).build();

    }

    /**
     * With no filters every advertisement reaches the callback; the scanning flag stops a second
     * call from starting the scan again, and exceptions are only logged.
     */
    public void startScan() {
        try {
            BluetoothLeScannerCompat machineScanner = BluetoothLeScannerCompat.getScanner();
            if (!scanning){
                machineScanner.startScan(null, scanSettings, scanCallback);
                scanning = true;
            }
            Log.i("扫描", "开始");
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("异常", "出现");
        }
    }

    /**
     * Replaces the shared scanSettings, which startScan also uses from then on, and stops before
     * starting so the new mode applies; it sets scanning without checking it and catches nothing.
     */
    public void startScanWithMode(int mode) { // 开始扫描
        scanSettings = new ScanSettings.Builder()
                .setLegacy(true)
                .setScanMode(mode)
                .setReportDelay(50L) // 50毫秒上报延迟
                .setUseHardwareBatchingIfSupported(false)
                .build();
        BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
        scanner.stopScan(scanCallback);
        scanner.startScan(null, scanSettings, scanCallback);
        scanning = true;
    }

    private boolean scanning = false;

    public void onIdle() {

    }

    /**
     * Also clears HomeFragment.active and resets scanning, so a later startScan can start again.
     */
    public void stopScan() {
        BluetoothLeScannerCompat machineScanner = BluetoothLeScannerCompat.getScanner();
        machineScanner.stopScan(scanCallback);
        Log.i("扫描", "停止");
        HomeFragment.active = false;
        scanning = false;

    }

    /**
     * Receives the 11 decoded payload bytes of a matched scan record as signed decimals joined by
     * colons.
     */
    public interface DataListener {
        void onDataReceived(String data);
    }
}
