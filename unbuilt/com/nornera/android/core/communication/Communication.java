package com.nornera.android.core.communication;

import android.content.Context;

import com.nornera.android.core.communication.builders.BaseAuthenticationRequestBuilder;
import com.nornera.android.core.communication.builders.HttpRequestBuilder;
import com.nornera.android.core.communication.interfaces.RequestListener;
import com.nornera.android.core.communication.requests.params.HttpRequestParams;
import com.nornera.android.core.communication.responses.UrlResponse;
import com.nornera.android.core.communication.util.HttpClientFactory;
import com.nornera.android.core.exception.NorneRaException;
import com.nornera.android.core.exception.NorneRaUnhandledException;
import com.nornera.android.core.util.ThreadPool;
import com.nornera.android.core.util.Validator;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

/**
 * <p/>
 * This class provides static access to the SDK's communication structure, abstracting
 * the server requests and responses handling.
 * <p/>
 * Creation of requests should be made using an {@link HttpRequestBuilder}, and sending
 * should be done with one of the <code>executeSync</code> or <code>executeAsync</code> methods.
 * <p/>
 * Upon completion, {@link Communication} will decode the data using the builder's
 * <code>convert</code> implementation.
 *
 * @see HttpRequestBuilder
 */
public final class Communication
{

    private Communication()
    {
    }

    /**
     * Blocking request call. Runs on the current calling thread until it receives
     * a response, with no timeout.
     */
    public static <T> T executeSync(HttpRequestBuilder<T> builder) throws NorneRaException
    {
        // 0 means no timeout, so the request runs on the calling thread.
        return executeSync(builder, 0);
    }

    /**
     * Blocking request call. Will block the calling thread until it receives
     * a response or a timeout of <code>timeoutInMillis</code>. If set to 0, will
     * wait for ever until receiving a response (no timeout)
     */
    public static <T> T executeSync(final HttpRequestBuilder<T> builder, final long timeoutInMillis) throws NorneRaException
    {
        final CommunicationRequest<T> request = new CommunicationRequest<T>(builder);

        final Callable<T> dispatcher = new Callable<T>()
        {
            @Override
            public T call() throws Exception
            {
                return executeRequest(request);
            }
        };

        try
        {
            T response;

            // Without a timeout there is no pool hop. With one, the call runs on ThreadPool and
            // this thread waits at most timeoutInMillis.
            if (timeoutInMillis == 0)
                response = dispatcher.call();
            else
            {
                final Future<T> future = ThreadPool.submit(dispatcher);
                response = future.get(timeoutInMillis, TimeUnit.MILLISECONDS);
            }

            // finish runs on both the success path and the failure path.
            request.finish();

            return response;

        }
        catch (Throwable throwable)
        {
            request.finish();
            // Timeouts and interruptions surface as the communication TimeoutException (see
            // toNorneRaException).
            throw toNorneRaException(throwable);
        }

    }

    /**
     * Non blocking request call. Will respond with invoking {@link RequestListener}
     * methods upon completion, success or failure.
     */
    public static <T> CommunicationRequest<T> executeAsync(HttpRequestBuilder<T> builder, RequestListener<T> listener)
    {
        return executeAsync(builder, listener, 0, false);
    }

    /**
     * Non blocking request call. Will respond with invoking {@link RequestListener}
     * methods upon completion, success or failure, or timeout. The timeout
     * duration will be converted to milliseconds.
     */
    public static <T> CommunicationRequest<T> executeAsync(HttpRequestBuilder<T> builder, RequestListener<T> listener, long timeout, TimeUnit unit)
    {
        // Timeouts in other units are converted, so 2 SECONDS becomes 2000.
        timeout = (unit == TimeUnit.MILLISECONDS ? timeout : unit.toMillis(timeout));
        return executeAsync(builder, listener, timeout);
    }

    /**
     * Non blocking request call. Will respond with invoking {@link RequestListener}
     * methods upon completion, success or failure, or timeout.
     */
    public static <T> CommunicationRequest<T> executeAsync(HttpRequestBuilder<T> builder, RequestListener<T> listener, long timeoutInMillis)
    {
        return executeAsync(builder, listener, timeoutInMillis, false);
    }

    /**
     * Similar to {@link #executeAsync(HttpRequestBuilder, RequestListener)}, but
     * submits the request to the thread pool with its thread limit enabled.
     */
    public static <T> CommunicationRequest executeWithThreadLimit(HttpRequestBuilder<T> builder, RequestListener<T> listener)
    {
        // No timeout is set, so the dispatcher itself notifies the listener.
        return executeAsync(builder, listener, 0, true);
    }

    /**
     * Non blocking request call. Will respond with invoking {@link RequestListener}
     * methods upon completion, success or failure, or timeout.
     */
    public static <T> CommunicationRequest<T> executeAsync(HttpRequestBuilder<T> builder, final RequestListener<T> listener, final long timeoutInMillis, final boolean withThreadLimit)
    {
        final CommunicationRequest<T> request = new CommunicationRequest<T>(builder);

        final Callable<T> dispatcher = new Callable<T>()
        {

            @Override
            public T call() throws NorneRaException
            {

                T result;
                NorneRaException error;
                try
                {
                    result = executeRequest(request);
                    error = null;
                }
                catch (NorneRaException e)
                {
                    error = toNorneRaException(e);
                    result = null;
                }

                // With a timeout, the listener is notified by the scheduled timeout task instead.
                if (timeoutInMillis == 0 && request.isActiveAndFinish() && listener != null)
                {
                    if (error == null)
                    {
                        listener.onRequestFinished(result);
                    }
                    else
                    {
                        listener.onRequestFailed(error);
                    }
                }

                // Rethrown so the Future fails too. The timeout task relies on that to report the
                // error through its catch.
                if (error != null)
                    throw error;

                return result;
            }
        };

        try
        {
            final Future<T> future = ThreadPool.submit(dispatcher, withThreadLimit);

            request.setFuture(future);

            // If there is a timeout, create the task that waits for the result
            // and notifies the listener, or reports the timeout
            if (timeoutInMillis > 0)
            {
                ThreadPool.execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            // Waits up to timeoutInMillis. A timeout, an interruption or the
                            // dispatcher's own error all land in the catch below.
                            T result = future.get(timeoutInMillis, TimeUnit.MILLISECONDS);

                            // Every notification path checks isActiveAndFinish first, and
                            // tolerates a null listener.
                            if (request.isActiveAndFinish() && listener != null)
                                listener.onRequestFinished(result);

                        }
                        catch (Throwable t)
                        {
                            if (request.isActiveAndFinish() && listener != null)
                            {
                                NorneRaException error = toNorneRaException(t);
                                listener.onRequestFailed(error);
                            }
                        }
                    }
                });
            }

        }
        catch (Throwable t)
        {
            // A refused submission is reported to the listener instead of being thrown, and the
            // request object is still returned.
            if (request.isActiveAndFinish() && listener != null)
                listener.onRequestFailed(toNorneRaException(t));
        }

        return request;
    }

    /**
     * Builds the request through the builder, creates the HTTP request object,
     * executes it and handles result.
     */
    private static <T> T executeRequest(CommunicationRequest<T> request) throws NorneRaException
    {
        T result = null;

        try
        {
            // Mark it as started
            request.start();

            // Getting auth request builder
            AuthRequestBuilder<?> authenticationBuilder = request.getBuilder().getAuthenticationBuilder();

            // Forced authentication happens only when auth is enabled and a token object exists
            // with no value. A null token object goes straight to the main request.
            if (request.getBuilder().isAuthEnabled())
            {
                AuthenticationToken authToken = request.getBuilder().getAuthenticationBuilder().getAuthenticationToken();

                // Force authenticate if no token is found
                if (authToken != null && Validator.isNullOrEmpty(authToken.getToken()))
                {
                    onAuthenticationChallenge(authenticationBuilder, request);
                    // The challenge disables auth on this builder, so the rerun skips this branch
                    // instead of looping.
                    return executeRequest(request);
                }
            }

            // COMMUNICATION
            // Build, add parameters and create HttpRequest
            HttpRequestParams params = request.getBuilder().build();

            // Add authentication params to original request
            if (authenticationBuilder != null)
                authenticationBuilder.addTokenToRequest(params);

            request
                    .setHttpRequest(HttpClientFactory.newHttpClientRequest(params, request.getBuilder().getErrorHandler()));

            // Run Http Request, which performs request and parses response
            UrlResponse response = request.getHttpRequest().run();

            // Handle authentication error (if any)
            if (response.isUnauthorized() && authenticationBuilder != null && request.getBuilder().isAuthEnabled())
            {
                // An unauthorized response triggers an authentication round. The whole request is
                // then rebuilt and rerun; the round disables auth on the main builder, so a second
                // unauthorized answer fails instead of authenticating again.
                onAuthenticationChallenge(authenticationBuilder, request);
                result = executeRequest(request);
            }
            else
            {
                // If the response is ok, convert data to model
                if (response.isSuccessful())
                {
                    try
                    {
                        result = request.getBuilder().convert(response.getData());
                    }
                    catch (Throwable t)
                    {
                        // COMMUNICATION - Conversion error, ignore cached response and receive a new one from server.
                        request.getHttpRequest().removeCached();
                        response.setErrorReceived(new NorneRaUnhandledException(t));
                    }
                }

                // A failed response throws the error it carries. Only a successful response
                // returns a value.
                if (!response.isSuccessful())
                    throw response.getErrorReceived();
            }

            return result;

        }
        catch (NorneRaException e)
        {
            // An NorneRa error was thrown (include database and sdk errors)
            throw e;
        }
        catch (Throwable t)
        {
            // Some unhandled error occurred, possibly Android error or Http error
            throw new NorneRaUnhandledException(t);
        }
    }

    public static AuthRequestBuilder<JSONObject> getBaseAuthenticationBuilder(Context
                                                                                      context, AuthenticationToken authenticationToken)
    {
        return new BaseAuthenticationRequestBuilder(context, authenticationToken);
    }

    /**
     * Sends a new authentication request. Once completed, authentication is disabled
     * on the original request's builder and the result is handed to the
     * {@link AuthRequestBuilder}.
     */
    public static <T> void onAuthenticationChallenge(AuthRequestBuilder<T> requestBuilder, CommunicationRequest<?> request)
            throws NorneRaException
    {
        // The authentication request reports errors through the same handler as the request it
        // serves.
        requestBuilder.setErrorHandlerManager(request.getBuilder().getErrorHandler());

        // If this throws, auth stays enabled on the main builder and onAuthCompleted is not
        // called.
        T result = executeRequest(new CommunicationRequest<T>(requestBuilder));

        // Once completed, continue execution of main thread
        request.getBuilder().disableAuth();
        requestBuilder.onAuthCompleted(result);
    }

    /**
     * Maps pool refusals, timeouts and interruptions to SDK exceptions. An ExecutionException is
     * unwrapped to its cause, and any other non-SDK error is wrapped as unhandled.
     */
    private static NorneRaException toNorneRaException(Throwable t)
    {
        NorneRaException e;
        if (t instanceof RejectedExecutionException)
            e = new NorneRaException("Communication ThreadPool rejected request", t);
        else if (t instanceof TimeoutException | t instanceof InterruptedException)
            e = new com.nornera.android.core.communication.exception.TimeoutException("Request reached timeout");
        else if (t instanceof NorneRaException)
            e = (NorneRaException) t;
        else if (t instanceof ExecutionException)
        {
            // An ExecutionException with no cause is wrapped itself.
            Throwable prev = (t.getCause() != null ? t.getCause() : t);
            if (prev instanceof NorneRaException)
                e = (NorneRaException) prev;
            else
                e = new NorneRaUnhandledException(prev);
        }
        else
            e = new NorneRaUnhandledException(t);
        return e;
    }
}
