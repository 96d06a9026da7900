/*
 * Plain JUnit tests of converting request values that may arrive as numbers, text, collections or
 * null into typed values. Each test pairs successful conversions with the failures and defaults
 * around them.
 */
package com.nornera.android.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/** Converting loosely typed request parameters. */
public class UrlParamUtilsTest {
    /**
     * The shorter and the longer date format both apply to the same date prefix.
     */
    private static final String[] FORMATS = {"yyyy-MM-dd", "yyyy-MM-dd HH:mm"};

    @Test
    public void numbersAndTextConvert() {
        // A floating-point number truncates: 3.9 gives 3.
        assertEquals(Integer.valueOf(3), UrlParamUtils.toInteger(3.9));
        assertEquals(Integer.valueOf(12), UrlParamUtils.toInteger("12"));
        assertEquals(Integer.valueOf(7), UrlParamUtils.toInteger(null, 7));
        // Text beyond the int range still converts to Long.
        assertEquals(Long.valueOf(5_000_000_000L), UrlParamUtils.toLong("5000000000"));
        assertNull(UrlParamUtils.toString(null));
        // Text with a fraction is refused, although a number with one truncates.
        assertThrows(NumberFormatException.class, () -> UrlParamUtils.toInteger("3.5"));
        // A Short is not a supported input type.
        assertThrows(IllegalArgumentException.class, () -> UrlParamUtils.toString((short) 1));
    }

    @Test
    public void booleansFromNumbersAndText() {
        // Any nonzero number counts as true, even 0.5.
        assertTrue(UrlParamUtils.toBoolean(0.5, false));
        assertFalse(UrlParamUtils.toBoolean(0, true));
        // Text matches "true" regardless of case; "yes" counts as false despite the true default.
        assertTrue(UrlParamUtils.toBoolean("TRUE", false));
        assertFalse(UrlParamUtils.toBoolean("yes", true));
        // Only null falls back to the default.
        assertTrue(UrlParamUtils.toBoolean(null, true));
    }

    @Test
    public void datesFromTheLongestMatchingFormatOrMillis() throws Exception {
        Date minute = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse("2020-01-02 10:30");
        // Each call gets its own copy of the formats, so whatever toDate does to the array cannot
        // reach the shared constant.
        assertEquals(minute, UrlParamUtils.toDate("2020-01-02 10:30", FORMATS.clone()));
        // Digits that match no format are read as epoch milliseconds.
        assertEquals(new Date(1000L), UrlParamUtils.toDate("1000", FORMATS.clone()));
        assertEquals(new Date(1000L), UrlParamUtils.toDate(1000L, null));
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> UrlParamUtils.toDate("soon", new String[]{"yyyy"}));
        // The message repeats the input and lists the formats tried.
        assertEquals("DateTime is malformed: soon. (Expected date formats: yyyy).", e.getMessage());
    }

    @Test
    public void listsFromCollectionsOrSingleValues() {
        // Null items stay null and numbers become text.
        assertEquals(Arrays.asList("a", null, "1"), UrlParamUtils.toStringList(Arrays.asList("a", null, 1)));
        // A single value becomes a list of one.
        assertEquals(Collections.singletonList(5), UrlParamUtils.toIntegerList("5"));
        assertEquals(Arrays.asList(new Date(1L), new Date(2L)), UrlParamUtils.toDateList(Arrays.asList(1L, 2L), null));
        // Null gives null, not an empty list.
        assertNull(UrlParamUtils.toIntegerList(null));
    }
}
