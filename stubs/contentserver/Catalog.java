// Part of the content server stand-in (see ContentServer): its data file, a small catalog of
// channels (each with sections of items), covers with their videos, live items, stars and the
// other kinds the routes read. An item in a section is named "kind:id", as "covers:c1".
package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public final class Catalog {
    private final JsonObject root;

    private Catalog(JsonObject root) {
        this.root = root;
    }

    static Catalog load(File file) throws IOException {
        return new Catalog(JsonParser.parseString(new String(Files.readAllBytes(file.toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject());
    }

    /** The entries of one kind, in the file's order; empty where the catalog has none. */
    public List<JsonObject> list(String kind) {
        final List<JsonObject> entries = new ArrayList<>();
        final JsonElement array = root.get(kind);
        if (array != null && array.isJsonArray()) {
            for (JsonElement entry : array.getAsJsonArray()) {
                entries.add(entry.getAsJsonObject());
            }
        }
        return entries;
    }

    /** The top-level object of that key (as "config"), or null. */
    public JsonObject object(String key) {
        final JsonElement value = root.get(key);
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : null;
    }

    /** The entry of that kind with that id, or null. */
    public JsonObject find(String kind, String id) {
        for (JsonObject entry : list(kind)) {
            if (text(entry, "id").equals(id)) {
                return entry;
            }
        }
        return null;
    }

    /** The entry that a "kind:id" reference names, or null. */
    public JsonObject resolve(String reference) {
        final int colon = reference.indexOf(':');
        return colon <= 0 ? null : find(reference.substring(0, colon), reference.substring(colon + 1));
    }

    /** The kind part of a "kind:id" reference. */
    public static String kindOf(String reference) {
        final int colon = reference.indexOf(':');
        return colon <= 0 ? "" : reference.substring(0, colon);
    }

    public static String text(JsonObject entry, String key) {
        final JsonElement value = entry == null ? null : entry.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    public static int number(JsonObject entry, String key, int defaultValue) {
        final JsonElement value = entry == null ? null : entry.get(key);
        return value == null || value.isJsonNull() ? defaultValue : value.getAsInt();
    }

    /** The objects of an entry's array field; empty where it has none. */
    public static List<JsonObject> objects(JsonObject entry, String key) {
        final List<JsonObject> objects = new ArrayList<>();
        final JsonElement array = entry == null ? null : entry.get(key);
        if (array != null && array.isJsonArray()) {
            for (JsonElement element : array.getAsJsonArray()) {
                objects.add(element.getAsJsonObject());
            }
        }
        return objects;
    }

    /** The strings of an entry's array field; empty where it has none. */
    public static List<String> texts(JsonObject entry, String key) {
        final List<String> texts = new ArrayList<>();
        final JsonElement array = entry == null ? null : entry.get(key);
        if (array != null && array.isJsonArray()) {
            for (JsonElement element : (JsonArray) array) {
                texts.add(element.getAsString());
            }
        }
        return texts;
    }
}
