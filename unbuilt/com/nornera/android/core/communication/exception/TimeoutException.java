/*
 * NetworkException subtype for timeouts; each constructor forwards unchanged to the matching
 * NetworkException constructor, so message building and URL capture behave the same.
 * HttpRequest.handleError creates it for connect and socket timeouts.
 */
package com.nornera.android.core.communication.exception;

public class TimeoutException extends NetworkException {

    public TimeoutException() { }

    public TimeoutException(String error) {
        super(error);
    }

    public TimeoutException(String error, Throwable cause) {
        super(error, cause);
    }

    public TimeoutException(String error, String url) {
        super(error, url);
    }

    public TimeoutException(String error, String url, Throwable cause) {
        super(error, url, cause);
    }

    public TimeoutException(Exception ex, String url) {
        super(ex, url);
    }

    public TimeoutException(String statusMessage, int statusCode, String url) {
        super(statusMessage, statusCode, url);
    }

}
