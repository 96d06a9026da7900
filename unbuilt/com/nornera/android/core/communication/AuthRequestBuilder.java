package com.nornera.android.core.communication;

import com.nornera.android.core.communication.builders.SimpleHttpRequestBuilder;
import com.nornera.android.core.communication.requests.params.HttpRequestParams;
import com.nornera.android.core.exception.ErrorHandlerManager;

/**
 * <p/>
 * This builder is an extended request builder to use as an authentication
 * request.
 * <p/>
 * It is used in {@link Communication} methods, along with an {@link AuthenticationToken}.
 * <p/>
 * After the authentication request is completed, the response data is passed to the
 * overriden method {@link AuthRequestBuilder#onAuthCompleted(Object)}.
 * <p/>
 * Finally, the {@link AuthRequestBuilder#addTokenToRequest(HttpRequestParams)}
 * method is used when the main request is being built. It should put the current
 * access token to the request's parameters (the current value should be returned by
 * the {@link AuthRequestBuilder#getAuthenticationToken()} method).
 *
 * @see Communication
 * @see AuthenticationToken
 */
public abstract class AuthRequestBuilder<T> extends SimpleHttpRequestBuilder<T>
{

    public AuthRequestBuilder()
    {
        super();
    }

    public AuthRequestBuilder(ErrorHandlerManager errorHandler)
    {
        super(errorHandler);
    }

    /**
     * Handles auth request response
     */
    public abstract void onAuthCompleted(T data);

    /**
     * Communication calls this on the main request's params right after build(), on every send,
     * including the rerun after authentication.
     */
    public abstract void addTokenToRequest(HttpRequestParams params);

    /**
     * Communication forces an authentication round first when this returns a token whose value is
     * null or empty. A null return skips that check.
     */
    public abstract AuthenticationToken getAuthenticationToken();

}
