/*
 * Base screen for controlling a device over BLE advertising, with voice control on top. A wake
 * word or a release on the touch area starts speech recognition, and the recognized text goes to
 * the subclass through handleRecognizedText. Every send path fills a frame in frameBuffer through
 * buildAdvertisement, optionally offsets and scrambles it, and publishes 21 bytes as manufacturer
 * data. Sync, connect and disconnect requests set connectState, listen for replies through
 * syncListener and arm timeouts. EventBus messages are routed to overridable hooks, and the two
 * static buffers are shared by every instance.
 */
package com.fenvomex.ruixin.view.base;

import android.bluetooth.le.AdvertiseData;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.github.florent37.viewanimator.AnimationListener;
import com.google.gson.Gson;
import com.fenvomex.ruixin.CoreActivity;
import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.home.HomeListPresenter;
import com.fenvomex.ruixin.event.RemoteCommand;
import com.fenvomex.ruixin.event.BytesHolder;
import com.fenvomex.ruixin.event.DeleteCurrentDeviceEvent;
import com.fenvomex.ruixin.event.RefreshStateEvent;
import com.fenvomex.ruixin.event.ConnectedEvent;
import com.fenvomex.ruixin.event.DisconnectedEvent;
import com.fenvomex.ruixin.event.IndexHolder;
import com.fenvomex.ruixin.event.PairedEvent;
import com.fenvomex.ruixin.event.UnpairedEvent;
import com.fenvomex.ruixin.event.IndexTimestamp;
import com.fenvomex.ruixin.base.OperationBaseBean;
import com.fenvomex.ruixin.bean.speech.InputData;
import com.fenvomex.ruixin.bean.speech.PartialData;
import com.fenvomex.ruixin.core.CoreApplication;
import com.fenvomex.ruixin.util.VoiceTouchFeedback;
import com.fenvomex.ruixin.util.CommandCounter;
import com.fenvomex.ruixin.util.WakeUpDetector;
import com.fenvomex.ruixin.util.CancellableDelayScheduler;
import com.fenvomex.ruixin.util.DelayScheduler;
import com.fenvomex.ruixin.util.DeviceStore;
import com.fenvomex.ruixin.util.BleAdvertiser;
import com.fenvomex.ruixin.util.SoundEffectPlayer;
import com.fenvomex.ruixin.util.ResendTimer;
import com.fenvomex.ruixin.view.dialog.LoadingNoTextFragment;
import com.fenvomex.ruixin.speech.SpeechManager;
import com.fenvomex.ruixin.weight.BaseSupportFragment;
import com.fenvomex.ruixin.weight.DpDialogFragment;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import es.dmoral.toasty.Toasty;
import www.linwg.org.lib.LCardView;

/**
 * 操作界面基类Fragment
 */
public abstract class BaseOperationFragment extends BaseSupportFragment {

    /**
     * Final 21-byte payload, copied from frameBuffer indices 12 to 32 at the end of
     * buildAdvertisement; in offset mode it is also used first as four-byte scratch for the inner
     * scramble.
     */
    public static volatile byte[] advertiseBuffer = new byte[21];

    /**
     * Working frame of 40 bytes; buildAdvertisement fills indices 12 to 32, scrambles indices 0 to
     * 32 and then zeroes them again, so each build starts from zeros. This matters because both
     * checksums are accumulated with += into indices 31 and 32.
     */
    public static volatile byte[] frameBuffer = {
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0
    };

    private LCardView voiceCard;
    private TextView voiceText;
    private LinearLayout voiceTouchArea;
    private EventManager speechManager;
    private EventListener recognizeListener;
    private EventListener wakeUpListener;
    private WakeUpDetector wakeUpDetector;
    private Timer syncTimer;
    private LoadingNoTextFragment loadingFragment;
    /**
     * Set only at the end of initData, so onResume does not call startWakeUp while wakeUpDetector
     * is still null.
     */
    private boolean initialized = false;

    /**
     * -1 means no slot chosen; checkStartTime sets it, and fillHeader and buildAdvertisement read
     * the slot's ext.get(0).i to choose plain mode (value 2) or offset mode.
     */
    public int currentSlot = -1;

    /**
     * Shift register for scramble; seedLfsr and stepLfsr use cells 0 to 6.
     */
    volatile byte[] lfsrState = new byte[8];

    /**
     * 1 while waiting for a sync or connect reply, -1 while waiting for a disconnect reply, 0
     * otherwise; syncListener uses it to choose which reply to act on.
     */
    public int connectState = 0;

    /**
     * Parses colon-separated replies; the first three fields must equal the clicked device's
     * address parts and the fourth field is a signed decimal byte. For example, the sync request
     * byte 0xEF reads back as "-17" and the disconnect byte 0x55 as "85".
     */
    private BleAdvertiser.DataListener syncListener = new BleAdvertiser.DataListener() {
        @Override
        public void onDataReceived(String data) {
            Log.i("界面同步数据", data);
            Log.i("connectState", connectState + "");
            if (!data.equals("")) {
                String[] temp = data.split(":");
                if (temp.length != 0) {
                    // Reply to a pending sync (state 1): shows the success toast, then does the
                    // same steps as the branch below. Both branches read fields 4 to 10, so a
                    // matching reply needs at least 11 fields, each a decimal value from -128 to
                    // 127 for Byte.parseByte.
                    if (connectState == 1
                            && Objects.equals(DeviceStore.getAddressParts(HomeListPresenter.lastClickedPosition)[0], temp[0])
                            && Objects.equals(DeviceStore.getAddressParts(HomeListPresenter.lastClickedPosition)[1], temp[1])
                            && Objects.equals(DeviceStore.getAddressParts(HomeListPresenter.lastClickedPosition)[2], temp[2])
                            && Objects.equals("-17", temp[3])) {
                        connectState = 0;
                        Toasty.success(CoreApplication.getInstance().getBaseContext(), getString(R.string.tongbuchenggong), Toast.LENGTH_SHORT, true).show();
                        // Cancelling the 3-second timer from startSync stops it from later
                        // reporting a timeout and posting UnpairedEvent after this success.
                        if (syncTimer != null) {
                            syncTimer.cancel();
                            syncTimer = null;
                        }
                        // Drops any pending DelayScheduler callback, such as the 2-second timeout
                        // scheduled by startConnect.
                        DelayScheduler.getInstance().cancelTimer();
                        DeviceStore.setConnected(HomeListPresenter.lastClickedPosition, true);
                        onConnected();
                        EventBus.getDefault().post(new PairedEvent());
                        Byte[] initData = new Byte[7];
                        initData[0] = Byte.parseByte(temp[4]);
                        initData[1] = Byte.parseByte(temp[5]);
                        initData[2] = Byte.parseByte(temp[6]);
                        initData[3] = Byte.parseByte(temp[7]);
                        initData[4] = Byte.parseByte(temp[8]);
                        initData[5] = Byte.parseByte(temp[9]);
                        initData[6] = Byte.parseByte(temp[10]);
                        Log.i("界面同步", "初始化");
                        // The seven values reach applySyncData through the BytesHolder subscriber
                        // at the end of this class.
                        EventBus.getDefault().post(new BytesHolder(initData));
                    }
                    else if (Objects.equals(DeviceStore.getAddressParts(HomeListPresenter.lastClickedPosition)[0], temp[0])
                            && Objects.equals(DeviceStore.getAddressParts(HomeListPresenter.lastClickedPosition)[1], temp[1])
                            && Objects.equals(DeviceStore.getAddressParts(HomeListPresenter.lastClickedPosition)[2], temp[2])
                            && Objects.equals("-17", temp[3])) {
                        connectState = 0;
                        if (syncTimer != null) {
                            syncTimer.cancel();
                            syncTimer = null;
                        }
                        DelayScheduler.getInstance().cancelTimer();
                        DeviceStore.setConnected(HomeListPresenter.lastClickedPosition, true);
                        onConnected();
                        EventBus.getDefault().post(new PairedEvent());
                        Byte[] initData = new Byte[7];
                        initData[0] = Byte.parseByte(temp[4]);
                        initData[1] = Byte.parseByte(temp[5]);
                        initData[2] = Byte.parseByte(temp[6]);
                        initData[3] = Byte.parseByte(temp[7]);
                        initData[4] = Byte.parseByte(temp[8]);
                        initData[5] = Byte.parseByte(temp[9]);
                        initData[6] = Byte.parseByte(temp[10]);
                        Log.i("界面同步", "初始化");
                        EventBus.getDefault().post(new BytesHolder(initData));
                    }
                    if (connectState == 0) {
                    }
                    // Disconnect confirmation: only while the long-press in showDisconnectDialog
                    // has set state -1, and the fourth field is "85", the decimal form of 0x55
                    // sent by that dialog.
                    if (connectState == -1
                            && temp[3].equals("85")) {
                        hideLoading();
                        connectState = 0;
                        Toasty.success(CoreApplication.getInstance().getBaseContext(), getString(R.string.duankaichenggong), Toast.LENGTH_SHORT, true).show();
                        DelayScheduler.getInstance().cancelTimer();
                        DeviceStore.setConnected(HomeListPresenter.lastClickedPosition, false);
                        onDisconnected();
                        EventBus.getDefault().post(new UnpairedEvent());
                        // Besides UnpairedEvent, DeleteCurrentDeviceEvent is posted, so a
                        // confirmed disconnect also leads to removal of the current device by its
                        // subscribers.
                        EventBus.getDefault().post(new DeleteCurrentDeviceEvent());
                    }
                }
            }
        }
    };

    @Override
    protected void initViews() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Recognition and the detector are stopped and released in onPause, so each resume after
        // initData needs a fresh start here.
        if (initialized) {
            try {
                startWakeUp();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.i("示例语音", "恢复");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Same shrink and fade as hideVoiceCard, but without restarting wake-up, because the
        // detector is released just below.
        com.github.florent37.viewanimator.ViewAnimator.animate(new View[]{voiceCard})
                .scale(1.0F, 0.8F)
                .alpha(1.0F, 0.0F)
                .duration(200L)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        voiceCard.setVisibility(View.GONE);
                    }
                })
                .start();
        speechManager.send("asr.stop", new Gson().toJson(new InputData()), null, 0, 0);
        wakeUpDetector.stop();
        wakeUpDetector.release();
        Log.i("示例语音", "暂停");
    }

    @Override
    protected void initData() {
        voiceCard = (LCardView) rootView.findViewById(R.id.yuYinLin);
        voiceText = (TextView) rootView.findViewById(R.id.yuYinText);
        voiceTouchArea = (LinearLayout) rootView.findViewById(R.id.yuYinTouch);

        // One recognition manager per view; its listener drives the voice card through the ready,
        // partial and finish events.
        speechManager = EventManagerFactory.create(getContext(), "asr");
        recognizeListener = new EventListener() {
            @Override
            public void onEvent(String name, String params, byte[] data, int offset, int length) {
                switch (name) {
                    case "asr.ready":
                        showVoiceCard();
                        voiceText.setText(getString(R.string.rui_1));
                        break;
                    // Each partial result overwrites the text, so the card ends up showing the
                    // last entry of the list.
                    case "asr.partial":
                        Gson gson = new Gson();
                        final PartialData partialData = gson.fromJson(params, PartialData.class);
                        for (int i = 0; i < partialData.getResults_recognition().size(); i++) {
                            voiceText.setText("" + partialData.getResults_recognition().get(i));
                        }
                        break;
                    case "asr.finish":
                        // Waits 1000 ms after recognition ends and then reads the text back from
                        // voiceText. That text is the last partial result, or the rui_1 prompt if
                        // no partial result arrived.
                        DelayScheduler.getInstance().schedule(activity, new DelayScheduler.DelayedCallback() {
                            @Override
                            public void onDelayed() {
                                try {
                                    // A false return means the subclass did not act on the text,
                                    // so the fallback message rui_2 is shown and spoken.
                                    if (!handleRecognizedText(voiceText.getText().toString(), voiceText)) {
                                        voiceText.setText(getString(R.string.rui_2));
                                        SpeechManager.speak(getString(R.string.rui_2));
                                    }
                                    // The card is hidden 2000 ms after handling; hideVoiceCard
                                    // also restarts wake-word detection.
                                    CancellableDelayScheduler.getInstance().schedule(getActivity(), new CancellableDelayScheduler.DelayedCallback() {
                                        @Override
                                        public void onDelayed() {
                                            try {
                                                hideVoiceCard();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, 2000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 1000);
                        break;
                    case "wp.error":
                        Log.i("错误", "" + params);
                        break;
                }
            }
        };
        speechManager.registerListener(recognizeListener);

        // Detector events: on a detected wake word it starts recognition and stops the detector so
        // it cannot fire again while listening.
        wakeUpListener = new EventListener() {
            @Override
            public void onEvent(String name, String params, byte[] data, int offset, int length) {
                switch (name) {
                    case "wp.data":
                        speechManager.send("asr.start", new Gson().toJson(new InputData()), null, 0, 0);
                        voiceCard.setVisibility(View.VISIBLE);
                        voiceText.setText(getString(R.string.rui_1));
                        SoundEffectPlayer.getInstance().play(getContext());
                        wakeUpDetector.stop();
                        break;
                    case "wp.start":
                        break;
                    case "wp.stop":
                        break;
                    case "wp.error":
                        Log.i("错误", "" + params);
                        break;
                }
            }
        };
        wakeUpDetector = new WakeUpDetector(getContext(), wakeUpListener);
        startWakeUp();

        // Pressing does nothing; releasing starts recognition the same way a wake word does, but
        // with the rui_3 prompt.
        voiceTouchArea.setLongClickable(true);
        voiceTouchArea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return VoiceTouchFeedback.create().onTouch(voiceTouchArea, event,
                        new VoiceTouchFeedback.PressCallback() {
                            @Override
                            public void onPress() {

                            }
                        }, new VoiceTouchFeedback.ReleaseCallback() {
                            @Override
                            public void onRelease() {
                                speechManager.send("asr.start", new Gson().toJson(new InputData()), null, 0, 0);
                                voiceCard.setVisibility(View.VISIBLE);
                                voiceText.setText(getString(R.string.rui_3));
                                SoundEffectPlayer.getInstance().play(getContext());
                                wakeUpDetector.stop();
                            }
                        });
            }
        });

        initialized = true;
    }

    /**
     * Scale is set to 0 before the 200 ms grow-and-fade-in animation runs from 0.8 to 1 scale and
     * 0 to 1 alpha.
     */
    private void showVoiceCard() {
        voiceCard.setVisibility(View.VISIBLE);
        voiceCard.setScaleX(0.0F);
        voiceCard.setScaleY(0.0F);
        com.github.florent37.viewanimator.ViewAnimator.animate(new View[]{voiceCard})
                .scale(0.8F, 1.0F)
                .alpha(0.0F, 1.0F)
                .duration(200L)
                .start();
    }

    private void hideVoiceCard() {
        com.github.florent37.viewanimator.ViewAnimator.animate(new View[]{voiceCard})
                .scale(1.0F, 0.8F)
                .alpha(1.0F, 0.0F)
                .duration(200L)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        voiceCard.setVisibility(View.GONE);
                    }
                })
                .start();
        // Wake-up restarts at once, not when the 200 ms animation ends.
        startWakeUp();
    }

    /**
     * Starts the detector with the keyword model file from the app assets.
     */
    private void startWakeUp() {
        Map<String, Object> params = new HashMap<>();
        params.put("kws-file", "assets:///WakeUp.bin");
        wakeUpDetector.start(params);
    }

    /**
     * Undoes what initData and the sync paths registered: the reply listener, the resend timer,
     * recognition and the detector.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BleAdvertiser.getInstance().removeListener(syncListener);
        ResendTimer.getInstance().stop();
        speechManager.send("asr.cancel", null, null, 0, 0);
        speechManager.unregisterListener(recognizeListener);
        wakeUpDetector.release();
    }

    /**
     * Receives the recognized text and the card's TextView; returning false makes the caller show
     * and speak the fallback message.
     */
    protected abstract boolean handleRecognizedText(String text, TextView textView);

    /**
     * Receives the seven signed bytes parsed from fields 4 to 10 of a matching sync reply.
     */
    protected abstract void applySyncData(Byte[] data);


    /**
     * Parses the stored colon-separated MAC as hex pairs into localMacAddress. For example, "C3"
     * becomes 195 and is stored as the byte -61. If nothing is stored, the array keeps its
     * previous contents.
     */
    private void loadLocalMacAddress() {
        String savedMac = DeviceStore.getInstance().UUidMac;
        if (savedMac != null) {
            String[] macParts = savedMac.split(":");
            for (int i = 0; i < macParts.length; i++) {
                OperationBaseBean.localMacAddress[i] = (byte) Integer.parseInt(macParts[i], 16);
            }
        }
        Log.i("", "");
    }

    /**
     * Cell 0 is always 1, and cell i gets bit (6 - i) of the seed, so only seed bits 5 to 0
     * matter. For example, 0x25 (binary 100101) gives cells [1,1,0,0,1,0,1].
     */
    private void seedLfsr(byte seed) {
        lfsrState[0] = 1;
        for (byte i = 1; i < 7; i++) {
            lfsrState[i] = (byte) ((seed >> (6 - i)) & 1);
        }
    }

    /**
     * Returns the old cell 6 as the output bit. It then moves cells 0 to 3 one step, moves cell 6
     * into cell 0, and puts cell3 XOR cell6 into cell 4. From [1,1,0,0,1,0,1] the output is 1, the
     * feedback is 0^1=1, and the new state is [1,1,1,0,1,1,0].
     */
    private byte stepLfsr() {
        byte feedback = (byte) (lfsrState[3] ^ lfsrState[6]);
        lfsrState[3] = lfsrState[2];
        lfsrState[2] = lfsrState[1];
        lfsrState[1] = lfsrState[0];
        lfsrState[0] = lfsrState[6];
        lfsrState[6] = lfsrState[5];
        lfsrState[5] = lfsrState[4];
        lfsrState[4] = feedback;
        return lfsrState[0];
    }

    /**
     * Processes the first length bytes in place, least significant bit first, XORing each bit with
     * the next register output, so each byte uses eight steps. Each shifted bit lands in its own
     * position, so += acts as OR. Running it again with the same seed restores the data, because
     * the key bits do not depend on the data.
     */
    private void scramble(byte[] data, byte length) {
        for (byte idx = 0; idx < length; idx++) {
            byte result = 0;
            for (byte bitIdx = 0; bitIdx < 8; bitIdx++) {
                result += (byte) ((((data[idx] >> bitIdx) & 1) ^ stepLfsr()) << bitIdx);
            }
            data[idx] = result;
        }
    }

    /**
     * Mirrors the bit order, for example 0x01 becomes 0x80 and 0x0C becomes 0x30. Only the lowest
     * bit is read on each of the eight passes, so the sign fill from >>= on a negative byte does
     * not change the result.
     */
    private byte reverseBits(byte value) {
        byte reversed = 0;
        for (byte idx = 0; idx < 8; idx++) {
            reversed <<= 1;
            if ((value & 1) != 0) {
                reversed |= 1;
            }
            value >>= 1;
        }
        return reversed;
    }

    /**
     * Writes frame bytes 12 to 25: the bit-reversed headMark (entries 3 to 6 in reverse order),
     * the fixed 0xCF, a mode byte, and MAC bytes 0, 2 and 4. It then writes the device id parsed
     * as decimal and cut to a byte (for example "300" becomes 44), and the device type.
     */
    private void fillHeader() {
        frameBuffer[12] = reverseBits(OperationBaseBean.headMark[0]);
        frameBuffer[13] = reverseBits(OperationBaseBean.headMark[1]);
        frameBuffer[14] = reverseBits(OperationBaseBean.headMark[2]);
        frameBuffer[15] = reverseBits(OperationBaseBean.headMark[6]);
        frameBuffer[16] = reverseBits(OperationBaseBean.headMark[5]);
        frameBuffer[17] = reverseBits(OperationBaseBean.headMark[4]);
        frameBuffer[18] = reverseBits(OperationBaseBean.headMark[3]);

        frameBuffer[19] = (byte) 0xCF;
        // 0x0D marks plain mode (the slot's ext.get(0).i is 2) and matches the branch chosen in
        // buildAdvertisement; with no slot (-1) the mode byte is 0x0C.
        if (currentSlot == -1 || DeviceStore.getItem(currentSlot).ext.get(0).i != 2) {
            frameBuffer[20] = 0x0C;
        } else {
            frameBuffer[20] = 0x0D;
        }
        loadLocalMacAddress();
        frameBuffer[21] = OperationBaseBean.localMacAddress[0];
        frameBuffer[22] = OperationBaseBean.localMacAddress[2];
        frameBuffer[23] = OperationBaseBean.localMacAddress[4];
        int zoneId;
        try {
            zoneId = Integer.parseInt(DeviceStore.getItem(HomeListPresenter.lastClickedPosition).id, 10);
        } catch (Exception e) {
            // On a failed id or type lookup the method returns early, and bytes 24 and 25 keep the
            // zero left by the previous clear, so the frame is still built and sent.
            return;
        }
        frameBuffer[24] = (byte) zoneId;

        int nodeType;
        try {
            nodeType = DeviceStore.getItem(HomeListPresenter.lastClickedPosition).type;
        } catch (Exception e) {
            return;
        }
        frameBuffer[25] = (byte) nodeType;
    }

    /**
     * Needs params to have at least four entries. It lays out command and parameters at 26 to 30,
     * adds a check byte and a key byte at 31 and 32, scrambles indices 0 to 32, and publishes
     * indices 12 to 32.
     */
    private void buildAdvertisement(byte frameId, byte[] params) {
        fillHeader();
        frameBuffer[26] = frameId;
        frameBuffer[27] = params[0];
        frameBuffer[28] = params[1];
        frameBuffer[29] = params[2];
        frameBuffer[30] = params[3];

        // Plain mode: byte 31 is 0x01 and byte 32 is the wrapping sum of bytes 21 to 31, including
        // that 0x01. For example, a sum of 0x110 is stored as 0x10.
        if (currentSlot != -1 && DeviceStore.getItem(currentSlot).ext.get(0).i == 2) {
            Log.i("通信", "不加密");
            frameBuffer[31] = 0x01;
            for (int idx = 21; idx < 32; idx++) {
                frameBuffer[32] += frameBuffer[idx];
            }
        } else {
            // Offset mode: byte 32 is a key taken from the low 7 bits of randNumber, with 0x25,
            // 0x26 and 0x27 swapped for other values. For example, 0xA5 masks to 0x25 and becomes
            // 0x1B, so the key never equals the outer seed 0x25.
            frameBuffer[32] = CoreActivity.randNumber;
            frameBuffer[32] &= (byte) 0x7F;
            if (frameBuffer[32] == 0x25) {
                frameBuffer[32] = 0x1B;
            } else if (frameBuffer[32] == 0x26) {
                frameBuffer[32] = 0x30;
            } else if (frameBuffer[32] == 0x27) {
                frameBuffer[32] = 0x3B;
            }
            // The check byte covers bytes 21 to 30 before the key is added; the key is then added
            // to bytes 21 to 31, wrapping at 256.
            for (int idx = 21; idx < 31; idx++) {
                frameBuffer[31] += frameBuffer[idx];
            }
            Log.i("通信", "加密");
            frameBuffer[21] += frameBuffer[32];
            frameBuffer[22] += frameBuffer[32];
            frameBuffer[23] += frameBuffer[32];
            frameBuffer[24] += frameBuffer[32];
            frameBuffer[25] += frameBuffer[32];
            frameBuffer[26] += frameBuffer[32];
            frameBuffer[27] += frameBuffer[32];
            frameBuffer[28] += frameBuffer[32];
            frameBuffer[29] += frameBuffer[32];
            frameBuffer[30] += frameBuffer[32];
            frameBuffer[31] += frameBuffer[32];
            // Bytes 22, 24, 26 and 27 are copied out, scrambled with a register seeded from the
            // key, and written back; advertiseBuffer is only scratch at this point and is
            // overwritten below.
            advertiseBuffer[0] = frameBuffer[22];
            advertiseBuffer[1] = frameBuffer[24];
            advertiseBuffer[2] = frameBuffer[26];
            advertiseBuffer[3] = frameBuffer[27];
            seedLfsr(frameBuffer[32]);
            scramble(advertiseBuffer, (byte) 4);
            frameBuffer[22] = advertiseBuffer[0];
            frameBuffer[24] = advertiseBuffer[1];
            frameBuffer[26] = advertiseBuffer[2];
            frameBuffer[27] = advertiseBuffer[3];
        }
        Log.i("LOXG 处理后数据", bytesToHex(frameBuffer));
        // Every frame gets this outer scramble with the fixed seed 0x25 across indices 0 to 32.
        // The twelve leading zero bytes therefore move the register 96 steps before byte 12 is
        // reached, and they are then dropped when bytes 12 to 32 are copied.
        seedLfsr((byte) 0x25);
        scramble(frameBuffer, (byte) 33);
        for (byte idx = 0; idx < 21; idx++) {
            advertiseBuffer[idx] = frameBuffer[idx + 12];
        }
        // The clear is needed because the next build adds into bytes 31 and 32 instead of
        // assigning them.
        for (byte idx = 0; idx < 33; idx++) {
            frameBuffer[idx] = 0;
        }
        Log.i("LOXG 最终发送", bytesToHex(advertiseBuffer));
        // Only prepares the payload in BleAdvertiser; the caller then starts, restarts or times
        // the broadcast.
        BleAdvertiser.advertiseData = new AdvertiseData.Builder().addManufacturerData(0xfff0, advertiseBuffer).build();
    }

    /**
     * Two lowercase hex digits per byte, for example -1 becomes "ff" and 10 becomes "0a"; used
     * only for logging here.
     */
    public static String bytesToHex(byte[] data) {
        StringBuilder hexString = new StringBuilder("");
        for (int i = 0; i < data.length; i++) {
            String hex = Integer.toHexString(data[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            hexString.append(hex);
        }
        return hexString.toString().trim();
    }

    /**
     * Stamps the rolling counter into data[3] unless the frame is exempt. Exempt frames are those
     * whose data[0] is 0x5A, 0x55, 0x6A or 0x7A (the connect and disconnect frames keep an address
     * part there), and certain command codes. Type-0 devices exempt commands 1, 2, 9, 10 and 0x10
     * to 0x12; other types exempt only 1 and 2. It then restarts advertising.
     */
    protected void sendCommand(byte command, byte[] data) {
        if ((byte) DeviceStore.getItem(HomeListPresenter.lastClickedPosition).type == 0) {
            if (data[0] == 0x5A || data[0] == 0x55 || command == 1 || command == 2 || command == 9 || command == 10 || command == 0x10 || command == 0x11 || command == 0x12 || data[0] == 0x6A || data[0] == 0x7a) {

            } else {
                data[3] = (byte) CommandCounter.getInstance().getCounter();
            }
        } else {
            if (data[0] == 0x5A || data[0] == 0x55 || command == 0x01 || command == 0x02 || data[0] == 0x6A || data[0] == 0x7a) {

            } else {
                data[3] = (byte) CommandCounter.getInstance().getCounter();
            }
        }
        buildAdvertisement(command, data);
        BleAdvertiser.getInstance().restartAdvertising();
    }

    /**
     * Same counter rule as sendCommand, with 0xEF also exempt, so the sync request keeps its third
     * address part in data[3]; the frame is then advertised continuously.
     */
    protected void sendCommandAsync(byte command, byte[] data) {
        if ((byte) DeviceStore.getItem(HomeListPresenter.lastClickedPosition).type == 0) {
            if (data[0] == 0x5A || data[0] == 0x55 || command == 1 || command == 2 || command == 9 || command == 10 || command == 0x10 || command == 0x11 || command == 0x12 || data[0] == 0x6A || data[0] == 0x7a || data[0] == (byte) 0xEF) {

            } else {
                data[3] = (byte) CommandCounter.getInstance().getCounter();
            }
        } else {
            if (data[0] == 0x5A || data[0] == 0x55 || command == 0x01 || command == 0x02 || data[0] == 0x6A || data[0] == 0x7a || data[0] == (byte) 0xEF) {

            } else {
                data[3] = (byte) CommandCounter.getInstance().getCounter();
            }
        }
        buildAdvertisement(command, data);
        BleAdvertiser.getInstance().startContinuous();
    }

    public void stopAdvertising() {
        BleAdvertiser.getInstance().finishSend();
    }

    private void onConnected() {

    }

    private void onDisconnected() {

    }

    /**
     * Scanning starts even when the device is not marked connected; the rest runs only when it is.
     * It sends 0xEF plus the three address parts, sets state 1, and arms a 3-second timeout. That
     * timeout runs on a Timer thread, so it posts to the UI thread before touching the dialog or
     * showing toasts.
     */
    protected void startSync() {
        BleAdvertiser.getInstance().startScan();
        if (DeviceStore.isConnected(HomeListPresenter.lastClickedPosition)) {
            loadingFragment = new LoadingNoTextFragment();
            loadingFragment.showDialog(getFragmentManager());
            OperationBaseBean.PWMData[0] = (byte) 0xEF;
            // Address parts must be decimal strings from -128 to 127, or Byte.parseByte throws.
            OperationBaseBean.PWMData[1] = Byte.parseByte(DeviceStore.getAddressParts(HomeListPresenter.lastClickedPosition)[0]);
            OperationBaseBean.PWMData[2] = Byte.parseByte(DeviceStore.getAddressParts(HomeListPresenter.lastClickedPosition)[1]);
            OperationBaseBean.PWMData[3] = Byte.parseByte(DeviceStore.getAddressParts(HomeListPresenter.lastClickedPosition)[2]);
            sendCommandAsync(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
            connectState = 1;
            // Any earlier timer is cancelled first, so a repeated sync leaves only one timeout
            // pending.
            if (syncTimer != null) {
                syncTimer.cancel();
                syncTimer = null;
            }
            syncTimer = new Timer();
            syncTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                BleAdvertiser.getInstance().stopAdvertising();
                                loadingFragment.dismissOnce();
                                Toasty.error(CoreApplication.getInstance().getBaseContext(), getString(R.string.tongbuchaoshi), Toast.LENGTH_SHORT, true).show();
                                connectState = 0;
                                onDisconnected();
                                EventBus.getDefault().post(new UnpairedEvent());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }, 3000L);
            // The listener is added after the request is sent; syncListener cancels the timer on a
            // matching "-17" reply.
            BleAdvertiser.getInstance().addListener(syncListener);
        }
    }

    /**
     * Sends the connect frame (0x5A plus the address parts), then calls finishSend straight after
     * the continuous send starts. A 2-second DelayScheduler timeout clears the stored connected
     * flag, unless syncListener cancels it first on a matching reply.
     */
    protected void startConnect() {
        connectState = 1;
        OperationBaseBean.PWMData[0] = 0x5A;
        OperationBaseBean.PWMData[1] = Byte.parseByte(DeviceStore.getAddressParts(HomeListPresenter.lastClickedPosition)[0]);
        OperationBaseBean.PWMData[2] = Byte.parseByte(DeviceStore.getAddressParts(HomeListPresenter.lastClickedPosition)[1]);
        OperationBaseBean.PWMData[3] = Byte.parseByte(DeviceStore.getAddressParts(HomeListPresenter.lastClickedPosition)[2]);
        sendCommandAsync(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        stopAdvertising();
        DelayScheduler.getInstance().schedule(activity, new DelayScheduler.DelayedCallback() {
            @Override
            public void onDelayed() {
                try {
                    Toasty.error(activity, getString(R.string.lianjiechaoshi), Toast.LENGTH_SHORT, true).show();
                    connectState = 0;
                    DeviceStore.setConnected(HomeListPresenter.lastClickedPosition, false);
                    onDisconnected();
                    EventBus.getDefault().post(new UnpairedEvent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 2000);
    }

    /**
     * Builds the frame without counter stamping and hands it to BleAdvertiser for a 500 ms timed
     * send.
     */
    protected void sendCommandDelayed(byte command, byte[] data, int flag) {
        buildAdvertisement(command, data);
        BleAdvertiser.getInstance().sendTimed(500);
    }

    /**
     * Builds the frame without counter stamping and resumes continuous advertising.
     */
    protected void sendCommandOnce(byte command, byte[] data) {
        buildAdvertisement(command, data);
        BleAdvertiser.getInstance().resumeContinuous();
    }

    protected void stopSend() {
        stopAdvertising();
    }

    /**
     * On the confirm button, a tap sends the 0x55 disconnect frame. A long press instead registers
     * the reply listener, shows loading, sets state -1 so that an "85" reply is accepted, and arms
     * a 5-second timeout that hides loading and stops advertising.
     */
    protected void showDisconnectDialog() {
        DpDialogFragment.newInstance()
                .setMessage(getString(R.string.duankaidangqianlianjie))
                .addButton(getContext(), getString(R.string.tab_title_setting_dialog_confirm), new DpDialogFragment.DialogButtonCallback() {
                    @Override
                    public void onTap() {
                        OperationBaseBean.PWMData[0] = 0x55;
                        OperationBaseBean.PWMData[1] = Byte.parseByte(DeviceStore.getAddressParts(HomeListPresenter.lastClickedPosition)[0]);
                        OperationBaseBean.PWMData[2] = Byte.parseByte(DeviceStore.getAddressParts(HomeListPresenter.lastClickedPosition)[1]);
                        OperationBaseBean.PWMData[3] = Byte.parseByte(DeviceStore.getAddressParts(HomeListPresenter.lastClickedPosition)[2]);
                        sendCommandAsync(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);

                    }

                    @Override
                    public void onLongPress() {
                        BleAdvertiser.getInstance().addListener(syncListener);
                        showLoading(getString(R.string.zhengzaiduankaizhongqingxiaodengpianke));
                        connectState = -1;
                        DelayScheduler.getInstance().schedule(activity, new DelayScheduler.DelayedCallback() {
                            @Override
                            public void onDelayed() {
                                hideLoading();
                                BleAdvertiser.getInstance().stopAdvertising();
                                Toasty.error(getActivity(), getString(R.string.duankaichaoshi), Toast.LENGTH_SHORT, true).show();
                            }
                        }, 5000);
                    }
                })
                .addButton(getContext(), getString(R.string.tab_title_setting_dialog_cancel), new DpDialogFragment.DialogButtonCallback() {
                    @Override
                    public void onTap() {
                    }

                    @Override
                    public void onLongPress() {
                    }
                })
                .showDpDialog(getChildFragmentManager());
    }

    /**
     * Records the slot, which decides plain or offset framing in later builds. The hook runs only
     * when the stored time is nonzero and later than now in epoch milliseconds.
     */
    protected void checkStartTime(int currentSlot) {
        this.currentSlot = currentSlot;
        long startTime = DeviceStore.getItem(currentSlot).time;
        if (startTime != 0 && startTime > System.currentTimeMillis()) {
            onStartTimeReached(currentSlot);
        }
    }

    /**
     * Same check on the slot's yuyuetime; unlike checkStartTime it does not change currentSlot.
     */
    protected void checkReservation(int currentSlot) {
        long reservation = DeviceStore.getItem(currentSlot).yuyuetime;
        if (reservation != 0 && reservation > System.currentTimeMillis()) {
            onReservationReached(currentSlot);
        }
    }

    /**
     * Empty by default; subclasses override it. It is also reached through the IndexTimestamp
     * subscriber.
     */
    protected void onStartTimeReached(int index) {
    }

    /**
     * Empty by default; also reached through the IndexHolder subscriber.
     */
    protected void onReservationReached(int index) {
    }

    /**
     * Redraws the screen from the store.
     */
    protected void refreshState() {
    }

    /**
     * Subclass cleanup hook, called from onDestroy before advertising and the resend timer are
     * stopped.
     */
    public void release() {
    }

    protected void onReady() {
    }

    /**
     * Advertising is stopped here as well as in the sync and timeout paths, so leaving the screen
     * ends any continuous broadcast.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
        BleAdvertiser.getInstance().stopAdvertising();
        ResendTimer.getInstance().stop();
    }

    /**
     * EventBus delivers each subscriber below on the main thread, so the hooks may touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IndexTimestamp event) {
        onStartTimeReached(event.getIndex());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IndexHolder event) {
        onReservationReached(event.getIndex());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshStateEvent event) {
        refreshState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConnectedEvent event) {
        onConnected();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DisconnectedEvent event) {
        onDisconnected();
    }

    /**
     * 0xEE is not in the exempt list of sendCommandAsync, so data[3] is overwritten with the next
     * counter value before sending.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RemoteCommand event) {
        OperationBaseBean.PWMData[0] = (byte) 0xee;
        OperationBaseBean.PWMData[1] = 0;
        OperationBaseBean.PWMData[2] = 0;
        sendCommandAsync(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BytesHolder event) {
        // Pairing posts this too, on a screen whose sync never showed the spinner.
        if (loadingFragment != null) {
            loadingFragment.dismissOnce();
        }
        // Stops the continuous broadcast of the sync request before the subclass applies the
        // synced values.
        BleAdvertiser.getInstance().stopAdvertising();
        applySyncData(event.bytes);
    }
}
