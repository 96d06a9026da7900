/*
 * Robolectric tests for reading a URL's query into a name-to-value map and for writing a map back
 * into a URL. Single values come back as strings, and repeated names, a "[]" suffix or commas give
 * lists. Writing escapes values, joins lists with commas and skips null items and empty lists;
 * URIBuilder is checked separately, since it escapes spaces differently.
 */
package com.nornera.android.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.nornera.android.core.communication.util.URIBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** Reading a URL's query into parameters, and writing parameters into a URL. */
@RunWith(RobolectricTestRunner.class)
public class UrlUtilsTest {

    @Test
    public void queryParametersAreDecodedAndRepeatedOrListedNamesGiveLists() throws Exception {
        // Repeated "a" gives a list; "b[]" drops the suffix and stays a list with one item; in "c"
        // both %20 and "+" become spaces; the comma in "d" splits it.
        Map<String, Object> params = UrlUtils.extractParamsFromUrl("http://host/p?a=1&a=2&b[]=3&c=x%20y+z&d=1,%32");
        assertEquals(Arrays.asList("1", "2"), params.get("a"));
        assertEquals(Collections.singletonList("3"), params.get("b"));
        assertEquals("x y z", params.get("c"));
        assertEquals(Arrays.asList("1", "2"), params.get("d"));
        Map<String, Object> query = UrlUtils.extractParamsFromQuery("k=a%26b%3Dc&s=x%20y%2Bz");
        // Escaped "&" and "=" are decoded without splitting the pair.
        assertEquals("a&b=c", query.get("k"));
        // In this query form an escaped "+" stays a plus while %20 becomes a space.
        assertEquals("x y+z", query.get("s"));
    }

    @Test
    public void valuelessParametersReadAsEmpty() throws Exception {
        Map<String, Object> params = UrlUtils.extractParamsFromUrl("http://host/p?flag&empty=&a=1");
        // A name with no "=" and one with nothing after it both read as "".
        assertEquals("", params.get("flag"));
        assertEquals("", params.get("empty"));
        assertEquals("1", params.get("a"));
    }

    @Test
    public void aParameterWithTwoEqualsSignsIsRefused() {
        assertThrows(IllegalArgumentException.class, () -> UrlUtils.extractParamsFromUrl("http://host/p?a=b=c"));
    }

    @Test
    public void parametersAreAppendedEscapedWithListsJoinedAndNullItemsIgnored() throws Exception {
        // A LinkedHashMap keeps insertion order, so the expected URL is deterministic.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("name", "a b&c");
        params.put("ids", new Object[]{3, null, 1, null});
        params.put("tags", Arrays.asList(null, "x,y", null));
        params.put("none", Collections.emptyList());
        // A space becomes "+" and "&" becomes %26; null items are dropped and lists are joined by
        // unescaped commas; a comma inside an item becomes %2C so it cannot pass for a separator;
        // the empty list is left out entirely.
        assertEquals("http://host/create?name=a+b%26c&ids=3,1&tags=x%2Cy",
                UrlUtils.appendParamsToUrl("http://host/create", params));
        // A URL that already has a query gets "&" instead of "?".
        assertEquals("http://host/p?q=1&n=2", UrlUtils.appendParamsToUrl("http://host/p?q=1", Map.of("n", 2)));
        // A null map returns the URL unchanged.
        assertEquals("http://host/p", UrlUtils.appendParamsToUrl("http://host/p", null));
    }

    @Test
    public void builtUriCarriesItsParameters() {
        // The cast picks the Object overload for the number.
        String uri = new URIBuilder("http://host/p").appendQueryParameter("n", (Object) 5)
                .appendQueryParameter("s", "x y").toString();
        // Unlike appendParamsToUrl, the builder escapes a space as %20.
        assertEquals("http://host/p?n=5&s=x%20y", uri);
        // Parsing the built string gives back the decoded value.
        assertEquals("x y", new URIBuilder(uri).build().getQueryParameter("s"));
    }
}
