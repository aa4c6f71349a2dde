/*
 * Creates a collection instance that fits the declared type and lets the parser fill it with array
 * items. The raw class is found by unwrapping ParameterizedType. The item type is the first type
 * argument when there is one, otherwise Object. Token code 8 gives null after advancing the lexer.
 */
package json;

import app.json2.JSONParser;

import com.qq.component.json.JSONException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.TreeSet;

public class CollectionDeserializer implements JsonDeserializer {
    public static final CollectionDeserializer INSTANCE;

    public Class<?> getRawClass(final Type type) {
        if(type instanceof Class<?>) {
            return (Class<?>)type;
        }
        else if(type instanceof ParameterizedType) {
            return this.getRawClass(((ParameterizedType)type).getRawType());
        }
        else {
            throw new JSONException("TODO");
        }
    }

    @Override
    public <T> T deserialize(final JSONParser parser,final Type clazz,final Object fieldName) {
        if (parser.getLexer().getPosition() == 8) {
            parser.getLexer().setIndex(16);
            return null;
        }
        final Class<?> rawClazz = getRawClass(clazz);
        Collection collectionInstance = null;
        // Branches are tried in order, and the first concrete class the declared type can hold
        // wins. So Set gets HashSet, SortedSet passes over HashSet and LinkedHashSet and gets
        // TreeSet, and List gets ArrayList. AbstractCollection is matched by identity and gets
        // ArrayList.
        if (rawClazz == AbstractCollection.class) {
            collectionInstance = new ArrayList();
        }
        else if (rawClazz.isAssignableFrom(HashSet.class)) {
            collectionInstance = new HashSet();
        }
        else if (rawClazz.isAssignableFrom(LinkedHashSet.class)) {
            collectionInstance = new LinkedHashSet();
        }
        else if (rawClazz.isAssignableFrom(TreeSet.class)) {
            collectionInstance = new TreeSet();
        }
        else if (rawClazz.isAssignableFrom(ArrayList.class)) {
            collectionInstance = new ArrayList();
        }
        else if (rawClazz.isAssignableFrom(EnumSet.class)) {
            // EnumSet must know its element class up front, so it is taken from the first type
            // argument.
            final Type itemType = (clazz instanceof ParameterizedType) ? ((ParameterizedType)clazz).getActualTypeArguments()[0] : Object.class;
            collectionInstance = EnumSet.noneOf((Class<Enum>)itemType);
        }
        else {
            // Any other type must be a concrete class with an accessible no-argument constructor.
            // If it cannot be created, a JSONException naming the class is thrown.
            try {
                collectionInstance = (Collection)rawClazz.newInstance();
            }
            catch (Exception e) {
                throw new JSONException("create instane error, class " + rawClazz.getName());
            }
        }
        final Type itemType = (clazz instanceof ParameterizedType) ? ((ParameterizedType)clazz).getActualTypeArguments()[0] : Object.class;
        // The parser adds the items straight into this instance; the item type and field name are
        // passed on.
        parser.parseArray(itemType, collectionInstance, fieldName);
        return (T) collectionInstance;
    }

    @Override
    public int getTokenType() {
        return 14;
    }

    static {
        INSTANCE = new CollectionDeserializer();
    }
}
