/*
 * Shows email collection popups from the library when remote config allows it, and copies
 * submitted addresses into the SDK user profile. initialize must run before the other methods,
 * because it creates the singleton that every getInstance call uses. Each show method checks a
 * remote-config flag, that the activity is still alive, and the library's eligibility check, which
 * is given the ad-free status. It then registers a listener that removes itself when the popup
 * closes, and shows the popup with a style and content built by getEmailCollectionConfig.
 * Submissions from either popup go through uploadCollectedEmail.
 */
package the.pdfviewer3.emailcollection

import android.content.Context
import android.graphics.Color
import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import com.torverel.ivorysdk.core.Ivory_Java

import io.torverel.email.collection.MM_EmailCollection
import io.torverel.email.collection.analytics.AnalyticsProvider
import io.torverel.email.collection.model.MM_EmailCollectionConfig

import the.pdfviewer3.R
import the.pdfviewer3.config.RemoteConfig
import the.pdfviewer3.utils.AdsHelper
import the.pdfviewer3.utils.AnalyticsHelper

object EmailCollectionHelper {
    @JvmStatic
    fun initialize(context: Context) {
        // Creates the singleton before initialize is called on it. Calling getInstance before this
        // line has run fails in the methods below.
        MM_EmailCollection.instantiate(context)
        MM_EmailCollection.getInstance().initialize(object : AnalyticsProvider {
            override fun trackEvent(event: String, params: Bundle?) {
                AnalyticsHelper.logEvent(event, params)
            }
        })
    }

    @JvmStatic
    fun maybeShowOnboardingPopup(activity: FragmentActivity) {
        if (RemoteConfig.emailCollectionOnboardingEnabled()) {
            if (MM_EmailCollection.getInstance().canShowOnboardingPopup(AdsHelper.getInstance(activity).isAdFree())) {
                if (!activity.isDestroyed && !activity.isFinishing) {
                    // A fresh listener is added for each display and removes itself in onClosed.
                    // This keeps repeated displays from piling up listeners that would each upload
                    // the same submission.
                    MM_EmailCollection.getInstance().registerEventsListener(object : MM_EmailCollection.EventsListener {
                        override fun onClosed() {
                            MM_EmailCollection.getInstance().unregisterEventsListener(this)
                        }

                        // viaDiscountOffer is not used. Only the address and the personalization
                        // choice are stored.
                        override fun onEmailSubmitted(email: String, optedInToPersonalization: Boolean, viaDiscountOffer: Boolean) {
                            uploadCollectedEmail(email, optedInToPersonalization)
                        }
                    })
                    // The onboarding popup always opens with the keyboard shown.
                    MM_EmailCollection.getInstance().showOnboardingPopup(activity, getEmailCollectionConfig(true))
                }
            }
        }
    }

    @JvmStatic
    fun maybeShowInAppPopupTiedToSessions(activity: FragmentActivity) {
        if (RemoteConfig.emailCollectionAppSessionsEnabled()) {
            // Here the activity state is checked before the library's eligibility check, the
            // reverse of the onboarding order.
            if (!activity.isDestroyed && !activity.isFinishing) {
                val frequency = RemoteConfig.emailCollectionAppSessionsFrequency()
                val launchCount = Ivory_Java.Instance.Metrics.GetValueLong(Ivory_Java.SystemMetrics.APPLICATION_LaunchCount)
                // The library decides eligibility from the remote frequency and the SDK's launch
                // count.
                if (MM_EmailCollection.getInstance().canShowInAppPopupTiedToSessions(frequency, launchCount!!, AdsHelper.getInstance(activity).isAdFree())) {
                    MM_EmailCollection.getInstance().registerEventsListener(object : MM_EmailCollection.EventsListener {
                        override fun onClosed() {
                            MM_EmailCollection.getInstance().unregisterEventsListener(this)
                        }

                        override fun onEmailSubmitted(email: String, optedInToPersonalization: Boolean, viaDiscountOffer: Boolean) {
                            uploadCollectedEmail(email, optedInToPersonalization)
                        }
                    })
                    // Both keyboard behaviour and dialog presentation come from remote config
                    // here.
                    MM_EmailCollection.getInstance().showInAppPopup(activity, getEmailCollectionConfig(RemoteConfig.emailCollectionAppSessionsShowKeyboard()), RemoteConfig.emailCollectionAppSessionsShowAsDialog())
                }
            }
        }
    }

    /**
     * Both callers pass the keyboard flag explicitly, so the default is not used within this
     * object.
     */
    private fun getEmailCollectionConfig(startWithKeyboardOpened: Boolean = false): MM_EmailCollectionConfig {
        val style = MM_EmailCollectionConfig.EmailCollectionStyle(
            backgroundColor = Color.WHITE,
            titleColor = Color.parseColor("#2D2C2C"),
            descriptionColor = Color.parseColor("#9A9A9A"),
            backButtonIconTint = Color.WHITE,
            closeButtonIconTint = Color.WHITE,
            ctaBackgroundColor = Color.parseColor("#FE940B"),
            errorColor = Color.parseColor("#F44336"),
            checkBoxColor = Color.parseColor("#C2C2C2"),
            mainImageDrawable = R.drawable.email_collection_main_image,
            startWithKeyboardOpened = startWithKeyboardOpened,
        )
        val content = MM_EmailCollectionConfig.EmailCollectionContent(
            linkTermsOfUse = "https://publisher.example/terms-of-service/",
            linkPrivacyPolicy = Ivory_Java.ConsentHelper.GetPrivacyPolicyURL(),
            forcePersonalizationOptIn = false
        )
        return MM_EmailCollectionConfig(
            style = style,
            content = content
        )
    }

    /**
     * The personalization consent follows the user's checkbox, but send consent is always set to
     * true. RefreshUserInformation runs last, after all three profile fields are set.
     */
    private fun uploadCollectedEmail(email: String, optedInToPersonalization: Boolean) {
        Ivory_Java.Instance.UserProfile.SetUserEmail(email)
        Ivory_Java.Instance.UserProfile.SetUserEmailConsent(optedInToPersonalization)
        Ivory_Java.Instance.UserProfile.SetUserEmailSendConsent(true)
        Ivory_Java.Instance.SURUS.RefreshUserInformation()
    }
}
