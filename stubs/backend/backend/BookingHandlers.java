package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Outpatient booking: the hospital's detail, its departments and doctors, the schedules with their
 * slots (dates are days from today, so they are never past), the registration orders (booking takes
 * a slot, cancelling gives it back), their pay state and the ratings of finished visits.
 * Nothing here marks an order paid.
 */
class BookingHandlers {

    static void register(Backend b) {
        final Store s = b.store;
        // Seeded orders are dated in days from today and were made when the stand-in started.
        for (Object o : s.list("orders")) {
            JSONObject order = (JSONObject) o;
            if (order.containsKey("day")) {
                order.put("appointmentDate", date(order.getIntValue("day"), "yyyyMMdd"));
                order.put("createTime", now());
            }
        }

        // 100505: the departments of a hospital, as groups with their deptlist; with upDeptCode, one level
        // (the groups for "", else the children of that group), as the 301-style picker asks.
        b.on("100505", args -> {
            String hosId = hospital(s, args.getString("hosId")).getString("hosId");
            String up = args.getString("upDeptCode");
            JSONArray list = new JSONArray();
            for (Object o : s.filter("departments", "hosId", hosId)) {
                JSONObject dept = (JSONObject) o;
                if (up != null ? up.equals(dept.getString("parentId")) : dept.getString("parentId").isEmpty()) {
                    JSONObject d = dept(dept);
                    if (up == null) {
                        JSONArray children = new JSONArray();
                        for (Object c : s.filter("departments", "parentId", dept.getString("deptId"))) {
                            children.add(dept((JSONObject) c));
                        }
                        d.put("deptlist", children);
                    }
                    list.add(d);
                }
            }
            JSONObject data = new JSONObject();
            data.put("dataList", list);
            return data;
        });

        // 100507: a doctor's profile, whether the user keeps it among the collected doctors ("0": yes).
        b.on("100507", args -> {
            JSONObject doctor = doctor(s, args.getString("docId"));
            JSONObject data = DoctorHandlers.view(s, doctor);
            boolean kept = false;
            for (Object o : s.filter("collects", "psnId", args.getString("psnId"))) {
                kept |= doctor.getString("docId").equals(((JSONObject) o).getString("docId"));
            }
            data.put("isCollect", kept ? "0" : "1");
            return data;
        });

        // 100701 (booking), 100716 (appointment): a department's schedules from tomorrow; 100703 (same day),
        // 100705 (real time): today's. By clinic category, a row per doctor with the days he sees patients.
        b.on("100701", args -> schemes(s, schedules(s, args, 1, 366)));
        b.on("100716", args -> schemes(s, schedules(s, args, 1, 366)));
        b.on("100703", args -> schemes(s, schedules(s, args, 0, 0)));
        b.on("100705", args -> schemes(s, schedules(s, args, 0, 0)));
        // 100729: a department's schedules on the dates chosen in the calendar (schDateList, yyyyMMdd).
        b.on("100729", args -> schemes(s, schedules(s, args, 0, 366)));
        // 200702 (booking), 200717 (appointment): the schedules from tomorrow of the doctors whose name has docName.
        b.on("200702", args -> schemes(s, schedules(s, args, 1, 366)));
        b.on("200717", args -> schemes(s, schedules(s, args, 1, 366)));

        // 10070201 (booking), 10071701 (appointment): a doctor's schedules from tomorrow; 10070401 (same day,
        // elastic), 10070601 (real time): today's; 100730: on the chosen dates. One row a half day.
        b.on("10070201", args -> doctorSchemes(s, schedules(s, args, 1, 366)));
        b.on("10071701", args -> doctorSchemes(s, schedules(s, args, 1, 366)));
        b.on("10070401", args -> doctorSchemes(s, schedules(s, args, 0, 0)));
        b.on("10070601", args -> doctorSchemes(s, schedules(s, args, 0, 0)));
        b.on("100730", args -> doctorSchemes(s, schedules(s, args, 0, 366)));

        // 100727: the fee of a schedule (registration fee and treatment fee).
        b.on("100727", args -> {
            JSONObject sch = schedule(s, args.getString("schId"));
            JSONObject data = new JSONObject();
            data.put("allFee", String.valueOf(sch.getDoubleValue("regFee") + sch.getDoubleValue("fee")));
            return data;
        });

        // 100708: the periods of a schedule that still have numbers (disNo: how many are left).
        b.on("100708", args -> {
            JSONArray list = new JSONArray();
            for (Object o : schedule(s, args.getString("schId")).getJSONArray("slots")) {
                JSONObject slot = (JSONObject) o;
                if (slot.getIntValue("numRemain") > 0) {
                    JSONObject p = slot.clone();
                    p.put("disNo", slot.getString("numRemain"));
                    list.add(p);
                }
            }
            JSONObject data = new JSONObject();
            data.put("dataList", list);
            return data;
        });

        // 100710: books a slot of a schedule (by appointmentNumber, by startTime, else the first free one) for
        // the user: the number left drops, and an order is made, unpaid where the hospital takes the fee online.
        b.on("100710", args -> {
            AccountHandlers.user(s, args.getString("psnId"));
            JSONObject sch = schedule(s, args.getString("schId"));
            JSONObject slot = null;
            for (Object o : sch.getJSONArray("slots")) {
                JSONObject x = (JSONObject) o;
                String number = args.getString("appointmentNumber");
                String start = args.getString("startTime");
                if (number != null && !number.isEmpty() ? number.equals(x.getString("numId"))
                        : start != null && !start.isEmpty() ? start.equals(x.getString("startTime"))
                        : slot == null && x.getIntValue("numRemain") > 0) {
                    slot = x;
                }
            }
            if (slot == null || slot.getIntValue("numRemain") <= 0) {
                throw new Backend.Fail("0021", "该号源已被预约，请选择其他时段");
            }
            slot.put("numRemain", slot.getIntValue("numRemain") - 1);
            JSONObject doctor = doctor(s, sch.getString("docId"));
            JSONObject hos = hospital(s, sch.getString("hosId"));
            JSONObject order = new JSONObject();
            String orderId = s.newId();
            order.put("orderId", orderId);
            order.put("hosOrderId", "H" + orderId);
            order.put("psnId", args.getString("psnId"));
            order.put("hosId", hos.getString("hosId"));
            order.put("hosName", hos.getString("hosName"));
            order.put("visitingArea", hos.getString("address"));
            order.put("deptName", s.find("departments", "deptId", sch.getString("deptId")).getString("deptName"));
            order.put("docName", doctor.getString("docName"));
            order.put("schId", sch.getString("schId"));
            order.put("numId", slot.getString("numId"));
            order.put("appointmentNumber", slot.getString("numId"));
            order.put("numNo", slot.getString("numId"));
            order.put("appointmentDate", date(sch.getIntValue("day"), "yyyyMMdd"));
            order.put("ampm", sch.getString("ampm"));
            order.put("appointmentTime", slot.getString("startTime") + "~" + slot.getString("endTime"));
            order.put("registerType", args.getString("resType"));
            order.put("orderStatus", "2".equals(param(s, hos.getString("hosId"), "HOS_PAYOR")) ? "0" : "10");
            order.put("categor", sch.getString("categor"));
            order.put("categorName", sch.getString("categorName"));
            order.put("fee", args.getString("fee"));
            for (String key : new String[] {"idCard", "name", "phone"}) {
                order.put(key, args.getString(key));
            }
            order.put("medicalCard", args.getString("cardNumber"));
            order.put("medicalCardTypeCode", args.getString("cardType"));
            order.put("createTime", now());
            order.put("qrCode", "1");
            order.put("qrValue", "H" + orderId);
            order.put("takeCode", Store.md5(orderId).substring(0, 6).toUpperCase());
            s.list("orders").add(order);
            JSONObject data = new JSONObject();
            for (String key : new String[] {"orderId", "numNo", "takeCode"}) {
                data.put(key, order.getString(key));
            }
            return data;
        });

        // 100901: the user's registrations at every hospital (the hosId that the app adds to every request is
        // not asked for); 100902: at one hospital (hosId). This year's and
        // later ones, or with isRegisteredInPreviousYears "0" those of earlier years; the latest first.
        b.on("100901", args -> orders(s, args, null));
        b.on("100902", args -> orders(s, args, args.getString("hosId")));

        // 100903: one registration (with the server's time, from which the app counts the time left to pay).
        b.on("100903", args -> view(s, order(s, args.getString("orderId"))));

        // 100725: whether an order can be paid now (only an unpaid one).
        b.on("100725", args -> {
            unpaid(order(s, args.getString("orderId")));
            return new JSONObject();
        });

        // 100712: cancels an unpaid order, or a booked one where the hospital takes no fee online; the slot
        // is given back.
        b.on("100712", args -> {
            JSONObject order = order(s, args.getString("orderId"));
            if (!"10".equals(order.getString("orderStatus")) && !("0".equals(order.getString("orderStatus"))
                    && "2".equals(param(s, order.getString("hosId"), "HOS_PAYOR")))) {
                throw new Backend.Fail("0023", "该挂号单当前状态不能取消");
            }
            giveBack(s, order, "21");
            return new JSONObject();
        });

        // 100736: revokes an unfinished (unpaid) registration, by platOrderId; the slot is given back.
        b.on("100736", args -> {
            giveBack(s, unpaid(order(s, args.getString("platOrderId"))), "21");
            return new JSONObject();
        });

        // 100728: gives back a paid registration (退号): it is refunded and the slot is given back.
        b.on("100728", args -> {
            JSONObject order = order(s, args.getString("orderId"));
            if (!"0".equals(order.getString("orderStatus")) || "2".equals(param(s, order.getString("hosId"), "HOS_PAYOR"))) {
                throw new Backend.Fail("0024", "该挂号单未缴费，不能退号");
            }
            giveBack(s, order, "40");
            return new JSONObject();
        });

        // 100735 (cancel the payment), 102108 (clear the pre-settlement, by platOrderId): the unpaid order loses
        // its insurance pre-settlement and stays unpaid (so does an outpatient bill that platOrderId names).
        b.on("100735", args -> clearSettlement(unpaid(order(s, args.getString("orderId")))));
        b.on("102108", args -> s.find("bills", "platOrderId", args.getString("platOrderId")) != null ? PaymentHandlers.clear(s, args)
                : clearSettlement(unpaid(order(s, args.getString("platOrderId")))));

        // 102102: the pay state of an order by platOrderId ("0" paid, "1" unpaid, "2" neither), its cost and time
        // (an outpatient bill's detail, when platOrderId names a bill).
        b.on("102102", args -> {
            JSONObject bill = s.find("bills", "platOrderId", args.getString("platOrderId"));
            if (bill != null) {
                return PaymentHandlers.detail(bill);
            }
            JSONObject order = order(s, args.getString("platOrderId"));
            String status = order.getString("orderStatus");
            boolean paid = "0".equals(status) && !"2".equals(param(s, order.getString("hosId"), "HOS_PAYOR"));
            JSONObject data = new JSONObject();
            data.put("payState", paid ? "0" : "10".equals(status) ? "1" : "2");
            data.put("totalCost", order.getString("fee"));
            data.put("createTime", order.getString("createTime"));
            return data;
        });

        // 100720: the notice that an order with nothing to pay by the patient (all on insurance) is settled;
        // refused for an order whose self-paid part is not zero. It is kept with the order.
        b.on("100720", args -> {
            JSONObject order = unpaid(order(s, args.getString("orderId")));
            String own = order.getString("personalPayFee");
            if (own == null || Double.parseDouble(own) != 0 || Double.parseDouble(args.getString("orderFee")) != 0) {
                throw new Backend.Fail("0027", "该订单需自付费用，请到收银台支付");
            }
            JSONObject notice = new JSONObject();
            for (String key : new String[] {"payType", "payTime", "tradeNo", "resultCode"}) {
                notice.put(key, args.getString(key));
            }
            order.put("payNotice", notice);
            return new JSONObject();
        });

        // 101801: rates a finished visit (numId: the order or the hospital's order number), once.
        b.on("101801", args -> {
            JSONObject order = visit(s, args);
            if (!"70".equals(order.getString("orderStatus"))) {
                throw new Backend.Fail("0028", "就诊完成后才能评价");
            }
            if (order.containsKey("rating")) {
                throw new Backend.Fail("0029", "您已评价过该次就诊");
            }
            JSONObject rating = new JSONObject();
            for (String key : new String[] {"rateVisit", "rateInfoList", "otherSuggestions", "satisfyDoc", "unsatisfyDoc"}) {
                rating.put(key, args.get(key) instanceof JSONArray ? args.get(key) : args.getString(key));
            }
            order.put("rating", rating);
            return new JSONObject();
        });

        // 101802: the rating of a visit, when it has one.
        b.on("101802", args -> {
            JSONObject rating = visit(s, args).getJSONObject("rating");
            if (rating == null) {
                throw new Backend.Fail("0030", "该次就诊尚未评价");
            }
            return rating;
        });
    }

    /** The record of a list whose key is value; an unknown one is refused with the code and message given. */
    static JSONObject known(Store s, String list, String key, String value, String code, String message) throws Backend.Fail {
        JSONObject record = s.find(list, key, value);
        if (record == null) {
            throw new Backend.Fail(code, message);
        }
        return record;
    }

    /** A hospital by hosId, with its booking notice. */
    static JSONObject hospital(Store s, String hosId) throws Backend.Fail {
        return known(s, "hospitals", "hosId", hosId, "0004", "未找到该医院");
    }

    static JSONObject doctor(Store s, String docId) throws Backend.Fail {
        return known(s, "doctors", "docId", docId, "0019", "未找到该医生");
    }

    static JSONObject schedule(Store s, String schId) throws Backend.Fail {
        return known(s, "schedules", "schId", schId, "0020", "未找到该排班");
    }

    static JSONObject order(Store s, String orderId) throws Backend.Fail {
        return known(s, "orders", "orderId", orderId, "0022", "未找到该订单");
    }

    static JSONObject unpaid(JSONObject order) throws Backend.Fail {
        if (!"10".equals(order.getString("orderStatus"))) {
            throw new Backend.Fail("0025", "该订单不是待缴费订单");
        }
        return order;
    }

    /** The user's visit that numId names (the order id or the hospital's order number). */
    static JSONObject visit(Store s, JSONObject args) throws Backend.Fail {
        for (Object o : s.filter("orders", "psnId", args.getString("psnId"))) {
            JSONObject order = (JSONObject) o;
            if (args.getString("numId").equals(order.getString("orderId")) || args.getString("numId").equals(order.getString("hosOrderId"))) {
                return order;
            }
        }
        throw new Backend.Fail("0022", "未找到该订单");
    }

    /** A hospital's setting (data.json "params"), or null. */
    static String param(Store s, String hosId, String code) {
        for (Object o : s.filter("params", "hosId", hosId)) {
            if (code.equals(((JSONObject) o).getString("paramCode"))) {
                return ((JSONObject) o).getString("paramValue");
            }
        }
        return null;
    }

    /** Ends an order with the given state and gives its number back to the schedule. */
    static void giveBack(Store s, JSONObject order, String status) throws Backend.Fail {
        order.put("orderStatus", status);
        for (Object o : schedule(s, order.getString("schId")).getJSONArray("slots")) {
            JSONObject slot = (JSONObject) o;
            if (slot.getString("numId").equals(order.getString("numId"))) {
                slot.put("numRemain", slot.getIntValue("numRemain") + 1);
            }
        }
    }

    static JSONObject clearSettlement(JSONObject order) {
        for (String key : new String[] {"medicareSettlementTime", "personalPayFee", "personalAccountPayFee", "medicarePlanPayFee"}) {
            order.remove(key);
        }
        return new JSONObject();
    }

    /**
     * An order as the app reads it: rated or not, and the server's time; its department and the hospital's
     * number of the visit (transactNo), by which the follow-up questionnaire picks a visit.
     */
    static JSONObject view(Store s, JSONObject order) {
        JSONObject o = order.clone();
        o.put("ifEvaluate", "70".equals(order.getString("orderStatus")) ? "0" : "1");
        o.put("ifAlreadyEvaluate", order.containsKey("rating") ? "0" : "1");
        o.put("permitRefundFee", "0");
        o.put("serverTime", now());
        JSONObject sch = s.find("schedules", "schId", order.getString("schId"));
        o.put("deptId", sch == null ? "" : sch.getString("deptId"));
        o.put("transactNo", order.getString("hosOrderId"));
        return o;
    }

    static JSONObject orders(Store s, JSONObject args, String hosId) {
        boolean earlier = "0".equals(args.getString("isRegisteredInPreviousYears"));
        String year = date(0, "yyyy");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (Object o : s.filter("orders", "psnId", args.getString("psnId"))) {
            JSONObject order = (JSONObject) o;
            if (matches(hosId, order.getString("hosId"))
                    && earlier == order.getString("appointmentDate").substring(0, 4).compareTo(year) < 0) {
                found.add(view(s, order));
            }
        }
        found.sort(Comparator.comparing((JSONObject o) -> o.getString("appointmentDate")).reversed());
        JSONObject data = new JSONObject();
        data.put("list", found);
        return data;
    }

    /** The schedules that the args ask for (hosId, deptId, docId, docName, schDateList), between days from and to. */
    static List<JSONObject> schedules(Store s, JSONObject args, int from, int to) {
        JSONArray dates = args.getJSONArray("schDateList");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (Object o : s.filter("schedules", "hosId", args.getString("hosId"))) {
            JSONObject sch = (JSONObject) o;
            int day = sch.getIntValue("day");
            String docName = args.getString("docName");
            if (day >= from && day <= to && (dates == null || dates.contains(date(day, "yyyyMMdd")))
                    && matches(args.getString("deptId"), sch.getString("deptId"))
                    && matches(args.getString("docId"), sch.getString("docId"))
                    && matches(args.getString("categor"), sch.getString("categor"))
                    && (docName == null || s.find("doctors", "docId", sch.getString("docId")).getString("docName").contains(docName))) {
                found.add(sch);
            }
        }
        found.sort(Comparator.comparingInt((JSONObject o) -> o.getIntValue("day")).thenComparing(o -> o.getString("ampm")));
        return found;
    }

    static boolean matches(String wanted, String value) {
        return wanted == null || wanted.isEmpty() || wanted.equals(value);
    }

    /** Schedules by clinic category (categorCode, categorName, schemeList), a row per doctor with his days. */
    static JSONObject schemes(Store s, List<JSONObject> schedules) {
        Map<String, JSONObject> categories = new LinkedHashMap<String, JSONObject>();
        Map<String, JSONObject> rows = new LinkedHashMap<String, JSONObject>();
        for (JSONObject sch : schedules) {
            JSONObject category = categories.computeIfAbsent(sch.getString("categor"), c -> {
                JSONObject x = new JSONObject();
                x.put("categorCode", c);
                x.put("categorName", sch.getString("categorName"));
                x.put("schemeList", new JSONArray());
                return x;
            });
            JSONObject row = rows.get(sch.getString("categor") + "/" + sch.getString("docId"));
            if (row == null) {
                row = scheme(s, sch);
                row.put("schDate", date(sch.getIntValue("day"), "MM/dd"));
                row.put("numRemain", 0);
                rows.put(sch.getString("categor") + "/" + sch.getString("docId"), row);
                category.getJSONArray("schemeList").add(row);
            } else if (!row.getString("schDate").contains(date(sch.getIntValue("day"), "MM/dd"))) {
                row.put("schDate", row.getString("schDate") + " " + date(sch.getIntValue("day"), "MM/dd"));
            }
            row.put("numRemain", row.getIntValue("numRemain") + remain(sch));
            row.put("schState", row.getIntValue("numRemain") > 0 ? "0" : "2");
            row.put("schStateName", row.getIntValue("numRemain") > 0 ? "可预约" : "约满");
        }
        JSONObject data = new JSONObject();
        data.put("dataList", new ArrayList<JSONObject>(categories.values()));
        return data;
    }

    /** A doctor's schedules, one row each with its date (yyyy/MM/dd) and state. */
    static JSONObject doctorSchemes(Store s, List<JSONObject> schedules) {
        JSONArray list = new JSONArray();
        for (JSONObject sch : schedules) {
            JSONObject row = scheme(s, sch);
            row.put("schDate", date(sch.getIntValue("day"), "yyyy/MM/dd"));
            row.put("numRemain", remain(sch));
            row.put("schState", remain(sch) > 0 ? "0" : "2");
            row.put("schStateName", remain(sch) > 0 ? "剩余" + remain(sch) : "约满");
            list.add(row);
        }
        JSONObject data = new JSONObject();
        data.put("dataList", list);
        return data;
    }

    /** A schedule with its doctor's and department's names. */
    static JSONObject scheme(Store s, JSONObject sch) {
        JSONObject doctor = s.find("doctors", "docId", sch.getString("docId"));
        JSONObject row = new JSONObject();
        for (String key : new String[] {"schId", "deptId", "docId", "ampm", "categor", "categorName", "regFee", "fee"}) {
            row.put(key, sch.getString(key));
        }
        for (String key : new String[] {"docName", "docSex", "goodat", "docPhoto"}) {
            row.put(key, doctor.getString(key));
        }
        row.put("docTitleName", doctor.getString("docTitle"));
        row.put("title", doctor.getString("docTitle"));
        row.put("deptName", s.find("departments", "deptId", sch.getString("deptId")).getString("deptName"));
        row.put("extend", "");
        return row;
    }

    static int remain(JSONObject sch) {
        int n = 0;
        for (Object o : sch.getJSONArray("slots")) {
            n += ((JSONObject) o).getIntValue("numRemain");
        }
        return n;
    }

    static JSONObject dept(JSONObject dept) {
        JSONObject d = new JSONObject();
        d.put("deptId", dept.getString("deptId"));
        d.put("deptCode", dept.getString("deptId"));
        d.put("deptName", dept.getString("deptName"));
        return d;
    }

    /** Today plus the given days, in the given pattern. */
    static String date(int day, String pattern) {
        return LocalDate.now().plusDays(day).format(DateTimeFormatter.ofPattern(pattern));
    }

    static String now() {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
    }
}
