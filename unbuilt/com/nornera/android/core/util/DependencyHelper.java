/*
 * Answers whether a class, or a public method on a class, can be loaded at runtime. Each answer,
 * positive or negative, is cached in static concurrent maps so that repeated checks skip
 * reflection. Class results are keyed by name and method results by a MethodData key that combines
 * class name, method name and parameter types. reset empties both caches.
 */
package com.nornera.android.core.util;

import com.nornera.android.core.annotations.VisibleForTesting;
import com.nornera.android.core.log.Logger;

import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

public final class DependencyHelper {

    private static final String TAG = Logger.makeTag(DependencyHelper.class);

    @VisibleForTesting
    protected static ConcurrentHashMap<String, Boolean>
            sClassAvailabilityMap =
            new ConcurrentHashMap<String, Boolean>();

    @VisibleForTesting
    protected static ConcurrentHashMap<MethodData, Boolean>
            sMethodAvailabilityMap =
            new ConcurrentHashMap<MethodData, Boolean>();

    public static boolean isClassAvailable(String className) {
        boolean available;

        // Null or blank names return false without caching, since ConcurrentHashMap rejects null
        // keys.
        if(className == null || className.trim().isEmpty()) {
            available = false;
        } else if(sClassAvailabilityMap.containsKey(className)) {
            available = sClassAvailabilityMap.get(className);
        } else {
            try {
                // Class.forName also initializes a class it finds, which runs its static
                // initializers. Only ClassNotFoundException counts as absence; other errors
                // propagate and nothing is cached.
                Class.forName(className);
                available = true;
            } catch (ClassNotFoundException e) {
                available = false;
            }
            sClassAvailabilityMap.put(className, available);
        }

        return available;
    }

    public static boolean isMethodAvailable(String className, String methodName,
                                            Class<?>... parameterTypes) {
        boolean available;

        if(methodName == null || methodName.trim().isEmpty() ||
           className == null || className.trim().isEmpty()) {
            available = false;
        } else {

            // A key is built for each call, so lookups depend on MethodData's value equality
            // rather than identity.
            MethodData methodKey = getMethodKey(className, methodName, parameterTypes);

            if(sMethodAvailabilityMap.containsKey(methodKey)) {
                available = sMethodAvailabilityMap.get(methodKey);
            } else {
                try {
                    // getMethod finds only public methods, including inherited ones, and matches
                    // parameter types exactly.
                    Class.forName(className).getMethod(methodName, parameterTypes);
                    available = true;
                } catch (ClassNotFoundException | NoSuchMethodException e) {
                    available = false;
                }
                sMethodAvailabilityMap.put(methodKey, available);
            }
        }

        return available;

    }

    @VisibleForTesting
    protected static MethodData getMethodKey(String className, String methodName,
                                             Class<?>... parameterTypes) {
        return new MethodData(className, methodName, parameterTypes);
    }

    public static void reset() {
        // Clearing both maps forces the next checks to use reflection again, for example after the
        // classpath changes in tests.
        sClassAvailabilityMap.clear();
        sMethodAvailabilityMap.clear();
    }

    @VisibleForTesting
    protected static class MethodData {

        private String className;
        private String methodName;
        private Class<?>[] parameterTypes;

        MethodData(String className, String methodName, Class<?>... parameterTypes) {
            this.className = className;
            this.methodName = methodName;
            this.parameterTypes = parameterTypes;
        }


        @Override public boolean equals(Object o) {
            if(this == o) return true;
            if(o == null || getClass() != o.getClass()) return false;

            MethodData
                    that =
                    (MethodData) o;

            if(className != null ? !className.equals(that.className) : that.className != null)
                return false;
            if(methodName != null ? !methodName.equals(that.methodName) : that.methodName != null)
                return false;
            return Arrays.equals(parameterTypes, that.parameterTypes);

        }

        @Override public int hashCode() {
            // Mixes the three fields with the usual factor of 31, consistent with equals; null
            // names hash as 0.
            int result = className != null ? className.hashCode() : 0;
            result = 31 * result + (methodName != null ? methodName.hashCode() : 0);
            result = 31 * result + Arrays.hashCode(parameterTypes);
            return result;
        }
    }

}
