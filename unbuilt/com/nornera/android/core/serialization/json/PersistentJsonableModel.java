/*
 * Persists a JsonableModel subclass as JSON in a preferences entry named after getUniqueName,
 * optionally encrypted. Saving writes the JSON under a key, together with a save timestamp, the
 * model version, an encryption flag and the encoding type used. Restoring reads the data back when
 * the stored version matches. Otherwise it hands the old JSON to onUpgrade or onDowngrade and
 * rewrites it at the current version. An optional maximum age from getValidateTime discards stale
 * data, and save, restore and clear are synchronized on the instance.
 */
package com.nornera.android.core.serialization.json;

import android.content.Context;

import com.nornera.android.core.exception.InvalidMappingException;
import com.nornera.android.core.log.Logger;
import com.nornera.android.core.util.Base64Utils;
import com.nornera.android.core.util.CryptographyUtils;
import com.nornera.android.core.util.SharedPreferencesManager;

import java.security.GeneralSecurityException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PersistentJsonableModel
        extends JsonableModel {
    private static final String TAG = Logger.makeTag(PersistentJsonableModel.class);

    /**
     * version is compared with the stored version on restore; encodingEnabled decides whether
     * writes try AES, with Base64 as the fallback.
     */
    private int version;
    private boolean encodingEnabled;

    public PersistentJsonableModel(int version) {
        this(version, false);
    }

    public PersistentJsonableModel(int version, boolean encodingEnabled) {
        this.version = version;
        this.encodingEnabled = encodingEnabled;
    }

    /**
     * Receives the stored version and its decoded JSON, which is null when nothing was stored
     * under the key and no decoding applied. restore saves this object right after the hook
     * returns, so the fields the hook sets are what gets stored at the new version.
     */
    protected abstract void onUpgrade(int oldVersion, String savedJson);

    protected abstract void onDowngrade(int oldVersion, String savedJson);

    //===================================================================================
    //Prefs Management
    //===================================================================================

    private static final String SUFFIX_SAVE_TIMESTAMP = "save_timestamp";
    private static final String KEY_OBJECT = "object";
    private static final String KEY_CRYPT = "crypt";
    /**
     * version, crypt and encoding_type are single values for the whole entry, shared by every key
     * saved into it, so saving under one key updates them for all keys.
     */
    private static final String KEY_VERSION = "version";
    private static final String KEY_ENCODING = "encoding_type";
    private static final int ENCODING_AES = 1;
    private static final int ENCODING_BASE64 = 2;

    protected synchronized boolean save(Context context) {
        boolean result = false;
        try {
            // A mapping failure is swallowed and reported only as false.
            result =
                    writeModel(getPrefsEntry(context), this, version, encodingEnabled, KEY_OBJECT);
        } catch (InvalidMappingException e) {
        }
        return result;
    }

    protected synchronized boolean save(Context context, String key) {
        boolean result = false;
        try {
            result = writeModel(getPrefsEntry(context), this, version, encodingEnabled, key);
        } catch (InvalidMappingException e) {
        }
        return result;
    }

    protected synchronized boolean restore(Context context) {
        return restore(context, KEY_OBJECT);
    }

    protected synchronized boolean restore(Context context, String key) {
        boolean result = false;
        SharedPreferencesManager.Entry entry = getPrefsEntry(context);
        // With no stored version nothing has been saved yet, and false is returned.
        if(entry.contains(KEY_VERSION)) {
            try {
                int savedVersion = entry.getInt(KEY_VERSION, 0);
                if(version == savedVersion) {
                    // With matching versions, a read that finds no value, for example after
                    // expiry, returns false.
                    if(!readModel(entry, this, version, getValidateTime(), key)) return result;
                } else {
                    String json = entry.getString(key, null);
                    if(entry.getBoolean(KEY_CRYPT, false)) {
                        json = decodeValue(entry, json);
                    }
                    if(version > savedVersion) onUpgrade(savedVersion, json);
                    else onDowngrade(savedVersion, json);
                    // After migration the model is written back at the current version, so the
                    // next restore takes the matching-version path; the commit result is ignored
                    // here.
                    writeModel(entry, this, version, encodingEnabled, key);
                }
                // Any exception from reading, decoding, parsing or the hooks skips this line, and
                // the method returns false.
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    protected synchronized boolean clear(Context context) {
        return getPrefsEntry(context).clear();
    }

    private SharedPreferencesManager.Entry getPrefsEntry(Context context) {
        // Two models with the same unique name share one entry and all of its keys.
        return SharedPreferencesManager.getInstance(context)
                .getEntry(PersistentJsonableManager.makePrefsName(getUniqueName()));
    }

    private static boolean writeModel(SharedPreferencesManager.Entry entry, JsonableModel model,
                                      int version, boolean encodingEnabled, String key)
            throws InvalidMappingException {
        String json = model.parseToJSON().toString();
        // 0 marks plain JSON. If encryption throws, Base64 text is stored with type 2, and the
        // crypt flag still records encodingEnabled.
        int encodingType = 0;
        if(encodingEnabled) {
            try {
                json = CryptographyUtils.encrypt(json);
                encodingType = ENCODING_AES;
            } catch (Exception e) {
                json = Base64Utils.encode(json);
                encodingType = ENCODING_BASE64;
            }
        }

        // The timestamp key is the key plus "save_timestamp", for example "objectsave_timestamp"
        // for the default key; the method returns commit's result.
        return entry.put(key, json).put(timestampKey(key, SUFFIX_SAVE_TIMESTAMP), System.currentTimeMillis())
                .put(KEY_VERSION, version)
                .put(KEY_CRYPT, encodingEnabled)
                .put(KEY_ENCODING, encodingType)
                .commit();
    }

    private static String timestampKey(String key, String suffix) {
        return key + suffix;
    }

    private static boolean readModel(SharedPreferencesManager.Entry entry, JsonableModel model,
                                     int version, long validateTime, String key)
            throws GeneralSecurityException, JSONException, InvalidMappingException {
        // Throws when the value, the version or the crypt flag is missing.
        if(!entry.contains(key) || !entry.contains(KEY_VERSION) || !entry.contains(KEY_CRYPT)) {
            throw new InvalidMappingException("The saved model must contain \"version\", " +
                    "\"cryptography_enabled\" and the json \"object\"");
        }

        if(version != entry.getInt(KEY_VERSION, 0)) {
            throw new InvalidMappingException("The saved model and the current model has " +
                    "different versions.");
        }

        // Runs before the read so that expired data is dropped rather than returned.
        clearIfExpired(entry, key, validateTime);

        String json = entry.getString(key, null);
        if(json != null) {
            if(entry.getBoolean(KEY_CRYPT, false)) {
                json = decodeValue(entry, json);
            }
        } else {
            // A missing string returns false and leaves the model untouched.
            return false;
        }

        model.parseFromJSON(new JSONObject(json));
        return true;
    }

    private static String decodeValue(SharedPreferencesManager.Entry entry, String encoded)
            throws GeneralSecurityException {
        String decoded = encoded;
        // A missing type is treated as AES; type 0 or any unknown value returns the input
        // unchanged.
        switch (entry.getInt(KEY_ENCODING, ENCODING_AES)) {
            case ENCODING_AES:
                decoded = CryptographyUtils.decrypt(encoded);
                break;
            case ENCODING_BASE64:
                decoded = Base64Utils.decode(encoded);
                break;
        }
        return decoded;
    }

    private static void clearIfExpired(SharedPreferencesManager.Entry entry, String key,
                                       long validateTime) {
        long createdAt = entry.getLong(timestampKey(key, SUFFIX_SAVE_TIMESTAMP), 0);
        // Clears the whole entry, not only this key. A missing timestamp reads as 0 and so counts
        // as expired; with validateTime 60000 and data saved 90000 ms ago, 90000 > 60000 clears
        // it.
        if(validateTime != 0 && System.currentTimeMillis() - createdAt > validateTime)
            entry.clear();
    }

    //===================================================================================
    //User level defined methods
    //===================================================================================

    public long getValidateTime() {
        // 0 disables expiry; an override returns the maximum age in milliseconds.
        return 0;
    }

    public abstract String getUniqueName();

}
