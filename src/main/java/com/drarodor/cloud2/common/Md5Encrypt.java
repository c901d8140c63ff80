package com.drarodor.cloud2.common;

/**
 * 支付签名用的MD5，32位小写十六进制。
 */
public class Md5Encrypt {

    public static String md5(String text) {
        return MD5.getMD5(text);
    }
}
