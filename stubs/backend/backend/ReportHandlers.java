package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Reports and the health record: the lab, exam and microbiology reports of a hospital's patient,
 * the outpatient check-in list, and the health record (basics, visits and what each visit holds:
 * reports, prescriptions, invoices, orders, operations, discharge summary).
 */
class ReportHandlers {

    static void register(Backend b) {
        final Store s = b.store;
        // Seeded visits are dated in days from today.
        for (Object o : s.list("clinicVisits")) {
            ((JSONObject) o).put("visitDate", BookingHandlers.date(((JSONObject) o).getIntValue("day"), "yyyy-MM-dd"));
        }

        // 101001: the exam reports of a patient at a hospital, by id card, card or report number and date range.
        b.on("101001", args -> reports(s, "examReports", args));

        // 101003: the lab reports, chosen the same way; each lists its test items (itemNo, repName).
        b.on("101003", args -> reports(s, "labReports", args));

        // 101002: one exam report by its id, with its findings and images.
        b.on("101002", args -> report(s, "examReports", args));

        // 101004: the result rows of one test item of a lab report, the report itself as scheme.
        b.on("101004", args -> {
            JSONObject report = report(s, "labReports", args);
            String itemNo = args.getString("itemNo");
            JSONArray items = report.getJSONArray("list");
            JSONArray list = new JSONArray();
            list.add(itemNo == null || itemNo.isEmpty() ? items.get(0) : nested(items, "itemNo", itemNo, "未找到该检验项目"));
            JSONObject scheme = report.clone();
            scheme.remove("list");
            JSONObject data = data("list", list);
            data.put("scheme", scheme);
            data.put("specimen", report.getString("specimen"));
            return data;
        });

        // 101005: the address of an exam image by its studyPk.
        b.on("101005", args -> {
            for (Object o : s.list("examReports")) {
                for (Object img : array((JSONObject) o, "imgList")) {
                    if (((JSONObject) img).getString("studyPk").equals(args.getString("studyPk"))) {
                        return data("mdUrl", b.fileUrl(((JSONObject) img).getString("image")));
                    }
                }
            }
            throw new Backend.Fail("0061", "未查询到影像");
        });

        // 10100401: a microbiology report's cultures and smears, with their drug sensitivities.
        b.on("10100401", args -> data("list", report(s, "germReports", args).getJSONArray("list")));

        // 101301: today's outpatient visits of the user (of one patient when idCard is given), at a hospital or all.
        b.on("101301", args -> {
            JSONArray list = new JSONArray();
            for (Object o : s.filter("clinicVisits", "psnId", args.getString("psnId"))) {
                JSONObject visit = (JSONObject) o;
                if (matches(visit, "hosId", args.getString("hosId")) && matches(visit, "idCard", args.getString("idCard"))
                        && matches(visit, "visitDate", BookingHandlers.date(0, "yyyy-MM-dd"))) {
                    list.add(visit);
                }
            }
            return data("list", list);
        });

        // 101302: checks the user in for a visit; a visit already checked in is refused in the result.
        b.on("101302", args -> {
            JSONObject visit = s.find("clinicVisits", "visitId", args.getString("visitId"));
            if (visit == null || !visit.getString("psnId").equals(args.getString("psnId"))) {
                throw new Backend.Fail("0062", "未找到该挂号记录");
            }
            boolean open = "1".equals(visit.getString("reportFlag"));
            visit.put("reportFlag", "0");
            JSONObject data = data("result", open ? "0" : "1");
            data.put("resultMessage", open ? "报到成功，请到" + visit.getString("deptName") + "候诊" : "您已报到，请勿重复报到");
            return data;
        });

        // 101520: the health record's basics, report counts and the user's medical history lists.
        b.on("101520", args -> {
            String psnId = AccountHandlers.user(s, args.getString("psnId")).getString("psnId");
            JSONObject basics = s.find("healthRecords", "psnId", psnId);
            JSONObject data = new JSONObject();
            for (String key : new String[]{"height", "weight", "bloodType", "bloodTypeRH"}) {
                data.put(key, basics == null || basics.getString(key) == null ? "" : basics.getString(key));
            }
            int exams = 0;
            int labs = 0;
            for (Object o : s.filter("encounters", "psnId", psnId)) {
                exams += array((JSONObject) o, "exams").size();
                labs += array((JSONObject) o, "labTests").size();
            }
            data.put("examNum", String.valueOf(exams));
            data.put("labNum", String.valueOf(labs));
            data.put("allergicHistoryList", history(s, "allergies", psnId, "anaphylactogenCode", "anaphylactogenName"));
            data.put("pastHistoryList", history(s, "pastHistories", psnId, "pastHistoryCode", "pastHistoryName"));
            data.put("slowHistoryList", history(s, "chronicDiseases", psnId, "slowHistoryCode", "slowHistoryName"));
            data.put("recentDrug", history(s, "recentDrugs", psnId, "drugCode", "drugName"));
            return data;
        });

        // 101521: saves the basics (height, weight, blood type and RH) of the user's health record.
        b.on("101521", args -> {
            String psnId = AccountHandlers.user(s, args.getString("psnId")).getString("psnId");
            Double.parseDouble(args.getString("height"));
            Double.parseDouble(args.getString("weight"));
            JSONObject basics = s.find("healthRecords", "psnId", psnId);
            if (basics == null) {
                basics = new JSONObject();
                basics.put("psnId", psnId);
                s.list("healthRecords").add(basics);
            }
            for (String key : new String[]{"height", "weight", "bloodType", "bloodTypeRH"}) {
                basics.put(key, args.getString(key));
            }
            return basics;
        });

        // 101513: the user's visits (the health record's timeline) between startDate and endDate.
        b.on("101513", args -> {
            JSONArray visits = new JSONArray();
            for (Object o : s.filter("encounters", "psnId", args.getString("psnId"))) {
                String date = ((JSONObject) o).getString("encountDate");
                if (date.compareTo(args.getString("startDate")) >= 0 && date.compareTo(args.getString("endDate")) <= 0) {
                    visits.add(o);
                }
            }
            return visits;
        });

        // 101514, 101526, 101529, 101530, 101531: a visit's prescriptions, invoices, operations, lab tests and exams.
        b.on("101514", args -> ofVisit(visit(s, args), "prescriptions"));
        b.on("101526", args -> ofVisit(visit(s, args), "invoices"));
        b.on("101529", args -> ofVisit(visit(s, args), "operations"));
        b.on("101530", args -> ofVisit(visit(s, args), "labTests"));
        b.on("101531", args -> ofVisit(visit(s, args), "exams"));

        // 101515: one prescription of a visit, its drugs and where it was written.
        b.on("101515", args -> {
            JSONObject visit = visit(s, args);
            JSONObject presc = nested(array(visit, "prescriptions"), "prescNo", args.getString("prescNo"), "未找到该处方");
            JSONObject info = pick(visit, "doctorName", "doctorName", "visitHcoCode", "visitOrgCode", "visitHcoName", "visitOrgName");
            info.putAll(pick(presc, "drugDoc", "doctor", "feeType", "feeType", "hisDeptName", "prescDeptName", "prescAmount", "prescAmount"));
            JSONObject data = data("visitInfo", info);
            data.put("prescDetails", presc.getJSONArray("prescDetails"));
            return data;
        });

        // 101527: one invoice of a visit with its items, and the patient it was made out to.
        b.on("101527", args -> {
            JSONObject visit = visit(s, args);
            JSONObject info = pick(AccountHandlers.user(s, args.getString("psnId")), "name", "name", "sex", "sex", "identityNo", "idCard");
            info.put("visitHcoName", visit.getString("visitOrgName"));
            JSONObject data = data("visitInfo", info);
            data.put("invoiceDetail", nested(array(visit, "invoices"), "invoiceNum", args.getString("invoiceNum"), "未找到该发票"));
            return data;
        });

        // 101528: the orders (medical advice) of an inpatient stay.
        b.on("101528", args -> data("drugs", array(visit(s, args), "orders")));

        // 101536: the discharge summary of an inpatient stay.
        b.on("101536", args -> data("summary", visit(s, args).getString("summary")));

        // 101532, 101533: the user's lab tests and exams, one group per visit.
        b.on("101532", args -> byVisit(s, args, "labTests", "labTestDate"));
        b.on("101533", args -> byVisit(s, args, "exams", "examDate"));

        // 101534: one exam of a visit, with the visit's department.
        b.on("101534", args -> {
            JSONObject visit = visit(s, args);
            JSONObject data = data("visitInfo", pick(visit, "hisDeptName", "deptName"));
            data.put("examDetail", nested(array(visit, "exams"), "examNo", args.getString("examNo"), "未找到该检查报告"));
            return data;
        });

        // 101535: one lab test of a visit, with its result rows.
        b.on("101535", args -> data("labTestDetail", nested(array(visit(s, args), "labTests"), "labTestNo", args.getString("labTestNo"), "未找到该检验报告")));
    }

    /** The reports of a list at the hospital, for the id card (cardNo) and card or report number (barCode), in the date range. */
    static JSONObject reports(Store s, String name, JSONObject args) {
        String start = args.getString("startDate");
        String end = args.getString("endDate");
        String barCode = args.getString("barCode");
        JSONArray list = new JSONArray();
        for (Object o : s.filter(name, "hosId", args.getString("hosId"))) {
            JSONObject report = (JSONObject) o;
            String day = report.getString("repTime").substring(0, 8);
            if (matches(report, "idCard", args.getString("cardNo"))
                    && (barCode == null || barCode.equals(report.getString("cardNo")) || barCode.equals(report.getString("repId")))
                    && (start == null || start.isEmpty() || day.compareTo(start.replaceAll("[/-]", "")) >= 0)
                    && (end == null || end.isEmpty() || day.compareTo(end.replaceAll("[/-]", "")) <= 0)) {
                list.add(report);
            }
        }
        return data("list", list);
    }

    /** A report of the list by repId (and hosId when given); an unknown one is refused. */
    static JSONObject report(Store s, String name, JSONObject args) throws Backend.Fail {
        JSONObject report = s.find(name, "repId", args.getString("repId"));
        if (report == null || !matches(report, "hosId", args.getString("hosId"))) {
            throw new Backend.Fail("0060", "未找到该报告");
        }
        return report;
    }

    /** The user's visit named by healthEvnId; an unknown one is refused. */
    static JSONObject visit(Store s, JSONObject args) throws Backend.Fail {
        JSONObject visit = s.find("encounters", "healthEvnId", args.getString("healthEvnId"));
        if (visit == null || !visit.getString("psnId").equals(args.getString("psnId"))) {
            throw new Backend.Fail("0063", "未找到该就诊记录");
        }
        return visit;
    }

    /** The records of one of a visit's lists, each with the visit's id and hospital. */
    static JSONArray ofVisit(JSONObject visit, String name) {
        JSONArray out = new JSONArray();
        for (Object o : array(visit, name)) {
            JSONObject item = ((JSONObject) o).clone();
            item.put("healthEvnId", visit.getString("healthEvnId"));
            item.put("hosPlatName", visit.getString("visitOrgName"));
            out.add(item);
        }
        return out;
    }

    /** The user's records of one kind, grouped by visit: the hospital, the visit's date and its records. */
    static JSONArray byVisit(Store s, JSONObject args, String name, String dateKey) {
        JSONArray groups = new JSONArray();
        for (Object o : s.filter("encounters", "psnId", args.getString("psnId"))) {
            JSONObject visit = (JSONObject) o;
            if (!array(visit, name).isEmpty()) {
                JSONObject group = pick(visit, "hosPlatName", "visitOrgName", dateKey, "encountDate");
                group.put(name, ofVisit(visit, name));
                groups.add(group);
            }
        }
        return groups;
    }

    /** A medical history list of the user as the health record reads it: id, code and name. */
    static JSONArray history(Store s, String name, String psnId, String codeKey, String nameKey) {
        JSONArray out = new JSONArray();
        for (Object o : s.filter(name, "psnId", psnId)) {
            boolean disease = ((JSONObject) o).containsKey("diseaseName");
            out.add(pick((JSONObject) o, "id", "id", codeKey, disease ? "diseaseCode" : codeKey, nameKey, disease ? "diseaseName" : nameKey));
        }
        return out;
    }

    /** The record of a nested list whose key equals value; a missing one is refused with the message. */
    static JSONObject nested(JSONArray list, String key, String value, String message) throws Backend.Fail {
        for (Object o : list) {
            if (((JSONObject) o).getString(key).equals(value)) {
                return (JSONObject) o;
            }
        }
        throw new Backend.Fail("0064", message);
    }

    /** An answer of one field. */
    static JSONObject data(String key, Object value) {
        JSONObject data = new JSONObject();
        data.put(key, value);
        return data;
    }

    /** The named fields of a record under new names: pairs of the new name and the record's name. */
    static JSONObject pick(JSONObject record, String... names) {
        JSONObject out = new JSONObject();
        for (int i = 0; i < names.length; i += 2) {
            out.put(names[i], record.getString(names[i + 1]));
        }
        return out;
    }

    /** A record's nested list, empty when it has none. */
    static JSONArray array(JSONObject record, String name) {
        JSONArray list = record.getJSONArray(name);
        return list == null ? new JSONArray() : list;
    }

    /** Whether the record's key equals the value; an empty or missing value matches every record. */
    static boolean matches(JSONObject record, String key, String value) {
        return value == null || value.isEmpty() || value.equals(record.getString(key));
    }
}
