/*
 * Writes an Object[] as a JSON array with reference tracking, so items the serializer has already
 * seen are written as references instead of being repeated. A zero-length array writes []
 * immediately, with no context pushed. Otherwise a context is pushed for the array and popped in
 * finally, and the output follows either a pretty-printed path or a compact path.
 */
package app.json.serializer;

import com.qq.component.json.serializer.SerializerFeature;

import java.io.IOException;
import java.lang.reflect.Type;

public class ReferenceArraySerializer implements ObjectSerializer {

    public final static ReferenceArraySerializer INSTANCE = new ReferenceArraySerializer();

    public ReferenceArraySerializer(){
    }

    @Override
    public final void write(JsonSerializer serializer, Object objectValue, Object fieldName, Type fieldType)
            throws IOException {
        JsonStringWriter out = serializer.getWriter();

        Object[] object = (Object[]) objectValue;
        
        if (objectValue == null) {
            if (out.isEnabled(SerializerFeature.WriteNullListAsEmpty)) {
                out.write("[]");
            } else {
                out.writeNull();
            }
            return;
        }
        
        int size = object.length;
        int lastIndex = size - 1;
        if (lastIndex == -1) {
            out.append("[]");
            return;
        }
        
        SerialContext context = serializer.pushContext();
        serializer.setContext(context, objectValue, fieldName, 0);
        try {
            out.append('[');

            // Pretty mode puts each item on its own indented line and hands every item, null
            // included, to serializer.write. The return still runs the finally block that pops the
            // context.
            if (out.isEnabled(SerializerFeature.PrettyFormat)) {
                serializer.incIndent();
                serializer.println();
                for (int i = 0; i < size; ++i) {
                    if (i != 0) {
                        out.writeChar(',');
                        serializer.println();
                    }
                    Object item = object[i];
                    serializer.write(item);
                }
                serializer.decIndent();
                serializer.println();
                out.writeChar(']');
                return;
            }

            Class<?> lastClass = null;
            ObjectSerializer lastSerializer = null;
            // The compact loop stops before the last item so that each earlier item can be
            // followed by a comma, and nulls write null, in one step. Tracing [x, null, y]: x is
            // written, then a comma, then null, and y is left for the tail, giving [x,null,y].
            for (int i = 0; i < lastIndex; ++i) {
                Object item = object[i];
                if (item == null) {
                	out.append("null,");
                } else {
                    if (serializer.containsReference(item)) {
                        serializer.writeReference(item);
                    } else {
                        // Consecutive items of the same class reuse the writer looked up last.
                        Class<?> currentClass = item.getClass();
                        if (currentClass == lastClass) {
                            lastSerializer.write(serializer, item, null, null);
                        } else {
                            lastClass = currentClass;
                            lastSerializer = serializer.getObjectWriter(currentClass);
                            lastSerializer.write(serializer, item, null, null);
                        }
                    }
                    out.append(',');
                }
            }

            // The last item goes through writeWithIndex with its index, and the array is then
            // closed; a null last item writes null] in one step.
            Object item = object[lastIndex];
            if (item == null) {
            	out.append("null]");
            } else {
                if (serializer.containsReference(item)) {
                    serializer.writeReference(item);
                } else {
                    serializer.writeWithIndex(item, lastIndex);
                }
                out.append(']');
            }
        } finally {
            serializer.popContext(context);
        }
    }
}
