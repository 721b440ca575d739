/*
 * Computes MD5 digests as 32-character lowercase hex strings in two ways: by streaming the content
 * behind a Uri through the app context's ContentResolver, or by hashing a string's bytes. On
 * failure, the Uri form returns null and the string form returns an empty string.
 */
package com.priratra.globallibs.misc;

import android.content.ContentResolver;
import android.net.Uri;

import com.priratra.globallibs.AppInfo;
import com.priratra.globallibs.AppUtil;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * Returns null when openInputStream yields null or when reading or hashing throws one of the
     * caught exceptions. Try-with-resources closes the stream on each of those paths.
     */
    public static String calculateMD5FromUri(Uri uri) {
        ContentResolver contentResolver = AppInfo.appContext.getContentResolver();

        // 打开输入流来读取文件内容
        try (InputStream inputStream = contentResolver.openInputStream(uri)) {
            if (inputStream != null) {
                // 创建 MessageDigest 实例以计算 MD5 哈希值
                MessageDigest digest = MessageDigest.getInstance("MD5");

                // 读取文件内容并逐块更新 MD5 哈希值
                byte[] buffer = new byte[8192];
                // The file is read in 8192-byte chunks, so it is never held in memory whole. Only
                // bytesRead bytes of each chunk are hashed, because the last read may fill just
                // part of the buffer.
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    digest.update(buffer, 0, bytesRead);
                }

                // 获取计算后的 MD5 哈希值
                byte[] hashBytes = digest.digest();

                // 将字节数组转换为十六进制字符串
                StringBuilder stringBuilder = new StringBuilder();
                for (byte hashByte : hashBytes) {
                    // The mask turns negative bytes into 0..255, so -1 becomes 255. Adding 0x100
                    // then forces three hex digits, and substring(1) keeps two with any leading
                    // zero: 0x0a gives 10+256=266, which becomes "10a" and then "0a".
                    stringBuilder.append(Integer.toString((hashByte & 0xff) + 0x100, 16).substring(1));
                }

                return stringBuilder.toString();
            }
        } catch (NoSuchAlgorithmException | IOException e) {
            AppUtil.d("Error calculating MD5 hash from URI: " + e.getMessage());
        }

        return null; // 文件读取失败或其他错误情况
    }

    /**
     * Hashes the bytes from string.getBytes() in the platform default charset. A null string
     * throws inside the try, so the method prints the stack trace and returns "".
     */
    public static String md5(String string) {
        byte[] hash;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(string.getBytes());
            hash = digest.digest();
            // With signum 1, BigInteger treats the digest as positive, but toString(16) drops
            // leading zeros. A digest starting with 0x0f gives 31 characters, so the loop inserts
            // one "0" to restore 32.
            StringBuilder hex = new StringBuilder(new BigInteger(1, hash).toString(16));
            int len = hex.length();
            for (int i = 0; i < (32 - len); i++) {
                hex.insert(0, "0");
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
