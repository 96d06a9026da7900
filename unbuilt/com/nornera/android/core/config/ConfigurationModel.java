/*
 * Base for stored configuration objects that can tell when they need a refresh. Subclasses supply
 * their defaults through reset. isOutdated compares the last update time plus the self-update
 * interval with the clock.
 */
package com.nornera.android.core.config;

import android.content.Context;

import com.nornera.android.core.communication.JSONMapping;
import com.nornera.android.core.log.Logger;
import com.nornera.android.core.serialization.json.JsonableModel;
import com.nornera.android.core.serialization.json.PersistentJsonableModel;

import java.util.concurrent.TimeUnit;

public abstract class ConfigurationModel
        extends PersistentJsonableModel
{
    public static final String TAG = Logger.makeTag(ConfigurationModel.class);

    public static final long DEFAULT_SELF_UPDATE_TIME = TimeUnit.DAYS.toMillis(1);
    @JsonableModel.JsonField(key = JSONMapping.Configurable.KEY_LAST_UPDATING_TIMESTAMP)
    public long mLastUpdateTimestamp;
    @JsonableModel.JsonField(key = JSONMapping.Configurable.KEY_SELF_UPDATE_INTERVAL)
    public long mSelfUpdateInterval = DEFAULT_SELF_UPDATE_TIME;

    public ConfigurationModel(Context context, int configVersion)
    {
        super(configVersion, true);

        // Subclass defaults are applied before restore runs, so any value restore loads takes the
        // place of the default.
        reset();
        restore(context);
    }

    public abstract void reset();

    @Override
    public boolean clear(Context context)
    {
        boolean success = super.clear(context);

        if (success)
        {
            // These fields are reset only when the parent clear succeeds. Zeroing the timestamp
            // makes isOutdated report true on the next check, and reset puts the subclass defaults
            // back.
            mLastUpdateTimestamp = 0;
            reset();
        }

        return success;
    }

    public boolean isOutdated()
    {
        // With the timestamp at 0 and the default one-day interval, this returns true once the
        // clock passes 86,400,000 ms.
        return System.currentTimeMillis() > mLastUpdateTimestamp + mSelfUpdateInterval;
    }
}
