/*
 * Reads a JSON array into a new ArrayList for a List property and stores it in fieldValues or on
 * the object. The item type is the field's first type argument, or Object. When it is a type
 * variable, parseItems resolves it against the owner's parameterized type for that call only.
 * parseItems requires token code 14, deserializes items until code 15, and caches the item
 * deserializer and its token code for later calls.
 */
package json;

import app.codec2.PropertyInfo;
import app.json2.JSONParser;
import app.json2.JsonLexer;
import app.json2.JSONToken;
import app.json2.ParseContext;
import app.json2.ParserConfig;

import com.qq.component.json.Feature;
import com.qq.component.json.JSONException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public class ListDeserializer extends FieldDeserializer {
    private final Type itemType;
    private JsonDeserializer itemDeserializer;
    /**
     * Token code the lexer advances to before each item. It is taken from the item deserializer
     * when that deserializer is first cached.
     */
    private int separatorToken;

    public ListDeserializer(final ParserConfig mapper,final Class<?> clazz,final PropertyInfo beanInfo) {
        super(clazz, beanInfo);

        if (getFieldType() instanceof ParameterizedType) {
            this.itemType = ((ParameterizedType)getFieldType()).getActualTypeArguments()[0];
        } else {
            this.itemType = Object.class;
        }
    }

    @Override
    public void parseField(final JSONParser parser,final Object object,final Type objectType,final Map<String, Object> fieldValues) {
        final JsonLexer lexer = parser.getLexer();
        // Token code 8 sets the field to null and returns without building a list.
        if (lexer.getPosition() == 8) {
            this.setValue(object, null);
            return;
        }
        ArrayList list = new ArrayList();
        final ParseContext context = parser.getContext();
        // The context is switched to this object and field while items are parsed, then restored
        // so the caller's context is unchanged.
        parser.setContext(context, object, fieldInfo.getName2());
        parseItems(parser, objectType, list);
        parser.restoreContext(context);
        if (object == null) {
            fieldValues.put(fieldInfo.getName2(), list);
        }
        else {
            this.addItem(object, list);
        }
    }

    public final void parseItems(final JSONParser parser, final Type type,final Collection collection) {
        Type itemType = this.itemType;
        JsonDeserializer itemDeserializer = this.itemDeserializer;
        // Example: for a field List<T> in Page<T>, parsed as Page<User>, T matches parameter 0, so
        // itemType becomes User. A deserializer for User is looked up for this call only, and the
        // cached one is left as it was.
        if (itemType instanceof TypeVariable) {
            final TypeVariable typeVar = (TypeVariable)itemType;
            Type objType = null;
            if (type instanceof ParameterizedType) {
                objType = type;
                ParameterizedType objParamType = (ParameterizedType)objType;
                Class objRawType = null;
                if (objParamType.getRawType() instanceof Class) {
                    objRawType = (Class) objParamType.getRawType();
                }

                int paramIndex = -1;
                if (objRawType != null) {
                    int i = 0;
                    for (int len = objRawType.getTypeParameters().length; i < len; ++i) {
                        if (objRawType.getTypeParameters()[i].getName().equals(typeVar.getName())) {
                            paramIndex = i;
                            break;
                        }
                    }
                }

                if (paramIndex != -1) {
                    itemType = objParamType.getActualTypeArguments()[paramIndex];
                    if (!itemType.equals(this.itemType)) {
                        itemDeserializer = parser.getConfig().getDeserializer(itemType);
                    }
                }
            }
        }
        final JsonLexer lexer = parser.getLexer();
        // Any token other than code 14 is rejected with a JSONException that names the token and,
        // when known, the type.
        if (lexer.getPosition() != 14) {
            String errorMsg = "exepct '[', but " + JSONToken.name(lexer.getPosition());
            if (type != null) {
                errorMsg += ", type : " + type;
            }
            throw new JSONException(errorMsg);
        }
        // The first lookup is cached in the field together with its token code.
        if (itemDeserializer == null) {
            itemDeserializer = parser.getConfig().getDeserializer(itemType);
            this.itemDeserializer = itemDeserializer;
            separatorToken = itemDeserializer.getTokenType();
        }
        lexer.setIndex(separatorToken);
        int index = 0;
        while (true) {
            // With AllowArbitraryCommas, runs of code 16 are skipped, so empty slots between
            // commas add no items.
            if (lexer.isFeatureEnabled(Feature.AllowArbitraryCommas)) {
                while (lexer.getPosition() == 16) {
                    lexer.reset();
                }
            }
            if (lexer.getPosition() == 15) {
                break;
            }
            // Each item gets its zero-based index as its field name.
            Object obj = itemDeserializer.deserialize(parser, itemType, index);
            collection.add(obj);
            parser.checkListResolve(collection);
            // After an item, code 16 advances to the next item's token; code 15 ends the loop on
            // the next pass.
            if (lexer.getPosition() == 16) {
                lexer.setIndex(separatorToken);
            }
            ++index;
        }
        // Moves the lexer past the closing code 15.
        lexer.setIndex(16);
    }

    @Override
    public int getTokenType() {
        return 14;
    }


}
