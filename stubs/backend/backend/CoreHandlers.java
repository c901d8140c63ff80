package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The start-up funcodes (version check, system parameters, the area's banner and home grid) and the
 * lookups that the features of many areas share: hospitals, notices and bulletins.
 */
class CoreHandlers {

    static void register(Backend b) {
        final Store s = b.store;

        // 100104: version check; an update only when the data names a newer version than the app's, served here.
        b.on("100104", args -> {
            JSONObject app = s.object("app");
            JSONObject data = new JSONObject();
            String latest = app.getString("latestVersion");
            boolean newer = latest != null && compare(latest, args.getString("version")) > 0;
            data.put("update", newer ? "1" : "0");
            if (newer) {
                data.put("url", b.fileUrl(app.getString("apk")));
                data.put("versionInfo", app.getString("versionInfo"));
                data.put("forceUpdate", app.getString("forceUpdate"));
            }
            return data;
        });

        // 10010701: the parameters of the hospitals of a system; a value that starts with "/" (the cashier's address)
        // is a page of the stand-in's own host.
        b.on("10010701", args -> {
            JSONArray list = new JSONArray();
            for (Object o : s.filter("params", "sysCode", args.getString("sysCode"))) {
                JSONObject param = ((JSONObject) o).clone();
                if (param.getString("paramValue").startsWith("/")) {
                    param.put("paramValue", b.baseUrl().replace("/hosws/services/f/", "") + param.getString("paramValue"));
                }
                list.add(param);
            }
            JSONObject data = new JSONObject();
            data.put("list", list);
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
        b.on("300106", args -> homeGrid(b, args));

        // 300105: the hospitals of the area, filtered by division and a keyword in the name, one page.
        b.on("300105", args -> {
            JSONArray found = new JSONArray();
            String division = args.getString("divisionCode");
            String keyword = args.getString("searchStr");
            for (Object o : s.filter("hospitals", "sysCode", args.getString("sysCode"))) {
                JSONObject hos = (JSONObject) o;
                if ((division == null || division.isEmpty() || division.equals(hos.getString("division")))
                        && (keyword == null || hos.getString("hosName").contains(keyword) || String.valueOf(hos.getString("aliasName")).contains(keyword))) {
                    found.add(hos);
                }
            }
            return page(found, args, "hosList");
        });

        // 10040401: a notice or disclaimer text by its typeFlag (one of the hospital's own before the common one);
        // a notice to be signed (ifSign "1") no longer asks for it once the user has signed it (10022901).
        b.on("10040401", args -> {
            JSONObject found = null;
            for (Object o : s.filter("notices", "typeFlag", args.getString("typeFlag"))) {
                JSONObject notice = (JSONObject) o;
                String hosId = notice.getString("hosId");
                if (hosId != null && hosId.equals(args.getString("hosId"))) {
                    found = notice;
                    break;
                }
                if (hosId == null && found == null) {
                    found = notice;
                }
            }
            if (found == null) {
                throw new Backend.Fail("0005", "暂无须知内容");
            }
            for (Object o : s.filter("consentSigns", "psnId", args.getString("psnId"))) {
                if (found.containsKey("ifSign") && found.getString("typeFlag").equals(((JSONObject) o).getString("consentType"))) {
                    found = found.clone();
                    found.put("ifSign", "0");
                }
            }
            return found;
        });

        // 100401: the bulletins of a type, grouped by its sub-types when it has any; a hospital's own bulletins
        // (those with a hosId) only when that hospital is asked.
        b.on("100401", args -> {
            String typeId = args.getString("typeId");
            JSONArray types = s.filter("bulletinTypes", "parentId", typeId);
            if (types.isEmpty()) {
                types = s.filter("bulletinTypes", "typeId", typeId);
            }
            JSONArray typeList = new JSONArray();
            for (Object o : types) {
                JSONObject type = ((JSONObject) o).clone();
                JSONArray bulletins = new JSONArray();
                for (Object bulletin : s.filter("bulletins", "typeId", type.getString("typeId"))) {
                    String of = ((JSONObject) bulletin).getString("hosId");
                    if (of == null || of.equals(args.getString("hosId"))) {
                        bulletins.add(bulletin);
                    }
                }
                type.put("bulletin", bulletins);
                typeList.add(type);
            }
            JSONObject data = new JSONObject();
            data.put("typeList", typeList);
            return data;
        });
    }

    /** The home grid items of the system (of one hospital when hosId is given); each icon is the address of its picture. */
    static JSONArray homeGrid(Backend b, JSONObject args) {
        JSONArray items = new JSONArray();
        String hosId = args.getString("hosId");
        for (Object o : b.store.filter("homeGrid", "sysCode", args.getString("sysCode"))) {
            JSONObject item = ((JSONObject) o).clone();
            if (hosId == null || hosId.isEmpty() || hosId.equals(item.getString("hosId"))) {
                item.put("iconUrl", b.fileUrl(item.getString("iconUrl")));
                items.add(item);
            }
        }
        return items;
    }

    /** One page (args page and pageSize, from 1) of a list, under the given name, with the pager. */
    static JSONObject page(JSONArray all, JSONObject args, String name) {
        int size = args.getIntValue("pageSize") > 0 ? args.getIntValue("pageSize") : all.size() + 1;
        int page = Math.max(1, args.getIntValue("page"));
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            items.add(all.get(i));
        }
        JSONObject pager = new JSONObject();
        pager.put("pageNo", page);
        pager.put("pageSize", size);
        pager.put("totalCount", all.size());
        pager.put("totalPages", (all.size() + size - 1) / size);
        JSONObject data = new JSONObject();
        data.put(name, items);
        data.put("pager", pager);
        return data;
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
