/*
 * Per-deployment configuration: fixed service and triage addresses, plus predicates that choose
 * among them by values saved in SaveDataGlobal. getSysCodeWithAuth reads the app's manifest
 * meta-data and saves the app and hospital names and the area flag (type). It then returns the
 * system code and auth value for the configured area. The predicates read the saved sysCode and
 * type, and getBaseUrl, getBaseUrlHead and getIntelligentTriageUrl build request addresses from
 * them. Their results therefore depend on what was saved before they are called.
 */
package com.drarodor.cloud2.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.drarodor.cloud2.application.RCApplication;
import com.drarodor.cloud2.common.StringUtil;
import com.drarodor.cloud2.data.SaveDataGlobal;

import java.util.HashMap;

/**
 * 医院系统码、认证密码等系统配置信息类
 */
public class HospitalConfig {

    /**
     * getBaseUrl chooses among JH_HOST_URL, BJ_HOST_URL, HEB_HOST_URL and HOST_URL; each ends in
     * services/f/, where getBaseUrlHead cuts.
     */
    public final static String HOST_URL = "https://portal.example/hosws/services/f/";
    public final static String BASE_URL_PRODUCT_NO_BKS = "http://portal.example:5527/hosws/services/f/";
    public final static String BASE_URL_PRODUCT_ZLJY="http://portal01.example:5573/hosws/services/f/";
    public final static String BASE_URL_PRODUCT_JH="http://203.0.113.10:5527/hosws/services/f/";
    public final static String JH_HOST_URL = "http://203.0.113.10:5527/hosws/services/f/";
    public final static String BJ_HOST_URL = "https://portal.example/hosws/services/f/";
    public final static String HEB_HOST_URL = "https://portal.example/hosws/services/f/";

    public final static String BASE_URL_PRODUCT = "https://portal.example/hosws/services/f/";
    public final static String BASE_URL_TEST = "http://portaltest.example:8088/services/f/";

    /*智能分诊页面url*/
    public final static String IntelligentTriageUrl_JH="http://203.0.113.10:5527/hosws/jsp/findParts.htm?sourceType=1";
    public final static String IntelligentTriageUrl_ZLJY="http://portal.example:5527/hosws/goToKangFuZi.do?sourceType=1";


    /**
     * Every triage URL already carries a query string, so getIntelligentTriageUrl appends further
     * parameters with an ampersand.
     */
    public final static String IntelligentTriageUrl="https://portal.example/hosws/jsp/findParts.htm?sourceType=1";

    /**
     * Picks the triage page by hospital (JH, then ZLJY, else the default) and adds one identifying
     * parameter. It uses sysCode for area hospitals (type 3) and hosId otherwise, each read with
     * an empty default. Example: sysCode 1001023 with type 3 gives the JH page followed by
     * &sysCode=1001023.
     */
    public static String getIntelligentTriageUrl(){
        String url="";
        if(isJh()){
            url=IntelligentTriageUrl_JH;
        }else if(isZljy()){
            url=IntelligentTriageUrl_ZLJY;
        }else{
            url=IntelligentTriageUrl;
        }
        if(isAreaHos()){
            url=url+"&sysCode="+ SaveDataGlobal.getString("sysCode","");
        }else{
            url=url+"&hosId="+ SaveDataGlobal.getString("hosId","");
        }
        return url;
    }

    /**
     * Cuts the trailing services/f/ off the base URL, so …/hosws/services/f/ becomes …/hosws/. The
     * base URL, including a hosws.baseUrl override, must contain services/f/: otherwise
     * lastIndexOf returns -1 and substring throws.
     */
    public static String getBaseUrlHead() {
        String baseUrl = getBaseUrl();
        String url = baseUrl.substring(0, baseUrl.lastIndexOf("services/f/"));
        return url;
    }

    public static String getBaseUrl() {
        // 设置 hosws.baseUrl 时（本机的后台替身）使用该地址
        String baseUrl = System.getProperty("hosws.baseUrl");
        if (baseUrl != null) {
            return baseUrl;
        }

        // The codes are distinct, so at most one predicate is true; BJ_HOST_URL, HEB_HOST_URL and
        // HOST_URL hold the same address, so only the JH branch changes the result.
        if(isJh()){
            return JH_HOST_URL;
        }else if(isBaoJi()){
            return BJ_HOST_URL;
        }else if(isHebjy()){
            return HEB_HOST_URL;
        }
        else{
            return HOST_URL;
        }


    }

    public static String getGetUrl(){
        // A system property of that name overrides the built-in map API address; otherwise the
        // default is returned.
        String url = System.getProperty("baidu.apiUrl", "http://api.map.baidu.com");
        return url;
    }

    /**
     * Reads this package's manifest meta-data and saves app_name, apk_name and hospital_full_name
     * into SaveDataGlobal. It sets the saved type from is_area and returns sys_code and auth_psw
     * for the area_name entry. The sys_code is never stored under the sysCode key that the
     * predicates below read.
     */
    public static HashMap<String, String> getSysCodeWithAuth()

    {
        HashMap<String, String> sysCodeMap = new HashMap<String, String>();


        ApplicationInfo appInfo = null;

        try {

            Context  context = RCApplication.getContext();

            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();

        }

        String area_name = appInfo.metaData.getString("area_name");

        String app_name = appInfo.metaData.getString("app_name");

        String apk_name = appInfo.metaData.getString("apk_name");

        String hospital_full_name = appInfo.metaData.getString("hospital_full_name");

        SaveDataGlobal.putString("app_name",app_name);
        SaveDataGlobal.putString("apk_name",apk_name);
        SaveDataGlobal.putString("hospital_full_name",hospital_full_name);

        String isArea = appInfo.metaData.getString("is_area");
        // Only the exact lowercase value yes marks an area hospital (type 3, read by isAreaHos);
        // anything else, including a missing entry, saves type 1.
        if(StringUtil.isNotEmpty(isArea)&&isArea.equals("yes")){
            SaveDataGlobal.putString("type", "3");
        }else{
            SaveDataGlobal.putString("type", "1");
        }


        // The area names all differ, so at most one of these independent blocks fills the map, and
        // an unlisted area_name returns an empty map. Example: area_name jh yields sys_code
        // 1001023, the code isJh tests.
        if (area_name.equals("fy")) {
            sysCodeMap.put("sys_code", "1001003");
            sysCodeMap.put("auth_psw", "AUTH_PSW_FY");
        }
        if (area_name.equals("jdz")) {
            sysCodeMap.put("sys_code", "1001005");
            sysCodeMap.put("auth_psw", "AUTH_PSW_JDZ");
        }
        if (area_name.equals("ty")) {
            sysCodeMap.put("sys_code", "1001008");
            sysCodeMap.put("auth_psw", "AUTH_PSW_TY");
        }
        if (area_name.equals("bj")) {
            sysCodeMap.put("sys_code", "1001002");
            sysCodeMap.put("auth_psw", "AUTH_PSW_BJ");
        }
        if (area_name.equals("zysy")) {
            sysCodeMap.put("sys_code", "1001004");
            sysCodeMap.put("auth_psw", "AUTH_PSW_ZYSY");
        }

        if (area_name.equals("h301")) {
            sysCodeMap.put("sys_code", "1001001");
            sysCodeMap.put("auth_psw", "AUTH_PSW_H301");
        }
        if (area_name.equals("ed")) {
            sysCodeMap.put("sys_code", "1001007");
            sysCodeMap.put("auth_psw", "AUTH_PSW_ED");
        }
        // hrtest and tjjy share one auth_psw value while having different system codes.
        if (area_name.equals("hrtest")) {
            sysCodeMap.put("sys_code", "0000000");
            sysCodeMap.put("auth_psw", "AUTH_PSW_SHARED");
        }
        if (area_name.equals("tjjy")) {
            sysCodeMap.put("sys_code", "1001012");
            sysCodeMap.put("auth_psw", "AUTH_PSW_SHARED");
        }
        if (area_name.equals("xy3ey")) {
            sysCodeMap.put("sys_code", "1001010");
            sysCodeMap.put("auth_psw", "AUTH_PSW_XY3EY");
        }

        if (area_name.equals("lz")) {
            sysCodeMap.put("sys_code", "8001001");
            sysCodeMap.put("auth_psw", "AUTH_PSW_LZ");
        }
        if (area_name.equals("jyzd")) {
            sysCodeMap.put("sys_code", "1001013");
            sysCodeMap.put("auth_psw", "AUTH_PSW_JYZD");
        }
        if (area_name.equals("hebjy")) {
            sysCodeMap.put("sys_code", "1001014");
            sysCodeMap.put("auth_psw", "AUTH_PSW_HEBJY");
        }
        if (area_name.equals("sy")) {
            sysCodeMap.put("sys_code", "1001016");
            sysCodeMap.put("auth_psw", "AUTH_PSW_SY");
        }
        if (area_name.equals("tjxk")) {
            sysCodeMap.put("sys_code", "1001015");
            sysCodeMap.put("auth_psw", "AUTH_PSW_TJXK");
        }
        if (area_name.equals("stcyy")) {
            sysCodeMap.put("sys_code", "1001018");
            sysCodeMap.put("auth_psw", "AUTH_PSW_STCYY");
        }
        if (area_name.equals("zljy")) {
            sysCodeMap.put("sys_code", "1001017");
            sysCodeMap.put("auth_psw", "AUTH_PSW_ZLJY");
        }
        if (area_name.equals("hmyl")) {
            sysCodeMap.put("sys_code", "1001019");
            sysCodeMap.put("auth_psw", "AUTH_PSW_HMYL");
        }
        if (area_name.equals("jkgy")) {
            sysCodeMap.put("sys_code", "1001020");
            sysCodeMap.put("auth_psw", "AUTH_PSW_JKGY");
        }
        if (area_name.equals("xzj")) {
            sysCodeMap.put("sys_code", "1001021");
            sysCodeMap.put("auth_psw", "AUTH_PSW_XZJ");
        }
        if (area_name.equals("jksz")) {
            sysCodeMap.put("sys_code", "1001022");
            sysCodeMap.put("auth_psw", "AUTH_PSW_JKSZ");
        }
        if (area_name.equals("jh")) {
            sysCodeMap.put("sys_code", "1001023");
            sysCodeMap.put("auth_psw", "AUTH_PSW_JH");
        }
        if (area_name.equals("jkhtw")) {
            sysCodeMap.put("sys_code", "1001024");
            sysCodeMap.put("auth_psw", "AUTH_PSW_JKHTW");
        }

        return sysCodeMap;
    }

    /**
     * True for either of the two codes that isFy and isJdz test individually.
     */
    public static boolean getSyscode(){
        if(SaveDataGlobal.getString("sysCode", "").equals("1001003")||
                SaveDataGlobal.getString("sysCode", "").equals("1001005")){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Each is… predicate compares the saved sysCode with one literal. A missing key reads as empty
     * and gives false, and since the literals differ, at most one of them is true at a time.
     */
    public static boolean isJdz(){
        if(SaveDataGlobal.getString("sysCode", "").equals("1001005")){
            return true;
        }else{
            return false;
        }
    }

    public static boolean isFy(){
        if(SaveDataGlobal.getString("sysCode", "").equals("1001003")){
            return true;
        }else{
            return false;
        }
    }

    public static boolean isZysy(){
        if(SaveDataGlobal.getString("sysCode", "").equals("1001004")){
            return true;
        }else{
            return false;
        }
    }
    public static boolean isTy(){
        if(SaveDataGlobal.getString("sysCode", "").equals("1001008")){
            return true;
        }else{
            return false;
        }
    }
    public static boolean isJYZD(){
        if(SaveDataGlobal.getString("sysCode", "").equals("1001013")){
            return true;
        }else{
            return false;
        }
    }
    /**
     * Selects BJ_HOST_URL in getBaseUrl.
     */
    public static boolean isBaoJi(){
        if(SaveDataGlobal.getString("sysCode", "").equals("1001002")){
            return true;
        }else{
            return false;
        }
    }

    public static boolean isXY3ey(){
        if(SaveDataGlobal.getString("sysCode", "").equals("1001010")){
            return true;
        }else{
            return false;
        }
    }
    /**
     * Selects HEB_HOST_URL in getBaseUrl.
     */
    public static boolean isHebjy(){
        if(SaveDataGlobal.getString("sysCode", "").equals("1001014")){
            return true;
        }else{
            return false;
        }
    }

    public static boolean isH301(){
        if(SaveDataGlobal.getString("sysCode", "").equals("1001001")){
            return true;
        }else{
            return false;
        }
    }
    public static boolean isHtw(){
        if(SaveDataGlobal.getString("sysCode", "").equals("1001024")){
            return true;
        }else{
            return false;
        }
    }

    public static boolean isTJJY(){
        if(SaveDataGlobal.getString("sysCode", "").equals("1001012")){
            return true;
        }else{
            return false;
        }
    }

    public static boolean isEd(){
        if(SaveDataGlobal.getString("sysCode", "").equals("1001007")){
            return true;
        }else{
            return false;
        }
    }
    public static boolean isSy(){
        if(SaveDataGlobal.getString("sysCode", "").equals("1001016")){
            return true;
        }else{
            return false;
        }
    }

    public static boolean isTjxk(){
        if(SaveDataGlobal.getString("sysCode", "").equals("1001015")){
            return true;
        }else{
            return false;
        }
    }

    public static boolean isHmyl(){
        if(SaveDataGlobal.getString("sysCode", "").equals("1001019")){
            return true;
        }else{
            return false;
        }
    }
    public static boolean isJksz(){
        if(SaveDataGlobal.getString("sysCode", "").equals("1001022")){
            return true;
        }else{
            return false;
        }
    }

    public static boolean isJkgy(){
        if(SaveDataGlobal.getString("sysCode", "").equals("1001020")){
            return true;
        }else{
            return false;
        }
    }
    /**
     * Checked first in both getBaseUrl and getIntelligentTriageUrl, selecting the JH addresses.
     */
    public static boolean isJh(){
        if(SaveDataGlobal.getString("sysCode", "").equals("1001023")){
            return true;
        }else{
            return false;
        }
    }

    /**
     * True for the two codes tested by isSy and isH301.
     */
    public static boolean isAutoHome() {

        if (isSy() || isH301()) {
            return true;
        } else {
            return false;
        }
    }
    public static boolean isStcyy(){
        if(SaveDataGlobal.getString("sysCode", "").equals("1001018")){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Selects the ZLJY triage page in getIntelligentTriageUrl when isJh is false.
     */
    public static boolean isZljy(){
        if(SaveDataGlobal.getString("sysCode", "").equals("1001017")){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Reads the type saved by getSysCodeWithAuth and accepts only 3. An unset type gives false, so
     * getIntelligentTriageUrl falls back to hosId.
     */
    public static boolean isAreaHos(){
        String type=SaveDataGlobal.getString("type", "");
        if(StringUtil.isNotEmpty(type)&&type.equals("3")){
            return true;
        }else{
            return false;
        }
    }

}
