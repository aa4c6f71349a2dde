package app.codec2;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

/**
 * Reflection helpers for PropertyInfo: opening members and reducing generic types to classes.
 */
public class TypeUtils {

    /**
     * Opens the method or field for reflective access; a SecurityException reaches the caller.
     */
    public static void makeAccessible(AccessibleObject member) {
        if (!member.isAccessible()) {
            member.setAccessible(true);
        }
    }

    /**
     * The class a type erases to: a class itself, the raw class of a parameterized type, an array
     * class for a generic array, and the first bound of a type variable or wildcard. Anything else
     * gives Object.class.
     */
    public static Class<?> toRawClass(Type type) {
        if (type instanceof Class<?>) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return toRawClass(((ParameterizedType) type).getRawType());
        }
        if (type instanceof GenericArrayType) {
            Class<?> component = toRawClass(((GenericArrayType) type).getGenericComponentType());
            return Array.newInstance(component, 0).getClass();
        }
        if (type instanceof TypeVariable<?>) {
            Type[] bounds = ((TypeVariable<?>) type).getBounds();
            return bounds.length > 0 ? toRawClass(bounds[0]) : Object.class;
        }
        if (type instanceof WildcardType) {
            Type[] upper = ((WildcardType) type).getUpperBounds();
            return upper.length > 0 ? toRawClass(upper[0]) : Object.class;
        }
        return Object.class;
    }

    /**
     * True for a parameterized type, and for a class whose superclass chain reaches one (a class
     * B extends A<String> counts).
     */
    public static boolean isParameterized(Type type) {
        return asParameterized(type) != null;
    }

    /**
     * The type itself when it is parameterized; for a class, the first parameterized type up its
     * superclass chain; otherwise null.
     */
    public static Type asParameterized(Type type) {
        if (type instanceof ParameterizedType) {
            return type;
        }
        if (type instanceof Class<?>) {
            Class<?> clazz = (Class<?>) type;
            if (clazz == Object.class) {
                return null;
            }
            Type superType = clazz.getGenericSuperclass();
            return superType == null ? null : asParameterized(superType);
        }
        return null;
    }
}
