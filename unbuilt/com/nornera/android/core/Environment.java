package com.nornera.android.core;

import com.nornera.android.core.annotations.VisibleForTesting;
import com.nornera.android.core.util.SaltedDelayedTask;
import com.nornera.android.core.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Contains static variables with library settings flags.
 * It's intended to provide quick flag manipulation
 * for debugging on the library logical flow.
 */
public class Environment
{


    /**
     * Don't show debug logs
     */
    public static final boolean DEBUG = false;

    /**
     * Show critical debug logs
     */
    public static final boolean DEBUG_CRITICAL_ERROR = true;

    /**
     * Release mode enabled.
     * Creates verbose analysis (logs) on JSON reflection models
     */
    public static final boolean JSON_REFLECTION_DEBUG = false;

    /**
     * Defines which environment is being used
     */
    public static final int STATE = 2;

    public static final String VERSION_NAME = "2.5.0";
    /**
     * Reads as 2*10000 + 5*100 + 0 from VERSION_NAME "2.5.0". Keep the two in step.
     */
    public static final int VERSION_CODE = 20500;

    private static Environment instance = new Environment();

    private static boolean communicationDebug = DEBUG;
    private static boolean developerDebugEnabled = DEBUG_CRITICAL_ERROR;

    private Environment() {}

    /**
     * Checks if current SDK environment is on production mode
     */
    static public boolean isProductionEnvironment()
    {
        // Goes through the replaceable instance so tests can override the answer with setInstance.
        // The default instance always answers true.
        return instance.isProductionEnvironmentInstance();
    }

    public boolean isProductionEnvironmentInstance()
    {
        return true;
    }

    public static void setDeveloperDebugEnabled(boolean debug)
    {
        developerDebugEnabled = debug;
    }

    public static boolean isCommunicationDebug()
    {
        return communicationDebug;
    }

    public static void setCommunicationLogEnabled(boolean communicationLogEnabled)
    {
        communicationDebug = communicationLogEnabled;
    }

    public static boolean debugDeveloper()
    {
        return developerDebugEnabled;
    }

    static
    {
        // With STATE at 2 the default branch runs, so SaltedDelayedTask debug stays off.
        switch (STATE)
        {
            case 0:
                // Enables Salted Delayed Tasks debug
                SaltedDelayedTask.setDebugEnabled(true);
                break;
            default:
                break;

        }

    }

    @VisibleForTesting
    public static void setInstance(Environment environment)
    {
        instance = environment;
    }

    @VisibleForTesting
    public static void reset()
    {
        // Puts back the default instance after a test has swapped it.
        instance = new Environment();
    }

    /**
     * Used for keeping track of the current SDK modules and their state.
     */
    public static final class CoreModulesManager
    {

        public static final CoreModule SDK = new CoreModule()
        {
            @Override
            public String toString()
            {
                return "Sdk";
            }
        };

        public static final CoreModule ERROR_UPLOAD = new CoreModule()
        {
            @Override
            public String toString()
            {
                return "Error Upload";
            }
        };

        public static final CoreModule PERMISSIONS = new CoreModule()
        {
            @Override
            public String toString()
            {
                return "Permissions";
            }
        };

        /**
         * Holds the three modules above in this order, and reset walks them in that order.
         */
        public static final List<CoreModule> MODULES = new ArrayList<CoreModule>(
                Arrays.asList(
                        SDK,
                        ERROR_UPLOAD,
                        PERMISSIONS)
        );

        /**
         * Returns every listed module to valid and inactive.
         */
        public static void reset()
        {
            for (CoreModule module : MODULES)
            {
                module.setValid();
                module.setInactive();
            }

        }
    }

    /**
     * Represents a module in the SDK which can be used independently from other modules.
     * It also can be turned to an invalid state disabling further requests.
     */
    public static class CoreModule implements Module
    {
        private boolean valid;
        private AtomicBoolean active;

        public CoreModule()
        {
            valid = true;
            active = new AtomicBoolean(false);
        }

        @Override
        public boolean isValid()
        {
            // A module also counts as invalid whenever the SDK module is invalid or Validator
            // rejects the SDK version.
            return valid && CoreModulesManager.SDK.valid && Validator.isValidSDKVersion();
        }

        /**
         * Verifies if module is still valid and invalidates it right away.
         * Useful for single-shot operations.
         *
         * @return boolean indicating that this module was valid and got invalidated
         */
        @Override
        public boolean isValidAndInvalidate()
        {
            boolean valid = false;

            // On success the flag is cleared, so a later call on the same thread returns false
            // until setValid runs.
            if (this.valid && CoreModulesManager.SDK.valid)
            {
                this.valid = false; //NOTE: this allows us to avoid synchronization
                valid = true;
            }

            return valid;
        }

        @Override
        public void setInactive()
        {
            active.set(false);
        }

        @Override
        public void setActive()
        {
            active.set(true);
        }

        @Override
        public boolean isActive()
        {
            return active.get();
        }

        @Override
        public void setInvalid()
        {
            valid = false;
        }

        @Override
        public void setValid()
        {
            valid = true;
        }

        @Override
        public boolean requiresInitialization()
        {
            // CoreModule does not override equals, so this is an identity check. Only the
            // PERMISSIONS instance skips initialization.
            return !this.equals(CoreModulesManager.PERMISSIONS);
        }
    }
}
