/*
 * Keeps one controller that builds 14-byte command frames for a light, stamps each with a sequence
 * byte and a counter, scrambles it and passes it to BluetoothHelper.start. init must run before
 * getInstance is used, because it creates the instance, sets the sender and derives both keys from
 * the stored item's id. Each command method sets the brightness, colour temperature and level
 * fields, builds a frame with PacketCodec.buildFrame, writes key bytes in prepareFrame and calls
 * send. A Timer and the controller's Handler share state: after a second the timer posts message
 * 104 to stop sending, and message 105 carries a deferred brightness value.
 */
package com.fenvomex.ruixin.bluetooth;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fenvomex.ruixin.util.DeviceStore;

import java.util.Timer;
import java.util.TimerTask;

public class LightController {
    private static LightController instance;
    private BluetoothHelper sender;
    /**
     * Wraps from 127 to -128 as a byte; send writes it into frame byte 6.
     */
    private byte sequence = 0;

    private byte[] frame = PacketCodec.zeroBlock;
    /**
     * Three-byte counter kept across sends; each send advances it by one and copies it into frame
     * bytes 11 to 13.
     */
    private byte[] sequenceBytes = {0, 0, 0};
    /**
     * Fractions that levelBytes scales to 0..255; commands change some of them, and later frames
     * reuse the rest.
     */
    private float level = 1.0f;
    private float brightness = 1.0f;
    private float colorTemp = 1.0f;

    /**
     * Both keys come from the same device id in init, so their second bytes match and adjustKey
     * always sets that byte's low bit in the bind frame.
     */
    private byte[] key1;
    private byte[] key2;

    private Timer timer;
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The send timer has fired: stop the sender and drop the timer.
                case 104:

                    cancelPending();
                    break;
                // A deferred brightness: clearing lastSendTime makes setBrightness send arg1 at
                // once instead of deferring it again.
                case 105:
                    lastSendTime = 0;
                    setBrightness(msg.arg1);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Reuses an existing instance but always replaces its sender and keys, so a later call for
     * another item retargets the same controller.
     */
    public static void init(Context context, int itemId) {
        if (instance == null) {
            instance = new LightController();
        }
        instance.sender = BluetoothHelper.getInstance();
        // The item id needs at least three characters, because keyFromId takes its last three.
        String deviceId = DeviceStore.getItemById(itemId).id;
        instance.key1 = PacketCodec.keyFromId(deviceId);
        instance.key2 = PacketCodec.keyFromId(deviceId);
    }

    public static LightController getInstance() {
        return instance;
    }

    private byte nextSequence() {
        this.sequence++;
        return this.sequence;
    }

    /**
     * Writes into the array passed in: bytes 1 and 2 get key1, and for op 40 bytes 1 and 2 get the
     * adjusted key while bytes 3 and 4 get key2.
     */
    public void prepareFrame(byte[] state) {
        this.frame = state;
        this.frame[1] = this.key1[0];
        this.frame[2] = this.key1[1];
        if (state[0] == 40) {
            this.frame[1] = PacketCodec.adjustKey(this.key1, this.key2)[0];
            this.frame[2] = PacketCodec.adjustKey(this.key1, this.key2)[1];
            this.frame[3] = this.key2[0];
            this.frame[4] = this.key2[1];
        }
    }

    public void send() {

        // The sequence byte and the counter must be written before scramble, which reads and
        // rewrites bytes 8 to 13, the counter at 11 to 13 included.
        this.frame = PacketCodec.setByteAt(this.frame, 6, this.nextSequence());

        this.frame = PacketCodec.copyInto(this.frame, 11, PacketCodec.increment(this.sequenceBytes, 1));

        this.frame = PacketCodec.scramble(this.frame);

        String hexString = HexFormatter.joinHex(this.frame, ":");
        Log.i("", "" + this.frame.length + "" + hexString);

        this.sender.stop();
        this.sender.start(
                PacketCodec.emptyBytes,
                this.frame,
                0);
        // Cancelling the previous timer keeps its stop message from cutting the new frame short,
        // so each send gets a full second.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // stop sending again after one second
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(104);
            }
        }, 1000);
    }

    public void cancelPending() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        this.sender.stop();
    }

    public void bind() {
        // Op 40 takes the key branch of prepareFrame; the six zero bytes from hexToBytes form the
        // tail.
        prepareFrame(PacketCodec.buildFrame((byte) 40, new byte[2], new byte[]{}, ByteUtils.hexToBytes("000000000000")));
        send();
    }

    public void sendDefault() {

        // Sends the shared defaultPayload array itself, so send writes the sequence, counter and
        // scrambled bytes into it, and later calls see them.
        this.frame = PacketCodec.defaultPayload;
        send();
    }

    public void powerOff() {
        prepareFrame(PacketCodec.buildFrame((byte) 16, new byte[2], new byte[]{}, new byte[]{}));
        send();
    }

    public void powerOn() {
        prepareFrame(PacketCodec.buildFrame((byte) 17, new byte[2], new byte[]{}, new byte[]{}));
        send();
    }

    /**
     * Cool, neutral and warm white differ only in colorTemp (0, 0.5, 1) with level 1, and
     * brightness keeps its last value; cool white gives level bytes {b, 0, 255}.
     */
    public void setCoolWhite() {

        colorTemp = 0.0f;
        level = 1.0f;
        prepareFrame(
                PacketCodec.buildFrame(
                        (byte) 33,
                        new byte[2],
                        levelBytes(),
                        new byte[]{}));
        send();
    }

    public void setNeutralWhite() {

        colorTemp = 0.5f;
        level = 1.0f;
        prepareFrame(
                PacketCodec.buildFrame(
                        (byte) 33,
                        new byte[2],
                        levelBytes(),
                        new byte[]{}));
        send();
    }

    public void setWarmWhite() {

        colorTemp = 1.0f;
        level = 1.0f;
        prepareFrame(
                PacketCodec.buildFrame(
                        (byte) 33,
                        new byte[2],
                        levelBytes(),
                        new byte[]{}));
        send();
    }

    /**
     * Level 0.5 gives a third level byte of 127, since 127.5 is truncated.
     */
    public void setLevelHalf() {

        colorTemp = 1.0f;
        level = 0.5f;
        prepareFrame(
                PacketCodec.buildFrame(
                        (byte) 33,
                        new byte[2],
                        levelBytes(),
                        new byte[]{}));
        send();
    }

    public void setLevelOff() {

        colorTemp = 1.0f;
        level = 0.0f;
        prepareFrame(
                PacketCodec.buildFrame(
                        (byte) 33,
                        new byte[2],
                        levelBytes(),
                        new byte[]{}));
        send();
    }

    /**
     * Brightness 0.25 gives a first level byte of 63 (0.25 × 255 = 63.75, truncated).
     */
    public void setBrightnessMin() {

        brightness = 0.25f;
        colorTemp = 1.0f;
        level = 1.0f;
        prepareFrame(
                PacketCodec.buildFrame(
                        (byte) 35, new byte[2], levelBytes(), new byte[]{}));
        send();
    }

    public void setSwitch(boolean open) {

        prepareFrame(
                PacketCodec.buildFrame(
                        open ? (byte) 30 : (byte) 31, new byte[2], new byte[]{}, new byte[]{}));
        send();
    }

    /**
     * Types 0 to 5 put 0xFF into one or two of the three mode bytes; type 6 and any other value
     * send all zeros.
     */
    public void setMode(int type) {
        byte[] buff = new byte[]{0, 0, 0};
        switch (type) {
            case 0:
                buff = new byte[]{-1, 0, 0};
                break;
            case 1:
                buff = new byte[]{0, -1, 0};
                break;
            case 2:
                buff = new byte[]{0, 0, -1};
                break;
            case 3:
                buff = new byte[]{-1, -1, 0};
                break;
            case 4:
                buff = new byte[]{-1, 0, -1};
                break;
            case 5:
                buff = new byte[]{0, -1, -1};
                break;
            case 6:
                buff = new byte[]{0, 0, 0};
                break;
            default:
                break;
        }
        prepareFrame(
                PacketCodec.buildFrame(
                        (byte) 34,
                        new byte[2],
                        buff,
                        new byte[]{}));
        send();
    }

    public void setBrightness(int bri) {
        // Rounds down to a tenth: bri 87 gives 8.7, then 8, then 0.8; bri 0 to 29 falls below 0.25
        // and is raised to 0.25.
        brightness = (float) ((int) (bri / 10.0) / 10.0);
        if (brightness < 0.25f) {
            brightness = 0.25f;
        }

        prepareFrame(
                PacketCodec.buildFrame(
                        (byte) 33, new byte[2], levelBytes(), new byte[]{}));
        // send at most once every 250 ms; the last level of a quick drag goes out when they are over
        handler.removeMessages(105);
        if (lastSendTime == 0 || System.currentTimeMillis() - lastSendTime > 250) {
            send();
            lastSendTime = System.currentTimeMillis();
        } else {
            // The frame built above is not sent here; case 105 rebuilds it from bri when the delay
            // ends.
            handler.sendMessageDelayed(handler.obtainMessage(105, bri, 0), 250);
        }
    }

    /**
     * Zero means nothing sent yet; only setBrightness stamps it, so frames sent by other commands
     * don't throttle it.
     */
    private long lastSendTime = 0;

    /** Brightness, colour temperature and level as the frames' three level bytes, 0 to 255. */
    private byte[] levelBytes() {
        return new byte[]{(byte) (brightness * 255), (byte) (colorTemp * 255), (byte) (level * 255)};
    }

}
