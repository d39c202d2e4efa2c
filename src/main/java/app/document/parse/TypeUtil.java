/*
 * Tells whether a class is a primitive or a wrapper by reading its public static TYPE field.
 */
package app.document.parse;

import java.lang.reflect.Field;

public class TypeUtil {
    public static boolean isPrimitiveOrWrapper(Class<?> type) {
        try {
            // Void passes too, since Void.TYPE is void.
            Field primitiveTypeField = type.getField("TYPE");
            Class<?> primitiveType = (Class<?>) primitiveTypeField.get(null);
            boolean isPrimitiveType = type.isPrimitive() || primitiveType.isPrimitive();
            return isPrimitiveType;
        }catch (Exception ex) {
            return type.isPrimitive();
        }
    }
}
