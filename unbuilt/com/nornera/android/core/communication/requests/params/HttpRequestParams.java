package com.nornera.android.core.communication.requests.params;

import android.content.Context;

import com.nornera.android.core.communication.util.CacheConfig;
import com.nornera.android.core.communication.util.HttpUtils;
import com.nornera.android.core.communication.util.RestfulMethod;
import com.nornera.android.core.communication.util.URIBuilder;
import com.nornera.android.core.log.Logger;
import com.nornera.android.core.util.Validator;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to hold all the params from a http request.
 */
public class HttpRequestParams
{
  static final String TAG = Logger.makeTag( HttpRequestParams.class );

  private byte[] body;

  private boolean bodyReadable;

  private Context context;

  private String url;

  private String method;

  private String builtUrl;

  private HashMap<String, String> headers;

  private HashMap<String, Object> urlParams;

  private CacheConfig cacheConfig;

  /**
   * Context must be non-null. Starts with an empty header map and a disabled cache config. The URL
   * and verb are read from restfulMethod once, so later changes to that object are not seen here.
   */
  public HttpRequestParams( Context context, RestfulMethod restfulMethod )
  {
    Validator.notNull( context, "Context" );
    this.context = context;
    headers = new HashMap<>();
    cacheConfig = CacheConfig.getDisabledConfig();
    setUrl( restfulMethod.getUrl() );
    method = restfulMethod.getMethod();
  }

  /**
   * Constructor model that will set the requisition method as GET by default. This will set
   * cacheConfig as disabled. If cacheConfig is required use @link HttpRequestParams(Context,
   * RestfulMethod) constructor
   *
   * @param context
   * @param url
   */
  public HttpRequestParams( Context context, String url )
  {
    this( context, new RestfulMethod( RestfulMethod.GET, url ) );
  }

  /**
   * Gets the body of the request.
   *
   * @return the body of the request
   */
  public byte[] getBody()
  {
    return body;
  }

  /**
   * Sets the body of this request as the contents of the given JSON object.
   *
   * @param body
   * @throws UnsupportedEncodingException
   */
  public HttpRequestParams setBody( JSONObject body ) throws UnsupportedEncodingException
  {
    // A null JSON object clears the body but still marks it readable.
    this.body = body != null ? body.toString().getBytes( HttpUtils.UTF_8 ) : null;
    bodyReadable = true;
    return this;
  }

  /**
   * Sets the body of this request as the contents of the given body string.
   *
   * @param body
   * @throws UnsupportedEncodingException
   */
  public HttpRequestParams setBody( String body ) throws UnsupportedEncodingException
  {
    // A null string clears the body but still marks it readable. Encoded as UTF-8, which
    // getBodyAsString uses to decode.
    this.body = body != null ? body.getBytes( HttpUtils.UTF_8 ) : null;
    bodyReadable = true;
    return this;
  }

  /**
   * Sets the body as the given byte array, unchanged. The body is marked as not readable.
   *
   * @param body
   */
  public HttpRequestParams setBody( byte[] body )
  {
    this.body = body;
    // Raw bytes are flagged as not readable, so callers that check isBodyReadable do not decode
    // them as UTF-8 text.
    bodyReadable = false;
    return this;
  }

  /**
   * Gets the URL, with parameters (if they were built).
   *
   * @return The URL, with parameters.
   */
  public String getUrl()
  {
    // builtUrl wins once buildUrl has produced it. Before that, the bare url without query
    // parameters is returned.
    return builtUrl != null ? builtUrl : url;
  }

  /**
   * Gets the requisition method.
   *
   * @return
   */
  public String getMethod()
  {
    return method;
  }

  /**
   * Gets the parameters included in the URL.
   *
   * @return
   */
  public HashMap<String, Object> getUrlParams()
  {
    return urlParams;
  }

  /**
   * Set the parameters included in the URL.
   *
   * @param urlParams
   */
  public HttpRequestParams setUrlParams( HashMap<String, Object> urlParams )
  {
    this.urlParams = urlParams;
    return this;
  }

  /**
   * Builds the url with the query parameters that were set. The builtUrl and request url will be
   * the same if there is no parameters. It's important to call this method before getUrl()
   */
  public void buildUrl() throws UnsupportedEncodingException, JSONException
  {
    // With no URL params, builtUrl keeps whatever it held before, so getUrl may still return an
    // earlier built value or fall back to url.
    if ( urlParams != null )
    {
      // The query is always appended to the bare url, not to builtUrl, so calling this again
      // replaces the query instead of doubling it. Params added after the last call do not show in
      // getUrl until this runs again.
      this.builtUrl = URIBuilder.appendQueryToUrl( url, urlParams );
    }
  }

  /**
   * Gets the headers.
   *
   * @return
   */
  public HashMap<String, String> getHeaders()
  {
    return headers;
  }

  /**
   * Sets the headers.
   *
   * @return
   */
  public HttpRequestParams setHeaders( HashMap<String, String> headers )
  {
    this.headers = headers;
    return this;
  }

  /**
   * Add headers to the request.
   *
   * @param field
   * @param value
   * @return
   */
  public HttpRequestParams addHeader( String field, String value )
  {
    // headers can be null after setHeaders(null), so the map is recreated here.
    if ( headers == null )
    {
      headers = new HashMap<>();
    }
    headers.put( field, value );
    return this;
  }

  /**
   * Gets the context from the requester.
   *
   * @return The context.
   */
  public Context getContext()
  {
    return context;
  }

  /**
   * Sets the context attached to this requisition.
   *
   * @param context
   */
  public HttpRequestParams setContext( Context context )
  {
    this.context = context;
    return this;
  }

  /**
   * Adds an URL parameter.
   *
   * @param key
   * @param value
   */
  public HttpRequestParams addUrlParam( String key, String value )
  {
    // urlParams starts null and is created on the first add.
    if ( urlParams == null )
    {
      urlParams = new HashMap<>();
    }
    urlParams.put( key, value );
    return this;
  }

  /**
   * Gets the cacheConfig configuration.
   *
   * @return
   */
  public CacheConfig getCacheConfig()
  {
    return cacheConfig;
  }

  public boolean isCacheEnabled()
  {
    // Only DEFAULT reads from the cache. A null config counts as disabled.
    return cacheConfig != null && cacheConfig.getType() == CacheConfig.Type.DEFAULT;
  }

  public boolean isResponseCacheable()
  {
    // Both DEFAULT and FORCE_UPDATE allow the response to be stored. Only DISABLED or a null
    // config prevent it.
    return cacheConfig != null && cacheConfig.getType() != CacheConfig.Type.DISABLED;
  }

  /**
   * Sets the cacheConfig configuration.
   *
   * @param config
   */
  public void setCacheConfig( CacheConfig config )
  {
    cacheConfig = config;
  }

  /**
   * @return true if the content of the body is readable (String, JSONObject)
   */
  public boolean isBodyReadable()
  {
    return bodyReadable;
  }

  /**
   * Retrieves the content of the body as a String. A previous validation should be done using
   * isBodyReadable.
   *
   * @return
   * @throws UnsupportedEncodingException
   */
  public String getBodyAsString() throws UnsupportedEncodingException
  {
    // A body cleared with null reads as null.
    return body != null ? new String( body, HttpUtils.UTF_8 ) : null;
  }

  /**
   * Sets the request url
   *
   * @param url
   */
  public void setUrl( String url )
  {
    this.url = url;
    // A url built from the old address no longer applies; buildUrl makes it again.
    this.builtUrl = null;
  }
}
