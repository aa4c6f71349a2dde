/*
 * Writes a boolean[] as a JSON array: {true,false} becomes [true,false] and an empty array becomes
 * []. A null array becomes [] when WriteNullListAsEmpty is on, otherwise null.
 */
package app.json.serializer;

import com.qq.component.json.serializer.SerializerFeature;

import java.io.IOException;
import java.lang.reflect.Type;

public class BooleanArraySerializer implements ObjectSerializer {

    public static BooleanArraySerializer INSTANCE = new BooleanArraySerializer();

    public BooleanArraySerializer(){
    }

	@Override
	public final void write(JsonSerializer serializer, Object object, Object fieldName, Type fieldType) throws IOException {
	    JsonStringWriter out = serializer.getWriter();
	    
        if (object == null) {
            if (out.isEnabled(SerializerFeature.WriteNullListAsEmpty)) {
                out.write("[]");
            } else {
                out.writeNull();
            }
            return;
        }
        
        boolean[] array = (boolean[]) object;
        
        out.writeChar('[');
        for (int i = 0; i < array.length; ++i) {
            // A comma goes before every element except the first, so no trailing comma appears.
            if (i != 0) {
                out.writeChar(',');
            }
            out.writeBoolean(array[i]);
        }
        out.writeChar(']');
    }
}
