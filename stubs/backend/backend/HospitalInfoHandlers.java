package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A hospital's guide (its floors), its parking places and the pre-visit messages of a registration;
 * and the stand-in of the Baidu web API that the map pages ask (served by Backend under /baidu).
 */
class HospitalInfoHandlers {

    static void register(Backend b) {
        final Store s = b.store;

        // 100502: the floors of a hospital (floorNum "0" is the plan of the whole site), each picture an address.
        b.on("100502", args -> {
            hospital(s, args);
            JSONArray floors = new JSONArray();
            for (Object o : s.filter("floors", "hosId", args.getString("hosId"))) {
                JSONObject floor = ((JSONObject) o).clone();
                floor.put("floorUrl", floor.getString("floorUrl").isEmpty() ? "" : b.fileUrl(floor.getString("floorUrl")));
                floors.add(floor);
            }
            JSONObject data = new JSONObject();
            data.put("floorList", floors);
            return data;
        });

        // 101201: the parking levels of a hospital with their free and total places.
        b.on("101201", args -> {
            hospital(s, args);
            return s.filter("garages", "hosId", args.getString("hosId"));
        });

        // 101702: the pre-visit messages (one answer to each question) that the user left for a registration (numId, its orderId).
        b.on("101702", args -> {
            JSONObject data = new JSONObject();
            data.put("list", s.filter("leaveMessages", "orderId", registration(s, args).getString("orderId")));
            return data;
        });

        // 101701: the pre-visit messages of a registration, left anew (they replace those left before).
        b.on("101701", args -> {
            String orderId = registration(s, args).getString("orderId");
            JSONArray messages = args.getJSONArray("messageList");
            if (messages == null || messages.isEmpty()) {
                throw new Backend.Fail("0008", "留言内容不能为空");
            }
            s.list("leaveMessages").removeAll(s.filter("leaveMessages", "orderId", orderId));
            for (Object o : messages) {
                JSONObject message = ((JSONObject) o).clone();
                message.put("orderId", orderId);
                s.list("leaveMessages").add(message);
            }
            return new JSONObject();
        });
    }

    /** The user's registration that the args name (numId, the orderId, at hosId); another is refused. */
    private static JSONObject registration(Store s, JSONObject args) throws Backend.Fail {
        JSONObject order = s.find("orders", "orderId", args.getString("numId"));
        if (order == null || !order.getString("psnId").equals(args.getString("psnId")) || !order.getString("hosId").equals(args.getString("hosId"))) {
            throw new Backend.Fail("0007", "未找到该挂号记录");
        }
        return order;
    }

    /** The hospital that the args name by hosId; an unknown one is refused. */
    private static JSONObject hospital(Store s, JSONObject args) throws Backend.Fail {
        JSONObject hos = s.find("hospitals", "hosId", args.getString("hosId"));
        if (hos == null) {
            throw new Backend.Fail("0006", "未找到该医院");
        }
        return hos;
    }

    /**
     * GET /baidu/geoconv/v1/?coords=lng,lat: the coordinates given, as the map's own (x, y);
     * GET /baidu/direction/v1/routematrix?origins=lat,lng&amp;destinations=lat,lng: the straight-line distance in metres.
     */
    static void baidu(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(pair.substring(0, Math.max(eq, 0)), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        JSONObject answer = new JSONObject();
        try {
            if (exchange.getRequestURI().getPath().endsWith("/geoconv/v1/")) {
                String[] coords = query.get("coords").split(",");
                JSONObject point = new JSONObject();
                point.put("x", Double.parseDouble(coords[0]));
                point.put("y", Double.parseDouble(coords[1]));
                JSONArray result = new JSONArray();
                result.add(point);
                answer.put("result", result);
            } else {
                String[] from = query.get("origins").split(",");
                String[] to = query.get("destinations").split(",");
                double lat1 = Math.toRadians(Double.parseDouble(from[0]));
                double lat2 = Math.toRadians(Double.parseDouble(to[0]));
                double dLng = Math.toRadians(Double.parseDouble(to[1]) - Double.parseDouble(from[1]));
                double metres = 6371000 * Math.acos(Math.min(1, Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLng)));
                JSONObject distance = new JSONObject();
                distance.put("value", Math.round(metres));
                distance.put("text", String.format("%.1f公里", metres / 1000));
                JSONObject element = new JSONObject();
                element.put("distance", distance);
                JSONArray elements = new JSONArray();
                elements.add(element);
                JSONObject result = new JSONObject();
                result.put("elements", elements);
                answer.put("result", result);
            }
            answer.put("status", 0);
        } catch (RuntimeException e) {
            answer.put("status", 2);
            answer.put("message", "参数错误");
        }
        byte[] out = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }
}
