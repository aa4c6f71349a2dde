/*
 * Reads a class name from a JSON string and loads that Class through TypeUtils.loadClass. Token
 * code 8 returns null after lexer.reset. Code 4 loads the named class after advancing with
 * setIndex(16). Any other token throws a JSONException.
 */
package json;

import app.codec2.TypeUtils;
import app.json2.JSONParser;
import app.json2.JsonLexer;

import com.qq.component.json.JSONException;

import java.lang.reflect.Type;

public class ClassNameDeserializer implements JsonDeserializer {
    public static final ClassNameDeserializer INSTANCE;

    @Override
    public <T> T deserialize(final JSONParser parser,final Type clazz,final Object fieldName) {
        final JsonLexer lexer = parser.getLexer();
        if(lexer.getPosition() == 8) {
            lexer.reset();
            return null;
        }
        else {
            if (lexer.getPosition() == 4) {
                String stringVal = lexer.stringValue();
                lexer.setIndex(16);
                return (T) TypeUtils.loadClass(stringVal);
            }
            else {
                throw new JSONException("expect className");
            }
        }
    }

    public int getTokenType() {
        return 4;
    }


    static {
        INSTANCE = new ClassNameDeserializer();
    }
}
