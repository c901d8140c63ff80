package backend;

import com.alibaba.fastjson.JSONObject;

/** The patients of an account: its related persons and the visiting cards of each. */
class PatientHandlers {

    static void register(Backend b) {
        final Store s = b.store;

        // 100207: the visiting cards of the user (selfFlag "0") or of a related person ("1"), by psnId.
        b.on("100207", args -> {
            JSONObject data = new JSONObject();
            data.put("cardList", s.filter("cards", "psnId", args.getString("psnId")));
            return data;
        });

        // 100216: the related persons of the user.
        b.on("100216", args -> {
            JSONObject data = new JSONObject();
            data.put("relevantPatienList", s.filter("relatives", "psnId", args.getString("psnId")));
            return data;
        });
    }
}
