/*
 * Field deserializer that looks up the real deserializer for its property on the first parseField
 * call and caches it. Until then getTokenType reports 2; afterwards it reports the looked-up
 * deserializer's code.
 */
package json;

import app.codec2.PropertyInfo;
import app.json2.JSONParser;
import app.json2.ParserConfig;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

public class LazyDeserializer extends FieldDeserializer {
    private JsonDeserializer valueDeserializer;

    public LazyDeserializer(final ParserConfig config,final Class<?> clazz,final PropertyInfo fieldInfo) {
        super(clazz, fieldInfo);
    }

    @Override
    public int getTokenType() {
        if (this.valueDeserializer != null) {
            return this.valueDeserializer.getTokenType();
        }
        return 2;
    }

    @Override
    public void parseField(final JSONParser parser,final Object instance,final Type objectType,final Map<String,Object> fieldValues) {
        if (this.valueDeserializer == null) {
            this.valueDeserializer = parser.getConfig().getDeserializerForField(this.fieldInfo);
        }
        // A parameterized owner type is put into the parse context first, where deserializers such
        // as ArrayDeserializer read it to resolve type variables.
        if (objectType instanceof ParameterizedType) {
            parser.getContext().setType(objectType);
        }
        final Object value = this.valueDeserializer.deserialize(parser, getFieldType(), this.fieldInfo.getName2());
        // When the resolve status is 1, nothing is stored now. The parser's last resolve task is
        // handed this deserializer and the current context, and the status is reset to 0.
        if (parser.getResolveStatus() == 1) {
            final JSONParser.ResolveTask task = parser.getLastResolveTask();
            task.setFieldDeserializer(this);
            task.setOwnerContext(parser.getContext());
            parser.setResolveStatus(0);
        }
        else if (instance == null) {
            fieldValues.put(this.fieldInfo.getName2(), value);
        }
        else {
            this.addItem(instance, value);
        }
    }
}
