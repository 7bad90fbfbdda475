/*
 * Returns the second type argument of a class's first directly implemented interface, which must
 * be parameterized with at least two arguments.
 */
package app.generic.mapping;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class GenericTypes {
    public static Type resolveTypeArgument(Class annotationClass) {
        Type type = annotationClass.getGenericInterfaces()[0];
        ParameterizedType pType = (ParameterizedType) type;

        return pType.getActualTypeArguments()[1];
    }
}
