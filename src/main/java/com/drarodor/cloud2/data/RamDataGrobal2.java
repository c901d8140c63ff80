/*
 * Second JSON store and file mirror, parallel to RamDataGrobal but with its own store instance,
 * its own keys and a "download2" folder under the root. initRootDir must run first. Every data
 * accessor then resolves files against getDownloadDir, which rebuilds and creates the folder on
 * each call. Writes go to the file and to the store keyed by the full path, and reads try the
 * store before the file.
 */
package com.drarodor.cloud2.data;

import android.content.Context;

import java.io.File;

import org.json.JSONObject;

/**
 * 数字推送的信息
 */
public class RamDataGrobal2 {
    public static final String ROOT_DIR = "rootDir2";
    public static final String DOWNLOAD_DIR = "downloadDir2";
    
    /**
     * Its own store instance, distinct from the object held by RamDataGrobal; all state of this
     * class goes through it.
     */
    private static RamData2 Obj=new RamData2();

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
     * Writes the file, stores the object under its path and returns true in either branch; null
     * empties the file and stores null.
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
     * Returns the stored object if present, else parses the file and stores it; an unreadable or
     * unparsable file yields null with nothing stored.
     */
    private static JSONObject getJsonObj(String strDir) {
        JSONObject jsonObj = getJSONObject(strDir);
        if (jsonObj == null) {
            String strData = ReadFile.readStringFile(strDir);
            if (strData != null) {
                try {
                    jsonObj = new JSONObject(strData);
                    setJSONObject(strDir, jsonObj);
                } catch (Exception e) {
                }
            }
        }
        return jsonObj;
    }

    /**
     * Root comes from the same PathAction.createRootDir call as in RamDataGrobal but is kept under
     * "rootDir2", so this class needs its own initRootDir call.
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
    /**
     * Keeps root + "download2" + separator under DOWNLOAD_DIR; getDownloadDir does not read that
     * entry and recomputes the path.
     */
    public static boolean initDownloadDir(Context ct){
        String strTasksPath = getRootDir();
        if (strTasksPath != null) {
            strTasksPath = strTasksPath+"download2"+ File.separator;
            PathAction.createDirectory(strTasksPath);
            setObject(DOWNLOAD_DIR,strTasksPath);
            return true;
        } else {
            return false;
        }
    }
    public static String getDownloadDir(){
        String strTasksPath = getRootDir();
        if (strTasksPath != null) {
            strTasksPath =strTasksPath+"download2"+ File.separator;
            PathAction.createDirectory(strTasksPath);
            return strTasksPath;
        } else {
            return null;
        }
    }

    /**
     * The base is the download2 folder, not a temp folder; cusDir is joined directly, so
     * "push.dat" gives root + "download2" + separator + "push.dat".
     */
    public static boolean initNumberPushList(JSONObject jsonObj, String cusDir) {
        String strDir =getDownloadDir();
        if(strDir!=null){
            return setJsonObj(strDir+cusDir,jsonObj);
        }
        return false;
    }

    public static JSONObject getNumberPushList(String cusDir) {
        String strDir =getDownloadDir();
        if(strDir!=null){
            return getJsonObj(strDir+cusDir);
        }
        return null;
    }

    public static boolean initOrderHint(JSONObject jsonObj, String cusDir){
        String strDir =getDownloadDir();
        if(strDir!=null){
            return setJsonObj(strDir+cusDir,jsonObj);
        }
        return false;
    }
    public static JSONObject getOrderHint(String cusDir){
        String strDir =getDownloadDir();
        if(strDir!=null){
            return getJsonObj(strDir+cusDir);
        }
        return null;
    }
    public static boolean initYmjzHint(JSONObject jsonObj, String cusDir){
        String strDir =getDownloadDir();
        if(strDir!=null){
            return setJsonObj(strDir+cusDir,jsonObj);
        }
        return false;
    }
    public static JSONObject getYmjzHint(String cusDir){
        String strDir =getDownloadDir();
        if(strDir!=null){
            return getJsonObj(strDir+cusDir);
        }
        return null;
    }
    /**
     * As with the other pairs, only cusDir selects the file, so matching init and get calls must
     * pass the same name.
     */
    public static boolean initYmjzClose(JSONObject jsonObj, String cusDir){
        String strDir =getDownloadDir();
        if(strDir!=null){
            return setJsonObj(strDir+cusDir,jsonObj);
        }
        return false;
    }
    public static JSONObject getYmjzClose(String cusDir){
        String strDir =getDownloadDir();
        if(strDir!=null){
            return getJsonObj(strDir+cusDir);
        }
        return null;
    }
}
