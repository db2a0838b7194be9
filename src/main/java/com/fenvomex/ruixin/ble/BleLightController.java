/*
 * Turns light modes and effect numbers into packets for PacketSender. init must run before
 * getInstance, which otherwise returns null. init builds the instance, stores the control ID and a
 * fixed second byte as the shared BleSession header used by every packet, and creates the sender.
 * Every send takes a fresh ID from the counter in OperationBaseBean, which is shared across the
 * program.
 */
package com.fenvomex.ruixin.ble;

import android.content.Context;

import com.fenvomex.ruixin.base.OperationBaseBean;

public class BleLightController {
    private static BleLightController instance;

    public PacketSender packetSender;
    public float brightness=1.0f;

    // 颜色强度 0~1
    public float redLevel = 1f;
    public float greenLevel = 1f;


    // 颜色的字节（强度0~255）
    public byte[] levelBytes = new byte[2];

    public static void init(Context mContext,int controId) {
        instance = new BleLightController(mContext,controId);
    }

    public static BleLightController getInstance() {
        return instance;
    }

    public BleLightController(Context mContext,int controlId) {
        // Only the low byte of controlId fits in the header, e.g. 0x1A5 is stored as 0xA5.
        BleSession.header = new byte[]{(byte) controlId, (byte) 0x33};
        packetSender = new PacketSender(mContext);
    }





    /**
     * 生成包ID(1~3856)
     */
    public int nextPacketId() {
        OperationBaseBean.lastPacketId++;
        // IDs run from 1 to 3856 and then wrap, so the call after 3856 returns 1.
        if (OperationBaseBean.lastPacketId > 3856) OperationBaseBean.lastPacketId = 1;
        return OperationBaseBean.lastPacketId;
    }


    /**
     * 设置模式并发送对应的强度字节
     */
    public void applyMode(int opcode) {
        // setMode runs first so that levelBytes holds the new mode before it goes out.
        setMode(opcode);
        packetSender.sendLevels(nextPacketId(), 0, levelBytes);
    }

    /**
     * 将显示模式转成相应的颜色强度字节
     */
    public void setMode(int opcode) {
        // Opcodes outside 1 to 5 keep the previous red and green levels, but the byte conversion
        // below still rescales them by the current brightness.
        if (opcode == 1) {
            redLevel = 1;
            greenLevel = 0;
        } else if (opcode == 2) {
            redLevel = 0;
            greenLevel = 1;
        } else if (opcode == 3) {
            redLevel = 1f;
            greenLevel = 1f;
        } else if (opcode == 5) {
            redLevel = 0.5f;
            greenLevel = 1f;
        } else if (opcode == 4) {
            redLevel = 1f;
            greenLevel = 0.5f;
        }

        // 转换为字节; mode 3 sends a quarter level without changing the brightness of later modes
        float level = opcode == 3 ? 0.25f : brightness;
        // The float product is narrowed to a byte, so 255 is sent as 0xFF. For example, opcode 4
        // at brightness 1 gives 255 and 127 (from 127.5), and opcode 3 gives 63 for both (from
        // 63.75).
        levelBytes[0] = (byte) (redLevel * 255 * level);
        levelBytes[1] = (byte) (greenLevel * 255 * level);
    }

    /**
     * Effect IDs 0 to 6 each pick one variant of command 0x22, and any other ID sends nothing.
     */
    public void sendEffect(int effectId) {
        // 发送命令
        if (effectId == 0) {
            packetSender.sendCommand34PayloadFF00(nextPacketId(), 0);

        } else if (effectId == 1) {
            packetSender.sendCommand34Empty(nextPacketId(), 0);
        } else if (effectId == 2) {
            packetSender.sendCommand34Flag255(nextPacketId(), 0);
        } else if (effectId == 3) {
            packetSender.sendCommand34PayloadFFFF(nextPacketId(), 0);

        } else if (effectId == 4) {
            packetSender.sendCommand34EmptyFlag255(nextPacketId(), 0);
        } else if (effectId == 5) {
            packetSender.sendCommand34PayloadFF00Flag255(nextPacketId(), 0);
        } else if (effectId == 6) {
            packetSender.sendCommand34PayloadFFFFFlag255(nextPacketId(), 0);
        }
    }


}
