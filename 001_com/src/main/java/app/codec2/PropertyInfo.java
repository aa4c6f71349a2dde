/*
 * Describes one property backed by an accessor method or a field, together with its class and
 * generic type resolved against a concrete owner class and type. Construction makes the member
 * accessible and substitutes type variables through resolveTypeVariable or resolveType. getValue
 * and setValue then use the method when present and fall back to the field. Instances sort by
 * order and then by name.
 */
package app.codec2;

import com.tencent.qmethod.pandoraex.monitor.ReflectMonitor;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.GenericDeclaration;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public class PropertyInfo implements Comparable<PropertyInfo> {
    private final Class<?> declaringClass;
    private final Field field;
    private final Method method;
    private final String name;
    private final Type genericType;
    private final Class<?> type;
    private int order = 0;
    /**
     * Set only by the main constructor, for a method that does not take exactly one parameter.
     */
    private boolean returnsValue = false;

    /**
     * Passes no owner class or type, so resolveType returns the declared type unchanged.
     */
    public PropertyInfo(String name, Method method, Field field, int ordinal, int serialzeFeatures){
        this(name, method, field, null, null, ordinal, serialzeFeatures);
    }

    public PropertyInfo(String name, Method method, Field field, Class<?> clazz, Type type){
        this(name, method, field, clazz, type, 0, 0);
    }

    public PropertyInfo(String name, Method method, Field field, Class<?> clazz, Type type, int ordinal, int serialzeFeatures){
        this.name = name;
        this.method = method;
        this.field = field;
        this.order = ordinal;
        if(method != null){
            TypeUtils.makeAccessible(method);
        }
        if(field != null){
            TypeUtils.makeAccessible(field);
        }

        Class<?> fieldClass;
        Type fieldType;
        // A method with exactly one parameter is treated as a setter and its parameter type is
        // used. Any other method, including one with two or more parameters, is treated as a
        // getter.
        if(method != null){
            if(method.getParameterTypes().length == 1){
                fieldClass = method.getParameterTypes()[0];
                fieldType = method.getGenericParameterTypes()[0];
            }else{
                fieldClass = method.getReturnType();
                fieldType = method.getGenericReturnType();
                returnsValue = true;
            }
            declaringClass = method.getDeclaringClass();
        }else{
            fieldClass = field.getType();
            fieldType = field.getGenericType();
            declaringClass = field.getDeclaringClass();
        }
        // Handles a bare type variable declared as Object, e.g. field T in Box<T> read through
        // class StringBox extends Box<String>. Both type and genericType become String, and the
        // rest of the constructor is skipped.
        if(clazz != null && fieldClass == Object.class
                && fieldType instanceof TypeVariable<?>){
            Type paramType = resolveTypeVariable(clazz, (TypeVariable<?>) fieldType);
            if(paramType != null){
                this.type = TypeUtils.toRawClass(paramType);
                this.genericType = paramType;
                return;
            }
        }
        // If substitution produced a parameterized type or a class, its raw class replaces the
        // declared class. Any other result, such as another type variable, keeps the declared
        // class.
        Type paramType = resolveType(clazz, type, fieldType);
        if(paramType != fieldType){
            if(paramType instanceof ParameterizedType){
                fieldClass = TypeUtils.toRawClass(paramType);
            }else if(paramType instanceof Class<?>){
                fieldClass = TypeUtils.toRawClass(paramType);
            }
        }
        this.genericType = paramType;
        this.type = fieldClass;
    }

    /**
     * Takes an already resolved class and type. With no method, hasReturnValue is false and values
     * are read and written through the field.
     */
    public PropertyInfo(String name,
                        Class<?> declaringClass,
                        Class<?> clazz,
                        Type type, Field field,
                        int ordinal,
                        int serialzeFeatures){

        this.name = name;
        this.declaringClass = declaringClass;
        this.type = clazz;
        this.genericType = type;
        this.method = null;
        this.field = field;
        this.order = ordinal;
        if(field != null){
            TypeUtils.makeAccessible(field);
        }
    }

    /**
     * Returns fieldType unchanged unless both clazz and type are non-null and some type variable
     * could be substituted.
     */
    public static Type resolveType(Class<?> clazz, Type type, Type fieldType){
        if(clazz != null && type != null){
            // Resolves the component type. If it changed, returns a plain array class, e.g. T[]
            // with T bound to String gives String[].class, so any generic arguments of the
            // component are dropped.
            if(fieldType instanceof GenericArrayType){
                final GenericArrayType genericComponentType = (GenericArrayType) fieldType;
                Type componentType = genericComponentType.getGenericComponentType();
                final Type resolvedType = resolveType(clazz, type, componentType);
                if(componentType != resolvedType){
                    Class<?> arrayClass = Array.newInstance(TypeUtils.toRawClass(resolvedType), 0).getClass();
                    return arrayClass;
                }
                return fieldType;
            }
            if(TypeUtils.isParameterized(type)){
                // Matches the variable by name against the type parameters of type's raw class,
                // e.g. field V with type Map<String, Integer> gives Integer. If no name matches,
                // the code falls through.
                if(fieldType instanceof TypeVariable<?>){
                    TypeVariable<?> typeVars = (TypeVariable<?>) fieldType;
                    final ParameterizedType pt = (ParameterizedType) TypeUtils.asParameterized(type);
                    final Class<?> declClass = TypeUtils.toRawClass(pt);
                    final TypeVariable<?> tv = typeVars;
                    for(int i = 0; i < declClass.getTypeParameters().length; i++){
                        if(declClass.getTypeParameters()[i].getName().equals(tv.getName())){
                            return pt.getActualTypeArguments()[i];
                        }
                    }
                }
                // Replaces each type-variable argument, matched by name against clazz's own type
                // parameters, e.g. List<T> with clazz Box<T> and type Box<String> gives
                // List<String>. Unlike the branch above, type must itself be a ParameterizedType.
                if(fieldType instanceof ParameterizedType){
                    final ParameterizedType ptype = (ParameterizedType) fieldType;
                    final Type[] actualArgs = ptype.getActualTypeArguments();
                    boolean changed = false;
                    for(int i = 0; i < actualArgs.length; i++){
                        final Type actualArg = actualArgs[i];
                        if(actualArg instanceof TypeVariable<?>){
                            final TypeVariable<?> tv = (TypeVariable<?>) actualArg;
                            if(type instanceof ParameterizedType){
                                final ParameterizedType pt = (ParameterizedType) type;
                                for(int j = 0; j < clazz.getTypeParameters().length; j++){
                                    if(clazz.getTypeParameters()[j].getName().equals(tv.getName())){
                                        actualArgs[i] = pt.getActualTypeArguments()[j];
                                        changed = true;
                                    }
                                }
                            }
                        }
                    }
                    // A new type is built only if at least one argument was replaced.
                    if(changed){
                        return new ParameterizedTypeImpl(actualArgs, ptype.getOwnerType(), ptype.getRawType());
                    }
                }
            }
        }
        return fieldType;
    }

    /**
     * Walks the generic superclass chain from clazz up to the superclass whose raw type declared
     * tv, and returns the actual argument at tv's position. Interfaces are not searched, and the
     * returned argument may itself be an unresolved type variable.
     */
    public static Type resolveTypeVariable(final Class<?> clazz, final TypeVariable<?> tv){
        final GenericDeclaration declaration = tv.getGenericDeclaration();
        Class<?> current = clazz;
        while(true){
            final Type superClass = current.getGenericSuperclass();
            // Reaching the top of the chain, or starting from an interface, yields null. This also
            // covers a tv declared by a method.
            if(superClass == null){
                return null;
            }
            if(superClass instanceof ParameterizedType){
                final ParameterizedType parameterizedType = (ParameterizedType) superClass;
                if(parameterizedType.getRawType() == declaration){
                    final TypeVariable<?>[] typeVariables = declaration.getTypeParameters();
                    final Type[] actualTypeArgs = parameterizedType.getActualTypeArguments();
                    for(int i = 0; i < typeVariables.length; i++){
                        if(typeVariables[i] == tv){
                            return actualTypeArgs[i];
                        }
                    }
                    return null;
                }
            }
            // Moves on to the raw class of this superclass and repeats.
            current = TypeUtils.toRawClass(superClass);
        }
    }

    @Override
    public int compareTo(PropertyInfo o){
        if(this.order < o.order){
            return -1;
        }
        if(this.order > o.order){
            return 1;
        }
        return this.name.compareTo(o.name);
    }

    /**
     * Gives the declaring class name, a dot and the member name, taken from the method if present
     * and otherwise from the field.
     */
    public String getQualifiedName(){
        Member member = getMember();
        return member.getDeclaringClass().getName() + "." + member.getName();
    }

    /**
     * A method-backed property passes only the target to ReflectMonitor.invoke, so it expects a
     * no-argument getter.
     */
    public Object getValue(Object object)
            throws IllegalAccessException, InvocationTargetException {
        if(method != null){
            return ReflectMonitor.invoke(method, object);
        }
        return field.get(object);
    }

    /**
     * The method's annotation takes precedence, and the field is consulted only when the method
     * has none.
     */
    public <T extends Annotation> T getAnnotation(Class<T> annotationType){
        T annotation = null;
        if(method != null){
            annotation = method.getAnnotation(annotationType);
        }
        if(annotation == null && field != null){
            annotation = field.getAnnotation(annotationType);
        }
        return annotation;
    }

    public Field getField(){
        return field;
    }

    public Class<?> getType(){
        return type;
    }

    public Type getGenericType(){
        return genericType;
    }

    public Member getMember(){
        if(method != null){
            return method;
        }
        return field;
    }

    public Method getMethod(){
        return method;
    }

    public String getName(){
        return name;
    }

    public boolean hasReturnValue(){
        return returnsValue;
    }

    /**
     * A method-backed property passes the value as the single argument, matching the one-parameter
     * setter case in the constructor.
     */
    public void setValue(Object object, Object value)
            throws IllegalAccessException, InvocationTargetException {
        if(method != null){
            ReflectMonitor.invoke(method, object, value);
        }else{
            field.set(object, value);
        }
    }

    /**
     * Makes the method accessible if present, otherwise the field.
     */
    public void makeAccessible(boolean global) throws SecurityException {
        if(method != null){
            TypeUtils.makeAccessible(method);
        }else{
            TypeUtils.makeAccessible(field);
        }
    }

    @Override
    public String toString(){
        return name;
    }
}
