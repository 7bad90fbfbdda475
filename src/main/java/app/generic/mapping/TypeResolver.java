/*
 * Resolves a value class to the registered handler class whose declared type covers it, walking
 * superclasses and interfaces when no exact key matches. At construction, each handler is indexed
 * by the second type argument of its first interface. Array types are also indexed by their
 * component type, so an array can match through its element's supertypes. Successful lookups are
 * written back into mappings, so a repeat query is answered by the exact-key check.
 */
package app.generic.mapping;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TypeResolver implements ClassResolver {
    /**
     * Maps a declared type (a class or array class) to its handler. It also receives cached
     * resolution results, keyed by the boxed proposed class.
     */
    public final Map mappings = new ConcurrentHashMap();
    /**
     * Maps the component type of each array-typed handler to that handler. It is searched only
     * when the proposed class is an array.
     */
    public final Map arrayMappings = new ConcurrentHashMap();

    public final Map wrapperMappings = new ConcurrentHashMap() {{
        put(byte.class, Byte.class);
        put(short.class, Short.class);
        put(int.class, Integer.class);
        put(long.class, Long.class);
        put(float.class, Float.class);
        put(double.class, Double.class);
        put(char.class, Character.class);
        put(boolean.class, Boolean.class);

    }};

    public final Map primitiveArrayMappings = new ConcurrentHashMap() {{
        put(byte.class, byte[].class);
        put(short.class, short[].class);
        put(int.class, int[].class);
        put(long.class, long[].class);
        put(float.class, float[].class);
        put(double.class, double[].class);
        put(char.class, char[].class);
        put(boolean.class, boolean[].class);
    }};

    public TypeResolver(Class... classes) {
        for (Class clazz : classes) {
            register(clazz);
        }
    }

    /**
     * Primitives are boxed first, so int.class matches a handler declared for Integer. An entry
     * keyed by Object short-circuits every lookup, including arrays. For example, with a
     * CharSequence handler registered, String misses the exact check and its superclass Object
     * finds nothing. Its interfaces then reach CharSequence, and String is cached against that
     * handler. Misses are not cached and return null.
     */
    @Override
    public Class resolve(Class proposedClass) {
        if (proposedClass == null) {
            return null;
        }

        proposedClass = toWrapper(proposedClass);

        if (mappings.containsKey(Object.class)) {
            return (Class) mappings.get(Object.class);
        }

        if (mappings.containsKey(proposedClass)) {
            return (Class) mappings.get(proposedClass);
        }

        Class result;
        // For String[], the component String is searched in arrayMappings. A handler registered
        // for Object[] therefore matches it through String's superclass Object.
        if (proposedClass.isArray()) {
            Class componentType = proposedClass.getComponentType();
            result = findInHierarchy(arrayMappings, componentType);
        } else {
            result = findInHierarchy(mappings, proposedClass);
        }
        if (result != null) {
            mappings.put(proposedClass, result);
        }
        return result;
    }

    /**
     * Checks the exact class first, then recurses depth-first through the generic superclass chain
     * before the directly implemented interfaces. Recursion ends at types with no superclass and
     * no interfaces, such as Object or a primitive.
     */
    public final Class findInHierarchy(Map typeMap, Class componentType) {
        if (typeMap.containsKey(componentType)) {
            return (Class) typeMap.get(componentType);
        }

        Type superclass = componentType.getGenericSuperclass();
        Class result = findInType(typeMap, superclass);
        if (result != null) {
            return result;
        }

        Type[] interfaces = componentType.getGenericInterfaces();
        for (Type type : interfaces) {
            result = findInType(typeMap, type);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    public final Class findInType(Map typeMap, Type type) {
        if (type == null) {
            return null;
        }
        if (type instanceof Class) {
            Class classType = (Class) type;
            Class availClass = findInHierarchy(typeMap, classType);
            if (availClass != null) {
                return availClass;
            }
        }
        Class rawClass;
        // A parameterized supertype such as Comparable<String> is reduced to its raw class before
        // searching. Type variables and other Type kinds yield null.
        if (type instanceof ParameterizedType) {
            ParameterizedType pType = (ParameterizedType) type;
            if (pType.getRawType() instanceof Class) {
                rawClass = (Class) pType.getRawType();
                return findInHierarchy(typeMap, rawClass);
            }
        }
        return null;
    }

    public final Class toWrapper(Class c) {
        return wrapperMappings.containsKey(c) ? (Class) wrapperMappings.get(c) : c;
    }

    public final void register(Class c) {
        Type arrayType = GenericTypes.resolveTypeArgument(c);
        if (arrayType instanceof Class) {
            Class arrayClass = (Class) arrayType;
            if (arrayClass.isArray()) {
                arrayMappings.put(arrayClass.getComponentType(), c);
            }
            mappings.put(arrayType, c);
            return;
        }
        // A type argument reported as a generic array of a primitive class is keyed by the real
        // array class, so component int is stored under int[].class. Non-primitive components are
        // skipped, and parameterized arguments match neither branch, so they register nothing.
        if (arrayType instanceof GenericArrayType) {
            GenericArrayType genericArrayType = (GenericArrayType) arrayType;
            Class primitiveClass = (Class) genericArrayType.getGenericComponentType();
            if (!primitiveArrayMappings.containsKey(primitiveClass)) {
                return;
            }
            mappings.put(primitiveArrayMappings.get(primitiveClass), c);
        }
    }
}
