/*
 * Reflection helper that assigns text to a named field. It searches from the runtime class up
 * through its superclasses, so inherited private fields are found, and the first declaration found
 * wins, so a subclass field hides a superclass field of the same name.
 */
package org.dalnetia.dma.utility.util;

import java.lang.reflect.Field;

public class BeanUtils {

    /**
     * Sets the field declared on the bean's class, or one of its superclasses, from text. An enum
     * field takes the constant of that name.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void setProperty(Object bean, String fieldName, String value) throws IllegalAccessException, NoSuchFieldException {
        Field field = null;
        for (Class<?> c = bean.getClass(); c != null && field == null; c = c.getSuperclass()) {
            try {
                field = c.getDeclaredField(fieldName);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        if (field == null) {
            throw new NoSuchFieldException(fieldName);
        }
        // Needed to write private fields.
        field.setAccessible(true);
        Class<?> type = field.getType();
        if (type.isEnum()) {
            // Enum.valueOf throws IllegalArgumentException when value names no constant; a null
            // value clears the field.
            field.set(bean, value == null ? null : Enum.valueOf((Class<Enum>) type, value));
        } else {
            // Other fields receive the string unchanged; a field of a type that cannot hold a
            // String makes Field.set throw IllegalArgumentException.
            field.set(bean, value);
        }
    }
}
