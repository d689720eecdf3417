/*
 * Part of the stand-in for the merchant server: the in-memory store. Every data/*.json is an
 * object of collections ({"users":[...],"stores":[...]}); collections of the same name from several
 * files are concatenated (files in name order). The one non-list entry is "version", the answer of
 * the version check, kept in the field version so a test can change it.
 */
package merchantserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {

    private final Map<String, List<JSONObject>> data = new HashMap<String, List<JSONObject>>();
    private final Map<String, JSONObject> tokens = new HashMap<String, JSONObject>();
    public JSONObject version = JSON.parseObject("{\"has_new\":false}");

    static Store load(File dir) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            throw new IOException("no data folder " + dir.getAbsolutePath());
        }
        Arrays.sort(files);
        Store s = new Store();
        for (File f : files) {
            if (!f.getName().endsWith(".json")) {
                continue;
            }
            String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            JSONObject o = JSON.parseObject(text, Feature.OrderedField);
            for (String key : o.keySet()) {
                Object v = o.get(key);
                if ("version".equals(key)) {
                    s.version = (JSONObject) v;
                } else if (v instanceof JSONArray) {
                    for (Object item : (JSONArray) v) {
                        s.list(key).add((JSONObject) item);
                    }
                } else {
                    throw new IOException(f + ": \"" + key + "\" is not a list");
                }
            }
        }
        return s;
    }

    /** The live list (created empty when unknown). */
    public synchronized List<JSONObject> list(String collection) {
        List<JSONObject> l = data.get(collection);
        if (l == null) {
            l = new ArrayList<JSONObject>();
            data.put(collection, l);
        }
        return l;
    }

    /** The first item whose field, as a string, equals value as a string; null if none. */
    public synchronized JSONObject find(String collection, String field, Object value) {
        for (JSONObject o : list(collection)) {
            if (o.get(field) != null && String.valueOf(o.get(field)).equals(String.valueOf(value))) {
                return o;
            }
        }
        return null;
    }

    /** Adds o, giving it the next free numeric "id" when it has none. */
    public synchronized JSONObject add(String collection, JSONObject o) {
        List<JSONObject> l = list(collection);
        if (o.get("id") == null) {
            int max = 0;
            for (JSONObject x : l) {
                try {
                    max = Math.max(max, Integer.parseInt(String.valueOf(x.get("id"))));
                } catch (NumberFormatException e) {
                    // not numeric: not counted
                }
            }
            o.put("id", max + 1);
        }
        l.add(o);
        return o;
    }

    /** Removes every item whose field matches (as in find); true if any was removed. */
    public synchronized boolean remove(String collection, String field, Object value) {
        boolean removed = false;
        for (Iterator<JSONObject> it = list(collection).iterator(); it.hasNext(); ) {
            JSONObject o = it.next();
            if (o.get(field) != null && String.valueOf(o.get(field)).equals(String.valueOf(value))) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    public synchronized String newToken(JSONObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        return token;
    }

    /** The user the token was given to, or null for a missing or ended token. */
    public synchronized JSONObject userByToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    public synchronized void endToken(String token) {
        tokens.remove(token);
    }
}
