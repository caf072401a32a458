// Stand-in for the portal server: its in-memory data, seeded from the seed JSON file.
// Each array-of-objects member of the seed becomes a table (a copy, so the seed stays as it was); every member
// is also readable as it is through seed(name). Method handlers run holding this object's lock.
package com.iflytek.housekeep.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PortalState {

    private final JsonObject seed;
    private final Map<String, List<JsonObject>> tables = new HashMap<String, List<JsonObject>>();
    private final Map<String, Integer> counters = new HashMap<String, Integer>();

    public PortalState(JsonObject seed) {
        this.seed = seed != null ? seed : new JsonObject();
        for (Map.Entry<String, JsonElement> e : this.seed.entrySet()) {
            if (!e.getValue().isJsonArray()) {
                continue;
            }
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonElement row : e.getValue().getAsJsonArray()) {
                if (!row.isJsonObject()) {
                    rows = null;
                    break;
                }
                rows.add(row.getAsJsonObject().deepCopy());
            }
            if (rows != null) {
                tables.put(e.getKey(), rows);
            }
        }
    }

    /** Reads the seed file; a missing file gives an empty state. */
    public static PortalState load(String path) {
        File f = new File(path);
        if (!f.isFile()) {
            System.out.println("[portal] no seed file " + f.getAbsolutePath());
            return new PortalState(null);
        }
        try {
            String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            return new PortalState(JsonParser.parseString(text).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + path, e);
        }
    }

    /** The live rows of a table, created empty on demand. */
    public synchronized List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<JsonObject>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** A member of the seed file as it is (null when absent). */
    public synchronized JsonElement seed(String name) {
        return seed.get(name);
    }

    /**
     * A new id for a row of the table: counts from 1001 and skips any value already held by a field "id" or "...Id"
     * of that table.
     */
    public synchronized String nextId(String table) {
        Integer n = counters.get(table);
        int next = n == null ? 1001 : n + 1;
        while (idTaken(table, String.valueOf(next))) {
            next++;
        }
        counters.put(table, next);
        return String.valueOf(next);
    }

    private boolean idTaken(String table, String id) {
        for (JsonObject row : table(table)) {
            for (Map.Entry<String, JsonElement> e : row.entrySet()) {
                if ((e.getKey().equals("id") || e.getKey().endsWith("Id")) && id.equals(str(row, e.getKey()))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The first row whose field equals value (compared as text), or null. */
    public synchronized JsonObject find(String table, String field, String value) {
        for (JsonObject row : table(table)) {
            if (value != null && value.equals(str(row, field))) {
                return row;
            }
        }
        return null;
    }

    /** All rows whose field equals value (compared as text), in table order. */
    public synchronized List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject row : table(table)) {
            if (value != null && value.equals(str(row, field))) {
                out.add(row);
            }
        }
        return out;
    }

    /** {"totalRows":N,"rows":[...]} for a 1-based page; blank or bad numbers give page 1 of 10. */
    public JsonObject page(List<JsonObject> rows, String pageNo, String pageSize) {
        int no = Math.max(1, toInt(pageNo, 1));
        int size = Math.max(1, toInt(pageSize, 10));
        JsonArray arr = new JsonArray();
        for (int i = (no - 1) * size; i < rows.size() && i < no * size; i++) {
            arr.add(rows.get(i));
        }
        JsonObject out = new JsonObject();
        out.addProperty("totalRows", rows.size());
        out.add("rows", arr);
        return out;
    }

    /** A field as text: a string as it is, another value as its JSON text, null when absent or JSON null. */
    public static String str(JsonObject row, String field) {
        JsonElement e = row == null ? null : row.get(field);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A field as text, "" when absent. */
    public static String text(JsonObject row, String field) {
        String v = str(row, field);
        return v == null ? "" : v;
    }

    /** A field as a number, 0 when absent or not a number. */
    public static double number(JsonObject row, String field) {
        double d = toDouble(str(row, field));
        return Double.isNaN(d) ? 0 : d;
    }

    /** Text as a number, NaN when null or not a number. */
    public static double toDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    /** A new object holding the given fields of row as text ("" when absent). */
    public static JsonObject copy(JsonObject row, String... fields) {
        JsonObject out = new JsonObject();
        for (String field : fields) {
            out.addProperty(field, text(row, field));
        }
        return out;
    }

    /** The time now as the portal writes it (yyyy-MM-dd HH:mm:ss). */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** A message to a user (table "messages"), written on each order event; MeMethods serves them. */
    public synchronized JsonObject message(String userId, String title, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("messageId", nextId("messages"));
        m.addProperty("userId", userId);
        m.addProperty("title", title);
        m.addProperty("content", content);
        m.addProperty("createTime", now());
        m.addProperty("readFlag", "0");
        table("messages").add(0, m);
        return m;
    }

    /** Printed to the server log (e.g. SMS codes). */
    public void log(String text) {
        System.out.println("[portal] " + text);
    }
}
