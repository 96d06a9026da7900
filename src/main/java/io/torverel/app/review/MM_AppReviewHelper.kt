/*
 * Tracks the user's core actions and, when a config part finds the moment due, asks for a review.
 * initialize stores the app, session number and analytics sink, then hands the JSON to
 * updateConfiguration; onCoreActionExecuted adds to per-action counts kept in the "mm_app_review"
 * SharedPreferences. shouldRequestReview picks the due part and keeps it in dueConfig, and
 * requestReview consumes that choice, so the two must be called in that order. Both parts read the
 * same per-action counts and the same pre-prompt history, and review_done stops every later
 * request.
 */
package io.torverel.app.review

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.google.android.play.core.review.ReviewManagerFactory
import io.torverel.app.review.analytics.AnalyticsProvider
import io.torverel.app.review.config.App
import io.torverel.app.review.ui.RatingPromptStyle
import org.json.JSONObject

/**
 * Decides when to ask the user for a review, and asks. The config has a power-user and a
 * casual-user part, each counting the core actions its core_action_triggers name. Once a part's
 * count reaches its core_actions_counter the review is asked for: the power-user part once, the
 * casual part at most pre_prompt_show_cap times, each time after pre_prompt_sessions_cooldown
 * sessions and pre_prompt_core_actions_cooldown core actions since the last time. The power-user
 * part wins when both are due. With show_pre_prompt the user first sees MM_RatingPrompt, whose
 * rate button goes on to the review; the review is Play's in-app review where
 * use_in_app_reviews_library asks for it, else the app's store page. Once the user has gone on to
 * the review, nothing more is asked.
 */
object MM_AppReviewHelper {

    private const val TAG = "MM_AppReviewHelper"
    private const val PREFS = "mm_app_review"
    /**
     * Key prefix for the counters: one Int per action name, so an action named by both parts is
     * stored and counted under a single key.
     */
    private const val CORE_ACTIONS = "core_actions_"
    private const val PRE_PROMPTS_SHOWN = "pre_prompts_shown"
    private const val LAST_PRE_PROMPT_SESSION = "last_pre_prompt_session"
    private const val LAST_PRE_PROMPT_CORE_ACTIONS = "last_pre_prompt_core_actions"
    private const val REVIEW_DONE = "review_done"
    private const val RATE_CTA_DEFAULT = "rate"

    internal data class UserConfig(
        val coreActionTriggers: List<String>,
        val coreActionsCounter: Int,
        val showPrePrompt: Boolean,
        val useInAppReviewsLibrary: Boolean,
        val prePromptSessionsCooldown: Int,
        val prePromptCoreActionsCooldown: Int,
        val prePromptShowCap: Int,
        val prePromptRateCta: String,
    )

    /**
     * Replaced by initialize; its name labels the pre-prompt and its packageName builds both store
     * links.
     */
    private var app = App(name = "", packageName = "")
    /**
     * Compared with the session saved at the last pre-prompt for the sessions cooldown, and saved
     * itself when a pre-prompt is shown.
     */
    private var sessionNumber = 0L
    private var analyticsProvider: AnalyticsProvider? = null
    private var powerUserConfig: UserConfig? = null
    private var casualUserConfig: UserConfig? = null
    /**
     * The part found due by the last shouldRequestReview; requestReview clears it, so one check
     * allows one request.
     */
    private var dueConfig: UserConfig? = null

    @JvmStatic
    fun initialize(
        context: Context,
        app: App,
        config: String,
        sessionNumber: Long,
        analyticsProvider: AnalyticsProvider,
    ) {
        this.app = app
        this.sessionNumber = sessionNumber
        this.analyticsProvider = analyticsProvider
        updateConfiguration(config)
    }

    /** A config that does not parse leaves the one before in place. */
    @JvmStatic
    fun updateConfiguration(config: String) {
        try {
            val json = JSONObject(config)
            // A missing part gives null and is left off, while a part without core_action_triggers
            // or core_actions_counter throws in parseUserConfig before either field is assigned,
            // so both parts are replaced together or not at all.
            val powerUser = json.optJSONObject("power_user_config")?.let(::parseUserConfig)
            val casualUser = json.optJSONObject("casual_user_config")?.let(::parseUserConfig)
            powerUserConfig = powerUser
            casualUserConfig = casualUser
        } catch (e: Exception) {
            Log.e(TAG, "config not applied: ${e.message}")
        }
    }

    private fun parseUserConfig(json: JSONObject): UserConfig {
        val triggers = json.getJSONArray("core_action_triggers")
        // Only core_action_triggers and core_actions_counter are required; for example, a part
        // with no show_pre_prompt goes straight to the review and one with no pre_prompt_show_cap
        // has no limit.
        return UserConfig(
            coreActionTriggers = List(triggers.length()) { triggers.getString(it) },
            coreActionsCounter = json.getInt("core_actions_counter"),
            showPrePrompt = json.optBoolean("show_pre_prompt", false),
            useInAppReviewsLibrary = json.optBoolean("use_in_app_reviews_library", false),
            prePromptSessionsCooldown = json.optInt("pre_prompt_sessions_cooldown", 0),
            prePromptCoreActionsCooldown = json.optInt("pre_prompt_core_actions_cooldown", 0),
            prePromptShowCap = json.optInt("pre_prompt_show_cap", Int.MAX_VALUE),
            prePromptRateCta = json.optString("pre_prompt_rate_cta", RATE_CTA_DEFAULT),
        )
    }

    /** Counts the action if a part of the config names it as a core action. */
    @JvmStatic
    fun onCoreActionExecuted(context: Context, action: String) {
        // Actions named by neither part are ignored, and nothing is counted before a config has
        // been applied.
        val triggers = listOfNotNull(powerUserConfig, casualUserConfig).flatMap { it.coreActionTriggers }
        if (action in triggers) {
            val prefs = prefs(context)
            prefs.edit().putInt(CORE_ACTIONS + action, prefs.getInt(CORE_ACTIONS + action, 0) + 1).apply()
        }
    }

    @JvmStatic
    fun shouldRequestReview(context: Context, action: String): Boolean {
        dueConfig = dueConfig(prefs(context), action)
        return dueConfig != null
    }

    private fun dueConfig(prefs: SharedPreferences, action: String): UserConfig? {
        // Set once the user goes on from the pre-prompt or the power part fires, after which no
        // part is due again.
        if (prefs.getBoolean(REVIEW_DONE, false)) {
            return null
        }
        powerUserConfig?.let { power ->
            if (action in power.coreActionTriggers && coreActions(prefs, power) >= power.coreActionsCounter) {
                return power
            }
        }
        val casual = casualUserConfig ?: return null
        val count = coreActions(prefs, casual)
        if (action !in casual.coreActionTriggers || count < casual.coreActionsCounter) {
            return null
        }
        // Counts pre-prompts shown by either part; it grows only when a pre-prompt is actually
        // shown.
        val shown = prefs.getInt(PRE_PROMPTS_SHOWN, 0)
        if (shown >= casual.prePromptShowCap) {
            return null
        }
        // Cooldowns apply only after the first pre-prompt, and either short gap is enough: with
        // last session 10, current session 12 and a sessions cooldown of 3, 12 - 10 = 2 < 3 keeps
        // it cooling even when the core-action gap is met.
        val coolingDown = shown > 0 &&
            (sessionNumber - prefs.getLong(LAST_PRE_PROMPT_SESSION, 0) < casual.prePromptSessionsCooldown ||
                count - prefs.getInt(LAST_PRE_PROMPT_CORE_ACTIONS, 0) < casual.prePromptCoreActionsCooldown)
        return if (coolingDown) null else casual
    }

    private fun coreActions(prefs: SharedPreferences, config: UserConfig): Int =
        config.coreActionTriggers.sumOf { prefs.getInt(CORE_ACTIONS + it, 0) }

    /** Asks for the review that the last shouldRequestReview found due; nothing when none was. */
    @JvmStatic
    fun requestReview(
        activity: FragmentActivity,
        style: RatingPromptStyle,
        onReviewFlowFinished: (() -> Unit)?,
    ) {
        // Without a due result from shouldRequestReview, nothing happens.
        val config = dueConfig ?: return
        dueConfig = null
        val prefs = prefs(activity)
        if (config === powerUserConfig) {
            // The power part is marked done before any pre-prompt, so it is asked for once even
            // when the user closes the pre-prompt.
            prefs.edit().putBoolean(REVIEW_DONE, true).apply()
        }
        if (!config.showPrePrompt) {
            review(activity, config, onReviewFlowFinished)
            return
        }
        // These values become the baseline that the cooldown check in dueConfig subtracts from.
        prefs.edit()
            .putInt(PRE_PROMPTS_SHOWN, prefs.getInt(PRE_PROMPTS_SHOWN, 0) + 1)
            .putLong(LAST_PRE_PROMPT_SESSION, sessionNumber)
            .putInt(LAST_PRE_PROMPT_CORE_ACTIONS, coreActions(prefs, config))
            .apply()
        analyticsProvider?.trackEvent("rating_pre_prompt_shown", null)
        MM_RatingPrompt.Builder()
            .appName(app.name)
            .apply { if (config.prePromptRateCta != RATE_CTA_DEFAULT) rateButtonLabel(config.prePromptRateCta) }
            .apply { style.positiveButtonBackground?.let { rateButtonBackgroundResource(it) } }
            .rateAppButtonCallback(object : MM_RatingPrompt.RateAppButtonCallback {
                override fun invoke() {
                    analyticsProvider?.trackEvent("rating_pre_prompt_rate_clicked", null)
                    // A casual pre-prompt that is closed instead can return after its cooldowns,
                    // up to its cap.
                    prefs.edit().putBoolean(REVIEW_DONE, true).apply()
                    review(activity, config, onReviewFlowFinished)
                }
            })
            .build()
            .show(activity.supportFragmentManager, TAG)
    }

    /**
     * Calls onReviewFlowFinished once on each path: right after opening the store page, after the
     * in-app flow completes, or when the flow cannot be requested.
     */
    private fun review(activity: FragmentActivity, config: UserConfig, onReviewFlowFinished: (() -> Unit)?) {
        if (!config.useInAppReviewsLibrary) {
            openStorePage(activity)
            onReviewFlowFinished?.invoke()
            return
        }
        analyticsProvider?.trackEvent("rating_in_app_review_requested", null)
        val manager = ReviewManagerFactory.create(activity)
        // Both steps run asynchronously; the request must succeed first because its result is the
        // ReviewInfo that launchReviewFlow needs.
        manager.requestReviewFlow().addOnCompleteListener { request ->
            if (request.isSuccessful) {
                manager.launchReviewFlow(activity, request.result).addOnCompleteListener { onReviewFlowFinished?.invoke() }
            } else {
                Log.w(TAG, "in-app review unavailable: ${request.exception?.message}")
                onReviewFlowFinished?.invoke()
            }
        }
    }

    private fun openStorePage(context: Context) {
        try {
            // Tries the market: scheme first; when no activity handles it, the web store page is
            // opened instead.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${app.packageName}")))
        } catch (e: ActivityNotFoundException) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=${app.packageName}")))
        }
    }

    /**
     * One MODE_PRIVATE file shared by every method here, so counts and flags survive restarts.
     */
    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
