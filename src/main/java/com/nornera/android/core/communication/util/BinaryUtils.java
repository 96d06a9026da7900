package com.nornera.android.core.communication.util;

import java.util.Locale;

/**
 * Useful tools to deal with binary data.
 */
public class BinaryUtils
{

  /**
   * Converts the byte array with binary content to a hexadecimal string representation.
   *
   * @param data
   * @return The string in hexadecimal format
   */
  public static String toHex( byte[] data )
  {
    // Every byte yields exactly two hex digits, so the length is data.length * 2.
    StringBuilder hexList = new StringBuilder( data.length * 2 );
    for ( byte b : data )
    {
      // toHexString works on the int widened from the byte. 0x05 gives "5", padded below to "05".
      // (byte) 0xAB gives "ffffffab", cut below to "ab".
      String h = Integer.toHexString( b );
      if ( h.length() == 1 )
      {
        hexList.append( "0" );
      }
      else if ( h.length() == 8 )
      {
        // Negative bytes are sign-extended; keep only the last two digits
        h = h.substring( 6 );
      }
      hexList.append( h );

    }
    return hexList.toString().toLowerCase( Locale.getDefault() );
  }

  /**
   * Converts an hex string to a byte array.
   *
   * @param hexaData
   * @return The converted data in byte array format
   */
  public static byte[] fromHex( String hexaData )
  {
    // Expects an even-length string. For example, "0a1b" gives 2 bytes. With an odd length, the
    // final substring(i, i + 2) runs past the end and throws.
    byte[] bytes = new byte[( hexaData.length() + 1 ) / 2];
    for ( int i = 0, j = 0; i < hexaData.length(); i += 2, j++ )
    {
      // Two hex digits parse to 0..255. The cast wraps 128..255 to negative bytes, so "ff" becomes
      // -1.
      bytes[j] = ( byte ) Integer.parseInt( hexaData.substring( i, i + 2 ), 16 );
    }
    return bytes;
  }
}
