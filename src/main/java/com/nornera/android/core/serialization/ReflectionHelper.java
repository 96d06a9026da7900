/*
 * Resolves fields and constructors by reflection and makes each one it returns accessible, so
 * callers can read and write private members. Field lookups walk the superclass chain: getField
 * stops at the nearest class that declares the name, while getAllFields collects every level,
 * subclass first.
 */
package com.nornera.android.core.serialization;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

public final class ReflectionHelper
{
    private ReflectionHelper()
    {
    }

    /**
     * On a miss the search recurses to the superclass. Once it passes the top of the hierarchy, a
     * NoSuchFieldException with no message is thrown. A name declared in both a class and its
     * parent resolves to the subclass field.
     */
    public static Field getField(Class<?> clz, String fieldName)
            throws NoSuchFieldException
    {
        Field field;
        try
        {
            field = clz.getDeclaredField(fieldName);
            field.setAccessible(true);
        } catch (NoSuchFieldException e)
        {
            Class<?> superClass = clz.getSuperclass();
            if (superClass == null)
            {
                throw new NoSuchFieldException();
            } else
            {
                field = getField(superClass, fieldName);
            }
        }
        return field;
    }

    public static Field[] getAllFields(Class<?> type)
    {
        Field[] fields = type.getDeclaredFields();

        for (Field field : fields)
        {
            field.setAccessible(true);
        }

        Class<?> superClass = type.getSuperclass();

        if (superClass != null)
        {
            Field[] allSuperFields = getAllFields(superClass);
            // Subclass fields come before inherited ones, and same-named fields at two levels both
            // appear.
            return concatArrays(fields, allSuperFields);
        }

        return fields;
    }

    public static <T> Constructor<T> getConstructor(Class<T> clazz, Class<?>... params)
            throws NoSuchMethodException
    {
        Constructor<T> constructor = clazz.getDeclaredConstructor(params);
        constructor.setAccessible(true);
        return constructor;
    }

    private static <ElementType> ElementType[] concatArrays(
            ElementType[] arrayA,
            ElementType[] arrayB)
    {
        // The result takes arrayA's component type, so the elements of arrayB must fit that type.
        ElementType[] newArray = (ElementType[]) Array.newInstance(
                arrayA.getClass().getComponentType(), arrayA.length + arrayB.length);
        System.arraycopy(arrayA, 0, newArray, 0, arrayA.length);
        System.arraycopy(arrayB, 0, newArray, arrayA.length, arrayB.length);
        return newArray;
    }

}
