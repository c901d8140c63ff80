package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The banks' credit services: social-security card and credit pay with its bills, medical credit and
 * its sign-up by SMS code, the arrears it leaves, and the discharge settlement queue tickets.
 * Nothing here marks a bill paid.
 */
class CreditHandlers {
    private static final String NO_ACCOUNT = "您尚未开通哈尔滨直销银行账户";
    private static final String NO_HOSPITAL = "未找到该医院";
    private static final String NO_CREDIT = "未查询到您的信用信息";

    static void register(Backend b) {
        final Store s = b.store;

        // 210101: the user's social-security card and credit pay state (status "0" no right .. "3" signed);
        // a user without a bank account is refused with "未开通", and one not bound gets the bank's binding page.
        b.on("210101", args -> {
            JSONObject data = found(s, "creditPays", "psnId", args.getString("psnId"), "0040", NO_ACCOUNT).clone();
            if ("1".equals(data.getString("status"))) {
                data.put("bindSignUrl", b.baseUrl().replace("services/f/", "") + "sinCardSign.do?psnId=" + args.getString("psnId"));
            }
            return data;
        });

        // 210102: signs credit pay with the bound social-security card; only a bound, unsigned user may.
        b.on("210102", args -> {
            JSONObject pay = found(s, "creditPays", "psnId", args.getString("psnId"), "0040", NO_ACCOUNT);
            if (!"2".equals(pay.getString("status"))) {
                throw new Backend.Fail("0041", "3".equals(pay.getString("status")) ? "您已签约信用支付" : "请先绑定社保卡");
            }
            if (!pay.getString("medicalInsuranceNum").equals(args.getString("medicalInsuranceNum"))) {
                throw new Backend.Fail("0042", "社保卡号不符");
            }
            pay.put("status", "3");
            pay.put("canUseXYPay", "Y");
            return null;
        });

        // 210104: the user's credit-paid bills to repay, one entry per hospital with its total and latest time.
        b.on("210104", args -> {
            Map<String, JSONObject> byHos = new LinkedHashMap<String, JSONObject>();
            for (Object o : s.filter("creditOrders", "psnId", args.getString("psnId"))) {
                JSONObject order = (JSONObject) o;
                JSONObject entry = byHos.get(order.getString("hosId"));
                if (entry == null) {
                    entry = new JSONObject();
                    entry.put("hosId", order.getString("hosId"));
                    entry.put("hosName", found(s, "hospitals", "hosId", order.getString("hosId"), "0043", NO_HOSPITAL).getString("hosName"));
                    entry.put("fee", "0");
                    entry.put("createTime", "");
                    byHos.put(order.getString("hosId"), entry);
                }
                entry.put("fee", String.format("%.2f", entry.getDouble("fee") + order.getDouble("fee")));
                if (order.getString("createTime").compareTo(entry.getString("createTime")) > 0) {
                    entry.put("createTime", order.getString("createTime"));
                }
            }
            JSONObject data = new JSONObject();
            data.put("list", new JSONArray(new ArrayList<Object>(byHos.values())));
            return data;
        });

        // 210105: the user's credit-paid bills at one hospital.
        b.on("210105", args -> {
            found(s, "hospitals", "hosId", args.getString("hosId"), "0043", NO_HOSPITAL);
            JSONArray list = new JSONArray();
            for (Object o : s.filter("creditOrders", "psnId", args.getString("psnId"))) {
                if (args.getString("hosId").equals(((JSONObject) o).getString("hosId"))) {
                    list.add(o);
                }
            }
            JSONObject data = new JSONObject();
            data.put("list", list);
            return data;
        });

        // 120105: whether the holder of the id card has signed medical credit ("0" signed).
        b.on("120105", args -> {
            JSONObject signInfo = new JSONObject();
            signInfo.put("signedStatusCode", found(s, "medicalCredits", "idCard", args.getString("idCard"), "0060", NO_CREDIT).getString("signedStatus"));
            JSONObject data = new JSONObject();
            data.put("signInfo", signInfo);
            return data;
        });

        // 120106: the medical credit of the id card: its state, limits and the arrears still to pay (with their hospitals).
        b.on("120106", args -> {
            JSONObject credit = found(s, "medicalCredits", "idCard", args.getString("idCard"), "0060", NO_CREDIT);
            JSONObject sign = credit.clone();
            double toPay = 0;
            StringBuilder orgs = new StringBuilder();
            JSONObject user = s.find("users", "idCard", args.getString("idCard"));
            for (Object o : s.filter("arrears", "psnId", user == null ? null : user.getString("psnId"))) {
                JSONObject bill = (JSONObject) o;
                if ("0".equals(bill.getString("paidFlag"))) {
                    toPay += bill.getDoubleValue("amountToPay");
                    orgs.append(orgs.length() == 0 ? "" : "、").append(bill.getString("billOrgName"));
                }
            }
            sign.put("amountToPay", toPay > 0 ? String.format("%.2f", toPay) : "");
            sign.put("signMemo", orgs.toString());
            JSONObject data = new JSONObject();
            data.put("sign", sign);
            data.put("signStageName", s.list("creditStages"));
            return data;
        });

        // 120108: sends an SMS code for signing medical credit to the mobile number, if id card and name agree.
        b.on("120108", args -> {
            signable(s, args);
            AccountHandlers.sendCode(s, args.getString("mobileNum"));
            JSONObject data = new JSONObject();
            data.put("mobileNum", args.getString("mobileNum"));
            return data;
        });

        // 120109: signs medical credit with the SMS code sent to that mobile number.
        b.on("120109", args -> {
            JSONObject credit = signable(s, args);
            AccountHandlers.checkCode(s, args.getString("mobileNum"), args.getString("verifyCode"), false);
            credit.put("signedStatus", "0");
            credit.put("signActionDateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            return null;
        });

        // 120102: the user's arrears still to pay.
        b.on("120102", args -> arrears(s, args, "0"));

        // 120104: the user's arrears paid earlier, a page (currentPage, pageSize) at a time.
        b.on("120104", args -> {
            args.put("page", args.get("currentPage"));
            return CoreHandlers.page(arrears(s, args, "1").getJSONArray("tbpOverdueBillList"), args, "tbpOverdueBillList");
        });

        // 120103: the items of one of the user's arrears bills, by fee type, with the totals.
        b.on("120103", args -> {
            JSONObject bill = s.find("arrears", "billId", args.getString("billId"));
            if (bill == null || !bill.getString("psnId").equals(args.getString("psnId"))) {
                throw new Backend.Fail("0051", "未找到该账单");
            }
            double total = 0;
            JSONArray types = new JSONArray();
            for (Object o : bill.getJSONArray("billTypeList")) {
                JSONObject type = ((JSONObject) o).clone();
                double sum = 0;
                for (Object item : type.getJSONArray("billList")) {
                    sum += ((JSONObject) item).getDoubleValue("billItemCost");
                }
                type.put("totalAmountToPay", String.format("%.2f", sum));
                types.add(type);
                total += sum;
            }
            JSONObject data = new JSONObject();
            data.put("totalAmountToPay", String.format("%.2f", total));
            data.put("billTypeList", types);
            return data;
        });

        // 101303: the discharge settlement queues of the hospital, with the user's ticket of today in each.
        b.on("101303", args -> {
            JSONObject user = AccountHandlers.user(s, args.getString("psnId"));
            JSONArray list = new JSONArray();
            for (Object o : s.list("checkoutQueues")) {
                JSONObject queue = (JSONObject) o;
                String hosId = args.getString("hosId");
                if (hosId == null || hosId.isEmpty() || hosId.equals(queue.getString("hosId"))) {
                    JSONObject ticket = ticket(s, args.getString("psnId"), queue.getString("inHosType"));
                    int ahead = (ticket == null ? queue.getIntValue("lastNum") + 1 : ticket.getIntValue("number")) - queue.getIntValue("curNum") - 1;
                    JSONObject row = new JSONObject();
                    row.put("inHosType", queue.getString("inHosType"));
                    row.put("building", queue.getString("building"));
                    row.put("attention", queue.getString("attention"));
                    row.put("curNum", queue.getString("prefix") + queue.getString("curNum"));
                    row.put("waitingNum", String.valueOf(ahead));
                    row.put("queueNum", ticket == null ? "" : ticket.getString("queueNum"));
                    row.put("currentDate", today());
                    row.put("patName", user.getString("name"));
                    list.add(row);
                }
            }
            JSONObject data = new JSONObject();
            data.put("list", list);
            return data;
        });

        // 101304: takes the user's ticket of today in a queue; taking it again gives the same ticket.
        b.on("101304", args -> {
            AccountHandlers.user(s, args.getString("psnId"));
            JSONObject queue = found(s, "checkoutQueues", "inHosType", args.getString("inHosType"), "0052", "未找到该结算队列");
            JSONObject ticket = ticket(s, args.getString("psnId"), args.getString("inHosType"));
            if (ticket == null) {
                int number = queue.getIntValue("lastNum") + 1;
                queue.put("lastNum", number);
                ticket = new JSONObject();
                ticket.put("psnId", args.getString("psnId"));
                ticket.put("inHosType", args.getString("inHosType"));
                ticket.put("date", today());
                ticket.put("number", number);
                ticket.put("queueNum", queue.getString("prefix") + String.format("%03d", number));
                s.list("checkoutTickets").add(ticket);
            }
            JSONObject data = new JSONObject();
            data.put("result", "0");
            data.put("queueNum", ticket.getString("queueNum"));
            data.put("resultMessage", "取号成功");
            return data;
        });
    }

    /** The record of the list whose key equals value; none is refused with the code and message. */
    private static JSONObject found(Store s, String name, String key, String value, String code, String message) throws Backend.Fail {
        JSONObject record = s.find(name, key, value);
        if (record == null) {
            throw new Backend.Fail(code, message);
        }
        return record;
    }

    /** The unsigned medical credit of the sign-up's id card, whose name and 11-digit mobile number must be given. */
    private static JSONObject signable(Store s, JSONObject args) throws Backend.Fail {
        JSONObject credit = found(s, "medicalCredits", "idCard", args.getString("identityNo"), "0060", NO_CREDIT);
        if (!credit.getString("name").equals(args.getString("name"))) {
            throw new Backend.Fail("0061", "身份证号与姓名不符");
        }
        if (args.getString("mobileNum") == null || !args.getString("mobileNum").matches("1\\d{10}")) {
            throw new Backend.Fail("0063", "请输入11位手机号码");
        }
        if ("0".equals(credit.getString("signedStatus"))) {
            throw new Backend.Fail("0064", "您已开通信用就医");
        }
        return credit;
    }

    /** The user's arrears bills, unpaid ("0") or paid ("1"), without their items. */
    private static JSONObject arrears(Store s, JSONObject args, String paidFlag) throws Backend.Fail {
        AccountHandlers.user(s, args.getString("psnId"));
        JSONArray list = new JSONArray();
        for (Object o : s.filter("arrears", "psnId", args.getString("psnId"))) {
            if (paidFlag.equals(((JSONObject) o).getString("paidFlag"))) {
                JSONObject bill = ((JSONObject) o).clone();
                bill.remove("billTypeList");
                list.add(bill);
            }
        }
        JSONObject data = new JSONObject();
        data.put("tbpOverdueBillList", list);
        return data;
    }

    private static JSONObject ticket(Store s, String psnId, String inHosType) {
        for (Object o : s.filter("checkoutTickets", "psnId", psnId)) {
            JSONObject ticket = (JSONObject) o;
            if (ticket.getString("inHosType").equals(inHosType) && today().equals(ticket.getString("date"))) {
                return ticket;
            }
        }
        return null;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
