/*
 * Writes a string to, and reads it back from, a file in the app's private storage. Any IOException
 * is printed and swallowed rather than passed on to the caller.
 */
package com.fenvomex.ruixin.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileStorageUtil {
    /**
     * @param str 传入字符串
     * @param context 上下文
     * @param fileName 文件名字
     * @param mode 文件打开模式
     */
    public static void writeFile(String str, Context context, String fileName, int mode) {
        FileOutputStream fos = null;
        try {
            // mode goes straight to openFileOutput: MODE_APPEND adds to the file and MODE_PRIVATE
            // replaces it.
            fos = context.openFileOutput(fileName, mode);
            fos.flush();
            // Encodes with the platform default charset, which readFile also uses to decode.
            fos.write(str.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * @return 返回读取文件字符串内容
     */
    public static String readFile(Context context, String fileName) {
        FileInputStream fis = null;
        StringBuffer sb = new StringBuffer();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // A missing file throws FileNotFoundException, which is an IOException, so the method
            // falls through and returns an empty string.
            fis = context.openFileInput(fileName);
            byte[] buf = new byte[1024];
            int len = -1;
            // Reads in 1024-byte chunks; len is the number of bytes this read filled.
            while ((len = fis.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            sb.append(bos.toString());
            // The finally block still closes the stream after this return.
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an IOException; it returns whatever bytes were read before the error,
        // decoded as text.
        return sb.append(bos.toString()).toString();
    }

}
