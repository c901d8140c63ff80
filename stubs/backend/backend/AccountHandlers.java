package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Random;

/**
 * The account funcodes: log in and the user's agreement, register, passwords and the bound phone
 * (each change checked by an SMS code that the stand-in makes per phone and keeps in "smsCodes"),
 * personal info and avatar, real-name verification, feedback and the share info.
 */
class AccountHandlers {

    static void register(Backend b) {
        final Store s = b.store;

        // 100301: log in by id card and password, MD5(MD5(password)).
        b.on("100301", args -> {
            JSONObject user = s.find("users", "idCard", args.getString("user"));
            if (user == null || !password(user).equals(args.getString("password"))) {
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
            data.remove("passwordMd5");
            data.remove("img");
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

        // 10021901: the current user agreement: its title, the address of its page and its version.
        b.on("10021901", args -> {
            JSONObject data = new JSONObject();
            data.putAll(s.object("consent"));
            data.put("protocol", b.fileUrl(data.getString("protocol")));
            return data;
        });

        // 100229: the user signs the agreement of the given code and version.
        b.on("100229", args -> {
            JSONObject user = user(s, args.getString("psnId"));
            if (!s.object("consent").getString("consentCode").equals(args.getString("consentCode"))) {
                throw new Backend.Fail("0014", "协议编码错误");
            }
            user.put("consentVersion", args.getString("consentVersion"));
            return new JSONObject();
        });

        // 100202: an SMS code to the phone of a new account; an id card that has an account is refused.
        b.on("100202", args -> {
            if (s.find("users", "idCard", args.getString("user")) != null) {
                throw new Backend.Fail("0015", "该身份证号已注册，请直接登录");
            }
            return sendCode(s, args.getString("phone"));
        });

        // 10020102: registers the user once the SMS code of the phone is right.
        b.on("10020102", args -> {
            checkCode(s, args.getString("phone"), args.getString("verifyCode"), true);
            if (s.find("users", "idCard", args.getString("idCard")) != null) {
                throw new Backend.Fail("0015", "该身份证号已注册，请直接登录");
            }
            JSONObject user = new JSONObject();
            user.put("psnId", s.newId());
            user.put("herenId", "H" + user.getString("psnId"));
            user.put("idCard", args.getString("idCard"));
            user.put("name", args.getString("name"));
            user.put("mobile", args.getString("phone"));
            user.put("passwordMd5", args.getString("password"));
            user.put("picture", "");
            user.put("userAuthFlag", "1");
            user.put("consentVersion", args.getString("consentVersion"));
            s.list("users").add(user);
            return new JSONObject();
        });

        // 10021301: an SMS code to the phone bound to the account of an id card; data.phone says which.
        b.on("10021301", args -> {
            JSONObject user = s.find("users", "idCard", args.getString("user"));
            if (user == null) {
                throw new Backend.Fail("0011", "用户不存在");
            }
            return sendCode(s, user.getString("mobile"));
        });

        // 100222: checks an SMS code, MD5(MD5(code)) for codeType "2", else as typed with its messageFlowNo.
        b.on("100222", args -> {
            String flow = args.getString("messageFlowNo");
            JSONObject sms = "2".equals(args.getString("codeType")) || flow == null
                    ? s.find("smsCodes", "phone", args.getString("phone")) : s.find("smsCodes", "messageFlowNo", flow);
            checkCode(sms, args.getString("verifyCode"), "2".equals(args.getString("codeType")));
            sms.put("verified", true);
            return new JSONObject();
        });

        // 100213: a new password for the account of an id card, with the SMS code of its phone.
        b.on("100213", args -> {
            JSONObject user = s.find("users", "idCard", args.getString("user"));
            if (user == null) {
                throw new Backend.Fail("0011", "用户不存在");
            }
            checkCode(s, user.getString("mobile"), args.getString("verifyCode"), true);
            setPassword(user, args.getString("newPassword"));
            return new JSONObject();
        });

        // 100306: the identity check of one who lost the phone: name, id card and bound phone must match.
        b.on("100306", args -> {
            JSONObject user = s.find("users", "idCard", args.getString("idCard"));
            if (user == null || !user.getString("name").equals(args.getString("name")) || !user.getString("mobile").equals(args.getString("mobile"))) {
                throw new Backend.Fail("0016", "身份信息核验未通过");
            }
            JSONObject data = new JSONObject();
            data.put("psnId", user.getString("psnId"));
            data.put("herenId", user.getString("herenId"));
            return data;
        });

        // 100220: an SMS code to a new phone for the user's account.
        b.on("100220", args -> {
            user(s, args.getString("psnId"));
            return sendCode(s, args.getString("phone"));
        });

        // 100307: binds the new phone after the identity check, with its SMS code.
        b.on("100307", args -> {
            JSONObject user = checked(s, args);
            checkCode(s, args.getString("newMobile"), args.getString("verifyCode"), true);
            user.put("mobile", args.getString("newMobile"));
            JSONObject data = new JSONObject();
            data.put("mobile", user.getString("mobile"));
            return data;
        });

        // 100308: a new password after the identity check; both entries must agree.
        b.on("100308", args -> {
            JSONObject user = checked(s, args);
            if (!args.getString("password").equals(args.getString("repeatPassword"))) {
                throw new Backend.Fail("0017", "两次输入的密码不一致");
            }
            setPassword(user, args.getString("password"));
            return new JSONObject();
        });

        // 100302: logs the account of a herenId out of the device.
        b.on("100302", args -> {
            JSONObject user = s.find("users", "herenId", args.getString("herenId"));
            if (user == null) {
                throw new Backend.Fail("0011", "用户不存在");
            }
            user.remove("loginTime");
            return new JSONObject();
        });

        // 100212: changes the password of a logged-in user, who gives the old one.
        b.on("100212", args -> {
            JSONObject user = user(s, args.getString("psnId"));
            if (!password(user).equals(args.getString("oldPassword"))) {
                throw new Backend.Fail("0018", "原密码错误");
            }
            setPassword(user, args.getString("newPassword"));
            return new JSONObject();
        });

        // 100221: changes the bound phone of a logged-in user, with the password and the new phone's SMS code.
        b.on("100221", args -> {
            JSONObject user = user(s, args.getString("psnId"));
            if (!password(user).equals(args.getString("password"))) {
                throw new Backend.Fail("0018", "密码错误");
            }
            checkCode(s, args.getString("phone"), args.getString("verifyCode"), true);
            user.put("mobile", args.getString("phone"));
            return new JSONObject();
        });

        // 100205: stores the user's new avatar (a Base64 JPEG); its address becomes the user's picture.
        b.on("100205", args -> {
            JSONObject user = user(s, args.getString("psnId"));
            if (args.getString("img") == null || args.getString("img").isEmpty()) {
                throw new Backend.Fail("0019", "请选择头像图片");
            }
            user.put("img", args.getString("img"));
            user.put("picture", b.fileUrl(args.getString("fileName")));
            JSONObject data = new JSONObject();
            data.put("imgUrl", user.getString("picture"));
            return data;
        });

        // 100204: the user's own name and id card, with the password; an id card of another account is refused.
        b.on("100204", args -> {
            JSONObject user = user(s, args.getString("psnId"));
            JSONObject other = s.find("users", "idCard", args.getString("idCard"));
            if (!password(user).equals(Store.md5(Store.md5(args.getString("password"))))) {
                throw new Backend.Fail("0018", "密码错误");
            }
            if (other != null && other != user) {
                throw new Backend.Fail("0015", "该身份证号已注册");
            }
            user.put("name", args.getString("name"));
            user.put("idCard", args.getString("idCard"));
            JSONObject data = new JSONObject();
            data.put("name", user.getString("name"));
            data.put("idCard", user.getString("idCard"));
            data.put("phone", user.getString("mobile"));
            return data;
        });

        // 100234: the phone that the user left at the hospitals, for the real-name verification.
        b.on("100234", args -> {
            JSONObject user = user(s, args.getString("psnId"));
            if (!user.getString("idCard").equals(args.getString("idNo"))) {
                throw new Backend.Fail("0020", "证件号码与账号不符");
            }
            JSONObject data = new JSONObject();
            data.put("mobileNumber", user.getString("mobile"));
            return data;
        });

        // 100230: applies for the real-name verification; an SMS code goes to the user's phone.
        b.on("100230", args -> {
            JSONObject user = user(s, args.getString("psnId"));
            if (!user.getString("mobile").equals(args.getString("phone"))) {
                throw new Backend.Fail("0020", "手机号与预留手机号不符");
            }
            JSONObject application = new JSONObject();
            application.put("applicationId", s.newId());
            application.put("psnId", user.getString("psnId"));
            application.put("phone", user.getString("mobile"));
            s.list("verifications").add(application);
            JSONObject data = sendCode(s, user.getString("mobile"));
            data.put("applicationId", application.getString("applicationId"));
            return data;
        });

        // 100231: the SMS code of a verification application; the user is verified ("0").
        b.on("100231", args -> {
            JSONObject application = s.find("verifications", "applicationId", args.getString("applicationId"));
            if (application == null || !application.getString("psnId").equals(args.getString("psnId"))) {
                throw new Backend.Fail("0021", "认证申请不存在");
            }
            checkCode(s, application.getString("phone"), args.getString("verifyCode"), false);
            user(s, application.getString("psnId")).put("userAuthFlag", "0");
            return new JSONObject();
        });

        // 100233: the hospitals of the system (or the one of hosId) where a user can verify in person.
        b.on("100233", args -> {
            JSONArray orgs = new JSONArray();
            for (Object o : s.filter("hospitals", "sysCode", args.getString("sysCode"))) {
                JSONObject hos = (JSONObject) o;
                if (args.getString("hosId") == null || args.getString("hosId").isEmpty() || args.getString("hosId").equals(hos.getString("hosId"))) {
                    orgs.add(hos);
                }
            }
            JSONObject data = new JSONObject();
            data.put("orgList", orgs);
            return data;
        });

        // 100235: an SMS code to the phone (or, when it is empty, to the user's own) for a check at a hospital.
        b.on("100235", args -> {
            String phone = args.getString("phone");
            JSONObject data = sendCode(s, phone == null || phone.isEmpty() ? user(s, args.getString("psnId")).getString("mobile") : phone);
            data.put("subuserNo", args.getString("psnId"));
            data.put("userNo", args.getString("psnId"));
            return data;
        });

        // 101401: stores a user's feedback.
        b.on("101401", args -> {
            if (args.getString("content") == null || args.getString("content").trim().isEmpty()) {
                throw new Backend.Fail("0022", "请输入反馈内容");
            }
            JSONObject feedback = new JSONObject();
            feedback.putAll(args);
            feedback.put("time", System.currentTimeMillis());
            s.list("feedbacks").add(feedback);
            return new JSONObject();
        });

        // 100225: what a share of the asking system carries (by shareSource and shareType): texts, picture, link with
        // the id, share app ids.
        b.on("100225", args -> {
            String type = args.getString("shareType") == null ? "" : args.getString("shareType");
            for (Object o : s.filter("shares", "shareSource", args.getString("shareSource"))) {
                JSONObject share = (JSONObject) o;
                if (type.equals(share.getString("shareType") == null ? "" : share.getString("shareType"))
                        && share.getString("sysCode").equals(args.getString("sysCode"))) {
                    JSONObject data = new JSONObject();
                    data.putAll(share);
                    data.put("shareUrl", b.fileUrl(share.getString("shareUrl")));
                    String id = args.getString("id");
                    data.put("downloadUrl", b.fileUrl(share.getString("downloadUrl")) + (id == null || id.isEmpty() ? "" : "?id=" + id));
                    return data;
                }
            }
            throw new Backend.Fail("0023", "暂无分享内容");
        });
    }

    /** The user of the psnId that an identity check gave, with its herenId and id card. */
    static JSONObject checked(Store s, JSONObject args) throws Backend.Fail {
        JSONObject user = user(s, args.getString("psnId"));
        if (!user.getString("herenId").equals(args.getString("herenId")) || !user.getString("idCard").equalsIgnoreCase(args.getString("idCard"))) {
            throw new Backend.Fail("0016", "身份信息核验未通过");
        }
        return user;
    }

    /** The user's password as the app sends it, MD5(MD5(password)). */
    static String password(JSONObject user) {
        return user.containsKey("passwordMd5") ? user.getString("passwordMd5") : Store.md5(Store.md5(user.getString("password")));
    }

    static void setPassword(JSONObject user, String md5) {
        user.remove("password");
        user.put("passwordMd5", md5);
    }

    /** Makes a new six-digit SMS code for the phone, in place of its last one; data.phone and the messageFlowNo. */
    static JSONObject sendCode(Store s, String phone) throws Backend.Fail {
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new Backend.Fail("0024", "手机号码不正确");
        }
        s.list("smsCodes").remove(s.find("smsCodes", "phone", phone));
        JSONObject sms = new JSONObject();
        sms.put("phone", phone);
        sms.put("code", String.format("%06d", new Random().nextInt(1000000)));
        sms.put("messageFlowNo", s.newId());
        s.list("smsCodes").add(sms);
        JSONObject data = new JSONObject();
        data.put("phone", phone);
        data.put("messageFlowNo", sms.getString("messageFlowNo"));
        return data;
    }

    /** Refuses a code that is not the last one sent to the phone (as typed, or MD5(MD5(code))). */
    static void checkCode(Store s, String phone, String sent, boolean hashed) throws Backend.Fail {
        checkCode(s.find("smsCodes", "phone", phone), sent, hashed);
    }

    static void checkCode(JSONObject sms, String sent, boolean hashed) throws Backend.Fail {
        String code = sms == null ? null : sms.getString("code");
        if (code == null || !(hashed ? Store.md5(Store.md5(code)) : code).equals(sent)) {
            throw new Backend.Fail("0013", "验证码错误，请核对或重新获取");
        }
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
