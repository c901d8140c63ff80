package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** Medication reminders: the notes that the user signs, and the reminders of the hospitals' prescriptions. */
class MedicineHandlers {

    static void register(Backend b) {
        final Store s = b.store;

        // 10022901: the user signs the notes of a service (consentType "2": medication reminders); the signature is kept.
        b.on("10022901", args -> {
            AccountHandlers.user(s, args.getString("psnId"));
            if (args.getString("consentType") == null || args.getString("consentType").isEmpty()) {
                throw new Backend.Fail("0020", "缺少须知类型");
            }
            JSONObject sign = new JSONObject();
            for (String key : new String[] {"psnId", "consentType", "appName", "signLocation", "signDate"}) {
                sign.put(key, args.getString(key));
            }
            sign.put("signId", s.newId());
            s.list("consentSigns").add(sign);
            return sign;
        });

        // 102301: the reminders of the user's prescriptions, at one hospital when hosId is given, on one day when reminderDate (yyyy/MM/dd) is.
        b.on("102301", args -> {
            AccountHandlers.user(s, args.getString("psnId"));
            String hosId = args.getString("hosId");
            String day = args.getString("reminderDate");
            JSONArray found = new JSONArray();
            for (Object o : s.filter("drugReminders", "psnId", args.getString("psnId"))) {
                JSONObject reminder = (JSONObject) o;
                if ((hosId == null || hosId.isEmpty() || hosId.equals(reminder.getString("hosId")))
                        && (day == null || day.isEmpty() || reminder.getString("startDate").compareTo(day) <= 0 && day.compareTo(reminder.getString("endDate")) <= 0)) {
                    found.add(reminder);
                }
            }
            JSONObject data = new JSONObject();
            data.put("drugReminderList", found);
            return data;
        });
    }
}
