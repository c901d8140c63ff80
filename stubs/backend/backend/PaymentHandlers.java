package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Outpatient bills (data.json "bills"): the patient's bills by visit, a bill's items and total, its
 * pre-settlement. A bill is unpaid ("1"), pre-settled and still unpaid ("3") or paid ("0"); nothing here
 * pays one. 102102 (a bill's detail) and 102108 (clear its pre-settlement) answer from BookingHandlers,
 * which hands a bill's platOrderId to detail and clear. It also stands in for the quick-pay service that
 * prescription bills (tradeType "6") are paid through (quickPay).
 */
class PaymentHandlers {
    /** The parts of a pre-settled bill's cost: on the insurance plan, on the personal account, paid by the patient. */
    private static final String[] FEES = {"medicarePlanPayFee", "personalAccountPayFee", "personalPayFee"};

    static void register(Backend b) {
        final Store s = b.store;

        // 10210101: the patient's bills, paid or not, by visit date and department (a page of dates).
        b.on("10210101", args -> {
            Map<String, JSONObject> dates = new LinkedHashMap<>();
            for (Object o : bills(s, args, "0".equals(args.getString("payState")))) {
                JSONObject bill = (JSONObject) o;
                JSONObject date = dates.computeIfAbsent(bill.getString("visitDate"), d -> group(bill, "difDeptList", "visitDate", "hosPatientId"));
                JSONObject dept = null;
                for (Object d : date.getJSONArray("difDeptList")) {
                    dept = bill.getString("deptName").equals(((JSONObject) d).getString("deptName")) ? (JSONObject) d : dept;
                }
                if (dept == null) {
                    dept = group(bill, "difOrderList", "deptId", "deptName");
                    date.getJSONArray("difDeptList").add(dept);
                }
                dept.getJSONArray("difOrderList").add(row(bill));
            }
            return page(dates, args);
        });

        // 102101: the patient's bills, paid or not (of one visit when an appointmentNumber is given), by date and hospital.
        b.on("102101", args -> {
            Map<String, JSONObject> dates = new LinkedHashMap<>();
            for (Object o : bills(s, args, "0".equals(args.getString("payState")))) {
                JSONObject bill = (JSONObject) o;
                JSONObject date = dates.computeIfAbsent(bill.getString("visitDate") + bill.getString("hosId"), d -> group(bill, "difDeptList", "visitDate", "hosId", "hosName"));
                date.put("weekday", "星期" + "一二三四五六日".charAt(LocalDate.parse(bill.getString("visitDate").replace('/', '-')).getDayOfWeek().getValue() - 1));
                date.getJSONArray("difDeptList").add(row(bill));
            }
            return page(dates, args);
        });

        // 102106: the patient's visits with bills to pay (clinicPayType "1") or paid ones ("2"), by date and hospital.
        b.on("102106", args -> {
            Map<String, JSONObject> dates = new LinkedHashMap<>();
            for (Object o : bills(s, args, "2".equals(args.getString("clinicPayType")))) {
                JSONObject bill = (JSONObject) o;
                JSONObject date = dates.computeIfAbsent(bill.getString("visitDate") + bill.getString("hosId"), d -> group(bill, "resList", "hosId", "hosName"));
                date.put("patientId", bill.getString("hosPatientId"));
                date.put("resDate", bill.getString("visitDate").replace('/', '-'));
                JSONArray visits = date.getJSONArray("resList");
                if (visits.stream().noneMatch(v -> bill.getString("appointmentNumber").equals(((JSONObject) v).getString("appointmentNumber")))) {
                    JSONObject visit = group(bill, null, "appointmentNumber", "transactNo", "deptName", "docName");
                    visit.put("deptCode", bill.getString("deptId"));
                    visits.add(visit);
                }
            }
            JSONObject result = new JSONObject();
            result.put("dateList", dates.values());
            return result;
        });

        // 102105: pre-settles an unpaid bill: its items that the insurance plan covers (medicare "1") go to the plan,
        // unless the bill is paid as self-pay (tradeType "1"), the rest to the patient. The bill stays unpaid.
        // While another bill of the patient at the hospital is pre-settled and unpaid, that one is named
        // instead (10002), to be revoked first.
        b.on("102105", args -> {
            JSONObject bill = unpaid(s, args);
            for (Object o : s.filter("bills", "idCard", bill.getString("idCard"))) {
                JSONObject other = (JSONObject) o;
                if (other != bill && other.getString("hosId").equals(bill.getString("hosId")) && "3".equals(other.getString("payState"))) {
                    throw new Backend.Fail("10002", "您有一笔缴费订单正在结算中，请撤销后再操作", ReportHandlers.data("orderId", other.getString("platOrderId")));
                }
            }
            double plan = 0;
            double own = 0;
            for (Object o : leaves(bill.getJSONArray("costList"), new JSONArray())) {
                JSONObject item = (JSONObject) o;
                if ("1".equals(item.getString("medicare")) && !"1".equals(bill.getString("tradeType"))) {
                    plan += item.getDoubleValue("subCost");
                } else {
                    own += item.getDoubleValue("subCost");
                }
            }
            bill.put("payState", "3");
            bill.put("medicarePlanPayFee", money(plan));
            bill.put("personalAccountPayFee", money(0));
            bill.put("personalPayFee", money(own));
            JSONObject fees = new JSONObject();
            for (String key : FEES) {
                fees.put(key, bill.get(key));
            }
            return fees;
        });
    }

    /** 102102 for a bill: its items (a group's cost is the sum of its items) and its total. */
    static JSONObject detail(JSONObject bill) {
        JSONObject data = bill.clone();
        JSONArray items = new JSONArray();
        double total = 0;
        for (Object o : bill.getJSONArray("costList")) {
            JSONObject item = ((JSONObject) o).clone();
            if (item.containsKey("costList")) {
                item.put("subCost", money(leaves(item.getJSONArray("costList"), new JSONArray()).stream().mapToDouble(i -> ((JSONObject) i).getDoubleValue("subCost")).sum()));
            }
            total += item.getDoubleValue("subCost");
            items.add(item);
        }
        data.put("costList", items);
        data.put("totalCost", money(total));
        return data;
    }

    /** 102108 for a bill: its pre-settlement is cleared, and it is unpaid again. */
    static JSONObject clear(Store s, JSONObject args) throws Backend.Fail {
        JSONObject bill = unpaid(s, args);
        bill.put("payState", "1");
        for (String key : FEES) {
            bill.remove(key);
        }
        return new JSONObject();
    }

    /**
     * The quick-pay service's payApply (POST /quickpay/pres/payApply.json, its own JSON in and out): a trade number
     * for an unpaid prescription bill of the patient (mrn, id_card_no), kept with the bill, which stays unpaid.
     */
    static void quickPay(Store s, HttpExchange exchange) throws IOException {
        JSONObject args = JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JSONObject answer = new JSONObject();
        synchronized (s) {
            JSONObject bill = s.find("bills", "platOrderId", args.getString("partner_trade_no"));
            if (exchange.getRequestURI().getPath().endsWith("/pres/payApply.json") && bill != null && "6".equals(bill.getString("tradeType"))
                    && bill.getString("hosPatientId").equals(args.getString("mrn")) && bill.getString("idCard").equals(args.getString("id_card_no"))
                    && !"0".equals(bill.getString("payState"))) {
                bill.put("tradeNo", "QP" + bill.getString("platOrderId"));
                JSONObject data = new JSONObject();
                data.put("trade_no", bill.getString("tradeNo"));
                answer.put("code", 0);
                answer.put("data", data);
            } else {
                answer.put("code", 40004);
                answer.put("message", "未找到待缴费的处方");
            }
        }
        byte[] out = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The bill that platOrderId names at the hospital asked for, refused once it is paid. */
    private static JSONObject unpaid(Store s, JSONObject args) throws Backend.Fail {
        JSONObject bill = s.find("bills", "platOrderId", args.getString("platOrderId"));
        if (bill == null || !bill.getString("hosId").equals(args.getString("hosId"))) {
            throw new Backend.Fail("0071", "未找到该缴费单");
        }
        if ("0".equals(bill.getString("payState"))) {
            throw new Backend.Fail("0072", "该缴费单已支付");
        }
        return bill;
    }

    /**
     * The bills, paid or not, of the patient that idCard (and patName, when given) names, newest visit first,
     * at the hospital asked for (any, when hosId is empty), on the card asked for and of the visit asked for.
     */
    private static JSONArray bills(Store s, JSONObject args, boolean paid) {
        JSONArray found = new JSONArray();
        for (Object o : s.filter("bills", "idCard", args.getString("idCard"))) {
            JSONObject bill = (JSONObject) o;
            if (paid == "0".equals(bill.getString("payState")) && given(args, bill, "patName") && given(args, bill, "hosId")
                    && given(args, bill, "cardNumber") && given(args, bill, "appointmentNumber")) {
                found.add(bill);
            }
        }
        found.sort((x, y) -> ((JSONObject) y).getString("visitDate").compareTo(((JSONObject) x).getString("visitDate")));
        return found;
    }

    private static boolean given(JSONObject args, JSONObject bill, String key) {
        String value = args.getString(key);
        return value == null || value.isEmpty() || value.equals(bill.getString(key));
    }

    /** A bill as the lists show it: its visit, department, doctor, cost type and total. */
    private static JSONObject row(JSONObject bill) {
        JSONObject row = group(bill, null, "platOrderId", "visitNo", "visitDate", "deptId", "deptName", "docId", "docName",
                "costTypeCode", "costTypeName", "hosId", "hosName", "paySeq", "tradeType");
        row.put("totalCost", detail(bill).getString("totalCost"));
        return row;
    }

    /** A group of the lists: the given fields of its first bill and an empty list (named list, if any) of what it holds. */
    private static JSONObject group(JSONObject bill, String list, String... keys) {
        JSONObject group = new JSONObject();
        for (String key : keys) {
            group.put(key, bill.get(key));
        }
        if (list != null) {
            group.put(list, new JSONArray());
        }
        return group;
    }

    /** One page (currentPage, pageSize) of the dates, as result.medicalCostList with the last date, and the pager. */
    private static JSONObject page(Map<String, JSONObject> dates, JSONObject args) {
        JSONArray all = new JSONArray();
        all.addAll(dates.values());
        long size = Math.max(1, args.getLongValue("pageSize"));
        long from = Math.max(0, args.getIntValue("currentPage") - 1) * size;
        JSONArray list = new JSONArray();
        for (long i = from; i < Math.min(all.size(), from + size); i++) {
            list.add(all.get((int) i));
        }
        JSONObject result = new JSONObject();
        result.put("medicalCostList", list);
        result.put("lastDate", list.isEmpty() ? "" : ((JSONObject) list.get(list.size() - 1)).getString("visitDate"));
        JSONObject pager = new JSONObject();
        pager.put("totalPages", (all.size() + size - 1) / size);
        JSONObject data = new JSONObject();
        data.put("result", result);
        data.put("pager", pager);
        return data;
    }

    /** The items of a bill that have no items of their own (those of a place where drugs are taken, too). */
    private static JSONArray leaves(JSONArray items, JSONArray into) {
        for (Object o : items) {
            JSONObject item = (JSONObject) o;
            if (item.containsKey("costList") || item.containsKey("drugList")) {
                leaves(item.containsKey("costList") ? item.getJSONArray("costList") : item.getJSONArray("drugList"), into);
            } else {
                into.add(item);
            }
        }
        return into;
    }

    private static String money(double value) {
        return String.format("%.2f", value);
    }
}
