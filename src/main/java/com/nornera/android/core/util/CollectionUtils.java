/*
 * Small helpers for adding to collections and building a set from values.
 */
package com.nornera.android.core.util;

import java.util.Collection;
import java.util.HashSet;

public class CollectionUtils {
    public static <T> boolean addIgnoreNull(Collection<T> collection, T object) {
        // A null object returns false without calling add; otherwise add's result is returned,
        // which is false for a duplicate in a set.
        return object != null && collection.add(object);
    }

    public static <T> Collection<T> newCollection(final T... objects) {
        // The anonymous HashSet drops duplicates and does not keep argument order.
        return new HashSet<T>(){{
            for(T elem : objects) add(elem);
        }};
    }
}
