/*
 * Performs the request with HttpURLConnection. run checks for cancellation, builds the URL and
 * tries the disk cache. On a miss it opens a connection, sends headers then body, and reads status
 * and body. It then either records an error on the response or caches the response and checks its
 * content type. The connection is kept in a field so that shutdown, called from run's finally
 * block, can disconnect it. Any Throwable from the exchange becomes an error response via
 * handleError rather than escaping, and a cancellation seen at any check makes run return null.
 */
package com.nornera.android.core.communication.requests;

import android.util.Log;

import com.nornera.android.core.Environment;
import com.nornera.android.core.communication.cache.CacheManager;
import com.nornera.android.core.communication.requests.params.HttpRequestParams;
import com.nornera.android.core.communication.responses.HttpUrlConnectionResponse;
import com.nornera.android.core.communication.responses.UrlResponse;
import com.nornera.android.core.communication.util.CacheConfig;
import com.nornera.android.core.communication.util.HttpUtils;
import com.nornera.android.core.communication.util.LoadState;
import com.nornera.android.core.communication.util.NetworkAccessTools;
import com.nornera.android.core.exception.ErrorHandlerManager;
import com.nornera.android.core.exception.NorneRaException;
import com.nornera.android.core.log.Logger;
import com.nornera.android.core.util.OperationTimer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpUrlConnectionRequest extends HttpRequest {

    static final String TAG = Logger.makeTag(HttpUrlConnectionRequest.class.getSimpleName());

    private HttpURLConnection connection;

    public HttpUrlConnectionRequest(HttpRequestParams params,
                                    ErrorHandlerManager errorHandlerManager) {
        super(params, errorHandlerManager);
    }

    @Override
    public UrlResponse run() {
        HttpUrlConnectionResponse response = null;
        try {
            // A request canceled before starting is not marked FINISHED and yields null.
            if (isCanceled()) return null;

            mParams.buildUrl();

            if (mParams.isCacheEnabled()) {
                // A cache hit skips the network check and the connection entirely; the response is
                // built from the cached bytes.
                response = getCachedResponse();
            }

            if (response == null) {
                String url = mParams.getUrl();
                // Runs before opening the connection; if it throws, the catch below turns the
                // error into the error response.
                NetworkAccessTools.validateNetworkAvailable(mParams.getContext());
                String method = mParams.getMethod();

                connection = (HttpURLConnection) new URL(url).openConnection();
                // Read and connect timeouts of 15 seconds each; hitting either is mapped to
                // TimeoutException by handleError.
                connection.setReadTimeout(15000);
                connection.setConnectTimeout(15000);
                connection.setInstanceFollowRedirects(true);
                connection.setRequestMethod(method);

                // Headers first
                for (Map.Entry<String, String> entry : mParams.getHeaders().entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }

                connection.setDoInput(true);

                // Perform Write operations after headers
                if (mParams.getBody() != null) {
                    connection.setDoOutput(true);
                    // Request properties must be set before this call, since opening the output
                    // stream connects and later setRequestProperty calls are rejected.
                    connection.getOutputStream().write(mParams.getBody());
                }

                if (Environment.isCommunicationDebug()) print();

                OperationTimer timer = new OperationTimer();

                if (isCanceled()) return null;

                // connect does nothing if writing the body already connected; reading the response
                // below would also connect implicitly.
                connection.connect();

                // cancel request without finishing
                if (isCanceled()) return null;

                response = readResponse(connection);

                if (!isCanceled()) {
                    // Set after reading so that handleError, validateContentType and the debug
                    // output can refer to the requested URL.
                    response.setRequestedUrl(url);

                    if (!response.isSuccessful()) {
                        response.setErrorReceived(handleError(url, response));
                    } else {
                        if (mParams.isResponseCacheable()) {
                            // Only a successful response is cached, and only when the params mark
                            // it cacheable and the server's Cache-Control allows it.
                            cacheResponse(connection, response.getData());
                        }

                        validateContentType(response);
                    }

                    if (Environment.isCommunicationDebug()) {
                        Log.d(TAG, "Request at " + mParams.getUrl() + " finished in " + timer.getDuration() + " milliseconds.");
                        response.print();
                    }
                } else {
                    return null;
                }
            }
        } catch (Throwable e) {
            // mParams.getUrl() is used because the local url may not have been assigned when the
            // failure happened.
            NorneRaException exception = handleError(mParams.getUrl(), e);
            response = new HttpUrlConnectionResponse(exception, mParams.getUrl());

        } finally {
            shutdown();
        }
        // Checked again after the finally so that a cancel arriving during the exchange, even one
        // that caused an error, still yields null.
        if (isCanceled()) return null;

        mState = LoadState.FINISHED;
        return response;
    }

    private HttpUrlConnectionResponse readResponse(HttpURLConnection connection)
            throws IOException {
        HttpUrlConnectionResponse response = new HttpUrlConnectionResponse(null);
        response.setHeaders(this.connection.getHeaderFields());

        String contentType = this.connection.getContentType();
        if (contentType != null) {
            // Keeps only the media type, e.g. "application/json; charset=utf-8" becomes
            // "application/json".
            response.setContentType(contentType.split(";")[0].trim());
        }

        // Http Status Response
        try {
            response.setStatusCode(connection.getResponseCode());
            response.setStatusMessage(connection.getResponseMessage());

        } catch (IOException e) {
            // A missing authentication challenge is treated as a 401 response
            if (!(e.getMessage() != null
                    && e.getMessage().contains("No authentication challenges"))) {
                throw e; // Rethrow any other error
            }

            // The response then carries status 401 instead of the request failing with the
            // exception.
            response.setStatusCode(HttpURLConnection.HTTP_UNAUTHORIZED);
            response.setStatusMessage("Unauthorized");
        }

        // Body
        InputStream is = response.isSuccessful()
                ? connection.getInputStream()
                : connection.getErrorStream();
        // Successful responses read the input stream and others the error stream; a null error
        // stream leaves the data null.
        byte[] body = readStream(is);
        response.setData(body);

        return response;
    }

    private byte[] readStream(InputStream is) throws IOException {
        byte[] byteArray = null;
        if (is != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[4096];

                while (true) {
                    // Cancellation stops reading after the current chunk, leaving partial data
                    // that run then discards by returning null.
                    if (isCanceled()) break;
                    int read = is.read(buffer);
                    if (-1 == read) {
                        break;
                    }
                    bos.write(buffer, 0, read);
                }
                byteArray = bos.toByteArray();
            } finally {
                // The stream is closed even when a read throws; the IOException still propagates
                // to run's catch.
                is.close();
            }
        }
        return byteArray;
    }

    @Override
    public void shutdown() {
        super.shutdown();
        if (connection != null) {
            connection.disconnect();
        }
    }

    private HttpUrlConnectionResponse getCachedResponse() throws IOException {
        CacheConfig config = mParams.getCacheConfig();
        CacheManager cacheManager = CacheManager.getInstance(mParams.getContext());
        if (cacheManager.isCached(config.getKey())) {
            byte[] data = cacheManager.get(config.getKey());

            if (Environment.isCommunicationDebug()) {
                Log.d(TAG, "Request at " + mParams.getUrl() + " finished with cached value");
            }

            return new HttpUrlConnectionResponse(data);
        }
        return null;
    }

    private void cacheResponse(HttpURLConnection connection, byte[] data) {
        String cacheControl = connection.getHeaderField(HttpUtils.CACHE_CONTROL);
        if (cacheControl != null) {
            // The header value is lowercased before the substring checks; either directive
            // anywhere in it prevents storing.
            cacheControl = cacheControl.toLowerCase();
            if (cacheControl.contains(HttpUtils.CACHE_CONTROL_NO_CACHE) ||
                    cacheControl.contains(HttpUtils.CACHE_CONTROL_NO_STORE)) {
                // The server does not allow caching this response
                return;
            }
        }

        if (Environment.isCommunicationDebug()) {
            Log.d(TAG, "Caching response for url " + mParams.getUrl());
        }

        // Stored under the CacheConfig key, the same key getCachedResponse and removeCached look
        // up.
        CacheManager.getInstance(mParams.getContext())
                .put(mParams.getCacheConfig().getKey(), data);
    }
}
