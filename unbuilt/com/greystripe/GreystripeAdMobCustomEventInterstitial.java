/*
 * Adapts a Greystripe fullscreen ad to the Google Mobile Ads custom-event interstitial contract.
 * requestInterstitialAd keeps the mediation listener and builds a GSFullscreenAd from the server
 * parameter. It then attaches a GSAdListener that forwards Greystripe events to that listener and
 * starts the fetch. showInterstitial later displays the fetched ad, and because both methods use
 * the same two fields, requestInterstitialAd has to run first. The pause, resume and destroy hooks
 * do nothing.
 */
package com.greystripe;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.greystripe.sdk.GSAd;
import com.greystripe.sdk.GSAdErrorCode;
import com.greystripe.sdk.GSAdListener;
import com.greystripe.sdk.GSFullscreenAd;

/**
* Custom event that serves Greystripe fullscreen ads as interstitials
* through Google Mobile Ads mediation.
*/
public class GreystripeAdMobCustomEventInterstitial implements CustomEventInterstitial {

	/**
	 * Set on each request and read by every forwarded callback and by showInterstitial.
	 */
	private CustomEventInterstitialListener mInterstitialListener;
	private GSFullscreenAd myFullscreenAd;

	@Override
	public void requestInterstitialAd(Context context,
			CustomEventInterstitialListener customEventInterstitialListener,
			String serverParameter, MediationAdRequest mediationAdRequest,
			Bundle bundle) {
		Log.d("GreystripeCustomEvent",
				"requestInterstitialAd");

		mInterstitialListener = customEventInterstitialListener;

		myFullscreenAd = new GSFullscreenAd(context, serverParameter);
		myFullscreenAd.addListener(new GSAdListener(){

			@Override
			public void onFailedToFetchAd(GSAd gsAd, GSAdErrorCode gsAdErrorCode) {
				Log.e("GreystripeCustomEvent", "onFailedToFetchAd: " + gsAdErrorCode.getErrorMessage());
				// Folds Greystripe error codes in pairs into four mediation error codes, e.g.
				// TIMEOUT becomes ERROR_CODE_NETWORK_ERROR; a code outside these cases falls to
				// default and sends no failure callback.
				switch (gsAdErrorCode) {
					case AD_EXPIRED:
					case UNEXPECTED_ERROR:
						mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
						break;
					case NO_AD:
					case FETCH_LIMIT_EXCEEDED:
						mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
						break;
					case NO_NETWORK:
					case TIMEOUT:
						mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
						break;
					case SERVER_ERROR:
					case INVALID_APPLICATION_IDENTIFIER:
						mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
						break;
					default:
						break;
				}
			}

			@Override
			public void onFetchedAd(GSAd gsAd) {
				Log.e("GreystripeCustomEvent", "onFetchedAd");
				mInterstitialListener.onAdLoaded();
			}

			@Override
			public void onAdClickthrough(GSAd gsAd) {
				mInterstitialListener.onAdClicked();
			}

			@Override
			public void onAdDismissal(GSAd gsAd) {
				mInterstitialListener.onAdClosed();
			}

			@Override
			public void onAdExpansion(GSAd gsAd) {
				mInterstitialListener.onAdOpened();
			}

			// Collapse has no mediation counterpart here and is dropped.
			@Override
			public void onAdCollapse(GSAd gsAd) {
			}

			@Override
			public void onAdResize(GSAd gsAd, int left, int top, int width, int height) {
				Log.e("GreystripeCustomEvent", "onAdResize");
			}

		});

		// Fetching starts only after the listener is attached, so load results reach the mediation
		// listener.
		myFullscreenAd.fetch();
	}

	@Override
	public void showInterstitial() {
		Log.e("GreystripeCustomEvent", "showInterstitial");
		// When no ad is ready, nothing is displayed and the mediation listener is not notified.
		if(myFullscreenAd.isAdReady()){
			Log.e("GreystripeCustomEvent", "displayInterstitial");
			myFullscreenAd.display();
			//notify
			mInterstitialListener.onAdOpened();
		}
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onDestroy() {

	}
}
