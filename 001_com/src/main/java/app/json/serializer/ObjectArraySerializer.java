/*
 * Writes an Object[] as a JSON array. Items whose class exactly matches componentType reuse the
 * serializer given at construction, and any other item class gets a looked-up writer. A
 * serialization context wraps the writing and is popped in finally.
 */
package app.json.serializer;

import com.qq.component.json.serializer.SerializerFeature;

import java.io.IOException;
import java.lang.reflect.Type;

public class ObjectArraySerializer implements ObjectSerializer {

    @SuppressWarnings("rawtypes")
    private final Class componentType;
    private final ObjectSerializer componentSerializer;

    /**
     * componentSerializer is used only for items whose runtime class equals componentType exactly;
     * subclasses go through a lookup.
     */
    public ObjectArraySerializer(Class<?> componentType, ObjectSerializer componentSerializer){
        this.componentType = componentType;
        this.componentSerializer = componentSerializer;
    }

    @Override
    public final void write(JsonSerializer serializer, Object object, Object fieldName, Type fieldType) throws IOException {
        JsonStringWriter writer = serializer.getWriter();

        if (object == null) {
            if (writer.isEnabled(SerializerFeature.WriteNullListAsEmpty)) {
                writer.write("[]");
            } else {
                writer.writeNull();
            }
            return;
        }
        
        Object[] array = (Object[]) object;
        
        int size = array.length;
        
        SerialContext context = serializer.pushContext();
        serializer.setContext(context, object, fieldName, 0);
        try {
            writer.append('[');
            
            for (int i = 0; i < size; ++i) {
                if (i != 0) {
                    writer.append(',');
                }
                
                Object item = array[i];
                
                // Null items are written as the literal null, so positions are kept: an array
                // holding x and then null gives [x,null].
                if (item == null) {
                    writer.append("null");
                } else {
                    if (item.getClass() == componentType) {
                        // The element index i is passed as the field name, so nested writers see
                        // their array position.
                        componentSerializer.write(serializer, item, i, null);
                    } else {
                        ObjectSerializer itemSerializer = serializer.getObjectWriter(item.getClass());
                        itemSerializer.write(serializer, item, i, null);
                    }
                }
            }
            
            writer.append(']');
        } finally {
            serializer.popContext(context);
        }
    }
}
