/*
 * Adapts a plain collection to the FieldDeserializer type. addItem appends each value to the
 * target collection and ignores the object argument, and parseField does nothing. It is built with
 * no field class or property info.
 */
package json;

import app.json2.JSONParser;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Map;

public final class CollectionAdder extends FieldDeserializer {
    private final Collection target;

    public CollectionAdder(final JSONParser parser,final Collection target) {
        super(null, null);
        this.target = target;
    }

    @Override
    public void addItem(final Object object, final Object value) {
        target.add(value);
    }

    @Override
    public void parseField(final JSONParser parser,final Object object,final Type objectType, final Map<String, Object> fieldValues) {
    }
}
