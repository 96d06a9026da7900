/*
 * Builds the POST request that obtains an authentication token and writes the result back into a
 * shared AuthenticationToken. build() forms the request from the token's URL, client id and
 * secret. Response bytes go through convert() into a JSONObject, which onAuthCompleted() hands to
 * the token. addTokenToRequest() then attaches the stored token to other requests as a URL
 * parameter.
 */
package com.nornera.android.core.communication.builders;

import android.content.Context;

import com.nornera.android.core.communication.AuthRequestBuilder;
import com.nornera.android.core.communication.AuthenticationToken;
import com.nornera.android.core.communication.DataConversor;
import com.nornera.android.core.communication.requests.params.HttpRequestParams;
import com.nornera.android.core.communication.requests.params.JsonRequestParams;
import com.nornera.android.core.communication.util.HttpUtils;
import com.nornera.android.core.communication.util.RestfulMethod;
import com.nornera.android.core.util.Validator;

import org.json.JSONObject;

/**
 * Implementation of the {@link AuthRequestBuilder} to build authentication requests.
 */
public class BaseAuthenticationRequestBuilder extends AuthRequestBuilder<JSONObject> {

    // Parameters
    private final Context context;
    /**
     * May be null at construction; build() is where that is checked.
     */
    private final AuthenticationToken authenticationToken;

    /**
     * Default constructor.
     *
     * @param context             the application context.
     * @param authenticationToken the authentication token object.
     */
    public BaseAuthenticationRequestBuilder(Context context, AuthenticationToken authenticationToken) {
        // The application context is kept so the builder does not pin a shorter-lived context; a
        // null context throws here.
        this.context = context.getApplicationContext();
        this.authenticationToken = authenticationToken;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JSONObject convert(byte[] data) throws Exception {
        return DataConversor.JSON.convert(data);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public HttpRequestParams build() throws Throwable {

        // Rejects a missing token before any of its fields is read.
        Validator.notNull(authenticationToken, "Authentication Token");

        // Method 1 is the POST request method
        final JsonRequestParams params = new JsonRequestParams(context, new RestfulMethod(RestfulMethod.POST, authenticationToken.getAuthenticationUrl()));
        // The client id and secret travel in the headers produced by HttpUtils, not in the URL or
        // body.
        params.setHeaders(HttpUtils.getHeaderGroupForOauth(authenticationToken.getClientId(), authenticationToken.getSecret()));
        // getOauthBody takes no token-specific input, so every build gets the same body.
        params.setBody(HttpUtils.getOauthBody());

        return params;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void onAuthCompleted(JSONObject json) {
        // Updates the shared token in place, so every holder of it, including callers of
        // getAuthenticationToken, sees the new values.
        authenticationToken.update(json);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AuthenticationToken getAuthenticationToken() {
        return authenticationToken;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addTokenToRequest(HttpRequestParams requestParams) {

        // A null or empty key name leaves the request unchanged instead of adding a parameter with
        // a blank name.
        if (!Validator.isNullOrEmpty(authenticationToken.getTokenKey())) {
            requestParams.addUrlParam(authenticationToken.getTokenKey(), authenticationToken.getToken());
        }

    }

}
