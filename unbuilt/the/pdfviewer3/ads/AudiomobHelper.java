/*
 * Wraps the Audiomob SDK as a process-wide singleton that gates, starts and reports audio ads.
 * Callers get the instance, register AudiomobListener objects, and then ask for an ad. The plugin
 * is created lazily on first use, and its SDK callbacks come back into this class. Each callback
 * is turned into a listener notification posted to the main thread. The start time of each ad is
 * saved in shared preferences, so canShowAd can enforce the remote-config gap between ads across
 * restarts.
 */
package the.pdfviewer3.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.audiomob.sdk.data.responses.ADAvailability;
import com.audiomob.sdk.data.responses.AudioAd;
import com.audiomob.sdk.enums.BannerSize;
import com.audiomob.sdk.enums.LanguageType;
import com.audiomob.sdk.enums.PauseAdEnum;
import com.audiomob.sdk.enums.Placement;
import com.audiomob.sdk.plugin.AdsCallBack;
import com.audiomob.sdk.plugin.AudiomobPlugin;
import com.google.android.material.imageview.ShapeableImageView;
import com.torverel.ivorysdk.core.Ivory_Java;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import the.pdfviewer3.config.RemoteConfig;
import the.pdfviewer3.utils.AdsHelper;

public class AudiomobHelper implements AdsCallBack {

    private static final String PREFS_NAME = "audiomob";
    private static final String LAST_AD_TIMESTAMP = "lastAdTimestamp";
    /**
     * Listener callbacks are posted once per registered listener in insertion order; adding the
     * same listener twice makes it notified twice.
     */
    private final List<AudiomobListener> listeners = new ArrayList<>();
    private AudiomobPlugin audiomobPlugin;
    private Handler mainHandler;
    private final Context context;
    /**
     * Lazily created under the class lock in getInstance and never reset.
     */
    private static AudiomobHelper INSTANCE;

    public interface AudiomobListener {
        void onAdStarted();
        void onAdFailed();
        void onAdFinished();
        void onAdResumed();
    }

    /**
     * The first caller's context decides the stored context, but only its application context is
     * kept, so the singleton does not hold the passed activity or view.
     */
    public static AudiomobHelper getInstance(Context context) {
        synchronized (AudiomobHelper.class) {
            if (INSTANCE == null) {
                INSTANCE = new AudiomobHelper(context.getApplicationContext());
            }
            return INSTANCE;
        }
    }

    private AudiomobHelper(Context context) {
        this.context = context;
    }

    private long getLastAdTimestamp() {
        return prefs().getLong(LAST_AD_TIMESTAMP, 0);
    }

    /**
     * Each listener callback is posted separately to the main looper, so it runs later even when
     * the SDK calls back on the main thread.
     */
    private void notifyAdFailed() {
        for (AudiomobListener listener : listeners) {
            runOnMainThread(listener::onAdFailed);
        }
    }

    private void notifyAdFinished() {
        for (AudiomobListener listener : listeners) {
            runOnMainThread(listener::onAdFinished);
        }
    }

    private void notifyAdResumed() {
        for (AudiomobListener listener : listeners) {
            runOnMainThread(listener::onAdResumed);
        }
    }

    private void notifyAdStarted() {
        for (AudiomobListener listener : listeners) {
            runOnMainThread(listener::onAdStarted);
        }
    }

    private SharedPreferences prefs() {
        return this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private void runOnMainThread(Runnable runnable) {
        // The handler is created on first use and bound to the main looper, so it posts to the UI
        // thread no matter which thread calls this.
        if (mainHandler == null){
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }

    private void setLastAdTimestamp(long timestamp) {
        prefs().edit().putLong(LAST_AD_TIMESTAMP, timestamp).apply();
    }

    public void addListener(AudiomobListener listener) {
        listeners.add(listener);
    }

    /**
     * The vendor gate is checked first; only then is the time since the last started ad compared
     * with the configured wait, and the gap must be strictly greater. With a 5-minute setting the
     * wait is 300000 ms, so an ad started at T blocks until T+300001. With no stored timestamp the
     * default 0 makes the elapsed time the full epoch time, so the gap check passes.
     */
    public boolean canShowAd() {
        boolean fitsAdsVendor = AdsHelper.getInstance(context).canShowAds();
        if (!fitsAdsVendor) {
            return false;
        }

        long lastTimestamp = getLastAdTimestamp();
        long currentTimestamp = System.currentTimeMillis();
        long adsFrequencyWait = TimeUnit.MINUTES.toMillis(RemoteConfig.getAudiomobAdsFrequencyMinutes());

        return currentTimestamp - lastTimestamp > adsFrequencyWait;
    }

    public void checkCurrentState(){
        if (audiomobPlugin == null){
            initialize();
        }
        // The plugin is made sure to exist first, so an ad already playing after a view is rebuilt
        // is reported as resumed.
        if (isPlayingAd()) {
            notifyAdResumed();
        }
    }

    @Override
    public void error(String message) {
        Log.d("AudiomobHelper", "error: " + message);
        notifyAdFailed();
    }

    /**
     * Each call builds and registers a fresh plugin, so callers only invoke it while the field is
     * null. The consent UI type picks the privacy flags: GDPR sets the GDPR flag, CPRA sets the
     * COPPA and CCPA values, and any other type sets neither.
     */
    public void initialize() {
        audiomobPlugin = new AudiomobPlugin();
        audiomobPlugin.init("AUDIOMOB_API_KEY_PLACEHOLDER", "the.pdfviewer3", context, true, LanguageType.JAVA);
        audiomobPlugin.setForceTestAds(false);
        Ivory_Java.ConsentUIType consentUIType = Ivory_Java.Instance.Consents.GetConsentUIType();
        if (consentUIType == Ivory_Java.ConsentUIType.GDPR){
            audiomobPlugin.setGdpr(true,"gdpr");
        }
        else if (consentUIType == Ivory_Java.ConsentUIType.CPRA){
            audiomobPlugin.setCoppa(true);
            audiomobPlugin.setCcpa("ccpa-ccpa");
        }
        // Registering this object is what routes SDK playback and request events into the notify
        // methods.
        audiomobPlugin.initCallbacks(this);
    }

    /**
     * When the vendor gate fails this returns false without creating the plugin.
     */
    public boolean isPlayingAd() {
        boolean fitsAdsVendor = AdsHelper.getInstance(context).canShowAds();
        if (!fitsAdsVendor) {
            return false;
        }
        if (audiomobPlugin == null){
            initialize();
        }
        return audiomobPlugin.hasAdBegunPlaying();
    }

    @Override
    public void onAdAvailabilityRequestCompleted(ADAvailability adAvailability) {
        Log.d("AudiomobHelper", "onAdAvailabilityRequestCompleted: " + adAvailability);
    }

    @Override
    public void onAdPlaybackCompleted() {
        notifyAdFinished();
    }

    @Override
    public void onAdPlaybackPaused(PauseAdEnum pauseAdEnum) {

    }

    /**
     * A resumed playback is reported as a start, not as onAdResumed, which is kept for the
     * already-playing checks.
     */
    @Override
    public void onAdPlaybackResumed() {
        notifyAdStarted();
    }

    @Override
    public void onAdPlaybackSkipped() {
        notifyAdFinished();
    }

    /**
     * The timestamp saved here is the one canShowAd measures from, so the gap counts from ad
     * start, not ad end.
     */
    @Override
    public void onAdPlaybackStarted(AudioAd audioAd) {
        notifyAdStarted();
        setLastAdTimestamp(System.currentTimeMillis());
    }

    @Override
    public void onAdPlaybackStopped() {
        notifyAdFinished();
    }

    @Override
    public void onAdRequestCompleted(Context context, AudioAd audioAd) {
        Log.d("AudiomobHelper", "onAdRequestCompleted");

    }

    @Override
    public void onAdRequestFailed(String error) {
        Log.d("AudiomobHelper", "onAdRequestFailed: " + error);
        notifyAdFailed();
    }

    @Override
    public void onAdRequestStarted() {
        Log.d("AudiomobHelper", "onAdRequestStarted");
    }

    /**
     * Called from outside the SDK when no ad will be played, so listeners get the same finish
     * signal as a real skip.
     */
    public void onAdSkipped() {
        notifyAdFinished();
    }

    public void onDestroy(){}

    /**
     * Lifecycle forwarding is skipped entirely when the vendor gate fails; otherwise the plugin is
     * created if needed before being paused.
     */
    public void onPause() {
        boolean fitsAdsVendor = AdsHelper.getInstance(context).canShowAds();
        if (!fitsAdsVendor) {
            return;
        }
        if (audiomobPlugin == null){
            initialize();
        }
        audiomobPlugin.pauseLifeCycle();
    }

    public void onResume() {
        boolean fitsAdsVendor = AdsHelper.getInstance(context).canShowAds();
        if (!fitsAdsVendor) {
            return;
        }
        if (audiomobPlugin == null){
            initialize();
        }
        audiomobPlugin.resumeLifeCycle(context);
    }

    public void removeListener(AudiomobListener listener) {
        listeners.remove(listener);
    }

    public void requestAndPlayAd(TextView mUnMutePrompt,
                                 TextView mAdPlayingNotice,
                                 ShapeableImageView mAdLeaderboard,
                                 TextView mAdTimer,
                                 ProgressBar mAdTimerBar,
                                 TextView mAdSkip,
                                 ShapeableImageView mAdRectangle) {
        if (audiomobPlugin == null){
            initialize();
        }
        // A playing ad is not requested again; listeners are told it resumed instead.
        if (isPlayingAd()){
            notifyAdResumed();
            return;
        }
        // The SDK takes the leaderboard view after the skip view, so the arguments are reordered
        // here; a skippable placement with a mobile leaderboard banner is requested.
        audiomobPlugin.getRequestAndPlayAd(context,
                mUnMutePrompt,
                mAdPlayingNotice,
                mAdTimer,
                mAdTimerBar,
                mAdSkip,
                mAdLeaderboard,
                mAdRectangle,
                Placement.SKIPPABLE,
                BannerSize.MOBILE_LEADERBOARD);
    }
}
