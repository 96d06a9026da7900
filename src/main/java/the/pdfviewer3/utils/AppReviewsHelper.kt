/*
 * Connects the review-prompt library to this app. initialize passes the library the app name and
 * package, the remote review config, the launch count from the Ivory metrics and an analytics
 * bridge to AnalyticsHelper. updateConfig sends a freshly read remote config to the library.
 * onDocumentOpened records a document opening as a core action, then asks whether to show the
 * rating prompt.
 */
package the.pdfviewer3.utils

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import com.torverel.ivorysdk.core.Ivory_Java

import io.torverel.app.review.MM_AppReviewHelper
import io.torverel.app.review.analytics.AnalyticsProvider
import io.torverel.app.review.config.App
import io.torverel.app.review.ui.RatingPromptStyle

import the.pdfviewer3.R
import the.pdfviewer3.config.RemoteConfig

object AppReviewsHelper {

    /**
     * One style instance is reused for every prompt.
     */
    private val ratingPromptStyle = RatingPromptStyle(
        positiveButtonBackground = R.drawable.review_button_bg,
    )

    @JvmStatic
    fun initialize(context: Context) {
        val app = App(
            name = "PDF Viewer",
            packageName = "the.pdfviewer3",
        )
        val config = RemoteConfig.getAppReviewsConfig()
        // The launch count is read once here; updateConfig passes only a new config, not a new
        // session number.
        val sessionNumber =
            Ivory_Java.Instance.Metrics.GetValueLong(Ivory_Java.SystemMetrics.APPLICATION_LaunchCount)

        MM_AppReviewHelper.initialize(
            context = context,
            app = app,
            config = config,
            sessionNumber = sessionNumber,
            analyticsProvider = object : AnalyticsProvider {
                override fun trackEvent(event: String, params: Bundle?) {
                    AnalyticsHelper.logEvent(event, params)
                }
            },
        )
    }

    @JvmStatic
    fun updateConfig() {
        val config = RemoteConfig.getAppReviewsConfig()
        MM_AppReviewHelper.updateConfiguration(config)
    }

    @JvmStatic
    fun onDocumentOpened(activity: FragmentActivity) {
        val action = "open_document"
        MM_AppReviewHelper.onCoreActionExecuted(activity, action)

        // The action is recorded before this check, under the same action key.
        if (MM_AppReviewHelper.shouldRequestReview(activity, action)) {
            MM_AppReviewHelper.requestReview(
                activity = activity,
                style = ratingPromptStyle,
                onReviewFlowFinished = null,
            )
        }
    }
}
