/*
 * Loads one MoPub interstitial for the current screen orientation, shows it on request, and limits
 * how often it shows using Firebase Remote Config values checked against a history kept in default
 * shared preferences. initAds must run first, because it sets the preferences and Remote Config
 * fields, starts a cached config fetch and preloads an ad. A caller registers a completion
 * listener, checks canShowAd, then calls showInterstitial. The listener fires once, either right
 * away when nothing could be shown or after the ad is dismissed. Each dismissal records a
 * timestamp, increments a counter that canShowAd later reads, and preloads the next ad.
 */
package the.pdfviewer3.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import the.pdfviewer3.R;

/**
 * Loads and shows MoPub interstitial ads, limited by Remote Config values.
 *
 */
public class MopubInterstitialAdsHelper {

	private static final String LOGTAG = "InterstitialAdsHelper";

	private Activity mHostActivity;

	/**
	 * Each registration is called at most once, because both completion paths run it and then set
	 * it to null.
	 */
	private InterstitialCompleteListener listener;

	/**
	 * A preload assigns only the field that matches the orientation at that moment, so after a
	 * rotation both fields may be non-null.
	 */
	private MoPubInterstitial moPubPortraitInterstitial;
	private MoPubInterstitial moPubLandscapeInterstitial;
	private FirebaseRemoteConfig mFirebaseRemoteConfig;
	/**
	 * These are preference keys: one for a string set of dismissal times in epoch milliseconds,
	 * and one for an int count of dismissals.
	 */
	private static final String INTERSTITAL_SHOWING_TIME = "showing_time_v2";
	private static final String INTERSTITAL_SHOWING_COUNT = "showing_count_v2";

	private SharedPreferences spref;

	public MopubInterstitialAdsHelper(Activity host) {
		this.mHostActivity = host;
	}

	public void initAds() {
		spref = PreferenceManager.getDefaultSharedPreferences(mHostActivity);
		this.initRemoteConfig();
		this.fetchRemoteConfig();
		this.preloadNewInterstitial();
	}

	// ------------------------------------------------------------------------------------------
	// MOPUB INTERSTITIAL
	// ------------------------------------------------------------------------------------------

	private MoPubInterstitial.InterstitialAdListener mInterstitalListener = new MoPubInterstitial.InterstitialAdListener() {
		@Override
		public void onInterstitialLoaded(MoPubInterstitial interstitial) {
			Log.d(LOGTAG, "AS-I-F ::: PRELOAD READY");
			// This runs when an ad finishes loading, so the analytics event counts loads
			// (including reloads after clicks), not shows.
			trackInterstital();
		}

		@Override
		public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
			Log.d(LOGTAG, "AS-I-F ::: FAILED_TO_LOAD");
		}

		@Override
		public void onInterstitialShown(MoPubInterstitial interstitial) {
			// AD SHOWING
		}

		@Override
		public void onInterstitialClicked(MoPubInterstitial interstitial) {
			// Reload the interstitial after a click.
			interstitial.load();
		}

		@Override
		public void onInterstitialDismissed(MoPubInterstitial interstitial) {
			// The user has closed the ad.
			Log.d(LOGTAG, "AS-I-DISMISS");

			// Records this show and preloads a new ad before the caller resumes.
			interstitialClosed();

			if (listener != null) {
				try {
					listener.onComplete();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			listener = null;
		}
	};

	private void preloadNewInterstitial() {
		// If the orientation is undefined or neither of these two, no field is assigned and
		// nothing loads.
		if (mHostActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			moPubPortraitInterstitial = new MoPubInterstitial(mHostActivity, mHostActivity.getString(R.string.mopub_interstitial_portrait));
			moPubPortraitInterstitial.setInterstitialAdListener(mInterstitalListener);
			moPubPortraitInterstitial.load();
		} else if (mHostActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			moPubLandscapeInterstitial = new MoPubInterstitial(mHostActivity, mHostActivity.getString(R.string.mopub_interstitial_landscape));
			moPubLandscapeInterstitial.setInterstitialAdListener(mInterstitalListener);
			moPubLandscapeInterstitial.load();
		}

	}

	public void showInterstitial() {
		boolean shown = false;

		// Each non-null instance that is ready is shown. An instance that is not ready is asked to
		// load again instead, and the caller is not kept waiting for it.
		if (moPubPortraitInterstitial != null) {
			if (moPubPortraitInterstitial.isReady()) {
				moPubPortraitInterstitial.show();
				shown = true;
			} else {
				moPubPortraitInterstitial.load();
			}
		}

		if (moPubLandscapeInterstitial != null) {
			if (moPubLandscapeInterstitial.isReady()) {
				moPubLandscapeInterstitial.show();
				shown = true;
			} else {
				moPubLandscapeInterstitial.load();
			}
		}

		// With no ad shown (no instance, or none loaded yet), the caller is completed at once rather
		// than left waiting for a dismissal.
		if (!shown) {
			// A fresh preload is needed only when preloadNewInterstitial has never assigned either
			// field.
			if (moPubPortraitInterstitial == null && moPubLandscapeInterstitial == null) {
				preloadNewInterstitial();
			}

			if (listener != null) {
				try {
					listener.onComplete();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			listener = null;
		}

	}

	// ------------------------------------------------------------------------------------------
	// MOPUB private
	// ------------------------------------------------------------------------------------------

	private void trackInterstital() {
		Log.d(LOGTAG, "Track interstital");
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Interstitial Ad");
		FirebaseAnalytics.getInstance(mHostActivity).logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
	}

	private void initRemoteConfig() {
		// Get Remote Config instance.
		mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

		// Developer mode stays disabled.
		FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(false).build();
		mFirebaseRemoteConfig.setConfigSettings(configSettings);

		// Set default Remote Config values.
		mFirebaseRemoteConfig.setDefaults(R.xml.defaults);
	}

	private void fetchRemoteConfig() {
		// Cached values are used for up to one hour.
		long cacheExpiration = 3600;

		// In developer mode cacheExpiration is 0, so each fetch retrieves values from the service.
		if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
			cacheExpiration = 0;
		}

		// Passing the activity ties the completion listener to it. Fetched values take effect only
		// after activation, so a canShowAd call made earlier reads the defaults or previously
		// activated values.
		mFirebaseRemoteConfig.fetch(cacheExpiration).addOnCompleteListener(mHostActivity, new OnCompleteListener<Void>() {
			@Override
			public void onComplete(@NonNull Task<Void> task) {
				if (task.isSuccessful()) {
					// Once the config is successfully fetched it must be activated before newly fetched values are returned.
					mFirebaseRemoteConfig.activateFetched();
				}
			}
		});
	}

	private void interstitialClosed() {
		// Pre-load interstitial
		preloadNewInterstitial();

		// Update showing count
		Set<String> timeHistories = new HashSet<String>(spref.getStringSet(MopubInterstitialAdsHelper.INTERSTITAL_SHOWING_TIME, new HashSet<String>()));
		int count = spref.getInt(MopubInterstitialAdsHelper.INTERSTITAL_SHOWING_COUNT, 0);

		// Identical millisecond values collapse into one set entry, so the set's size can fall
		// behind the counter.
		timeHistories.add(String.valueOf(System.currentTimeMillis()));

		spref.edit().putStringSet(MopubInterstitialAdsHelper.INTERSTITAL_SHOWING_TIME, timeHistories).apply();
		// The count only ever grows; nothing here resets it or removes old timestamps.
		spref.edit().putInt(MopubInterstitialAdsHelper.INTERSTITAL_SHOWING_COUNT, count + 1).apply();
	}

	public void setListener(InterstitialCompleteListener listener) {
		this.listener = listener;
	}

	public boolean canShowAd() {
		// Get recent time
		Set<String> timeHistories = spref.getStringSet(MopubInterstitialAdsHelper.INTERSTITAL_SHOWING_TIME, new HashSet<String>());
		// Entries that do not parse as a long are skipped.
		List<Long> timestamps = new ArrayList<>();
		for (String stime : timeHistories) {
			try {
				timestamps.add(Long.valueOf(stime));
			} catch (Exception ignored) {
			}
		}

		// Newest first
		Collections.sort(timestamps, new Comparator<Long>() {
			@Override
			public int compare(Long l, Long l2) {
				return l > l2 ? -1 : l == l2 ? 0 : 1;
			}
		});

		List<String> times = new ArrayList<>();
		for (Long time : timestamps) {
			times.add(String.valueOf(time));
		}

		// Showed count
		int count = spref.getInt(MopubInterstitialAdsHelper.INTERSTITAL_SHOWING_COUNT, 0);

		// With no recorded show, the ad is allowed.
		if (!times.isEmpty()) {
			// Check between showing time
			long deltaTime = System.currentTimeMillis() - Long.valueOf(times.get(0));

			// Check remote config countInOneHour
			int countInOneHour = Integer.valueOf(mFirebaseRemoteConfig.getString("count_in_hour"));

			// Both Remote Config values are read as strings and parsed with Integer.valueOf, so
			// they must hold plain integers.
			int betweenTimeInSec = Integer.valueOf(mFirebaseRemoteConfig.getString("between_time_in_sec"));

			// Turns the per-hour limit into a zero-based index into the newest-first list.
			countInOneHour--;

			// Example: with between_time_in_sec at 60 and the newest show 30 s ago, 30 < 60, so no
			// ad is shown.
			if (deltaTime / 1000 < betweenTimeInSec) {
				return false;
			}

			int index = 0;
			// Example: count_in_hour 3 becomes 2; with count 3 the check uses times.get(2), the
			// third-newest show, and refuses if that show is less than an hour old, which allows
			// three shows per rolling hour. Below the limit, index 0 is used and the hour check is
			// skipped.
			if (count > countInOneHour) {
				index = countInOneHour;
			}

			deltaTime = System.currentTimeMillis() - Long.valueOf(times.get(index));

			if (count > countInOneHour && deltaTime < 60 * 60 * 1000) {
				return false;
			}
		}

		return true;
	}

}
