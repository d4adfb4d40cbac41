/*
 * Encrypts and decrypts strings with AES in CTR mode and carries the ciphertext as Base64 without
 * line breaks. The key is read from the SDK config and cached in a static field. Both directions
 * use the same fixed IV. Any failure is logged and yields an empty string.
 */
package com.nortator.games.sdk.core.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.nortator.games.sdk.core.core.PlatformSdk;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {

    // 加密算法
    private static final String CIPHER_ALGORITHM = "AES/CTR/NoPadding";
    // ivParameter
    private static final String ivParameter = "0000000000000000";
    //加密密钥
    private static String secretKey = "";

    /**
     * The config is read again on every call for as long as the cached value stays empty.
     */
    private static String getSecretKey() {
        if (TextUtils.isEmpty(secretKey)) {
            secretKey = PlatformSdk.config().getConfigStringValue("dl_sdk_aes_secret_key");
        }
        return secretKey;
    }
    /**
     * AES加密,返回BASE64加密后的字符串
     *
     * @param str
     * @return BASE64加密后的字符串
     */
    public static String encode(String str) {
        try {
            IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes("UTF-8"));
            String aesSecretKey = getSecretKey();
            // The key must come to 16, 24 or 32 bytes, or init throws and the catch returns an
            // empty string.
            SecretKeySpec secretKey = new SecretKeySpec(aesSecretKey.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
            // CTR with NoPadding keeps the length: "hello" gives 5 bytes and then 8 Base64
            // characters. An empty input gives an empty result, the same as a failure.
            byte[] data = cipher.doFinal(str.getBytes("UTF-8"));
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            PlatformLog.e("AES加密->Exception : " + e.toString());
            return "";
        }
    }

    /**
     * AES解密
     *
     * @param str
     * @return
     */
    public static String decode(String str) {
        try {
            IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes("UTF-8"));
            String aesSecretKey = getSecretKey();
            SecretKeySpec secretKey = new SecretKeySpec(aesSecretKey.getBytes("ASCII"), "AES");
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            byte[] result = cipher.doFinal(Base64.decode(str, Base64.NO_WRAP));
            return new String(result, "UTF-8");
        } catch (Exception e) {
            PlatformLog.e("AES解密->Exception : " + e.toString());
            return "";
        }

    }

}
