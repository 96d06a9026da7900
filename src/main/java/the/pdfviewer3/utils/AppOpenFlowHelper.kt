/*
 * Decides whether to show a subscription screen, and an interstitial after it, when the app opens
 * and when it resumes, and keeps the schedule in private SharedPreferences. App-open subscriptions
 * are scheduled by launch count from the Ivory metrics, and app-resume subscriptions by a resume
 * counter that onAppResume increments. Each interstitial is scheduled by how many subscriptions of
 * its kind have been shown. Callers ask a should... method and, after showing, call the matching
 * on...Displayed method, which moves the next threshold forward. Every subscription display adds
 * to one shared counter, and once that counter reaches appDisplaysCap all four checks return
 * false.
 */
package the.pdfviewer3.utils

import android.content.Context
import android.content.SharedPreferences

import com.torverel.ivorysdk.core.Ivory_Java

import org.json.JSONObject

object AppOpenFlowHelper {

    /**
     * Every stored value is a Long except the resume flag, and each defaults to 0; the
     * next-threshold keys read 0 as not yet scheduled, so the first check passes.
     */
    private const val PREFS_NAME = "appOpenFlow"
    private const val NEXT_APP_OPEN_SUBSCRIPTION = "nextAppOpenSubscription"
    private const val NEXT_APP_OPEN_INTERSTITIAL = "nextAppOpenInterstitial"
    private const val NEXT_APP_RESUME_SUBSCRIPTION = "nextAppResumeSubscription"
    private const val NEXT_APP_RESUME_INTERSTITIAL = "nextAppResumeInterstitial"
    private const val APP_RESUME_COUNT = "appResumeCount"
    private const val APP_RESUME_SUBSCRIPTION_FLAG = "appResumeSubscriptionFlag"
    private const val SUBSCRIPTION_DISPLAYS_AFTER_OPEN_RESUME_COUNT =
        "displaysAfterOpenResumeCount"
    private const val APP_OPEN_SUBSCRIPTION_COUNT = "appOpenSubscriptionCount"
    private const val APP_RESUME_SUBSCRIPTION_COUNT = "appResumeSubscriptionCount"

    /**
     * Read fresh from the Ivory metrics on every access, so the app-open schedule always compares
     * against the current launch count.
     */
    private val currentSession: Long
        get() =
            Ivory_Java.Instance.Metrics.GetValueLong(Ivory_Java.SystemMetrics.APPLICATION_LaunchCount)

    val firstSession: Boolean
        get() = currentSession == 1L

    /**
     * A frequency of 0 turns its check off; any other value is the step added to the matching
     * counter after each display.
     */
    data class Config(
        val appOpenShowSubscriptionFrequency: Int,
        val appOpenInterstitialAfterSubscriptionFrequency: Int,
        val appResumeShowSubscriptionFrequency: Int,
        val appResumeInterstitialAfterSubscriptionFrequency: Int,
        val appDisplaysCap: Int,
    )

    private var config = Config(
        appOpenShowSubscriptionFrequency = 1,
        appOpenInterstitialAfterSubscriptionFrequency = 1,
        appResumeShowSubscriptionFrequency = 2,
        appResumeInterstitialAfterSubscriptionFrequency = 2,
        appDisplaysCap = 10,
    )

    fun initialize(jsonConfig: String) {
        /**
         * If parsing fails, the current config stays, whether it holds the defaults or a previous
         * valid config.
         */
        parseConfig(jsonConfig)?.let { config = it }
    }

    /**
     * All five keys are required ints; a malformed string, a missing key or a value that can't be
     * read as an int throws inside runCatching and yields null.
     */
    private fun parseConfig(jsonConfig: String): Config? = runCatching {
        val json = JSONObject(jsonConfig)
        Config(
            appOpenShowSubscriptionFrequency =
                json.getInt("app_open_show_subscription_frequency"),
            appOpenInterstitialAfterSubscriptionFrequency =
                json.getInt("app_open_interstitial_after_subscription_frequency"),
            appResumeShowSubscriptionFrequency =
                json.getInt("app_resume_show_subscription_frequency"),
            appResumeInterstitialAfterSubscriptionFrequency =
                json.getInt("app_resume_interstitial_after_subscription_frequency"),
            appDisplaysCap = json.getInt("app_displays_cap"),
        )
    }.getOrNull()

    fun shouldDisplaySubscriptionOnAppOpen(context: Context): Boolean {
        if (hasHitDisplayCap(context)) return false
        if (config.appOpenShowSubscriptionFrequency == 0) return false

        val next = getNextAppOpenSubscription(context)
        // Example: a subscription shown at launch 3 with frequency 2 stores next 5, so launch 4
        // fails this check and launch 5 passes.
        return if (next != 0L) currentSession >= next else true
    }

    fun onSubscriptionDisplayedOnAppOpen(context: Context) {
        setNextAppOpenSubscription(context, currentSession + config.appOpenShowSubscriptionFrequency)
        setAppOpenSubscriptionCount(context, getAppOpenSubscriptionCount(context) + 1)
        increaseDisplayCount(context)
    }

    fun shouldDisplayInterstitialAfterSubscriptionOnAppOpen(context: Context): Boolean {
        if (hasHitDisplayCap(context)) return false
        if (config.appOpenInterstitialAfterSubscriptionFrequency == 0) return false
        // The interstitial never follows a subscription on the first launch.
        if (currentSession == 1L) return false

        val next = getNextAppOpenInterstitial(context)
        // This threshold counts app-open subscription displays, not launches. Example: an
        // interstitial shown when that count is 3, with frequency 2, stores 5, so two more
        // subscription displays are needed.
        return if (next != 0L) getAppOpenSubscriptionCount(context) >= next else true
    }

    /**
     * Interstitials leave the display counter unchanged, so they never count toward the cap.
     */
    fun onInterstitialDisplayedOnAppOpen(context: Context) {
        val next = getAppOpenSubscriptionCount(context) +
            config.appOpenInterstitialAfterSubscriptionFrequency
        setNextAppOpenInterstitial(context, next)
    }

    /**
     * shouldDisplaySubscriptionOnAppResume compares against this counter, so a resume not reported
     * here does not move the resume schedule forward.
     */
    fun onAppResume(context: Context) {
        setCurrentAppResume(context, getCurrentAppResume(context) + 1)
    }

    fun shouldDisplaySubscriptionOnAppResume(context: Context): Boolean {
        if (hasHitDisplayCap(context)) return false
        if (config.appResumeShowSubscriptionFrequency == 0) return false

        val next = getNextAppResumeSubscription(context)
        // Example: a subscription shown at resume 1 with frequency 2 stores next 3, so resume 2
        // fails this check and resume 3 passes.
        return if (next != 0L) getCurrentAppResume(context) >= next else true
    }

    fun onSubscriptionDisplayedOnAppResume(context: Context) {
        // This object only ever sets the flag to true; clearing it happens only through the public
        // setAppResumeFlag.
        setAppResumeFlag(context, true)
        val next = getCurrentAppResume(context) + config.appResumeShowSubscriptionFrequency
        setNextAppResumeSubscription(context, next)
        setAppResumeSubscriptionCount(context, getAppResumeSubscriptionCount(context) + 1)
        increaseDisplayCount(context)
    }

    fun shouldDisplayInterstitialAfterSubscriptionOnAppResume(context: Context): Boolean {
        if (hasHitDisplayCap(context)) return false
        if (config.appResumeInterstitialAfterSubscriptionFrequency == 0) return false

        val next = getNextAppResumeInterstitial(context)
        // Same scheme as the app-open interstitial, but counted in resume subscription displays
        // and with no first-launch exclusion.
        return if (next != 0L) getAppResumeSubscriptionCount(context) >= next else true
    }

    fun onInterstitialDisplayedOnAppResume(context: Context) {
        val next = getAppResumeSubscriptionCount(context) +
            config.appResumeInterstitialAfterSubscriptionFrequency
        setNextAppResumeInterstitial(context, next)
    }

    private fun hasHitDisplayCap(context: Context): Boolean =
        getSubscriptionDisplaysAfterOpenResumeCount(context) >= config.appDisplaysCap

    private fun increaseDisplayCount(context: Context) {
        setSubscriptionDisplaysAfterOpenResumeCount(
            context,
            getSubscriptionDisplaysAfterOpenResumeCount(context) + 1,
        )
    }

    // SharedPreferences read/write helpers

    private fun getNextAppOpenSubscription(context: Context): Long =
        prefs(context).getLong(NEXT_APP_OPEN_SUBSCRIPTION, 0)

    private fun setNextAppOpenSubscription(context: Context, nextSession: Long) {
        prefs(context).edit().putLong(NEXT_APP_OPEN_SUBSCRIPTION, nextSession).apply()
    }

    private fun getNextAppOpenInterstitial(context: Context): Long =
        prefs(context).getLong(NEXT_APP_OPEN_INTERSTITIAL, 0)

    private fun setNextAppOpenInterstitial(context: Context, nextSession: Long) {
        prefs(context).edit().putLong(NEXT_APP_OPEN_INTERSTITIAL, nextSession).apply()
    }

    private fun getNextAppResumeSubscription(context: Context): Long =
        prefs(context).getLong(NEXT_APP_RESUME_SUBSCRIPTION, 0)

    private fun setNextAppResumeSubscription(context: Context, nextResume: Long) {
        prefs(context).edit().putLong(NEXT_APP_RESUME_SUBSCRIPTION, nextResume).apply()
    }

    private fun getNextAppResumeInterstitial(context: Context): Long =
        prefs(context).getLong(NEXT_APP_RESUME_INTERSTITIAL, 0)

    private fun setNextAppResumeInterstitial(context: Context, nextResume: Long) {
        prefs(context).edit().putLong(NEXT_APP_RESUME_INTERSTITIAL, nextResume).apply()
    }

    private fun getCurrentAppResume(context: Context): Long =
        prefs(context).getLong(APP_RESUME_COUNT, 0)

    private fun setCurrentAppResume(context: Context, count: Long) {
        prefs(context).edit().putLong(APP_RESUME_COUNT, count).apply()
    }

    fun getAppResumeFlag(context: Context): Boolean =
        prefs(context).getBoolean(APP_RESUME_SUBSCRIPTION_FLAG, false)

    fun setAppResumeFlag(context: Context, flag: Boolean) {
        prefs(context).edit().putBoolean(APP_RESUME_SUBSCRIPTION_FLAG, flag).apply()
    }

    private fun getSubscriptionDisplaysAfterOpenResumeCount(context: Context): Long =
        prefs(context).getLong(SUBSCRIPTION_DISPLAYS_AFTER_OPEN_RESUME_COUNT, 0)

    private fun setSubscriptionDisplaysAfterOpenResumeCount(context: Context, count: Long) {
        prefs(context).edit().putLong(SUBSCRIPTION_DISPLAYS_AFTER_OPEN_RESUME_COUNT, count).apply()
    }

    private fun getAppOpenSubscriptionCount(context: Context): Long =
        prefs(context).getLong(APP_OPEN_SUBSCRIPTION_COUNT, 0)

    private fun setAppOpenSubscriptionCount(context: Context, count: Long) {
        prefs(context).edit().putLong(APP_OPEN_SUBSCRIPTION_COUNT, count).apply()
    }

    private fun getAppResumeSubscriptionCount(context: Context): Long =
        prefs(context).getLong(APP_RESUME_SUBSCRIPTION_COUNT, 0)

    private fun setAppResumeSubscriptionCount(context: Context, count: Long) {
        prefs(context).edit().putLong(APP_RESUME_SUBSCRIPTION_COUNT, count).apply()
    }

    /**
     * Each helper reopens the same private file by name; apply updates memory at once and writes
     * to disk asynchronously, so a read right after a write sees the new value.
     */
    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
}
