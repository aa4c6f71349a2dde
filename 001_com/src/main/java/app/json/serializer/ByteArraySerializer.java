/*
 * Writes a byte[] through the writer's writeBytes, which decides the output form. A null array
 * becomes [] under WriteNullListAsEmpty and null otherwise.
 */
package app.json.serializer;

import com.qq.component.json.serializer.SerializerFeature;

import java.io.IOException;
import java.lang.reflect.Type;

public class ByteArraySerializer implements ObjectSerializer {

    public static ByteArraySerializer INSTANCE = new ByteArraySerializer();

    public ByteArraySerializer() {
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
        
        byte[] bytes = (byte[]) object;
        // There is no per-element loop here, unlike the boolean array writer; the whole encoding
        // is left to JsonStringWriter.
        writer.writeBytes(bytes);
    }
}
