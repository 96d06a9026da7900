/*
 * Passes bid results to a MoPub banner: each successful bid sets the banner's keywords, and the
 * first bid callback, success or failure, starts the banner loading. After each banner load or
 * load failure, the keywords are cleared and then LoadAd is called.
 */
package com.torverel.ivorysdk.mopub;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdResponse;
import com.mopub.mobileads.MoPubView;

class APSMoPubBidderBannerHelper extends MoPubBidderHelper implements DTBAdCallback {
    private MoPubView _bannerView;
    private int _width;
    private int _height;
    private String _slotUUID;
    /**
     * Stays true until the first bid callback arrives, so bid callbacks start loadAd at most once.
     */
    private boolean _firstRequest;

    APSMoPubBidderBannerHelper(MoPubView bannerView, int width, int height, String slotUUID) {
        _bannerView = bannerView;
        _width = width;
        _height = height;
        _slotUUID = slotUUID;
        _firstRequest = true;
    }

    @Override
    public void OnAdLoaded() {
        _bannerView.setKeywords("");
        LoadAd();
    }

    @Override
    public void OnAdLoadFailed(String msg) {
        _bannerView.setKeywords("");
        LoadAd();
    }

    @Override
    public void LoadAd() {

    }

    @Override
    public void onSuccess(DTBAdResponse dtbAdResponse) {
        _bannerView.setKeywords(dtbAdResponse.getMoPubKeywords());

        // Only the first bid response starts the banner load; later ones just update keywords.
        if(_firstRequest) {
            _firstRequest = false;

            _bannerView.loadAd();
        }
    }

    @Override
    public void onFailure(AdError adError) {
        // A failed first bid still starts the load, with whatever keywords the banner already
        // holds.
        if(_firstRequest) {
            _firstRequest = false;

            _bannerView.loadAd();
        }
    }
}
