/*
 * Keeps the app's working data in one shared static store and mirrors JSON documents to files
 * under a temp directory. Start-up must call initRootDir, then initTmpDir (and initDownloadDir if
 * wanted), because the temp path is read back from the store. Every data accessor returns false or
 * null while that path is missing. Each init* method writes a JSON object to the temp dir plus a
 * name and records it in the store, keyed by that full path. The matching get* method checks the
 * store under the same path first and only reads and parses the file when the store gives null.
 */
package com.drarodor.cloud2.data;

import android.content.Context;

import java.io.File;

import org.json.JSONObject;

public class RamDataGrobal {
    /**
     * STARTUP_CONFIG, SEARCH_DOC and YUYUE_INFO are file names appended to the temp directory by
     * the fixed-name accessors further down.
     */
    public static final String STARTUP_CONFIG = "startup.dat";
    public static final String SEARCH_DOC = "searchDoc.dat";
    /**
     * ROOT_DIR, TMP_DIR, DOWNLOAD_DIR and USER_DIR are store keys under which built directory
     * paths are kept as Strings and cast back as such.
     */
    public static final String ROOT_DIR = "rootDir";
    public static final String INSPECT_REPORT = "inspectReport.dat";
    public static final String YUYUE_INFO = "yuyueInfo.dat";
    public static final String DOWNLOAD_DIR = "downloadDir";
    public static final String TMP_DIR = "tmpDir";
    public static final String USER_DIR = "userDir";

    /**
     * Single store shared by every static method here; all cached paths and JSON objects live in
     * it, so every caller of the public wrappers reads and changes the same state.
     */
    private static RamData Obj=new RamData();

    public static void clearJsonObj() {
        Obj.clearJsonObj();
    }

    public static JSONObject getJSONObject(String key) {
        return Obj.getJSONObject(key);
    }

    public static Object getObject(String key) {
        return Obj.getObject(key);
    }

    public static Object getObject(String key,boolean bClear) {
        return Obj.getObject(key, bClear);
    }

    public static Object setObject(String key, Object value) {
        return Obj.setObject(key, value);
    }

    public static JSONObject setJSONObject(String key, JSONObject value) {
        return Obj.setJSONObject(key, value);
    }

    /**
     * Serialises the object, writes it to the file at strDir, then records the same object in the
     * store with the full file path as key, so a following getJsonObj on that path is answered
     * without reading. A null object writes an empty file and stores null. Returns true in both
     * branches, so callers' results only tell whether the temp directory was known.
     */
    private static boolean setJsonObj(String strDir, JSONObject jsonObj) {
        if (jsonObj != null) {
            String strData = jsonObj.toString();
            WriteFile.writeStringFile(strDir, strData);
            setJSONObject(strDir, jsonObj);
        } else {
            WriteFile.writeStringFile(strDir, "");
            setJSONObject(strDir, jsonObj);
        }
        return true;
    }

    /**
     * Store first, file second: a hit returns the held object; a miss reads the file as UTF-8
     * text, parses it and stores the result under the same path so later calls skip the disk.
     */
    private static JSONObject getJsonObj(String strDir) {
        JSONObject jsonObj = getJSONObject(strDir);
        if (jsonObj == null) {
            String strData = ReadFile.readStringFile(strDir);
            // Null here means the file is missing, is not a regular file, or could not be read in
            // full.
            if (strData != null) {
                try {
                    // A parse failure is swallowed, leaving jsonObj null and nothing stored, so
                    // the method returns null and tries the file again on the next call.
                    jsonObj = new JSONObject(strData);
                    setJSONObject(strDir, jsonObj);
                } catch (Exception e) {
                }
            }
        }
        return jsonObj;
    }

    /**
     * Must run first: getRootDir, and through it every other directory built here, returns null
     * until this has stored a path. A null from PathAction leaves the store untouched and returns
     * false.
     */
    public static boolean initRootDir(Context ct){
        String strTasksPath = PathAction.createRootDir(ct);
        if (strTasksPath != null) {
            PathAction.createDirectory(strTasksPath);
            setObject(ROOT_DIR,strTasksPath);
            return true;
        } else {
            return false;
        }
    }
    public static String getRootDir() {
        Object rootDir = getObject(ROOT_DIR);
        if (rootDir != null) {
            return (String) rootDir;
        } else {
            return null;
        }
    }
    public static boolean initTmpDir(Context ct){
        String strTasksPath = getRootDir();
        if (strTasksPath != null) {
            // Root is joined without adding a separator, so it is expected to end in one; for root
            // R the temp dir becomes R + "tmp" + separator, and that trailing separator lets file
            // names be appended directly later.
            strTasksPath = strTasksPath+"tmp"+ File.separator;
            PathAction.createDirectory(strTasksPath);
            setObject(TMP_DIR,strTasksPath);
            return true;
        } else {
            return false;
        }
    }
    /**
     * Stores the download path under DOWNLOAD_DIR; getDownloadDir below does not read that entry
     * and rebuilds the same string from the root instead.
     */
    public static boolean initDownloadDir(Context ct){
        String strTasksPath = getRootDir();
        if (strTasksPath != null) {
            strTasksPath = strTasksPath+"download"+ File.separator;
            PathAction.createDirectory(strTasksPath);
            setObject(DOWNLOAD_DIR,strTasksPath);
            return true;
        } else {
            return false;
        }
    }
    /**
     * Rebuilds root + "download" + separator and asks PathAction to create it on every call, so it
     * works without initDownloadDir as long as the root is known.
     */
    public static String getDownloadDir(){
        String strTasksPath = getRootDir();
        if (strTasksPath != null) {
            strTasksPath =strTasksPath+"download"+ File.separator;
            PathAction.createDirectory(strTasksPath);
            return strTasksPath;
        } else {
            return null;
        }
    }

    
    /**
     * 获取临时下载目录
     */
    public static String getTempDownloadDir(){
    	// Same scheme as getDownloadDir with the "tempdownload" folder; this path has no init
    	// method or store key.
    	String strTasksPath = getRootDir();
        if (strTasksPath != null) {
            strTasksPath =strTasksPath+"tempdownload"+ File.separator;
            PathAction.createDirectory(strTasksPath);
            return strTasksPath;
        } else {
            return null;
        }
    }
    
    /**
     * Every JSON accessor below resolves its file against this value, so all of them return false
     * or null until initTmpDir has run.
     */
    public static String getTmpDir() {
        Object tmpDir = getObject(TMP_DIR);
        if (tmpDir != null) {
            return (String) tmpDir;
        } else {
            return null;
        }
    }
    /**
     * Builds temp dir + the saved "idcard" value + separator, creates it and records it under
     * USER_DIR. Returns null without storing anything if either the temp dir or that saved value
     * is missing.
     */
    public static String createUserDir(){
        String userDir=getTmpDir();
        if (userDir==null) return null;
        String userid= SaveDataGlobal.getString("idcard",null);
        if (userid==null) return null;
        userDir=userDir+userid+ File.separator;
        PathAction.createDirectory(userDir);
        setObject(USER_DIR,userDir);
        return userDir;
    }
    /**
     * cusDir is appended directly to the temp dir, so it acts as a file name or relative path; for
     * example "list.dat" becomes tmp + "list.dat". That joined path is both the file written and
     * the store key.
     */
    public static boolean initHealthList(JSONObject jsonObj,String cusDir) {
        String strDir = getTmpDir();
        if (strDir != null) {
            return setJsonObj(strDir + cusDir, jsonObj);
        }
        return false;
    }
    /**
     * Returns what initHealthList wrote only when given the same cusDir, since the joined path is
     * the lookup key.
     */
    public static JSONObject getHealthList(String cusDir) {
        String strDir = getTmpDir();
        if (strDir != null) {
            return getJsonObj(strDir + cusDir);
        }
        return null;
    }
    
    /**
     * Any get* method passed the same cusDir returns this object, because every getter resolves
     * through the same getJsonObj.
     */
    public static boolean initHospitalFloors(JSONObject jsonObj,String cusDir){
    	String strDir =getTmpDir();
    	if(strDir!=null){
    		return setJsonObj(strDir+cusDir,jsonObj);
    	}
    	return false;
    }

    public static boolean initHospitalInfo(JSONObject jsonObj,String cusDir) {
        String strDir =getTmpDir();
        if(strDir!=null){
            return setJsonObj(strDir+cusDir,jsonObj);
        }
        return false;
    }
    public static JSONObject getHospitalInfo(String cusDir) {
        String strDir =getTmpDir();
        if(strDir!=null){
            return getJsonObj(strDir+cusDir);
        }
        return null;
    }
    public static boolean initHospitalList(JSONObject jsonObj,String cusDir) {
        String strDir =getTmpDir();
        if(strDir!=null){
            return setJsonObj(strDir+cusDir,jsonObj);
        }
        return false;
    }
    public static JSONObject getHospitalList(String cusDir) {
        String strDir =getTmpDir();
        if(strDir!=null){
            return getJsonObj(strDir+cusDir);
        }
        return null;
    }
    public static boolean initHomePageList(JSONObject jsonObj,String cusDir) {
        String strDir =getTmpDir();
        if(strDir!=null){
            return setJsonObj(strDir+cusDir,jsonObj);
        }
        return false;
    }
    public static JSONObject getHomePageList(String cusDir) {
        String strDir =getTmpDir();
        if(strDir!=null){
            return getJsonObj(strDir+cusDir);
        }
        return null;
    }

    public static boolean initAreaInfo(JSONObject jsonObj,String cusDir) {
        String strDir =getTmpDir();
        if(strDir!=null){
            return setJsonObj(strDir+cusDir,jsonObj);
        }
        return false;
    }

    public static JSONObject getAreaInfo(String cusDir) {
        String strDir =getTmpDir();
        if(strDir!=null){
            return getJsonObj(strDir+cusDir);
        }
        return null;
    }

    public static boolean initGridXml(JSONObject jsonObj,String cusDir) {
        String strDir =getTmpDir();
        if(strDir!=null){
            return setJsonObj(strDir+cusDir,jsonObj);
        }
        return false;
    }
    public static JSONObject getGridXml(String cusDir) {
        String strDir =getTmpDir();
        if(strDir!=null){
            return getJsonObj(strDir+cusDir);
        }
        return null;
    }

    public static boolean initPublicHealthBanner(JSONObject jsonObj,String cusDir) {
        String strDir =getTmpDir();
        if(strDir!=null){
            return setJsonObj(strDir+cusDir,jsonObj);
        }
        return false;
    }
    public static JSONObject getPublicHealthBanner(String cusDir) {
        String strDir =getTmpDir();
        if(strDir!=null){
            return getJsonObj(strDir+cusDir);
        }
        return null;
    }

    public static boolean initHospitalGuide(JSONObject jsonObj,String cusDir) {
        String strDir =getTmpDir();
        if(strDir!=null){
            return setJsonObj(strDir+cusDir,jsonObj);
        }
        return false;
    }
    public static JSONObject getHospitalGuide(String cusDir) {
        String strDir =getTmpDir();
        if(strDir!=null){
            return getJsonObj(strDir+cusDir);
        }
        return null;
    }
    public static boolean initDepartListInfo(JSONObject jsonObj,String cusDir) {
        String strDir =getTmpDir();
        if(strDir!=null){
            return setJsonObj(strDir+cusDir,jsonObj);
        }
        return false;
    }
    /**
     * Writes to tmp + cusDir exactly like initDepartListInfo; distinct cusDir values are what keep
     * the two lists apart.
     */
    public static boolean initCurrentAreaListInfo(JSONObject jsonObj,String cusDir) {
        String strDir =getTmpDir();
        if(strDir!=null){
            return setJsonObj(strDir+cusDir,jsonObj);
        }
        return false;
    }
    public static JSONObject getDepartListInfo(String cusDir) {
        String strDir =getTmpDir();
        if(strDir!=null){
            return getJsonObj(strDir+cusDir);
        }
        return null;
    }
    public static JSONObject getCurrentAreaListInfo(String cusDir) {
        String strDir =getTmpDir();
        if(strDir!=null){
            return getJsonObj(strDir+cusDir);
        }
        return null;
    }
    public static boolean initDoctorListInfo(JSONObject jsonObj,String cusDir) {
        String strDir =getTmpDir();
        if(strDir!=null){
            return setJsonObj(strDir+cusDir,jsonObj);
        }
        return false;
    }
    public static JSONObject getDoctorListInfo(String cusDir) {
        String strDir =getTmpDir();
        if(strDir!=null){
            return getJsonObj(strDir+cusDir);
        }
        return null;
    }
//==============报告
    public static JSONObject getAssessmentList(String cusDir) {
        String strDir =getTmpDir();
        if(strDir!=null){
            return getJsonObj(strDir+cusDir);
        }
        return null;
    }

    public static boolean initVisitCardList(JSONObject jsonObj,String cusDir) {
        String strDir =getTmpDir();
        if(strDir!=null){
            return setJsonObj(strDir+cusDir,jsonObj);
        }
        return false;
    }
    public static JSONObject getVisitCardList(String cusDir) {
        String strDir =getTmpDir();
        if(strDir!=null){
            return getJsonObj(strDir+cusDir);
        }
        return null;
    }
    public static boolean initDoctorInfo(JSONObject jsonObj,String cusDir) {
        String strDir = getTmpDir();
        if (strDir != null) {
            return setJsonObj(strDir + cusDir, jsonObj);
        }
        return false;
    }
    public static JSONObject getDoctorInfo(String cusDir) {
        String strDir = getTmpDir();
        if (strDir != null) {
            return getJsonObj(strDir + cusDir);
        }
        return null;
    }
    /**
     * The fixed STARTUP_CONFIG name gives one startup file per temp directory, and each call
     * replaces it.
     */
    public static boolean initStartupConfig(JSONObject jsonObj) {
        String strDir = getTmpDir();
        if (strDir != null) {
            return setJsonObj(strDir + STARTUP_CONFIG, jsonObj);
        }
        return false;
    }
    public static JSONObject getStartupConfig() {
        String strDir = getTmpDir();
        if (strDir != null) {
            return getJsonObj(strDir + STARTUP_CONFIG);
        }
        return null;
    }

    /**
     * fileName plays the same role as cusDir elsewhere: a name joined straight onto the temp dir.
     */
    public static boolean initReportInfo(JSONObject jsonObj, String fileName) {
        String strDir = getTmpDir();
        if (strDir != null) {
            return setJsonObj(strDir + fileName, jsonObj);
        }
        return false;
    }
    public static JSONObject getReportInfo(String fileName) {
        String strDir = getTmpDir();
        if (strDir != null) {
            return getJsonObj(strDir + fileName);
        }
        return null;
    }
    public static boolean initReportList(JSONObject jsonObj, String fileName) {
        String strDir = getTmpDir();
        if (strDir != null) {
            return setJsonObj(strDir + fileName, jsonObj);
        }
        return false;
    }
    public static JSONObject getReportList(String fileName) {
        String strDir = getTmpDir();
        if (strDir != null) {
            return getJsonObj(strDir + fileName);
        }
        return null;
    }

    public static JSONObject getRelapersonList(String cusDir) {
        String strDir =getTmpDir();
        if(strDir!=null){
            return getJsonObj(strDir+cusDir);
        }
        return null;
    }

    public static boolean initRelapersonList(JSONObject jsonObj,String cusDir){
        String strDir =getTmpDir();
        if(strDir!=null){
            return setJsonObj(strDir+cusDir,jsonObj);
        }
        return false;
    }
    public static boolean initReportListInfo(JSONObject jsonObj, String fileName) {
        String strDir = getTmpDir();
        if (strDir != null) {
            return setJsonObj(strDir + fileName, jsonObj);
        }
        return false;
    }
    public static JSONObject getReportListInfo(String fileName) {
        String strDir = getTmpDir();
        if (strDir != null) {
            return getJsonObj(strDir + fileName);
        }
        return null;
    }
    public static boolean initOrderTimeListInfo(JSONObject jsonObj,String cusDir) {
        String strDir =getTmpDir();
        if(strDir!=null){
            return setJsonObj(strDir+cusDir,jsonObj);
        }
        return false;
    }
    public static JSONObject getOrderTimeListInfo(String cusDir) {
        String strDir =getTmpDir();
        if(strDir!=null){
            return getJsonObj(strDir+cusDir);
        }
        return null;
    }
    public static boolean initSpecialArrange(JSONObject jsonObj, String cusDir) {
        String strDir = getTmpDir();
        if (strDir != null) {
            return setJsonObj(strDir + cusDir, jsonObj);
        }
        return false;
    }
    public static JSONObject getSpecialArrange(String cusDir) {
        String strDir = getTmpDir();
        if (strDir != null) {
            return getJsonObj(strDir + cusDir);
        }
        return null;
    }
    /**
     * Fixed SEARCH_DOC name: each call overwrites the single search file and its stored copy.
     */
    public static boolean initSearchSpecialDoc(JSONObject jsonObj) {
        String strDir = getTmpDir();
        if (strDir != null) {
            return setJsonObj(strDir + SEARCH_DOC, jsonObj);
        }
        return false;
    }
    public static JSONObject getSearchSpecialDoc() {
        String strDir = getTmpDir();
        if (strDir != null) {
            return getJsonObj(strDir + SEARCH_DOC);
        }
        return null;
    }
    /**
     * A null argument empties the YUYUE_INFO file and stores null, so getYuYueInfo then goes back
     * to the file.
     */
    public static boolean initYuYueInfo(JSONObject jsonObj) {
        String strDir = getTmpDir();
        if (strDir != null) {
            return setJsonObj(strDir + YUYUE_INFO, jsonObj);
        }
        return false;
    }
    public static JSONObject getYuYueInfo() {
        String strDir = getTmpDir();
        if (strDir != null) {
            return getJsonObj(strDir + YUYUE_INFO);
        }
        return null;
    }
}
