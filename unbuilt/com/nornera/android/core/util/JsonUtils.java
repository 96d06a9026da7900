/*
 * Static helpers that log JSON, parse UTF-8 bytes into org.json objects, and flatten a JSONObject
 * into a HashMap or a JSONArray into a list of strings.
 */
package com.nornera.android.core.util;

import android.util.Log;

import com.nornera.android.core.log.Logger;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils
{

  private static final String logTag = Logger.makeTag(JsonUtils.class);

  private JsonUtils()
  {
  }

  /**
   * Logs the object at debug level under the given tag, indented by one space. If indenting
   * throws, the compact form is logged as a warning under this class's tag instead.
   */
  public static void print(String tag, JSONObject json)
  {
    try
    {
      Log.d(tag, json.toString(1));
    }
    catch (JSONException e)
    {
      Log.w(logTag, json.toString());
    }
  }

  /**
   * Correctly converts a byte array represent an UTF-8
   * to a JSONObject
   * @param bytes array
   * @return json object
   * @throws JSONException
   */
  public static JSONObject toJsonObject(byte[] bytes) throws JSONException, UnsupportedEncodingException
  {
    String str = new String(bytes, "UTF-8");
    return new JSONObject(str);
  }

  public static JSONArray toJsonArray(byte[] bytes) throws JSONException
  {
    String str = new String(bytes, StandardCharsets.UTF_8);
    return new JSONArray(str);
  }

  /**
   * Copies each top-level key. JSONArray values become Object arrays of their elements, and
   * Collection values become Object arrays in iteration order. Every other value, nested
   * JSONObjects included, is stored as its toString text.
   */
  public static HashMap<String, Object> toHash(JSONObject json) throws JSONException
  {
    HashMap<String, Object> map = new HashMap<String, Object>();

    Iterator<String> it = json.keys();

    while (it.hasNext())
    {
      String key = it.next();
      Object value = json.get(key);

      if (value instanceof JSONArray)
      {
        JSONArray array = (JSONArray) value;

        Object[] objectArray = new Object[array.length()];

        for (int i = 0; i < array.length(); i++)
        {
          objectArray[i] = array.get(i);
        }

        map.put(key, objectArray);
      }
      else if(value instanceof Collection<?>) 
      {
        Collection<?> collection = (Collection<?>) value;
        Object[] objectArray = new Object[collection.size()];
        Iterator<?> iterator = collection.iterator();
        int index = 0;
        while(iterator.hasNext())
        {
          objectArray[index] = iterator.next();
          index++;
        }
        map.put(key, objectArray);
      }
      else
      {
        map.put(key, value.toString());
      }
    }

    return map;
  }
  
  /**
   * A null array yields an empty list, and optString turns each element into text, so a number
   * such as 5 becomes "5".
   */
  public static List<String> toStringList(JSONArray array) throws JSONException
  {
    List<String> list = new ArrayList<String>();
    if(array != null)
    {
      for(int i = 0; i < array.length(); i++)
      {
        list.add(array.optString(i));
      }
    }
    return list;
  }

}
