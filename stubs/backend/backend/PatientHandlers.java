package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;


/**
 * The patients of an account: its related persons, the visiting cards of each, card applications,
 * the visit patients of the health service and the favourite doctors.
 */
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
            JSONObject user = s.find("users", "idCard", args.getString("idCard"));
            if (user == null) {
                throw new Backend.Fail("0012", "该身份证号未注册");
            }
            // A cloud card application (it gives the applicant's name) also binds the cloud card,
            // numbered by the id card, to the user.
            if (args.containsKey("name") && own(s, user.getString("psnId"), args.getString("hosId"), CLOUD_CARD, args.getString("idCard")) == null) {
                bind(s, user.getString("psnId"), args.getString("hosId"), CLOUD_CARD, args.getString("idCard"));
            }
            JSONObject data = new JSONObject();
            data.put("idCardEncode", Store.md5(args.getString("hosId") + args.getString("idCard")).toUpperCase());
            data.put("remark", "就诊时请出示此二维码");
            return data;
        });

        // 100103: a code table by its type (code), such as RELATIONSHIP.
        b.on("100103", args -> {
            JSONObject data = new JSONObject();
            data.put("terms", s.filter("terms", "type", args.getString("code")));
            return data;
        });

        // 100217: adds a related person (at most three) to the user; the new patienId comes back.
        b.on("100217", args -> {
            String psnId = AccountHandlers.user(s, args.getString("psnId")).getString("psnId");
            JSONArray relatives = s.filter("relatives", "psnId", psnId);
            if (relatives.size() >= 3) {
                throw new Backend.Fail("0013", "最多只能绑定3个就诊人");
            }
            for (Object o : relatives) {
                if (((JSONObject) o).getString("idCard").equalsIgnoreCase(args.getString("idCard"))) {
                    throw new Backend.Fail("0014", "该就诊人已添加");
                }
            }
            JSONObject person = new JSONObject();
            person.put("psnId", psnId);
            person.put("patienId", s.newId());
            person.put("name", args.getString("name"));
            person.put("phone", args.getString("mobile"));
            person.put("idCard", args.getString("idCard"));
            person.put("relationship", args.getString("relationship"));
            s.list("relatives").add(person);
            return person;
        });

        // 100218: removes a related person of the user.
        b.on("100218", args -> {
            s.list("relatives").remove(relative(s, args));
            return null;
        });

        // 10021701: changes the phone of a related person of the user.
        b.on("10021701", args -> {
            JSONObject person = relative(s, args);
            person.put("phone", args.getString("mobile"));
            return person;
        });

        // 100208: removes a visiting card of the user (or of a related person) by its id.
        b.on("100208", args -> {
            s.list("cards").remove(card(s, args));
            return null;
        });

        // 10020601: makes a visiting card the default one of its holder.
        b.on("10020601", args -> {
            makeDefault(s, card(s, args));
            return null;
        });

        // 10020701: the card types that each hospital of the system (or the one asked for) takes.
        b.on("10020701", args -> {
            JSONArray hosCardList = new JSONArray();
            String hosId = args.getString("hosId");
            for (Object o : s.filter("hospitals", "sysCode", args.getString("sysCode"))) {
                JSONObject hos = (JSONObject) o;
                if (hosId == null || hosId.isEmpty() || hosId.equals(hos.getString("hosId"))) {
                    JSONObject group = new JSONObject();
                    group.put("hosName", hos.getString("hosName"));
                    group.put("cardList", s.filter("cardTypes", "hosId", hos.getString("hosId")));
                    hosCardList.add(group);
                }
            }
            JSONObject data = new JSONObject();
            data.put("hosCardList", hosCardList);
            return data;
        });

        // 100206: binds a card that the hospital issued to the user (or a related person).
        b.on("100206", args -> {
            String psnId = args.getString("psnId");
            String hosId = args.getString("hosId");
            String cardType = args.getString("cardType");
            String cardNumber = args.getString("cardNumber");
            boolean issued = false;
            for (Object o : s.filter("hospitalCards", "cardNumber", cardNumber)) {
                issued |= hosId.equals(((JSONObject) o).getString("hosId")) && cardType.equals(((JSONObject) o).getString("cardType"));
            }
            if (!issued) {
                throw new Backend.Fail("0021", "医院未查询到该卡号，请核对后重新输入");
            }
            if (own(s, psnId, hosId, cardType, cardNumber) != null) {
                throw new Backend.Fail("0022", "该就诊卡已绑定");
            }
            JSONObject card = bind(s, psnId, hosId, cardType, cardNumber);
            card.put("appImei", args.getString("appImei"));
            if ("1".equals(args.getString("defaultFlag"))) {
                makeDefault(s, card);
            }
            return card;
        });

        // 100223: sends the SMS code that binds a card to this device.
        b.on("100223", args -> AccountHandlers.sendCode(s, args.getString("telNumber")));

        // 100224: checks that SMS code.
        b.on("100224", args -> {
            AccountHandlers.checkCode(s, args.getString("telNumber"), args.getString("verifyCode"), false);
            return null;
        });

        // 102207: the balance of each card asked for (the first one answers).
        b.on("102207", args -> {
            JSONArray cards = new JSONArray();
            for (Object o : args.getJSONArray("medicalCardList")) {
                JSONObject asked = (JSONObject) o;
                JSONObject card = null;
                for (Object c : s.filter("cards", "cardNumber", asked.getString("cardNum"))) {
                    card = asked.getString("cardType").equals(((JSONObject) c).getString("cardType")) ? (JSONObject) c : card;
                }
                if (card == null) {
                    throw new Backend.Fail("0024", "未查询到该卡余额");
                }
                JSONObject balance = new JSONObject();
                balance.put("cardNum", card.getString("cardNumber"));
                balance.put("cardType", card.getString("cardType"));
                balance.put("balance", card.containsKey("balance") ? card.getString("balance") : "0.00");
                cards.add(balance);
            }
            JSONObject data = new JSONObject();
            data.put("medicalCardList", cards);
            return data;
        });

        // 100737: the elastic add-on slot that the hospital made for a card: its order.
        b.on("100737", args -> {
            for (Object o : s.filter("elasticSlots", "cardNumber", args.getString("cardNumber"))) {
                JSONObject slot = (JSONObject) o;
                if (slot.getString("hosId").equals(args.getString("hosId")) && slot.getString("cardType").equals(args.getString("cardType"))) {
                    JSONObject data = new JSONObject();
                    data.put("orderId", slot.getIntValue("orderId"));
                    return data;
                }
            }
            throw new Backend.Fail("0025", "未查询到您的弹性加号号源，请选择其它就诊卡或其它方式挂号！");
        });

        // 100602: the user's favourite doctors (collectType "2"), one page.
        b.on("100602", args -> {
            JSONArray doctors = new JSONArray();
            for (Object o : s.filter("collects", "psnId", args.getString("psnId"))) {
                if (args.getString("collectType").equals(((JSONObject) o).getString("collectType"))) {
                    doctors.add(o);
                }
            }
            return CoreHandlers.page(doctors, args, "doctorList");
        });

        // 200115: the visit patients of a user, by the user's id card (userCode).
        b.on("200115", args -> s.filter("visitPatients", "userCode", args.getString("userCode")));

        // 200116: adds a visit patient to a user.
        b.on("200116", args -> {
            if (s.find("users", "idCard", args.getString("userCode")) == null) {
                throw new Backend.Fail("0011", "用户不存在");
            }
            for (Object o : s.filter("visitPatients", "userCode", args.getString("userCode"))) {
                if (((JSONObject) o).getString("patientCard").equalsIgnoreCase(args.getString("patientCard"))) {
                    throw new Backend.Fail("0015", "该就诊人已存在");
                }
            }
            JSONObject patient = new JSONObject();
            patient.putAll(args);
            patient.remove("sysCode");
            patient.remove("hosId");
            patient.put("patientId", s.newId());
            s.list("visitPatients").add(patient);
            return patient;
        });

        // 200117: removes a visit patient.
        b.on("200117", args -> {
            JSONObject patient = s.find("visitPatients", "patientId", args.getString("patientId"));
            if (patient == null) {
                throw new Backend.Fail("0016", "就诊人不存在");
            }
            s.list("visitPatients").remove(patient);
            return null;
        });
    }

    /** The card type of a cloud card. */
    static final String CLOUD_CARD = "17";

    /** The related person (patienId) of the user (psnId); an unknown one is refused. */
    static JSONObject relative(Store s, JSONObject args) throws Backend.Fail {
        for (Object o : s.filter("relatives", "psnId", args.getString("psnId"))) {
            if (((JSONObject) o).getString("patienId").equals(args.getString("patienId"))) {
                return (JSONObject) o;
            }
        }
        throw new Backend.Fail("0017", "就诊人不存在");
    }

    /** The card (id) of its holder (psnId); an unknown one is refused. */
    static JSONObject card(Store s, JSONObject args) throws Backend.Fail {
        for (Object o : s.filter("cards", "psnId", args.getString("psnId"))) {
            if (((JSONObject) o).getString("id").equals(args.getString("id"))) {
                return (JSONObject) o;
            }
        }
        throw new Backend.Fail("0020", "就诊卡不存在");
    }

    /** The holder's card of this hospital, type and number, or null. */
    static JSONObject own(Store s, String psnId, String hosId, String cardType, String cardNumber) {
        for (Object o : s.filter("cards", "psnId", psnId)) {
            JSONObject card = (JSONObject) o;
            if (card.getString("hosId").equals(hosId) && card.getString("cardType").equals(cardType) && card.getString("cardNumber").equals(cardNumber)) {
                return card;
            }
        }
        return null;
    }

    /** Stores a new card of the holder, named by the hospital and its card type. */
    static JSONObject bind(Store s, String psnId, String hosId, String cardType, String cardNumber) {
        JSONObject hos = s.find("hospitals", "hosId", hosId);
        JSONObject card = new JSONObject();
        card.put("id", s.newId());
        card.put("psnId", psnId);
        card.put("sysCode", hos.getString("sysCode"));
        card.put("hosId", hosId);
        card.put("hosName", hos.getString("hosName"));
        card.put("cardType", cardType);
        for (Object o : s.filter("cardTypes", "hosId", hosId)) {
            if (cardType.equals(((JSONObject) o).getString("cardType"))) {
                card.put("cardTypeName", ((JSONObject) o).getString("cardTypeName"));
            }
        }
        card.put("cardNumber", cardNumber);
        card.put("defaultFlag", "0");
        card.put("appImei", "");
        s.list("cards").add(card);
        return card;
    }

    /** Makes the card its holder's only default card. */
    static void makeDefault(Store s, JSONObject card) {
        for (Object o : s.filter("cards", "psnId", card.getString("psnId"))) {
            ((JSONObject) o).put("defaultFlag", o == card ? "1" : "0");
        }
    }
}
