package com.nornera.android.core.communication.util;

import android.content.Context;
import android.util.Base64;

import java.util.HashMap;

/**
 * Common utility methods and attributes for HTTP communications.
 */
public final class HttpUtils
{

  private HttpUtils()
  {
  }

  public static final String HTTP_SCHEME = "http";

  public static final String HTTPS_SCHEME = "https";

  public static final String URL_HEADER_FIELD = "Location";

  public static final String SET_COOKIE_HEADER_FIELD = "Set-Cookie";

  public static final String COOKIE_HEADER_FIELD = "Cookie";

  public static final String ACCEPT = "Accept";

  public static final String USER_AGENT = "User-Agent";

  public static final String CONTENT_TYPE = "Content-Type";

  public static final String CACHE_CONTROL = "Cache-Control";

  public static final String GET = "GET";

  public static final String POST = "POST";

  public static final String DELETE = "DELETE";

  public static final String PUT = "PUT";

  public static final String UTF_8 = "UTF-8";

  public static final String CONTENT_TYPE_ALL = "*/*";

  public static final String CONTENT_TYPE_TEXT_HTML = "text/html";

  public static final String CONTENT_TYPE_JSON = "application/json";

  public static final String CONTENT_TYPE_TEXT = "text/plain";

  public static final String CACHE_CONTROL_NO_STORE = "no-store";

  public static final String CACHE_CONTROL_NO_CACHE = "no-cache";

  /**
   * Gets headers for Requests that will receive JSON data from the server.
   *
   * @return A set of headers to be used with a URLConnectionRequest.
   */
  public static HashMap<String, String> getHeaderGroupForJson()
  {
    // A new map on each call, so callers can add headers without affecting other requests.
    HashMap<String, String> headers = new HashMap<>();
    headers.put( ACCEPT, CONTENT_TYPE_JSON );
    return headers;
  }

  /**
   * Get headers for getting any kind of content, that makes accept any kind of content.
   *
   * @return A set of headers to be used with a URLConnectionRequest.
   */
  public static HashMap<String, String> getHeaderGroupForAnything()
  {
    HashMap<String, String> headers = new HashMap<>();
    headers.put( ACCEPT, CONTENT_TYPE_ALL );
    return headers;
  }

  /**
   * Get headers for getting html web pages. Makes accept text/html content.
   *
   * @param context
   * @return A set of headers to be used with a URLConnectionRequest.
   */
  public static HashMap<String, String> getHeaderGroupForHtml( Context context )
  {
    HashMap<String, String> headers = new HashMap<>();
    headers.put( ACCEPT, CONTENT_TYPE_TEXT_HTML );
    // The first call may block while WebViewHelper computes the User-Agent; later calls reuse the
    // cached value.
    headers.put( USER_AGENT, WebViewHelper.getDefaultUserAgentString( context ) );
    return headers;
  }

  /**
   * Get headers for getting images. Accepts any kind of content, since a correct MimeType can't
   * always be obtained from the given URI.
   *
   * @return A set of headers to be used with a URLConnectionRequest.
   */
  public static HashMap<String, String> getHeaderGroupForImage()
  {
    HashMap<String, String> headers = new HashMap<>();
    headers.put( ACCEPT, CONTENT_TYPE_ALL );
    return headers;
  }

  /**
   * Gets all headers to be used with OAuth client credentials grants.
   *
   * @param clientId
   * @param clientSecret
   * @return A set of headers to be used with a URLConnectionRequest.
   */
  public static HashMap<String, String> getHeaderGroupForOauth( String clientId,
                                                                String clientSecret )
  {
    HashMap<String, String> headers = new HashMap<>();
    // NO_WRAP keeps the encoded "clientId:clientSecret" on one line, since a header value cannot
    // hold line breaks.
    String credentials = Base64
        .encodeToString( ( clientId + ":" + clientSecret ).getBytes(), Base64.NO_WRAP );
    headers.put( "Authorization", "Basic " + credentials );
    // Form-urlencoded, matching the body returned by getOauthBody.
    headers.put( CONTENT_TYPE, "application/x-www-form-urlencoded;charset=UTF-8" );
    return headers;
  }

  /**
   * Gets the body to be used with OAuth client credentials grants.
   *
   * @return The body
   */
  public static String getOauthBody()
  {
    return "grant_type=client_credentials";
  }

  /**
   * Validates the content type of the response with the expected one.<br />
   * It's useful to validate if everything went fine and the response has content compatible with
   * what the Developer was expecting. E.g.: If you are expecting JSON/text and get a urlResponse that is
   * text/html then it's an error page.
   *
   * @param contentTypeExpected
   * @param contentTypeReceived
   * @return If the content types are compatible or not.
   */
  public static boolean isAcceptableContentType( String contentTypeExpected,
                                                 String contentTypeReceived )
  {
    boolean result = true;
    if ( contentTypeExpected != null && !contentTypeExpected.equals( CONTENT_TYPE_ALL ) )
    {
      if ( contentTypeReceived == null )
      {
        // A specific expected type with no received type is rejected.
        result = false;
      }
      else
      { // E.g.: text/html
        // Both parts are compared with String.matches, so the expected type and subtype act as
        // regular expressions that must match the whole received part. For example, "text/.*"
        // accepts "text/plain", while "application/json" rejects "text/html". Parameters such as
        // "; charset=UTF-8" are left out of the received type, and one with no subtype is rejected.
        String[] tmpContentTypeExpected = contentTypeExpected.split( "/" );
        String[] tmpContentTypeReceived = contentTypeReceived.split( ";" )[0].trim().split( "/" );

        // [0] = Type
        // [1] = Subtype
        result = tmpContentTypeReceived.length == 2
            && tmpContentTypeReceived[0].matches( tmpContentTypeExpected[0] )
            && tmpContentTypeReceived[1].matches( tmpContentTypeExpected[1] );
      }
    }
    return result;
  }

}
