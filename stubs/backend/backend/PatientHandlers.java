package backend;

import com.alibaba.fastjson.JSONObject;

/** The patients of an account: its related persons, the visiting cards of each, and card applications. */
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

        // 100236: a health (or cloud) card applied for at a hospital by a user's id card: its code for the QR.
        b.on("100236", args -> {
            if (s.find("users", "idCard", args.getString("idCard")) == null) {
                throw new Backend.Fail("0012", "该身份证号未注册");
            }
            JSONObject data = new JSONObject();
            data.put("idCardEncode", Store.md5(args.getString("hosId") + args.getString("idCard")).toUpperCase());
            data.put("remark", "就诊时请出示此二维码");
            return data;
        });
    }
}
