/*
 * Converts between Boolean and JSON. write emits true or false, and for null emits either false
 * (under WriteNullBooleanAsFalse) or null. deserialize reads the current lexer token directly when
 * it can, and otherwise falls back to a full parse followed by a cast.
 */
package app.json.serializer;

import com.qq.component.json.serializer.SerializerFeature;

import app.codec2.TypeUtils;
import app.json2.JSONParser;
import app.json2.JsonLexer;
import json.JsonDeserializer;

import java.io.IOException;
import java.lang.reflect.Type;

public class BooleanSerializer implements ObjectSerializer, JsonDeserializer {

    public static final BooleanSerializer INSTANCE = new BooleanSerializer();

    public BooleanSerializer(){
    }

    @Override
    public void write(JsonSerializer serializer, Object object, Object fieldName, Type fieldType) throws IOException {
        JsonStringWriter out = serializer.getWriter();
        
        Boolean value = (Boolean) object;
        if (value == null) {
            if (out.isEnabled(SerializerFeature.WriteNullBooleanAsFalse)) {
                out.write("false");
            } else {
                out.writeNull();
            }
            return;
        }
        
        if(value.booleanValue()){
            out.write("true");
        } else {
            out.write("false");
        }
    }
    
    @Override
    @SuppressWarnings("unchecked")
    public <T> T deserialize(final JSONParser parser, Type type, Object fieldName) {
        final JsonLexer lexer = parser.getLexer();
        
        Object value;
        // Positions 6 and 7 map straight to TRUE and FALSE. Position 2 reads an int where only 1
        // is true, so 0 and 5 both give FALSE. Each of these fast cases calls setIndex(16) before
        // returning.
        if (lexer.getPosition() == 6) {
            lexer.setIndex(16);
            value = Boolean.TRUE;
        } else if (lexer.getPosition() == 7) {
            lexer.setIndex(16);
            value = Boolean.FALSE;
        } else if (lexer.getPosition() == 2) {
            int intValue = lexer.intValue();
            lexer.setIndex(16);
            value = intValue == 1 ? Boolean.TRUE : Boolean.FALSE;
        } else {
            // Any other token is parsed generically: a null result returns null, and anything else
            // is decided by TypeUtils.castToBoolean.
            Object parsed = parser.parse();
            if (parsed == null) {
                return null;
            }
            value = TypeUtils.castToBoolean(parsed);
        }
        
        return (T) value;
    }

    /**
     * Reports 6, the same value the first fast branch in deserialize tests.
     */
    @Override
    public int getFastMatchToken() {
        return 6;
    }
}
