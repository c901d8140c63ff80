package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Inpatients and hospital services: the bills of an inpatient stay (daily, total and reminder bills,
 * the prepayment), bed reservations, exam reservations, the calling queues and the follow-up
 * questionnaires with the answers given to them.
 */
class InpatientHandlers {

    static void register(Backend b) {
        final Store s = b.store;

        // 102201: the days of a stay, by month, one page: their costs (costType 1), the costs up to each day (3),
        // or the reminder bills (2).
        b.on("102201", args -> {
            JSONObject stay = stay(s, args);
            JSONArray days = new JSONArray();
            if ("2".equals(args.getString("costType"))) {
                for (Object o : stay.getJSONArray("reminders")) {
                    days.add(day(((JSONObject) o).getString("day"), reminder(stay, (JSONObject) o).getDoubleValue("payableCost")));
                }
            } else {
                for (Map.Entry<String, Double> day : costs(stay, null, true).entrySet()) {
                    boolean total = "3".equals(args.getString("costType"));
                    days.add(day(day.getKey(), total ? sum(costs(stay, day.getKey(), false)) : day.getValue()));
                }
            }
            JSONObject paging = new JSONObject();
            paging.put("page", args.getIntValue("currentPage"));
            paging.put("pageSize", args.getIntValue("pageSize"));
            JSONObject data = CoreHandlers.page(days, paging, "days");
            Map<String, JSONObject> months = new LinkedHashMap<String, JSONObject>();
            JSONObject result = new JSONObject();
            for (Object o : data.getJSONArray("days")) {
                String month = ((JSONObject) o).getString("day").substring(0, 7);
                if (!months.containsKey(month)) {
                    JSONObject m = new JSONObject();
                    m.put("month", month);
                    m.put("hosId", stay.getString("hosId"));
                    m.put("hosName", stay.getString("hosName"));
                    m.put("dayList", new JSONArray());
                    months.put(month, m);
                }
                months.get(month).getJSONArray("dayList").add(o);
                result.put("lastDate", ((JSONObject) o).getString("day"));
            }
            result.put("monthList", new JSONArray(new ArrayList<Object>(months.values())));
            data.remove("days");
            data.put("result", result);
            return data;
        });

        // 102202: the costs of a stay on one day (costType 1) or up to it (otherwise), by category, with the
        // prepayment and the balance left on that day.
        b.on("102202", args -> {
            JSONObject stay = stay(s, args);
            String day = args.getString("costDay");
            JSONObject result = new JSONObject();
            for (String key : new String[]{"hosId", "hosName", "deptName", "hospitalDate", "costTypeCode", "costTypeName", "prepaidPayment", "inpCreditLimit"}) {
                result.put(key, stay.getString(key));
            }
            Map<String, JSONObject> categories = new LinkedHashMap<String, JSONObject>();
            for (Object o : stay.getJSONArray("items")) {
                JSONObject item = (JSONObject) o;
                if ("1".equals(args.getString("costType")) ? item.getString("day").equals(day) : item.getString("day").compareTo(day) <= 0) {
                    JSONObject category = categories.get(item.getString("category"));
                    if (category == null) {
                        category = new JSONObject();
                        category.put("category", item.getString("category"));
                        category.put("categoryCost", "0");
                        category.put("subCostList", new JSONArray());
                        categories.put(item.getString("category"), category);
                    }
                    JSONObject sub = item.clone();
                    sub.put("valuationAmount", money(amount(item)));
                    category.getJSONArray("subCostList").add(sub);
                    category.put("categoryCost", money(category.getDoubleValue("categoryCost") + amount(item)));
                }
            }
            result.put("costList", new JSONArray(new ArrayList<Object>(categories.values())));
            result.put("totalCost", money(sum(costs(stay, day, "1".equals(args.getString("costType"))))));
            result.put("balance", money(stay.getDoubleValue("prepaidPayment") - sum(costs(stay, day, false))));
            result.put("queryDate", new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date()));
            JSONObject data = new JSONObject();
            data.put("result", result);
            return data;
        });

        // 102203: the reminder bill of a stay issued on costDay.
        b.on("102203", args -> {
            JSONObject stay = stay(s, args);
            for (Object o : stay.getJSONArray("reminders")) {
                if (((JSONObject) o).getString("day").equals(args.getString("costDay"))) {
                    return reminder(stay, (JSONObject) o);
                }
            }
            throw new Backend.Fail("0031", "未查询到该日的催款单");
        });

        // 102705: the bed reserved for the patient of a visiting card.
        b.on("102705", args -> {
            for (Object o : PhysicalHandlers.ofHospital(s.filter("bedReservations", "cardNumber", args.getString("cardNumber")), args)) {
                if (((JSONObject) o).getString("cardType").equals(args.getString("cardType"))) {
                    return o;
                }
            }
            throw new Backend.Fail("0032", "未查询到您的床位预约信息");
        });

        // 102601: the exams reserved for a visiting card (or inpatient number) and id card.
        b.on("102601", args -> {
            JSONArray found = new JSONArray();
            for (Object o : PhysicalHandlers.ofHospital(s.filter("examReservations", "cardNumber", args.getString("cardNumber")), args)) {
                if (((JSONObject) o).getString("idCard").equals(args.getString("idCard"))) {
                    found.add(o);
                }
            }
            if (found.isEmpty()) {
                throw new Backend.Fail("0033", "未查询到您的检查预约，请检查您的卡号或住院号");
            }
            JSONObject data = new JSONObject();
            data.put("examAppointmentList", found);
            return data;
        });

        // 102602: one reserved exam of the user.
        b.on("102602", args -> {
            JSONObject exam = s.find("examReservations", "examAppointmentId", args.getString("examAppointmentId"));
            if (exam == null || !exam.getString("psnId").equals(args.getString("psnId"))) {
                throw new Backend.Fail("0034", "未找到该检查预约");
            }
            return exam;
        });

        // 100802: the calling queues of a hospital, of one kind (type) or of all (type "").
        b.on("100802", args -> {
            JSONArray list = new JSONArray();
            for (Object o : s.filter("queues", "hosId", args.getString("hosId"))) {
                if (PhysicalHandlers.empty(args.getString("type")) || args.getString("type").equals(((JSONObject) o).getString("type"))) {
                    list.add(o);
                }
            }
            JSONObject data = new JSONObject();
            data.put("list", list);
            return data;
        });

        // 100801: the user's places in the queues: the number taken, the number now called and how many wait before.
        b.on("100801", args -> {
            JSONArray list = new JSONArray();
            for (Object[] place : places(s, args.getString("psnId"))) {
                JSONObject queue = ((JSONObject) place[0]).clone();
                queue.put("no", place[1]);
                queue.put("beforeNum", Math.max(0, Integer.parseInt((String) place[1]) - queue.getIntValue("curNo") - 1));
                list.add(queue);
            }
            JSONObject data = new JSONObject();
            data.put("list", list);
            return data;
        });

        // 102603: the exam queues of the patient of a visiting card at a hospital.
        b.on("102603", args -> {
            JSONObject card = s.find("cards", "cardNumber", args.getString("cardNumber"));
            JSONArray lineList = new JSONArray();
            for (Object[] place : places(s, card == null ? null : card.getString("psnId"))) {
                JSONObject queue = (JSONObject) place[0];
                if (queue.getString("hosId").equals(args.getString("hosId"))) {
                    JSONObject line = new JSONObject();
                    line.put("name", queue.getString("deptName"));
                    line.put("area", queue.getString("docName"));
                    line.put("myNumber", place[1]);
                    line.put("curNumber", queue.getString("curNo"));
                    lineList.add(line);
                }
            }
            JSONObject data = new JSONObject();
            data.put("lineList", lineList);
            return data;
        });

        // 102801: the follow-up questionnaire of a hospital and kind (displayType), each question with the
        // answers the user gave it for that department (values).
        b.on("102801", args -> {
            JSONObject data = new JSONObject();
            data.put("categories", new JSONArray());
            for (Object o : s.filter("followUpQuestionnaires", "hosId", args.getString("hosId"))) {
                if (((JSONObject) o).getString("displayType").equals(args.getString("displayType"))) {
                    data = JSONObject.parseObject(((JSONObject) o).toJSONString());
                }
            }
            for (Object o : data.getJSONArray("categories")) {
                JSONObject entry = (JSONObject) o;
                for (Object q : entry.containsKey("question") ? new JSONArray().fluentAdd(entry) : entry.getJSONArray("categories")) {
                    JSONObject question = ((JSONObject) q).getJSONObject("question");
                    JSONObject answer = answer(s, args.getString("psnId"), args.getString("deptId"), question.getString("questionId"));
                    if (answer != null) {
                        question.put("values", answer.getJSONObject("values"));
                    }
                }
            }
            return data;
        });

        // 102802: the answers to a follow-up questionnaire, kept per user, department and question.
        b.on("102802", args -> {
            for (Object o : args.getJSONArray("recordList")) {
                JSONObject record = (JSONObject) o;
                JSONObject answer = answer(s, record.getString("psnId"), args.getString("deptId"), record.getString("questionId"));
                if (answer == null) {
                    answer = new JSONObject();
                    for (String key : new String[]{"psnId", "questionId", "clinicType", "answerTime"}) {
                        answer.put(key, record.getString(key));
                    }
                    answer.put("hosId", args.getString("hosId"));
                    answer.put("deptId", args.getString("deptId"));
                    s.list("followUpAnswers").add(answer);
                }
                JSONObject values = new JSONObject();
                String[] keys = {"choice_id", "answerChoiceId", "choice_value", "answerChoiceValue", "choice_ids", "answerChoiceIds",
                        "choice_values", "answerChoiceValues", "other_id", "answerOtherIds", "other_value", "answerOtherValues"};
                for (int i = 0; i < keys.length; i += 2) {
                    values.put(keys[i], record.getString(keys[i + 1]));
                }
                answer.put("values", values);
            }
            return null;
        });

        // 102803: the wards of a hospital.
        b.on("102803", args -> {
            JSONObject data = new JSONObject();
            data.put("wardList", s.filter("wards", "hosId", args.getString("hosId")));
            return data;
        });
    }

    /** The stay of the patient (id card) at the hospital, with the inpatient number when one is given. */
    static JSONObject stay(Store s, JSONObject args) throws Backend.Fail {
        String number = PhysicalHandlers.empty(args.getString("cardNumber")) ? args.getString("hospitalId") : args.getString("cardNumber");
        for (Object o : PhysicalHandlers.ofHospital(s.filter("inpatientStays", "idCard", args.getString("idCard")), args)) {
            if (PhysicalHandlers.empty(number) || number.equals(((JSONObject) o).getString("hospitalId"))) {
                return (JSONObject) o;
            }
        }
        throw new Backend.Fail("0030", "未查询到您的住院信息");
    }

    /** The costs of a stay by day: of that day only (or every day when day is null), or of the days up to it. */
    static Map<String, Double> costs(JSONObject stay, String day, boolean onlyThatDay) {
        Map<String, Double> costs = new TreeMap<String, Double>();
        for (Object o : stay.getJSONArray("items")) {
            JSONObject item = (JSONObject) o;
            String d = item.getString("day");
            if (day == null || (onlyThatDay ? d.equals(day) : d.compareTo(day) <= 0)) {
                costs.put(d, costs.getOrDefault(d, 0.0) + amount(item));
            }
        }
        return costs;
    }

    static double sum(Map<String, Double> costs) {
        double sum = 0;
        for (double cost : costs.values()) {
            sum += cost;
        }
        return sum;
    }

    static double amount(JSONObject item) {
        return item.getDoubleValue("quantity") * item.getDoubleValue("unitPrice");
    }

    static JSONObject day(String day, double cost) {
        JSONObject d = new JSONObject();
        d.put("day", day);
        d.put("cost", money(cost));
        return d;
    }

    /** A reminder bill: the costs up to its day, less what the insurance pays, against the prepayment. */
    static JSONObject reminder(JSONObject stay, JSONObject reminder) {
        JSONObject bill = reminder.clone();
        double total = sum(costs(stay, reminder.getString("day"), false));
        for (String key : new String[]{"hosId", "hosName", "patName", "sickRoom", "bedNo"}) {
            bill.put(key, stay.getString(key));
        }
        bill.put("totalCost", money(total));
        bill.put("payableCost", money(total - reminder.getDoubleValue("medicareCost")));
        bill.put("prepaidCost", stay.getString("prepaidPayment"));
        return bill;
    }

    /** The user's places in the queues: each queue with the number the user holds in it. */
    static List<Object[]> places(Store s, String psnId) {
        List<Object[]> places = new ArrayList<Object[]>();
        for (Object o : s.list("queues")) {
            for (Object p : ((JSONObject) o).getJSONArray("patients")) {
                if (((JSONObject) p).getString("psnId").equals(psnId)) {
                    places.add(new Object[]{o, ((JSONObject) p).getString("no")});
                }
            }
        }
        return places;
    }

    static JSONObject answer(Store s, String psnId, String deptId, String questionId) {
        for (Object o : s.filter("followUpAnswers", "psnId", psnId)) {
            JSONObject answer = (JSONObject) o;
            if (answer.getString("deptId").equals(deptId) && answer.getString("questionId").equals(questionId)) {
                return answer;
            }
        }
        return null;
    }

    static String money(double amount) {
        return String.format("%.2f", amount);
    }
}
