/*
 * Shows a splash screen that opens RecentActivity, passing on the launch intent's data, after
 * consent and module setup complete. Either a 3000 ms countdown or the ad helper's app-open
 * callback leads there. Both paths run through the main-thread handler into openNextScreen, where
 * a flag lets only the first one through.
 */
package the.pdfviewer3

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import the.pdfviewer3.utils.AdsHelper
import the.pdfviewer3.utils.IvoryHelper

class SplashActivity : AppCompatActivity(), AdsHelper.OnAppOpenAdLoadedListener {

    @Volatile
    private var nextScreenLoaded = false
    private var nextScreenRunnable: Runnable? = null
    private val mainHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Posting defers the consent request until after onCreate has returned.
        mainHandler.post {
            IvoryHelper.requestConsentAndInitializeModules(this) {
                AdsHelper.getInstance(this).onAppOpenAdLoaded(this)
                setupNextScreenCountdown()
            }
        }
    }

    private fun setupNextScreenCountdown() {
        nextScreenRunnable = Runnable {
            openNextScreen()
        }

        // Only the countdown runnable is kept, so openNextScreen can cancel it; the ad path's
        // delayed call is not stored.
        mainHandler.postDelayed(nextScreenRunnable ?: return, NEXT_SCREEN_COUNTDOWN_TIME)
    }

    override fun onAppOpenAdLoaded() {
        // If the countdown already fired, this 500 ms delayed call returns early on the flag.
        mainHandler.postDelayed({
            openNextScreen()
        }, 500)
    }

    // Reached either when the app-open ad loads or when the countdown ends; only the first call proceeds.
    private fun openNextScreen() {
        if (nextScreenLoaded) {
            return
        }
        nextScreenLoaded = true
        mainHandler.removeCallbacks(nextScreenRunnable ?: return)
        startActivity(Intent(this, RecentActivity::class.java).setData(intent.data))
        mainHandler.postDelayed({
            finish()
        }, 1000)
    }

    override fun onDestroy() {
        // Drops the pending countdown, ad and finish callbacks, which hold this activity.
        mainHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    companion object {
        private const val NEXT_SCREEN_COUNTDOWN_TIME: Long = 3000
    }
}
