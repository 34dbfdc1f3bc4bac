/*
 * Stand-in for the app's own server (not served by any registry): the in-memory tables of the
 * replacement server, loaded from the plain JSON seed files in stubs/server/data.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Pattern;

/**
 * One table per seed file (users.json is the table "users"), each a list of Gson JsonObjects.
 * Times in the seed are written relative to the server's start date as "DAYS HH:mm" (e.g.
 * "-10 20:00" is ten days ago at 20:00) and become "yyyy-MM-dd HH:mm:ss" on load.
 */
class Db {

    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final Pattern RELATIVE = Pattern.compile("-?\\d+ \\d{1,2}:\\d{2}");

    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Date startDay;

    Db(File dir) throws IOException {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        startDay = c.getTime();
        File[] files = dir.listFiles();
        if (files == null) {
            throw new IOException("No seed data in " + dir.getAbsolutePath());
        }
        for (File f : files) {
            if (!f.getName().endsWith(".json")) {
                continue;
            }
            String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : JsonParser.parseString(text).getAsJsonArray()) {
                JsonObject row = e.getAsJsonObject();
                for (String k : new ArrayList<>(row.keySet())) {
                    JsonElement v = row.get(k);
                    if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()
                            && RELATIVE.matcher(v.getAsString()).matches()) {
                        row.addProperty(k, relative(v.getAsString()));
                    }
                }
                rows.add(row);
            }
            tables.put(f.getName().substring(0, f.getName().length() - 5), rows);
        }
    }

    /** "DAYS HH:mm" relative to the start day as an absolute time text. */
    private String relative(String s) {
        String[] p = s.split(" ");
        String[] hm = p[1].split(":");
        Calendar c = Calendar.getInstance();
        c.setTime(startDay);
        c.add(Calendar.DATE, Integer.parseInt(p[0]));
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
        c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
        return format(c.getTimeInMillis());
    }

    static String format(long ms) {
        return new SimpleDateFormat(TIME_FORMAT).format(new Date(ms));
    }

    static long parse(String time) {
        try {
            return new SimpleDateFormat(TIME_FORMAT).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    List<JsonObject> t(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    List<JsonObject> where(String table, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : t(table)) {
            if (p.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    JsonObject first(String table, Predicate<JsonObject> p) {
        for (JsonObject o : t(table)) {
            if (p.test(o)) {
                return o;
            }
        }
        return null;
    }

    JsonObject find(String table, String key, long id) {
        return first(table, o -> l(o, key) == id);
    }

    /** Gives the row the next free id under key and appends it. */
    JsonObject insert(String table, String key, JsonObject row) {
        long max = 0;
        for (JsonObject o : t(table)) {
            max = Math.max(max, l(o, key));
        }
        row.addProperty(key, max + 1);
        t(table).add(row);
        return row;
    }

    /** A number field (numbers written as text count too), 0 when absent or not a number. */
    static long l(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || !e.isJsonPrimitive()) {
            return 0;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isNumber()) {
            return p.getAsLong();
        }
        return num(p.getAsString());
    }

    /** A text field, null when absent. */
    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean b(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonPrimitive() && "true".equals(e.getAsString());
    }

    /** Parses an amount as the app sends it ("10,000", "1500.0", "12"); 0 when it is not one. */
    static long num(String s) {
        if (s == null) {
            return 0;
        }
        try {
            return (long) Double.parseDouble(s.replace(",", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Copies the fields named by keys from one row to another (absent ones stay absent). */
    static void copy(JsonObject to, JsonObject from, String... keys) {
        for (String k : keys) {
            if (from.has(k)) {
                to.add(k, from.get(k));
            }
        }
    }

    static JsonArray arr(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }
}
