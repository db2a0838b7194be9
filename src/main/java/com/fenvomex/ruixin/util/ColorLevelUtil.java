/*
 * Maps a level to one of ten colors in OperationBaseBean.colorList, and converts one channel of
 * that color into a 0–100 value.
 */
package com.fenvomex.ruixin.util;

import android.graphics.Color;

import com.fenvomex.ruixin.base.OperationBaseBean;

public class ColorLevelUtil {

    /**
     * @return 0 为白色，其余每 10 级对应 OperationBaseBean.colorList 中的一种颜色
     */
    public static int levelToColor(int level) {
        // Each range includes its top value: 10 maps to index 0 and 11 to index 1. Any level above
        // 90 uses index 9, and negative levels fall through to 0xFFFFFF, whose channels still read
        // as 255 even though it has no alpha bits.
        return (level == 0) ? 0xFFFFFF :
                (level > 0 && level <= 10) ? OperationBaseBean.colorList[0] :
                (level > 10 && level <= 20) ? OperationBaseBean.colorList[1] :
                (level > 20 && level <= 30) ? OperationBaseBean.colorList[2] :
                (level > 30 && level <= 40) ? OperationBaseBean.colorList[3] :
                (level > 40 && level <= 50) ? OperationBaseBean.colorList[4] :
                (level > 50 && level <= 60) ? OperationBaseBean.colorList[5] :
                (level > 60 && level <= 70) ? OperationBaseBean.colorList[6] :
                (level > 70 && level <= 80) ? OperationBaseBean.colorList[7] :
                (level > 80 && level <= 90) ? OperationBaseBean.colorList[8] :
                (level > 90) ? OperationBaseBean.colorList[9] :
                0xFFFFFF;
    }

    public static int levelToRed(int level) {
        // Color.red gives 0..255, and dividing by 2.55 and truncating gives 0..100; e.g. a channel
        // of 128 becomes 50. The green and blue variants work the same way.
        return (int) (Color.red(levelToColor(level)) / 2.55f);
    }

    public static int levelToGreen(int level) {
        return (int) (Color.green(levelToColor(level)) / 2.55f);
    }

    public static int levelToBlue(int level) {
        return (int) (Color.blue(levelToColor(level)) / 2.55f);
    }
}
