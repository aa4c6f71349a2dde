/*
 * Field writer for numeric properties. It writes the field prefix, then the value's toString text
 * unquoted, so 3.5 becomes 3.5. For null it writes 0 under WriteNullNumberAsZero, and null
 * otherwise.
 */
package app.json.serializer;

import com.qq.component.json.serializer.SerializerFeature;

import app.codec2.PropertyInfo;

final class NumberSerializer extends FieldSerializer {

    public NumberSerializer(PropertyInfo property){
        super(property);
    }
    
    @Override
    public void writeField(JsonSerializer serializer, Object object) throws Exception {
        writePrefix(serializer);
        writeValue(serializer, object);
    }
    
    @Override
    public void writeValue(JsonSerializer serializer, Object propertyValue) throws Exception {
        JsonStringWriter out = serializer.getWriter();

        if (propertyValue == null) {
            if (out.isEnabled(SerializerFeature.WriteNullNumberAsZero)) {
                out.writeChar('0');
            } else {
                out.writeNull();
            }
            return;
        }

        out.append(propertyValue.toString());
    }
}
