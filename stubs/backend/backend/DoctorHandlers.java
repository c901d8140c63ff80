package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Finding a doctor: a department's doctors, the search by name, the favourites, the experts' week; across the
 * hospitals of an area, by standard department (gbDeptId of a department) with their districts and filters;
 * and the insurance pre-settlement of a registration.
 */
class DoctorHandlers {

    static void register(Backend b) {
        final Store s = b.store;

        // 100503: the doctors of a department of a hospital.
        b.on("100503", args -> {
            JSONArray list = new JSONArray();
            for (Object o : s.filter("doctors", "deptId", args.getString("deptId"))) {
                if (((JSONObject) o).getString("hosId").equals(args.getString("hosId"))) {
                    list.add(o);
                }
            }
            JSONObject data = new JSONObject();
            data.put("docList", list);
            return data;
        });

        // 100508: the doctors whose name has searchStr, at the hospitals of the system (of the division when one
        // is sent; of the hospital when the app has one), one page.
        b.on("100508", args -> {
            JSONArray found = new JSONArray();
            for (Object h : s.filter("hospitals", "sysCode", args.getString("sysCode"))) {
                JSONObject hos = (JSONObject) h;
                if (BookingHandlers.matches(args.getString("divisionCode"), hos.getString("division"))
                        && BookingHandlers.matches(args.getString("hosId"), hos.getString("hosId"))) {
                    for (Object o : s.filter("doctors", "hosId", hos.getString("hosId"))) {
                        if (((JSONObject) o).getString("docName").contains(text(args, "searchStr"))) {
                            found.add(view(s, (JSONObject) o));
                        }
                    }
                }
            }
            return CoreHandlers.page(found, args, "list");
        });

        // 100601: keeps a doctor (collectContent) among the user's favourites (collectType "2"); 100604 drops it.
        b.on("100601", args -> {
            AccountHandlers.user(s, args.getString("psnId"));
            JSONObject doctor = view(s, BookingHandlers.doctor(s, args.getString("collectContent")));
            if (favourite(s, args) != null) {
                throw new Backend.Fail("0031", "您已收藏该医生");
            }
            doctor.put("collectId", s.newId());
            doctor.put("collectType", args.getString("collectType"));
            doctor.put("psnId", args.getString("psnId"));
            s.list("collects").add(doctor);
            return new JSONObject();
        });
        b.on("100604", args -> {
            JSONObject kept = favourite(s, args);
            if (kept == null) {
                throw new Backend.Fail("0032", "您未收藏该医生");
            }
            s.list("collects").remove(kept);
            return new JSONObject();
        });

        // 100723: the experts' week of a hospital: a tab per weekday (weekNum 1-7, from today on), each with its
        // departments and the doctors who see patients that half day.
        b.on("100723", args -> {
            Map<Integer, Map<String, JSONArray>> week = new LinkedHashMap<Integer, Map<String, JSONArray>>();
            for (JSONObject sch : BookingHandlers.schedules(s, args, 0, 6)) {
                JSONObject doctor = view(s, BookingHandlers.doctor(s, sch.getString("docId")));
                doctor.put("ampm", sch.getString("ampm"));
                int weekNum = LocalDate.now().plusDays(sch.getIntValue("day")).getDayOfWeek().getValue();
                week.computeIfAbsent(weekNum, w -> new LinkedHashMap<String, JSONArray>())
                        .computeIfAbsent(doctor.getString("deptName"), d -> new JSONArray()).add(doctor);
            }
            JSONArray list = new JSONArray();
            for (Map.Entry<Integer, Map<String, JSONArray>> day : week.entrySet()) {
                JSONArray depts = new JSONArray();
                for (Map.Entry<String, JSONArray> dept : day.getValue().entrySet()) {
                    depts.add(new JSONObject().fluentPut("deptName", dept.getKey()).fluentPut("list", dept.getValue()));
                }
                list.add(new JSONObject().fluentPut("weekNum", String.valueOf(day.getKey())).fluentPut("list", depts));
            }
            return new JSONObject().fluentPut("list", list);
        });

        // 100510: the standard departments of the area, each with its sub-departments (deptlist).
        b.on("100510", args -> new JSONObject().fluentPut("dataList", s.list("standardDepts")));

        // 100130: the doctor titles (DOC_TITLE) or hospital levels (HOS_LEVEL) found among a standard department's doctors.
        b.on("100130", args -> {
            List<String> found = new ArrayList<String>();
            for (JSONObject doctor : areaDoctors(s, args)) {
                found.add("HOS_LEVEL".equals(args.getString("code")) ? hospitalOf(s, doctor).getString("hosLevel") : doctor.getString("docTitle"));
            }
            JSONArray terms = new JSONArray();
            for (Object o : s.filter("terms", "type", args.getString("code"))) {
                if (found.contains(((JSONObject) o).getString("code"))) {
                    terms.add(o);
                }
            }
            return new JSONObject().fluentPut("terms", terms);
        });

        // 300107: the hospitals that have doctors of a standard department, by district, with their distance (km)
        // from the user's position when one is sent.
        b.on("300107", args -> {
            Map<String, JSONObject> districts = new LinkedHashMap<String, JSONObject>();
            List<String> listed = new ArrayList<String>();
            for (JSONObject doctor : areaDoctors(s, args)) {
                JSONObject hos = hospitalOf(s, doctor);
                if (listed.contains(hos.getString("hosId"))) {
                    continue;
                }
                listed.add(hos.getString("hosId"));
                JSONObject item = new JSONObject();
                for (String key : new String[] {"hosId", "hosName", "hosPhoto", "hosLevelName", "ifClick"}) {
                    item.put(key, hos.getString(key));
                }
                item.put("hosLevelCode", hos.getString("hosLevel"));
                item.put("distance", distance(args, hos));
                districts.computeIfAbsent(hos.getString("districtCode"), c -> new JSONObject().fluentPut("districtCode", c)
                        .fluentPut("districtName", hos.getString("districtName")).fluentPut("hosList", new JSONArray()))
                        .getJSONArray("hosList").add(item);
            }
            return new JSONObject().fluentPut("districtList", new ArrayList<JSONObject>(districts.values()));
        });

        // 100511: a standard department's doctors, by hospital, title, hospital level and a part of the name, one page.
        b.on("100511", args -> {
            JSONArray found = new JSONArray();
            for (JSONObject doctor : areaDoctors(s, args)) {
                if (BookingHandlers.matches(args.getString("hosId"), doctor.getString("hosId"))
                        && BookingHandlers.matches(args.getString("docTitle"), doctor.getString("docTitle"))
                        && BookingHandlers.matches(args.getString("hosLevel"), hospitalOf(s, doctor).getString("hosLevel"))
                        && doctor.getString("docName").contains(text(args, "docName"))) {
                    found.add(doctor);
                }
            }
            return CoreHandlers.page(found, args, "docList");
        });

        // 100734: the insurance pre-settlement of an unpaid registration for the chosen insurance type (cardType)
        // and, beyond ordinary insurance, a disease: the plan pays the type's share of the fee and the patient the
        // rest; it is kept with the order until paid or cleared. While another registration of the user at the
        // hospital is pre-settled and unpaid, that one is named instead (10001), to be revoked first.
        b.on("100734", args -> {
            JSONObject order = BookingHandlers.unpaid(BookingHandlers.order(s, args.getString("orderId")));
            for (Object o : s.filter("orders", "psnId", order.getString("psnId"))) {
                JSONObject other = (JSONObject) o;
                if (other != order && other.getString("hosId").equals(order.getString("hosId"))
                        && "10".equals(other.getString("orderStatus")) && other.containsKey("medicareSettlementTime")) {
                    throw new Backend.Fail("10001", "您有一笔挂号订单正在结算中，请撤销后再操作", ReportHandlers.data("orderId", other.getString("orderId")));
                }
            }
            JSONObject type = term(s, "MEDICARE_TYPE", args.getString("cardType"));
            if (type == null) {
                throw new Backend.Fail("0033", "未知的医保类型");
            }
            if (!"普通医保".equals(type.getString("meaning")) && term(s, "MEDICARE_DISEASE_TYPE", args.getString("diseaseCode")) == null) {
                throw new Backend.Fail("0034", "请选择病种");
            }
            double fee = order.getDoubleValue("fee");
            double plan = Math.round(fee * type.getDoubleValue("planRate") * 100) / 100.0;
            order.put("medicarePlanPayFee", String.format("%.2f", plan));
            order.put("personalAccountPayFee", "0.00");
            order.put("personalPayFee", String.format("%.2f", fee - plan));
            order.put("medicareCardTypeName", type.getString("meaning"));
            order.put("diseaseName", args.getString("diseaseName"));
            order.put("medicareSettlementTime", BookingHandlers.now());
            JSONObject data = new JSONObject();
            for (String key : new String[] {"personalPayFee", "personalAccountPayFee", "medicarePlanPayFee"}) {
                data.put(key, order.getString(key));
            }
            data.put("appointId", order.getString("orderId"));
            data.put("transactNo", order.getString("hosOrderId"));
            return data;
        });
    }

    /** A doctor with the names of his department and hospital, and his title as the search shows it. */
    static JSONObject view(Store s, JSONObject doctor) {
        JSONObject d = doctor.clone();
        d.put("deptName", s.find("departments", "deptId", doctor.getString("deptId")).getString("deptName"));
        d.put("hosName", hospitalOf(s, doctor).getString("hosName"));
        d.put("docTitleName", doctor.getString("docTitle"));
        return d;
    }

    static JSONObject hospitalOf(Store s, JSONObject doctor) {
        return s.find("hospitals", "hosId", doctor.getString("hosId"));
    }

    /** The user's favourite that the args name (psnId, collectContent: the doctor, collectType), or null. */
    static JSONObject favourite(Store s, JSONObject args) {
        for (Object o : s.filter("collects", "psnId", args.getString("psnId"))) {
            JSONObject kept = (JSONObject) o;
            if (kept.getString("docId").equals(args.getString("collectContent")) && kept.getString("collectType").equals(args.getString("collectType"))) {
                return kept;
            }
        }
        return null;
    }

    /** The doctors, at the hospitals of the system, of the departments that stand for the standard department gbDeptId. */
    static List<JSONObject> areaDoctors(Store s, JSONObject args) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (Object h : s.filter("hospitals", "sysCode", args.getString("sysCode"))) {
            for (Object o : s.filter("doctors", "hosId", ((JSONObject) h).getString("hosId"))) {
                JSONObject dept = s.find("departments", "deptId", ((JSONObject) o).getString("deptId"));
                if (text(args, "gbDeptId").equals(dept.getString("gbDeptId"))) {
                    found.add(view(s, (JSONObject) o));
                }
            }
        }
        return found;
    }

    /** The straight-line distance in km from the position in the args (gisLat, gisLng) to the hospital, or "". */
    static String distance(JSONObject args, JSONObject hos) {
        if (PhysicalHandlers.empty(args.getString("gisLat")) || PhysicalHandlers.empty(hos.getString("latitude"))) {
            return "";
        }
        double lat1 = Math.toRadians(args.getDoubleValue("gisLat"));
        double lat2 = Math.toRadians(hos.getDoubleValue("latitude"));
        double dLng = Math.toRadians(hos.getDoubleValue("longitude") - args.getDoubleValue("gisLng"));
        double km = 6371 * Math.acos(Math.min(1, Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLng)));
        return String.format("%.1f", km);
    }

    /** An argument, "" when it is not sent. */
    static String text(JSONObject args, String key) {
        return args.getString(key) == null ? "" : args.getString(key);
    }

    /** The term of a code list (data.json codeLists) by its code, or null. */
    static JSONObject term(Store s, String domain, String code) {
        for (Object o : s.find("codeLists", "domainCode", domain).getJSONArray("terms")) {
            if (((JSONObject) o).getString("code").equals(code)) {
                return (JSONObject) o;
            }
        }
        return null;
    }
}
