package backend;

import com.alibaba.fastjson.JSONObject;

/** The user's medical history: allergies, past history, chronic diseases and recent drugs, each a list by psnId. */
class HistoryHandlers {

    static void register(Backend b) {
        // 101501: the user's allergies; 101502 adds one, 101503 changes one, 101504 deletes one by id.
        history(b, "allergies", "101501", "101502", "101503", "101504",
                "anaphylactogenName", "allergyDate", "anaphylactogenCode", "symptom");
        // 101505: the user's past history; 101506 adds an entry, 101507 changes one, 101508 deletes one by id.
        history(b, "pastHistories", "101505", "101506", "101507", "101508",
                "diseaseName", "diagnoseDate", "diseaseCode", "treatment");
        // 101509: the user's chronic diseases; 101510 adds one, 101511 changes one, 101512 deletes one by id.
        history(b, "chronicDiseases", "101509", "101510", "101511", "101512",
                "diseaseName", "diagnoseDate", "diseaseCode", "description");
        // 101522: the user's recent drugs; 101523 adds one, 101524 changes one, 101525 deletes one by id.
        history(b, "recentDrugs", "101522", "101523", "101524", "101525",
                "drugName", "startTime", "endTime", "takeTimeCode", "takeTimeName", "takeWayCode", "takeWayName",
                "frequencyCode", "frequencyName", "amount", "drugDesc");
    }

    /** The list, add, change and delete funcodes of one history list; the first two fields (name, date) must be given. */
    private static void history(Backend b, String name, String list, String add, String change, String delete, String... fields) {
        final Store s = b.store;
        b.on(list, args -> {
            AccountHandlers.user(s, args.getString("psnId"));
            return s.filter(name, "psnId", args.getString("psnId"));
        });
        b.on(add, args -> {
            AccountHandlers.user(s, args.getString("psnId"));
            JSONObject entry = new JSONObject();
            entry.put("id", s.newId());
            entry.put("psnId", args.getString("psnId"));
            fill(entry, args, fields);
            s.list(name).add(entry);
            return entry;
        });
        b.on(change, args -> {
            JSONObject entry = entry(s, name, args.getString("id"));
            if (!entry.getString("psnId").equals(args.getString("psnId"))) {
                throw new Backend.Fail("0021", "该记录不存在");
            }
            fill(entry, args, fields);
            return entry;
        });
        b.on(delete, args -> {
            s.list(name).remove(entry(s, name, args.getString("id")));
            return null;
        });
    }

    private static JSONObject entry(Store s, String name, String id) throws Backend.Fail {
        JSONObject entry = s.find(name, "id", id);
        if (entry == null) {
            throw new Backend.Fail("0021", "该记录不存在");
        }
        return entry;
    }

    /** Puts the fields of the args into the entry; the app sends recordSource "2" for what the user enters. */
    private static void fill(JSONObject entry, JSONObject args, String[] fields) throws Backend.Fail {
        for (int i = 0; i < 2; i++) {
            if (args.getString(fields[i]) == null || args.getString(fields[i]).trim().isEmpty()) {
                throw new Backend.Fail("0020", "名称和日期不能为空");
            }
        }
        for (String field : fields) {
            entry.put(field, args.getString(field) == null ? "" : args.getString(field));
        }
        entry.put("recordSource", "2".equals(args.getString("recordSource")) ? "个人添加" : args.getString("recordSource"));
    }
}
