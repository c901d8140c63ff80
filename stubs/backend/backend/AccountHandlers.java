package backend;

import com.alibaba.fastjson.JSONObject;

/** The account funcodes: log in, and the state of the user's agreement. */
class AccountHandlers {

    static void register(Backend b) {
        final Store s = b.store;

        // 100301: log in by id card and password, MD5(MD5(password)).
        b.on("100301", args -> {
            JSONObject user = s.find("users", "idCard", args.getString("user"));
            if (user == null || !Store.md5(Store.md5(user.getString("password"))).equals(args.getString("password"))) {
                throw new Backend.Fail("0010", "用户名或密码错误");
            }
            user.put("lastLoginTime", user.getString("loginTime"));
            user.put("loginTime", String.valueOf(System.currentTimeMillis()));
            JSONObject data = new JSONObject();
            data.put("psnId", user.getString("psnId"));
            data.put("herenId", user.getString("herenId"));
            data.put("accessToken", Store.md5(user.getString("psnId") + System.nanoTime()));
            data.put("lastLoginTime", user.getString("lastLoginTime"));
            return data;
        });

        // 100203: the logged-in user's info, with the visiting cards bound to the account.
        b.on("100203", args -> {
            JSONObject data = new JSONObject();
            data.putAll(user(s, args.getString("psnId")));
            data.remove("password");
            data.put("cardList", s.filter("cards", "psnId", args.getString("psnId")));
            return data;
        });

        // 100228: whether the user has signed the current agreement ("0": must sign the new one).
        b.on("100228", args -> {
            JSONObject user = user(s, args.getString("psnId"));
            JSONObject consent = s.object("consent");
            JSONObject data = new JSONObject();
            data.putAll(consent);
            data.put("ifUpdateVersion", consent.getString("consentVersion").equals(user.getString("consentVersion")) ? "1" : "0");
            data.put("sysCode", args.getString("sysCode"));
            return data;
        });
    }

    /** The stored user of a psnId; an unknown one is refused. */
    static JSONObject user(Store s, String psnId) throws Backend.Fail {
        JSONObject user = s.find("users", "psnId", psnId);
        if (user == null) {
            throw new Backend.Fail("0011", "用户不存在");
        }
        return user;
    }
}
