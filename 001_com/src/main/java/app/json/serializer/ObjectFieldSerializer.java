/*
 * Writes one object property. Its settings come from the property's JSONField annotation at
 * construction: a non-blank format routes every value to writeWithFormat, and the listed features
 * turn on per-field null substitutions and writing enums by name. writeValue looks up and caches a
 * value writer on first use, then handles null values, enums and values of a different runtime
 * class against that cache.
 */
package app.json.serializer;

import com.qq.component.json.serializer.SerializerFeature;

import app.annotation.JSONField;
import app.codec2.PropertyInfo;

import java.util.Collection;

public class ObjectFieldSerializer extends FieldSerializer {
    /**
     * Filled by the first writeValue call and never replaced, so its class reflects the first
     * value seen.
     */
    private SerializerPair valueSerializer;
    
    boolean writeNullNumberAsZero = false;
    boolean writeNullStringAsEmpty = false;
    boolean writeNullBooleanAsFalse = false;
    boolean writeNullListAsEmpty = false;
    boolean writeEnumAsString = false;
    
    private String  format;

    public ObjectFieldSerializer(PropertyInfo prop){
        super(prop);

        JSONField annotation = prop.getAnnotation(JSONField.class);
        if (annotation != null) {
            this.format = annotation.format();
            // A blank or whitespace-only format is treated as no format.
            if (format.trim().length() == 0) {
                format = null;
            }
            for (SerializerFeature feature : annotation.serialzeFeatures()) {
                if (feature == SerializerFeature.WriteNullNumberAsZero) {
                    writeNullNumberAsZero = true;
                } else if (feature == SerializerFeature.WriteNullStringAsEmpty) {
                    writeNullStringAsEmpty = true;
                } else if (feature == SerializerFeature.WriteNullBooleanAsFalse) {
                    writeNullBooleanAsFalse = true;
                } else if (feature == SerializerFeature.WriteNullListAsEmpty) {
                    writeNullListAsEmpty = true;
                } else if (feature == SerializerFeature.WriteEnumUsingToString) {
                    writeEnumAsString = true;
                }
            }
        }
    }

    @Override
    public void writeField(final JsonSerializer serializer, Object object) throws Exception {
        writePrefix(serializer);
        writeValue(serializer, object);
    }

    @Override
    public void writeValue(JsonSerializer serializer, Object propertyValue) throws Exception {
        if (format != null) {
            serializer.writeWithFormat(propertyValue, format);
            return;
        }

        // The cached class is the first value's runtime class, or the declared property type when
        // that first value is null. Example: declared type Number, first value Integer 5, so the
        // cache holds Integer; a later null under writeNullNumberAsZero still writes 0, because
        // Number is assignable from Integer.
        if (valueSerializer == null) {
            final Class<?> valueClass = propertyValue == null ? property.getType() : propertyValue.getClass();

            ObjectSerializer valueSerializer;
            valueSerializer = serializer.getObjectWriter(valueClass);

            this.valueSerializer = new SerializerPair(valueSerializer, valueClass);
        }

        SerializerPair valueSerializerPair = valueSerializer;

        // The substitutions are tested against the cached class, not the declared type. When no
        // enabled feature matches, the cached writer itself is asked to write null.
        if (propertyValue == null) {
            if (writeNullNumberAsZero
                    && Number.class.isAssignableFrom(valueSerializerPair.valueClass)) {
                serializer.getWriter().writeChar('0');
            } else if (writeNullStringAsEmpty
                    && String.class == valueSerializerPair.valueClass) {
                serializer.getWriter().write("\"\"");
            } else if (writeNullBooleanAsFalse
                    && Boolean.class == valueSerializerPair.valueClass) {
                serializer.getWriter().write("false");
            } else if (writeNullListAsEmpty
                    && Collection.class.isAssignableFrom(valueSerializerPair.valueClass)) {
                serializer.getWriter().write("[]");
            } else {
                valueSerializerPair.serializer.write(serializer, null, property.getName2(), null);
            }
            return;
        }

        // Enum values are written as a string of their name(), so RED becomes RED quoted, but only
        // when the cached class is an enum.
        if (writeEnumAsString && valueSerializerPair.valueClass.isEnum()) {
            serializer.getWriter().writeString(((Enum<?>) propertyValue).name());
            return;
        }

        final Class<?> valueClass = propertyValue.getClass();

        // A value whose runtime class differs from the cached one gets a fresh lookup each time,
        // and that lookup does not replace the cache.
        if (valueClass == valueSerializerPair.valueClass) {
            valueSerializerPair.serializer.write(serializer, propertyValue, property.getName2(), property.getGenericType());
        } else {
            ObjectSerializer valueSerializer = serializer.getObjectWriter(valueClass);
            valueSerializer.write(serializer, propertyValue, property.getName2(), property.getGenericType());
        }
    }
    
    /**
     * Holds a value writer together with the class it was looked up for.
     */
    static class SerializerPair {
        ObjectSerializer serializer;
        Class<?>         valueClass;

        public SerializerPair(ObjectSerializer serializer, Class<?> valueClass){
            this.serializer = serializer;
            this.valueClass = valueClass;
        }

    }

}
