/*
 * Parses URL query strings into a map from each parameter name to a decoded String or List of
 * Strings, and appends a parameter map to a URL through URIBuilder. parseParams splits the
 * still-encoded query on "&" and "=" into NameValuePair entries. extractParamsFromURI then decodes
 * each name and value as UTF-8 and merges repeated, "[]"-suffixed and comma-separated values into
 * lists.
 */
package com.nornera.android.core.util;

import android.support.annotation.Nullable;

import com.nornera.android.core.communication.util.URIBuilder;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONException;

public final class UrlUtils {

    /**
     * Holds one raw query parameter; equals and hashCode compare both name and value and treat two
     * null fields as equal.
     */
    public static class NameValuePair implements Serializable {

        private String name = null;
        private String value = null;
        public NameValuePair(String name, String value) {
            this.name = name;
            this.value = value;
        }
        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
        public String getValue() {
            return value;
        }
        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return "name=" + name + ", value=" + value;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof NameValuePair)) return false;

            NameValuePair that = (NameValuePair) o;

            if (name != null ? !name.equals(that.name) : that.name != null) return false;
            if (value != null ? !value.equals(that.value) : that.value != null) return false;

            return true;
        }

        @Override
        public int hashCode() {
            int result = name != null ? name.hashCode() : 0;
            result = 31 * result + (value != null ? value.hashCode() : 0);
            return result;
        }
    }

    private UrlUtils() {
    }

    // Public API

    public static HashMap<String, Object> extractParamsFromUrl(String url) throws URISyntaxException {
        // Throws URISyntaxException when url is not a valid URI, for example when it contains an
        // unescaped space.
        URI uri = new URI(url);
        return extractParamsFromURI(uri);
    }

    /**
     * The "localhost?" prefix gives the URI a path, so the text after "?" is read as its query.
     */
    public static HashMap<String, Object> extractParamsFromQuery(String query){
        // The query stays encoded; each component is decoded once below. It must form a valid URI,
        // or URI.create throws.
        return extractParamsFromURI(URI.create("localhost?" + query));
    }

    public static HashMap<String, Object> extractParamsFromURI(URI uri) {

        HashMap<String, Object> result = new HashMap<>();
        List<NameValuePair> params = parseParams(uri);

        for (NameValuePair pair : params) {
            String nameString = pair.getName();
            final String charset = "UTF-8";
            String name = decodeUrlComponent(nameString, charset);
            // A parameter without a value ("a" or "a=") reads as an empty string.
            String valueStr = pair.getValue() == null ? "" : pair.getValue();

            // The comma split runs on the still-encoded value, so an encoded comma (%2C) does not
            // split, and trailing empty parts are dropped. The list replaces any earlier value for
            // the name and keeps a "[]" suffix in the key, so "ids=1,2," gives ids -> ["1", "2"].
            if(valueStr.contains(",")){
                List<String> list = new ArrayList<>();
                for (String part:valueStr.split(",")) {
                    list.add(decodeUrlComponent(part,charset));
                }
                result.put(name,list);
                continue;
            }

            boolean isArray = false;
            if (name.endsWith("[]")) {
                isArray = true;
                name = name.substring(0, name.length() - "[]".length());
            }

            // A repeated name turns its first String into a list, so "a=1&a=2" gives a -> ["1",
            // "2"], while "a[]=1" alone gives a -> ["1"].
            Object obj = result.get(name);
            if (obj != null) {
                if (obj instanceof List) {
                    List<String> list = (List<String>) obj;
                    list.add(decodeUrlComponent(valueStr,charset));
                } else {
                    List<String> list = new ArrayList<>();
                    list.add((String) obj);
                    list.add(decodeUrlComponent(valueStr,charset));
                    result.put(name, list);
                }
            } else if (isArray) {
                List<String> list = new ArrayList<>();
                list.add(decodeUrlComponent(valueStr,charset));
                result.put(name, list);
            } else {
                result.put(name, decodeUrlComponent(valueStr,charset));
            }
        }

        return result;
    }

    public static String appendParamsToUrl(String urlStr, @Nullable Map<String, Object> params) throws UnsupportedEncodingException, JSONException {

        // URIBuilder.appendQueryToUrl is never given a null map.
        if (params == null){
            params = new HashMap<>();
        }

        return URIBuilder.appendQueryToUrl(urlStr, params);
    }

    /**
     * URLDecoder turns "+" into a space and throws IllegalArgumentException on a malformed escape
     * such as "%zz". The UnsupportedEncodingException wrap applies only to an unknown charset
     * name.
     */
    private static String decodeUrlComponent(String component, String charset) {
        try {
            return URLDecoder.decode(component, charset == null ? "UTF-8" : charset);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static List<NameValuePair> parseParams(URI uri) {
        // An absent or empty query yields the shared immutable empty list.
        List<NameValuePair> parameters = Collections.emptyList();
        // The raw query keeps its escapes, so an encoded "&" or "=" inside a value does not break
        // the split.
        String query = uri.getRawQuery();
        if (query != null && query.length() > 0) {
            parameters = new ArrayList<NameValuePair>();
            Scanner scanner = new Scanner(query);
            readParams(parameters, scanner);
        }
        return parameters;
    }

    // read the parameters one by one
    private static void readParams(List<NameValuePair> parameters, Scanner scanner) {
        scanner.useDelimiter("&");
        while (scanner.hasNext()) {
            // String.split drops trailing empty parts: "a=" and "a" both give a null value, "=b"
            // gives an empty name, and "a=b=c" or a lone "=" throws.
            String[] nameValue = scanner.next().split("=");
            if (nameValue.length == 0 || nameValue.length > 2) {
                throw new IllegalArgumentException("bad parameter");
            }
            String name = nameValue[0];
            String value = nameValue.length == 2 ? nameValue[1] : null;
            parameters.add(new NameValuePair(name, value));
        }
    }

}
