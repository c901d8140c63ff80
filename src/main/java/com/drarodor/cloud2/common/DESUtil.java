/*
 * Wraps javax.crypto Cipher for three outputs: a hex signature from enCrypto with a
 * caller-supplied key, Base64 ciphertext from encryptDES with DES_KEY, and a URL-encoded AES token
 * of the saved psnId from testAes. The two DES methods share desKey for key construction.
 */
package com.drarodor.cloud2.common;

import android.util.Base64;

import com.drarodor.cloud2.data.SaveDataGlobal;

import java.net.URLEncoder;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加解密工具。
 * enCrypto：请求签名，DES(ECB/PKCS5Padding)加密，结果为大写十六进制。
 * encryptDES：报文DES加密，密文为Base64；decryptDES 不做解密。
 * testAes：H5免密登录携带的token，AES加密当前用户psnId。
 * 两个本地密钥与签名密钥一样是占位值，部署时替换。
 */
public class DESUtil {

    private static final String DES_KEY = "CHANGEME";
    private static final String AES_KEY = "CHANGEMECHANGEME";

    private static SecretKey desKey(String key) throws Exception {
        // DESKeySpec reads the first 8 bytes of the key and throws InvalidKeyException if it has
        // fewer.
        DESKeySpec desKeySpec = new DESKeySpec(key.getBytes("UTF-8"));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        return keyFactory.generateSecret(desKeySpec);
    }

    /**
     * DES加密，返回大写十六进制字符串
     */
    public static String enCrypto(String txt, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, desKey(key));
        byte[] cipherText = cipher.doFinal(txt.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : cipherText) {
            // Masking with 0xFF stops negative bytes from sign-extending, e.g. byte -1 becomes ff
            // rather than ffffffff; single-digit values such as 0x0a get a leading zero so every
            // byte is two characters.
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString().toUpperCase();
    }

    /**
     * DES加密，返回Base64密文
     */
    public static String encryptDES(String encryptString) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, desKey(DES_KEY));
        byte[] encryptedData = cipher.doFinal(encryptString.getBytes("UTF-8"));
        return Base64.encodeToString(encryptedData, Base64.NO_WRAP);
    }

    /**
     * 报文密文的解密：所需密钥不随本工程提供，不做解密。
     */
    public static byte[] decryptDES(String decryptString) throws Exception {
        // Throws for every input, so callers get an exception instead of plaintext.
        throw new UnsupportedOperationException("未提供解密密钥");
    }

    /**
     * 当前登录用户psnId的AES密文（Base64，已做URL编码），拼在H5地址的token参数后
     */
    public static String testAes() {
        try {
            String psnId = SaveDataGlobal.getString("psnId", "");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // An AES key that is not 16, 24 or 32 bytes long makes init throw; that and any other
            // failure are logged and turned into an empty string.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes("UTF-8"), "AES"));
            byte[] encrypted = cipher.doFinal(String.valueOf(psnId).getBytes("UTF-8"));
            // URL encoding is needed because Base64 output can contain +, / and =, which have
            // meanings inside a query string.
            return URLEncoder.encode(Base64.encodeToString(encrypted, Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            LogUtil.e(e.toString());
            return "";
        }
    }
}
