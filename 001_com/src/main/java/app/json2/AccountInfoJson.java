package app.json2;

import com.qq.component.json.Feature;
import com.qq.component.json.serializer.SerializerFeature;

import java.lang.reflect.Type;

import json.ParseProcessorBase;

import app.json.serializer.JsonStringWriter;
import app.json.serializer.JsonSerializer;

public abstract class AccountInfoJson {

    public static String DEFAULT_TYPE_KEY = "@type";

    public static int DEFAULT_PARSER_FEATURE;


    public static int DEFAULT_SERIALIZER_FEATURE;

    static {
        // Each feature sets its own bit. The combined mask gives lenient parsing, such as unquoted
        // or single-quoted names and extra commas, with numbers read as BigDecimal.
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

        features |= SerializerFeature.QuoteFieldNames.getMask();
        features |= SerializerFeature.SkipTransientField.getMask();
        features |= SerializerFeature.WriteEnumUsingToString.getMask();
        features |= SerializerFeature.SortField.getMask();
        DEFAULT_SERIALIZER_FEATURE = features;
    }

    public static final <T> T parseObject(String text, Class<T> clazz) {
        // The mask is read on every call, so reassigning DEFAULT_PARSER_FEATURE affects later
        // parses.
        return parseInternal(text,  clazz, ParserConfig.getInstance(), null, DEFAULT_PARSER_FEATURE);
    }

    private static final <T> T parseInternal(String text, Type clazz, ParserConfig config, ParseProcessorBase processor,
                                             int features) {
        // Null text returns null without building a parser. An empty string still reaches the
        // parser.
        if (text == null) {
            return null;
        }

        final JSONParser parser = new JSONParser(text, config, features);

        final Object value = parser.parseObject(clazz);
        // afterParse must run on the finished value before the parser is closed.
        parser.afterParse(value);

        parser.close();
        return (T) value;
    }

    public static final <T> String toJson(T t) {
        // No features are passed, so output uses only the serializer's own defaults.
        return toJsonInternal(t);
    }

    private static final String toJsonInternal(Object object, SerializerFeature... featureValues) {
        JsonStringWriter writer = new JsonStringWriter();

        try {
            JsonSerializer serializer = new JsonSerializer(writer);
            for (SerializerFeature feature : featureValues) {
                serializer.configure(feature, true);
            }

            serializer.write(object);
            // The text is taken before close() in finally, which also runs when write throws.
            return writer.toString();
        } finally {
            writer.close();
        }
    }

    public String toJsonString() {
        JsonStringWriter writer = new JsonStringWriter();
        try {
            JsonSerializer serializer = new JsonSerializer(writer);
            serializer.write(this);
            return writer.toString();
        } finally {
            writer.close();
        }
    }

    @Override
    public String toString() {
        // Every toString call performs a full serialization of the object.
        return toJsonString();
    }

}
