/*
 * Describes an HTTP request as an integer verb code plus a URL that can be filled with
 * String.format and reparsed through the Android Uri builder; HttpRequestParams reads getMethod
 * and getUrl.
 */
package com.nornera.android.core.communication.util;

public final class RestfulMethod
{
  public static final int GET = 0;

  public static final int POST = 1;

  public static final int PUT = 2;

  public static final int DELETE = 3;

  private final int method;

  private URIBuilder uriBuilder;

  private String url;

  public RestfulMethod( int method, String url )
  {
    this.method = method;
    this.url = url;
  }

  /**
   * Copies only the verb and URL, so the copy builds its own URI builder.
   */
  public RestfulMethod( RestfulMethod restfulMethod )
  {
    this.method = restfulMethod.method;
    this.url = restfulMethod.url;
  }

  public static RestfulMethod get( String url )
  {
    return new RestfulMethod( GET, url );
  }

  public static RestfulMethod post( String url )
  {
    return new RestfulMethod( POST, url );
  }

  public static RestfulMethod put( String url )
  {
    return new RestfulMethod( PUT, url );
  }

  public static RestfulMethod delete( String url )
  {
    return new RestfulMethod( DELETE, url );
  }

  public String getMethod()
  {
    // Any code other than POST, PUT or DELETE, even 7, yields GET.
    String result = HttpUtils.GET;

    //noinspection SwitchStatementWithoutDefaultBranch
    switch ( this.method )
    {
      case POST:
        result = HttpUtils.POST;
        break;
      case PUT:
        result = HttpUtils.PUT;
        break;
      case DELETE:
        result = HttpUtils.DELETE;
        break;
    }

    return result;
  }

  public String getUrl()
  {
    return url;
  }

  public void setUrl( String url )
  {
    this.url = url;
  }

  public RestfulMethod formatUrl( Object... args )
  {
    // Replaces the URL, so "/user/%s" with 42 becomes "/user/42".
    this.url = String.format( url, args );
    return this;
  }

  public RestfulMethod createQuery()
  {
    url = getUriBuilder().toString();
    return this;
  }

  /**
   * Built once from the URL at first call, so later setUrl or formatUrl changes never reach
   * createQuery.
   */
  private URIBuilder getUriBuilder()
  {
    if ( uriBuilder == null )
    {
      this.uriBuilder = new URIBuilder( url );
    }
    return this.uriBuilder;
  }
}
