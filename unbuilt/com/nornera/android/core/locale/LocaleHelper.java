/*
 * Converts between Locale objects and a language-country string such as "en-US", and reads or
 * writes that string under the locale key of a JSON object.
 */
package com.nornera.android.core.locale;

import android.text.TextUtils;

import com.nornera.android.core.communication.JSONMapping;
import com.nornera.android.core.exception.InvalidMappingException;
import com.nornera.android.core.util.Validator;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class LocaleHelper
{
    private LocaleHelper()
    {
    }

    /**
     * Parses the Locale stored under the "locale" key of the JSON, or returns null if absent.
     */
    public static Locale parseLocaleFromJSON(JSONObject json)
            throws InvalidMappingException
    {
        // optString gives an empty string when the key is missing, and the emptiness check below
        // turns that into a null result.
        String localeString = json.optString(JSONMapping.Locale.KEY_OBJECT);

        if (!Validator.isNullOrEmpty(localeString))
        {
            return localeFromString(localeString);
        }

        return null;
    }

    public static void putLocale(Locale locale, JSONObject json)
            throws JSONException
    {
        json.put(JSONMapping.Locale.KEY_OBJECT, localeToString(locale));
    }

    public static String localeToString(Locale locale)
    {
        // The hyphen is added only when a country is set: language "en" with no country gives
        // "en", and with country "US" gives "en-US".
        return locale.getLanguage() + (TextUtils.isEmpty(locale.getCountry()) ? "" : "-") + locale.getCountry();
    }

    public static Locale localeFromString(String string)
    {
        if (string.contains("-"))
        {
            // Only the first hyphen splits the string, so later parts stay in the country:
            // "zh-Hant-TW" gives language "zh" and country "Hant-TW".
            final String[] languageAndCountry = string.split("-", 2);
            return new Locale(languageAndCountry[0], languageAndCountry[1]);
        }
        else
        {
            return new Locale(string);
        }
    }
}
