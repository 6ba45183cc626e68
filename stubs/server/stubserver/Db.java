package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The replacement backend's state: one JSON tree seeded from the data files beside this class
 * (each file's top-level keys are merged into the root). Every list is an array of objects.
 */
public final class Db {
    private final String[] files;
    public JsonObject root;

    Db(String... files) {
        this.files = files;
        reset();
    }

    /** Back to the seeded state. */
    public synchronized void reset() {
        root = new JsonObject();
        for (String file : files) {
            try (InputStream in = Db.class.getResourceAsStream(file)) {
                if (in == null) continue;
                JsonObject part = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : part.entrySet()) root.add(e.getKey(), e.getValue());
            } catch (Exception e) {
                throw new IllegalStateException("bad data file " + file, e);
            }
        }
    }

    /** The named list, created empty when the data has none. */
    public synchronized JsonArray list(String name) {
        if (!root.has(name)) root.add(name, new JsonArray());
        return root.getAsJsonArray(name);
    }

    /** The first object of the list whose key equals value (compared as text), or null. */
    public synchronized JsonObject find(String list, String key, Object value) {
        for (JsonObject o : all(list, key, value)) return o;
        return null;
    }

    /** Every object of the list whose key equals value (compared as text). */
    public synchronized List<JsonObject> all(String list, String key, Object value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(String.valueOf(value))) found.add(o);
        }
        return found;
    }

    /** A new id for the list: one more than the largest numeric "id" in it. */
    public synchronized int nextId(String list) {
        int max = 0;
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("id")) {
                try {
                    max = Math.max(max, Integer.parseInt(o.get("id").getAsString()));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return max + 1;
    }
}
