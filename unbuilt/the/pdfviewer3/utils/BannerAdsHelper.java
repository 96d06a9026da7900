/*
 * Connects a supplied MoPub banner view to an ad unit taken from string resources, loads an ad,
 * and shows or hides the view depending on whether loading succeeds. initAds stores the view so
 * that destroyAd can release it later.
 */
package the.pdfviewer3.utils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import the.pdfviewer3.R;

/**
 * Loads MoPub banner ads into a host activity.
 */
public class BannerAdsHelper {
	private static final String LOGTAG = "BannerAdsHelper";
	public static final String SDK_TOKEN = "YOUR_SDK_TOKEN";

	private Activity mHostActivity;

	public BannerAdsHelper(Activity host) {
		this.mHostActivity = host;
	}

	// ------------------------------------------------------------------------------------------
	// MOPUB BANNER
	// ------------------------------------------------------------------------------------------

	private MoPubView moPubView;

	/**
	 * Every banner this helper loads shares this listener. Only load success and load failure
	 * change anything; the other callbacks just log.
	 */
	private MoPubView.BannerAdListener listener = new MoPubView.BannerAdListener() {
		@Override
		public void onBannerLoaded(MoPubView banner) {
			// The banner is loaded, so make it visible.
			Log.d(LOGTAG, "onBannerLoaded");
			banner.setVisibility(View.VISIBLE);
		}

		@Override
		public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
			// The banner failed to load, so hide it.
			Log.d(LOGTAG, "onBannerFailed " + errorCode.toString());
			banner.setVisibility(View.GONE);
		}

		@Override
		public void onBannerClicked(MoPubView banner) {
			Log.d(LOGTAG, "onBannerClicked");
		}

		@Override
		public void onBannerExpanded(MoPubView banner) {
			Log.d(LOGTAG, "onBannerExpanded");
		}

		@Override
		public void onBannerCollapsed(MoPubView banner) {
			Log.d(LOGTAG, "onBannerCollapsed");

		}
	};

	public void initAds(MoPubView view) {
		Log.d(LOGTAG, "Init AS");

		moPubView = view;

		// A null view is still stored, but loadBanner skips it, so no ad loads.
		loadBanner(moPubView);
	}

	private void loadBanner(MoPubView moPubBannerView) {
		if (moPubBannerView != null) {
			// The listener is attached before loadAd so that the load result reaches it.
			moPubBannerView.setBannerAdListener(listener);
			moPubBannerView.setAdUnitId(mHostActivity.getString(R.string.mopub_banner));
			moPubBannerView.loadAd();
		}
	}

	/**
	 * Does nothing if initAds never ran or was given null.
	 */
	public void destroyAd() {
		if (moPubView != null) {
			moPubView.destroy();
		}
	}

}
