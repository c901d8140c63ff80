package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Base64;

/**
 * The backend stand-in's data: named lists of records, kept in memory, seeded from data.json. Lists are
 * made and read under the store's lock, which the handlers hold, so that a test reading the store while a
 * handler writes neither puts a new list over the handler's nor reads one being changed.
 */
public class Store {
    public static final String SEED = "stubs/backend/data.json";

    private final JSONObject root;
    private int nextId = 1000;

    public Store(JSONObject root) {
        this.root = root;
    }

    public static Store seeded() throws IOException {
        return new Store(JSON.parseObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8)));
    }

    /** A single record (the settings of the backend), by name. */
    public JSONObject object(String name) {
        return root.getJSONObject(name);
    }

    /** A named list; an empty one is made when the seed has none. */
    public synchronized JSONArray list(String name) {
        JSONArray list = root.getJSONArray(name);
        if (list == null) {
            list = new JSONArray();
            root.put(name, list);
        }
        return list;
    }

    /** The first record of the list whose key equals value, or null. */
    public synchronized JSONObject find(String name, String key, Object value) {
        for (Object o : list(name)) {
            JSONObject record = (JSONObject) o;
            if (value != null && String.valueOf(value).equals(record.getString(key))) {
                return record;
            }
        }
        return null;
    }

    /** The records of the list whose key equals value. */
    public synchronized JSONArray filter(String name, String key, Object value) {
        JSONArray out = new JSONArray();
        for (Object o : list(name)) {
            JSONObject record = (JSONObject) o;
            if (value != null && String.valueOf(value).equals(record.getString(key))) {
                out.add(record);
            }
        }
        return out;
    }

    /** A new id for a stored record. */
    public String newId() {
        return String.valueOf(nextId++);
    }

    public static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String base64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }
}
