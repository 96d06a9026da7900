/*
 * Listener that AdsHelper runs when an interstitial trigger is handled or skipped.
 */
package the.pdfviewer3.utils;

public interface InterstitialCompleteListener {
    void onComplete();
}
