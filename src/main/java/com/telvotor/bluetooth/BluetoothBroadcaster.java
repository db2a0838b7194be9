/*
 * Wraps Android BLE advertising and a Nordic compat scanner behind BlueExtInterface as one
 * process-wide instance, which init builds and getInstance hands out. Send methods build an
 * AdvertiseData from a SignalConfig through one of three PacketBuilder paths and start advertising
 * on the Activity's UI thread. Timed sends schedule a Timer that stops advertising later and are
 * throttled by stored timestamps. Ext sends advertise until stopDataSendExt or stopDataSend ends
 * them. Scanning restarts every 15 s from a static timer, and batched results reach the registered
 * listeners both as raw hex and, when DataParser accepts them, as distance:rssi:parsed strings.
 * Callers run init first, pair initBroad with onDestroy, and after onDestroy a stopped flag makes
 * the queued send and scan runnables return.
 */
package com.telvotor.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.telvotor.bluedata.BlueConfig;
import com.telvotor.bluedata.DeviceConfig;
import com.telvotor.bluedata.SignalConfig;
import com.telvotor.bluetooth.face.BlueExtInterface;
import com.telvotor.bluetooth.face.BlueExtListener;
import com.telvotor.bluetooth.face.BluetoothListener;
import com.telvotor.bluetooth.packet.DataParser;
import com.telvotor.bluetooth.packet.PacketBuilder;
import com.telvotor.bluetooth.util.AppContextUtil;
import com.telvotor.bluetooth.util.BleCompatUtil;
import com.telvotor.bluetooth.util.DataUtil;
import com.telvotor.bluetooth.util.SignalUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

public final class BluetoothBroadcaster implements BlueExtInterface {

    /**
     * Static and volatile, so this one timestamp throttles startDataFastSend, startDataFastSendDiy
     * and startDataFastSendDiyNoFan together, across every instance and across re-init; 0 means no
     * fast send has happened yet.
     */
    private volatile static long lastFastSendTime;
    /**
     * Shared by sendThrottled and sendWithDelay, so a call to either blocks the other for 50 ms; 0
     * means nothing has been sent yet.
     */
    private long lastSendTime;
    /**
     * Holds the last payload a send method built. The posted start runnables read this field when
     * they run, not when they are posted, so if a newer build lands first, the newer payload is
     * the one advertised.
     */
    private AdvertiseData advertiseData;

    private Advertiser broadcaster = Advertiser.getInstance();
    private BluetoothListener bluetoothListener;
    private AdvertiseSettings advertiseSettings;
    private BlueConfig config;
    private BluetoothLeAdvertiser leAdvertiser;

    /**
     * Built in initAdvertiser from config and stateReceiver; it supplies the advertise settings,
     * the advertiser and the scan settings, and it registers and unregisters stateReceiver in
     * initBroad and onDestroy.
     */
    private BleManager advertiseHelper;
    // 发送状态：1 正在发送，0 未发送
    private int sendType = 0;
    /**
     * Static, so there is one scan timer per process. startDataScan on any instance sees an
     * existing timer and schedules nothing new, and init uses a non-null value to decide whether a
     * running scan must move to the new instance.
     */
    private static Timer scanTimer;
    private PacketBuilder packetBuilder;
    private ScanSettings scanSettings;
    private DeviceConfig scanConfig;
    /**
     * Holds the delayed stop that stopDataSendExt schedules. Every timed or Ext start cancels it,
     * so an older stop request cannot cut a fresh send short.
     */
    private Timer stopTimer;
    /**
     * Holds the pending end of a timed send. Each timed send cancels the old timer and creates a
     * new one, so only the latest scheduled stop fires.
     */
    private Timer sendTimer;
    /**
     * Only shutdownSend sets this, and nothing clears it. Send runnables still queued on the UI
     * thread check it and return, so nothing restarts advertising after onDestroy; a later init
     * builds a fresh instance where it is false.
     */
    private volatile boolean stopped = false;

    /**
     * Returns null unless init ran with an Activity and BleCompatUtil.hasAdvertiser(leAdvertiser)
     * is true, so callers must handle null. Each failing case logs its own message.
     */
    public static BluetoothBroadcaster getInstance() {
        BluetoothBroadcaster ext = null;
        if (sInstance != null) {
            if (sInstance.config != null && sInstance.config.getActivity() != null) {
                if (BleCompatUtil.hasAdvertiser(sInstance.leAdvertiser)) {
                    ext = sInstance;
                } else {
                    Log.e("Bun", "\u624b\u673a\u84dd\u7259\u51fa\u9519");
                }
            } else {
                Log.e("Bun", "\u84dd\u7259\u6a21\u5757\u914d\u7f6e\u51fa\u9519");
            }
        } else {
            Log.e("Bun", "\u84dd\u7259\u6a21\u5757\u8fd8\u672a\u521d\u59cb\u5316");
        }
        return ext;
    }

    private static BluetoothBroadcaster sInstance;

    /**
     * Each successful call replaces sInstance with a fresh object; a scan running on the old one
     * for a listener moves to it with the listeners, other timers are not carried over. A null
     * Activity leaves the previous instance in place. A null config throws inside the try and is
     * only logged.
     */
    public static void init(BlueConfig config) {
        try {
            synchronized (BluetoothBroadcaster.class) {
                if (config.getActivity() != null) {
                    // A scan running on the old instance for a listener goes on under the new
                    // one, with its config and listeners, so the open screen keeps its data.
                    BluetoothBroadcaster scanning = null;
                    // A non-null scanTimer means startDataScan is running. Because the field is
                    // static, it outlives the instance being replaced.
                    if (scanTimer != null) {
                        scanTimer.cancel();
                        scanTimer = null;
                        if (sInstance != null && sInstance.config != null) {
                            // Stops the scan tied to the old instance's scanCallback, posted to
                            // the old Activity; the new instance scans with its own callback.
                            sInstance.stopScanning();
                            // A scan moves over only when it has listeners; without any, it simply
                            // ends here.
                            if (!sInstance.listeners.isEmpty()) {
                                scanning = sInstance;
                            }
                        }
                    }
                    // The new instance starts with no send timers, stopped false, zero timestamps
                    // and no payload; only the scan and its listeners are carried over below.
                    sInstance = new BluetoothBroadcaster();
                    AppContextUtil.init(config.getActivity());
                    DataUtil.init();
                    // config has to be set before initAdvertiser, which passes it to
                    // BleManager.create; every later getActivity call also goes through this
                    // field.
                    sInstance.config = config;
                    sInstance.initAdvertiser();
                    if (scanning != null) {
                        sInstance.listeners.addAll(scanning.listeners);
                        // scanTimer was set to null above, so this schedules a new timer whose
                        // first tick runs at once with the old DeviceConfig.
                        sInstance.startDataScan(scanning.scanConfig);
                    }
                    Log.e("Bun", "\u84dd\u7259\u6a21\u5757\u521d\u59cb\u5316\u6210\u529f");
                } else {
                    Log.e("Bun",
                            "\u84dd\u7259\u6a21\u5757\u521d\u59cb\u5316\u5931\u8d25\uff0c\u4f60\u8fd8\u6ca1\u6709\u8bbe\u7f6eActivity");
                }
            }
        } catch (Exception e) {
            Log.e("Bun", e.getMessage());
            Log.e("Bun", "\u84dd\u7259\u6a21\u5757\u521d\u59cb\u5316\u51fa\u73b0\u5f02\u5e38");
        }
    }

    // 最后一次发送数据时间
    private volatile long lastDataTime = 0;
    // 存储扫描设备广播监听
    private List<BlueExtListener> listeners = new ArrayList<>();

    //蓝牙开关状态广播接收者
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only ACTION_STATE_CHANGED is handled. Of its states, only STATE_OFF and STATE_ON
            // reach bluetoothListener; intermediate states pass silently, and with no listener set
            // only the log is written.
            switch (intent.getAction()) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
                        case BluetoothAdapter.STATE_OFF:
                            if (bluetoothListener != null) {
                                bluetoothListener.state(false);
                            }
                            Log.v("Bun", "\u84dd\u7259\u5df2\u5173\u95ed");
                            break;
                        case BluetoothAdapter.STATE_ON:
                            if (bluetoothListener != null) {
                                bluetoothListener.state(true);
                            }
                            Log.v("Bun", "\u84dd\u7259\u5df2\u6253\u5f00");
                            break;
                    }
                default:
                    break;
            }
        }
    };

    /**
     * This same callback object goes to every start and stop call. Both outcomes are only logged,
     * and sendType is not touched here.
     */
    private AdvertiseCallback advertiseCallback = new AdvertiseCallback() {
        @Override
        public void onStartFailure(int errorCode) {
            super.onStartFailure(errorCode);
            Log.e("Bun",
                    "\u84dd\u7259\u4fe1\u53f7\u6570\u636e\u4f20\u8f93\u5931\u8d25,\u9519\u8bef\u4ee3\u7801\uff1a" + errorCode);
        }

        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            super.onStartSuccess(settingsInEffect);
            Log.v("Bun",
                    "\u84dd\u7259\u4fe1\u53f7\u542f\u52a8\u6210\u529f\uff0c\u5df2\u5f00\u542f\u6570\u636e\u4f20\u8f93...");
        }
    };

    /**
     * BleManager is created first because the settings, the advertiser and the scan settings all
     * come from it; the Advertiser receives the settings and leAdvertiser last. If
     * BleCompatUtil.hasAdvertiser later rejects leAdvertiser, getInstance returns null.
     */
    private void initAdvertiser() {
        advertiseHelper = BleManager.create(config, stateReceiver);
        advertiseSettings = advertiseHelper.createAdvertiseSettings();
        leAdvertiser = advertiseHelper.getAdvertiser();
        scanSettings = advertiseHelper.createScanSettings();
        packetBuilder = PacketBuilder.create();
        broadcaster.setAdvertiser(advertiseSettings, leAdvertiser);

    }

    @Override
    public void setBluetoothListener(@NonNull BluetoothListener bluetoothListener) {
        // Only one state listener is kept; each call replaces the previous one.
        this.bluetoothListener = bluetoothListener;
    }

    /**
     * @param millis 延时关闭的时间，单位 毫秒
     */
    private void sendForDuration(int millis) {
        // The start runs on the UI thread, but the timer below is set on the calling thread
        // straight away, so the countdown can begin before this runnable runs.
        config.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //应用已停止则不执行队列中的后续操作
                if (stopped) {
                    Log.e("Bun",
                            "\u5e94\u7528\u5df2\u505c\u6b62\uff0c\u6240\u6709\u961f\u5217\u64cd\u4f5c\u4e0d\u6267\u884c");
                    return;
                }
                if (BleCompatUtil.hasAdvertiser(leAdvertiser)) {
                    broadcaster.startAdvertising(advertiseData, advertiseCallback);
                    lastDataTime = System.currentTimeMillis();
                }
            }
        });
        // Cancels any delayed stop from stopDataSendExt so it cannot end this send early.
        if (stopTimer != null) {
            stopTimer.cancel();
            stopTimer = null;
        }
        // Replacing sendTimer drops its pending stop. Example: sendForDuration(2000) at t=0 and
        // again at t=1500 drops the first stop, so advertising ends at t=3500.
        if (sendTimer == null) {
            sendTimer = new Timer();
        } else {
            sendTimer.cancel();
            sendTimer = null;
            sendTimer = new Timer();
        }
        sendTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                config.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //应用已停止则不执行队列中的后续操作
                        if (stopped) {
                            Log.e("Bun",
                                    "\u5e94\u7528\u5df2\u505c\u6b62\uff0c\u6240\u6709\u961f\u5217\u64cd\u4f5c\u4e0d\u6267\u884c");
                            return;
                        }
                        Log.i("Bun",
                                "\u84dd\u7259\u4fe1\u53f7\u5ef6\u7eed\u505c\u6b62\u6301\u7eed\u6570\u636e\u4f20\u8f93");
                        // The timer thread fires after millis and posts the stop to the UI thread;
                        // the stop is skipped if stopped is already set.
                        BleCompatUtil.stopAdvertising(leAdvertiser, advertiseCallback);
                        sendType = 0;
                    }
                });
            }
        }, millis);
    }

    /**
     * Here config is the SignalConfig parameter, which shadows the BlueConfig field that
     * sendThrottled reads. The payload uses element 2 and the whole array, so data shorter than
     * three elements throws ArrayIndexOutOfBoundsException to the caller.
     */
    private void sendData(@NonNull SignalConfig config) {
        if (!isBluetoothReady()) {
            Log.i("Bun", "\u624b\u673a\u84dd\u7259\u51fa\u9519");
        } else {
            advertiseData = packetBuilder.buildAdvertiseData(config.getData()[2], config.getData());
            // If this lands within 50 ms of the previous timed send, advertiseData is still
            // replaced but nothing starts; sendType and lastDataTime below are set either way.
            sendThrottled();
            // 保存最后一次发送数据的时间
            lastDataTime = System.currentTimeMillis();
            Log.i("Bun", "\u84dd\u7259\u4fe1\u53f7\u6b63\u5728\u6570\u636e\u4f20\u8f93");
            sendType = 1;
        }
    }

    /**
     * Same flow as sendData, but the payload comes from PacketBuilder.dewhiten with the channel,
     * the data and its full length.
     */
    private void sendDataDiy(@NonNull SignalConfig config) {
        if (!isBluetoothReady()) {
            Log.i("Bun", "\u624b\u673a\u84dd\u7259\u51fa\u9519");
        } else {
            advertiseData = packetBuilder
                    .dewhiten(config.getChannel(), config.getData(), config.getData().length);
            sendThrottled();
            // 保存最后一次发送数据的时间
            lastDataTime = System.currentTimeMillis();
            Log.i("Bun", "\u84dd\u7259\u4fe1\u53f7\u6b63\u5728\u6570\u636e\u4f20\u8f93");
            sendType = 1;
        }
    }

    /**
     * Same flow as sendData, but buildRawData receives the data array as given.
     */
    private void sendDataNoFan(@NonNull SignalConfig config) {
        if (!isBluetoothReady()) {
            Log.i("Bun", "\u624b\u673a\u84dd\u7259\u51fa\u9519");
        } else {
            advertiseData = packetBuilder
                    .buildRawData(config.getData());
            sendThrottled();
            // 保存最后一次发送数据的时间
            lastDataTime = System.currentTimeMillis();
            Log.i("Bun", "\u84dd\u7259\u4fe1\u53f7\u6b63\u5728\u6570\u636e\u4f20\u8f93");
            sendType = 1;
        }
    }

    /**
     * Same sequence as sendForDuration, but the stop fires after getAdvertiseInterval() of the
     * BlueConfig field, which is read when the timer is scheduled.
     */
    private void sendForConfiguredDuration() {
        config.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //应用已停止则不执行队列中的后续操作
                if (stopped) {
                    Log.e("Bun",
                            "\u5e94\u7528\u5df2\u505c\u6b62\uff0c\u6240\u6709\u961f\u5217\u64cd\u4f5c\u4e0d\u6267\u884c");
                    return;
                }
                if (BleCompatUtil.hasAdvertiser(leAdvertiser)) {
                    broadcaster.startAdvertising(advertiseData, advertiseCallback);
                    lastDataTime = System.currentTimeMillis();
                }
            }
        });
        if (stopTimer != null) {
            stopTimer.cancel();
            stopTimer = null;
        }
        if (sendTimer == null) {
            sendTimer = new Timer();
        } else {
            sendTimer.cancel();
            sendTimer = null;
            sendTimer = new Timer();
        }
        sendTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                config.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //应用已停止则不执行队列中的后续操作
                        if (stopped) {
                            Log.e("Bun",
                                    "\u5e94\u7528\u5df2\u505c\u6b62\uff0c\u6240\u6709\u961f\u5217\u64cd\u4f5c\u4e0d\u6267\u884c");
                            return;
                        }
                        Log.i("Bun",
                                "\u84dd\u7259\u4fe1\u53f7\u5ef6\u7eed\u505c\u6b62\u6301\u7eed\u6570\u636e\u4f20\u8f93");
                        BleCompatUtil.stopAdvertising(leAdvertiser, advertiseCallback);
                        sendType = 0;
                    }
                });
            }
        }, config.getAdvertiseInterval());
    }

    /**
     * @param millis 广播持续时间，单位 毫秒
     */
    public void sendWithDelay(int millis) {
        // Example: calls at t=1000, 1030 and 1060 send at 1000, drop 1030 (30 ms is not over 50)
        // and send at 1060 (60 ms). A dropped call leaves lastSendTime unchanged, so the window is
        // measured from the last call that actually sent.
        long timing = System.currentTimeMillis();
        if (lastSendTime != 0) {
            if (timing - lastSendTime > 50) {
                sendForDuration(millis);
                lastSendTime = timing;
            }
        } else {
            sendForDuration(millis);
            lastSendTime = timing;
        }
    }

    /**
     * Posted to the UI thread; it clears both timers and sets sendType to 0 but leaves any running
     * advertisement on, whereas stopDataSend also stops advertising.
     */
    private void stopSendTimers() {
        config.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //应用已停止则不执行队列中的后续操作
                if (stopped) {
                    Log.e("Bun",
                            "\u5e94\u7528\u5df2\u505c\u6b62\uff0c\u6240\u6709\u961f\u5217\u64cd\u4f5c\u4e0d\u6267\u884c");
                    return;
                }
                if (sendTimer != null) {
                    sendTimer.cancel();
                    sendTimer = null;
                }
                if (stopTimer !=null){
                    stopTimer.cancel();
                    stopTimer =null;
                }
                Log.i("Bun", "\u84dd\u7259\u4fe1\u53f7\u6570\u636e\u4f20\u8f93\u7ed3\u675f");
                sendType = 0;
            }
        });

    }

    /**
     * 注册扫描接口
     */
    @Override
    public void addDataScanListener(@NonNull BlueExtListener listener) {
        try {
            // Listeners are compared by identity (==). Adding the same object twice keeps one
            // entry at its old position, since the set call puts back the same reference.
            boolean isExit = false;
            for (int i = 0; i < listeners.size(); i++) {
                if (listeners.get(i) == listener) {
                    isExit = true;
                    Log.i("Bun", "\u5df2\u5b58\u5728\uff0c\u4e0d\u6dfb\u52a0\u5217\u8868");
                    listeners.set(i, listener);
                    break;
                }
            }
            if (!isExit) {
                listeners.add(listener);
                Log.i("Bun", "\u672a\u5b58\u5728\uff0c\u6dfb\u52a0\u5217\u8868");
            }
            Log.i("Bun", "\u6dfb\u52a0\u76d1\u542c\u6210\u529f");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消注册扫描接口
     */
    @Override
    public void removeDataScanListener(@NonNull BlueExtListener listener) {
        // Removal uses equals, and an unknown listener is ignored. After init moves the list to a
        // new instance, removing a listener from the old instance does not affect the new one.
        listeners.remove(listener);
    }

    @Override
    public void startAutoDataSend(@NonNull final SignalConfig config) {
        // Readiness is checked on the calling thread, while the build and the throttled send run
        // on the UI thread, so the log below is written before they happen. Inside the runnable,
        // config is the SignalConfig parameter, and the BlueConfig field is reached as
        // this.config.
        if (!isBluetoothReady()) {
            Log.i("Bun", "\u624b\u673a\u84dd\u7259\u51fa\u9519");
        } else {
            this.config.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //应用已停止则不执行队列中的后续操作
                    if (stopped) {
                        Log.e("Bun",
                                "\u5e94\u7528\u5df2\u505c\u6b62\uff0c\u6240\u6709\u961f\u5217\u64cd\u4f5c\u4e0d\u6267\u884c");
                        return;
                    }
                    // The data needs at least three elements; a shorter array throws on the UI
                    // thread.
                    advertiseData = packetBuilder.buildAdvertiseData(config.getData()[2], config.getData());
                    sendThrottled();
                    // 保存最后一次发送数据的时间
                    lastDataTime = System.currentTimeMillis();
                    sendType = 1;
                }
            });
            Log.i("Bun", "\u84dd\u7259\u4fe1\u53f7\u6b63\u5728\u6570\u636e\u4f20\u8f93");
        }
    }

    @Override
    public void startAutoDataSendDiy(@NonNull final SignalConfig config) {
        if (!isBluetoothReady()) {
            Log.i("Bun", "\u624b\u673a\u84dd\u7259\u51fa\u9519");
        } else {
            this.config.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //应用已停止则不执行队列中的后续操作
                    if (stopped) {
                        Log.e("Bun",
                                "\u5e94\u7528\u5df2\u505c\u6b62\uff0c\u6240\u6709\u961f\u5217\u64cd\u4f5c\u4e0d\u6267\u884c");
                        return;
                    }
                    // Same as startAutoDataSend, except the payload comes from dewhiten with the
                    // channel and the full data length.
                    advertiseData = packetBuilder.dewhiten(config.getChannel(), config.getData(), config.getData().length);
                    sendThrottled();
                    // 保存最后一次发送数据的时间
                    lastDataTime = System.currentTimeMillis();
                    sendType = 1;
                }
            });
            Log.i("Bun", "\u84dd\u7259\u4fe1\u53f7\u6b63\u5728\u6570\u636e\u4f20\u8f93");
        }
    }

    @Override
    public void startAutoDataSendDiyNoFan(@NonNull final SignalConfig config) {
        if (!isBluetoothReady()) {
            Log.i("Bun", "\u624b\u673a\u84dd\u7259\u51fa\u9519");
        } else {
            this.config.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //应用已停止则不执行队列中的后续操作
                    if (stopped) {
                        Log.e("Bun",
                                "\u5e94\u7528\u5df2\u505c\u6b62\uff0c\u6240\u6709\u961f\u5217\u64cd\u4f5c\u4e0d\u6267\u884c");
                        return;
                    }
                    // Same as startAutoDataSend, except buildRawData takes the data array as
                    // given.
                    advertiseData = packetBuilder.buildRawData(config.getData());
                    sendThrottled();
                    // 保存最后一次发送数据的时间
                    lastDataTime = System.currentTimeMillis();
                    sendType = 1;
                }
            });
            Log.i("Bun", "\u84dd\u7259\u4fe1\u53f7\u6b63\u5728\u6570\u636e\u4f20\u8f93");
        }
    }

    @Override
    public void startAutoDataSendDiyTimer(@NonNull final SignalConfig config) {
        if (!isBluetoothReady()) {
            Log.i("Bun", "\u624b\u673a\u84dd\u7259\u51fa\u9519");
        } else {
            this.config.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //应用已停止则不执行队列中的后续操作
                    if (stopped) {
                        Log.e("Bun",
                                "\u5e94\u7528\u5df2\u505c\u6b62\uff0c\u6240\u6709\u961f\u5217\u64cd\u4f5c\u4e0d\u6267\u884c");
                        return;
                    }
                    advertiseData = packetBuilder.dewhiten(config.getChannel(), config.getData(), config.getData().length);
                    // Unlike the other auto sends, the stop time here comes from the
                    // SignalConfig's getInterval() through sendWithDelay, not from the BlueConfig
                    // advertise interval; it still shares the 50 ms lastSendTime throttle.
                    sendWithDelay(config.getInterval());
                    // 保存最后一次发送数据的时间
                    lastDataTime = System.currentTimeMillis();
                    sendType = 1;
                }
            });
            Log.i("Bun", "\u84dd\u7259\u4fe1\u53f7\u6b63\u5728\u6570\u636e\u4f20\u8f93");
        }
    }

    @Override
    public void startDataFastSend(@NonNull SignalConfig config) {
        // With a getScanWindow() of 100: t=5000 sends, 5080 is dropped (80 is not over 100), and
        // 5120 sends. sendData runs on the calling thread and then passes through sendThrottled's
        // own 50 ms check.
        long timing = System.currentTimeMillis();
        if (lastFastSendTime != 0) {
            if (timing - lastFastSendTime > this.config.getScanWindow()) {
                sendData(config);
                lastFastSendTime = timing;
            }
        } else {
            sendData(config);
            lastFastSendTime = timing;
        }
    }

    @Override
    public void startDataFastSendDiy(@NonNull SignalConfig config) {
        long timing = System.currentTimeMillis();
        if (lastFastSendTime != 0) {
            if (timing - lastFastSendTime > this.config.getScanWindow()) {
                sendDataDiy(config);
                lastFastSendTime = timing;
            }
        } else {
            sendDataDiy(config);
            lastFastSendTime = timing;
        }
    }

    @Override
    public void startDataFastSendDiyNoFan(@NonNull SignalConfig config) {
        // Same window check and shared timestamp as the other two fast sends.
        long timing = System.currentTimeMillis();
        if (lastFastSendTime != 0) {
            if (timing - lastFastSendTime > this.config.getScanWindow()) {
                sendDataNoFan(config);
                lastDataTime = System.currentTimeMillis();
                lastFastSendTime = timing;
            }
        } else {
            sendDataNoFan(config);
            lastFastSendTime = timing;
        }
    }

    /**
     * No throttle and no timer here, so only stopDataSend or stopDataSendExt ends this
     * advertising. advertiseData is rebuilt even when hasAdvertiser is false and stays stored for
     * later timed sends.
     */
    @Override
    public void startDataSend(@NonNull final SignalConfig signalConfig) {
        if (!isBluetoothReady()) {
            Log.i("Bun", "\u624b\u673a\u84dd\u7259\u51fa\u9519");
        } else {
            config.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //应用已停止则不执行队列中的后续操作
                    if (stopped) {
                        Log.e("Bun",
                                "\u5e94\u7528\u5df2\u505c\u6b62\uff0c\u6240\u6709\u961f\u5217\u64cd\u4f5c\u4e0d\u6267\u884c");
                        return;
                    }
                    advertiseData = packetBuilder.buildAdvertiseData(signalConfig.getData()[2], signalConfig.getData());
                    if (BleCompatUtil.hasAdvertiser(leAdvertiser)) {
                        broadcaster.startAdvertising(advertiseData, advertiseCallback);
                        // 保存最后一次发送数据的时间
                        lastDataTime = System.currentTimeMillis();
                        sendType = 1;
                    }
                }
            });
            Log.i("Bun", "\u84dd\u7259\u4fe1\u53f7\u6b63\u5728\u6570\u636e\u4f20\u8f93");
        }
    }

    @Override
    public void startDataSendDiy(@NonNull final SignalConfig signalConfig) {
        if (!isBluetoothReady()) {
            Log.i("Bun", "\u624b\u673a\u84dd\u7259\u51fa\u9519");
        } else {
            config.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //应用已停止则不执行队列中的后续操作
                    if (stopped) {
                        Log.e("Bun",
                                "\u5e94\u7528\u5df2\u505c\u6b62\uff0c\u6240\u6709\u961f\u5217\u64cd\u4f5c\u4e0d\u6267\u884c");
                        return;
                    }
                    advertiseData = packetBuilder
                            .dewhiten(signalConfig.getChannel(), signalConfig.getData(), signalConfig.getData().length);
                    if (BleCompatUtil.hasAdvertiser(leAdvertiser)) {
                        broadcaster.startAdvertising(advertiseData, advertiseCallback);
                        // 保存最后一次发送数据的时间
                        lastDataTime = System.currentTimeMillis();
                        sendType = 1;
                    }
                }
            });
            Log.i("Bun", "\u84dd\u7259\u4fe1\u53f7\u6b63\u5728\u6570\u636e\u4f20\u8f93");
        }
    }

    @Override
    public void startDataSendDiyNoFan(@NonNull final SignalConfig signalConfig) {
        if (!isBluetoothReady()) {
            Log.i("Bun", "\u624b\u673a\u84dd\u7259\u51fa\u9519");
        } else {
            config.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //应用已停止则不执行队列中的后续操作
                    if (stopped) {
                        Log.e("Bun",
                                "\u5e94\u7528\u5df2\u505c\u6b62\uff0c\u6240\u6709\u961f\u5217\u64cd\u4f5c\u4e0d\u6267\u884c");
                        return;
                    }
                    advertiseData = packetBuilder
                            .buildRawData(signalConfig.getData());
                    if (BleCompatUtil.hasAdvertiser(leAdvertiser)) {
                        broadcaster.startAdvertising(advertiseData, advertiseCallback);
                        // 保存最后一次发送数据的时间
                        lastDataTime = System.currentTimeMillis();
                        sendType = 1;
                    }
                }
            });
            Log.i("Bun", "\u84dd\u7259\u4fe1\u53f7\u6b63\u5728\u6570\u636e\u4f20\u8f93");
        }
    }

    @Override
    public void startDataSendExt(@NonNull final SignalConfig signalConfig) {
        // Both timers are cancelled at once on the calling thread, so no pending timed or delayed
        // stop fires during this continuous send. Unlike the non-Ext starts, there is no
        // isBluetoothReady check.
        if (stopTimer != null) {
            stopTimer.cancel();
            stopTimer = null;
        }
        if (sendTimer != null) {
            sendTimer.cancel();
            sendTimer = null;
        }
        config.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //应用已停止则不执行队列中的后续操作
                if (stopped) {
                    Log.e("Bun",
                            "\u5e94\u7528\u5df2\u505c\u6b62\uff0c\u6240\u6709\u961f\u5217\u64cd\u4f5c\u4e0d\u6267\u884c");
                    return;
                }
                advertiseData = packetBuilder.buildAdvertiseData(signalConfig.getData()[2], signalConfig.getData());
                if (BleCompatUtil.hasAdvertiser(leAdvertiser)) {
                    // stopSendTimers posts its own runnable, so its clearing of the timers runs in
                    // a later UI pass, after this runnable returns.
                    stopSendTimers();
                    // Starts through Advertiser.getInstance() rather than the broadcaster field,
                    // and sets no timer, so only stopDataSend or stopDataSendExt ends it.
                    Advertiser.getInstance().startAdvertising(advertiseData, advertiseCallback);
                    Log.i("Bun", "\u84dd\u7259\u4fe1\u53f7\u5f00\u59cb\u6301\u7eed\u6570\u636e\u4f20\u8f93");
                    lastDataTime = System.currentTimeMillis();
                    sendType = 1;
                }

            }
        });
    }

    @Override
    public void startDataSendExtDiy(@NonNull final SignalConfig signalConfig) {
        if (stopTimer != null) {
            stopTimer.cancel();
            stopTimer = null;
        }
        if (sendTimer != null) {
            sendTimer.cancel();
            sendTimer = null;
        }
        config.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //应用已停止则不执行队列中的后续操作
                if (stopped) {
                    Log.e("Bun",
                            "\u5e94\u7528\u5df2\u505c\u6b62\uff0c\u6240\u6709\u961f\u5217\u64cd\u4f5c\u4e0d\u6267\u884c");
                    return;
                }
                advertiseData = packetBuilder
                        .dewhiten(signalConfig.getChannel(), signalConfig.getData(), signalConfig.getData().length);
                if (BleCompatUtil.hasAdvertiser(leAdvertiser)) {
                    stopSendTimers();
                    Advertiser.getInstance().startAdvertising(advertiseData, advertiseCallback);
                    Log.i("Bun", "\u84dd\u7259\u4fe1\u53f7\u5f00\u59cb\u6301\u7eed\u6570\u636e\u4f20\u8f93");
                    lastDataTime = System.currentTimeMillis();
                    sendType = 1;
                }
            }
        });
    }

    @Override
    public void startDataSendExtDiyNoFan(@NonNull final SignalConfig signalConfig) {
        if (stopTimer != null) {
            stopTimer.cancel();
            stopTimer = null;
        }
        if (sendTimer != null) {
            sendTimer.cancel();
            sendTimer = null;
        }
        config.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //应用已停止则不执行队列中的后续操作
                if (stopped) {
                    Log.e("Bun",
                            "\u5e94\u7528\u5df2\u505c\u6b62\uff0c\u6240\u6709\u961f\u5217\u64cd\u4f5c\u4e0d\u6267\u884c");
                    return;
                }
                advertiseData = packetBuilder
                        .buildRawData(signalConfig.getData());
                if (BleCompatUtil.hasAdvertiser(leAdvertiser)) {
                    stopSendTimers();
                    Advertiser.getInstance().startAdvertising(advertiseData, advertiseCallback);
                    Log.i("Bun", "\u84dd\u7259\u4fe1\u53f7\u5f00\u59cb\u6301\u7eed\u6570\u636e\u4f20\u8f93");
                    lastDataTime = System.currentTimeMillis();
                    sendType = 1;
                }
            }
        });
    }

    /**
     * Posted to the UI thread, so any start already queued there runs first. Cancels both timers,
     * then calls BleCompatUtil.stopAdvertising only when hasAdvertiser holds.
     */
    @Override
    public void stopDataSend() {
        config.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //应用已停止则不执行队列中的后续操作
                if (stopped) {
                    Log.e("Bun",
                            "\u5e94\u7528\u5df2\u505c\u6b62\uff0c\u6240\u6709\u961f\u5217\u64cd\u4f5c\u4e0d\u6267\u884c");
                    return;
                }
                if (sendTimer != null) {
                    sendTimer.cancel();
                    sendTimer = null;
                }
                if (stopTimer != null) {
                    stopTimer.cancel();
                    stopTimer = null;
                }
                if (BleCompatUtil.hasAdvertiser(leAdvertiser)) {
                    BleCompatUtil.stopAdvertising(leAdvertiser, advertiseCallback);
                }
                Log.i("Bun", "\u84dd\u7259\u4fe1\u53f7\u6570\u636e\u4f20\u8f93\u7ed3\u675f");
                sendType = 0;
            }
        });

    }

    /**
     * Public 50 ms throttle around sendForConfiguredDuration. It shares lastSendTime with
     * sendWithDelay, so a call 40 ms after a sendWithDelay that sent is dropped.
     */
    public void sendThrottled() {
        long timing = System.currentTimeMillis();
        if (lastSendTime != 0) {
            if (timing - lastSendTime > 50) {
                sendForConfiguredDuration();
                lastSendTime = timing;
            }
        } else {
            sendForConfiguredDuration();
            lastSendTime = timing;
        }
    }

    @Override
    public void stopDataSendExt() {
        // Example: if the last send was 500 ms ago, the stop is posted now. If it was 100 ms ago,
        // or lastDataTime is still 0, stopTimer stops after config.getAdvertiseInterval(), so
        // recently sent data stays on air for one more interval.
        if (lastDataTime != 0 && lastDataTime < (System.currentTimeMillis()- 360)){
            config.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //应用已停止则不执行队列中的后续操作
                    if (stopped) {
                        Log.e("Bun",
                                "\u5e94\u7528\u5df2\u505c\u6b62\uff0c\u6240\u6709\u961f\u5217\u64cd\u4f5c\u4e0d\u6267\u884c");
                        return;
                    }
                    // stopDataSend posts again, so the actual stop runs in a later UI pass.
                    stopDataSend();
                    Log.i("Bun",
                            "\u84dd\u7259\u4fe1\u53f7\u5ef6\u7eed\u505c\u6b62\u6301\u7eed\u6570\u636e\u4f20\u8f93");
                    sendType = 0;
                }
            });
        } else {
            // Repeated calls in this branch replace the pending stop, so the countdown restarts
            // from the latest call.
            if (stopTimer != null) {
                stopTimer.cancel();
                stopTimer = null;
            }
            stopTimer = new Timer();
            stopTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    config.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //应用已停止则不执行队列中的后续操作
                            if (stopped) {
                                Log.e("Bun",
                                        "\u5e94\u7528\u5df2\u505c\u6b62\uff0c\u6240\u6709\u961f\u5217\u64cd\u4f5c\u4e0d\u6267\u884c");
                                return;
                            }
                            stopDataSend();
                            Log.i("Bun",
                                    "\u84dd\u7259\u4fe1\u53f7\u5ef6\u7eed\u505c\u6b62\u6301\u7eed\u6570\u636e\u4f20\u8f93");
                            sendType = 0;
                        }
                    });
                }
            }, this.config.getAdvertiseInterval());
        }


    }

    @Override
    public void startDataScan(@NonNull DeviceConfig scanConfig) {
        try {
            // scanConfig is stored even when a scan is already running, so a repeated call acts
            // like updateDataScan and starts no second timer.
            this.scanConfig = scanConfig;
            if (scanTimer == null) {
                scanTimer = new Timer();
                scanTimer.schedule(new TimerTask() {
                                       @Override
                                       public void run() {
                                           config.getActivity().runOnUiThread(new Runnable() {
                                               @Override
                                               public void run() {
                                                   //应用已停止则不执行队列中的后续操作
                                                   if (stopped) {
                                                       Log.e("Bun",
                                                               "\u5e94\u7528\u5df2\u505c\u6b62\uff0c\u6240\u6709\u961f\u5217\u64cd\u4f5c\u4e0d\u6267\u884c");
                                                       return;
                                                   }
                                                   // Each tick stops and then restarts the scan with no
                                                   // filters. Ticks run every 15000 ms, and the first
                                                   // one runs immediately.
                                                   BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
                                                   scanner.stopScan(scanCallback);
                                                   scanner.startScan(null, scanSettings, scanCallback);
                                                   Log.i("Bun", "\u84dd\u7259\u770b\u95e8\u72d7\u5230\u70b9\u91cd\u542f");
                                               }
                                           });
                                       }
                                   },
                        0, 15000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopDataScan() {
        // Cancelling the static timer ends the restarts for whichever instance started them;
        // stopScanning then stops only this instance's callback.
        if (scanTimer != null) {
            scanTimer.cancel();
            scanTimer = null;
        }
        stopScanning();
    }

    @Override
    public void updateDataScan(@NonNull DeviceConfig scanConfig) {
        // Takes effect on the next batch parsed in onBatchScanResults; the scan is not restarted.
        this.scanConfig = scanConfig;
    }

    /**
     * There is no stopped check here, so this still runs after shutdownSend, which onDestroy calls
     * before stopDataScan.
     */
    private void stopScanning() {
        config.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BluetoothLeScannerCompat.getScanner().stopScan(scanCallback);
            }
        });
    }

    /**
     * Only onBatchScanResults passes results on; onScanResult just calls super.
     */
    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult scanResult) {
            super.onScanResult(callbackType, scanResult);
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            Log.e("Bun", "\u54cd\u5e94\u5931\u8d25\uff0c\u9519\u8bef\u7801\uff1a" + errorCode);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            for (int i = 0; i < results.size(); i++) {
                ScanResult result = results.get(i);
                // Results without a scan record are skipped.
                if (result.getScanRecord() != null) {
                    try {
                        // Every listener gets the device address and the raw hex for every record,
                        // before parsing and whatever the parse returns.
                        if (listeners.size() != 0) {
                            for (int s = 0; s < listeners.size(); s++) {
                                BlueExtListener listener = listeners.get(s);
                                listener.callbackDataNot(result.getDevice().getAddress(),
                                        packetBuilder.toHexString(result.getScanRecord().getBytes()));
                            }
                        }
                        // Parses with the current scanConfig; only a result other than the string
                        // "400" goes on to callbackData.
                        String calculateResult = DataParser.parse(scanConfig,
                                packetBuilder.toHexString(result.getScanRecord().getBytes()));
                        Log.i("Bun", "\u89e3\u6790\u7ed3\u679c1: " + calculateResult);
                        if (!calculateResult.equals("400")) {
                            // Example: rssi -78 gives about 3.162 from rssiToDistance, which goes
                            // to SignalUtil.round with 2 decimals, and the result is joined as
                            // rounded:-78:parsed.
                            String stringResult = SignalUtil.round(rssiToDistance(result.getRssi()), 2)
                                    + ":" + result.getRssi() + ":" + calculateResult;
                            if (listeners.size() != 0) {
                                for (int s = 0; s < listeners.size(); s++) {
                                    BlueExtListener listener = listeners.get(s);
                                    listener.callbackData(stringResult);
                                }
                            }
                            Log.i("Bun", "\u5faa\u73af\u5e7f\u64ad\u7ed3\u679c " + stringResult);
                        }
                    } catch (NullPointerException exception) {
                        Log.e("Bun", "\u54cd\u5e94\u51fa\u73b0\u7a7a\u5f02\u5e38");
                    } catch (Exception exception1) {
                        Log.e("Bun", "\u54cd\u5e94\u51fa\u73b0\u5f02\u5e38: " + exception1.getMessage());
                    }
                }
            }
        }
    };

    /**
     * RSSI 转 米
     */
    private double rssiToDistance(int rssi) {
        // Computes 10^((|rssi|-68)/20): -68 gives 1.0, -88 gives 10.0 and -58 gives about 0.316.
        // Because of abs, +78 and -78 give the same value. The exponent is narrowed to float
        // before Math.pow.
        rssi = Math.abs(rssi);
        return Math.pow(10, (float) ((rssi - 68) / 20.0));
    }

    /**
     * 初始化
     */
    @Override
    public void initBroad(Context context) {
        // Until this runs, stateReceiver gets no broadcasts; onDestroy unregisters what this
        // registers.
        advertiseHelper.registerReceiver(context);
    }

    @Override
    public int blueType() {
        // Returns 1 after a start and 0 after a stop or a timed end; it reflects what this class
        // last set, not the adapter's state.
        return sendType;
    }

    /**
     * 注销
     */
    @Override
    public void onDestroy(Context context) {
        // shutdownSend goes first so queued send runnables return. The scan ends next, and the
        // receiver is unregistered last, which needs an earlier initBroad.
        shutdownSend();
        stopDataScan();
        advertiseHelper.unregisterReceiver(context);
    }

    private void shutdownSend() {
        // Runs on the calling thread without posting, so the flag and the stop take effect ahead
        // of runnables still queued on the UI thread.
        stopped = true;
        if (sendTimer != null) {
            sendTimer.cancel();
            sendTimer = null;
        }
        if (stopTimer != null) {
            stopTimer.cancel();
            stopTimer = null;
        }
        if (BleCompatUtil.hasAdvertiser(leAdvertiser)) {
            BleCompatUtil.stopAdvertising(leAdvertiser, advertiseCallback);
        }
        Log.i("Bun", "\u84dd\u7259\u4fe1\u53f7\u6570\u636e\u4f20\u8f93\u7ed3\u675f");
        sendType = 0;

    }

    private boolean isBluetoothReady() {
        // Returns false when the device has no adapter (also logged) or Bluetooth is off; it does
        // not check the advertiser.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            Log.e("Bun", "\u84dd\u7259\u4e0d\u652f\u6301");
        }
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }
}
