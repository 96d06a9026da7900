package com.nornera.android.core.communication.responses;

import android.util.Log;

import com.nornera.android.core.exception.NorneRaException;
import com.nornera.android.core.log.Logger;
import com.nornera.android.core.util.Validator;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Class to hold all the content about the response from a http request.
 */
public class HttpUrlConnectionResponse extends UrlResponse
{

  private static final String TAG = Logger.makeTag( HttpUrlConnectionResponse.class );

  /**
   * Null until setHeaders is called; neither constructor sets it.
   */
  private Map<String, List<String>> headers;

  public HttpUrlConnectionResponse( NorneRaException errorReceived, String requestedUrl )
  {
    super( errorReceived, requestedUrl );
  }

  public HttpUrlConnectionResponse( byte[] data ) throws IllegalStateException, IOException
  {
    super( data );
  }

  /**
   * Returns the headers present in the response message
   *
   * @return The headers present in the message or null if there is no available content
   */
  public Map<String, List<String>> getHeaders()
  {
    return headers;
  }

  /**
   * Sets the headers for this response.
   *
   * @param headers
   */
  public void setHeaders( final Map<String, List<String>> headers )
  {
    this.headers = headers;
  }

  @Override
  public void print()
  {
    // Headers are logged only when present and non-empty. The base class then logs either the
    // error or the body.
    if ( !Validator.isNullOrEmpty( getHeaders() ) )
    {
      Log.d( TAG, "Response headers: " + getHeaders() );
    }
    super.print();
  }
}
