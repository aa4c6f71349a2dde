/*
 * Turns the current JSON value into a char array. A token of code 4 uses the lexer's string value,
 * and code 2 uses the toString text of its number, so 42 gives the chars '4' and '2'. Any other
 * value is parsed and written back out as JSON text with AccountInfoJson.toJson. A parsed null
 * gives null.
 */
package json;

import app.json2.AccountInfoJson;
import app.json2.JSONParser;
import app.json2.JsonLexer;

import java.lang.reflect.Type;

public class CharArrayDeserializer implements JsonDeserializer {
    public static final CharArrayDeserializer INSTANCE;

    public static <T> T readCharArray(final JSONParser parser) {
        final JsonLexer lexer = parser.getLexer();
        if (lexer.getPosition() == 4) {
            final String stringVal = lexer.stringValue();
            lexer.setIndex(16);
            return (T)stringVal.toCharArray();
        }
        if (lexer.getPosition() == 2) {
            final Number intVal = lexer.numberValue();
            lexer.setIndex(16);
            return (T)intVal.toString().toCharArray();
        }


        final Object value = parser.parse();

        if (value == null) {
            return null;
        }


        return (T)AccountInfoJson.toJson(value).toCharArray();
    }

    @Override
    public <T> T deserialize(final JSONParser parser, final Type type, final Object instance) {
        return readCharArray(parser);
    }

    @Override
    public int getTokenType() {
        return 4;
    }

    static {
        INSTANCE = new CharArrayDeserializer();
    }
}
