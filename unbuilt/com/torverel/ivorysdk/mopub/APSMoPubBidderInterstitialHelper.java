/*
 * Passes each bid result to a MoPub interstitial: a successful bid sets its keywords from the
 * response and a failed one clears them. Either way the interstitial is then loaded, so every bid
 * callback triggers one load.
 */
package com.torverel.ivorysdk.mopub;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdResponse;
import com.mopub.mobileads.MoPubInterstitial;

class APSMoPubBidderInterstitialHelper extends MoPubBidderHelper implements DTBAdCallback {
    private MoPubInterstitial _interstitialInstance;
    private String _slotUUID;

    APSMoPubBidderInterstitialHelper(MoPubInterstitial interstitialInstance, String slotUUID) {
        _interstitialInstance = interstitialInstance;
        _slotUUID = slotUUID;
    }

    @Override
    public void LoadAd() {

    }

    @Override
    public void onSuccess(DTBAdResponse dtbAdResponse) {
        _interstitialInstance.setKeywords(dtbAdResponse.getMoPubKeywords());

        _interstitialInstance.load();
    }

    @Override
    public void onFailure(AdError adError) {
        // Clearing keeps keywords from an earlier bid off this request.
        _interstitialInstance.setKeywords("");

        _interstitialInstance.load();
    }
}
