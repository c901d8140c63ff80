package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * The family doctor: the divisions and their doctor teams, each team's service packages (combos),
 * and the signings ("famSigns"), one record per person, grouped into a family by the master's id
 * card. Status "10" waits for payment; nothing here marks a signing paid.
 */
class FamilyDoctorHandlers {
    /** The statuses of a signing that is still running (signed, to pay, to review). */
    private static final List<String> ACTIVE = Arrays.asList("0", "10", "20");

    static void register(Backend b) {
        final Store s = b.store;

        // 300111: the divisions of the area below the given division, each with its own teams.
        b.on("300111", args -> {
            JSONArray found = new JSONArray();
            String parent = args.getString("divisionCode");
            for (Object o : s.filter("famDivisions", "sysCode", args.getString("sysCode"))) {
                JSONObject division = (JSONObject) o;
                if (parent == null || parent.isEmpty() || parent.equals(division.getString("parentCode"))) {
                    found.add(division);
                }
            }
            return found;
        });

        // 120310: the doctor teams of a division.
        b.on("120310", args -> {
            JSONArray found = new JSONArray();
            for (Object o : s.filter("famTeams", "divisionCode", args.getString("divisionCode"))) {
                found.add(team(b, (JSONObject) o));
            }
            return found;
        });

        // 120318: the doctor teams of the system whose name holds the words typed.
        b.on("120318", args -> {
            JSONArray found = new JSONArray();
            for (Object o : s.filter("famTeams", "sysCode", args.getString("sysCode"))) {
                JSONObject team = (JSONObject) o;
                if (team.getString("teamName").contains(String.valueOf(args.getString("teamName")))) {
                    found.add(team(b, team));
                }
            }
            return found;
        });

        // 120321: one team by its id (a scanned team code).
        b.on("120321", args -> team(b, find(s, "famTeams", "teamId", args.getString("teamId"), "该团队不存在")));

        // 120311: the service packages of a team.
        b.on("120311", args -> {
            find(s, "famTeams", "teamId", args.getString("teamId"), "该团队不存在");
            return s.filter("famCombos", "teamId", args.getString("teamId"));
        });

        // 120312: signs a person (the master, or a member of the master's family) with a team's package; unpaid.
        b.on("120312", args -> {
            AccountHandlers.user(s, args.getString("psnId"));
            find(s, "famTeams", "teamId", args.getString("teamId"), "该团队不存在");
            JSONObject combo = find(s, "famCombos", "comboId", args.getString("comboId"), "该套餐不存在");
            if (!combo.getString("teamId").equals(args.getString("teamId"))) {
                throw new Backend.Fail("0032", "该套餐不存在");
            }
            for (String field : new String[] {"patName", "idCard", "phone"}) {
                if (args.getString(field) == null || args.getString(field).trim().isEmpty()) {
                    throw new Backend.Fail("0033", "请填写姓名、身份证号和联系电话");
                }
            }
            String idCard = args.getString("idCard");
            JSONObject old = s.find("famSigns", "idCard", idCard);
            if (old != null && ACTIVE.contains(old.getString("signStatus"))) {
                throw new Backend.Fail("0034", "该身份证号已签约家庭医生");
            }
            String master = args.getString("masterIdCard");
            if (!idCard.equals(master) && s.find("famSigns", "idCard", master) == null) {
                throw new Backend.Fail("0035", "户主未签约家庭医生");
            }
            s.list("famSigns").remove(old);
            JSONObject sign = new JSONObject();
            sign.put("signId", s.newId());
            sign.put("createTime", System.currentTimeMillis());
            sign.put("signStatus", "10");
            for (String field : new String[] {"psnId", "idCard", "patName", "phone", "masterIdCard", "teamId", "comboId", "hosId", "address", "fee"}) {
                sign.put(field, args.getString(field));
            }
            s.list("famSigns").add(sign);
            JSONObject data = new JSONObject();
            data.put("signId", sign.getString("signId"));
            data.put("signStatus", "10");
            data.put("createTime", sign.getLongValue("createTime"));
            return data;
        });

        // 120313: the signing of the user (by id card) with the family's members, package and team; "90" when there is none.
        b.on("120313", args -> {
            AccountHandlers.user(s, args.getString("psnId"));
            JSONObject data = new JSONObject();
            JSONObject sign = s.find("famSigns", "idCard", args.getString("idCard"));
            if (sign == null) {
                data.put("signStatus", "90");
                return data;
            }
            JSONObject master = s.find("famSigns", "idCard", sign.getString("masterIdCard"));
            JSONArray members = new JSONArray();
            for (Object o : s.filter("famSigns", "masterIdCard", sign.getString("masterIdCard"))) {
                members.add(member((JSONObject) o));
            }
            JSONObject combo = s.find("famCombos", "comboId", master.getString("comboId"));
            data.put("signStatus", sign.getString("signStatus"));
            data.put("address", master.getString("address"));
            data.put("master", member(sign).getString("master"));
            data.put("signId", sign.getString("signId"));
            data.put("psnId", master.getString("psnId"));
            data.put("relationIdCard", master.getString("idCard"));
            data.put("memberList", members);
            data.put("comboObj", combo);
            data.put("teamObj", s.find("famTeams", "teamId", combo.getString("teamId")));
            return data;
        });

        // 120319: ends a signing (取消 of an unpaid one), asked by the person or the family's master.
        b.on("120319", args -> {
            JSONObject sign = find(s, "famSigns", "signId", args.getString("signId"), "签约记录不存在");
            String by = args.getString("idCard");
            if (!by.equals(sign.getString("idCard")) && !by.equals(sign.getString("masterIdCard"))) {
                throw new Backend.Fail("0037", "无权操作该签约");
            }
            if (!"80".equals(args.getString("signStatus"))) {
                throw new Backend.Fail("0038", "不支持的签约状态");
            }
            sign.put("signStatus", "80");
            JSONObject data = new JSONObject();
            data.put("signStatus", "80");
            return data;
        });
    }

    private static JSONObject find(Store s, String list, String key, String value, String message) throws Backend.Fail {
        JSONObject found = s.find(list, key, value);
        if (found == null) {
            throw new Backend.Fail("0031", message);
        }
        return found;
    }

    /** A team as the app reads it, its picture at the stand-in's address. */
    private static JSONObject team(Backend b, JSONObject team) {
        JSONObject out = team.clone();
        out.put("teamItem", b.fileUrl(team.getString("teamItem")));
        return out;
    }

    /** A signing as a family member row: name, sex and age from the id card, status and its name. */
    private static JSONObject member(JSONObject sign) {
        String idCard = sign.getString("idCard");
        String status = sign.getString("signStatus");
        JSONObject m = new JSONObject();
        m.put("name", sign.getString("patName"));
        m.put("idCard", idCard);
        m.put("sex", (idCard.charAt(16) - '0') % 2 == 0 ? "女" : "男");
        m.put("age", String.valueOf(java.time.Year.now().getValue() - Integer.parseInt(idCard.substring(6, 10))));
        m.put("phone", sign.getString("phone"));
        m.put("master", idCard.equals(sign.getString("masterIdCard")) ? "1" : "0");
        m.put("signId", sign.getString("signId"));
        m.put("signStatus", status);
        m.put("signStatusName", status.equals("0") ? "已签约" : status.equals("10") ? "待支付" : status.equals("20") ? "待审核" : status.equals("30") ? "已拒绝" : "已解约");
        m.put("createTime", sign.getLongValue("createTime"));
        m.put("validTerm", sign.getLongValue("validTerm"));
        return m;
    }
}
