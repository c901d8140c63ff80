/*
 * Decides whether the stored login token must be treated as expired, from the stored timeout,
 * connection time and token.
 */
package com.drarodor.cloud2.activity.multiregion;

import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;

/**
*
* <p>Description: 判断Token是否过期</p>
*
*/
public class GetLatestTokenUtils {
    public static boolean ifTokenExpire() {
        String timeout =SaveDataGlobal.getString("timeout", "");
        String connTime = SaveDataGlobal.getString("connTime", "");

        if(StringUtil.isEmpty(timeout) || StringUtil.isEmpty(connTime))
               return true;

        long currentTime = System.currentTimeMillis();
        // connTime is compared with System.currentTimeMillis, so it is read as epoch milliseconds,
        // while timeout is in seconds. With timeout "1800" and a connection 600000 ms ago, 600000
        // is not above 1800000, so the result depends only on a stored token. Non-numeric values
        // make parseLong throw.
        long passTime = currentTime - Long.parseLong(connTime);
        long timed = Long.parseLong(timeout) * 1000;

        if(passTime > timed){
            return true;
        }else {

            if(SaveDataGlobal.getString("token", null) != null){
                return false;
            }else{
                return true;
            }

        }


    }
}
