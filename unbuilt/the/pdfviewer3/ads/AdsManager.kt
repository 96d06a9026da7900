/*
 * Gates ads on purchase and subscription status, starts the mediation SDK with consent data, and
 * turns app events into interstitial and banner requests. Initialization is asynchronous: callers
 * that arrive before it finishes are queued as one-time listeners and re-run once startWith
 * reports success. The object's flags record whether startup has begun, whether it succeeded and
 * whether the once-per-process prestitial has shown. Consent updates reach the SDK only after
 * initialize() has been called, and each interstitial request checks for a live activity and a
 * ready ad first.
 */
package the.pdfviewer3.ads

import android.app.Activity
import android.content.Context
import android.view.View
import com.etermax.xmediator.core.api.Banner
import com.etermax.xmediator.core.api.XMediatorSdk
import com.etermax.xmediator.core.api.entities.ConsentInformation
import com.etermax.xmediator.core.api.entities.ImpressionData
import com.etermax.xmediator.core.api.entities.InitResult
import com.etermax.xmediator.core.api.entities.InitSettings
import com.etermax.xmediator.core.api.entities.LoadResult
import com.etermax.xmediator.core.api.entities.ShowError
import com.facebook.ads.AdSettings
import com.torverel.ivorysdk.core.Ivory_Java
import com.torverel.ivorysdk.core.PlatformHelper
import com.x3mads.android.xmediator.core.api.BannerAds
import com.x3mads.android.xmediator.core.api.InterstitialAds
import com.x3mads.android.xmediator.core.api.XMediatorAds
import the.pdfviewer3.config.RemoteConfig
import the.pdfviewer3.utils.AnalyticsHelper
import the.pdfviewer3.utils.InterstitialCompleteListener
import the.pdfviewer3.utils.PrefUtils
import java.util.ArrayList

/**
 * Wrapper for using Consent SDK and displaying ads
 */
object AdsManager {

    private const val TAG = "AdsManager"

    /**
     * Prefix of both placement IDs at the bottom of the object, so BANNER_ID becomes "38-107/790".
     */
    private const val APP_KEY = "38-107"

    // Listeners that get called when AdSdk is initialized
    // These free the caller from having to know whether the ads module is initialized or not
    private val initializationOneTimeListeners: MutableList<InitializationOneTimeListener> = ArrayList()

    // True when Ads are initialized and ready to be used
    private var initialized = false

    // True after AdsManager.initialize() has been called
    private var initializationStarted = false

    // True if prestitial was displayed so that we only show it once during app's lifespan
    private var prestitialDisplayed = false

    /**
     * Runs once, either immediately if ads are already initialized or after a later successful
     * startWith.
     */
    interface InitializationOneTimeListener {
        fun initialized()
    }

    @JvmStatic
    fun canShowAds(context: Context): Boolean {
        // Ads are allowed only when neither the ad-free purchase flag nor the subscription flag is
        // set.
        return !isAdFree(context)
    }

    @JvmStatic
    fun isAdFree(context: Context): Boolean {
        return PrefUtils.isAdFreeUser(context) || PrefUtils.isSubscribedUser(context)
    }

    /**
     * If init has already succeeded, the listener runs now and is never stored; otherwise it waits
     * in the list until the success branch drains it.
     */
    private fun addInitializationOneTimeListener(listener: InitializationOneTimeListener) {
        if (initialized) {
            listener.initialized()
        } else {
            initializationOneTimeListeners.add(listener)
        }
    }

    /**
     * Needs a current activity; without one nothing starts and initializationStarted stays false,
     * so consentChanged keeps ignoring updates.
     */
    @JvmStatic
    fun initialize() {
        val activity = PlatformHelper.Instance.GetActivity()
        if (activity == null) {
            debugLog("unable to initialize - activity not found")
            return
        }

        debugLog("initialize")
        initializationStarted = true
        // Under the CPRA consent UI with targeting not granted, Meta's Limited Data Use option is
        // set with country and state 0, which lets Meta geolocate the user; any other case clears
        // the options with an empty array.
        if (Ivory_Java.ConsentUIType.CPRA == Ivory_Java.Instance.Consents.GetConsentUIType() &&
            Ivory_Java.Instance.Consents.GetUserConsentStatus(Ivory_Java.ConsentCategory.Targeting) != Ivory_Java.ConsentStatus.ConsentGiven
        ) {
            val dataProcessingOptions = arrayOf("LDU")
            AdSettings.setDataProcessingOptions(dataProcessingOptions, 0, 0)
        } else {
            val dataProcessingOptions = arrayOf<String>()
            AdSettings.setDataProcessingOptions(dataProcessingOptions)
        }

        // On success the ad listeners are attached, the banner is created and the first
        // interstitial load starts, all before queued callers are released.
        XMediatorAds.startWith(activity, APP_KEY, InitSettings(null, getConsentInformation())) { result ->
            when (result) {
                is InitResult.Success -> {
                    debugLog("initialization completed - result: Success")
                    setupAdsListeners()
                    XMediatorAds.getBanner().create(BANNER_ID, Banner.Size.Phone)
                    XMediatorAds.getInterstitial().load(INTERSTITIAL_ID)
                    // Set before draining the queue so a listener that re-enters, like
                    // onBannerLoaded, takes the initialized path instead of adding to the list
                    // while it is being iterated.
                    initialized = true
                    if (!initializationOneTimeListeners.isEmpty()) {
                        // Each listener is removed right after it runs, so it fires once and the
                        // list ends up empty.
                        val iterator: MutableIterator<InitializationOneTimeListener> =
                            initializationOneTimeListeners.iterator()
                        while (iterator.hasNext()) {
                            val listener = iterator.next()
                            listener.initialized()
                            iterator.remove()
                        }
                    }
                }

                is InitResult.Error -> {
                    // On error, initialized stays false, so queued listeners keep waiting and
                    // showInterstitial completes its callbacks without an ad.
                    debugLog("initialization completed - result: Error (${result.errorCode}, ${result.message})")
                }
            }
        }
    }

    @JvmStatic
    fun consentChanged() {
        // Updates before startup are skipped because initialize() reads current consent when it
        // calls startWith.
        if (!initializationStarted) {
            // We only care about this event once initialization has started
            return
        }

        val consentInformation = getConsentInformation()

        XMediatorSdk.setConsentInformation(consentInformation)
    }

    /**
     * Example: under the CPRA UI with targeting denied, canCollect is false, so the result is
     * ConsentInformation(null, true).
     */
    private fun getConsentInformation(): ConsentInformation {
        val canCollect =
            Ivory_Java.Instance.Consents.GetUserConsentStatus(Ivory_Java.ConsentCategory.Targeting) == Ivory_Java.ConsentStatus.ConsentGiven
        // Only the CPRA UI passes an explicit value, the do-not-sell flag, which is set when
        // targeting consent is not given; otherwise the SDK defaults are used.
        if (Ivory_Java.ConsentUIType.CPRA == Ivory_Java.Instance.Consents.GetConsentUIType()) {
            return ConsentInformation(null, !canCollect)
        } else {
            return ConsentInformation()
        }
    }

    /**
     * Registered once per successful initialization; these listeners only log and leave the shared
     * banner and interstitial state alone.
     */
    fun setupAdsListeners() {
        XMediatorAds.getBanner().addListener(object : BannerAds.Listener {
            override fun onLoaded(placementId: String, loadResult: LoadResult) {
                debugLog("Banner loaded: isSuccessful? ${loadResult.isSuccessful}")
            }

            override fun onImpression(placementId: String, impressionData: ImpressionData) {
                debugLog("Banner impression ecpm: ${impressionData.ecpm}")
            }

            override fun onClicked(placementId: String) {
                debugLog("Banner clicked")
            }
        })

        XMediatorAds.getInterstitial().addListener(object : InterstitialAds.Listener {
            override fun onLoaded(placementId: String, loadResult: LoadResult) {
                debugLog("Interstitial loaded: isSuccessful? ${loadResult.isSuccessful}")
            }

            override fun onShowed(placementId: String) {
                debugLog("Interstitial showed")
            }

            override fun onDismissed(placementId: String) {
                debugLog("Interstitial dismissed")
            }

            override fun onFailedToShow(placementId: String, showError: ShowError) {
                debugLog("Interstitial failed to show")
            }
        })
    }

    interface BannerLoadListener {
        fun bannerLoaded(bannerView: View)
    }

    /**
     * Before init succeeds, the request is queued and retried by the drain loop; after that the
     * callback gets the banner view only if one exists, and a null view drops the request without
     * calling back.
     */
    @JvmStatic
    fun onBannerLoaded(callback: BannerLoadListener?) {
        if (!initialized) {
            addInitializationOneTimeListener(object : InitializationOneTimeListener {
                override fun initialized() {
                    debugLog("onBannerLoaded > initialization callback")
                    onBannerLoaded(callback)
                }
            })
            return
        }

        val bannerView = XMediatorAds.getBanner().getView(BANNER_ID)
        if (bannerView != null) {
            debugLog("onBannerLoaded > banner view is ready")
            callback?.bannerLoaded(bannerView)
        } else {
            debugLog("onBannerLoaded > banner view is NULL")
        }
    }

    /* Interstitial Methods */

    @JvmStatic
    fun onSearchTabSelected() {
        showInterstitial("onSearchTabSelected")
    }

    @JvmStatic
    fun onRecentsTabSelected() {
        showInterstitial("onRecentsTabSelected")
    }

    @JvmStatic
    fun onStorageMenuSelected(callback: InterstitialCompleteListener?) {
        showInterstitial("onStorageMenuSelected", callback)
    }

    @JvmStatic
    fun onDocumentOpened(callback: InterstitialCompleteListener?) {
        showInterstitial("onDocumentOpened", callback)
    }

    @JvmStatic
    fun onUpgradeCancelled() {
        showInterstitial("onUpgradeCancelled")
    }

    @JvmStatic
    fun onInterstitialTimerFinished() {
        showInterstitial("onInterstitialTimerFinished")
    }

    @JvmStatic
    fun onClearRecentsClicked() {
        showInterstitial("onClearRecentsClicked")
    }

    @JvmStatic
    fun onDocumentClosed(callback: InterstitialCompleteListener?) {
        showInterstitial("onDocumentClosed", callback)
    }

    /**
     * The callback lets callers continue their flow, such as opening a document, once the ad is
     * gone or when no ad is shown.
     */
    private fun showInterstitial(src: String, callback: InterstitialCompleteListener? = null) {
        val activity = PlatformHelper.Instance.GetActivity() ?: return
        if (activity.isDestroyed || activity.isFinishing) {
            return
        }

        // With no successful init or no loaded interstitial, the callback completes at once.
        if (!initialized || !XMediatorAds.getInterstitial().isReady()) {
            callback?.onComplete()
            return
        }

        debugLog("showInterstitial: source: $src")

        // Counted before show() is called, so the analytics event records show attempts and not
        // confirmed displays.
        trackInterstitial()

        // The one-shot listener is added before show() so it cannot miss this show's dismiss or
        // failure. It removes itself in either case, so onComplete runs once per request.
        callback?.let { invokeOnComplete ->
            XMediatorAds.getInterstitial().addListener(object : InterstitialAds.Listener {
                override fun onLoaded(placementId: String, loadResult: LoadResult) {
                    // No-op
                }

                override fun onShowed(placementId: String) {
                    // No-op
                }

                override fun onDismissed(placementId: String) {
                    XMediatorAds.getInterstitial().removeListener(this)
                    debugLog("showInterstitial: source: $src > onComplete(onDismissed)")
                    invokeOnComplete.onComplete()
                }

                override fun onFailedToShow(placementId: String, showError: ShowError) {
                    XMediatorAds.getInterstitial().removeListener(this)
                    debugLog("showInterstitial: source: $src > onComplete(onFailedToShow)")
                    invokeOnComplete.onComplete()
                }
            })
        }

        XMediatorAds.getInterstitial().show(activity)
    }

    private fun trackInterstitial() {
        debugLog("trackInterstitial")
        AnalyticsHelper.trackInterstitial()
    }

    /**
     * Remote Config can finish after the ads are ready, so the prestitial check runs again at that
     * point.
     */
    @JvmStatic
    fun onRemoteConfigLoaded() {
        checkForPrestitial()
    }

    @JvmStatic
    fun maybeShowPrestitial() {
        // Like onBannerLoaded, this waits for a successful init and then re-runs itself from the
        // drain loop.
        if (!initialized) {
            addInitializationOneTimeListener(object : InitializationOneTimeListener {
                override fun initialized() {
                    debugLog("maybeShowPrestitial > initialization callback")
                    maybeShowPrestitial()
                }
            })
            return
        }

        if (XMediatorAds.getInterstitial().isReady()) {
            debugLog("maybeShowPrestitial: ready > checkForPrestitial")
            checkForPrestitial()
        } else {
            debugLog("maybeShowPrestitial: not ready > wait")
            // Removed on the first onLoaded, whether or not the load succeeded; checkForPrestitial
            // re-checks isReady, so a failed load shows nothing and the wait is not retried.
            XMediatorAds.getInterstitial().addListener(object : InterstitialAds.Listener {
                override fun onLoaded(placementId: String, loadResult: LoadResult) {
                    XMediatorAds.getInterstitial().removeListener(this)
                    debugLog("maybeShowPrestitial: onLoaded > checkForPrestitial")
                    checkForPrestitial()
                }

                override fun onShowed(placementId: String) {
                    // No-op
                }

                override fun onDismissed(placementId: String) {
                    // No-op
                }

                override fun onFailedToShow(placementId: String, showError: ShowError) {
                    // No-op
                }
            })
        }
    }

    /**
     * Guards run in order: live activity, init done, user not ad-free, not yet shown, Remote
     * Config ready and the prestitial flag on. Any one of them failing ends the check with nothing
     * shown.
     */
    private fun checkForPrestitial() {
        val activity = PlatformHelper.Instance.GetActivity() ?: return

        if (activity.isDestroyed || activity.isFinishing) {
            return
        }

        if (!initialized) {
            return
        }

        if (!canShowAds(activity)) {
            return
        }

        if (prestitialDisplayed) {
            // We've already displayed it once, don't show it again
            return
        }

        if (!RemoteConfig.getInstance().isReady()) {
            // We need Remote Config loaded to inspect the flag for prestitial
            return
        }

        if (!RemoteConfig.getInstance().prestitialEnabled()) {
            // Remote Config has prestitial disabled
            return
        }

        // Prestitial is only shown after the first app launch
        val launchCount = Ivory_Java.Instance.Metrics.GetValueLong(Ivory_Java.SystemMetrics.APPLICATION_LaunchCount)

        // Example: launch count 1 (first launch) shows nothing; launch count 2 with a ready
        // interstitial shows it.
        if (launchCount > 1) {
            if (XMediatorAds.getInterstitial().isReady()) {
                // Set only when show() is actually called, so a skipped check leaves the
                // prestitial available for a later call.
                prestitialDisplayed = true
                XMediatorAds.getInterstitial().show(activity)
            }
        }
    }

    // Debug logging, currently disabled
    private fun debugLog(message: String) {}

    /**
     * Placement ID for the banner slot, used by create() at init and by getView() in
     * onBannerLoaded.
     */
    private const val BANNER_ID = "$APP_KEY/790"
    /**
     * Placement ID for the interstitial, loaded once at init; later loads are left to the SDK.
     */
    private const val INTERSTITIAL_ID = "$APP_KEY/791"
}
