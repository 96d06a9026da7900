/*
 * Exception that records the URL a network failure relates to, alongside a message that usually
 * embeds it. Constructors take the URL directly, copy it from a NetworkException cause, or format
 * a message from an HTTP status or another exception. The two private builders append the URL only
 * when it is non-empty and parses as a java.net.URI.
 */
package com.nornera.android.core.communication.exception;

import android.util.Log;

import com.nornera.android.core.Environment;
import com.nornera.android.core.exception.NorneRaException;
import com.nornera.android.core.util.Validator;

import java.net.URI;

public class NetworkException extends NorneRaException {

    static final String TAG = NetworkException.class.getSimpleName();

    private String url;

    public NetworkException() { }

    public NetworkException(String error) {
        super(error);
    }

    public NetworkException(String error, Throwable cause) {
        super(error, cause);
        if (cause instanceof NetworkException) {
            // Only a NetworkException cause supplies a URL here; any other cause leaves url null.
            this.url = ((NetworkException) cause).getUrl();
        }
    }

    public NetworkException(String error, String url) {
        // String concatenation writes "null" into the message when url is null.
        super(error + " at url " + url);
        this.url = url;
    }

    public NetworkException(String error, String url, Throwable cause) {
        super(error + " at url " + url, cause);
        this.url = url;
    }

    public NetworkException(Exception ex, String url) {
        super(buildExceptionMessage(ex, url), ex);
        this.url = url;
    }

    public NetworkException(String statusMessage, int statusCode, String url) {
        super(buildStatusMessage(statusCode, statusMessage, url));
        this.url = url;
    }

    private static String buildStatusMessage(int statusCode, String statusMessage, String url) {
        // E.g. 404, "Not Found" and url "/items" give "404 Not Found from url /items"; a URL that
        // fails to parse is dropped from the message without any log.
        String value = statusCode + " " + statusMessage;
        if (!Validator.isNullOrEmpty(url)) {
            try {
                URI uri = new URI(url);
                value += " from url " + uri;
            } catch (Exception e) { /* Ignore */ }
        }
        return value;
    }

    private static String buildExceptionMessage(Exception ex, String url) {
        String value = NorneRaException.getFormattedMessage(ex);
        if (!Validator.isNullOrEmpty(url)) {
            try {
                URI uri = new URI(url);
                value += " from url " + uri;
            } catch (Exception e) {
                if (Environment.isCommunicationDebug()) {
                    Log.w(TAG, e);
                }
            }
        }
        return value;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
