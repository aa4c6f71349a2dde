/*
 * Writes a Map as a JSON object. write may first re-sort the keys, and writes a reference if the
 * map was already seen. Otherwise it pushes a serialization context, writes an optional class-name
 * entry, then writes each entry as a key followed by a value from a writer chosen by the value's
 * class. The context is popped in finally so a failing value writer cannot leave it pushed.
 * Indentation is restored and the closing brace is written after that pop.
 */
package app.json.serializer;

import com.qq.component.json.serializer.SerializerFeature;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import app.json2.AccountInfoJson;

public class MapSerializer implements ObjectSerializer {

    public static MapSerializer INSTANCE = new MapSerializer();

    public MapSerializer() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void write(JsonSerializer serializer, Object object, Object fieldName, Type fieldType) throws IOException {
        JsonStringWriter out = serializer.getWriter();
        
        if (object == null) {
            out.writeNull();
            return;
        }

        Map<Object, Object> map = (Map<Object, Object>) object;
        // SortField copies the map into a TreeMap only when the map has no order of its own;
        // SortedMap and LinkedHashMap keep theirs. If the copy throws, for example on keys that
        // cannot be compared with each other, the exception is swallowed and the original order is
        // used.
        if (out.isEnabled(SerializerFeature.SortField) && !(map instanceof SortedMap) && !(map instanceof LinkedHashMap)) {
            try {
                map = new TreeMap<Object, Object>(map);
            } catch (Exception e) {
            }
        }

        // The reference check uses the original object, not the sorted copy, so sorting does not
        // affect identity tracking.
        if (serializer.containsReference(object)) {
            serializer.writeReference(object);
        } else {
            SerialContext mapContext = serializer.pushContext();
            serializer.setContext(mapContext, object, fieldName, 0);
            
            try {
               out.writeChar('{');
               serializer.incIndent();

                boolean first = true;
                if (out.isEnabled(SerializerFeature.WriteClassName)) {
                    String typeKey = AccountInfoJson.DEFAULT_TYPE_KEY;
                    out.writeFieldName(typeKey);
                    out.writeString(object.getClass().getName());
                    first = false;
                }

                Class<?> preClazz = null;
                ObjectSerializer preWriter = null;

                for (Map.Entry<Object, Object> entry : map.entrySet()) {
                    Object value = entry.getValue();

                    Object entryKey = entry.getKey();

                    // Null values are dropped unless WriteMapNullValue is set. A dropped entry
                    // leaves first unchanged, so no stray comma results.
                    if (value == null && !serializer.isEnabled(SerializerFeature.WriteMapNullValue)) {
                        continue;
                    }

                    if (entryKey instanceof String) {
                        String key = (String) entryKey;

                        if (!first) {
                            out.writeChar(',');
                        }

                        if (out.isEnabled(SerializerFeature.PrettyFormat)) {
                            serializer.println();
                        }
                        out.writeKey(key, true);
                    } else {
                        // Non-string keys are written as quoted strings via AccountInfoJson.toJson
                        // under BrowserCompatible or WriteNonStringKeyAsString, and otherwise
                        // through serializer.write. The colon is added here because writeKey is
                        // not used on this path.
                        if (!first) {
                            out.writeChar(',');
                        }

                        if (out.isEnabled(SerializerFeature.BrowserCompatible)
                                || out.isEnabled(SerializerFeature.WriteNonStringKeyAsString)) {
                            serializer.writeString(AccountInfoJson.toJson(entryKey));
                        } else {
                            serializer.write(entryKey);
                        }

                        out.writeChar(':');
                    }

                    if (value == null) {
                        out.writeNull();
                    } else {
                        // The writer is cached for consecutive values of the same class: for {a:1,
                        // b:2, c:"x"} the Integer writer is looked up once for a and reused for b,
                        // and c triggers a new lookup.
                        Class<?> clazz = value.getClass();
                        
                        if (clazz == preClazz) {
                            preWriter.write(serializer, value, entryKey, null);
                        } else {
                            preClazz = clazz;
                            preWriter = serializer.getObjectWriter(clazz);
                            
                            preWriter.write(serializer, value, entryKey, null);
                        }
                    }

                    first = false;
                }
            } finally {
                serializer.popContext(mapContext);
            }
            
            serializer.decIndent();
            // A newline precedes the closing brace only in pretty mode with a non-empty map.
            if (out.isEnabled(SerializerFeature.PrettyFormat) && map.size() > 0) {
                serializer.println();
            }
            out.writeChar('}');
        }
    }
}
