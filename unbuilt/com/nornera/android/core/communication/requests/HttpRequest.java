/*
 * Base for one HTTP call: it holds the request parameters, a volatile load state and an optional
 * ErrorHandlerManager, and leaves the transport to run() in subclasses. handleError turns either a
 * received non-successful response or a thrown Throwable into a NorneRaException, consulting the
 * ErrorHandlerManager with a JSON error body parsed by getErrors. State starts INACTIVE; cancel
 * writes CANCELED into the volatile field, so a run on another thread sees it at its next check.
 * validateContentType and print are helpers for subclasses to call after and before the exchange.
 */
package com.nornera.android.core.communication.requests;

import android.util.Log;

import com.nornera.android.core.communication.cache.CacheManager;
import com.nornera.android.core.communication.exception.NetworkException;
import com.nornera.android.core.communication.exception.NetworkUnavailableException;
import com.nornera.android.core.communication.exception.TimeoutException;
import com.nornera.android.core.communication.exception.UnauthorizedException;
import com.nornera.android.core.communication.requests.params.HttpRequestParams;
import com.nornera.android.core.communication.responses.UrlResponse;
import com.nornera.android.core.communication.util.HttpUtils;
import com.nornera.android.core.communication.util.LoadState;
import com.nornera.android.core.exception.ErrorHandlerManager;
import com.nornera.android.core.exception.NorneRaException;
import com.nornera.android.core.exception.NorneRaUnhandledException;
import com.nornera.android.core.log.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpRequest {

    static final String TAG = Logger.makeTag(HttpRequest.class.getSimpleName());

    protected final HttpRequestParams mParams;

    protected volatile LoadState mState;

    protected final ErrorHandlerManager mErrorHandlerManager;

    public HttpRequest(HttpRequestParams params, ErrorHandlerManager errorHandlerManager) {
        mParams = params;
        mState = LoadState.INACTIVE;
        mErrorHandlerManager = errorHandlerManager;
    }

    /**
     * Removes the cached data from this HttpRequest, if any exists.
     */
    public void removeCached() {
        // Clears only when caching is configured; the entry is addressed by the CacheConfig key,
        // the same key used when storing.
        if (mParams.getCacheConfig().isEnabled()) {
            CacheManager.getInstance(mParams.getContext())
                    .clear(mParams.getCacheConfig().getKey());
        }
    }

    public void cancel() {
        // Only flips the state; stopping the transfer depends on the subclass checking isCanceled
        // between steps.
        mState = LoadState.CANCELED;
    }

    public boolean isFinished() {
        return mState == LoadState.FINISHED;
    }

    public boolean isInactive() {
        return mState == LoadState.INACTIVE;
    }

    public boolean isRunning() {
        return mState == LoadState.RUNNING;
    }

    public boolean isCanceled() {
        return mState == LoadState.CANCELED;
    }

    /**
     * Hook for releasing transport resources; HttpUrlConnectionRequest overrides it to disconnect.
     */
    public void shutdown() {
        // Do nothing
    }

    public abstract UrlResponse run();

    public HttpRequestParams getParams() {
        return mParams;
    }

    public LoadState getState() {
        return mState;
    }

    public NorneRaException handleError(String url, Throwable error) {
        return handleError(url, null, error);
    }

    public NorneRaException handleError(String url, UrlResponse urlResponse) {
        return handleError(url, urlResponse, null);
    }

    /**
     * When a response is given the Throwable is ignored; the Throwable branch runs only for a null
     * response, and with neither a generic NetworkException is produced.
     */
    public NorneRaException handleError(String url, UrlResponse urlResponse, Throwable error) {
        NorneRaException exception = null;
        if (urlResponse != null) {
            // Unauthorized is checked first, so an unauthorized response never reaches the
            // ErrorHandlerManager.
            if (urlResponse.isUnauthorized()) {
                exception = new UnauthorizedException("Unauthorized: " + urlResponse.getStatusCode());
            } else {
                if (mErrorHandlerManager != null) {
                    try {
                        JSONObject jsonObject = getErrors(urlResponse);
                        if (jsonObject != null) {
                            // A null result means the handler does not recognise the body, so
                            // control falls through to the generic status-based exception below.
                            exception = mErrorHandlerManager.responseHandler(jsonObject);
                            if (exception != null) {
                                // Got a known error in the response
                                return exception;
                            }
                        }
                    } catch (JSONException | IOException e) {
                        // An unreadable or non-JSON-object error body replaces the status-based
                        // exception with one wrapping the parse failure.
                        return new NetworkException(e, url);
                    }
                }
                exception = new NetworkException(
                        urlResponse.getStatusMessage(), urlResponse.getStatusCode(), url);
            }
        } else if (error != null) {
            // The timeout checks must precede the IOException branch, since SocketTimeoutException
            // is itself an IOException and would otherwise be reported as a plain
            // NetworkException.
            if ((error instanceof ConnectTimeoutException) ||
                    (error instanceof SocketTimeoutException)) {
                exception = new TimeoutException(
                        NorneRaException.getFormattedMessage(error), url, error);
            } else if (error instanceof NetworkUnavailableException) {
                // Returned as is, keeping whatever message and URL it was created with.
                exception = (NetworkUnavailableException) error;
            } else if (error instanceof IOException) {
                exception = new NetworkException(
                        NorneRaException.getFormattedMessage(error) + " at url " + url, error);
            } else {
                exception = new NorneRaUnhandledException(
                        NorneRaException.getFormattedMessage(error), error);
            }
        } else {
            exception = new NetworkException("An unexpected flow occurred. No HttpResponse nor error was received");
        }

        return exception;
    }

    /**
     * Returns null for an empty body or a content type not containing the JSON type; otherwise
     * decodes the bytes as UTF-8 and throws JSONException if they are not a JSON object.
     */
    protected JSONObject getErrors(UrlResponse response) throws IOException, JSONException {
        JSONObject errorJson = null;

        if (response.getData() != null && response.getData().length != 0) {
            String contentType = response.getContentType();
            if (contentType != null && contentType.contains(HttpUtils.CONTENT_TYPE_JSON)) {
                String contentString = new String(response.getData(), HttpUtils.UTF_8);
                errorJson = new JSONObject(contentString);
            }
        }

        return errorJson;
    }

    protected void validateContentType(UrlResponse response) {
        // Checks only when the request set an Accept header, looked up under the exact
        // HttpUtils.ACCEPT key.
        String acceptHeader = getParams().getHeaders().get(HttpUtils.ACCEPT);
        if (acceptHeader != null) {
            String contentType = response.getContentType();
            if (!HttpUtils.isAcceptableContentType(acceptHeader, contentType)) {
                String message = "Incompatible data received. Expected '" + acceptHeader +
                        "' but received '" + contentType + "'";
                // The mismatch is recorded on the response rather than thrown, so the caller still
                // receives the response with its data.
                response.setErrorReceived(
                        new NetworkException(message, response.getRequestedUrl()));
            }
        }
    }

    protected void print() throws UnsupportedEncodingException {
        Log.d(TAG, "Request " + mParams.getMethod() + " at " + mParams.getUrl());
        Log.d(TAG, "Request Headers: " + mParams.getHeaders());
        if (mParams.getBody() != null) {
            // Body content is logged only when the params report it as readable; otherwise only
            // the byte count appears.
            Log.d(TAG, "Request Body: Size: " + mParams.getBody().length +
                    (mParams.isBodyReadable()
                            ? "bytes, Content:  " + mParams.getBodyAsString()
                            : ""));
        }
    }
}
