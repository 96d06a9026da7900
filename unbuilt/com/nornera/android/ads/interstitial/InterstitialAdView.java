/*
 * Full-screen ad view that loads content through the inherited loadFrom and relays load, click,
 * close and error events to an optional InterstitialAdViewListener. A successful load starts
 * viewability tracking before the listener is told, and destroy stops that tracking before the
 * base teardown runs. The tracker can be replaced through the test hooks.
 */
package com.nornera.android.ads.interstitial;

import android.content.Context;
import android.support.annotation.VisibleForTesting;

import com.nornera.android.ads.AdError;
import com.nornera.android.ads.R;
import com.nornera.android.ads.core.AdContentView;
import com.nornera.android.ads.core.ContentLoader;
import com.nornera.android.ads.private_.AdRequest;
import com.nornera.android.ads.private_.ViewabilityTracker;

public class InterstitialAdView extends AdContentView
{
    private InterstitialAdViewListener adListener;

    @VisibleForTesting
    protected ViewabilityTracker viewabilityTracker;

    /**
     * Starts with a translucent black background and the close control turned on.
     */
    public InterstitialAdView(Context context)
    {
        super(context);
        setBackgroundResource(R.color.ilm_black_translucent);
        setCloseEnabled(true);
        viewabilityTracker = new ViewabilityTracker();
    }

    public void loadAd(AdRequest adRequest)
    {
        loadFrom(adRequest, new ContentLoader.Listener()
        {
            @Override
            public void onContentLoaded(AdRequest adRequest)
            {
                // The tracker is read from the field when the callback runs, so one set through
                // setViewabilityTracker after loadAd is the one used.
                viewabilityTracker.startTracking(adRequest, InterstitialAdView.this);
                // Each relay checks for null, so loading without a listener set just drops the
                // events.
                if(adListener != null)
                    adListener.onAdLoaded(InterstitialAdView.this);
            }

            @Override
            public boolean isTrackable(AdRequest adRequest)
            {
                return viewabilityTracker.isTrackable(adRequest);
            }

            @Override
            public void onContentClosed()
            {
                if(adListener != null)
                    adListener.onAdClosed(InterstitialAdView.this);
            }

            @Override
            public void onContentClicked()
            {
                if(adListener != null)
                    adListener.onAdClicked(InterstitialAdView.this);
            }

            @Override
            public void onContentError(AdError e)
            {
                if(adListener != null)
                    adListener.onAdError(InterstitialAdView.this, e);
            }
        });
    }

    public void setAdListener(InterstitialAdViewListener adListener)
    {
        this.adListener = adListener;
    }

    @Override
    public void destroy()
    {
        // Tracking stops before super.destroy tears down the view.
        viewabilityTracker.stopTracking();
        super.destroy();
    }

    @VisibleForTesting
    protected InterstitialAdViewListener getInterstitialAdViewListener()
    {
        return adListener;
    }

    @VisibleForTesting
    protected ViewabilityTracker getViewabilityTracker()
    {
        return viewabilityTracker;
    }

    @VisibleForTesting
    protected void setViewabilityTracker(ViewabilityTracker viewabilityTracker)
    {
        this.viewabilityTracker = viewabilityTracker;
    }
}
