/*
 * Holds a parameterized type built from given parts, which PropertyInfo.resolveType returns after
 * substituting type variables. The argument array is kept and returned as the same array, not
 * copied.
 */
package app.codec2;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ParameterizedTypeImpl implements ParameterizedType {
    private final Type ownerType;
    private final Type rawType;
    private final Type[] typeArguments;

    public ParameterizedTypeImpl(Type[] typeArguments, Type ownerType, Type rawType){
        this.typeArguments = typeArguments;
        this.ownerType = ownerType;
        this.rawType = rawType;
    }

    @Override
    public Type[] getActualTypeArguments(){
        return typeArguments;
    }

    @Override
    public Type getOwnerType(){
        return ownerType;
    }

    @Override
    public Type getRawType(){
        return rawType;
    }
}
