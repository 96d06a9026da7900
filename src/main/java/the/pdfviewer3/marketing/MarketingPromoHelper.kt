/*
 * Connects a marketing promo library to the SDK's in-app message flow. initialize sends the
 * library's analytics to AnalyticsHelper, shows a promo or modal when a custom-message system
 * event arrives, and starts the in-app message process with the user's current subscription
 * status. Messages from that process are handled on the main thread: a promo wins over a modal,
 * and a message that fits neither has its event id emitted back through the SDK. When the queue
 * finishes, promoQueueCompleted is set and the completion listeners registered so far are called
 * once on the main thread.
 */
package the.pdfviewer3.marketing

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.fragment.app.FragmentActivity

import com.torverel.ivorysdk.core.Ivory_Java
import com.torverel.ivorysdk.core.PlatformHelper

import io.torverel.marketing.promo.MM_MarketingPromo
import io.torverel.marketing.promo.analytics.AnalyticsProvider

import the.pdfviewer3.billing.UpgradeHelper
import the.pdfviewer3.utils.AnalyticsHelper

object MarketingPromoHelper {
    /**
     * Created on first use, and bound to the main looper, so the flag and listener work done in
     * the process callbacks all runs on the UI thread.
     */
    private val mainThread: Handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Set to true once the message queue reports completion, and nothing here resets it. A
     * listener registered after that point is not called for the past completion, so callers
     * should check this flag first.
     */
    var promoQueueCompleted = false
        private set
    private val onMarketingPromoQueueCompletionListeners = mutableListOf<MarketingPromoQueueCompletionListener>()
    /**
     * Set only when the message process callback shows something. Promos shown through the
     * custom-message system event leave it unchanged.
     */
    var promoDisplayed = false
        private set

    @JvmStatic
    fun initialize(context: Context) {
        MM_MarketingPromo.initialize(object : AnalyticsProvider {
            override fun trackEvent(event: String, params: Bundle?) {
                AnalyticsHelper.logEvent(event, params)
            }
        })
        // Unlike the process callback below, this handler is not posted to the main thread. If the
        // current activity is not a FragmentActivity, nothing is shown.
        Ivory_Java.Instance.Events.AddSystemEventListener(Ivory_Java.SystemEvents.IN_APP_MESSAGES_ShowCustomMessage, { eventId: String, dataStr: String ->
            (PlatformHelper.Instance.GetActivity() as? FragmentActivity)?.let { activity ->
                if (MM_MarketingPromo.shouldShowMarketingPromo(dataStr)) {
                    MM_MarketingPromo.showMarketingPromo(activity, dataStr)
                } else if (MM_MarketingPromo.shouldShowMarketingModal(dataStr)) {
                    MM_MarketingPromo.showMarketingModal(activity, dataStr)
                }
            }
        })
        Ivory_Java.Instance.InAppMessages.StartModuleProcess(
            getIvorySubscriptionStatus(context),
            null,
            {
                // Posted so that the flag and the listener calls happen on the same thread as the
                // rest of this object's state changes.
                mainThread.post {
                    promoQueueCompleted = true
                    if (onMarketingPromoQueueCompletionListeners.isNotEmpty()) {
                        // A copy, so a listener may unregister itself while being called.
                        onMarketingPromoQueueCompletionListeners.toList().forEach { it.onCompletion() }
                    }
                }
            },
            { dataString, eventId ->
                mainThread.post {
                    // If the current activity is not a FragmentActivity, nothing is shown,
                    // promoDisplayed stays false and the event id is not emitted either.
                    if (MM_MarketingPromo.shouldShowMarketingPromo(dataString)) {
                        (PlatformHelper.Instance.GetActivity() as? FragmentActivity)?.let { activity ->
                            promoDisplayed = true
                            MM_MarketingPromo.showMarketingPromo(activity, dataString)
                        }
                    } else if (MM_MarketingPromo.shouldShowMarketingModal(dataString)) {
                        (PlatformHelper.Instance.GetActivity() as? FragmentActivity)?.let { activity ->
                            promoDisplayed = true
                            MM_MarketingPromo.showMarketingModal(activity, dataString)
                        }
                    } else {
                        Ivory_Java.Instance.Events.Emit(eventId)
                    }
                }
            },
            ""
        )
    }

    @JvmStatic
    fun registerListener(listener: MM_MarketingPromo.EventsListener) {
        MM_MarketingPromo.registerEventsListener(listener)
    }

    @JvmStatic
    fun unregisterListener(listener: MM_MarketingPromo.EventsListener) {
        MM_MarketingPromo.unregisterEventsListener(listener)
    }

    @JvmStatic
    fun registerPromoQueueCompletionListener(listener: MarketingPromoQueueCompletionListener?) {
        // A null listener is ignored. Adding the same listener twice makes it run twice on
        // completion.
        onMarketingPromoQueueCompletionListeners.add(listener ?: return)
    }

    @JvmStatic
    fun unregisterPromoQueueCompletionListener(listener: MarketingPromoQueueCompletionListener?) {
        // Removes only the first matching entry, so a listener added twice needs two calls to be
        // fully removed.
        onMarketingPromoQueueCompletionListeners.remove(listener ?: return)
    }

    @JvmStatic
    fun productPurchased(productId: String?) {
        MM_MarketingPromo.productPurchased(productId)
    }

    @JvmStatic
    fun premiumStatusChanged(context: Context) {
        // Call this after the premium state changes. The in-app message process was started with
        // the status read at initialize time.
        Ivory_Java.Instance.UserProfile.SetAppSubscriptionStatus(getIvorySubscriptionStatus(context))
    }

    private fun getIvorySubscriptionStatus(context: Context): Ivory_Java.SubscriptionStatus {
        return if (UpgradeHelper.isPremium(context)) Ivory_Java.SubscriptionStatus.Subscriber else Ivory_Java.SubscriptionStatus.NonSubscriber
    }

    interface MarketingPromoQueueCompletionListener {
        fun onCompletion()
    }
}
