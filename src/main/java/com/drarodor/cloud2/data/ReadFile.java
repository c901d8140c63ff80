/*
 * Reads whole files into memory and decodes them as text, UTF-8 unless another charset name is
 * given. readSmallFile does the I/O and reports every failure as null. readStringFile decodes
 * those bytes and also returns null when the bytes or the charset are unavailable.
 */
package com.drarodor.cloud2.data;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class ReadFile {
    private static final String strCoding = "utf-8";

    /**
     * Allocates one buffer of the file's length cast to int and accepts it only if a single read
     * call fills it; a shorter read gives null rather than partial data.
     */
    public static byte[] readSmallFile(String fullfilename) {
        byte[] pData = null;
        try {
            File file = new File(fullfilename);
            if (file.exists() && file.isFile()) {
                InputStream is = new FileInputStream(file);
                if (is != null) {
                    try {
                        int iData = (int) file.length();
                        byte[] pRead = new byte[iData];
                        int iRead = is.read(pRead, 0, iData);
                        if (iRead == iData) {
                            pData = pRead;
                        }
                    } finally {
                        // In finally so the stream is closed whether the read succeeds or throws.
                        is.close();
                    }
                }
            }
        } catch (Exception readError) {
            try {
                String strError = "readFile:readSmallFile:"+readError.getMessage().trim()+":"+fullfilename;
            } catch (Exception inError) {
				
            }
        }
        return pData;
    }

    public static String readStringFile(String fullfilename) {
        return readStringFile(fullfilename, strCoding);
    }


    public static String readStringFile(String fullfilename, String strCode) {
        String strData = null;
        byte[] pRead = readSmallFile(fullfilename);
        if (pRead != null) {
            try {
                // An unknown charset name lands in the catch below, leaving strData null.
                strData = new String(pRead, strCode);
            } catch (UnsupportedEncodingException unCodeError) {

            }
        }
        return strData;
    }
}
