package com.nornera.android.core.communication.builders;

import com.nornera.android.core.communication.AuthRequestBuilder;
import com.nornera.android.core.communication.requests.params.HttpRequestParams;
import com.nornera.android.core.exception.ErrorHandlerManager;

/**
 * Basic request builder for HTTP communication, performs auth and handles the error.
 *
 * It provides a convert method to adapt a byte array into a specific object and build the request params.
 *
 * Note: Auth is enabled by default.
 */
public abstract class HttpRequestBuilder<T> {

    // A flag that indicates if authentication is enabled or not
    private boolean authEnabled;

    // Error Handler Manager to handle errors
    private ErrorHandlerManager errorHandlerManager;

    /**
     * Empty constructor. Should handle null error handler manager as no error handling will be called.
     *
     * Note: Auth is enabled by initial implementation.
     */
    public HttpRequestBuilder() {
        // Auth starts enabled, but isAuthEnabled() also needs a non-null
        // getAuthenticationBuilder(). This base class never returns one.
        authEnabled = true;
    }

    /**
     * A constructor receiving the {@link ErrorHandlerManager} to be used.
     *
     * Note: Auth is enabled by initial implementation.
     *
     * @param errorHandlerManager the {@link ErrorHandlerManager} to be used.
     */
    public HttpRequestBuilder(ErrorHandlerManager errorHandlerManager) {
        // this() runs first, so authEnabled is already true when the handler is stored.
        this();
        this.errorHandlerManager = errorHandlerManager;
    }

    /**
     * Gets the {@link ErrorHandlerManager} to be used by the request.
     *
     * @return the {@link ErrorHandlerManager} to be used by the request.
     */
    public final ErrorHandlerManager getErrorHandler() {
        // Null unless a handler was passed to the constructor or to setErrorHandlerManager.
        return errorHandlerManager;
    }

    /**
     * Gets the {@link AuthRequestBuilder} to be used in case of authentication is enabled.
     * By default it does not perform auth.
     *
     * @return the {@link AuthRequestBuilder} to be used.
     */
    public AuthRequestBuilder<?> getAuthenticationBuilder() {
        // Subclasses that need auth override this. While it returns null, auth stays off whatever
        // the flag says.
        return null;
    }

    /**
     * Indicates if authentication is enabled or not.
     *
     * Validates the disableAuth flag and also if an auth builder is provided.
     *
     * @return a boolean indicating if auth is enabled or not.
     */
    public boolean isAuthEnabled() {
        // Both must hold: disableAuth() turns auth off, and so does a null auth builder.
        return authEnabled && getAuthenticationBuilder() != null;
    }

    /**
     * Disables authentication for the request.
     */
    public void disableAuth() {
        // This class offers no method to set the flag back to true.
        this.authEnabled = false;
    }

    /**
     * Sets the error handler.
     *
     * @param errorHandlerManager the {@link ErrorHandlerManager} to be used.
     */
    public void setErrorHandlerManager(ErrorHandlerManager errorHandlerManager) {
        this.errorHandlerManager = errorHandlerManager;
    }

    /**
     * Converts the byte array into a specific object.
     *
     * @param data the byte array to be converted.
     *
     * @return an object of T with the data received from server.
     */
    public abstract T convert(byte[] data) throws Throwable;

    /**
     * Builds the http request params.
     *
     * @return the request params.
     */
    public abstract HttpRequestParams build() throws Throwable;
}
