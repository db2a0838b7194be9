/*
 * Sends command packets by repeated BLE advertising on a background thread. Each send method
 * builds a packet list through PacketBuilder from a command byte, the shared BleSession header, an
 * opcode, a payload and a flag value, then calls sendPackets. sendPackets swaps in the list,
 * resets the index and slot count, sets sending and wakes the thread through the lock. The thread
 * advertises the packets in turn, 200 ms each, stops after 20 slots and sleeps on the lock until
 * the next sendPackets. These fields are written by the caller's thread and read by the send
 * thread.
 */
package com.fenvomex.ruixin.ble;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.List;
import java.util.Timer;

public class PacketSender {
    private static int maxRetries = 5;
    private List<byte[]> packets;
    private AckListener ackListener;
    private Thread sendThread;
    private Timer timeoutTimer;
    int counter = 0;
    private int retryCount = 0;
    private boolean needsWait = true;
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the object must
     * be created on a thread that has one.
     */
    private Handler ackHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (awaitingAck) {
                boolean isAckTrue ;
                // Only what == 0 counts as a positive acknowledgement; 1 and any other value
                // report false.
                if (msg.what == 1) {
                    isAckTrue = false;
                } else if (msg.what == 0) {
                    isAckTrue = true;
                } else {
                    isAckTrue = false;
                }


                remainingRetries = 0;
                awaitingAck = false;
                // The flags are cleared before the listener runs, so a second message arriving
                // later is ignored.
                ackReceived = true;
                cancelTimeout();
                if (ackListener != null) {
                    ackListener.onAck(isAckTrue);
                }
            }
        }
    };
    private boolean awaitingAck = false;
    public BleAdvertiser advertiser;
    int packetIndex = 0;
    private Object lock = new Object();

    private Context context;
    private int remainingRetries = maxRetries;
    private boolean sending = false;
    private boolean running = true;

    private int sequence = 0;
    private boolean ackReceived = false;

    public PacketSender(Context mContext) {
        context = mContext;
        advertiser = BleAdvertiser.getInstance(context);

        // The thread starts in the constructor, so any send method works as soon as the object
        // exists.
        if (advertiser != null) {
            startSendThread();
        }
    }

    public void sendPair(int packetId, int opcode) {
        // The header doubles as the payload here, with flag value 0x81.
        List<byte[]> packet = PacketBuilder.build(packetId, 0x28, sequence, BleSession.header, opcode,
                BleSession.header, 0x81);
        sendPackets(packet);
    }

    public void sendPowerOff(int packetId, int opcode) {
        List<byte[]> packet = PacketBuilder.build(packetId, 0x10, sequence, BleSession.header, opcode,
                null, 0);
        sendPackets(packet);
    }

    public void sendPowerOn(int packetId, int opcode) {
        List<byte[]> packet = PacketBuilder.build(packetId, 0x11, sequence, BleSession.header, opcode,
                null, 0);
        sendPackets(packet);
    }

    public void sendLevels(int packetId, int opcode, byte[] payload) {
        List<byte[]> packet = PacketBuilder.build(packetId, 0x21, sequence, BleSession.header, opcode, payload, 0);
        sendPackets(packet);
    }

    public void sendNightLight(int packetId, int opcode) {
        List<byte[]> packet = PacketBuilder.build(packetId, 0x23, sequence, BleSession.header, opcode,
                null, 0);
        sendPackets(packet);
    }

    public void sendColourCycleOn(int packetId, int opcode) {
        List<byte[]> packet = PacketBuilder.build(packetId, 0x1E, sequence, BleSession.header, opcode,
                null, 0);
        sendPackets(packet);
    }

    public void sendColourCycleOff(int packetId, int opcode) {
        List<byte[]> packet = PacketBuilder.build(packetId, 0x1F, sequence, BleSession.header, opcode,
                null, 0);
        sendPackets(packet);
    }

    /**
     * Send Effects command 34 with base payload FF 00
     * Variations use an empty or null payload, or set flags=255, or use FF FF payload.
     */
    public void sendCommand34PayloadFF00(int packetId, int opcode) {
        List<byte[]> packet = PacketBuilder.build(packetId, 0x22, sequence, BleSession.header, opcode,
                new byte[]{(byte) 0xFF, (byte) 0x00}, 0);
        sendPackets(packet);
    }

    public void sendCommand34Empty(int packetId, int opcode) {
        List<byte[]> packet = PacketBuilder.build(packetId, 0x22, sequence, BleSession.header, opcode,
                new byte[]{}, 0);
        sendPackets(packet);
    }

    public void sendCommand34Flag255(int packetId, int opcode) {
        List<byte[]> packet = PacketBuilder.build(packetId, 0x22, sequence, BleSession.header, opcode,
                null, 255);
        sendPackets(packet);
    }

    public void sendCommand34PayloadFFFF(int packetId, int opcode) {
        List<byte[]> packet = PacketBuilder.build(packetId, 0x22, sequence, BleSession.header, opcode,
                new byte[]{(byte) 0xFF, (byte) 0xFF}, 0);
        sendPackets(packet);
    }

    public void sendCommand34EmptyFlag255(int packetId, int opcode) {
        List<byte[]> packet = PacketBuilder.build(packetId, 0x22, sequence, BleSession.header, opcode,
                new byte[]{}, 255);
        sendPackets(packet);
    }

    public void sendCommand34PayloadFF00Flag255(int packetId, int opcode) {
        List<byte[]> packet = PacketBuilder.build(packetId, 0x22, sequence, BleSession.header, opcode,
                new byte[]{(byte) 0xFF, (byte) 0x00}, 255);
        sendPackets(packet);
    }

    public void sendCommand34PayloadFFFFFlag255(int packetId, int opcode) {
        List<byte[]> packet = PacketBuilder.build(packetId, 0x22, sequence, BleSession.header, opcode,
                new byte[]{(byte) 0xFF, (byte) 0xFF}, 255);
        sendPackets(packet);
    }






    /**
     * Un-pairing: command 0x29, a byte of this app's own choosing, as the source names none.
     */
    public void send() {
        sendPackets(PacketBuilder.build(PacketBuilder.nextId(), 0x29, sequence, BleSession.header, 0, BleSession.header, 0x81));
    }

    public void sendHeartbeat() {
        // Unlike the other sends, this uses an empty header and a fresh ID from PacketBuilder
        // instead of a caller-supplied one.
        List<byte[]> packet = PacketBuilder.build(PacketBuilder.nextId(), 0x45, sequence, new byte[]{}, 0x0E, new byte[]{}, 0);
        sendPackets(packet);
    }

    /**
     * Replaces any burst in progress: the index and slot count go back to 0, so the new list gets
     * a full 20 slots.
     */
    public void sendPackets(List<byte[]> packets) {
        packetIndex = 0;
        this.packets = packets;
        retryCount = 0;
        sending = true;
        notifyAck();
    }

    public void cancelTimeout() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
            // ackReceived is set only when a timer actually existed.
            ackReceived = true;
        }
    }





    public interface AckListener {
        void onAck(boolean result);
    }

    public void startSendThread() {
        if (null == sendThread) {
            sendThread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    while (PacketSender.this.running) {
                        if (PacketSender.this.sending) {
                            // Reads the list that sendPackets last stored, which is why
                            // packetIndex is reset there.
                            PacketSender.this.advertiser.startAdvertising(PacketSender.this.packets.get(PacketSender.this.packetIndex));
                            PacketSender.this.packetIndex++;

                            // Wraps the index so that the list repeats until the slot count runs
                            // out.
                            if (PacketSender.this.packetIndex >= PacketSender.this.packets.size()) {
                                PacketSender.this.packetIndex = 0;
                            }

                            Log.e("zzzz", "run: -------------->" + PacketSender.this.packetIndex);
                            try {
                                // Every slot is one packet, not one pass over the list. A
                                // three-packet list therefore sends packets 0 and 1 seven times
                                // and packet 2 six times in 20 slots.
                                Thread.sleep(200);
                                PacketSender.this.retryCount++;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        // 发送20轮后停止广播并等待下一次发送
                        if (PacketSender.this.retryCount == 20) {
                            // Resets retryCount before blocking so that the loop does not stop
                            // again straight after waking.
                            PacketSender.this.advertiser.stopAdvertising();
                            PacketSender.this.sending = false;
                            PacketSender.this.retryCount = 0;
                            PacketSender.this.waitForAck();
                        }
                        // True only on the first pass, so the thread parks once at start-up until
                        // the first sendPackets.
                        if (PacketSender.this.needsWait) {
                            PacketSender.this.needsWait = false;
                            PacketSender.this.waitForAck();
                        }
                    }
                }
            };
            sendThread.start();
        }
    }

    /**
     * Blocks the caller until notifyAck, which sendPackets calls; only the send thread calls this.
     */
    public void waitForAck() {
        synchronized (lock) {
            try {
                lock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void notifyAck() {
        synchronized (lock) {
            lock.notify();
        }
    }
}
