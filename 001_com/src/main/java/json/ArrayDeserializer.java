/*
 * Deserializes a JSON array into a Java array whose component class comes from the target type.
 * deserialize returns null or raw bytes for token codes 8 and 4. Otherwise it works out the
 * component class, resolving a generic type variable through the parse context's parameterized
 * type, and lets the parser fill a JSONArray. It then hands that JSONArray to resolveArray, which
 * copies it into a typed array. resolveArray casts each element with TypeUtils using the parser's
 * config, and repoints references to the source JSONArray at the new array.
 */
package json;

import app.json2.JSONParser;
import app.json2.JsonLexer;
import app.codec2.TypeUtils;

import com.qq.component.json.JSONArray;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public class ArrayDeserializer implements JsonDeserializer {

    public final static ArrayDeserializer INSTANCE = new ArrayDeserializer();

    /**
     * Returns null for a null array; otherwise builds an array of componentClass with the same
     * length. An element that is the JSONArray itself becomes the new array itself, so a
     * self-reference is kept in the copy.
     */
    private <T> T resolveArray(JSONParser parser, Class<?> componentClass, JSONArray array) {
        if (array == null) {
            return null;
        }

        final int size = array.size();

        Object objArray = Array.newInstance(componentClass, size);
        for (int i = 0; i < size; ++i) {
            Object item = array.get(i);
            if (item == array) {
                Array.set(objArray, i, objArray);
            } else {
                // For an array component class, an element that already has that class is stored
                // as is; otherwise it is handled as a nested JSONArray and resolved recursively.
                if (componentClass.isArray()) {
                    if (componentClass.isInstance(item)) {
                        Array.set(objArray, i, item);
                    } else {
                        Object componentArray = resolveArray(parser, componentClass, (JSONArray) item);
                        Array.set(objArray, i, componentArray);
                    }
                } else {
                    Object resolvedItem = null;
                    // Slots of an inner JSONArray that hold the outer array are rewritten to the
                    // new typed array. If any slot was rewritten, the inner array's toArray result
                    // is stored instead of a cast. Example: for [[outer]], inner slot 0 becomes
                    // objArray.
                    if (item instanceof JSONArray) {
                        JSONArray innerArray = (JSONArray) item;
                        boolean circularReference = false;
                        int innerArraySize = innerArray.size();
                        for (int index = 0; index < innerArraySize; ++index) {
                            if (innerArray.get(index) == array) {
                                innerArray.set(index, objArray);
                                circularReference = true;
                            }
                        }
                        if (circularReference) {
                            resolvedItem = innerArray.toArray();
                        }
                    }

                    if (resolvedItem == null) {
                        // Ordinary elements, and inner arrays with no back-reference, go through
                        // TypeUtils.cast to the component class.
                        resolvedItem = TypeUtils.cast(item, componentClass, parser.getConfig());
                    }
                    Array.set(objArray, i, resolvedItem);
                }
            }
        }

        array.u(objArray);
        array.t(componentClass);
        return (T) objArray;
    }

    @Override
    public <T> T deserialize(JSONParser parser, Type type, Object fieldName) {
        JsonLexer lexer = parser.getLexer();
        // Token code 8 yields null and code 4 yields the lexer's bytes. Both advance the lexer
        // with setIndex(16) before returning.
        if (lexer.getPosition() == 8) {
            lexer.setIndex(16);
            return null;
        }

        if (lexer.getPosition() == 4) {
            byte[] bytes = lexer.bytesValue();
            lexer.setIndex(16);
            return (T) bytes;
        }

        Class<?> componentClass = null;
        // For a generic array like T[], the type variable is matched by name against the type
        // parameters of the raw class of the parse context's type, and the matching actual
        // argument is used. Example: T[] inside context type Box<String> matches parameter 0, so
        // the component class is String. Any result that is not a plain Class falls back to
        // Object.
        if (type instanceof GenericArrayType) {
            GenericArrayType clazz = (GenericArrayType) type;
            Type componentType = clazz.getGenericComponentType();
            if (componentType instanceof TypeVariable) {
                TypeVariable<?> typeVariable = (TypeVariable<?>) componentType;
                Type objType = parser.getContext().getType();
                if (objType instanceof ParameterizedType) {
                    ParameterizedType objParamType = (ParameterizedType) objType;
                    Type objRawType = objParamType.getRawType();
                    Type actualType = null;
                    if (objRawType instanceof Class) {
                        Class<?> objRawClass = (Class<?>) objRawType;
                        TypeVariable<?>[] typeVariables = objRawClass.getTypeParameters();

                        for (int i = 0; i < typeVariables.length; ++i) {
                            TypeVariable<?> var = typeVariables[i];
                            if (var.getName().equals(typeVariable.getName())) {
                                actualType = objParamType.getActualTypeArguments()[i];
                            }
                        }
                    }

                    if (actualType instanceof Class) {
                        componentClass = (Class<?>) actualType;
                    } else {
                        componentClass = Object.class;
                    }
                } else {
                    componentClass = Object.class;
                }
            } else {
                componentClass = (Class<?>) componentType;
            }
        } else {
            // A plain array class gives its component type directly: int[] gives int.
            Class<?> clazz = (Class<?>) type;
            componentClass = clazz.getComponentType();
        }

        JSONArray array = new JSONArray();

        // The parser fills the JSONArray with componentClass as the item type before resolveArray
        // copies it.
        parser.parseArray(componentClass, array, fieldName);
        return resolveArray(parser, componentClass, array);
    }

    @Override
    public int getTokenType() {
        return 14;
    }
}
