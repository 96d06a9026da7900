/*
 * Holds a process-wide registry of factory objects keyed by string, where a Class key becomes its
 * canonical name, so getFactory(String) with that name finds the same entry.
 */
package com.nornera.android.core.util;

import java.util.HashMap;

public class FactoryManager {

    private static HashMap<String, Object> factories = new HashMap<String, Object>();

    public static <T extends  ConstructorFactory> T getFactory(Class<?> factoryKey) {
        // The cast is unchecked, so a stored object of another type fails with ClassCastException
        // only where the caller uses the result; a missing key returns null.
        return (T) factories.get(factoryKey.getCanonicalName());
    }

    public static <T extends  ConstructorFactory> T getFactory(String factoryTag) {
        return (T) factories.get(factoryTag);
    }

    public static <T extends  ConstructorFactory> void addFactory(Class<?> factoryKey,
                                                                  Object factoryObject) {
        factories.put(factoryKey.getCanonicalName(), factoryObject);
    }

    public static void reset() {
        factories.clear();
    }

    public static void removeFactory(Class<?> factoryKey) {
        factories.remove(factoryKey.getCanonicalName());
    }

    public static void removeFactory(String factoryKey) {
        factories.remove(factoryKey);
    }
}
