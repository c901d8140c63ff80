package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

/**
 * Physical examination: the code lists (any domainCode of the seed), the packages of the hospitals,
 * their days with places, the orders made on them (kept unpaid) and the examination reports.
 */
class PhysicalHandlers {

    static void register(Backend b) {
        final Store s = b.store;

        // 100108: the code lists asked for by domainCode ("A|B|…"), each as {code, terms[{code, meaning}]}.
        b.on("100108", args -> {
            JSONArray data = new JSONArray();
            for (String domain : String.valueOf(args.getString("domainCode")).split("\\|")) {
                JSONObject list = s.find("codeLists", "domainCode", domain);
                if (list != null) {
                    JSONObject out = new JSONObject();
                    out.put("code", domain);
                    out.put("terms", list.getJSONArray("terms"));
                    data.add(out);
                }
            }
            return data;
        });

        // 102401: the package types of the system, each with its sub-types.
        b.on("102401", args -> {
            JSONObject data = new JSONObject();
            data.put("packageTypeList", s.filter("physicalPackageTypes", "sysCode", args.getString("sysCode")));
            return data;
        });

        // 102402: the packages of a hospital (all of the system when hosId is empty) that fit the filters, one page.
        b.on("102402", args -> {
            JSONObject range = term(s, "PRICERANGE_TYPE", args.getString("priceRange"));
            JSONArray found = new JSONArray();
            for (Object o : packages(s, args)) {
                JSONObject p = (JSONObject) o;
                if (fits(p, "sex", args) && fits(p, "marriage", args) && fits(p, "pregnant", args)
                        && (empty(args.getString("packageType")) || args.getString("packageType").equals(p.getString("packageType")))
                        && (empty(args.getString("packageName")) || p.getString("packageName").contains(args.getString("packageName")))
                        && (range == null || (p.getDoubleValue("price") >= range.getDoubleValue("min") && p.getDoubleValue("price") < range.getDoubleValue("max")))) {
                    found.add(p);
                }
            }
            return page(found, args);
        });

        // 102413: the packages whose name holds the keyword, one page.
        b.on("102413", args -> {
            JSONArray found = new JSONArray();
            for (Object o : packages(s, args)) {
                if (((JSONObject) o).getString("packageName").contains(String.valueOf(args.getString("packageName")))) {
                    found.add(o);
                }
            }
            return page(found, args);
        });

        // 102403: one package with its items.
        b.on("102403", args -> pack(s, args));

        // 102412: the days and half-days of the package's hospital, with the places left.
        b.on("102412", args -> {
            JSONObject p = pack(s, args);
            String hosName = s.find("hospitals", "hosId", p.getString("hosId")).getString("hosName");
            JSONArray schemes = new JSONArray();
            for (Object o : s.filter("physicalSchemes", "hosId", p.getString("hosId"))) {
                JSONObject scheme = ((JSONObject) o).clone();
                scheme.put("hosName", hosName);
                schemes.add(scheme);
            }
            JSONObject data = new JSONObject();
            data.put("schemeList", schemes);
            return data;
        });

        // 102404: an order of a package on a day with places left; it is stored unpaid and takes a place.
        b.on("102404", args -> {
            JSONObject p = pack(s, args);
            JSONObject scheme = scheme(s, p.getString("hosId"), args.getString("resDate"), args.getString("ampm"));
            if (scheme.getIntValue("numRemain") <= 0) {
                throw new Backend.Fail("0022", "该时段已约满，请选择其他日期");
            }
            scheme.put("numRemain", scheme.getIntValue("numRemain") - 1);
            JSONObject order = new JSONObject();
            for (String key : new String[]{"sysCode", "psnId", "patName", "cardId", "sex", "birthday", "marriage", "pregnant", "resDate", "ampm", "phone", "source"}) {
                order.put(key, args.getString(key));
            }
            order.put("platCheckupId", s.newId());
            order.put("hosId", p.getString("hosId"));
            order.put("packageCode", p.getString("packageCode"));
            order.put("packageName", p.getString("packageName"));
            order.put("allprice", p.getString("price"));
            order.put("orderStatus", "10");
            order.put("createTime", now());
            order.put("orderTime", order.getString("createTime"));
            s.list("physicalOrders").add(order);
            JSONObject data = new JSONObject();
            data.put("platCheckupId", order.getString("platCheckupId"));
            return data;
        });

        // 102407: the orders of a patient (by id card), of one hospital when hosId is given.
        b.on("102407", args -> {
            JSONArray orders = ofHospital(s.filter("physicalOrders", "cardId", args.getString("cardId")), args);
            Collections.reverse(orders);
            JSONObject data = new JSONObject();
            data.put("orderList", orders);
            return data;
        });

        // 102408: one order, with the server's time (the app counts the time left to pay from it).
        b.on("102408", args -> {
            JSONObject order = order(s, args).clone();
            order.put("serverTime", now());
            JSONObject data = new JSONObject();
            data.put("order", order);
            return data;
        });

        // 102406: cancels an unpaid order and gives its place back.
        b.on("102406", args -> cancel(s, order(s, args), "10|60", "45"));

        // 102409: cancels a paid order, refunded, and gives its place back.
        b.on("102409", args -> cancel(s, order(s, args), "0|50|51", "40"));

        // 102501: the examination reports of a patient (by id card), of one hospital when hosId is given.
        b.on("102501", args -> {
            JSONObject data = new JSONObject();
            data.put("reportList", ofHospital(s.filter("physicalReports", "cardId", args.getString("cardId")), args));
            return data;
        });

        // 102502: one report: results by department and item, basic data, conclusion and advice.
        b.on("102502", args -> {
            JSONObject report = s.find("physicalReports", "reportId", args.getString("reportId"));
            if (report == null) {
                throw new Backend.Fail("0023", "未找到该体检报告");
            }
            JSONObject data = new JSONObject();
            data.put("report", report);
            return data;
        });
    }

    /** The packages of the system, or of the hospital when args name one. */
    static JSONArray packages(Store s, JSONObject args) {
        return ofHospital(s.filter("physicalPackages", "sysCode", args.getString("sysCode")), args);
    }

    /** The records of the hospital that args name; all of them when args.hosId is empty (the area's screens). */
    static JSONArray ofHospital(JSONArray records, JSONObject args) {
        JSONArray found = new JSONArray();
        for (Object o : records) {
            if (empty(args.getString("hosId")) || args.getString("hosId").equals(((JSONObject) o).getString("hosId"))) {
                found.add(o);
            }
        }
        return found;
    }

    /** The package of args.packageCode among those of args; an unknown one is refused. */
    static JSONObject pack(Store s, JSONObject args) throws Backend.Fail {
        for (Object o : packages(s, args)) {
            if (((JSONObject) o).getString("packageCode").equals(args.getString("packageCode"))) {
                return (JSONObject) o;
            }
        }
        throw new Backend.Fail("0020", "未找到该体检套餐");
    }

    static JSONObject scheme(Store s, String hosId, String date, String ampm) throws Backend.Fail {
        for (Object o : s.filter("physicalSchemes", "hosId", hosId)) {
            JSONObject scheme = (JSONObject) o;
            if (scheme.getString("schDate").equals(date) && scheme.getString("ampm").equals(ampm)) {
                return scheme;
            }
        }
        throw new Backend.Fail("0021", "该日期无体检排班");
    }

    static JSONObject order(Store s, JSONObject args) throws Backend.Fail {
        JSONObject order = s.find("physicalOrders", "platCheckupId", args.getString("platCheckupId"));
        if (order == null) {
            throw new Backend.Fail("0024", "未找到该体检订单");
        }
        return order;
    }

    /** Moves an order in one of the states given to the new state and frees its place. */
    static Object cancel(Store s, JSONObject order, String states, String state) throws Backend.Fail {
        if (!("|" + states + "|").contains("|" + order.getString("orderStatus") + "|")) {
            throw new Backend.Fail("0025", "该订单当前状态不能取消");
        }
        order.put("orderStatus", state);
        JSONObject scheme = scheme(s, order.getString("hosId"), order.getString("resDate"), order.getString("ampm"));
        scheme.put("numRemain", scheme.getIntValue("numRemain") + 1);
        return null;
    }

    /** The term of a code list by its code, or null for an empty code. */
    static JSONObject term(Store s, String domain, String code) {
        if (empty(code)) {
            return null;
        }
        for (Object o : s.find("codeLists", "domainCode", domain).getJSONArray("terms")) {
            if (code.equals(((JSONObject) o).getString("code"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** Whether a package fits the filter of that name: no filter, a package for all, or the same value. */
    static boolean fits(JSONObject p, String key, JSONObject args) {
        return empty(args.getString(key)) || empty(p.getString(key)) || args.getString(key).equals(p.getString(key));
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** One page of packages by args currentPage and pageSize. */
    static JSONObject page(JSONArray found, JSONObject args) {
        JSONObject paging = new JSONObject();
        paging.put("page", args.getIntValue("currentPage"));
        paging.put("pageSize", args.getIntValue("pageSize"));
        return CoreHandlers.page(found, paging, "packageList");
    }

    static String now() {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
    }
}
