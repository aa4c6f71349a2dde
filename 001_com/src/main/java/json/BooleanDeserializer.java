/*
 * Reads one boolean property of a bean from the current lexer token. Each token-code branch
 * advances the lexer with setIndex(16). It then stores the value under the property name in
 * fieldValues when there is no object, or writes it onto the object. Any other token is parsed as
 * a general value and converted with TypeUtils.castToBoolean.
 */
package json;

import app.codec2.PropertyInfo;
import app.codec2.TypeUtils;
import app.json2.JSONParser;
import app.json2.JsonLexer;
import app.json2.ParserConfig;

import java.lang.reflect.Type;
import java.util.Map;

public class BooleanDeserializer extends FieldDeserializer {

    public BooleanDeserializer(ParserConfig config,final Class<?> clazz,final PropertyInfo beanInfo) {
        super(clazz, beanInfo);
    }

    @Override
    public void parseField(final JSONParser parser,final Object object,final Type objectType,final Map<String, Object> fieldValues) {
        final JsonLexer lexer = parser.getLexer();
        final int intValue;
        final Boolean booleanObj;
        // Token code 2 reads an int: exactly 1 gives true, and any other number, such as 0 or 2,
        // gives false.
        if (lexer.getPosition() == 2) {
            intValue = lexer.intValue();
            lexer.setIndex(16);
            booleanObj = (intValue == 1) ? Boolean.TRUE : Boolean.FALSE;
            if (object == null) {
                fieldValues.put(this.fieldInfo.getName2(), booleanObj);
            }
            else {
                this.setBooleanValue(object, booleanObj);
            }
            return;
        }
        // Token code 8 leaves a primitive boolean field untouched and sets a Boolean field to
        // null. With no object, nothing goes into fieldValues.
        if (lexer.getPosition() == 8) {
            lexer.setIndex(16);
            if (this.getFieldClass() == Boolean.TYPE) {
                return;
            }
            if (object != null) {
                this.setValue(object, null);
            }
            return;
        }
        // Token codes 6 and 7 map straight to true and false.
        if (lexer.getPosition() == 6) {
            lexer.setIndex(16);
            if (object == null) {
                fieldValues.put(this.fieldInfo.getName2(), Boolean.TRUE);
            }
            else {
                this.setBooleanValue(object, true);
            }
            return;
        }
        if (lexer.getPosition() == 7) {
            lexer.setIndex(16);
            if (object == null) {
                fieldValues.put(this.fieldInfo.getName2(), Boolean.FALSE);
            }
            else {
                this.setBooleanValue(object, false);
            }
            return;
        }
        final Object value = parser.parse();
        booleanObj = TypeUtils.castToBoolean(value);
        // A value that does not convert to a Boolean is skipped for a primitive field, which
        // cannot hold null, but is stored as null for a Boolean field.
        if (booleanObj == null && this.getFieldClass() == Boolean.TYPE) {
            return;
        }
        if (object == null) {
            fieldValues.put(this.fieldInfo.getName2(), booleanObj);
        }
        else {
            this.addItem(object, booleanObj);
        }
    }

    @Override
    public int getTokenType() {
        return 6;
    }
}
