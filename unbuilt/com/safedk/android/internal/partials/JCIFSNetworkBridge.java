/*
 * Wraps URLConnection and HttpURLConnection calls so that response bodies and request streams for
 * the "jcifs" library also pass through CreativeInfoManager.a, whose returned stream may replace
 * the connection's own. urlConnectionGetInputStream hands back that result and, for HTTP
 * connections whose result is an f, records the pair in the shared NetworkBridge.a map.
 * httpUrlConnectionDisconnect later removes that entry and calls a() on the stream before
 * disconnecting, so the input-stream call must come before the disconnect for the pair to be
 * found.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.f;
import com.safedk.android.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public class JCIFSNetworkBridge {

    /**
     * Label given as the first argument to every CreativeInfoManager.a call in this class.
     */
    private static final String LIBRARY_NAME = "jcifs";

    public static InputStream urlConnectionGetInputStream(URLConnection urlConnection) throws IOException {
        Logger.d("JCIFSNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/JCIFSNetworkBridge;->urlConnectionGetInputStream(Ljava/net/URLConnection;)Ljava/io/InputStream;");

        String url = urlConnection.getURL().toString();
        Logger.d("SafeDKNetwork", "urlConnectionGetInputStream : " + url);

        // Headers are read before the body stream is opened.
        Map<String, List<String>> headers = urlConnection.getHeaderFields();

        InputStream inputStream;
        try {
            // Any failure here is logged and rethrown, as the unwrapped call would throw it.
            inputStream = urlConnection.getInputStream();
        } catch (Throwable e) {
            Logger.d("SafeDKNetwork", "Exception in urlConnectionGetInputStream : " + e.getMessage());
            throw e;
        }

        // The caller receives whatever stream comes back here, not necessarily the stream the
        // connection opened.
        InputStream ret = CreativeInfoManager.a(LIBRARY_NAME, url, inputStream, headers);

        // only if instance of HttpURLConnection and the returned stream is a tracked f stream
        if (urlConnection instanceof HttpURLConnection &&
                ret instanceof f) {
            Logger.d("SafeDKNetwork", "following HttpURLConnection:" + urlConnection + " and stream: " + ret);
            f realInputStream = (f) ret;
            HttpURLConnection httpURLConnection = (HttpURLConnection) urlConnection;
            // The entry stays in the shared map until httpUrlConnectionDisconnect removes it for
            // the same connection.
            NetworkBridge.a.put(httpURLConnection, realInputStream);
            realInputStream.a(httpURLConnection);

        }
        return ret;
    }

    public static OutputStream urlConnectionGetOutputStream(URLConnection urlConnection) throws IOException {
        Logger.d("JCIFSNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/JCIFSNetworkBridge;->urlConnectionGetOutputStream(Ljava/net/URLConnection;)Ljava/io/OutputStream;");
        // The stream is opened before the URL is read, so an IOException from opening leaves
        // nothing logged for this URL.
        OutputStream outputStream = urlConnection.getOutputStream();

        String urlString = urlConnection.getURL().toString();
        Logger.d("SafeDKNetwork", "urlConnectionGetOutputStream url=" + urlString);
        return CreativeInfoManager.a(LIBRARY_NAME, urlString, outputStream);
    }

    public static int httpUrlConnectionGetResponseCode(HttpURLConnection httpUrlConnection) throws IOException {
        Logger.d("JCIFSNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/JCIFSNetworkBridge;->httpUrlConnectionGetResponseCode(Ljava/net/HttpURLConnection;)I");
        int responseCode = httpUrlConnection.getResponseCode();
        // Only 2xx codes, such as 200 or 204, lead to body handling; a 404 or 301 returns the code
        // without opening the body.
        if (responseCode >= 200 && responseCode < 300) {
            String urlString = httpUrlConnection.getURL().toString();
            Logger.d("SafeDKNetwork", "httpUrlConnectionGetResponseCode url=" + urlString);
            InputStream inputStream = httpUrlConnection.getInputStream();
            // The stream returned here is discarded, so later reads by the caller still use the
            // connection's own stream.
            CreativeInfoManager.a(LIBRARY_NAME, urlString, inputStream, httpUrlConnection.getHeaderFields());
        }
        return responseCode;
    }

    public static void httpUrlConnectionDisconnect(HttpURLConnection httpUrlConnection) {
        Logger.d("JCIFSNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/JCIFSNetworkBridge;->httpUrlConnectionDisconnect(Ljava/net/HttpURLConnection;)V");
        try {
            Logger.d("SafeDKNetwork", "httpUrlConnectionDisconnect");

            f httpInputStream = NetworkBridge.a.remove(httpUrlConnection);

            // notify the tracked stream of this connection, if any
            if (httpInputStream != null) {
                    httpInputStream.a();
            }

        } catch (Throwable e) {
            // tracking failures must not prevent the disconnect
        }
        // Placed after the try block, so the connection is closed even when the map removal or the
        // notification throws.
        httpUrlConnection.disconnect();
    }
}
