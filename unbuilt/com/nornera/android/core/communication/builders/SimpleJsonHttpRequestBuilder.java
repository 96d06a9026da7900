/*
 * Fixes the response type of SimpleHttpRequestBuilder to JSONObject by decoding bytes with
 * DataConversor.JSON; subclasses still supply build().
 */
package com.nornera.android.core.communication.builders;

import com.nornera.android.core.communication.DataConversor;
import com.nornera.android.core.exception.ErrorHandlerManager;

import org.json.JSONObject;

public abstract class SimpleJsonHttpRequestBuilder extends SimpleHttpRequestBuilder<JSONObject> {

    /**
     * {@inheritDoc}
     */
    public SimpleJsonHttpRequestBuilder() {
        super();
    }

    /**
     * {@inheritDoc}
     */
    public SimpleJsonHttpRequestBuilder(ErrorHandlerManager errorHandlerManager) {
        super(errorHandlerManager);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JSONObject convert(byte[] data) throws Exception {
        // Parse failures propagate to the caller of convert as the declared Exception.
        return DataConversor.JSON.convert(data);
    }

}
