package com.nornera.android.core.communication.util;

import android.net.Uri;
import android.support.annotation.NonNull;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Map;

import org.json.JSONException;

/**
 * Builder to help generate the correct Uri resource to identify the resource.
 */
public class URIBuilder
{
  private final Uri.Builder builder;

  public URIBuilder()
  {
    this.builder = new Uri.Builder();
  }

  public URIBuilder( String uri )
  {
    this.builder = Uri.parse( uri ).buildUpon();
  }

  public URIBuilder appendQueryParameter( String parameter, String value )
  {
    builder.appendQueryParameter( parameter, value );
    return this;
  }

  /**
   * Appends a query parameter to the builder. The value used is converted to String using the toString() implementation.
   *
   * @param parameter
   * @param value
   * @return The builder used, allowing for method chaining.
   */
  public URIBuilder appendQueryParameter( String parameter, Object value )
  {
    // value must be non-null, since toString is called on it.
    return this.appendQueryParameter( parameter, value.toString() );
  }

  public Uri build()
  {
    return builder.build();
  }

  @Override
  public String toString()
  {
    return builder.build()
        .toString();
  }

  /**
   * Receives an @params with a set of parameters and appends them as the query of the given
   * url.<br>
   * E.g.: An URL ending in <b>/create/folder</b> with the following params will be
   * dealt in the following way:
   * <ul>
   * <li><b>param_1:</b> gshskdsoehefdkshdfhsf</li>
   * <li><b>param_2:</b> [3,1,3,1,3,2,2,1,4,4]</li>
   * <li><b>param_3:</b> [3]</li>
   * </ul>
   * will generate:<br>
   * <b>/create/folder?param_1=gshskdsoehefdkshdfhsf&param_2=3,1,3,1,3,2,2,1,4,4&param_3=3</b>
   * <p/>
   * Null items inside arrays and collections will be ignored; empty arrays and collections are
   * not appended as query parameters.
   *
   * @param url    The url to append any parameters
   * @param params A map with all the parameters that will be appended.
   * @return
   */
  public static String appendQueryToUrl( @NonNull String url, @NonNull Map<String, Object> params )
      throws JSONException, UnsupportedEncodingException
  {
    // Builds the string by hand. A url that already contains '?' gets its first new parameter
    // joined with '&'.
    StringBuilder builder = new StringBuilder( url );
    for ( Map.Entry<String, Object> entry : params.entrySet() )
    {
      String key = entry.getKey();
      Object value = entry.getValue();
      // Every value must be non-null, since getClass is called on it.
      if ( value.getClass()
          .isArray() )
      {
        // Only object arrays work here. A primitive array such as int[] passes isArray but fails
        // this cast with ClassCastException.
        Object[] arrayObjects = ( Object[] ) value;
        //Ignore the query parameter, since it's empty
        if ( arrayObjects.length > 0 )
        {
          appendArrayParams( builder, arrayObjects, key );
        }
      }
      else if ( value instanceof Collection )
      {
        Collection collection = ( Collection ) value;
        //Ignore the query parameter, since it's empty
        if ( collection.size() > 0 )
        {
          appendCollectionParams( builder, collection, key );
        }
      }
      else
      {
        //Append the query char
        if ( !builder.toString()
            .contains( "?" ) )
        {
          builder.append( "?" );
        }
        else
        {
          builder.append( "&" );
        }

        //Append the param
        builder.append( String.format( "%s=%s", urlEscape( key ), urlEscape( value.toString() ) ) );
      }
    }
    return builder.toString();
  }

  /**
   * Append operation for an array.
   */
  static void appendArrayParams( StringBuilder builder, Object[] values, String key )
      throws UnsupportedEncodingException, JSONException
  {
    //Append the query char
    if ( !builder.toString()
        .contains( "?" ) )
    {
      builder.append( "?" );
    }
    else
    {
      builder.append( "&" );
    }

    //Append the key followed by '='
    builder.append( urlEscape( key ) )
        .append( "=" );

    //Append the values
    // Values are joined with commas. Each value is escaped on its own, so a comma inside a value
    // becomes %2C and stays distinct from the separator.
    boolean first = true;
    for ( Object value : values )
    {
      if ( value != null )
      {
        //Append the separating comma before every value but the first
        if ( !first )
        {
          builder.append( ',' );
        }
        builder.append( urlEscape( value.toString() ) );
        first = false;
      }
    }
  }

  /**
   * Append operation for a collection.
   */
  private static void appendCollectionParams( StringBuilder builder, Collection<?> collection,
                                              String key )
      throws UnsupportedEncodingException, JSONException
  {
    //Append the query char
    if ( !builder.toString()
        .contains( "?" ) )
    {
      builder.append( "?" );
    }
    else
    {
      builder.append( "&" );
    }

    //Append the key followed by '='
    builder.append( urlEscape( key ) )
        .append( "=" );

    //Append the values
    boolean first = true;
    for ( Object value : collection )
    {
      if ( value != null )
      {
        //Append the separating comma before every value but the first
        if ( !first )
        {
          builder.append( ',' );
        }
        builder.append( urlEscape( value.toString() ) );
        first = false;
      }
    }
  }

  /**
   * Escape the string using UTF-8 encoding.
   *
   * @param str
   */
  public static String urlEscape( String str ) throws UnsupportedEncodingException
  {
    // Form encoding: a space becomes "+" and ',' becomes "%2C". UTF-8 is always supported, so the
    // declared exception is not expected in practice.
    return URLEncoder.encode( str, "UTF-8" );
  }
}
