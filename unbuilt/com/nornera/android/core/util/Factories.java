/*
 * Declares factory contracts for objects built from a Context or with no arguments, both typed as
 * ConstructorFactory.
 */
package com.nornera.android.core.util;

import android.content.Context;

public interface Factories {

    public interface ContextConstructor<T> extends ConstructorFactory {
        public T newInstance(Context ctx);
    }

    public interface EmptyConstructor<T> extends ConstructorFactory {
        public T newInstance();
    }
}
