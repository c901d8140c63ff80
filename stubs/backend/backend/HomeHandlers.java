package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The home screens of the other flavours (the grid as the auto homes' XML, a hospital's details),
 * the choice of an area, a hospital's third-party platforms and the public-health portal's agencies.
 */
class HomeHandlers {

    static void register(Backend b) {
        final Store s = b.store;

        // 300102: the divisions that the users of a system choose from, each with its sub-divisions.
        b.on("300102", args -> {
            JSONObject area = s.find("areas", "sysCode", args.getString("sysCode"));
            if (area == null) {
                throw new Backend.Fail("0004", "未找到该区域");
            }
            JSONObject data = new JSONObject();
            data.put("list", area.containsKey("divisions") ? area.getJSONArray("divisions") : new JSONArray());
            return data;
        });

        // 300109: the home grid (as 300106 gives it) laid out as the auto home screens' XML, three to a row.
        b.on("300109", args -> {
            JSONArray items = CoreHandlers.homeGrid(b, args);
            StringBuilder xml = new StringBuilder("<homePage>");
            for (int i = 0; i < items.size(); i++) {
                JSONObject item = items.getJSONObject(i);
                xml.append("<UIView width=\"213\" height=\"160\" x=\"").append(i % 3 * 213).append("\" y=\"").append(i / 3 * 160)
                        .append("\" funcode=\"").append(xml(item.getString("functionCode")))
                        .append("\" url=\"").append(xml(item.getString("url")))
                        .append("\" isOpen=\"").append(xml(item.getString("openFlag"))).append("\">")
                        .append("<UIImageView width=\"64\" height=\"64\" x=\"74\" y=\"24\">").append(xml(item.getString("iconUrl")))
                        .append("</UIImageView><UITitleLabel width=\"213\" height=\"40\" x=\"0\" y=\"100\">")
                        .append(xml(item.getString("functionTitle"))).append("</UITitleLabel></UIView>");
            }
            String content = xml.append("</homePage>").toString();
            JSONObject homePage = new JSONObject();
            homePage.put("content", content);
            homePage.put("version", Store.md5(content));
            JSONObject data = new JSONObject();
            data.put("homePage", homePage);
            return data;
        });

        // 100501: a hospital's details (with its banner list and booking notice, orderProtocl), or a service agency's, by hosId.
        b.on("100501", args -> {
            JSONObject hos = s.find("hospitals", "hosId", args.getString("hosId"));
            hos = hos != null ? hos : s.find("agencies", "hosId", args.getString("hosId"));
            if (hos == null) {
                throw new Backend.Fail("0006", "未找到该医院");
            }
            JSONObject data = hos.clone();
            data.put("hosAliasName", hos.getString("aliasName"));
            return data;
        });

        // 300108: the third-party platforms (web pages, official accounts) of a hospital.
        b.on("300108", args -> {
            if (s.find("hospitals", "hosId", args.getString("hosId")) == null) {
                throw new Backend.Fail("0006", "未找到该医院");
            }
            JSONObject data = new JSONObject();
            data.put("thirdPartyList", s.filter("thirdParties", "hosId", args.getString("hosId")));
            return data;
        });

        // 300110: the service agencies of a division (immunueFlag "0" vaccination clinics, "1" the other
        // agencies), filtered by level and a keyword in the name, one page.
        b.on("300110", args -> {
            JSONArray found = new JSONArray();
            String keyword = args.getString("searchStr");
            for (Object o : s.filter("agencies", "division", args.getString("divisionCode"))) {
                JSONObject agency = (JSONObject) o;
                if (matches(agency, args, "hosLevel") && matches(agency, args, "immunueFlag")
                        && (keyword == null || agency.getString("hosName").contains(keyword))) {
                    found.add(agency);
                }
            }
            return CoreHandlers.page(found, args, "hosList");
        });
    }

    /** Whether the record has the value that the args ask for under this key (any, when they ask none). */
    private static boolean matches(JSONObject record, JSONObject args, String key) {
        String wanted = args.getString(key);
        return wanted == null || wanted.isEmpty() || wanted.equals(record.getString(key));
    }

    private static String xml(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
