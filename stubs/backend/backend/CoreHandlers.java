package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** The start-up funcodes: version check, system parameters, the area's banner and home grid. */
class CoreHandlers {

    static void register(Backend b) {
        final Store s = b.store;

        // 100104: version check; an update only when the data names a newer version than the app's.
        b.on("100104", args -> {
            JSONObject app = s.object("app");
            JSONObject data = new JSONObject();
            String latest = app.getString("latestVersion");
            boolean newer = latest != null && compare(latest, args.getString("version")) > 0;
            data.put("update", newer ? "1" : "0");
            if (newer) {
                data.put("url", app.getString("url"));
                data.put("versionInfo", app.getString("versionInfo"));
                data.put("forceUpdate", app.getString("forceUpdate"));
            }
            return data;
        });

        // 10010701: the parameters of the hospitals of a system.
        b.on("10010701", args -> {
            JSONObject data = new JSONObject();
            data.put("list", s.filter("params", "sysCode", args.getString("sysCode")));
            return data;
        });

        // 300101: the area of a system, with its banner.
        b.on("300101", args -> {
            JSONObject area = s.find("areas", "sysCode", args.getString("sysCode"));
            if (area == null) {
                throw new Backend.Fail("0004", "未找到该区域");
            }
            return area;
        });

        // 300106: the home grid of the area (mode 2) or of one hospital.
        b.on("300106", args -> {
            JSONArray items = new JSONArray();
            String hosId = args.getString("hosId");
            for (Object o : s.filter("homeGrid", "sysCode", args.getString("sysCode"))) {
                JSONObject item = (JSONObject) o;
                if (hosId == null || hosId.isEmpty() || hosId.equals(item.getString("hosId"))) {
                    items.add(item);
                }
            }
            return items;
        });
    }

    /** Compares dotted version numbers part by part. */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = (b == null ? "0" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? Long.parseLong(x[i].trim()) : 0;
            long q = i < y.length ? Long.parseLong(y[i].trim()) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }
}
