/*
 * Parses and writes JSON through one shared Gson instance, under several method names that all
 * funnel into parseInternal or toJsonInternal. Static initialisers build the default parser and
 * serializer feature masks held in the class's public fields. Subclasses inherit toJsonString and
 * toString, which serialize their own fields.
 */
package app.json2;

import com.qq.component.json.Feature;
import com.qq.component.json.serializer.SerializerFeature;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.lang.reflect.Type;

public abstract class AccountInfoJson {

    public static String DEFAULT_TYPE_KEY = "@type";

    public static int DEFAULT_PARSER_FEATURE;


    public static int DEFAULT_SERIALIZER_FEATURE;

    private static final Gson GSON = new Gson();

    static {
        // Each feature contributes its mask bit by OR, so the int holds the union of all listed
        // features; adding one means another OR line before the assignment.
        int features = 0;
        features |= Feature.AutoCloseSource.getMask();
        features |= Feature.InternFieldNames.getMask();
        features |= Feature.UseBigDecimal.getMask();
        features |= Feature.AllowUnQuotedFieldNames.getMask();
        features |= Feature.AllowSingleQuotes.getMask();
        features |= Feature.AllowArbitraryCommas.getMask();
        features |= Feature.SortFeidFastMatch.getMask();
        features |= Feature.IgnoreNotMatch.getMask();
        DEFAULT_PARSER_FEATURE = features;
    };

    static {
        int features = 0;

        // Serializer masks combine the same way, into an int kept apart from the parser masks.
        features |= SerializerFeature.QuoteFieldNames.getMask();
        features |= SerializerFeature.SkipTransientField.getMask();
        features |= SerializerFeature.WriteEnumUsingToString.getMask();
        features |= SerializerFeature.SortField.getMask();
        DEFAULT_SERIALIZER_FEATURE = features;
    }

    /**
     * Reads {@code text} as a {@code clazz}; null text gives null. Reading is lenient (unquoted or
     * single-quoted names, extra commas) as the parser features above ask; the work is Gson's.
     */
    public static final <T> T parseObject(String text, Class<T> clazz) {
        return parseInternal(text, clazz);
    }

    /**
     * Takes a Type rather than a Class so one path could read generic types; every public entry
     * point here passes a Class.
     */
    private static <T> T parseInternal(String text, Type type) {
        if (text == null) {
            return null;
        }
        JsonReader reader = new JsonReader(new StringReader(text));
        // Lenient mode lets the reader accept input that strict JSON rejects, such as unquoted
        // names and single-quoted strings.
        reader.setLenient(true);
        return GSON.fromJson(reader, type);
    }

    // the other names under which callers parse and write
    public static <T> T fromJson(String text, Class<T> clazz) {
        return parseObject(text, clazz);
    }

    public static <T> T parseJson(String text, Class<T> clazz) {
        return parseObject(text, clazz);
    }

    public static <T> T fromJsonString(String text, Class<T> clazz) {
        return parseObject(text, clazz);
    }

    public static <T> T m(String text, Class<T> clazz) {
        return parseObject(text, clazz);
    }

    public static String toJsonString(Object object) {
        return toJson(object);
    }

    public static String p(Object object) {
        return toJson(object);
    }

    public static final <T> String toJson(T t) {
        // Written by Gson, field by field.
        return toJsonInternal(t);
    }

    private static String toJsonInternal(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Serializes the runtime object, so a subclass instance writes its own fields; toString relies
     * on this, so logging an instance prints its JSON.
     */
    public String toJsonString() {
        return toJsonInternal(this);
    }

    @Override
    public String toString() {
        return toJsonString();
    }

}
