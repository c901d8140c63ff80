/*
 * Fetches the child departments of every first-level department held by the shared
 * DeptInfoOf301Hodler singleton on a background thread, stores each batch back into that holder,
 * and reports "0" or "-1" to a listener on the main thread. startAsyncTask records the listener
 * and request code before executing, doInBackground issues one request per department, and
 * onPostExecute delivers the result and clears the listener, while cancelAsyncTask clears it first
 * so nothing is delivered.
 */
package com.drarodor.cloud2.common;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.drarodor.cloud2.activity.bean.DeptInfoOf301;
import com.drarodor.cloud2.activity.bean.DeptInfoOf301Hodler;
import com.drarodor.cloud2.activity.bean.OneLevelDeptInfoOf301;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Get301DepAsyncTask extends AsyncTask<String, Void, String> {

    private static boolean bLog = false;
    private AsyncTaskPost.onDataRecvListener2 oLsner = null;
    private int iRequestCode = 0;
    private boolean bRunning = false;

    public Get301DepAsyncTask() {
    }

    public static void setLog() {
        bLog = true;
    }

    @Override
    protected String doInBackground(String... params) {
        bRunning = true;
        // Order matches the arguments startAsyncTask passes to execute.
        String funcode = params[0];
        String paramJson = params[1];
        String token = params[2];
        if (bRunning) {
            ArrayList<OneLevelDeptInfoOf301> oneLevelDeptInfoOf301s = DeptInfoOf301Hodler
                    .getInstance().getDeptInfoOf301();
            if (oneLevelDeptInfoOf301s != null
                    && oneLevelDeptInfoOf301s.size() != 0) {
                // Request the child departments of each first-level department in turn
                for (int i = 0; i < oneLevelDeptInfoOf301s.size(); i++) {
                    String deptCode = oneLevelDeptInfoOf301s.get(i)
                            .getDeptCode();
                    // Only upDeptCode is replaced on each pass, so the other keys carry through,
                    // e.g. {"page":"1"} with code "A1" becomes {"page":"1","upDeptCode":"A1"}.
                    paramJson = changeParamsJson(paramJson, deptCode);
                    JSONObject childResult = DataExchangeUtil.getDataOfPost(funcode, paramJson, token);
                    // Any code other than "0" stops the loop; batches already added stay in the
                    // holder.
                    if (!"0".equals(JsonUtil.getStr(childResult, "code"))) {
                        bRunning = false;
                        return "-1";
                    }
                    JSONObject data = JsonUtil.getJsonObj(childResult, "data");
                    // A response without data skips that department without failing the task.
                    if (data != null) {
                        JSONArray jsonArray = JsonUtil.convertJsonArry(data,
                                "dataList");
                        ArrayList<DeptInfoOf301> myDeptInfoOf301s = (ArrayList<DeptInfoOf301>) JSON
                                .parseArray(jsonArray.toString(),
                                        DeptInfoOf301.class);
                        // Index i ties this batch to the first-level department at the same
                        // position.
                        DeptInfoOf301Hodler.getInstance().addDeptInfo(myDeptInfoOf301s, i);
                    }
                }
            }
        }
        bRunning = false;
        // Also returned when the holder has no departments, with no request made.
        return "0";
    }

    @Override
    protected void onPostExecute(String paramJSON) {
        try {
            // Shares the lock with cancelAsyncTask so the listener is read and cleared as one
            // step.
            synchronized (this) {
                if (oLsner != null) {
                    oLsner.onDataRecv(paramJSON, iRequestCode);
                    oLsner = null;
                }
            }
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
    }

    public void startAsyncTask(String funcode, String paramJson, String token,
                               AsyncTaskPost.onDataRecvListener2 lsner, int iCode) {
        oLsner = lsner;
        iRequestCode = iCode;
        this.execute(funcode, paramJson, token);
    }

    public void cancelAsyncTask(boolean b) {
        synchronized (this) {
            oLsner = null;
            bRunning = false;
        }
        super.cancel(b);
    }

    public boolean isRunning() {
        return bRunning;
    }

    // Sets "upDeptCode" in the request parameters to the given department code
    private String changeParamsJson(String json, String deptCode) {
        Map<String, String> valuesMap = JSON.parseObject(json, Map.class);
        valuesMap.put("upDeptCode", deptCode);
        return JSON.toJSONString(valuesMap);
    }
}
